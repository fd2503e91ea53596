/*
 * Supplies an in-memory output stream, created on first request and kept in the inherited field,
 * and returns the bytes written to it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class ByteBufferStream extends StreamHolder {
    public final OutputStream getOutputStream() {
        if (this.outputStream == null) {
            this.outputStream = new ByteArrayOutputStream();
        }
        return this.outputStream;
    }

    public final byte[] toByteArray() {
        // The result is null until getOutputStream has run.
        if (this.outputStream != null) {
            return ((ByteArrayOutputStream)this.outputStream).toByteArray();
        }
        return null;
    }
}
