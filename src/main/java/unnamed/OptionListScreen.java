package unnamed;

import java.util.Enumeration;

public final class OptionListScreen extends TextPanel implements ItemListener, ButtonListener {
    private String field;
    private SelectionItem profile;
    private int selectedIndex;
    private SearchCriteria draft;

    public OptionListScreen(final String s, final String field, final SelectionItem profile, final SearchCriteria draft) {
        super(s);
        this.field = field;
        this.profile = profile;
        final OptionListScreen optionListScreen = this;
        try {
            final DataMap map;
            final Enumeration keys = (map = AppUtils.options.getDataMap(optionListScreen.field)).keys();
            int n = 0;
            while (keys.hasMoreElements()) {
                final String value;
                final String string = map.getString(value = (String)keys.nextElement());
                final int n2 = n;
                final CheckTextItem checkTextItem = new CheckTextItem(string, n2 == 0);
                checkTextItem.setTag(value);
                checkTextItem.setMargin(2, 6, 2, 10);
                checkTextItem.setListener((ItemListener)optionListScreen);
                optionListScreen.addChild((Item)checkTextItem);
                n = n2 + 1;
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
        this.profile.setLabel(checkTextItem.getText());
        this.profile.setSelectedIndex(Integer.parseInt(checkTextItem.getTag().toString()));
        this.applySelection(Integer.parseInt(checkTextItem.getTag().toString()));
        ScreenCanvas.getInstance().removeScreen((Page)this);
    }

    public final void onClick(final Panel panel, final MenuButton menuButton) {
        if (menuButton.getActionCode() == 2) {
            // going back keeps the currently focused option
            final CheckTextItem checkTextItem = (CheckTextItem)this.getContent().getFocused();
            this.profile.setLabel(checkTextItem.getText());
            this.profile.setSelectedIndex(Integer.parseInt(checkTextItem.getTag().toString()));
            this.applySelection(Integer.parseInt(checkTextItem.getTag().toString()));
            ScreenCanvas.getInstance().removeScreen((Page)this);
        }
    }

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
