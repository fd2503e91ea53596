package unnamed;

import javax.microedition.lcdui.Graphics;

/** A selectable text drawn as a link, underlined; selecting it tells its listener. */
public final class LinkButton extends TextLabel {

	public LinkButton(String text) {
		super(text, AppUtils.secondaryColor);
	}

	public final boolean isFocusable() {
		return true;
	}

	protected final void paintContent(Graphics g, int x, int y) {
		super.paintContent(g, x, y);
		// underline under the text
		g.setColor(this.textColor);
		// The line lies on the last pixel row of the content box and spans its full width.
		g.drawLine(x, y + getContentHeight() - 1, x + getContentWidth() - 1, y + getContentHeight() - 1);
	}
}
