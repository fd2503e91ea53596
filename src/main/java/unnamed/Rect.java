/*
 * A mutable rectangle with position and size in pixels, used for item bounds, viewports and clip
 * regions. Its tests count edges as inside: a point on the far edge is contained, and rectangles
 * that only touch overlap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rect {
    public int posX, posY, width, height;

    public Rect() {
    }

    public Rect(final int x, final int y, final int width, final int height) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
    }

    public final String toString() {
        return "x= " + this.posX + " y= " + this.posY + " w=" + this.width + " h=" + this.height;
    }

    /**
     * Example: (0,0,10,10) contains (10,10), since the far edges are compared with >=.
     */
    public final boolean contains(final int x, final int y) {
        return (this.posX <= x && this.posY <= y &&
                this.posX + this.width >= x && this.posY + this.height >= y);
    }

    public final boolean overlaps(final int x, final int y, final int w, final int h) {
        return Rect.rectsOverlap(this.posX, this.posY, this.width, this.height, x, y, w, h);
    }

    /**
     * Checks each axis separately for one start lying inside the other span, edges included.
     * Example: a at x 0 wide 10 and b at x 10 wide 5 overlap, since ax <= bx and 0 + 10 >= 10.
     */
    public static boolean rectsOverlap(final int ax, final int ay, final int aw, final int ah,
                                       final int bx, final int by, final int bw, final int bh) {
        boolean overlaps = true;
        overlaps &= (bx <= ax && bw + bx >= ax) |
                (ax <= bx && aw + ax >= bx);

        overlaps &= (by <= ay && bh + by >= ay) |
                (ay <= by && ah + ay >= by);
        return overlaps;
    }

    /**
     * Intersects with the current clip rather than replacing it, so callers must save and restore
     * the clip themselves.
     */
    public final void clipTo(final Graphics g) {
        g.clipRect(this.posX, this.posY, this.width, this.height);
    }
}
