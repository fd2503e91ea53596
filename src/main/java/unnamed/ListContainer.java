/*
 * Stacks child items vertically in a scrollable panel, sizes flagged children to fill the leftover
 * height, and aligns each child horizontally by its flags. Up and down keys move focus or, when
 * focus cannot move, scroll toward the first or last child; pointer drags move the content rect
 * inside the viewport. Layout makes three passes over the items: it sizes the fixed children,
 * gives the remaining height to the flagged fillers, then places every child.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class ListContainer extends Panel {
	private int dragStartY;
	private long dragStartTime;

	public ListContainer() {
	}

	public ListContainer(long flags) {
		super(flags);
	}

	protected void layoutChildren(int width, int height) {
		// Key scrolling steps a third of the screen height, for example 106 pixels on a 320-pixel
		// screen.
		this.scrollStep = (ScreenCanvas.screenHeight / 3);
		int totalHeight = 0;
		int totalWidth = 0;

		for (int i = 0; i < this.items.size(); ++i) {
			Item item = (Item) this.items.get(i);

			// Fillers are skipped in this pass, so only the fixed items' heights plus top and
			// bottom padding are summed; the widest total width sets the content width.
			if (item.hasFlag(0x2000000000000000L)) {
				continue;
			}

			Panel.layoutChild(getChild(i), width, height);

			totalHeight += item.getHeight() + item.padding[0]
					+ item.padding[2];
			int itemWidth = item.getTotalWidth();

			if (totalWidth < itemWidth) {
				totalWidth = itemWidth;
			}
		}

		// flagged items are laid out in the height the other items leave
		int listHeight = height - totalHeight;
		totalHeight = 0;

		for (int i = 0; i < this.items.size(); ++i) {
			Item item = (Item) this.items.get(i);

			if (item.hasFlag(0x2000000000000000L)) {
				// Each filler gets whatever height the fillers before it left, so the first filler
				// may take all of it.
				Panel.layoutChild(item, width, listHeight);
				listHeight -= item.getHeight() + item.padding[0]
						+ item.padding[2];
			}

			totalHeight += item.getTotalHeight();
		}

		// A container that itself carries the filler flag is at least as tall as offered, even
		// when its children are shorter.
		if (hasFlag(0x2000000000000000L)) {
			totalHeight = Math.max(height, totalHeight);
		}

		if (hasFlag(0x1000000000000000L)) {
			totalWidth = width;
		}

		setContentSize(totalWidth, totalHeight);
		int y = 0;

		for (int i = 0; i < this.items.size(); ++i) {
			Item item = (Item) this.items.get(i);
			int dx = 0;

			// Centre or right alignment within the content width: with width 240 and an item 100
			// wide, dx is 70 when centred or 140 when right-aligned.
			if (item.hasFlag(0x300000000L)) {
				dx = (totalWidth - item.getWidth()) / 2;
			} else if (item.hasFlag(0x200000000L)) {
				dx = totalWidth - item.getWidth();
			}

			setLocation(item, dx + item.padding[1], y + item.padding[0]);
			y += item.getTotalHeight();
		}
	}

	protected boolean onCommand(int action) {
		if (action == Canvas.UP) {
			// Scrolling happens only when focus cannot move; up scrolls toward the first child
			// with a positive step, and down toward the last child with a negative step.
			if ((focusPrevious()) || (scrollToChild(getChild(0), scrollStep))) {
				repaint();
				return true;
			}
		} else if ((action == Canvas.DOWN)
				&& ((focusNext()) || (scrollToChild(
						getChild(this.items.size() - 1), -this.scrollStep)))) {
			repaint();
			return true;
		}

		return false;
	}

	protected boolean onPointerEvent(int eventType, int x, int y) {
		boolean handled = super.onPointerEvent(eventType, x, y);

		if (handled) {
			return handled;
		}

		// Event types 1, 2 and 3 are press, drag and release, matching what ScreenCanvas passes.
		if (eventType == 1) {
			this.dragStartY = y;
			this.dragStartTime = System.currentTimeMillis();
		} else if (eventType == 2) {
			if (this.viewport.height < getSize().height) {
				// Repaints only when at least 200 ms have passed since the last drag event, which
				// limits redraws during a fast drag; the release repaints the final position.
				if (System.currentTimeMillis() - this.dragStartTime >= 200L) {
					repaint();
				}

				this.dragStartTime = System.currentTimeMillis();
				int dy = y - this.dragStartY;
				this.dragStartY = y;

				// Dragging down moves the content down but never past the viewport top: with
				// viewport posY 0, content posY -30 and dy 50, dy is clamped to 30.
				if ((dy > 0) && (getSize().posY < this.viewport.posY)) {
					if (dy > this.viewport.posY - getSize().posY) {
						dy = this.viewport.posY - getSize().posY;
					}

					Rect content = getSize();
					content.posY = (content.posY + dy);
					return true;
				}

				// Dragging up is clamped so the bottom of the content never rises above the bottom
				// of the viewport.
				if ((dy < 0)
						&& (getSize().posY + getSize().height > this.viewport.posY
								+ this.viewport.height)) {
					if (dy < this.viewport.posY + this.viewport.height - getSize().posY
							- getSize().height) {
						dy = this.viewport.posY + this.viewport.height - getSize().posY
								- getSize().height;
					}

					Rect content = getSize();
					content.posY = (content.posY + dy);
					return true;
				}
			}
		} else if (eventType == 3) {
			// Zero marks that no drag is in progress, so a release repaints only after a press has
			// recorded a position.
			if (this.dragStartY != 0) {
				repaint();
			}
			this.dragStartY = 0;
		}

		return handled;
	}

	protected final boolean refreshSelectable() {
		return true;
	}
}
