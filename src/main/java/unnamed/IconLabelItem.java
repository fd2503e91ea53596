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
	private int padding3 = 10;
	private Image icon;
	private int textX, iconY;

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
		int avail = w - (padding3 << 1);
		if (icon != null) {
			avail -= (icon.getWidth() + padding3);
		}

		lines = this.getStyle().encode(text);
		lines = this.getStyle().truncate(avail, lines, 0, true);
		int ww = this.getStyle().measure(lines) + (padding3 << 1);
		int textH;
		int hh = textH = this.getStyle().getHeight() + padding3;

		if (icon != null) {
			ww += icon.getWidth() + padding3;
			hh = Math.max(icon.getHeight() + padding3, hh);
			iconY = (hh - icon.getHeight()) / 2;
			textX = (hh - textH + padding3) / 2;
		} else {
			textX = 0;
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
			offset = xl + padding3;
			g.drawImage(icon, offset, yt + iconY, 0);
			offset += icon.getWidth() + padding3;
			this.getStyle().drawIndices(g, lines, offset, yt + textX, (isFocused()) ? 0xFFFFFF : 0);
		} else {
			this.getStyle().drawIndices(g, lines, xl + padding3, yt + (padding3 / 2), (isFocused()) ? 0xFFFFFF : 0);
		}
	}

	/**
	 * Set Icon
	 */
	public final void setIcon(Image icon) {
		this.icon = icon;
		this.invalidate();
	}

	public final boolean isFocusable() {
		return true;
	}

}
