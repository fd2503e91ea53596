package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Item that shows a single image at its natural size.
 */
public final class ImageItem extends Item {

	/**
	 * Stays null until setImage; no constructor sets it.
	 */
	private Image image = null;
	

	// Sets this component's size. The image size is used to calculate this component's dimension
	protected final void layout(int width, int height) {
		if (image == null) {
			// this component has no width or height
			setContentSize(0, 0);
		} else {
			// this component has the same dimension of the image it contains
			setContentSize(image.getWidth(), image.getHeight());
		}
	}

	
	// Paints the image contained in this component
	protected final void paintContent(Graphics g, int x, int y) {
		if (image != null) {
			g.drawImage(image, x, y, 0);
		}
	}
	
	/**
	 * Invalidates so layout runs again with the new image's size; passing null shrinks the item to
	 * zero size.
	 */
	public final void setImage(Image image) {
		this.image = image;
		invalidate();
	}
}
