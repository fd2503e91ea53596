/*
 * A soft-key bar holding a right and a left MenuButton. addButton puts the first button on the
 * right and the second on the left. From the third on, the left button and every later one go into
 * a PopupMenu, and the shared Option button takes the left slot. Opening shows the popup and swaps
 * the right button for the shared Cancel button; closing reverses this. Clicks on ordinary buttons
 * reach the owner's buttonListener.
 */
package unnamed;

public final class OptionMenu extends Panel {

    MenuButton leftButton;
    MenuButton rightButton;
    /**
     * Shared by every OptionMenu; the constructor points its owner at the most recently created
     * menu.
     */
    private static MenuButton optionButton = new MenuButton("Option", 10000);
    private static MenuButton cancelButton = new MenuButton("Cancel", 10002);
    private ScreenContainer owner;
    private PopupMenu popup;
    boolean open;
    /**
     * One red gradient skin created on first use and shared by all menus.
     */
    private static Widget sharedSkin;

    public OptionMenu(final ScreenContainer owner) {
        super(0x1000000000000000L);
        optionButton.owner = this;
        this.owner = owner;

        if (sharedSkin == null)
            sharedSkin = new GradientBar(0xff0000, 0xCC0000, true);

        skin = sharedSkin;
    }

    @Override
    protected final void layoutChildren(final int width, final int height) {

        // Children are placed right to left from the right edge, each given half the width.
        // Example: width 240 with children 60 and 80 wide puts the first at x 180 and the second
        // at x 100.
        for (int i = 0, px = width; i < items.size(); ++i) {
            final Item c;
            layoutChild(c = getChild(i), width / 2, height);
            setLocation(c, px - c.getWidth(), 0);
            px -= c.getWidth();
        }
        // The shared Option and Cancel buttons may not be children yet, but are sized here so they
        // can be swapped in without a new layout.
        if (optionButton.dirty) layoutChild(optionButton, width / 2, height);
        if (cancelButton.dirty) {
            cancelButton.flags = 0x1000000200000000L;
            layoutChild(cancelButton, width / 2, height);
            setLocation(cancelButton, width - cancelButton.getWidth(), 0);
        }

        // The bar is as tall as the Option button, whether or not that button is shown.
        setContentSize(width, optionButton.getHeight());
    }

    public final boolean isFocusable() {
        return false;
    }

    protected final boolean onPointerEvent(final int type, final int x, final int y) {
        return super.onPointerEvent(type, x, y);
    }

    private void setLeftButton(final MenuButton item) {
        if (leftButton != null) replaceChild(leftButton, item);
        else addChild(item);

        this.leftButton = item;
        this.leftButton.flags = 0x1000000100000000L;
        this.leftButton.dirty = true;

        invalidate();
    }

    /**
     * Moving a button into the popup resets its flags, replacing the bar flags it had.
     */
    private void addToPopup(final MenuButton item) {
        item.flags = 0x100000000L;
        if (popup == null) popup = new PopupMenu(this);
        popup.addChild(item);
    }

    /**
     * The shared buttons take this menu's style first, because they may have been styled by
     * another menu. Cancel needs no further action here, since MenuButton.fireEvent has already
     * closed the popup.
     */
    final void onButtonClicked(final MenuButton button) {
        optionButton.setStyle(this.style);
        cancelButton.setStyle(this.style);

        if (button == null) return;

        if (button == optionButton)
            setOpen(true);
        else if (button != cancelButton) {
            if (this.owner.buttonListener != null)
                this.owner.buttonListener.onClick(this.owner, button);
        }
    }

    /**
     * Example: adding A, B, C gives A right and B left; C moves B into the popup, puts Option on
     * the left and adds C to the popup. A fourth button D only joins the popup, since Option
     * already holds the left slot.
     */
    final void addButton(final MenuButton item) {
        optionButton.setStyle(this.style);
        item.owner = this;

        if (rightButton == null) {
            invalidate();

            if (this.items.size() > 0) replaceChild(rightButton, item);
            else addChild(item);

            rightButton = item;
            this.rightButton.flags = 0x1000000200000000L;
            invalidate();
        }
        else if (this.leftButton == null)
            setLeftButton(item);

        else if (this.leftButton != null) {

            if (this.leftButton != optionButton) {
                addToPopup(leftButton);
                setLeftButton(optionButton);
            }

            addToPopup(item);
        }
    }

    /**
     * Slot 0 holds the right button, so opening replaces it with Cancel and closing puts the right
     * button back.
     */
    final void setOpen(final boolean open) {
        if (open) {
            ScreenCanvas.getInstance().showDisplayable(popup);
            this.items.set(0, cancelButton);
        }
        else {
            ScreenCanvas.getInstance().removeScreen(popup);
            this.items.set(0, rightButton);
        }
        this.open = open;
    }
}
