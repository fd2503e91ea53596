/*
 * Shows privacy and notification toggles whose states live in shared AppUtils flags and are saved
 * with AppUtils.setBoolean. Each toggle starts from its flag. changed flips the box, and the two
 * privacy toggles also send the new value through MessageBus settingRequests before updating the
 * flag. A "setting" filter stays registered while the form is open; its replies are only printed,
 * and any menu button unregisters it.
 */
package id.rentavik.hotchat;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.CheckBoxItem;
import unnamed.ColorBox;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Message;
import unnamed.MenuButton;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Panel;
import unnamed.ProgressHandler;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;
import unnamed.BitmapFont;

public final class SettingForm extends TextPanel
        implements ProgressHandler, MessageFilter, ItemListener, ButtonListener {
    private ValueFilter settingRequest;
    private CheckBoxItem birthdayToggle;
    private CheckBoxItem locationToggle;
    private CheckBoxItem soundToggle;
    private CheckBoxItem vibrateToggle;

    public SettingForm(Object context) {
        super("Setting");
        setTag(context);
        addCommand(new MenuButton("Back", 2));
        setListener((ButtonListener) this);

        settingRequest = new ValueFilter(5, "setting");
        // Registered for the whole life of the form; onClick removes it on any button.
        MessageBus.getInstance().register(this, settingRequest);

        Item item = new TextLabel("PRIVACY",
                1152921504606846976L);
        item.setStyle(BitmapFont
                .forSize(BitmapFont.mediumBoldSize));
        item.setMargin(6, 6, 3, 6);
        item.setSkin(new ColorBox(11842740));
        addChild(item);

        // Each checkbox starts from its AppUtils flag, so reopening the form shows the value last
        // set here.
        birthdayToggle = new CheckBoxItem("Show Birthday",
                AppUtils.showBirthday);
        birthdayToggle.setMargin(3, 6, 3, 10);
        birthdayToggle.setListener(this);
        addChild(birthdayToggle);

        locationToggle = new CheckBoxItem("Show Location",
                AppUtils.showLocation);
        locationToggle.setMargin(3, 6, 3, 10);
        locationToggle.setListener(this);
        addChild(locationToggle);

        item = new TextLabel("Notification",
                1152921504606846976L);
        item.setStyle(BitmapFont
                .forSize(BitmapFont.mediumBoldSize));
        item.setMargin(3, 6, 3, 10);
        item.setSkin(new ColorBox(11842740));
        addChild(item);

        soundToggle = new CheckBoxItem("Sound", AppUtils.sound);
        soundToggle.setMargin(3, 6, 3, 10);
        soundToggle.setListener(this);
        addChild(soundToggle);

        vibrateToggle = new CheckBoxItem("Vibrate",
                AppUtils.vibrate);
        vibrateToggle.setMargin(3, 6, 3, 10);
        vibrateToggle.setListener(this);
        addChild(vibrateToggle);
    }

    public void changed(Item item) {
        if ((item instanceof CheckBoxItem)) {
            CheckBoxItem checkBoxItem = (CheckBoxItem) item;
            // The box is flipped before any read, so every isChecked below sees the new state. The
            // same value goes to the flag and to the stored key.
            checkBoxItem.setChecked(!checkBoxItem.isChecked());
            if (item == birthdayToggle) {
                // Birthday and location visibility are sent over the bus as well as saved locally.
                // Sound and vibrate are only saved locally.
                MessageBus.getInstance()
                        .send(MessageBus.getInstance().settingRequests
                                .birthdaySetting(checkBoxItem.isChecked()));
                AppUtils.showBirthday = checkBoxItem.isChecked();
                AppUtils.setBoolean("birthshow", AppUtils.showBirthday);
            } else if (item == locationToggle) {
                MessageBus.getInstance()
                        .send(MessageBus.getInstance().settingRequests
                                .locationSetting(checkBoxItem.isChecked()));
                AppUtils.showLocation = checkBoxItem.isChecked();
                AppUtils.setBoolean("locshow", AppUtils.showLocation);
            } else if (item == soundToggle) {
                AppUtils.sound = checkBoxItem.isChecked();
                AppUtils.setBoolean("sound", AppUtils.sound);
            } else {
                // vibrateToggle is the only other CheckBoxItem that has this listener, so it lands
                // here.
                AppUtils.vibrate = checkBoxItem.isChecked();
                AppUtils.setBoolean("vibrate", AppUtils.vibrate);
            }
        }
    }

    public void onClick(Panel panel, MenuButton button) {
        // The filter is dropped for any button, but only action code 2, Back, leaves the form. A
        // tag of "connection" returns to MainMenuPage; any other tag rebuilds MainScreen from its
        // string.
        if (settingRequest != null) {
            MessageBus.getInstance().unregister(settingRequest);
        }
        if (button.getActionCode() == 2) {
            if ("connection".equals(getTag().toString())) {
                ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
            } else {
                ScreenCanvas.getInstance().pushScreen(new MainScreen(
                        getTag().toString()));
            }
        }
    }

    public boolean matches(Message msg) {
        if ((msg.getText() != null)
                && ("setting".equals(msg.getText()))) {
            // Setting replies are only printed, and false is returned for every message.
            System.out.println(msg.toString());
        }
        return false;
    }
}
