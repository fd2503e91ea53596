package id.rentavik.hotchat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ChatSummaryStore;
import unnamed.MessageBus;
import unnamed.Page;
import unnamed.ScreenCanvas;

/**
 * Types a chat message: Send stores it, sends it and shows it in the chat; Back, or Send with an
 * empty text, returns without sending.
 */
public final class SendMessageBox extends TextBox implements CommandListener {

	/**
	 * Tells apart two sends in the same millisecond; it is shared by every box.
	 */
	private static int sequence;

	private int chatId;
	private String chatName;

	public SendMessageBox(int chatId, String chatName) {
		super("Chat " + chatName, "", 500, TextField.ANY);
		this.chatId = chatId;
		this.chatName = chatName;
		addCommand(new Command("Back", Command.BACK, 1));
		addCommand(new Command("Send", Command.OK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.BACK || getString().trim().length() == 0) {
			ScreenCanvas.getInstance().showCanvas();
			return;
		}
		String text = getString();
		// The id is user, time and sequence, e.g. "15-1700000000000-3".
		String msgId = AppUtils.userId + "-" + System.currentTimeMillis() + "-" + (sequence++);
		// The summary is updated before sending, so the chat list shows the message even while it
		// is in transit.
		ChatSummaryStore.updateSummary(new ChatMessage(msgId, System.currentTimeMillis(), String.valueOf(chatId), text, 0, 0, true));
		MessageBus.send(MessageBus.getInstance().messageRequests.sendMessage(chatId, text, msgId, null));
		// The chat list then knows this peer's name without asking the server.
		ChatListPage.setName(chatId, chatName);

		ScreenCanvas.getInstance().showCanvas();
		// commands come on another thread than painting: the chat is rebuilt on the UI thread
		HotChat.display.callSerially(new Runnable() {
			public void run() {
				Page current = ScreenCanvas.getInstance().currentScreen();
				if (current instanceof ChatScreen) {
					((ChatScreen) current).loadMessages();
				}
				ScreenCanvas.getInstance().repaint();
			}
		});
	}
}
