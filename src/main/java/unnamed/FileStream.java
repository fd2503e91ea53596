/*
 * Reads a phone file through a JSR-75 FileConnection into an in-memory buffer that is kept in
 * outputStream and reused on every read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** A file of the phone (JSR-75) sent as the payload of an upload. */
public final class FileStream extends StreamHolder {
	private final String url;

	public FileStream(String url) {
		this.url = url;
	}

	/**
	 * The buffer is created on first use and then reused.
	 */
	public final OutputStream getOutputStream() {
		if (outputStream == null) {
			outputStream = new ByteArrayOutputStream();
		}
		return outputStream;
	}

	/** reads the whole file */
	public final byte[] readAll() throws IOException {
		// Opened read-only. If opening fails, nothing has been opened, so there is nothing to
		// close.
		FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
		InputStream in = null;
		try {
			in = file.openInputStream();
			ByteArrayOutputStream out = (ByteArrayOutputStream) getOutputStream();
			// Reset so that a second read does not append to the bytes of the first.
			out.reset();
			byte[] buffer = new byte[4096];
			int n;
			// Reads 4096 bytes at a time until read returns 0 or -1, then returns a copy of the
			// bytes collected.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			if (in != null) {
				in.close();
			}
			file.close();
		}
	}
}
