package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends Page {

    private OptionMenu owner;
    private int titleX, titleY;

    public PopupMenu(final OptionMenu owner) {
        this.owner = owner;
        setMargin(6, 6, 6, 6);
    }

    public final void layout(final int width0, final int height0) {

        final int w = width0 * 4 / 5;
        final int h = height0 * 3 / 4;

        super.layout(w, h);

        final int height = Math.min(h, getSize().height);

        getSize().posX = 6;
        getSize().posY = ScreenCanvas.screenHeight - height - owner.getHeight() - 8;

        viewport.posX = getSize().posX;
        viewport.posY = getSize().posY;
        viewport.width = getSize().width;
        viewport.height = height;

        titleX = getSize().posX + 8;
        titleY = getSize().posY + viewport.height;
        this.clipRect = new Rect(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        g.setColor(0x444444);
        g.fillRoundRect(viewport.posX, viewport.posY, viewport.width, viewport.height, 16, 16);

        g.setColor(0x333333);
        g.fillRoundRect(viewport.posX + 2, viewport.posY + 2, viewport.width - 4, viewport.height - 4, 16, 16);

        g.setColor(0x444444);
        g.fillArc(titleX, titleY - 14, 24, 24, 180, 180);

        g.setColor(0x555555);
        g.fillArc(titleX - 1, titleY + 8, 8, 8, 0, 360);
    }

    protected final boolean onPress(final int arg, final int key) {
        if (arg < 0 && !super.onPress(arg, key) &&
                (key != 1 && key != 6))
            owner.setOpen(false);
        else if (arg == ScreenCanvas.softLeftKey ||
                arg == ScreenCanvas.softRightKey)
            owner.setOpen(false);
        else return true;

        return true;
    }

    protected final boolean onKey(final int type, final int argA, final int argB) {
        final boolean result = super.onKey(type, argA, argB);

        if (type == 3 &&
                !viewport.contains(argA, argB))
            this.owner.setOpen(false);

        return result;
    }

    protected final boolean onCommand(final int command) {
        super.onCommand(command);
        return true;
    }
}
