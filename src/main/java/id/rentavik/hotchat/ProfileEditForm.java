/*
 * Builds a scrolling profile screen from a profile message, in one of two modes chosen by the
 * message text. With text "my" it becomes an editor. It registers for "edit" replies on the shared
 * MessageBus, fills a fresh ProfileData from the message, shows text fields for name and birthday
 * and picker rows for the coded fields, and adds an Update command. Any other text gives a
 * read-only list of the message's values. Update validates name and birthday, copies them into the
 * ProfileData and sends an edit request, and matches turns the reply into an alert; Back drops the
 * filter before pushing the profile screen.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.ColorBox;
import unnamed.DataException;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.MenuButton;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.OptionPickerScreen;
import unnamed.Panel;
import unnamed.SelectionItem;
import unnamed.ProfileData;
import unnamed.ProfileForm;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

/**
 * Acts as its own button listener for Back and Update, item listener for the picker rows, and
 * message filter for edit replies.
 */
public final class ProfileEditForm extends TextPanel implements MessageFilter, ItemListener, ButtonListener {

    /**
     * Id handed to the new ProfileScreen when Back is pressed.
     */
    private int targetId;
    /**
     * Working copy of the user's own profile, created only in edit mode and left null in view
     * mode, where no picker row or Update command exists to reach it. Picker rows get it through
     * changed, and onClick adds name and birthday before sending it.
     */
    private ProfileData profile;
    /**
     * Filter for edit replies, registered in edit mode and unregistered on Back; it stays null in
     * view mode, which is why Back tests it first.
     */
    private ValueFilter editRequest;
    /**
     * Editable text fields that exist only in edit mode; Update reads and validates them.
     */
    private ProfileForm nameField, birthdayField;
    
