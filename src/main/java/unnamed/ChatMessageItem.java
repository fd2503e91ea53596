/*
 * Draws one feed-style entry with an avatar on the left. Beside it are a bold sender name, the
 * wrapped message text, and a row of view, like and comment counts, each followed by its icon and
 * ending with a time string. layout wraps every string into lines and stores their widths and the
 * vertical offsets, and paintContent only replays those arrays, so layout must run at the current
 * width before painting. The three icons are static and shared by all instances.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatMessageItem extends Item {

	// view, love, comment
	private static Image	viewIcon, loveIcon, commentIcon;

	private int[][]	senderLines;
	private int[]		senderWidths;
	private int[][]	textLines;
	private int[]		textWidths;

	private int[][]	viewLines;
	private int[]		viewWidths;
	private int[][]	likeLines;
	private int[]		likeWidths;
	private int[][]	commentLines;
	private int[]		commentWidths;
	private int[][]	timeLines;
	private int[]		timeWidths;

	private int				textOffsetY, avatarOffsetY, textBlockHeight, senderBlockHeight;

	// text
	private String	sender;
	private String	text;
	private String	viewCount;
	private String	likeCount;
	private String	commentCount;
	private String	timeText;

	private Image			avatar;

	/**
	 * Constructor
	 */
	public ChatMessageItem(Image avatar, String sender, String text,
			String time, String view, String like, String comment) {
		super(1152921504606846976L);
		// icon static
		if (viewIcon == null || loveIcon == null || commentIcon == null) {
			try {
				viewIcon = Image.createImage("/view.png");
				loveIcon = Image.createImage("/love.png");
				commentIcon = Image.createImage("/comment.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.avatar = avatar;
		this.sender = sender;
		this.text = text;
		this.viewCount = view;
		this.likeCount = like;
		this.commentCount = comment;
		this.timeText = time;
	}

	/**
	 * Method untuk hitung dimensi item
	 */
	protected final void layout(int maxWidth, int maxHeight) {
		int h = 0, textHeight = 0, statHeight = 0;
		// sender
		h = avatar.getHeight();
		// In layout the text column starts 6 pixels past the avatar's height, so wrapping uses
		// maxWidth minus that offset; paintContent instead shifts by the avatar's width plus 6.
		int offset = avatar.getHeight() + 6;

		BitmapFont font = BitmapFont.forSize(BitmapFont.mediumBoldSize);
		BitmapFont fontSmall = this.getStyle();

		// The sender and the message text are both wrapped and measured with the medium bold font;
		// the stats and time use the item's own style.
		senderLines = font.wrapText(sender, maxWidth - offset, 0);
		senderWidths = new int[senderLines.length];

		for (int i = 0; i < senderLines.length; i++) {
			int w = font.measure(senderLines[i]);
			senderWidths[i] = w;
		}
		textHeight = senderBlockHeight = font.getHeight() * senderLines.length;

		// text
		textLines = font.wrapText(text, maxWidth - offset, 0);
		textWidths = new int[textLines.length];
		for (int i = 0; i < textLines.length; i++) {
			int w = font.measure(textLines[i]);
			textWidths[i] = w;
		}
		textHeight += (font.getHeight() * textLines.length);
		textBlockHeight = font.getHeight() * textLines.length;

		// setting view, love, comment
		int xWidth = maxWidth - offset - viewIcon.getWidth()
				- commentIcon.getWidth() - loveIcon.getWidth() - 12;

		// Each stat string wraps within the width left after the three icon widths and 12 pixels
		// of spacing are taken from the text column.
		viewLines = fontSmall.wrapText(viewCount, xWidth, 0);
		viewWidths = new int[viewLines.length];
		for (int i = 0; i < viewLines.length; i++) {
			int w = fontSmall.measure(viewLines[i]);
			viewWidths[i] = w;
		}
		// The stats row height counts only the view count's lines, raised to at least the comment
		// icon's height. The like, comment and time lines are wrapped but not added to the height.
		statHeight = fontSmall.getHeight() * viewLines.length;
		statHeight = Math.max(statHeight, commentIcon.getHeight());

		likeLines = fontSmall.wrapText(likeCount, xWidth, 0);
		likeWidths = new int[likeLines.length];
		for (int i = 0; i < likeLines.length; i++) {
			int w = fontSmall.measure(likeLines[i]);
			likeWidths[i] = w;
		}

		commentLines = fontSmall.wrapText(commentCount, xWidth, 0);
		commentWidths = new int[commentLines.length];
		for (int i = 0; i < commentLines.length; i++) {
			int w = fontSmall.measure(commentLines[i]);
			commentWidths[i] = w;
		}

		textHeight += statHeight;
		// time
		timeLines = fontSmall.wrapText(timeText, xWidth, 0);
		timeWidths = new int[timeLines.length];
		for (int i = 0; i < timeLines.length; i++) {
			int w = fontSmall.measure(timeLines[i]);
			timeWidths[i] = w;
		}

		// For example, an avatar 40 high, font height 14, one sender line, two text lines and a
		// 16-pixel stats row give textHeight 14 + 28 + 16 = 58. So h is 58, textOffsetY is 0 and
		// avatarOffsetY is (58 - 40) / 2 = 9, centring the avatar against the text.
		h = Math.max(h, textHeight);
		textOffsetY = (h - textHeight) / 2;
		avatarOffsetY = (h - avatar.getHeight()) / 2;
		this.setContentSize(maxWidth, h);
	}

	/**
	 * Method untuk melakukan rendering image
	 */
	protected final void paintContent(Graphics g, int x, int y) {
		// avatar
		g.drawImage(avatar, x, y + avatarOffsetY, 0);

		int offset = 0;
		BitmapFont font = BitmapFont.forSize(BitmapFont.mediumBoldSize);
		BitmapFont fontSmall = this.getStyle();

		// Rows start at the vertical offset computed in layout, then move down by the sender and
		// text block heights stored there.
		offset = y + textOffsetY;
		// sender
		x += avatar.getWidth() + 6;
		font.drawAligned(g, senderLines, x, offset, 0, 0, senderWidths, this.getContentWidth());
		// text
		offset += senderBlockHeight;
		font.drawAligned(g, textLines, x, offset, AppUtils.textColor,
				0, textWidths, this.getContentWidth());

		offset += textBlockHeight;

		fontSmall.drawAligned(g, viewLines, x, offset, AppUtils.statColor,
				0, viewWidths, this.getContentWidth());
		// The next element starts after the full unwrapped width of the count plus a 2-pixel gap,
		// so the row lays out each count as a single line.
		x += fontSmall.measureText(viewCount) + 2;
		g.drawImage(viewIcon, x, offset, 0);

		x += viewIcon.getWidth();
		fontSmall.drawAligned(g, likeLines, x, offset, AppUtils.statColor,
				0, likeWidths, this.getContentWidth());
		x += fontSmall.measureText(likeCount) + 2;
		g.drawImage(loveIcon, x, offset, 0);

		x += loveIcon.getWidth();
		fontSmall.drawAligned(g, commentLines, x, offset, AppUtils.statColor,
				0, commentWidths, this.getContentWidth());
		x += fontSmall.measureText(commentCount) + 2;
		g.drawImage(commentIcon, x, offset, 0);

		x += commentIcon.getWidth();
		fontSmall.drawAligned(g, timeLines, x, offset, AppUtils.statColor,
				0, timeWidths, this.getContentWidth());
	}

	/**
	 * Set Avatar
	 */
	public final void setAvatar(Image avatar) {
		this.avatar = avatar;
		// Only requests a repaint; the new image is drawn at the offsets from the last layout.
		this.repaint();
	}

	/**
	 * Method untuk focus item
	 */
	public final boolean isFocusable() {
		return true;
	}

	/**
	 * Method untuk update komentar
	 */
	public final void setCommentText(String comment) {
		this.commentCount = comment;
		// Invalidated rather than just repainted, because the wrapped comment lines and their
		// widths are rebuilt only in layout.
		this.invalidate();
	}

	/**
	 * Method untuk update jumlah favourite
	 */
	public final void setLikeText(String like) {
		this.likeCount = like;
		// Invalidated for the same reason as setCommentText: the like lines are rebuilt only in
		// layout.
		this.invalidate();
	}

	public final void paint(Graphics g, int x, int y) {
		// Draws only the focus background over the item's full size, and only when it is focused.
		if (this.isFocused()) {
			AppUtils.paintFocusBackground(g, x, y, getWidth(), getHeight());
		}
	}
}
