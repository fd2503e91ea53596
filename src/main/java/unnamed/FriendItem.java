/*
 * Draws a friend row: the avatar on the left, the bold name wrapped beside it, and, if asked for,
 * a status line in the accent colour. layout wraps the texts to the width left over, measures each
 * line and centres the text block and the avatar vertically. paintContent draws with those
 * results, so layout must run before it. paint adds only the focus background.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of the friend list: the friend's avatar, name and where the friend request stands
 * (asked: I asked them, received: they asked me; both: we are friends).
 */
public final class FriendItem extends Item {
	private Image image;
	private String name;
	private String status;
	private boolean showStatus;
	private int[][] nameRows;
	private int[] nameWidths;
	private int[][] statusRows;
	private int[] statusWidths;
	private int textY;
	private int imageY;

	public FriendItem(Image image, String name, int received, int asked, boolean showStatus) {
		super(0x1000000000000000L);
		this.image = image;
		this.name = name == null ? "" : name;
		this.showStatus = showStatus;
		// Both flags equal to 1 means friends. A value of 1 in only one of them gives a one-way
		// request, and any other values give an empty status.
		if (asked == 1 && received == 1) {
			status = "Friend";
		} else if (asked == 1) {
			status = "Waiting for confirmation";
		} else if (received == 1) {
			status = "Wants to be your friend";
		} else {
			status = "";
		}
	}

	/**
	 * The text gets the width minus the avatar and a 6-pixel gap.
	 */
	protected final void layout(int width, int height) {
		int imageSpace = image.getWidth() + 6;
		BitmapFont bold = BitmapFont.forSize(BitmapFont.mediumBoldSize);
		BitmapFont font = getStyle();
		nameRows = bold.wrapText(name, width - imageSpace, 0);
		nameWidths = widths(bold, nameRows);
		// The text height is the number of lines times the line height, adding the status lines
		// only when they are shown.
		int textHeight = bold.getHeight() * nameRows.length;
		if (showStatus) {
			statusRows = font.wrapText(status, width - imageSpace, 0);
			statusWidths = widths(font, statusRows);
			textHeight += font.getHeight() * statusRows.length;
		}
		// For example, a 40-pixel avatar with one 16-pixel name line and one 14-pixel status line
		// gives h=40, textY=5 and imageY=0.
		int h = Math.max(textHeight, image.getHeight());
		textY = (h - textHeight) / 2;
		imageY = (h - image.getHeight()) / 2;
		setContentSize(width, h);
	}

	private static int[] widths(BitmapFont font, int[][] rows) {
		int[] widths = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			widths[i] = font.measure(rows[i]);
		}
		return widths;
	}

	protected final void paintContent(Graphics g, int x, int y) {
		g.drawImage(image, x, y + imageY, 0);
		BitmapFont bold = BitmapFont.forSize(BitmapFont.mediumBoldSize);
		int textX = x + image.getWidth() + 6;
		int rowY = y + textY;
		bold.drawAligned(g, nameRows, textX, rowY, AppUtils.textColor, 0, nameWidths, getContentWidth());
		if (showStatus) {
			rowY += bold.getHeight() * nameRows.length;
			getStyle().drawAligned(g, statusRows, textX, rowY, AppUtils.accentColor, 0, statusWidths, getContentWidth());
		}
	}

	/**
	 * Only the focus background is drawn here. paintContent draws the avatar and texts.
	 */
	protected final void paint(Graphics g, int x, int y) {
		if (isFocused()) {
			AppUtils.paintFocusBackground(g, x, y, getWidth(), getHeight());
		}
	}

	/** the avatar, once it has loaded */
	public final void setImage(Image image) {
		this.image = image;
		// A new avatar can have another width, so the row is laid out again.
		invalidate();
	}

	public final boolean isFocusable() {
		return true;
	}
}
