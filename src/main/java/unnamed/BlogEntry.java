/*
 * Holds one blog post read from a DataMap: its ids, its love, view and comment counts, its title,
 * the author's avatar and display name, and its creation time, all exposed through read-only
 * getters. It also carries a static helper that resizes an Image by nearest-neighbour sampling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlogEntry {
	private int loveCount;
	private int blogId, userId, viewCount, commentCount;
	private String title;
	private String avatarUrl, displayName;
	private long createdTime;

	/**
	 * Fields are read in order. If any read throws DataException, the trace is printed, and that
	 * field and every later one keep their default of 0 or null, so the entry is still built.
	 */
	public BlogEntry(DataMap dataMap) {
		try {
			loveCount = dataMap.getInt("love");
			blogId = dataMap.getInt("blog_id");
			userId = dataMap.getInt("user_id");
			viewCount = dataMap.getInt("view");
			commentCount = dataMap.getInt("comment");
			title = dataMap.getString("title");
			avatarUrl = dataMap.getString("avatar");
			displayName = dataMap.getString("displayname");
			createdTime = dataMap.getLong("created");
		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public final int getLoveCount() {
		return loveCount;
	}

	public final int getBlogId() {
		return blogId;
	}

	public final int getUserId() {
		return userId;
	}

	public final int getViewCount() {
		return viewCount;
	}

	public final int getCommentCount() {
		return commentCount;
	}

	public final String getTitle() {
		return title;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

	public static Image scaleImage(Image source, int w, int h) {
		int oW = source.getWidth();
		int oH = source.getHeight();

		// A height of -1 keeps the aspect ratio: a 100x60 source asked for width 50 gets height
		// 50*60/100 = 30.
		if (h == -1) {
			h = w * oH / oW;
		}

		// nearest-neighbour scaling, one clipped pixel at a time
		if ((oW != w) || (oH != h)) {
			Image newImage = Image.createImage(w, h);
			Graphics g = newImage.getGraphics();

			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {
					g.setClip(x, y, 1, 1);
					// The whole source is offset so that source pixel x*oW/w lands on target pixel
					// x, and the one-pixel clip copies just that pixel: for oW 100, w 50 and x 10
					// the offset is 10-20 = -10, which places source pixel 20 at 10.
					int dX = x - (x * oW / w);
					int dY = y - (y * oH / h);
					g.drawImage(source, dX, dY, Graphics.TOP | Graphics.LEFT);
				}
			}

			// Returns an immutable copy of the drawn mutable image; when the size already matches,
			// the source itself is returned instead.
			return Image.createImage(newImage);
		}

		return source;
	}
}
