/*
 * Focusable button that draws one line of text, truncated to fit, inside a filled box whose
 * outline leaves the corners open; the colours change with focus. Every button carries flag
 * 0x300000000, which ListContainer uses to centre it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextButton extends Item {
	private String text;
	private int[] textLines;
	private int textPadding = 10;

	public TextButton(ItemListener listener, String text, Object tag) {
		this(text, 0x300000000L);
		setListener(listener);
		setTag(tag);
	}

	public TextButton(String text) {
		this(text, 0x300000000L);
	}

	private TextButton(String text, long flags) {
		super(0x300000000L);
		this.text = text;
		setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
	}

	protected final void layout(int width, int height) {
		// Padding is 10 on each side: with width 200 the text may use 180, and the content is the
		// text width plus 20 wide and the font height plus 10 tall.
		int innerWidth = width - (this.textPadding << 1);
		this.textLines = getStyle().encode(this.text);
		this.textLines = getStyle().truncate(innerWidth, this.textLines, 0,
				true);
		setContentSize(getStyle().measure(this.textLines) + (this.textPadding << 1),
				getStyle().getHeight() + this.textPadding);
	}

	protected final void paintContent(Graphics g, int x, int y) {
		int w = getContentWidth();
		int h = getContentHeight();
		int outlineColor = isFocused() ? AppUtils.highlightBorderColor : 0x999999;
		int bgColor = isFocused() ? AppUtils.highlightColor : 0x7B7B7B;

		// background
		g.setColor(bgColor);
		// The fill is inset one pixel, and the four outline lines stop one pixel short of each
		// corner, leaving the corners unpainted.
		g.fillRect(x + 1, y + 1, w - 1, h - 1);

		// outline
		g.setColor(outlineColor);
		g.drawLine(x + 1, y, x + w - 1, y);
		g.drawLine(x + 1, y + h, x + w - 1, y + h);
		g.drawLine(x, y + 1, x, y + h - 1);
		g.drawLine(x + w, y + 1, x + w, y + h - 1);

		// Text sits 10 in from the left and 5 down, half the padding, which centres it in the 10
		// pixels of extra height.
		getStyle().drawIndices(g, this.textLines, x + this.textPadding,
				y + this.textPadding / 2, 0);
	}

	public final boolean isFocusable() {
		return true;
	}
}
