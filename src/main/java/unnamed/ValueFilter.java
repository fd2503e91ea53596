package unnamed;

/** Matches the replies of one type and text. */
public final class ValueFilter implements MessageFilter {
	private final int type;
	private final String text;

	public ValueFilter(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public final boolean matches(Message message) {
		// Calls equals on the filter's text, so a reply with a null text never matches.
		return message.getType() == type && text.equals(message.getText());
	}
}
