/*
 * Receives bus messages whose text is "msg" or "dlvr" and applies them to the chat stores. An
 * incoming "msg" becomes a ChatMessage saved through ChatSummaryStore and answered with a delivery
 * status, and notifyMessage is called. A "dlvr" sets the stored message's status. Any message with
 * text then schedules a rebuild of the chat list screen on the UI thread.
 */
package unnamed;

import id.rentavik.hotchat.ChatListPage;
import id.rentavik.hotchat.ChatScreen;
import id.rentavik.hotchat.HotChat;

/**
 * class MessageHandler
 * 
 */
public final class MessageHandler implements MessageFilter {

	/**
	 * Constructor
	 */
	public MessageHandler() {
		ValueFilter msgFilter = new ValueFilter(4, "msg");
		MessageBus.register(this, msgFilter);
		ValueFilter dlvrFilter = new ValueFilter(4, "dlvr");
		MessageBus.register(this, dlvrFilter);
	}

	public final boolean matches(Message message) {
		if (message.getText() != null) {
			if ("msg".equals(message.getText())) {
				String msgid = message.getString("msgid");
				String msg = null;
				int type = 0;

				// A missing or blank msg is treated as an attachment: its id becomes the text and
				// the type is 1, which the summary shows as the image label.
				if (!message.hasKey("msg")
						|| message.getString("msg") == null
						|| message.getString("msg").trim().equals("")) {
					msg = message.getDataMap("attach").getString("id");
					type = 1;
				} else {
					msg = message.getString("msg");
					type = 0;
				}

				int from = message.getInt("from");
				long tick = message.getLong("tick");

				// The peer is the sender number as decimal text, so from 42 gives "42"; both
				// stores match on this value. The message starts with status 0 and is marked
				// incoming.
				ChatMessage chat = new ChatMessage(msgid, tick, new StringBuffer().append(from).toString(),
						msg, type, 0, false);

				ChatSummaryStore.updateSummary(chat);
				MessageBus.send(MessageBus.getInstance().messageRequests.deliveryStatus(from, msgid, 3));
				// message masuk
				AppUtils.notifyMessage();
				AppUtils.refresh();
			} else if ("dlvr".equals(message.getText())) {
				// handle status
				String msgid = message.getString("msgid");
				int status = message.getInt("status");
				// findChat returns the cached object, so setStatus changes the cache and
				// updateChat then writes it back to its record.
				ChatMessage chat = ChatStore.findChat(msgid);
				if (chat != null) {
					chat.setStatus(status);
					ChatStore.updateChat(msgid, chat);
				}
				// deliver screen
				AppUtils.refresh();
			} else {
				System.out.println(message.toString());
			}

			// the screens change on the UI thread, never while the canvas paints them
			HotChat.display.callSerially(new Runnable() {
				public void run() {
					AppUtils.chatListPage = new ChatListPage();
					if (ScreenCanvas.getInstance().currentScreen() instanceof ChatListPage) {
						ScreenCanvas.getInstance().showScreen(AppUtils.chatListPage);
					} else if (ScreenCanvas.getInstance().currentScreen() instanceof ChatScreen) {
						((ChatScreen) ScreenCanvas.getInstance().currentScreen()).loadMessages();
					}
				}
			});

			// Returns true for any message with non-null text, including ones that were only
			// printed; it returns false only when the text is null.
			return true;
		}
		return false;
	}
}
