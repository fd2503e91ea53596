package unnamed;

/**
 * The seven choices of an advanced search, each an option id (0: any). The accessor names are
 * the ones the search screens use: padding location, width religion, height job, left hobby,
 * top reason, right looking for, bottom interest.
 */
public final class Bounds {
	private int padding, width, height, left, top, right, bottom;

	public final int getPadding() {
		return padding;
	}

	public final void setPadding(int padding) {
		this.padding = padding;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getLeft() {
		return left;
	}

	public final void setLeft(int left) {
		this.left = left;
	}

	public final int getTop() {
		return top;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public final int getRight() {
		return right;
	}

	public final void setRight(int right) {
		this.right = right;
	}

	public final int getBottom() {
		return bottom;
	}

	public final void setBottom(int bottom) {
		this.bottom = bottom;
	}
}
