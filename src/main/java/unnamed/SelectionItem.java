package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box showing the option chosen from an option list (or the prompt to choose one), with an
 * arrow; selecting it tells its listener, which opens the list. The chosen option's id is kept
 * as the selected index (0: none).
 */
public final class SelectionItem extends Item {
	private String text;
	private int selectedIndex;
	private int[] line;
	private int textY;
	private static final int ARROW = 8;

	public SelectionItem(String text) {
		super(0x1000000000000000L);
		this.text = text;
	}

	protected final void layout(int width, int height) {
		BitmapFont font = getStyle();
		// Reserves room for the padding and the arrow: with a width of 100, the text takes up to
		// 80 pixels from x + 4, and the arrow spans x + 87 to x + 95.
		line = font.truncate(width - ARROW - 12, font.encode(text), 0, true);
		int h = font.getHeight() + 8;
		textY = (h - font.getHeight()) / 2;
		setContentSize(width, h);
	}

	protected final void paintContent(Graphics g, int x, int y) {
		int w = getContentWidth();
		int h = getContentHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(isFocused() ? AppUtils.accentColor : 0x999999);
		g.drawRect(x, y, w - 1, h - 1);
		getStyle().drawIndices(g, line, x + 4, y + textY, AppUtils.textColor);

		// arrow pointing down at the right end
		int ax = x + w - ARROW - 5;
		// Centres the 4-pixel-high arrow: h = 20 puts its top at y + 8 and its tip at y + 12.
		int ay = y + (h - ARROW / 2) / 2;
		g.setColor(AppUtils.accentColor);
		g.fillTriangle(ax, ay, ax + ARROW, ay, ax + ARROW / 2, ay + ARROW / 2);
	}

	public final boolean isFocusable() {
		return true;
	}

	public final String getText() {
		return text;
	}

	/** shows the name of the chosen option */
	public final void setLabel(String text) {
		this.text = text;
		// invalidate makes layout truncate the new text.
		invalidate();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/** keeps the id of the chosen option */
	public final void setSelectedIndex(int selectedIndex) {
		// Neither repaints nor changes the shown text; callers also call setLabel.
		this.selectedIndex = selectedIndex;
	}

	/** drops the highlight while the option list is open */
	public final void clearFocus() {
		setFocused(false);
		repaint();
	}
}
