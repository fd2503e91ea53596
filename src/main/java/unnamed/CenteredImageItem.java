package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Item that takes the full available width and draws its image
 * horizontally centered.
 */
public final class CenteredImageItem extends Item {
	private Image image = null;

	public CenteredImageItem() {
	}
	
	public CenteredImageItem(Image image) {
		super(1152921504606846976L);
		this.image = image;
	}
	
	
	
	/**
	 * <p>Sets this component's size. The available width and the image
	 * height are used to calculate this component's dimension.</p>
	 */
	protected final void layout(int width, int height) {
		if (image == null) {
			// this component has no width or height
			setContentSize(0, 0);
		} else {
			// full available width, image height
			setContentSize(width, image.getHeight());
		}
	}

	/**
	 * <p>Paints the image contained in this component, centered horizontally.</p>
	 */
	protected final void paintContent(Graphics g, int x, int y) {
		if (image != null) {
			// Offset is half the spare width: content 100 wide and image 40 wide gives x + 30. An
			// image wider than the content gets a negative offset and overhangs both sides
			// equally.
			g.drawImage(image, x + (getContentWidth() - image.getWidth()) / 2, y, 0);
		}
	}
}
