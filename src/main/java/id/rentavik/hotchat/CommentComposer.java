package id.rentavik.hotchat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.MessageBus;
import unnamed.ScreenCanvas;

/**
 * Types a comment on a blog: Send adds it (BlogDetail takes the reply and reloads the comments),
 * Back, or Send with nothing typed, returns to the blog.
 */
public final class CommentComposer extends TextBox implements CommandListener {

	private int blogId;

	public CommentComposer(int blogId) {
		// A comment is limited to 500 characters.
		super("Comment", "", 500, TextField.ANY);
		this.blogId = blogId;
		addCommand(new Command("Back", Command.BACK, 1));
		addCommand(new Command("Send", Command.OK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// Text that is only blanks counts as empty and is not sent. Text that is sent keeps its
		// blanks as typed.
		if (c.getCommandType() == Command.BACK || getString().trim().length() == 0) {
			ScreenCanvas.getInstance().showCanvas();
			return;
		}
		String text = getString();
		ScreenCanvas.getInstance().showCanvas(); // before the reply's alert, which returns to what it covers
		MessageBus.send(MessageBus.getInstance().threadRequests.addComment(blogId, text));
	}
}
