/*
 * Label that wraps text to the offered width, optionally beside an icon, and draws each line in
 * its text colour, aligned by the item's flags. Layout wraps and measures the lines and centres
 * the text block and the icon vertically against each other. Paint reuses the stored lines, widths
 * and offsets, so setText and setIcon invalidate to force a new layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLabel extends Item {
	private String text;
	protected int textColor = 0x101010;
	private int[][] lines;
	private boolean wrapEnabled;
	private int[] lineWidths;
	private int alignment;
	private Image icon;
	private int iconOffsetY;
	private int textOffsetY;

	public TextLabel(Image icon, String text, long flags) {
		this(icon, text, true, flags);
	}

	public TextLabel(String text) {
		this(null, text, true, 0L);
	}

	public TextLabel(String text, long flags) {
		this(null, text, true, flags);
	}

	/** a label drawn in the given text colour */
	public TextLabel(String text, int color) {
		this(null, text, true, 0L);
		this.textColor = color;
	}

	private TextLabel(Image icon, String text, boolean wrap, long flags) {
		super(flags);
		this.text = text;
		this.wrapEnabled = true;
		this.icon = icon;

		// Flag 0x200000000 gives alignment 1 and flag 0x300000000 gives alignment 2, tested in
		// that order; other labels use 0.
		if (hasFlag(0x200000000L)) {
			this.alignment = 1;
		} else if (hasFlag(0x300000000L)) {
			this.alignment = 2;
		} else {
			this.alignment = 0;
		}
	}

	protected final void layout(int width, int height) {
		int iconWidth = 0;
		int iconHeight = 0;

		if (this.icon != null) {
			// The icon takes its width plus a 6-pixel gap, and paintContent offsets the text by
			// the same amount.
			iconWidth = this.icon.getWidth() + 6;
			iconHeight = this.icon.getHeight();
		}

		this.lines = style.wrapText(this.text, this.wrapEnabled ? width
				- iconWidth : Integer.MAX_VALUE, 0);
		int maxWidth = 0;
		this.lineWidths = new int[this.lines.length];

		for (int i = 0; i < this.lines.length; ++i) {
			int w = style.measure(this.lines[i]);
			this.lineWidths[i] = w;

			if (maxWidth < w) {
				maxWidth = w;
			}
		}
		// The first line is truncated only when wrapping is off.
		if ((maxWidth > width) && (!this.wrapEnabled)) {
			this.lines[0] = style.truncate(width - iconWidth, this.lines[0], 0,
					false);
		}
		// The content width is the widest line plus the icon, capped at the offered width, or the
		// whole width when the fill flag is set.
		int totalWidth = Math.min(maxWidth + iconWidth, width);

		if (hasFlag(0x1000000000000000L)) {
			totalWidth = width;
		}
		int lineHeight = style.getHeight() * this.lines.length;
		int totalHeight = Math.max(lineHeight, iconHeight);
		// For example, font height 10 with 2 lines gives 20; an icon 30 tall makes the content 30
		// high, with a text offset of 5 and an icon offset of 0.
		this.textOffsetY = ((totalHeight - lineHeight) / 2);
		this.iconOffsetY = ((totalHeight - iconHeight) / 2);

		setContentSize(totalWidth, totalHeight);
	}

	/** a label that takes the focus shows it */
	protected void paint(Graphics g, int x, int y) {
		// A focused label paints the focus background instead of using the inherited paint.
		if (isFocused()) {
			AppUtils.paintFocusBackground(g, x, y, getWidth(), getHeight());
		} else {
			super.paint(g, x, y);
		}
	}

	protected void paintContent(Graphics g, int x, int y) {
		if (this.icon != null) {
			g.drawImage(this.icon, x, y + this.iconOffsetY, 0);
		}

		// The line widths and the content width let drawAligned place each line by its alignment.
		style.drawAligned(g, this.lines, x
				+ (this.icon == null ? 0 : this.icon.getWidth() + 6), y
				+ this.textOffsetY, this.textColor, this.alignment,
				this.lineWidths, getContentWidth());
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	public final String getText() {
		return this.text;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		invalidate();
		// Besides invalidating, a new icon requests an immediate repaint, whereas setText only
		// invalidates.
		repaint();
	}
}
