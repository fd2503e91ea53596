/*
 * A focusable, button-like item: a filled box holding an optional icon and one line of text,
 * truncated to the given width. layout sizes the box from the text, inset and icon, and stores the
 * vertical offsets. paintContent draws the box, a border, and text whose colours follow focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * {@link Item} yang memiliki icon {@link Image} dan text.
 */
public final class IconLabelItem extends Item {

	/* Text */
	private String text;
	private int[] lines;

	/* Icon */
	private int inset = 10;
	private Image icon;
	private int textY, iconY;

	/**
	 * Default Constructor
	 */
	public IconLabelItem(String label) {
		this(label, 4294967296L);
	}

	/**
	 * Constructor
	 */
	private IconLabelItem(String label, long cachedFlag) {
		super(4294967296L);
		this.text = label;
		this.setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
	}

	/**
	 * Constructor
	 */
	public IconLabelItem(Image icon, String label) {
		this.icon = icon;
		this.text = label;
		this.setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
	}

	protected final void layout(int w, int h) {
		// The inset is taken on both sides, and an icon takes its own width plus one more inset.
		int avail = w - (inset << 1);
		if (icon != null) {
			avail -= (icon.getWidth() + inset);
		}

		lines = this.getStyle().encode(text);
		lines = this.getStyle().truncate(avail, lines, 0, true);
		int ww = this.getStyle().measure(lines) + (inset << 1);
		int textH;
		// For example, with inset 10, font height 14 and a 32-pixel icon, textH is 24 and hh
		// becomes max(42, 24) = 42. iconY is then 5 and textY is (42 - 24 + 10) / 2 = 14.
		int hh = textH = this.getStyle().getHeight() + inset;

		if (icon != null) {
			ww += icon.getWidth() + inset;
			hh = Math.max(icon.getHeight() + inset, hh);
			iconY = (hh - icon.getHeight()) / 2;
			textY = (hh - textH + inset) / 2;
		} else {
			textY = 0;
		}

		this.setContentSize(ww, hh);
	}

	protected final void paintContent(Graphics g, int xl, int yt) {
		g.setColor(0xCC00);
		g.fillRect(xl, yt, this.getContentWidth(), this.getContentHeight());

		if ((isFocused())) {
			g.setColor(0x6600);
		} else {
			g.setColor(0x339933);
		}
		g.drawRect(xl, yt, this.getContentWidth(), this.getContentHeight());
		int offset = 0;
		if (icon != null) {
			offset = xl + inset;
			g.drawImage(icon, offset, yt + iconY, 0);
			offset += icon.getWidth() + inset;
			this.getStyle().drawIndices(g, lines, offset, yt + textY, (isFocused()) ? 0xFFFFFF : 0);
		} else {
			// Without an icon textY stays 0, and the text is placed half an inset below the top
			// instead.
			this.getStyle().drawIndices(g, lines, xl + inset, yt + (inset / 2), (isFocused()) ? 0xFFFFFF : 0);
		}
	}

	/**
	 * Set Icon
	 */
	public final void setIcon(Image icon) {
		this.icon = icon;
		// Invalidated because the icon changes the measured size.
		this.invalidate();
	}

	public final boolean isFocusable() {
		return true;
	}

}
