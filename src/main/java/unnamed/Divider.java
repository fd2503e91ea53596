/*
 * Draws a horizontal line across the item's full width in one colour, light grey unless another
 * colour is given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Divider extends Item {
	private int color;

	public Divider(long flags) {
		this(0xAAAAAA, flags);
	}

	public Divider(int color, long flags) {
		super(flags);
		this.color = color;
	}

	protected final void layout(int width, int height) {
		// Height is always 2 whatever height is offered, and the width takes all that the parent
		// gives.
		setContentSize(width, 2);
	}

	protected final void paintContent(Graphics g, int x, int y) {
		g.setColor(this.color);
		g.drawLine(x, y, x + getWidth(), y);
	}
}
