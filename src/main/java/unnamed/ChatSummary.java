/*
 * Holds one chat-list row per peer: the peer, a preview label, the time of the latest message and
 * an unread flag. toBytes writes peer, label, time and unread in that order, and the byte
 * constructor reads them in the same order. lastMsg is held in memory only and is in neither.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * class ChatSummary
 * 
 */
public final class ChatSummary {

	private String	lastMsg;

	private String	peer;
	private String	label;
	private long	time;
	private boolean	unread;

	/**
	 * Constructor
	 */
	public ChatSummary(String peer, String label, long time, boolean unread) {
		this.peer = peer;
		this.label = label;
		this.time = time;
		this.unread = unread;
	}

	/**
	 * Constructor
	 */
	public ChatSummary(byte[] data) {
		// With null data, or after an IOException, the fields not read keep their Java defaults:
		// null strings, zero time and false.
		if (data != null) {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

			try {
				this.peer = dis.readUTF();
				this.label = dis.readUTF();
				this.time = dis.readLong();
				this.unread = dis.readBoolean();
			} catch (IOException e) {
			}
		}
	}

	public final String getLastMsg() {
		return lastMsg;
	}

	public final void setLastMsg(String text) {
		lastMsg = text;
	}

	public final String getPeer() {
		return peer;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void clearUnread(boolean isCommand) {
		// Clears the flag whatever isCommand is.
		this.unread = false;
	}

	/**
	 * method convert object ke tipe data byte
	 * 
	 * @return byte
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(peer);
			dos.writeUTF(label);
			dos.writeLong(time);
			dos.writeBoolean(unread);
			return baos.toByteArray();

		} catch (IOException e) {
			return null;
		}

	}

}
