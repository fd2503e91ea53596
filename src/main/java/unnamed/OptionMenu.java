package unnamed;

public final class OptionMenu extends Panel {

    MenuButton selected;
    MenuButton lastButton;
    private static MenuButton optionButton = new MenuButton("Option", 10000);
    private static MenuButton cancelButton = new MenuButton("Cancel", 10002);
    private ScreenContainer owner;
    private PopupMenu popup;
    boolean open;
    private static Widget sharedStyle;

    public OptionMenu(final ScreenContainer owner) {
        super(0x1000000000000000L);
        optionButton.owner = this;
        this.owner = owner;

        if (sharedStyle == null)
            sharedStyle = new GradientBar(0xff0000, 0xCC0000, true);

        skin = sharedStyle;
    }

    @Override
    protected final void layoutChildren(final int width, final int height) {

        for (int i = 0, px = width; i < items.size(); ++i) {
            final Item c;
            layoutChild(c = getChild(i), width / 2, height);
            setLocation(c, px - c.getWidth2(), 0);
            px -= c.getWidth2();
        }
        if (optionButton.dirty) layoutChild(optionButton, width / 2, height);
        if (cancelButton.dirty) {
            cancelButton.flags = 0x1000000200000000L;
            layoutChild(cancelButton, width / 2, height);
            setLocation(cancelButton, width - cancelButton.getWidth2(), 0);
        }

        setPosition(width, optionButton.getHeight2());
    }

    public final boolean isFocusable() {
        return false;
    }

    protected final boolean onKey(final int type, final int argA, final int argB) {
        return super.onKey(type, argA, argB);
    }

    private void selectButton(final MenuButton item) {
        if (selected != null) replaceChild(selected, item);
        else addChild(item);

        this.selected = item;
        this.selected.flags = 0x1000000100000000L;
        this.selected.dirty = true;

        invalidate();
    }

    private void showPopup(final MenuButton item) {
        item.flags = 0x100000000L;
        if (popup == null) popup = new PopupMenu(this);
        popup.addChild(item);
    }

    final void onButtonClicked(final MenuButton button) {
        optionButton.setStyle(this.style);
        cancelButton.setStyle(this.style);

        if (button == null) return;

        if (button == optionButton)
            setOpen(true);
        else if (button != cancelButton) {
            if (this.owner.listener2 != null)
                this.owner.listener2.onClick(this.owner, button);
        }
    }

    final void addButton(final MenuButton item) {
        optionButton.setStyle(this.style);
        item.owner = this;

        if (lastButton == null) {
            invalidate();

            if (this.items.size() > 0) replaceChild(lastButton, item);
            else addChild(item);

            lastButton = item;
            this.lastButton.flags = 0x1000000200000000L;
            invalidate();
        }
        else if (this.selected == null)
            selectButton(item);

        else if (this.selected != null) {

            if (this.selected != optionButton) {
                showPopup(selected);
                selectButton(optionButton);
            }

            showPopup(item);
        }
    }

    final void setOpen(final boolean open) {
        if (open) {
            ScreenCanvas.getInstance().showDisplayable(popup);
            this.items.set(0, cancelButton);
        }
        else {
            ScreenCanvas.getInstance().removeScreen(popup);
            this.items.set(0, lastButton);
        }
        this.open = open;
    }
}
