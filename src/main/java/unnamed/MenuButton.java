/*
 * A focusable label button used in menu bars and popup menus. On layout it turns its label into
 * one encoded row with the style, cuts the row to the available width and measures it. A click
 * goes through fireEvent to its OptionMenu owner, which closes any open popup and passes the click
 * on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuButton extends Item {

    private int actionCode;
    private int[][] labelRows;
    private String label;
    private int[] labelSizes;
    /**
     * Set by OptionMenu.addButton and its constructor; null means a click goes nowhere.
     */
    OptionMenu owner;
    private int textColor = AppUtils.labelColor;

    public MenuButton(final String label, final int actionCode) {
        this.label = label;
        setMargin(6, 6, 6, 6);
        this.actionCode = actionCode;
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * The focus highlight spans the parent's width, so a focused row fills the whole menu, while
     * the pressed highlight only covers this button's own width.
     */
    public final void paint(final Graphics g, final int x, final int y) {
        if (this.focused) {
            g.setColor(AppUtils.highlightColor);
            g.fillRoundRect(x + 2, y + 2, this.parent.getWidth() - 4, getHeight() - 4, 9, 9);
        }

        if (isPressed()) {
            g.setColor(AppUtils.highlightColor);
            g.fillRoundRect(x + 2, y + 2, getWidth() - 4, getHeight() - 4, 9, 9);
        }
    }

    /**
     * Closes the owner's popup before notifying it, so the listener sees the popup already gone;
     * returns true even without an owner, so the event counts as handled.
     */
    protected final boolean fireEvent() {
        if (owner != null) {
            if (owner.open)
                owner.setOpen(false);

            owner.onButtonClicked(this);
        }

        return true;
    }

    protected final boolean onPointerEvent(final int type, final int x, final int y) {
        return super.onPointerEvent(type, x, y);
    }

    /**
     * The width passed in is the space left after padding and margin. With flag
     * 0x1000000000000000L set the content takes all of it; otherwise it is only as wide as the
     * truncated label.
     */
    protected final void layout(final int width, final int height) {
        labelRows = new int[1][];
        labelRows[0] = style.encode(label);
        labelRows[0] = style.truncate(width, labelRows[0], 0, true);
        labelSizes = new int[]{style.measure(labelRows[0])};
        final int w = hasFlag(0x1000000000000000L)
                ? width
                : labelSizes[0];
        setContentSize(w, style.getHeight());
    }

    protected final void paintContent(final Graphics g, final int x, final int y) {
        // The flag 0x200000000L picks alignment 2 instead of 0 inside the content width.
        style.drawAligned(g, labelRows, x, y, textColor,
                hasFlag(0x200000000L) ? 2 : 0,
                labelSizes, getContentWidth());
    }

    /**
     * The code is narrowed to a short; the built-in codes 10000 and 10002 fit.
     */
    public final short getActionCode() {
        return (short) actionCode;
    }
}
