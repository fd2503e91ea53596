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
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				ChatSummary summary = new ChatSummary(record);
				summaries.add(summary);
			}
			records.destroy();

			// sort chat
			if (summaries.size() > 0) {
				boolean sorted = true;
				int j = 0;
				while (sorted) {
					sorted = false;
					j++;
					for (int i = 0; i < summaries.size() - j; i++) {
						ChatSummary ML = (ChatSummary) summaries.get(i);
						ChatSummary MR = (ChatSummary) summaries.get(i + 1);
						if (ML.getTime() < MR.getTime()) {
							summaries.set(i, MR);
							summaries.set(i + 1, ML);
							sorted = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void updateSummary(ChatMessage MCMessage) {
		if (store == null) {
			loadSummaries();
		}

		boolean ok = false;
		ChatSummary summary = null;
		int id = 0;

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (!ok && records.hasNextElement()) {
				// ambil data persistance recordstore
				id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				summary = new ChatSummary(record);
				if (summary.getPeer().equals(MCMessage.getPeer())) {
					ok = true;
				}
			}
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ok) {
			summary.clearUnread(false);
			summary.setTime(MCMessage.getTime());

			String label = null;
			if (MCMessage.getType() == 1) {
				label = "--Chat Image--";
			} else if (MCMessage.getType() == 2) {
				label = "--Chat other--";
			} else {
				label = MCMessage.getText();
			}

			summary.setLabel(label);

			try {
				store.setRecord(id, summary.toBytes(), 0, summary.toBytes().length);
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean b = false;
			for (int i = 0; !b && i < summaries.size(); i++) {
				ChatSummary ms2 = (ChatSummary) summaries.get(i);
				if (ms2.getPeer().equals(MCMessage.getPeer())) {
					b = true;
					summaries.set(i, summary);
				}
			}

		} else {
			String label;
			if (MCMessage.getType() == 1) {
				label = "--Chat Image--";
			} else if (MCMessage.getType() == 2) {
				label = "--Chat other--";
			} else {
				label = MCMessage.getText();
			}

			summary = new ChatSummary(MCMessage.getPeer(), label, MCMessage.getTime(), false);

			try {
				// addRecord(data baru, offset didalam byte array, banyak byte
				// data diulis)
				store.addRecord(summary.toBytes(), 0, summary.toBytes().length);
				summaries.insertAt(0, summary);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ChatStore.addChat(MCMessage);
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
		boolean ok = false;

		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (!ok && records.hasNextElement()) {
				id = records.nextRecordId();
				byte[] record = store.getRecord(id);
				summary = new ChatSummary(record);
				if (summary.getPeer().equals(peer)) {
					ok = true;
					store.deleteRecord(id);
					if (ChatStore.hasChat(peer)) {
						ChatStore.removeChat(peer);
					}
				}
			}
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ok) {
			boolean b = false;
			for (int i = 0; !b && i < summaries.size(); i++) {
				ChatSummary ms2 = (ChatSummary) summaries.get(i);
				if (ms2.getPeer().equals(peer)) {
					b = true;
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
