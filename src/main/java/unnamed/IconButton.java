package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A selectable row of the width of its list: an icon and a text beside it (the text may hold
 * line breaks), in the text colour or one of its own. Selecting it tells its listener.
 */
public final class IconButton extends TextLabel {

	public IconButton(String text, Image icon) {
		this(text, icon, AppUtils.textColor);
	}

	/**
	 * Stores its own colour in textColor after the parent constructor has run; the two-argument
	 * form passes AppUtils.textColor.
	 */
	public IconButton(String text, Image icon, int color) {
		super(icon, text, 0x1000000000000000L);
		this.textColor = color;
	}

	public final boolean isFocusable() {
		return true;
	}
}
