package unnamed;

/**
 * One selectable line of a menu or list: a text and the code of the choice. Selecting it, by key
 * or by a tap, tells its listener, which reads the code (or the tag).
 */
public final class MenuChoice extends TextLabel {
	private final int code;

	public MenuChoice(String label, int code, ItemListener listener) {
		super(label, 0x1000000000000000L);
		this.code = code;
		setListener(listener);
		// Six pixels on every side, so that neighbouring choices of a menu stand apart.
		setMargin(6, 6, 6, 6);
	}

	/**
	 * Fixed at construction, so a listener can switch on it safely.
	 */
	public final int getCode() {
		return code;
	}

	public final boolean isFocusable() {
		return true;
	}
}
