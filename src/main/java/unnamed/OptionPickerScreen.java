package unnamed;

import java.util.Enumeration;

public final class OptionPickerScreen extends TextPanel implements ItemListener, ButtonListener {
    private String field;
    private SelectionItem profile;
    private int selected;
    private ProfileData data;

    public OptionPickerScreen(final String s, final String field, final SelectionItem profile, final ProfileData data, final int selected) {
        super(s);
        this.field = field;
        this.profile = profile;
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        this.data = data;
        this.selected = selected;
        final OptionPickerScreen optionPickerScreen = this;
        try {
            final DataMap map;
            final Enumeration keys = (map = AppUtils.options.getDataMap(optionPickerScreen.field)).keys();
            while (keys.hasMoreElements()) {
                final String value;
                final String string = map.getString(value = (String)keys.nextElement());
                final CheckLabelItem checkLabelItem = new CheckLabelItem(string, Integer.parseInt(value) == optionPickerScreen.selected);
                checkLabelItem.setTag(value);
                checkLabelItem.setMargin(2, 6, 2, 10);
                checkLabelItem.setListener((ItemListener)optionPickerScreen);
                optionPickerScreen.addChild((Item)checkLabelItem);
            }
        }
        catch (DataException ex) {}
    }

    public final void changed(final Item item) {
        final CheckLabelItem checkLabelItem = (CheckLabelItem)item;
        this.profile.setLabel(checkLabelItem.getText());
        this.profile.setSelectedIndex(Integer.parseInt(checkLabelItem.getTag().toString()));
        final int parseInt = Integer.parseInt(checkLabelItem.getTag().toString());
        final OptionPickerScreen optionPickerScreen = this;
        if ("loc".equals(optionPickerScreen.field)) {
            optionPickerScreen.data.setLocation(parseInt);
        }
        else if ("religion".equals(optionPickerScreen.field)) {
            optionPickerScreen.data.setReligion(parseInt);
        }
        else if ("job".equals(optionPickerScreen.field)) {
            optionPickerScreen.data.setJob(parseInt);
        }
        else if ("hobby".equals(optionPickerScreen.field)) {
            optionPickerScreen.data.setHobby(parseInt);
        }
        else if ("reason".equals(optionPickerScreen.field)) {
            optionPickerScreen.data.setReason(parseInt);
        }
        else if ("look".equals(optionPickerScreen.field)) {
            optionPickerScreen.data.setLookingFor(parseInt);
        }
        else {
            optionPickerScreen.data.setInterest(parseInt);
        }
        ScreenCanvas.getInstance().removeScreen((Page)this);
    }

    public final void onClick(final Panel panel, final MenuButton menuButton) {
        if (menuButton.getActionCode() == 2) {
            ScreenCanvas.getInstance().removeScreen((Page)this);
        }
    }
}
