package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ChatStore {

	private static RecordStore		store;
	private static ObjectList	chats;

	private static void loadChats() {
		if (store == null) {
			try {
				// baca store
				store = RecordStore.openRecordStore("listChat", true);
				chats = new ObjectList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				ChatMessage chat = new ChatMessage(record);
				chats.add(chat);
			}
			records.destroy();

			// sort chat
			if (chats.size() > 0) {
				boolean sorted = true;
				int j = 0;

				while (sorted) {
					sorted = false;
					j++;
					for (int i = 0; i < chats.size() - j; i++) {
						ChatMessage ML = (ChatMessage) chats.get(i);
						ChatMessage MR = (ChatMessage) chats.get(i + 1);
						if (ML.getTime() < MR.getTime()) {
							chats.set(i, MR);
							chats.set(i + 1, ML);
							sorted = true;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addChat(ChatMessage mMessageChat) {
		if (store == null) {
			loadChats();
		}

		try {
			chats.insertAt(0, mMessageChat);

			// message ke bytes
			byte[] buffer = mMessageChat.toBytes();
			store.addRecord(buffer, 0, buffer != null ? buffer.length : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteStore() {
		if (store == null) {
			loadChats();
		}

		try {
			store.closeRecordStore();
			RecordStore.deleteRecordStore("listChat");
			store = null;
			chats = null;
		} catch (Exception e) {
		}
	}

	public static boolean hasChat(String peer) {
		if (store == null) {
			loadChats();
		}

		boolean found = false;
		boolean done = false;

		for (int i = 0; i < chats.size() && done == false; i++) {
			ChatMessage mc = (ChatMessage) chats.get(i);
			if (mc.getPeer().equals(peer)) {
				found = true;
				done = true;
			}
		}
		return found;
	}

	public static void removeChat(String peer) {
		if (store == null) {
			loadChats();
		}

		ChatMessage mc = null;
		boolean found = false;

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				mc = new ChatMessage(record);
				if (mc.getPeer().equals(peer)) {
					store.deleteRecord(id);
				}
			}
			records.destroy();

			// remove object in memory
			for (int i = 0; i < chats.size(); i++) {
				ChatMessage mc2 = (ChatMessage) chats.get(i);
				if (mc2.getPeer().equals(peer)) {
					chats.removeAt(i);
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method untuk mengambil list chat
	 */
	public static ObjectList getChats() {
		if (chats == null) {
			loadChats();
		}

		return chats;
	}

	/**
	 * Method untuk mengambil message dari id user tertentu
	 * 
	 * @return List
	 */
	public static ObjectList getChatsWith(String peer) {
		if (chats == null) {
			loadChats();
		}

		ObjectList msgs = new ObjectList();
		for (int i = 0; i < chats.size(); i++) {
			ChatMessage mMessage = (ChatMessage) chats.get(i);
			if (mMessage.getPeer().equals(peer)) {
				msgs.add(mMessage);
			}
		}
		return msgs;
	}

	public static void updateChat(String msgid, ChatMessage MCMessage) {
		if (store == null) {
			loadChats();
		}

		boolean ok = false;
		ChatMessage mc = null;
		boolean done = false;

		try {
			// update record store
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (!ok && records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				mc = new ChatMessage(record);
				if (mc.getMsgId().equals(msgid)) {
					ok = true;
					store.setRecord(id, MCMessage.toBytes(), 0, MCMessage.toBytes().length);
				}
			}
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// update memory
		if (ok) {
			boolean b = false;
			for (int i = 0; !b && i < chats.size(); i++) {
				ChatMessage mc2 = (ChatMessage) chats.get(i);
				if (mc2.getMsgId().equals(msgid)) {
					b = true;
					chats.set(i, MCMessage);
				}
			}
		}
	}

	public static ChatMessage findChat(String msgid) {
		if (chats == null) {
			loadChats();
		}

		ChatMessage mc = null;
		boolean found = false;

		for (int i = 0; found == false && i < chats.size(); i++) {
			mc = (ChatMessage) chats.get(i);
			if (mc.getMsgId().equals(msgid)) {
				found = true;
			}
		}
		return found ? mc : null;
	}

}
