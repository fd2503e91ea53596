package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field of a form: a box showing the value (dots for a password) or, while it holds
 * none, its title as a hint. Selecting an editable field opens the phone's TextBox with the
 * field's title, size and constraints; OK there takes the typed text, Clear empties it.
 * A field made without a title only shows its value.
 */
public final class ProfileForm extends Item {
	final Command okCommand = new Command("OK", Command.OK, 1);
	final Command clearCommand = new Command("Clear", Command.SCREEN, 2);

	private final String title;
	private String value;
	private final int maxSize;
	private final int constraints;
	private final int fieldWidth;
	private final boolean editable;
	/** true while the field holds no value and shows its title */
	private boolean empty;
	private int[] line;
	private int textY;

	/**
	 * @param title the TextBox title and the hint shown while empty
	 * @param value the starting value
	 * @param maxSize the most characters the TextBox takes
	 * @param constraints TextField constraints (ANY, PASSWORD, NUMERIC, PHONENUMBER...)
	 * @param fontSize the font size, as BitmapFont.forSize takes it
	 * @param width the width of the box in pixels, at most the width of the list
	 * @param editable whether selecting the field opens the TextBox
	 */
	public ProfileForm(String title, String value, int maxSize, int constraints, int fontSize, int width,
			boolean editable) {
		super(0x1000000000000000L);
		this.title = title;
		// A null value becomes "", so length() and the TextBox never see null.
		this.value = value == null ? "" : value;
		this.maxSize = maxSize;
		this.constraints = constraints;
		this.fieldWidth = width;
		this.editable = editable;
		// Only the constructor derives this flag; setValue leaves it alone, so callers also call
		// setEmpty.
		this.empty = this.value.length() == 0;
		setStyle(BitmapFont.forSize(fontSize));
	}

	/** a field that only shows a value; with a title it can be edited too */
	public ProfileForm(String value, String title) {
		// Width 0 fills the list width; such a field is editable only if it has a title.
		this(title, value, 100, TextField.ANY, 0, 0, title != null);
	}

	protected final void layout(int width, int height) {
		// A width of 0 or below takes the full list width; a larger one is capped to it.
		int w = fieldWidth > 0 ? Math.min(fieldWidth, width) : width;
		BitmapFont font = getStyle();
		String shown;
		if (empty) {
			shown = title == null ? "" : title;
		} else if ((constraints & TextField.PASSWORD) != 0) {
			StringBuffer dots = new StringBuffer();
			// One star per character, so only the length of a password shows.
			for (int i = 0; i < value.length(); i++) {
				dots.append('*');
			}
			shown = dots.toString();
		} else {
			shown = value;
		}
		// Leaves 4 pixels of padding on each side; the text is drawn from x + 4.
		line = font.truncate(w - 8, font.encode(shown), 0, true);
		int h = font.getHeight() + 8;
		// Centres the text in a box 8 pixels taller: a 12-pixel font gives h = 20 and textY = 4.
		textY = (h - font.getHeight()) / 2;
		setContentSize(w, h);
	}

	protected final void paintContent(Graphics g, int x, int y) {
		int w = getContentWidth();
		int h = getContentHeight();
		// A read-only field is drawn on grey.
		g.setColor(editable ? 0xFFFFFF : 0xEEEEEE);
		g.fillRect(x, y, w, h);
		g.setColor(isFocused() ? AppUtils.accentColor : 0x999999);
		g.drawRect(x, y, w - 1, h - 1);
		// The title hint is drawn in statColor; a value is drawn in textColor.
		getStyle().drawIndices(g, line, x + 4, y + textY, empty ? AppUtils.statColor : AppUtils.textColor);
	}

	public final boolean isFocusable() {
		return editable;
	}

	/** opens the TextBox to type the value */
	protected final boolean fireEvent() {
		if (!editable) {
			return false;
		}
		TextBox box = new TextBox(title, value, maxSize, constraints);
		box.addCommand(okCommand);
		box.addCommand(clearCommand);
		// The OK and Clear commands of the box go to TextBoxListener, which receives this field
		// and the box.
		box.setCommandListener(new TextBoxListener(this, this, box));
		ScreenCanvas.getInstance().showDisplayable(box);
		return true;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value == null ? "" : value;
		// invalidate makes layout truncate the new text again.
		invalidate();
	}

	/** true: the field is empty and shows its title */
	public final void setEmpty(boolean empty) {
		this.empty = empty;
		invalidate();
	}
}
