package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;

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

public final class ProfileEditForm extends TextPanel implements MessageFilter, ItemListener, ButtonListener {

    private int targetId;
    private ProfileData profile;
    private ValueFilter editRequest;
    private ProfileForm nameField, birthdayField;
    
    public ProfileEditForm(int targetId, Message message) {
        super("Profile & Interest");
        
        addCommand(new MenuButton("Back", 2));
        
        this.setListener((ButtonListener)this);
        
        this.targetId = targetId;
        
        if ("my".equals(message.getText())) {
            editRequest = new ValueFilter(7, "edit");
            MessageBus.getInstance().register(this,editRequest);
            profile = new ProfileData();
            this.addCommand(new MenuButton("Update", 3));
            
            Item nameLabel = new TextLabel("Name", 1152921504606846976L);
            nameLabel.setMargin(6, 6, 3, 3);
            nameLabel.setPadding(0,0,3,0);
            nameLabel.setSkin(new ColorBox(AppUtils.accentColor));
            this.addChild(nameLabel);
            String balue = message.getString("displayname") == null ? "" : message.getString("displayname");
            nameField = new ProfileForm("Name", balue, 100, 0, 16, ScreenCanvas.screenWidth - 7, true);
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
                Object obj = null;
                Object obj1 = null;
                boolean flag = false;
                for (java.util.Enumeration enumeration = AppUtils.options.getDataMap("loc").keys(); !flag
                                && enumeration.hasMoreElements();) {
                    String s = (String) enumeration.nextElement();

                    if (AppUtils.options.getDataMap("loc").getString(s).toLowerCase().equals(
                                    itemLocation.toLowerCase())) {
                        flag = true;
                        profile.setLocation(Integer.parseInt(s));
                        locationItem.setSelectedIndex(Integer.parseInt(s));
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }

            Item birthdayLabel = new TextLabel("Birthday", 1152921504606846976L);
            birthdayLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        birthdayLabel.setMargin(6, 6, 3, 3);
                        birthdayLabel.setPadding(3,0,3,0);
            addChild(birthdayLabel);
            itemLocation = (message.hasKey("bday")) ? message.getString("bday") : "";
            String year = "";
            String month = "";
            String day = "";
            // Stored as YYYY?MM?DD, edited as DDMMYYYY
            if (itemLocation.trim().length() > 7) {
                year = itemLocation.substring(0, 4);
                month = itemLocation.substring(5, 7);
                day = itemLocation.substring(8, itemLocation.length());
            }
            birthdayField = new ProfileForm("DDMMYYYY", day + month +year, 8, 2, 16, ScreenCanvas.screenWidth - 7, true);
            addChild(birthdayField);

            Item religionLabel = new TextLabel("Religion", 1152921504606846976L);
            religionLabel.setMargin(6, 6, 3, 3);
            religionLabel.setSkin(new ColorBox(AppUtils.accentColor));
            religionLabel.setPadding(3, 0, 3, 0);
            addChild(religionLabel);

            itemLocation = (message.hasKey("religion")) ? message.getString("religion")
                            : "";
            try {
                Object obj = null;
                Object obj1 = null;
                boolean flag = false;
                for (java.util.Enumeration enumeration = AppUtils.options.getDataMap(
                                "religion").keys(); !flag && enumeration.hasMoreElements();) {
                    // Get the next element:
                    String s = (String) enumeration.nextElement();
                    String s1 = AppUtils.options.getDataMap("religion").getString(s)
                                    .toLowerCase();

                    if (s.equals(itemLocation)) {
                        flag = true;
                        profile
                                        .setReligion(Integer.parseInt(itemLocation));
                        itemLocation = s1;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem religionItem = new SelectionItem(itemLocation);
            religionItem.setListener(this);
            religionItem.setSelectedIndex(profile.getReligion());
                        religionItem.setMargin(6, 6, 6, 6);
                        religionItem.setTag("religion");
            addChild(religionItem);


            Item occupationLabel = new TextLabel("Occupation", 1152921504606846976L);
            occupationLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        occupationLabel.setMargin(6, 6, 3, 3);
                        occupationLabel.setPadding(3,0,3,0);
            addChild(occupationLabel);

            itemLocation = (message.hasKey("job")) ? message.getString("job")
                            : "";
            try {
                Object obj = null;
                Object obj1 = null;
                boolean flag = false;
                for (java.util.Enumeration enumeration = AppUtils.options.getDataMap(
                                "job").keys(); !flag
                                && enumeration.hasMoreElements();) {
                    // Get the next element:
                    String s = (String) enumeration.nextElement();
                    String s1 = AppUtils.options.getDataMap("job").getString(s)
                                    .toLowerCase();

                    if (s.equals(itemLocation)) {
                        flag = true;
                        profile.setJob(Integer.parseInt(itemLocation));
                        itemLocation = s1;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem jobItem = new SelectionItem(itemLocation);
            jobItem.setListener(this);
                        jobItem.setMargin(6, 6, 6, 6);
            jobItem.setSelectedIndex(profile.getJob());
                        jobItem.setTag("job");
            addChild(jobItem);

            Item hobbyLabel = new TextLabel("Hobby", 1152921504606846976L);
            hobbyLabel.setMargin(6, 6, 3, 3);
            hobbyLabel.setSkin(new ColorBox(AppUtils.accentColor));
            hobbyLabel.setPadding(3, 0, 3, 0);
            addChild(hobbyLabel);

            try {
                itemLocation = (message.hasKey("hobby")) ? message.getDataList("hobby").getString(0) : "";
                profile.setHobby(Integer.parseInt(itemLocation));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }
            try {
                Object obj = null;
                Object obj1 = null;
                boolean flag = false;
                for (java.util.Enumeration enumeration = AppUtils.options.getDataMap(
                                "hobby").keys(); !flag && enumeration.hasMoreElements();) {
                    // Get the next element:
                    String s = (String) enumeration.nextElement();
                    String s1 = AppUtils.options.getDataMap("hobby").getString(s)
                                    .toLowerCase();

                    if (s.equals(itemLocation)) {
                        flag = true;
                        itemLocation = s1;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem hobbyItem = new SelectionItem(itemLocation);
            hobbyItem.setListener(this);
                        hobbyItem.setMargin(6, 6, 6, 6);
            try {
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
            itemLocation = (message.hasKey("look")) ? message
                            .getString("look") : "";
            try {
                Object obj = null;
                Object obj1 = null;
                boolean flag = false;
                for (java.util.Enumeration enumeration = AppUtils.options.getDataMap(
                                "look").keys(); !flag && enumeration.hasMoreElements();) {
                    // Get the next element:
                    String s = (String) enumeration.nextElement();
                    String s1 = AppUtils.options.getDataMap("look").getString(s)
                                    .toLowerCase();

                    if (s.equals(itemLocation)) {
                        flag = true;
                        profile.setLookingFor(Integer.parseInt(itemLocation));
                        itemLocation = s1;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem lookingForItem = new SelectionItem(itemLocation);
            lookingForItem.setListener(this);
                        lookingForItem.setMargin(6, 6, 6, 6);
            lookingForItem.setSelectedIndex(profile.getLookingFor());
                        lookingForItem.setTag("look");
            addChild(lookingForItem);

            Item interestLabel = new TextLabel("Interest", 1152921504606846976L);
            interestLabel.setSkin(new ColorBox(AppUtils.accentColor));
                        interestLabel.setMargin(6, 6, 3, 3);
                        interestLabel.setPadding(3,0,3,0);
            addChild(interestLabel);

            try {
                itemLocation = (message.hasKey("interest")) ? message.getDataList("interest").getString(0) : "";
                profile.setInterest(Integer.parseInt(itemLocation));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }
            try {
                Object obj = null;
                Object obj1 = null;
                boolean flag = false;
                for (java.util.Enumeration enumeration = AppUtils.options.getDataMap(
                                "interest").keys(); !flag
                                && enumeration.hasMoreElements();) {
                    // Get the next element:
                    String s = (String) enumeration.nextElement();
                    String s1 = AppUtils.options.getDataMap("interest").getString(s)
                                    .toLowerCase();

                    if (s.equals(itemLocation)) {
                        flag = true;
                        itemLocation = s1;
                    }
                }
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
            SelectionItem interestItem = new SelectionItem(itemLocation);
            interestItem.setListener(this);
            interestItem.setMargin(6, 6, 6, 6);
            try {
                interestItem.setSelectedIndex(Integer.parseInt(message.getDataList("interest").getString(0)));
            } catch (NumberFormatException numberformatexception) {
                numberformatexception.printStackTrace();
            } catch (DataException dataexception) {
                dataexception.printStackTrace();
            }
                        interestItem.setTag("interest");
            addChild(interestItem);

        }else {

            Item nameLabel = new TextLabel("Name", 1152921504606846976L);
            nameLabel.setMargin(6, 6, 3, 3);
            nameLabel.setSkin(new ColorBox(AppUtils.accentColor));
            this.addChild(nameLabel);
            String balue = message.getString("displayname") == null ? ""
                            : message.getString("displayname");
            Item nameField = new ProfileForm(balue, null);
            nameField.setMargin(6, 6, 6, 6);
            nameField.setTag("displayname");
            this.addChild(nameField);

            Item locationLabel = new TextLabel("Location", 1152921504606846976L);
            locationLabel.setMargin(6, 6, 3, 3);
            locationLabel.setPadding(3,0,0,0);
            locationLabel.setSkin(new ColorBox(AppUtils.accentColor));
            addChild(locationLabel);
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
            String religionBalue = (message.getString("religion") != null) ? message.getString("religion") : "";
            Item religionItem = new ProfileForm(religionBalue,null);
            religionItem.setMargin(6, 6, 6, 6);
            religionItem.setTag("religion");
            addChild(religionItem);

            Item occupationLabel = new TextLabel("Occupation", 1152921504606846976L);
            occupationLabel.setSkin(new ColorBox(AppUtils.accentColor));
            occupationLabel.setMargin(6, 6, 3, 3);
            occupationLabel.setPadding(3,0,0,0);
            addChild(occupationLabel);
            String occupationBalue = (message.getString("job") != null) ? message.getString("job") : "";
            Item occupationItem = new ProfileForm(occupationBalue,null);
            occupationItem.setMargin(6, 6, 6, 6);
            occupationItem.setTag("job");
            addChild(occupationItem);
    
            Item hobbyLabel = new TextLabel("Hobby", 1152921504606846976L);
            hobbyLabel.setMargin(6, 6, 3, 3);
            hobbyLabel.setSkin(new ColorBox(AppUtils.accentColor));
            hobbyLabel.setPadding(3,0,0,0);
            addChild(hobbyLabel);
            String hobbyBalue = (message.getString("hobby") != null) ? message.getString("hobby") : "";
            Item hobbyItem = new ProfileForm(hobbyBalue,null);
            hobbyItem.setMargin(6, 6, 6, 6);
            hobbyItem.setTag("hobby");
            addChild(hobbyItem);
    
            Item lookingForLabel = new TextLabel("Looking For", 1152921504606846976L);
            lookingForLabel.setMargin(6, 6, 3, 3);
            lookingForLabel.setSkin(new ColorBox(AppUtils.accentColor));
            lookingForLabel.setPadding(3,0,0,0);
            addChild(lookingForLabel);
            String lookingBalue = (message.getString("look") != null) ? message.getString("look") : "";
            Item lookingForItem = new ProfileForm(lookingBalue,null);
            lookingForItem.setMargin(6, 6, 6, 6);
            lookingForItem.setTag("look");
            addChild(lookingForItem);

            Item interestLabel = new TextLabel("Interest", 1152921504606846976L);
            interestLabel.setSkin(new ColorBox(AppUtils.accentColor));
            interestLabel.setMargin(6, 6, 3, 3);
            interestLabel.setPadding(3,0,0,0);
            addChild(interestLabel);
            String interestBalue = (message.getString("interest") != null) ? message.getString("interest") : "";
            Item interestItem = new ProfileForm(interestBalue,null);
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
            ScreenCanvas.getInstance().pushScreen(new ProfileScreen(targetId));
        } else {
            Alert alert = new Alert("Info");
            if (nameField.getValue().trim().length() < 4) {           
                alert.setString("Username need more than 4 characters");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            if (birthdayField.getValue().trim().length() < 8 || 
                birthdayField.getValue().trim().equals("")) {
                alert.setString("Date of birth wrong");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            String v = birthdayField.getValue();
            
            int day = Integer.parseInt(v.substring(0, 2));
            int month = Integer.parseInt(v.substring(2, 4));
            int year = Integer.parseInt(v.substring(4, v.length()));
            
            if(year < 1753 || year > 9999) {
                alert.setString("Birth date wrong");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
                return;
            }
            
            boolean invalidDate = false;
            
            long ms = 0L;

            try {
                java.util.Calendar gc = java.util.Calendar.getInstance();
                gc.set(java.util.Calendar.DATE, day);
                gc.set(java.util.Calendar.MONTH, month - 1);
                gc.set(java.util.Calendar.YEAR, year);


                java.util.Date c = gc.getTime();

                ms = c.getTime();
                if (gc.get(java.util.Calendar.DATE) != day || gc.get(java.util.Calendar.MONTH) != month - 1)
                    throw new Exception("No such date");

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
            
            profile.setDisplayName(nameField.getValue());
            profile.setBirthday(ms);
            
            
            MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.editProfile(profile));
        }
    }

    public void changed(Item item) {
        if (item instanceof SelectionItem) {
            SelectionItem listItem = (SelectionItem)item;
            String pickerTitle = listItem.getText();
            int defaultIndex = listItem.getSelectedIndex();

            ScreenCanvas.getInstance().showDisplayable(new OptionPickerScreen(pickerTitle, listItem.getTag().toString(), listItem, profile, defaultIndex));
        }
    }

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
        return false;
    }
}
