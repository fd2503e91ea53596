package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import id.rentavik.hotchat.HotChat;

/**
 * Owns the one connection to the chat server. Each frame, both ways: int type, UTF text,
 * int n + n bytes of the fields as a UTF-8 JSON object, int m + m bytes of payload.
 * A reader thread hands each reply to every listener whose filter matches it.
 */
public final class MessageBus implements Runnable {

	/** the connected bus, null while there is no connection */
	public static MessageBus connection;
	private static MessageBus instance;
	/** pairs of listener and filter */
	private static Vector listeners = new Vector();
	private static Vector pending = new Vector();

	public final AccountRequests accountRequests = new AccountRequests();
	public final HomeRequests homeRequests = new HomeRequests();
	public final ProfileRequests profileRequests = new ProfileRequests();
	public final ThreadRequests threadRequests = new ThreadRequests();
	public final MessageRequests messageRequests = new MessageRequests();
	public final MediaRequests mediaRequests = new MediaRequests();
	public final SettingRequests settingRequests = new SettingRequests();

	private StreamConnection socket;
	private DataInputStream in;
	private DataOutputStream out;

	public MessageBus() {
		// The newest bus becomes the instance; getInstance builds one only when none exists yet.
		instance = this;
	}

	public static MessageBus getInstance() {
		if (instance == null) {
			instance = new MessageBus();
		}
		return instance;
	}

	/** opens the connection to the HotChat-Server setting and logs in with the credentials in AppUtils */
	public final void connect() {
		try {
			socket = (StreamConnection) Connector.open(HotChat.getInstance().getAppProperty("HotChat-Server"));
			in = socket.openDataInputStream();
			out = socket.openDataOutputStream();
			// A userId of -1 means no stored account, so the login goes out with null credentials.
			write(AppUtils.userId == -1 ? accountRequests.login(null, null)
					: accountRequests.login(AppUtils.username, AppUtils.password));
			// Set only after the login frame is written, so send queues every request until then
			// and the login is always first.
			connection = this;
			new Thread(this).start();
			while (!pending.isEmpty()) {
				write((Message) pending.elementAt(0));
				pending.removeElementAt(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
	}

	public final void run() {
		try {
			// The loop ends once close or reset clears connection; any read error closes the bus.
			while (connection == this) {
				int type = in.readInt();
				Message message = new Message(in.readUTF());
				message.setType(type);
				byte[] fields = new byte[in.readInt()];
				in.readFully(fields);
				// The fields are copied into the message so that filters and listeners read them
				// straight from it.
				DataMap data = new DataMap(new String(fields, "UTF-8"));
				for (java.util.Enumeration keys = data.keys(); keys.hasMoreElements();) {
					String key = (String) keys.nextElement();
					message.put(key, data.get(key));
				}
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				// A zero-length payload leaves getPayload null.
				if (payload.length > 0) {
					ByteBufferStream stream = new ByteBufferStream();
					stream.getOutputStream().write(payload);
					message.setPayload(stream);
				}
				dispatch(message);
			}
		} catch (IOException e) {
			close();
		}
	}

	private static void dispatch(Message message) {
		// Works on a copy, so a listener may register or unregister while a reply is being handed
		// out.
		Object[] pairs = new Object[listeners.size()];
		listeners.copyInto(pairs);
		for (int i = 0; i < pairs.length; i++) {
			MessageFilter[] pair = (MessageFilter[]) pairs[i];
			try {
				if (pair[1].matches(message)) {
					// pair[0] is the listener; its result is ignored, and a throwing pair does not
					// stop the others.
					pair[0].matches(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so that frames from connect and from send never interleave on the stream.
	 */
	private synchronized void write(Message message) throws IOException {
		byte[] payload = new byte[0];
		if (message.getPayload() instanceof FileStream) {
			payload = ((FileStream) message.getPayload()).readAll();
		} else if (message.getPayload() != null) {
			// Any payload that is not a FileStream must write to a ByteArrayOutputStream, or this
			// cast fails.
			payload = ((ByteArrayOutputStream) message.getPayload().getOutputStream()).toByteArray();
		}
		// Encoded before anything is written, so an encoding failure leaves the stream untouched.
		byte[] fields = message.getData().json.toString().getBytes("UTF-8");
		out.writeInt(message.getType());
		// writeUTF uses a two-byte length, so a command longer than 65535 encoded bytes throws.
		out.writeUTF(message.getText());
		out.writeInt(fields.length);
		out.write(fields);
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}

	/** sends a request; before the connection is open it waits for it */
	public static void send(Message message) {
		synchronized (pending) {
			// queued while connect drains the queue too, so nothing overtakes or misses it
			if (connection == null || !pending.isEmpty()) {
				pending.addElement(message);
				return;
			}
		}
		try {
			connection.write(message);
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write, connection is null and later sends queue until connect runs
			// again.
			connection.close();
		}
	}

	public static void register(MessageFilter listener, MessageFilter filter) {
		// Each call adds a pair, so registering the same pair twice delivers each reply twice.
		listeners.addElement(new MessageFilter[] { listener, filter });
	}

	public static void unregister(MessageFilter filter) {
		// Goes backwards so removing an element does not skip the next one; every pair with this
		// filter goes.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (((MessageFilter[]) listeners.elementAt(i))[1] == filter) {
				listeners.removeElementAt(i);
			}
		}
	}

	/** closes the connection */
	public final void close() {
		// Only the current bus clears connection, so closing an older bus leaves a newer one
		// running.
		if (connection == this) {
			connection = null;
		}
		try {
			if (socket != null) {
				socket.close();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/** drops the connection and every listener, before logging in again */
	public static void reset() {
		if (connection != null) {
			connection.close();
		}
		// Listeners and queued requests from the old session are dropped along with the
		// connection.
		listeners.removeAllElements();
		pending.removeAllElements();
	}
}
