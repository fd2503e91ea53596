/*
 * A popup list of MenuButtons that an OptionMenu opens above its bar. layout sizes it like a
 * dialog but anchors it at the left edge just above the bar, with a tail below its bottom-left
 * corner pointing at the bar. Keys and pointer presses that fall outside its buttons close it
 * through the owner's setOpen, so the owner's open flag and the shown popup stay in step.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends Page {

    private OptionMenu owner;
    private int tailX, tailY;

    public PopupMenu(final OptionMenu owner) {
        this.owner = owner;
        setMargin(6, 6, 6, 6);
    }

    public final void layout(final int width0, final int height0) {

        final int w = width0 * 4 / 5;
        final int h = height0 * 3 / 4;

        // Example: with a 320 screen height, a visible height of 200 and a 30-pixel bar, posY =
        // 320 - 200 - 30 - 8 = 82.
        super.layout(w, h);

        final int height = Math.min(h, getSize().height);

        getSize().posX = 6;
        getSize().posY = ScreenCanvas.screenHeight - height - owner.getHeight() - 8;

        viewport.posX = getSize().posX;
        viewport.posY = getSize().posY;
        viewport.width = getSize().width;
        viewport.height = height;

        tailX = getSize().posX + 8;
        tailY = getSize().posY + viewport.height;
        // A full-screen clip replaces the viewport clip so the tail, drawn below the viewport, is
        // not cut off.
        this.clipRect = new Rect(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);
    }

    /**
     * Draws at viewport coordinates and ignores x and y: a two-tone rounded box, a half disc
     * forming the tail and a small dot under it.
     */
    public final void paint(final Graphics g, final int x, final int y) {
        g.setColor(0x444444);
        g.fillRoundRect(viewport.posX, viewport.posY, viewport.width, viewport.height, 16, 16);

        g.setColor(0x333333);
        g.fillRoundRect(viewport.posX + 2, viewport.posY + 2, viewport.width - 4, viewport.height - 4, 16, 16);

        g.setColor(0x444444);
        g.fillArc(tailX, tailY - 14, 24, 24, 180, 180);

        g.setColor(0x555555);
        g.fillArc(tailX - 1, tailY + 8, 8, 8, 0, 360);
    }

    protected final boolean onPress(final int keyCode, final int gameAction) {
        // Because of the short-circuit, super.onPress runs only for negative key codes. If no
        // child takes such a key and it is not UP or DOWN, the popup closes. Soft keys also close
        // it. Every key returns true, so none passes to the page below.
        if (keyCode < 0 && !super.onPress(keyCode, gameAction) &&
                (gameAction != Canvas.UP && gameAction != Canvas.DOWN))
            owner.setOpen(false);
        else if (keyCode == ScreenCanvas.softLeftKey ||
                keyCode == ScreenCanvas.softRightKey)
            owner.setOpen(false);
        else return true;

        return true;
    }

    protected final boolean onPointerEvent(final int type, final int x, final int y) {
        final boolean result = super.onPointerEvent(type, x, y);

        // A release outside the popup closes it, after the children have had the event.
        if (type == 3 &&
                !viewport.contains(x, y))
            this.owner.setOpen(false);

        return result;
    }

    /**
     * Returns true so that unused directions never leave the popup.
     */
    protected final boolean onCommand(final int command) {
        super.onCommand(command);
        return true;
    }
}
