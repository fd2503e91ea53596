/*
 * A pick-one list for a search form field. Each option stored under the field's name in the shared
 * options data becomes a check item, and the first one enumerated starts checked. Choosing an
 * item, or pressing Back, copies that item's label and numeric tag into the caller's selection
 * item, stores the id through the matching search draft setter, and closes the screen. If the
 * options can't be read, the list holds only the title.
 */
package unnamed;

import java.util.Enumeration;

public final class OptionListScreen extends TextPanel implements ItemListener, ButtonListener {
    private String field;
    private SelectionItem selectionItem;
    private int selectedIndex;
    private SearchCriteria draft;

    public OptionListScreen(final String title, final String field, final SelectionItem selectionItem, final SearchCriteria draft) {
        super(title);
        this.field = field;
        this.selectionItem = selectionItem;
        try {
            final DataMap map;
            // Keys are option ids and values their labels. n counts the items added, so only the
            // first key enumerated starts checked.
            final Enumeration keys = (map = AppUtils.options.getDataMap(this.field)).keys();
            int n = 0;
            while (keys.hasMoreElements()) {
                final String value;
                final String label = map.getString(value = (String)keys.nextElement());
                final CheckTextItem checkTextItem = new CheckTextItem(label, n == 0);
                checkTextItem.setTag(value);
                checkTextItem.setMargin(2, 6, 2, 10);
                checkTextItem.setListener(this);
                this.addChild(checkTextItem);
                n = n + 1;
            }
        }
        catch (DataException ex) {}
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        this.draft = draft;
        this.selectedIndex = 0;
    }

    public final void changed(final Item item) {
        final CheckTextItem checkTextItem = (CheckTextItem)item;
        this.selectionItem.setLabel(checkTextItem.getText());
        // Tags must be decimal numbers, or parseInt throws NumberFormatException. Example: tag "3"
        // sets selected index 3 and passes 3 to applySelection.
        this.selectionItem.setSelectedIndex(Integer.parseInt(checkTextItem.getTag().toString()));
        this.applySelection(Integer.parseInt(checkTextItem.getTag().toString()));
        ScreenCanvas.getInstance().removeScreen(this);
    }

    public final void onClick(final Panel panel, final MenuButton menuButton) {
        if (menuButton.getActionCode() == 2) {
            // going back keeps the currently focused option
            final CheckTextItem checkTextItem = (CheckTextItem)this.getContent().getFocused();
            this.selectionItem.setLabel(checkTextItem.getText());
            this.selectionItem.setSelectedIndex(Integer.parseInt(checkTextItem.getTag().toString()));
            this.applySelection(Integer.parseInt(checkTextItem.getTag().toString()));
            ScreenCanvas.getInstance().removeScreen(this);
        }
    }

    /**
     * Picks one draft setter from the field name, so field "job" with id 3 calls setJob(3). Any
     * name not listed falls through to setInterest.
     */
    private void applySelection(final int optionId) {
        if ("loc".equals(this.field)) {
            this.draft.setLocation(optionId);
        }
        else if ("religion".equals(this.field)) {
            this.draft.setReligion(optionId);
        }
        else if ("job".equals(this.field)) {
            this.draft.setJob(optionId);
        }
        else if ("hobby".equals(this.field)) {
            this.draft.setHobby(optionId);
        }
        else if ("reason".equals(this.field)) {
            this.draft.setReason(optionId);
        }
        else if ("look".equals(this.field)) {
            this.draft.setLookingFor(optionId);
        }
        else {
            this.draft.setInterest(optionId);
        }
    }
}