    /**
     * The message must not be null, since its text picks the mode and each profile key is read
     * from it in turn; every row is added as a label followed by its value, in display order.
     */
    public ProfileEditForm(int targetId, Message message) {
        super("Profile & Interest");
        
        // Code 2 is handled as Back in onClick; the Update command added later uses 3, and any
        // code other than 2 takes the Update path.
        addCommand(new MenuButton("Back", 2));
        
        this.setListener((ButtonListener)this);
        
        this.targetId = targetId;
        
        if ("my".equals(message.getText())) {
            editRequest = new ValueFilter(7, "edit");
            // Registering while the screen is built means the reply to any later Update is routed
            // to matches.
            MessageBus.getInstance().register(this,editRequest);
            profile = new ProfileData();
            this.addCommand(new MenuButton("Update", 3));
            
            Item nameLabel = new TextLabel("Name", 1152921504606846976L);
            nameLabel.setMargin(6, 6, 3, 3);
            nameLabel.setPadding(0,0,3,0);
            nameLabel.setSkin(new ColorBox(AppUtils.accentColor));
            this.addChild(nameLabel);
            // A missing display name becomes an empty field instead of null.
            String value = message.getString("displayname") == null ? "" : message.getString("displayname");
            // Up to 100 characters of any kind are accepted here; Update later demands at least 4
            // after trimming.
            nameField = new ProfileForm("Name", value, 100, TextField.ANY, 16, ScreenCanvas.screenWidth - 7, true);
            this.addChild(nameField);

            Item locationLabel = new TextLabel("Location", 1152921504606846976L);
            locationLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        locationLabel.setMargin(6, 6, 3, 3);
                        locationLabel.setPadding(3,0,3,0);
            addChild(locationLabel);
            String itemLocation = (message.hasKey("loc")) ? message.getString("loc") : "";
            SelectionItem locationItem = new SelectionItem(itemLocation);
            locationItem.setListener(this);
                        locationItem.setMargin(6, 6, 6, 6);
                        locationItem.setTag("loc");
            addChild(locationItem);

            // Location is stored by name; find its id in the lookup table and preselect it
            try {
                // The loop compares labels ignoring case, so a stored name "north" matches a label
                // "North". The matching key, say "5", becomes both the profile's location id and
                // the row's selected index 5, so picker positions must equal table keys. The found
                // flag stops at the first match; with no match both keep their initial values.
                boolean found = false;
                for (java.util.Enumeration keys = AppUtils.options.getDataMap("loc").keys(); !found
                                && keys.hasMoreElements();) {
                    String key = (String) keys.nextElement();

                    if (AppUtils.options.getDataMap("loc").getString(key).toLowerCase().equals(
                                    itemLocation.toLowerCase())) {
                        found = true;
                        profile.setLocation(Integer.parseInt(key));
                        locationItem.setSelectedIndex(Integer.parseInt(key));
                    }
                }
            } catch (DataException dataexception) {
                // A missing lookup table is only printed; the row still shows the raw location
                // text.
                dataexception.printStackTrace();
            }

            Item birthdayLabel = new TextLabel("Birthday", 1152921504606846976L);
            birthdayLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        birthdayLabel.setMargin(6, 6, 3, 3);
                        birthdayLabel.setPadding(3,0,3,0);
            addChild(birthdayLabel);
            value = (message.hasKey("bday")) ? message.getString("bday") : "";
            String year = "";
            String month = "";
            String day = "";
            // Stored as YYYY?MM?DD, edited as DDMMYYYY
            if (value.trim().length() > 7) {
                year = value.substring(0, 4);
                month = value.substring(5, 7);
                day = value.substring(8, value.length());
            }
            // NUMERIC input capped at 8 characters matches the DDMMYYYY layout that onClick parses
            // back.
            birthdayField = new ProfileForm("DDMMYYYY", day + month +year, 8, TextField.NUMERIC, 16, ScreenCanvas.screenWidth - 7, true);
            addChild(birthdayField);

            Item religionLabel = new TextLabel("Religion", 1152921504606846976L);
            religionLabel.setMargin(6, 6, 3, 3);
            religionLabel.setSkin(new ColorBox(AppUtils.accentColor));
            religionLabel.setPadding(3, 0, 3, 0);
            addChild(religionLabel);

            value = (message.hasKey("religion")) ? message.getString("religion")
                            : "";
            // Religion arrives as its numeric key. The loop finds that key, stores its id in the
            // profile and swaps the shown text for the lower-cased label. If no key matches, the
            // row shows the raw value and the profile religion keeps whatever ProfileData started
            // with.
            try {
                boolean found = false;
                for (java.util.Enumeration keys = AppUtils.options.getDataMap(
                                "religion").keys(); !found && keys.hasMoreElements();) {
                    // Get the next element:
                    String key = (String) keys.nextElement();
                    String label = AppUtils.options.getDataMap("religion").getString(key)
                                    .toLowerCase();

                    if (key.equals(value)) {
                        found = true;
                        profile
                                        .setReligion(Integer.parseInt(value));
                        value = label;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem religionItem = new SelectionItem(value);
            religionItem.setListener(this);
            // The selected index is the religion id itself, the same key-equals-position rule as
            // location.
            religionItem.setSelectedIndex(profile.getReligion());
                        religionItem.setMargin(6, 6, 6, 6);
                        religionItem.setTag("religion");
            addChild(religionItem);


            Item occupationLabel = new TextLabel("Occupation", 1152921504606846976L);
            occupationLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        occupationLabel.setMargin(6, 6, 3, 3);
                        occupationLabel.setPadding(3,0,3,0);
            addChild(occupationLabel);

            value = (message.hasKey("job")) ? message.getString("job")
                            : "";
            // Same key-to-label lookup as religion, against the job table.
            try {
                boolean found = false;
                for (java.util.Enumeration keys = AppUtils.options.getDataMap(
                                "job").keys(); !found
                                && keys.hasMoreElements();) {
                    // Get the next element:
                    String key = (String) keys.nextElement();
                    String label = AppUtils.options.getDataMap("job").getString(key)
                                    .toLowerCase();

                    if (key.equals(value)) {
                        found = true;
                        profile.setJob(Integer.parseInt(value));
                        value = label;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem jobItem = new SelectionItem(value);
            jobItem.setListener(this);
                        jobItem.setMargin(6, 6, 6, 6);
            // Index again equals the job id held in the profile.
            jobItem.setSelectedIndex(profile.getJob());
                        jobItem.setTag("job");
            addChild(jobItem);

            Item hobbyLabel = new TextLabel("Hobby", 1152921504606846976L);
            hobbyLabel.setMargin(6, 6, 3, 3);
            hobbyLabel.setSkin(new ColorBox(AppUtils.accentColor));
            hobbyLabel.setPadding(3, 0, 3, 0);
            addChild(hobbyLabel);

            try {
                // Hobby arrives as a list and only its first element is used. With the key absent
                // the value is empty, so parseInt throws NumberFormatException; that is caught and
                // printed, leaving the profile hobby unset and the row text empty.
                value = (message.hasKey("hobby")) ? message.getDataList("hobby").getString(0) : "";
                profile.setHobby(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }
            // Here the loop only turns the id into its label; the profile was already set above.
            try {
                boolean found = false;
                for (java.util.Enumeration keys = AppUtils.options.getDataMap(
                                "hobby").keys(); !found && keys.hasMoreElements();) {
                    // Get the next element:
                    String key = (String) keys.nextElement();
                    String label = AppUtils.options.getDataMap("hobby").getString(key)
                                    .toLowerCase();

                    if (key.equals(value)) {
                        found = true;
                        value = label;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem hobbyItem = new SelectionItem(value);
            hobbyItem.setListener(this);
                        hobbyItem.setMargin(6, 6, 6, 6);
            try {
                // The index is parsed again from the message list rather than read from the
                // profile; any failure is only printed and leaves the row unselected.
                hobbyItem.setSelectedIndex(Integer.parseInt(message.getDataList("hobby").getString(0)));
            } catch (NumberFormatException numberformatexception) {
                numberformatexception.printStackTrace();
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
                        hobbyItem.setTag("hobby");
            addChild(hobbyItem);

            Item lookingForLabel = new TextLabel("Looking For", 1152921504606846976L);
            lookingForLabel.setMargin(6, 6, 3, 3);
            lookingForLabel.setSkin(new ColorBox(AppUtils.accentColor));
            lookingForLabel.setPadding(3, 0, 3, 0);
            addChild(lookingForLabel);
            value = (message.hasKey("look")) ? message
                            .getString("look") : "";
            // Same key-to-label lookup as religion, against the look table, also setting the
            // profile's looking-for id.
            try {
                boolean found = false;
                for (java.util.Enumeration keys = AppUtils.options.getDataMap(
                                "look").keys(); !found && keys.hasMoreElements();) {
                    // Get the next element:
                    String key = (String) keys.nextElement();
                    String label = AppUtils.options.getDataMap("look").getString(key)
                                    .toLowerCase();

                    if (key.equals(value)) {
                        found = true;
                        profile.setLookingFor(Integer.parseInt(value));
                        value = label;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem lookingForItem = new SelectionItem(value);
            lookingForItem.setListener(this);
                        lookingForItem.setMargin(6, 6, 6, 6);
            // Index equals the looking-for id held in the profile.
            lookingForItem.setSelectedIndex(profile.getLookingFor());
                        lookingForItem.setTag("look");
            addChild(lookingForItem);

            Item interestLabel = new TextLabel("Interest", 1152921504606846976L);
            interestLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        interestLabel.setMargin(6, 6, 3, 3);
                        interestLabel.setPadding(3,0,3,0);
            addChild(interestLabel);

            try {
                // Interest follows the hobby pattern: the first list element is parsed into the
                // profile, then translated to its label below.
                value = (message.hasKey("interest")) ? message.getDataList("interest").getString(0) : "";
                profile.setInterest(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }
            try {
                boolean found = false;
                for (java.util.Enumeration keys = AppUtils.options.getDataMap(
                                "interest").keys(); !found
                                && keys.hasMoreElements();) {
                    // Get the next element:
                    String key = (String) keys.nextElement();
                    String label = AppUtils.options.getDataMap("interest").getString(key)
                                    .toLowerCase();

                    if (key.equals(value)) {
                        found = true;
                        value = label;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem interestItem = new SelectionItem(value);
            interestItem.setListener(this);
            interestItem.setMargin(6, 6, 6, 6);
            try {
                // As for hobby, the index is parsed again from the message list.
                interestItem.setSelectedIndex(Integer.parseInt(message.getDataList("interest").getString(0)));
            } catch (NumberFormatException numberformatexception) {
                numberformatexception.printStackTrace();
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
                        interestItem.setTag("interest");
            addChild(interestItem);

        }else {

            // View mode uses plain ProfileForm items with no listener, so nothing can be edited or
            // picked. The coded fields show whatever text the message carries, with no table
            // lookup.
            Item nameLabel = new TextLabel("Name", 1152921504606846976L);
            nameLabel.setMargin(6, 6, 3, 3);
            nameLabel.setSkin(new ColorBox(AppUtils.accentColor));
            this.addChild(nameLabel);
            String value = message.getString("displayname") == null ? ""
                            : message.getString("displayname");
            Item nameItem = new ProfileForm(value, null);
            nameItem.setMargin(6, 6, 6, 6);
            nameItem.setTag("displayname");
            this.addChild(nameItem);

            Item locationLabel = new TextLabel("Location", 1152921504606846976L);
            locationLabel.setMargin(6, 6, 3, 3);
            locationLabel.setPadding(3,0,0,0);
            locationLabel.setSkin(new ColorBox(AppUtils.accentColor));
            addChild(locationLabel);
            // Location and birthday show "HIDDEN" when their key is absent; the other fields fall
            // back to empty text.
            String itemLocation = (message.hasKey("loc")) ? message.getString("loc") : "HIDDEN";
            Item locationItem = new ProfileForm(itemLocation,null);
            locationItem.setMargin(6, 6, 6, 6);
            locationItem.setTag("loc");
            addChild(locationItem);

            String itemBirthday = (message.hasKey("bday")) ? message.getString("bday") : "HIDDEN";
            Item birthdayLabel = new TextLabel("Birthday", 1152921504606846976L);
            birthdayLabel.setSkin(new ColorBox(AppUtils.accentColor));
            birthdayLabel.setMargin(6, 6, 3, 3);
            birthdayLabel.setPadding(3,0,0,0);
            addChild(birthdayLabel);
            Item birthdayItem = new ProfileForm(itemBirthday,null);
            birthdayItem.setMargin(6, 6, 6, 6);
            birthdayItem.setTag("bday");
            addChild(birthdayItem);

            Item religionLabel = new TextLabel("Religion", 1152921504606846976L);
            religionLabel.setMargin(6, 6, 3, 3);
            religionLabel.setSkin(new ColorBox(AppUtils.accentColor));
            religionLabel.setPadding(3,0,0,0);
            addChild(religionLabel);
            String religionValue = (message.getString("religion") != null) ? message.getString("religion") : "";
            Item religionItem = new ProfileForm(religionValue,null);
            religionItem.setMargin(6, 6, 6, 6);
            religionItem.setTag("religion");
            addChild(religionItem);

            Item occupationLabel = new TextLabel("Occupation", 1152921504606846976L);
            occupationLabel.setSkin(new ColorBox(AppUtils.accentColor));
            occupationLabel.setMargin(6, 6, 3, 3);
            occupationLabel.setPadding(3,0,0,0);
            addChild(occupationLabel);
            String occupationValue = (message.getString("job") != null) ? message.getString("job") : "";
            Item occupationItem = new ProfileForm(occupationValue,null);
            occupationItem.setMargin(6, 6, 6, 6);
            occupationItem.setTag("job");
            addChild(occupationItem);
    
            Item hobbyLabel = new TextLabel("Hobby", 1152921504606846976L);
            hobbyLabel.setMargin(6, 6, 3, 3);
            hobbyLabel.setSkin(new ColorBox(AppUtils.accentColor));
            hobbyLabel.setPadding(3,0,0,0);
            addChild(hobbyLabel);
            String hobbyValue = (message.getString("hobby") != null) ? message.getString("hobby") : "";
            Item hobbyItem = new ProfileForm(hobbyValue,null);
            hobbyItem.setMargin(6, 6, 6, 6);
            hobbyItem.setTag("hobby");
            addChild(hobbyItem);
    
            Item lookingForLabel = new TextLabel("Looking For", 1152921504606846976L);
            lookingForLabel.setMargin(6, 6, 3, 3);
            lookingForLabel.setSkin(new ColorBox(AppUtils.accentColor));
            lookingForLabel.setPadding(3,0,0,0);
            addChild(lookingForLabel);
            String lookingValue = (message.getString("look") != null) ? message.getString("look") : "";
            Item lookingForItem = new ProfileForm(lookingValue,null);
            lookingForItem.setMargin(6, 6, 6, 6);
            lookingForItem.setTag("look");
            addChild(lookingForItem);

            Item interestLabel = new TextLabel("Interest", 1152921504606846976L);
            interestLabel.setSkin(new ColorBox(AppUtils.accentColor));
            interestLabel.setMargin(6, 6, 3, 3);
            interestLabel.setPadding(3,0,0,0);
            addChild(interestLabel);
            String interestValue = (message.getString("interest") != null) ? message.getString("interest") : "";
            Item interestItem = new ProfileForm(interestValue,null);
            interestItem.setMargin(6, 6, 6, 6);
            interestItem.setTag("interest");
            addChild(interestItem);
        }
    }

    public void onClick(Panel panel, MenuButton button) {
        if (button.getActionCode() == 2) {
            if (editRequest != null) {
                MessageBus.getInstance().unregister(editRequest);
            }
            // Back pushes a new ProfileScreen for targetId instead of returning to an earlier
            // screen.
            ScreenCanvas.getInstance().pushScreen(new ProfileScreen(targetId));
        } else {
            // One alert serves every check; each failed check shows it, brings the canvas back and
            // returns before anything is sent.
            Alert alert = new Alert("Info");
            // A trimmed name of 3 characters or fewer is rejected; exactly 4 passes.
            if (nameField.getValue().trim().length() < 4) {           
                alert.setString("Username need more than 4 characters");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            // The field holds at most 8 digits, so only a full DDMMYYYY entry gets past this
            // check.
            if (birthdayField.getValue().trim().length() < 8 || 
                birthdayField.getValue().trim().equals("")) {
                alert.setString("Date of birth wrong");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            String birth = birthdayField.getValue();
            
            // Example: "17051990" gives day 17, month 5 and year 1990.
            int day = Integer.parseInt(birth.substring(0, 2));
            int month = Integer.parseInt(birth.substring(2, 4));
            int year = Integer.parseInt(birth.substring(4, birth.length()));
            
            // Years outside 1753 to 9999 are turned away before any calendar work.
            if(year < 1753 || year > 9999) {
                alert.setString("Birth date wrong");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            boolean invalidDate = false;
            
            long ms = 0L;

            try {
                // The calendar starts at the current moment and only its date parts are replaced,
                // so the stored milliseconds keep the current time of day.
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.set(java.util.Calendar.DATE, day);
                calendar.set(java.util.Calendar.MONTH, month - 1);
                calendar.set(java.util.Calendar.YEAR, year);


                ms = calendar.getTime().getTime();
                // Reading DATE and MONTH back catches any day or month the calendar did not keep
                // as given, such as 31 February. An exception thrown by the calendar itself lands
                // in the same catch.
                if (calendar.get(java.util.Calendar.DATE) != day || calendar.get(java.util.Calendar.MONTH) != month - 1)
                    throw new Exception("No such date");

                // A birthday later than now counts as wrong as well.
                if (ms > System.currentTimeMillis())
                    throw new Exception("Date in the future");                                                                        
            } catch (Exception x) {
                invalidDate = true;                                             
            }
            
            if(invalidDate) {
                alert.setString("Birth date wrong");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            // Only name and birthday are copied at this point; the coded ids are whatever the
            // profile got during construction or from the pickers.
            profile.setDisplayName(nameField.getValue());
            profile.setBirthday(ms);
            
            
            // Nothing is awaited here; the server's answer is shown by matches through the edit
            // filter.
            MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.editProfile(profile));
        }
    }

    /**
     * Only the picker rows made in edit mode have this form as listener, so profile is non-null
     * whenever this runs.
     */
    public void changed(Item item) {
        if (item instanceof SelectionItem) {
            SelectionItem listItem = (SelectionItem)item;

            // The tag names the options table ("loc", "religion" and so on) and the current index
            // is passed for preselection, together with the row itself and the shared profile.
            ScreenCanvas.getInstance().showDisplayable(new OptionPickerScreen(listItem.getText(), listItem.getTag().toString(), listItem, profile, listItem.getSelectedIndex()));
        }
    }

    /**
     * Handles an edit reply by showing "Update profile " followed by its result value, adding any
     * "msg" text on a second line, then returning to the canvas.
     */
    public boolean matches(Message message) {
        if (message.getText() != null) {
            if ("edit".equals(message.getText())) {
                String resultValue = message.getString("result");
                Alert alert = new Alert("Info");
                alert.setString("Update profile " + resultValue);
                if (message.hasKey("msg")) {
                    alert.setString(alert.getString() + "\n" + message.getString("msg"));
                }
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas(); 
            }
        }
        // Returns false for every message, whether or not it was an edit reply.
        return false;
    }
}
