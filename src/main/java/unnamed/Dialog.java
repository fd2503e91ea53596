/*
 * A page that lays itself out at four fifths of the given width and three quarters of the given
 * height, then centres itself on the screen. Its viewport matches its placed bounds and it paints
 * a white background. Because isModal reads a field, a modal dialog makes Page.paintComponent draw
 * the shaded backdrop before the content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Dialog extends Page {

    private boolean modal;

    public Dialog(final long flags) {
        super(0x300000000L);

        setMargin(6, 6, 6, 6);
    }

    /**
     * Example: for 240 by 320 the content is laid out in 192 by 240; if it only needs 150 in
     * height, the visible height is 150 and posY is (screenHeight - 150) / 2. Centring uses the
     * screen size, not the passed size.
     */
    public final void layout(final int width0, final int height0) {
        final int w = width0 * 4 / 5;
        final int h = height0 * 3 / 4;

        super.layout(w, h);

        // The content may be taller than the limit, so the visible height is capped at h while the
        // size rectangle keeps the full height.
        final int height = Math.min(h, getSize().height);

        getSize().posX = (ScreenCanvas.screenWidth - getSize().width) / 2;
        getSize().posY = (ScreenCanvas.screenHeight - height) / 2;

        viewport.posX = getSize().posX;
        viewport.posY = getSize().posY;
        viewport.width = getSize().width;
        viewport.height = height;
    }

    @Override
    public final void paint(final Graphics g, final int x, final int y) {
        g.setColor(0xFFffff);
        g.fillRoundRect(x, y, getWidth(), getHeight(), 0, 0);
    }

    /**
     * Overrides Page.isModal, so this value decides whether Page.paintComponent draws the
     * screen-wide shaded image first.
     */
    public final boolean isModal() {
        return modal;
    }

    public final void setModal(final boolean value) {
        modal = true;
    }
}
