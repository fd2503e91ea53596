package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.DataList;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Page;
import unnamed.ScreenCanvas;
import unnamed.ValueFilter;

/**
 * Writes a blog, or rewrites one of mine: the title first, then the content. When the server
 * has taken it, the blog list (or the blog) on screen asks again for what it shows.
 */
public final class BlogTitleBox extends TextBox implements CommandListener, MessageFilter {

	/**
	 * Starting text limit; setText raises it for a longer text being edited.
	 */
	private static final int MAX = 2000;

	/** the blog being edited, -1 for a new one */
	private int blogId = -1;
	/** whose blogs */
	private int userId = AppUtils.userId;
	/**
	 * Where the blog list or blog opened after a reply returns to. A new blog uses this default.
	 */
	private Object origin = "myprofile";
	private String title = "";
	private String content = "";
	/**
	 * False on the title step, true on the content step. Back and Send act on it.
	 */
	private boolean contentStep;
	/**
	 * Kept so matches() can unregister this same filter after the first reply.
	 */
	private ValueFilter replyFilter;

	private Command back = new Command("Back", Command.BACK, 1);
	private Command next = new Command("Next", Command.OK, 1);
	private Command send = new Command("Send", Command.OK, 1);

	/** a new blog of the user */
	public BlogTitleBox(int userId) {
		// The title is typed first; the constructor sets it up with showTitleStep.
		super("Title", "", MAX, TextField.ANY);
		this.userId = userId;
		showTitleStep();
		setCommandListener(this);
	}

	/** edits the blog of a detail reply; origin is where its BlogDetail was opened from */
	public BlogTitleBox(Message detail, Object origin) {
		super("Title", "", MAX, TextField.ANY);
		this.blogId = detail.getInt("id");
		this.origin = origin;
		// A missing title or content leaves the field empty rather than null, since setText calls
		// length() on it.
		if (detail.getString("title") != null) {
			this.title = detail.getString("title");
		}
		if (detail.getString("isi") != null) {
			this.content = detail.getString("isi");
		}
		showTitleStep();
		setCommandListener(this);
	}

	/**
	 * Both steps use an OK command, so the other step's command is removed first. Otherwise the
	 * box would show Next and Send together.
	 */
	private void showTitleStep() {
		contentStep = false;
		setTitle("Title");
		removeCommand(send);
		setText(title);
		addCommand(back);
		addCommand(next);
	}

	private void showContentStep() {
		contentStep = true;
		setTitle("Content");
		removeCommand(next);
		setText(content);
		addCommand(send);
	}

	/**
	 * MIDP setString throws when the text is longer than the max size. An edited blog can exceed
	 * MAX, so the limit is raised to fit it.
	 */
	private void setText(String text) {
		if (text.length() > getMaxSize()) {
			setMaxSize(text.length());
		}
		setString(text);
	}

	private void alert(String text) {
		Alert alert = new Alert("Info");
		alert.setString(text);
		ScreenCanvas.getInstance().showDisplayable(alert);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == back) {
			// The typed content is kept, so going back to the title and then Next again shows it.
			if (contentStep) {
				content = getString();
				showTitleStep();
			} else {
				ScreenCanvas.getInstance().showCanvas();
			}
		} else if (c == next) {
			title = getString();
			if (title == null || title.trim().length() == 0) {
				alert("Title should be not empty");
			} else {
				showContentStep();
			}
		} else {
			// Any command other than Back and Next is Send.
			content = getString();
			if (content == null || content.trim().length() == 0) {
				alert("Content should be not empty");
				return;
			}
			ScreenCanvas.getInstance().showCanvas(); // before the reply's alert, which returns to what it covers
			// The reply is told apart by "write" or "edit" as the filter value; blogId -1 means a
			// new blog.
			replyFilter = new ValueFilter(3, blogId == -1 ? "write" : "edit");
			MessageBus.register(this, replyFilter);
			if (blogId == -1) {
				MessageBus.send(MessageBus.getInstance().threadRequests.writePost(title, content, new DataList()));
			} else {
				MessageBus.send(MessageBus.getInstance().threadRequests.editPost(blogId, title, content));
			}
		}
	}

	/** the server's answer to write or edit */
	public boolean matches(Message message) {
		// Only the first reply is taken; later ones no longer reach this box.
		MessageBus.unregister(replyFilter);
		String result = message.getString("result");
		String what = blogId == -1 ? "Write Blog " : "Edit Blog ";
		// The check ignores case, so "OK" also counts. A missing result counts as an error.
		if (result == null || !"ok".equals(result.toLowerCase())) {
			alert(what + "error : \n" + message.getString("msg"));
			return true;
		}
		// A list or blog already on screen is refreshed in place; otherwise a new one is opened.
		Page current = ScreenCanvas.getInstance().currentScreen();
		if (blogId == -1) {
			if (current instanceof BlogList) {
				// the list on screen is registered for the "my" reply
				MessageBus.send(MessageBus.getInstance().threadRequests.myPage());
			} else {
				ScreenCanvas.getInstance().showScreen(new BlogList(userId, origin));
			}
		} else if (current instanceof BlogDetail) {
			// the blog on screen is registered for the "detail" and "clist" replies
			MessageBus.send(MessageBus.getInstance().threadRequests.detailPost(blogId));
			((BlogDetail) current).refreshBlog();
		} else {
			ScreenCanvas.getInstance().showScreen(new BlogDetail(userId, blogId, origin));
		}
		alert(what + "ok");
		return true;
	}
}
