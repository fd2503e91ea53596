package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class ByteBufferStream extends StreamHolder {
    public final OutputStream getOutputStream() {
        if (this.inputStream == null) {
            this.inputStream = new ByteArrayOutputStream();
        }
        return this.inputStream;
    }

    public final byte[] toByteArray2() {
        if (this.inputStream != null) {
            return ((ByteArrayOutputStream)this.inputStream).toByteArray();
        }
        return null;
    }
}
