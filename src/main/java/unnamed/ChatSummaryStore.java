/*
 * Keeps one summary per peer in the record store "listPesonChat", mirrored by a static ObjectList
 * that is sorted newest first on load. updateSummary handles a new message: it creates or
 * refreshes the peer's summary, then hands the message to ChatStore, so every message goes through
 * both stores. Removing a summary or deleting this store also removes the matching messages from
 * ChatStore.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ChatSummaryStore {

	private static RecordStore store;
	private static ObjectList summaries;

	/**
	 * Method untuk load list custom item
	 */
	private static void loadSummaries() {
		// baca dari store
		if (store == null) {
			try {
				// baca store
				store = RecordStore.openRecordStore("listPesonChat", true);
				summaries = new ObjectList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Loads and sorts the same way ChatStore's load does, by descending time; exceptions
			// here are dropped without being printed.
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				summaries.add(new ChatSummary(record));
			}
			records.destroy();

			// sort chat
			if (summaries.size() > 0) {
				boolean swapped = true;
				int j = 0;
				while (swapped) {
					swapped = false;
					j++;
					for (int i = 0; i < summaries.size() - j; i++) {
						ChatSummary left = (ChatSummary) summaries.get(i);
						ChatSummary right = (ChatSummary) summaries.get(i + 1);
						if (left.getTime() < right.getTime()) {
							summaries.set(i, right);
							summaries.set(i + 1, left);
							swapped = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void updateSummary(ChatMessage chat) {
		if (store == null) {
			loadSummaries();
		}

		boolean found = false;
		ChatSummary summary = null;
		int id = 0;

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			// Scans until the first record whose peer matches the message's peer; afterwards id
			// and summary hold that record's values.
			while (!found && records.hasNextElement()) {
				// ambil data persistance recordstore
				id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				summary = new ChatSummary(record);
				if (summary.getPeer().equals(chat.getPeer())) {
					found = true;
				}
			}
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (found) {
			// An existing summary is marked read and takes the message's time and a label: "--Chat
			// Image--" for type 1, "--Chat other--" for type 2, and the message text otherwise.
			summary.clearUnread(false);
			summary.setTime(chat.getTime());

			String label = null;
			if (chat.getType() == 1) {
				label = "--Chat Image--";
			} else if (chat.getType() == 2) {
				label = "--Chat other--";
			} else {
				label = chat.getText();
			}

			summary.setLabel(label);

			try {
				store.setRecord(id, summary.toBytes(), 0, summary.toBytes().length);
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean replaced = false;
			// The refreshed summary replaces the cached one at its current position. The cache is
			// not re-sorted, so an updated peer does not move to the front.
			for (int i = 0; !replaced && i < summaries.size(); i++) {
				ChatSummary cached = (ChatSummary) summaries.get(i);
				if (cached.getPeer().equals(chat.getPeer())) {
					replaced = true;
					summaries.set(i, summary);
				}
			}

		} else {
			String label;
			if (chat.getType() == 1) {
				label = "--Chat Image--";
			} else if (chat.getType() == 2) {
				label = "--Chat other--";
			} else {
				label = chat.getText();
			}

			// A new peer gets a summary that is already marked read, inserted at the front of the
			// cache.
			summary = new ChatSummary(chat.getPeer(), label, chat.getTime(), false);

			try {
				// addRecord(data baru, offset didalam byte array, banyak byte
				// data diulis)
				store.addRecord(summary.toBytes(), 0, summary.toBytes().length);
				summaries.insertAt(0, summary);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs in both branches after the summary write, so the message is stored even when
		// writing the summary fails.
		ChatStore.addChat(chat);
	}

	/**
	 * Menghapus summary dari store dan memory
	 */
	public static void removeSummary(String peer) {
		// load dulu baru kalau pengen di hapus
		if (store == null) {
			loadSummaries();
		}

		ChatSummary summary = null;
		int id = 0;
		boolean found = false;

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (!found && records.hasNextElement()) {
				id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				summary = new ChatSummary(record);
				if (summary.getPeer().equals(peer)) {
					found = true;
					store.deleteRecord(id);
					// Deletes all of the peer's messages along with its summary.
					if (ChatStore.hasChat(peer)) {
						ChatStore.removeChat(peer);
					}
				}
			}
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (found) {
			boolean removed = false;
			for (int i = 0; !removed && i < summaries.size(); i++) {
				ChatSummary cached = (ChatSummary) summaries.get(i);
				if (cached.getPeer().equals(peer)) {
					removed = true;
					summaries.removeAt(i);
				}
			}
		}
	}

	/**
	 * Hapus Summary
	 */
	public static void deleteStore() {
		if (store == null) {
			loadSummaries();
		}

		try {
			// These calls share one try block, so if closing or deleting this store throws, the
			// chat store is not deleted either.
			store.closeRecordStore();
			RecordStore.deleteRecordStore("listPesonChat");
			store = null;
			summaries = null;
			// hapus chat
			ChatStore.deleteStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Method untuk ambil summary
	 */
	public static ObjectList getSummaries() {
		if (summaries == null) {
			loadSummaries();
		}
		return summaries;
	}

}
