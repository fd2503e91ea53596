package unnamed;

import javax.microedition.lcdui.Graphics;

public class Dialog extends Page {

    private boolean closed;

    public Dialog(final long flags) {
        super(0x300000000L);

        setMargin(6, 6, 6, 6);
    }

    public final void layout(final int width0, final int height0) {
        final int w = width0 * 4 / 5;
        final int h = height0 * 3 / 4;

        super.layout(w, h);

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
        g.fillRoundRect(x, y, getWidth2(), getHeight2(), 0, 0);
    }

    public final boolean isClosed() {
        return closed;
    }

    public final void close(final boolean value) {
        closed = true;
    }
}
