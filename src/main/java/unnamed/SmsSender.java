package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text SMS with the phone's messaging (JSR-120) on a thread of its own and tells the
 * {@link SendCallback} whether it went out.
 */
public final class SmsSender implements Runnable {
	private final String number;
	private final String text;
	private final SendCallback callback;

	private SmsSender(String number, String text, SendCallback callback) {
		this.number = number;
		this.text = text;
		this.callback = callback;
	}

	/** sends text to the number (a short code) in the background */
	public static void send(String number, String text, SendCallback callback) {
		// A thread per message, so a blocking messaging call does not hold the caller.
		new Thread(new SmsSender(number, text, callback)).start();
	}

	public final void run() {
		MessageConnection connection = null;
		boolean sent = false;
		try {
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			// Set only once send has returned without throwing.
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
		}
		// The callback runs once, on the sending thread, after the connection is closed.
		if (sent) {
			callback.onSent();
		} else {
			callback.onFailed();
		}
	}
}
