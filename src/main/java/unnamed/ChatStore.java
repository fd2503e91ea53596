/*
 * Persists chat messages in the record store "listChat" and mirrors them in a static ObjectList
 * cache ordered newest first. Public methods open the store and fill the cache on first use, then
 * change both the records and the cache so the two stay in step. Lookups scan the cache, while
 * removals and updates walk the records and then the cache. deleteStore drops both, so the next
 * call starts from an empty store.
 */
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
			// Appends every record to the cache in enumeration order, which is why the cache is
			// sorted afterwards.
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				chats.add(new ChatMessage(record));
			}
			records.destroy();

			// sort chat
			if (chats.size() > 0) {
				// Bubble sort by descending time. Each pass settles the oldest remaining message
				// at the end, so j shrinks the range by one per pass, and a pass with no swap ends
				// the sort. For times 5, 9, 7 the first pass gives 9, 7, 5 and the second makes no
				// swap.
				boolean swapped = true;
				int j = 0;

				while (swapped) {
					swapped = false;
					j++;
					for (int i = 0; i < chats.size() - j; i++) {
						ChatMessage left = (ChatMessage) chats.get(i);
						ChatMessage right = (ChatMessage) chats.get(i + 1);
						if (left.getTime() < right.getTime()) {
							chats.set(i, right);
							chats.set(i + 1, left);
							swapped = true;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addChat(ChatMessage chat) {
		if (store == null) {
			loadChats();
		}

		try {
			// Inserted at the front because a new message is taken as the newest, which keeps the
			// cache order without re-sorting. If toBytes returns null, a zero-length record is
			// added.
			chats.insertAt(0, chat);

			// message ke bytes
			byte[] buffer = chat.toBytes();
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
			ChatMessage chat = (ChatMessage) chats.get(i);
			if (chat.getPeer().equals(peer)) {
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

		ChatMessage stored = null;

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				stored = new ChatMessage(record);
				// Deletes every record for the peer, not just the first one.
				if (stored.getPeer().equals(peer)) {
					store.deleteRecord(id);
				}
			}
			records.destroy();

			// remove object in memory
			for (int i = 0; i < chats.size(); i++) {
				ChatMessage cached = (ChatMessage) chats.get(i);
				if (cached.getPeer().equals(peer)) {
					chats.removeAt(i);
					// Steps back after a removal so the element that shifted into index i is
					// checked too.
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
		// The result keeps the cache's newest-first order.
		for (int i = 0; i < chats.size(); i++) {
			ChatMessage chat = (ChatMessage) chats.get(i);
			if (chat.getPeer().equals(peer)) {
				msgs.add(chat);
			}
		}
		return msgs;
	}

	public static void updateChat(String msgid, ChatMessage chat) {
		if (store == null) {
			loadChats();
		}

		boolean found = false;
		ChatMessage stored = null;

		try {
			// update record store
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			// Stops at the first record with a matching msgId and overwrites it in place, keeping
			// its record id.
			while (!found && records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				stored = new ChatMessage(record);
				if (stored.getMsgId().equals(msgid)) {
					found = true;
					store.setRecord(id, chat.toBytes(), 0, chat.toBytes().length);
				}
			}
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// update memory
		if (found) {
			boolean replaced = false;
			for (int i = 0; !replaced && i < chats.size(); i++) {
				ChatMessage cached = (ChatMessage) chats.get(i);
				if (cached.getMsgId().equals(msgid)) {
					replaced = true;
					chats.set(i, chat);
				}
			}
		}
	}

	public static ChatMessage findChat(String msgid) {
		if (chats == null) {
			loadChats();
		}

		ChatMessage chat = null;
		boolean found = false;

		// Returns the cached instance itself, so a caller can change it and pass it back to
		// updateChat.
		for (int i = 0; found == false && i < chats.size(); i++) {
			chat = (ChatMessage) chats.get(i);
			if (chat.getMsgId().equals(msgid)) {
				found = true;
			}
		}
		return found ? chat : null;
	}

}
