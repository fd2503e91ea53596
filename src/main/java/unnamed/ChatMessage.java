/*
 * Holds one chat message, converts it to a byte record and back for record storage, and formats
 * its timestamp as a short label. toBytes writes msgId, time, peer, text, type, status and the
 * outgoing flag in that order, and the byte constructor reads them back in the same order, so the
 * two must change together. Only status can change after construction, through setStatus.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ChatMessage {

	private String	msgId;
	private String	text;
	private String	peer;
	private long	time;
	private int		status;
	private int		type;
	private boolean	outgoing;

	public ChatMessage(String msgId, long time, String peer, String text,
			int type, int status, boolean outgoing) {
		this.time = time;
		this.peer = peer;
		this.text = text;
		this.type = type;
		this.status = status;
		this.outgoing = outgoing;
		this.msgId = msgId;
	}

	/**
	 * Starts from empty strings and zeros, so if an IOException cuts a record short, the fields
	 * read before the failure keep their values and the rest keep these defaults. With null data
	 * nothing is set and the string fields stay null.
	 */
	public ChatMessage(byte[] data) {
		if (data != null) {
			this.status = 0;
			this.time = 0;
			this.text = "";
			this.peer = "";
			this.type = 0;
			this.msgId = "";

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					data));

			try {
				msgId = dis.readUTF();
				time = dis.readLong();
				peer = dis.readUTF();
				text = dis.readUTF();
				type = dis.readInt();
				status = dis.readInt();
				outgoing = dis.readBoolean();
			} catch (IOException e) {
			}
		}
	}

	public final long getTime() {
		return time;
	}

	public final String getTimeLabel() {
		return timeLabel(time);
	}

	/** today: hour:minute AM/PM; another day: day and short month (GMT+7) */
	public static String timeLabel(long time) {
		String label = "";
		// Returns an empty string when time is zero or negative. The message time and the current
		// time are both read in GMT+7, and the hour form is used only when year, month and day all
		// match. For example, a message at 14:05 today gives HOUR 2 and MINUTE 5, so "2:05 PM",
		// while one from 3 August of another day gives "3 Agu".
		if (time > 0) {
			TimeZone timeZone = TimeZone.getTimeZone("GMT+7");
			Calendar cal = Calendar.getInstance(timeZone);
			cal.setTime(new Date(time));

			int d = cal.get(Calendar.DAY_OF_MONTH);
			int mon = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			String months[] = { "Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul",
					"Agu", "Sep", "Okt", "Nov", "Des" };

			Calendar now = Calendar.getInstance(timeZone);
			now.setTime(new Date());

			int nDay = now.get(Calendar.DAY_OF_MONTH);
			int nMon = now.get(Calendar.MONTH);

			if (year == now.get(Calendar.YEAR) && mon == nMon
					&& d == nDay) {
				int h = cal.get(Calendar.HOUR);
				// Calendar.HOUR runs from 0 to 11, so noon and midnight read 0 and are shown as
				// 12; 00:30 becomes "12:30 AM".
				if (h == 0) {
					h = 12;
				}
				int m = cal.get(Calendar.MINUTE);
				String amPm = "AM";
				if (cal.get(Calendar.AM_PM) != Calendar.AM) {
					amPm = "PM";
				}
				label = new StringBuffer().append(h).append(m < 10 ? ":0" : ":").append(m)
						.append(" ").append(amPm).toString();
			} else {
				label = new StringBuffer().append(d).append(" ").append(
						months[mon]).toString();
			}
		}
		return label;
	}

	public final String getText() {
		return text;
	}

	public final String getPeer() {
		return peer;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getType() {
		return type;
	}

	public final boolean isOutgoing() {
		return this.outgoing;
	}

	public final byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(msgId);
			dos.writeLong(this.time);
			dos.writeUTF(peer);
			dos.writeUTF(text);
			dos.writeInt(type);
			dos.writeInt(status);
			dos.writeBoolean(outgoing);
			// If writing fails this returns null rather than a partial array, so callers that
			// store the result must allow for null.
			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public final String getMsgId() {
		return msgId;
	}

}
