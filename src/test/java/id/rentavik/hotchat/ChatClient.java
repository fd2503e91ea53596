/*
 * Connects to the local test server on the given port, logs in, then exchanges frames in the
 * server's wire format. Each frame is an int, a modified-UTF command string, a length-prefixed
 * UTF-8 JSON body and a length-prefixed trailing block. The constructor sends "lgn" and blocks
 * until the server's "lgn" frame returns, so every other call runs on a logged-in connection.
 */
package id.rentavik.hotchat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.json.JSONObject;

/** A second user of the test, talking to the server replacement in its wire format (see ChatServer). */
final class ChatClient {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    ChatClient(int port, String username, String password) throws IOException {
        socket = new Socket("localhost", port);
        // Ten seconds without data makes a read throw SocketTimeoutException, so a frame that
        // never comes fails the test instead of hanging it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        send(1, "lgn", new JSONObject().put("username", username).put("password", password));
        read("lgn");
    }

    void send(int type, String text, JSONObject fields) throws IOException {
        // The length is counted in UTF-8 bytes, not characters, because the reader allocates
        // exactly that many bytes.
        byte[] json = fields.toString().getBytes("UTF-8");
        out.writeInt(type);
        out.writeUTF(text);
        out.writeInt(json.length);
        out.write(json);
        // The trailing block is always written empty, with length 0.
        out.writeInt(0);
        out.flush();
    }

    /** the fields of the next frame with that command, skipping others */
    JSONObject read(String text) throws IOException {
        while (true) {
            // The leading int is read and discarded.
            in.readInt();
            String command = in.readUTF();
            byte[] json = new byte[in.readInt()];
            in.readFully(json);
            // The trailing block is consumed whatever its length, which keeps the stream aligned
            // on the start of the next frame.
            in.readFully(new byte[in.readInt()]);
            if (command.equals(text)) {
                return new JSONObject(new String(json, "UTF-8"));
            }
        }
    }

    void close() throws IOException {
        socket.close();
    }
}
