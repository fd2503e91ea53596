package unnamed;

import java.io.OutputStream;

/** The binary payload of a message. */
public abstract class StreamHolder {
	protected OutputStream inputStream;

	public abstract OutputStream getOutputStream();
}
