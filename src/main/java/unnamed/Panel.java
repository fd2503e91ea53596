/*
 * Holds an ordered list of child Items and routes layout, painting, key and pointer input and
 * focus among them. Subclasses place children in layoutChildren, usually through layoutChild and
 * setLocation. layout then sizes the viewport, the visible window in screen coordinates that
 * clipping, scrolling and focus checks use. focusNext and focusPrevious scroll by moving the
 * panel's own position before they move focusedChild. Pointer input goes to the child under the
 * point, and the child that took the press is kept in active until release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Panel extends Item {

    ObjectList items = new ObjectList();
    Item focusedChild;
    /**
     * The visible window in screen coordinates; setLocation moves it with the panel, and layout
     * sets its size.
     */
    public Rect viewport = new Rect();
    /**
     * Set when a focusable child is added, inserted or swapped in, and read by isFocusable.
     */
    private boolean selectable;
    /**
     * The child that received the current pointer press; it gets the release (type 3) even if the
     * pointer leaves it.
     */
    private Item active;
    /**
     * When set, this clip is used instead of the viewport during painting.
     */
    Rect clipRect = null;
    /**
     * The most a single focus step scrolls the panel, in pixels.
     */
    int scrollStep = 50;

    public Panel() {
        this(0);
    }

    public Panel(final long flags) {
        super.flags = flags;
    }

    /**
     * Returns the new child's index, which is the last position.
     */
    public int addChild(final Item item) {
        if (item.isFocusable()) selectable = true;
        item.parent = this;
        this.items.add(item);
        invalidate();
        return this.items.size() - 1;
    }

    /**
     * A child that held focus or a press is forgotten, so later input never reaches a removed
     * item.
     */
    public boolean removeChild(final Item item) {
        final boolean result = this.items.remove(item);
        if (result) refreshSelectable();
        if (item == this.focusedChild) this.focusedChild = null;
        if (item == this.active) this.active = null;
        invalidate();
        return result;
    }

    public void clearChildren() {
        this.focusedChild = null;
        this.items.clear();
        invalidate();
        this.active = null;
    }

    public void insertChild(final int index, final Item item) {
        if (item.isFocusable()) selectable = true;
        item.parent = this;
        this.items.insertAt(index, item);
        invalidate();
    }

    public final int childCount() {
        return this.items.size();
    }

    public final Item getChild(final int index) {
        return (index >= 0 && index < this.items.size())
                ? (Item) this.items.get(index)
                : null;
    }

    public void replaceChild(final Item oldItem, final Item newItem) {
        final int index;
        if ((index = this.items.indexOf(oldItem)) != -1) {
            if (newItem.isFocusable()) selectable = true;
            this.items.remove(oldItem);
            newItem.parent = this;
            this.items.insertAt(index, newItem);
            invalidate();
        }
    }

    protected boolean onCommand(final int command) {
        return false;
    }

    /**
     * The focused child gets the key first. Otherwise the MIDP game actions below FIRE, the
     * directions and 0, go to onCommand, and FIRE activates the focused child.
     */
    protected boolean onPress(final int keyCode, final int gameAction) {
        if (this.focusedChild != null && this.focusedChild.onPress(keyCode, gameAction)) return true;
        else {
            if (gameAction < Canvas.FIRE) return onCommand(gameAction);

            else if (gameAction == Canvas.FIRE && this.focusedChild != null)
                return this.focusedChild.fireEvent();

            return false;
        }
    }

    /**
     * Like onPress but without the FIRE case, so a pointer-driven key never fires the focused
     * child.
     */
    protected final boolean onPointer(final int keyCode, final int gameAction) {
        if (this.focusedChild != null && this.focusedChild.onPointer(keyCode, gameAction)) return true;
        else {
            if (gameAction < Canvas.FIRE) return onCommand(gameAction);

            return false;
        }
    }

    protected boolean onPointerEvent(final int type, final int x, final int y) {
        // type 1 starts a press on a child, type 3 ends it
        if (type != 1 && this.active == null) return false;
        else {
            // A point outside the visible window ends any press in progress and is not handled.
            if (!viewport.contains(x, y)) {
                if (this.active != null) {
                    this.active.onPointerEvent(3, x, y);
                    this.active = null;
                }
                return false;
            }

            boolean result = false;

            // The point is made relative to the panel, since children's positions are stored that
            // way.
            final int lx = x - getSize().posX;
            final int ly = y - getSize().posY;

            for (int i = 0; i < this.items.size(); ++i) {
                final Item child;
                if ((child = (Item) this.items.get(i)).getSize().contains(lx, ly)) {
                    // A move onto a child other than the pressed one ends the press on the pressed
                    // child and stops the search.
                    if (child != this.active && type == 2) {
                        result = this.active.onPointerEvent(3, lx, ly);
                        this.active = null;
                        break;
                    }
                    else if (type == 3) {
                        // A release over a child fires it, whether or not it was the child
                        // pressed.
                        result = child.fireEvent();
                    }

                    result |= child.onPointerEvent(type, lx, ly);
                    if (type == 3 && child == this.active) this.active = null; // released here, not again below

                    // A press makes this child active and, if focusable, moves focus to it and
                    // asks the parent to repaint.
                    if (type == 1) {
                        this.active = child;

                        if (child.isFocusable()) {
                            if (this.focusedChild != null) this.focusedChild.setFocused(false);
                            child.setFocused(true);
                            this.focusedChild = child;
                            if (this.parent != null) this.parent.repaint();
                        }
                    }

                    if (result) break;
                }
            }

            // A release that ends over a different child, or over none, still reaches the pressed
            // child so it can clear its pressed state.
            if (type == 3) {
                if (this.active != null) {
                    this.active.onPointerEvent(3, lx, ly);
                }

                this.active = null;
            }

            return result;
        }
    }

    /**
     * Clean items are skipped. The item is laid out in the given box less its padding and margin,
     * indices 1 and 3 horizontal and 0 and 2 vertical. Example: width 100 with 6 on each side for
     * both gives 100 - 24 = 76.
     */
    protected static void layoutChild(final Item item, final int width, final int height) {
        if (item == null || !item.dirty) return;

        final int w = width - item.padding[1] - item.padding[3] - item.margin[1] - item.margin[3];
        final int h = height - item.padding[0] - item.padding[2] - item.margin[0] - item.margin[2];

        item.layout(w, h);
        item.dirty = false;
    }

    /**
     * A Panel's viewport moves with it, so its clipping and scroll checks follow the new position.
     */
    protected static void setLocation(final Item item, final int x, final int y) {
        if (item == null) return;
        item.getSize().posX = x;
        item.getSize().posY = y;
        if (item instanceof Panel) {
            ((Panel) item).viewport.posX = x;
            ((Panel) item).viewport.posY = y;
        }
    }

    protected abstract void layoutChildren(int width, int height);

    @Override
    protected final void paintContent(final Graphics g, final int x, final int y) {
        // The caller's clip is saved so it can be put back after the children narrow it.
        final int pClipX = g.getClipX();
        final int pClipY = g.getClipY();
        final int pClipW = g.getClipWidth();
        final int pClipH = g.getClipHeight();

        if (clipRect != null) clipRect.clipTo(g);
        else if (viewport.width != getSize().width ||
                viewport.height != getSize().height)
            viewport.clipTo(g);

        paint(g, x, y);

        //calculate content area
        int cx = x + margin[1];
        int cy = y + margin[0];

        for (int i = 0; i < this.items.size(); ++i) {
            final Item child = (Item) this.items.get(i);
            int px = cx + child.getSize().posX;
            int py = cy + child.getSize().posY;
            // Children entirely off screen are skipped; a child touching a screen edge still
            // counts as overlapping.
            if (Rect.rectsOverlap(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight, px, py, child.getSize().width, child.getSize().height)) {
                // A Panel child paints its own background inside its paintContent, so paint is
                // called here only for other items.
                if (!(child instanceof Panel)) child.paint(g, px, py);
                child.paintContent(g, px + child.margin[1], py + child.margin[0]);
            }
        }

        g.setClip(pClipX, pClipY, pClipW, pClipH);
    }

    /**
     * When the offered size exceeds the content and the matching flag (0x1000000000000000L for
     * width, 0x2000000000000000L for height) is not set, the viewport shrinks to the content.
     * Otherwise it takes the offered size. If nothing has focus yet but a child can take it, the
     * first focusable child is chosen.
     */
    protected void layout(final int width, final int height) {
        layoutChildren(width, height);

        if (width > getSize().width && !hasFlag(0x1000000000000000L))
            viewport.width = getSize().width;
        else viewport.width = width;
        if (height > getSize().height && !hasFlag(0x2000000000000000L))
            viewport.height = getSize().height;
        else viewport.height = height;

        if (this.focusedChild == null && refreshSelectable()) focusNext();

        this.dirty = false;
    }

    /**
     * Items that are not children are ignored. The new child takes the panel's own focused state,
     * so inside an unfocused panel it is marked unfocused.
     */
    public final void setFocus(final Item item) {
        if (this.items.indexOf(item) == -1) return;
        if (this.parent != null) this.parent.repaint();
        if (this.focusedChild != null) this.focusedChild.setFocused(false);

        this.focusedChild = item;

        if (item == null) return;

        item.setFocused(this.focused);
    }

    protected final boolean scrollToChild(final Item child, final int dir) {
        if (child == null) return false;

        final int tx = getSize().posX;
        final int ty = getSize().posY;
        // The child's box, widened by its padding, is compared with the viewport in screen
        // coordinates; nothing moves if the box already fits.
        final int sx = child.getSize().posX - child.padding[1];
        final int sy = child.getSize().posY - child.padding[0];
        final int sw = child.getWidth() + child.padding[1] + child.padding[3];
        final int sh = child.getHeight() + child.padding[0] + child.padding[2];

        if (viewport.posX <= tx + sx && viewport.posY <= ty + sy &&
                viewport.posX + viewport.width >= tx + sx + sw &&
                viewport.posY + viewport.height >= ty + sy + sh)
            return false;

        int dx = 0, dy = 0;

        // shift the panel towards the child by at most |dir|
        if (dir < 0) {
            if (ty + sy + sh > viewport.posY + viewport.height)
                dy += 0 - (ty + sy + sh - (viewport.posY + viewport.height));

            if (tx + sx + sw > viewport.posX + viewport.width)
                dx += 0 - (tx + sx + sw - (viewport.posX + viewport.width));

            // Example: a child 80 pixels below the bottom with dir -50 gives max(-80, -50) = -50,
            // so it takes two steps to reach it; an overflow of 20 moves exactly 20. An axis
            // without overflow keeps 0.
            getSize().posX += Math.max(dx, dir);
            getSize().posY += Math.max(dy, dir);
        }
        else if (dir > 0) {
            if (ty + sy < viewport.posY)
                dy += 0 + ((viewport.posY) - (sy + ty));

            if (tx + sx < viewport.posX)
                dx += 0 + ((viewport.posX) - (sx + tx));

            // Example: a child 30 above the top with dir 50 gives min(30, 50) = 30.
            getSize().posX += Math.min(dx, dir);
            getSize().posY += Math.min(dy, dir);
        }

        return true;
    }

    /**
     * Returns true when it scrolled or found a next child, and false when nothing lies below, so
     * the caller can move on.
     */
    protected final boolean focusNext() {
        if (this.items.size() == 0) return false;

        if (this.focusedChild != null) {
            // A focused child still running below the bottom is scrolled one step first and keeps
            // focus, so a tall child is shown completely before focus leaves it.
            if (this.focusedChild.getSize().posY + getSize().posY + this.focusedChild.getHeight() > viewport.height + viewport.posY) {
                scrollToChild(this.focusedChild, -this.scrollStep);
                return true;
            }
        }

        Item focus = null;

        // With nothing focused, indexOf gives -1 and the search starts at the first child.
        for (int i = this.items.indexOf(this.focusedChild) + 1; i < this.items.size(); ++i) {
            Item child;
            if ((child = (Item) this.items.get(i)).isFocusable()) {
                // A focusable Panel gets focus at once, without scrolling.
                if (child instanceof Panel) {
                    setFocus(child);
                    return true;
                }
                else {
                    focus = child;
                    break;
                }
            }
        }

        if (focus != null) {
            scrollToChild(focus, -this.scrollStep);

            final int fx = focus.getSize().posX + getSize().posX;
            final int fy = focus.getSize().posY + getSize().posY;
            // Focus moves only once the child is at least partly visible. Otherwise the step was
            // just a scroll, and the next call scrolls further.
            if (viewport.overlaps(fx, fy, focus.getSize().width, focus.getSize().height)) {
                setFocus(focus);
            }
            return true;
        }

        return false;
    }

    /**
     * Mirrors focusNext upward. A focused child whose top is above the viewport is scrolled down
     * one step first.
     */
    protected final boolean focusPrevious() {
        if (this.items.size() == 0) return false;

        if (this.focusedChild != null) {
            if (this.focusedChild.getSize().posY + getSize().posY < viewport.posY) {
                scrollToChild(this.focusedChild, this.scrollStep);
                return true;
            }
        }

        Item focus = null;

        // With nothing focused, indexOf gives -1, the loop starts at -2 and does not run, so the
        // method returns false.
        for (int i = this.items.indexOf(this.focusedChild); --i >= 0; ) {
            Item child;
            if ((child = (Item) this.items.get(i)).isFocusable()) {
                if (child instanceof Panel) {
                    setFocus(child);
                    return true;
                }
                else {
                    focus = child;
                    break;
                }
            }
        }

        if (focus != null) {
            scrollToChild(focus, this.scrollStep);
            final int fx = focus.getSize().posX + getSize().posX;
            final int fy = focus.getSize().posY + getSize().posY;
            if (viewport.overlaps(fx, fy, focus.getSize().width, focus.getSize().height)) {
                setFocus(focus);
            }
            return true;
        }

        return false;
    }

    protected final boolean fireEvent() {
        return false;
    }

    /**
     * A focusable panel with nothing focused picks its first focusable child, so gaining focus
     * always shows a focused item when one exists.
     */
    protected void setFocused(final boolean focused) {
        if (isFocusable()) {
            if (this.focusedChild == null)
                for (int i = 0; i < this.items.size(); ++i) {
                    final Item child;
                    if ((child = (Item) this.items.get(i)).isFocusable()) {
                        this.focusedChild = child;
                        break;
                    }
                }
        }
        if (this.focusedChild != null) this.focusedChild.setFocused(focused);
        this.focused = focused;
    }

    /**
     * Panels do not repaint themselves but pass the request up until an override, such as
     * Page.repaint, records it.
     */
    public void repaint() {
        if (this.parent != null) {
            parent.repaint();
        }
    }

    public boolean isFocusable() {
        return selectable;
    }

    /**
     * Returns true as soon as a focusable child is found, and false for an empty list.
     */
    protected boolean refreshSelectable() {
        if (this.items.size() == 0) return false;

        for (int i = 0; i < this.items.size(); ++i) {
            if (((Item) this.items.get(i)).isFocusable()) {
                selectable = true;
                return true;
            }
        }
        return false;
    }

    public final Item getFocused() {
        return this.focusedChild;
    }
}
