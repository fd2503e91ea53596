/*
 * Shows a block of text in the medium bold font, wrapped to the width given at layout, in white
 * over the app background colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends Item {
	private String text;
	private int[][] lines;
	private int[] lineWidths;

	public WrappedTextItem(String text) {
		super(1152921504606846976L);
		this.text = text;
		this.setMargin(8, 6, 8, 6);
	}

	protected final void layout(int availWidth, int availHeight) {
		BitmapFont font = BitmapFont.forSize(BitmapFont.mediumBoldSize);
		// The lines and their widths are rebuilt on each layout, and paintContent reads them, so a
		// layout must come before painting.
		this.lines = font.wrapText(this.text, availWidth, 0);
		this.lineWidths = new int[this.lines.length];
		int index = 0;
		while (index < this.lines.length) {
			int width = font.measure(this.lines[index]);
			this.lineWidths[index] = width;
			index++;
		}
		// Height is one font line per wrapped line: three lines in a 14-pixel font give 42.
		this.setContentSize(availWidth, font.getHeight() * this.lines.length);
	}

	protected final void paintContent(Graphics graphics, int left, int top) {
		BitmapFont font = BitmapFont.forSize(BitmapFont.mediumBoldSize);
		font.drawAligned(graphics, this.lines, left, top, 0xFFFFFF, 1, this.lineWidths, this.getContentWidth());
	}

	protected final void paint(Graphics graphics, int x, int y) {
		graphics.setColor(AppUtils.backgroundColor);
		graphics.fillRect(x, y, this.getWidth(), this.getHeight());
	}

	public final void setText(String text) {
		this.text = text;
		this.invalidate();
	}
}
