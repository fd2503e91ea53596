package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FocusableImageItem extends Item {
	private Image image = null;

	public FocusableImageItem() {

	}

	public FocusableImageItem(Image image) {
		this.image = image;
	}

	// Sets this component's size. The image size is used to calculate this
	// component's dimension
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
	 * Invalidates so layout runs again and the content size follows the new image; null shrinks
	 * the item to zero size.
	 */
	public final void setImage(Image image) {
		this.image = image;
		invalidate();
	}
	

	/**
	 * Focusable even with no image, when its content size is zero.
	 */
	public final boolean isFocusable() {
		return true;
	}

	public final void paint(Graphics g, int x, int y) {
		if (isFocused()) {
			// fills the item's rectangle to mark it as focused
			AppUtils.paintFocusBackground(g, x, y, getWidth(), getHeight());
		}
	}
}
