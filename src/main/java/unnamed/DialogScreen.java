/*
 * A centred pop-up page, sized to part of the area it is given, that paints a rounded box and a
 * bottom bar labelled Cancel. It closes itself when the right soft key is pressed or the right
 * half of that bar is tapped. Layout sets both the page's size record and its viewport, so both
 * cover the same area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogScreen extends Page {
    public DialogScreen(final long flags) {
        super(12884901888L);
        this.setMargin(6, 6, 6, 6);
    }

    public final void layout(final int width, final int height) {
        // Example: a 240 by 320 area gives w 192 and h 240, with integer division rounding down.
        final int w = width * 4 / 5;
        final int h = height * 3 / 4;
        super.layout(w, h);
        // Content shorter than h keeps its own height, and taller content has its visible height
        // capped at h.
        final int viewHeight = Math.min(h, this.getSize().height);
        this.getSize().posX = (ScreenCanvas.screenWidth - this.getSize().width) / 2;
        // The page is centred across the screen and placed a third of the free height down.
        // Example: screen height 320 and view height 240 give posY 26.
        this.getSize().posY = (ScreenCanvas.screenHeight - viewHeight) / 3;
        this.viewport.width = this.getSize().width;
        this.viewport.height = viewHeight;
        this.viewport.posX = this.getSize().posX;
        this.viewport.posY = this.getSize().posY;
    }

    public final void paint(final Graphics graphics, final int x, final int y) {
        graphics.setColor(14348024);
        graphics.fillRoundRect(x, y, this.getWidth(), this.getHeight(), 8, 8);
        graphics.setColor(41946);
        graphics.drawRoundRect(x, y, this.getWidth() - 2, this.getHeight(), 8, 8);
        // bottom bar with the "Cancel" soft key label
        final GradientBar gradientBar = new GradientBar(1877711, 813220, true);
        final BitmapFont font;
        gradientBar.render(graphics, 0, ScreenCanvas.screenHeight - (font = this.getStyle()).getHeight() - 12, ScreenCanvas.screenWidth, font.getHeight() + 12);
        font.drawIndices(graphics, font.encode("Cancel"), ScreenCanvas.screenWidth - font.measureText("Cancel") - 6, ScreenCanvas.screenHeight - font.getHeight() - 6, AppUtils.labelColor);
    }

    public final boolean isModal() {
        return false;
    }

    protected final boolean onPress(final int keyCode, final int gameAction) {
        if (gameAction == ScreenCanvas.softRightKey || keyCode == ScreenCanvas.softRightKey) {
            ScreenCanvas.getInstance().removeScreen(this);
            return true;
        }
        return super.onPress(keyCode, gameAction);
    }

    protected final boolean onPointerEvent(final int type, final int x, final int y) {
        if (type == 1) {
            final BitmapFont font = this.getStyle();
            // The tap must land right of the screen's middle and inside the bar, whose height is
            // the font height plus 12, matching what paint draws.
            if (x > ScreenCanvas.screenWidth / 2 && y > ScreenCanvas.screenHeight - font.getHeight() - 12) {
                ScreenCanvas.getInstance().removeScreen(this);
                return true;
            }
        }
        return super.onPointerEvent(type, x, y);
    }
}
