/*
 * Collects the remaining coded profile choices for registration and sends the register request.
 * The ProfileData passed in also carries the username and password used after success. The
 * constructor registers for "rgs" replies and builds seven picker rows, each showing either a
 * prompt or the label of the id the profile already holds; changed opens an option picker for a
 * row. Register sends only once all seven ids are non-zero, and Back drops the filter and returns
 * to RegistrationForm2 with the same profile. On success matches stores the new account and
 * default settings and opens the main screen; on failure it shows the error and goes back to
 * RegistrationForm2.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.DataException;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.MenuButton;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.MessageHandler;
import unnamed.OptionPickerScreen;
import unnamed.Panel;
import unnamed.SelectionItem;
import unnamed.ProfileData;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class RegistrationForm extends TextPanel implements MessageFilter, ItemListener, ButtonListener {

    /**
     * One picker row per coded field; each row's tag matches the options table used to label it.
     */
    private SelectionItem locationField, religionField, occupationField, hobbyField,
            reasonField, lookingForField, interestField;
    /**
     * Shared with every picker and with RegistrationForm2; its ids decide both each row's starting
     * text and whether Register may send.
     */
    private ProfileData profile;
    private ValueFilter registerRequest;

    public RegistrationForm(ProfileData profile) {
        super("Registration");
        // Registered before any request can go out so the "rgs" reply reaches matches; Back and
        // both reply outcomes unregister it.
        registerRequest = new ValueFilter(1, "rgs");
        MessageBus.getInstance().register(this,registerRequest);
        this.profile = profile;
        addCommand(new MenuButton("Back", 2));
        addCommand(new MenuButton("Register", 3));

        this.setListener((ButtonListener)this);
        // A single try covers every lookup and all layout, so a DataException from any table skips
        // the rest of the constructor, including rows whose fields were already built.
        try {
            // Id 0 means nothing chosen and shows a prompt; any other id is turned into its key
            // string, so location 4 looks up key "4" in the "loc" table.
            if (profile.getLocation() == 0){
                locationField = new SelectionItem("Choose Location");
            }else{
                locationField = new SelectionItem(AppUtils.options.getDataMap("loc").getString(Integer.toString(profile.getLocation())));
            }

            if (profile.getReligion() == 0){
                religionField = new SelectionItem("Choose Religion");
            }else{
                religionField = new SelectionItem(AppUtils.options.getDataMap("religion").getString(Integer.toString(profile.getReligion())));
            }
            
            if (profile.getJob() == 0){
                occupationField = new SelectionItem("Choose Occupation");
            }else{
                occupationField = new SelectionItem(AppUtils.options.getDataMap("job").getString(Integer.toString(profile.getJob())));
            }

            if (profile.getHobby() == 0){
                hobbyField = new SelectionItem("Choose Hobby");
            }else{
                hobbyField = new SelectionItem(AppUtils.options.getDataMap("hobby").getString(Integer.toString(profile.getHobby())));
            }

            if (profile.getReason() == 0){
                reasonField = new SelectionItem("Choose Reason To Join");
            }else{
                reasonField = new SelectionItem(AppUtils.options.getDataMap("reason").getString(Integer.toString(profile.getReason())));
            }
            
            if (profile.getLookingFor() == 0){
                lookingForField = new SelectionItem("Choose Looking For");
            }else{
                lookingForField = new SelectionItem(AppUtils.options.getDataMap("look").getString(Integer.toString(profile.getLookingFor())));
            }

            if (profile.getInterest() == 0){
                interestField = new SelectionItem("Choose Interest");
            }else{
                interestField = new SelectionItem(AppUtils.options.getDataMap("interest").getString(Integer.toString(profile.getInterest())));
            }
            // Each label row is followed by its picker row, and the picker's tag selects the table
            // that the option picker lists.
            Item itemLocation = new TextLabel("Location :", 1152921504606846976L);
            itemLocation.setMargin(6, 6, 3, 3);
            itemLocation.setPadding(3,0,2,0);
            addChild(itemLocation);
            locationField.setListener(this);
            locationField.setMargin(6, 6, 6, 6);
            locationField.setPadding(3,3,3,3);
            locationField.setTag("loc");
            addChild(locationField);

            Item itemReligion = new TextLabel("Religion :", 1152921504606846976L);
            itemReligion.setMargin(6, 6, 3, 3);
            itemReligion.setPadding(3,0,2,0);
            addChild(itemReligion);
            religionField.setListener(this);
            religionField.setMargin(6, 6, 6, 6);
            religionField.setPadding(3,3,3,3);
            religionField.setTag("religion");
            addChild(religionField);

            Item itemOccupation = new TextLabel("Occupation :", 1152921504606846976L);
            itemOccupation.setMargin(6, 6, 3, 3);
            itemOccupation.setPadding(3,0,2,0);
            addChild(itemOccupation);
            occupationField.setListener(this);
            occupationField.setMargin(6, 6, 6, 6);
            occupationField.setPadding(3,3,3,3);
            occupationField.setTag("job");
            addChild(occupationField);

            Item itemHobby = new TextLabel("Hobby :", 1152921504606846976L);
            itemHobby.setMargin(6, 6, 3, 3);
            itemHobby.setPadding(3,0,2,0);
            addChild(itemHobby);
            hobbyField.setListener(this);
            hobbyField.setMargin(6, 6, 6, 6);
            hobbyField.setPadding(3,3,3,3);
            hobbyField.setTag("hobby");
            addChild(hobbyField);

            Item itemReason = new TextLabel("Reason To Join :", 1152921504606846976L);
            itemReason.setMargin(6, 6, 3, 3);
            itemReason.setPadding(3,0,2,0);
            addChild(itemReason);
            reasonField.setListener(this);
            reasonField.setMargin(6, 6, 6, 6);
            reasonField.setPadding(3,3,3,3);
            reasonField.setTag("reason");
            addChild(reasonField);

            Item itemLooking = new TextLabel("Looking For :", 1152921504606846976L);
            itemLooking.setMargin(6, 6, 3, 3);
            itemLooking.setPadding(3,0,2,0);
            addChild(itemLooking);
            lookingForField.setListener(this);
            lookingForField.setMargin(6, 6, 6, 6);
            lookingForField.setPadding(3,3,3,3);
            lookingForField.setTag("look");
            addChild(lookingForField);

            Item itemInterest = new TextLabel("Interest :", 1152921504606846976L);
            itemInterest.setMargin(6, 6, 3, 3);
            itemInterest.setPadding(3,0,2,0);
            addChild(itemInterest);
            interestField.setListener(this);
            interestField.setMargin(6, 6, 6, 6);
            interestField.setPadding(3,3,3,3);
            interestField.setTag("interest");
            addChild(interestField);
        } catch (DataException ex) {
            ex.printStackTrace();
        }
    }

    public void changed(Item item) {
        if (item instanceof SelectionItem) {
            SelectionItem listItem = (SelectionItem)item;

            // The tag names the options table and the current index is passed for preselection,
            // together with the row and the shared profile.
            ScreenCanvas.getInstance().showDisplayable(new OptionPickerScreen(listItem.getText(), listItem.getTag().toString(), listItem, profile, listItem.getSelectedIndex()));
        }
    }

    public void onClick(Panel panel, MenuButton button) {
        // Code 3 is Register; every other code takes the Back path in the else branch.
        if (button.getActionCode() == 3) {
            Alert alert = new Alert("info");
            // Checks run in display order and stop at the first unset id, so the user sees one
            // message at a time.
            if (profile.getLocation() == 0) {
                alert.setString("Location must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (profile.getReligion() == 0) {
                alert.setString("Religion must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (profile.getJob() == 0) {
                alert.setString("Job must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (profile.getHobby() == 0) {
                alert.setString("Hobby must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (profile.getReason() == 0) {
                alert.setString("Reason must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (profile.getLookingFor() == 0) {
                alert.setString("looking for must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (profile.getInterest() == 0) {
                alert.setString("Interest must be select");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }

            // The reply is handled in matches, not here.
            MessageBus.getInstance().send(MessageBus.getInstance().accountRequests.register(profile));
        } else {
            if (registerRequest != null) {
                MessageBus.getInstance().unregister(registerRequest);
            }
            // Back hands the same profile to a new RegistrationForm2, so choices made so far are
            // kept.
            ScreenCanvas.getInstance().pushScreen(new RegistrationForm2(profile));
        }
    }
    /* (non-Javadoc)
    * @see unnamed.MessageFilter#matches(unnamed.Message)
    */
    public boolean matches(Message message) {
        if (message.getText() != null) {
            if ("rgs".equals(message.getText())) {
                Alert alert = new Alert("Info");
                String resultValue = message.getString("result");
                // The result is compared lower-cased, so "OK" and "ok" both count as success; a
                // reply without "result" throws on this call.
                if ("ok".equals(resultValue.toLowerCase())) {
                    MessageBus.getInstance().unregister(registerRequest);
                    alert.setString("Registration " + resultValue + ",\n" + message.getString("msg"));
                    // The server-assigned id and the profile's credentials are kept in AppUtils
                    // and also saved through savePassword and saveUsername.
                    AppUtils.userId = message.getInt("userid");
                    AppUtils.username = profile.getUsername();
                    AppUtils.password = profile.getPassword();
                    ScreenCanvas.getInstance().showDisplayable(alert);
                    ScreenCanvas.getInstance().showCanvas();
                    AppUtils.savePassword(profile.getPassword());
                    AppUtils.saveUsername(profile.getUsername());

                    // Save system configurations
                    AppUtils.showBirthday = true;
                    AppUtils.showLocation = true;
                    AppUtils.sound = true;
                    AppUtils.vibrate = true;
                    // Each default is written with setBoolean under its own fixed key as well as
                    // being set in memory.
                    AppUtils.setBoolean("birthshow", AppUtils.showBirthday);
                    AppUtils.setBoolean("locshow", AppUtils.showLocation);
                    AppUtils.setBoolean("sound", AppUtils.sound);
                    AppUtils.setBoolean("vibrate", AppUtils.vibrate);

                    // logged in as the new user, as LoginForm does after lgn
                    AppUtils.chatListPage = new ChatListPage();
                    AppUtils.messageHandler = new MessageHandler();

                    // Display main screen
                    ScreenCanvas.getInstance().pushScreen(new MainScreen("hello"));

                } else {
                    // On failure the user goes back to RegistrationForm2 with the same profile;
                    // coming forward again builds a new RegistrationForm that registers a fresh
                    // filter.
                    alert.setString("Registration " + resultValue + ",\n" + message.getString("msg"));
                    ScreenCanvas.getInstance().showDisplayable(alert);
                    ScreenCanvas.getInstance().showCanvas();
                    MessageBus.getInstance().unregister(registerRequest); // the new form makes a new one
                    ScreenCanvas.getInstance().pushScreen(new RegistrationForm2(profile));
                }
            }
        }
        // Returns false for every message, whether or not it was a registration reply.
        return false;
    }
}
