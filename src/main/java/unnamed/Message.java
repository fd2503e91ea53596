package unnamed;

/**
 * One request or reply: the type (the kind of the RequestBase that builds it),
 * the text (the command), the named fields and an optional binary payload.
 */
public final class Message extends DataMap {
	private int type;
	private final String text;
	/**
	 * Null when a frame carries no payload; MessageBus sets it only for a non-empty one.
	 */
	private StreamHolder payload;

	public Message(String text) {
		this.text = text;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final String getText() {
		return text;
	}

	/** the named fields */
	public final DataMap getData() {
		// The message is itself the field map, so writing through getData changes the message.
		return this;
	}

	public final void setPayload(StreamHolder payload) {
		this.payload = payload;
	}

	public final StreamHolder getPayload() {
		return payload;
	}

	public final String toString() {
		return type + " " + text + " " + super.toString();
	}
}
