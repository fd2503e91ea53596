/*
 * A pick-one list for a profile field. It lists the field's options as check items, with the one
 * whose id equals the current value shown checked. A choice updates the caller's selection item
 * and the profile data, then closes the screen.
 */
package unnamed;

import java.util.Enumeration;

public final class OptionPickerScreen extends TextPanel implements ItemListener, ButtonListener {
    private String field;
    private SelectionItem selectionItem;
    private int selected;
    private ProfileData data;

    public OptionPickerScreen(final String title, final String field, final SelectionItem selectionItem, final ProfileData data, final int selected) {
        super(title);
        this.field = field;
        this.selectionItem = selectionItem;
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        this.data = data;
        this.selected = selected;
        try {
            final DataMap map;
            final Enumeration keys = (map = AppUtils.options.getDataMap(this.field)).keys();
            while (keys.hasMoreElements()) {
                final String value;
                final String label = map.getString(value = (String)keys.nextElement());
                // Example: selected 3 checks only the option keyed "3", and if no key matches,
                // none starts checked. A non-numeric key throws NumberFormatException out of the
                // constructor.
                final CheckLabelItem checkLabelItem = new CheckLabelItem(label, Integer.parseInt(value) == this.selected);
                checkLabelItem.setTag(value);
                checkLabelItem.setMargin(2, 6, 2, 10);
                checkLabelItem.setListener(this);
                this.addChild(checkLabelItem);
            }
        }
        catch (DataException ex) {}
    }

    public final void changed(final Item item) {
        final CheckLabelItem checkLabelItem = (CheckLabelItem)item;
        this.selectionItem.setLabel(checkLabelItem.getText());
        this.selectionItem.setSelectedIndex(Integer.parseInt(checkLabelItem.getTag().toString()));
        final int optionId = Integer.parseInt(checkLabelItem.getTag().toString());
        // The same field-to-setter mapping as the search list, but into the profile data; unknown
        // names go to setInterest.
        if ("loc".equals(this.field)) {
            this.data.setLocation(optionId);
        }
        else if ("religion".equals(this.field)) {
            this.data.setReligion(optionId);
        }
        else if ("job".equals(this.field)) {
            this.data.setJob(optionId);
        }
        else if ("hobby".equals(this.field)) {
            this.data.setHobby(optionId);
        }
        else if ("reason".equals(this.field)) {
            this.data.setReason(optionId);
        }
        else if ("look".equals(this.field)) {
            this.data.setLookingFor(optionId);
        }
        else {
            this.data.setInterest(optionId);
        }
        ScreenCanvas.getInstance().removeScreen(this);
    }

    public final void onClick(final Panel panel, final MenuButton menuButton) {
        if (menuButton.getActionCode() == 2) {
            // Back leaves the selection item and the profile data as they were.
            ScreenCanvas.getInstance().removeScreen(this);
        }
    }
}
