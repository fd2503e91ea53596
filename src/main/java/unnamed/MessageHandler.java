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

	public final boolean matches(Message aMessage) {
		if (aMessage.getText() != null) {
			if ("msg".equals(aMessage.getText())) {
				String msgid = aMessage.getString("msgid");
				String msg = null;
				int type = 0;

				if (!aMessage.hasKey("msg")
						|| aMessage.getString("msg") == null
						|| aMessage.getString("msg").trim().equals("")) {
					msg = aMessage.getDataMap("attach").getString("id");
					type = 1;
				} else {
					msg = aMessage.getString("msg");
					type = 0;
				}

				String act = aMessage.getString("msgid");
				int from = aMessage.getInt("from");
				long tick = aMessage.getLong("tick");

				ChatMessage mmessage = new ChatMessage(msgid, tick, new StringBuffer().append(from).toString(),
						msg, type, 0, false);

				ChatSummaryStore.updateSummary(mmessage);
				MessageRequests factory = MessageBus.getInstance().messageRequests;
				MessageBus.send(factory.deliveryStatus(from, msgid, 3));
				// message masuk
				AppUtils.notifyMessage();
				AppUtils.refresh();
			} else if ("dlvr".equals(aMessage.getText())) {
				// handle status
				String msgid = aMessage.getString("msgid");
				int type = aMessage.getInt("status");
				int to = aMessage.getInt("to");
				ChatMessage mc = ChatStore.findChat(msgid);
				if (mc != null) {
					mc.setStatus(type);
					ChatStore.updateChat(msgid, mc);
				}
				// deliver screen
				AppUtils.refresh();
			} else {
				System.out.println(aMessage.toString());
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

			return true;
		}
		return false;
	}
}
