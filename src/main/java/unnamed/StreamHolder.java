package unnamed;

import java.io.OutputStream;

/** The binary payload of a message. */
public abstract class StreamHolder {
	protected OutputStream outputStream;

	/**
	 * MessageBus.write casts this stream to ByteArrayOutputStream unless the holder is a
	 * FileStream.
	 */
	public abstract OutputStream getOutputStream();
}
