/*
 * Collects sign-up details and, once every check passes, packs them into a ProfileData and pushes
 * RegistrationForm with it. If the shared AppUtils.options is still null, the constructor
 * registers for an "option" reply and requests it, and matches stores the reply and builds the
 * blank form. Otherwise the form is built at once, prefilled from a profile if one is given.
 * changed runs its checks in a fixed order and stops at the first failure with a single Alert. The
 * field references stay null until a form is built.
 */
package id.rentavik.hotchat;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.GenderSelectItem;
import unnamed.IconLabelItem;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Message;
import unnamed.MenuButton;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Panel;
import unnamed.ProfileData;
import unnamed.ProfileForm;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class RegistrationForm2 extends TextPanel implements MessageFilter, ItemListener, ButtonListener {
    private ProfileData profile;
    /**
     * Set only when options had to be requested; onClick unregisters it on Back.
     */
    private ValueFilter optionRequest;
    private ProfileForm usernameField;
    private ProfileForm nameField;
    private ProfileForm passwordField;
    private ProfileForm confirmPasswordField;
    private ProfileForm emailField;
    private ProfileForm phoneField;
    private ProfileForm birthField;
    private GenderSelectItem genderChoice;

    public RegistrationForm2() {
        // Passing no profile gives the blank form.
        this(null);

    }

    public RegistrationForm2(ProfileData profile) {
        super("Registration");
        addCommand(new MenuButton("Back", 2));
        // Action code 3 on this button runs the same checks as the Register item; see onClick.
        addCommand(new MenuButton("tes", 3));
        setListener((ButtonListener) this);
        this.profile = profile;

        // AppUtils.options is shared by every form, so once one reply stores it, later forms skip
        // the request.
        if (AppUtils.options == null) {
            optionRequest = new ValueFilter(7, "option");
            MessageBus.getInstance().register(this, optionRequest);
            MessageBus.getInstance()
                    .send(MessageBus.getInstance().profileRequests.options());
        } else {
            if (profile == null) {
                buildForm();
            } else {
                // Same layout as buildForm, but username, email, display name, both password
                // fields and phone start from the profile. The birth date starts empty, and the
                // gender choice stays as GenderSelectItem creates it.
                getContent().clearChildren();

                TextLabel usernameLabel = new TextLabel("Username :");
                usernameLabel.setMargin(6, 6, 3, 6);
                addChild(usernameLabel);

                usernameField = new ProfileForm("Username", profile.getUsername(), 100, TextField.ANY,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(usernameField);

                TextLabel emailLabel = new TextLabel("Email :");
                emailLabel.setMargin(6, 6, 3, 6);
                addChild(emailLabel);

                emailField = new ProfileForm("Email", profile.getEmail(), 100, TextField.ANY,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(emailField);

                TextLabel displayLabel = new TextLabel("Nama :");
                displayLabel.setMargin(6, 6, 3, 6);
                addChild(displayLabel);

                nameField = new ProfileForm("Name Display", profile.getDisplayName(), 100, TextField.ANY,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(nameField);

                TextLabel passwordLabel = new TextLabel("Password :");
                passwordLabel.setMargin(6, 6, 3, 6);
                addChild(passwordLabel);

                passwordField = new ProfileForm("Password", profile.getPassword(), 100, TextField.PASSWORD,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(passwordField);

                TextLabel confirmLabel = new TextLabel("Confirmation Password :");
                confirmLabel.setMargin(6, 6, 3, 6);
                addChild(confirmLabel);

                // The confirmation field is filled with the same stored password, so an unedited
                // prefilled form passes the match check.
                confirmPasswordField = new ProfileForm("Password", profile.getPassword(), 100, TextField.PASSWORD,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(confirmPasswordField);

                TextLabel dobLabel = new TextLabel("Date Birth :");
                dobLabel.setMargin(2, 6, 3, 6);
                addChild(dobLabel);

                birthField = new ProfileForm("DDMMYYYY", "", 8, TextField.NUMERIC,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(birthField);

                genderChoice = new GenderSelectItem();
                genderChoice.setListener(this);
                addChild(genderChoice);

                TextLabel phoneLabel = new TextLabel("Phone Number :");
                phoneLabel.setMargin(6, 6, 3, 6);
                addChild(phoneLabel);

                phoneField = new ProfileForm("Phone Number", profile.getPhone(), 20, TextField.PHONENUMBER,
                        16,
                        ScreenCanvas.screenWidth - 7, true);
                addChild(phoneField);

                Item registerBtn = new IconLabelItem("Register");
                registerBtn.setListener(this);
                registerBtn.setMargin(10, 6, 6, 6);
                addChild(registerBtn);
            }
        }
    }

    public boolean matches(Message msg) {
        if ((msg.getText() != null)
                && ("option".equals(msg.getText()))) {
            // The reply is stored globally before building, and matches returns false for every
            // message.
            AppUtils.options = msg.getData();
            // If a profile was passed but options had to be fetched, this builds the blank form,
            // not the prefilled one.
            buildForm();
        }
        return false;
    }

    private void buildForm() {
        // Clearing first stops a second call from adding a second set of fields.
        getContent().clearChildren();

        TextLabel usernameLabel = new TextLabel("Username :");
        usernameLabel.setMargin(6, 6, 3, 6);
        addChild(usernameLabel);

        usernameField = new ProfileForm("Username", "", 100, TextField.ANY,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(usernameField);

        TextLabel emailLabel = new TextLabel("Email :");
        emailLabel.setMargin(6, 6, 3, 6);
        addChild(emailLabel);

        emailField = new ProfileForm("Email", "", 100, TextField.ANY,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(emailField);

        TextLabel displayLabel = new TextLabel("Nama :");
        displayLabel.setMargin(6, 6, 3, 6);
        addChild(displayLabel);

        nameField = new ProfileForm("Name Display", "", 100, TextField.ANY,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(nameField);

        TextLabel passwordLabel = new TextLabel("Password :");
        passwordLabel.setMargin(6, 6, 3, 6);
        addChild(passwordLabel);

        passwordField = new ProfileForm("Password", "", 100, TextField.PASSWORD,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(passwordField);

        TextLabel confirmLabel = new TextLabel("Confirmation Password :");
        confirmLabel.setMargin(6, 6, 3, 6);
        addChild(confirmLabel);

        confirmPasswordField = new ProfileForm("Password", "", 100, TextField.PASSWORD,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(confirmPasswordField);

        TextLabel dobLabel = new TextLabel("Date Birth :");
        dobLabel.setMargin(2, 6, 3, 6);
        addChild(dobLabel);

        // The birth date is typed as digits in DDMMYYYY order, and changed slices it by position.
        birthField = new ProfileForm("DDMMYYYY", "", 8, TextField.NUMERIC,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(birthField);

        // The gender item also reports to changed, which ignores it because only an IconLabelItem
        // starts the checks.
        genderChoice = new GenderSelectItem();
        genderChoice.setListener(this);
        addChild(genderChoice);

        TextLabel phoneLabel = new TextLabel("Phone Number :");
        phoneLabel.setMargin(6, 6, 3, 6);
        addChild(phoneLabel);

        phoneField = new ProfileForm("Phone Number", "", 20, TextField.PHONENUMBER,
                16,
                ScreenCanvas.screenWidth - 7, true);
        addChild(phoneField);

        // Register is the only IconLabelItem in the form, and selecting it runs changed.
        Item registerBtn = new IconLabelItem("Register");
        registerBtn.setListener(this);
        registerBtn.setMargin(10, 6, 6, 6);
        addChild(registerBtn);
    }

    public void onClick(Panel panel, MenuButton button) {
        if (button.getActionCode() == 3) {
            // A throwaway IconLabelItem makes changed run the full validation, just as selecting
            // Register would.
            changed(new IconLabelItem("a"));
        } else {
            // Any other action code, including Back's 2, drops the option filter and returns to
            // the shared chat list page after a repaint.
            if (optionRequest != null) {
                MessageBus.getInstance().unregister(optionRequest);
            }
            AppUtils.chatListPage.repaint();
            ScreenCanvas.getInstance().pushScreen(AppUtils.chatListPage);
        }
    }

    public void changed(Item item) {
        // Before a form is built usernameField is null, so nothing happens. After that every field
        // is set, because both build paths assign them together.
        if ((item instanceof IconLabelItem) && (usernameField != null)) {
            if (profile == null) {
                profile = new ProfileData();
            }
            String username = usernameField.getValue();
            String password = passwordField.getValue();
            String confirmPassword = confirmPasswordField.getValue();
            String displayName = nameField.getValue();
            String email = emailField.getValue();
            String phone = phoneField.getValue();
            Alert alert = new Alert("Info");
            // Checks run top to bottom, and only the first failure is reported. A trimmed username
            // of 3 characters fails here; 4 passes.
            if (username.trim().length() < 4) {
                alert.setString("Username need more than 4 characters");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().showCanvas();
            } else {
                // Rejects an email that is blank after trimming. The value stored later is the
                // untrimmed text.
                if ((email.trim().length() <= 0) && (email.trim().equals(""))) {
                    alert.setString("Email can't be emty");
                    ScreenCanvas.getInstance().showDisplayable(alert);
                    ScreenCanvas.getInstance().showCanvas();
                } else {
                    // Format check by character code: codes 64 and 46 must both occur, a 46 must
                    // appear at or after the first 64, and the last 46 may not be the final
                    // character.
                    if ((((email.indexOf(64) == -1) || (email.indexOf(46) == -1)) || (email.substring(email.indexOf(64), email.length()).indexOf(46) == -1))
                            || (email.lastIndexOf(46) >= email.length() - 1)) {
                        alert.setString("Wrong Email formated");
                        ScreenCanvas.getInstance().showDisplayable(alert);
                        ScreenCanvas.getInstance().showCanvas();
                    } else {
                        // The display name must not be blank after trimming.
                        if ((displayName.trim().length() <= 0) && (displayName.trim().equals(""))) {
                            alert.setString("Name can't be emty");
                            ScreenCanvas.getInstance().showDisplayable(alert);
                            ScreenCanvas.getInstance().showCanvas();
                        } else {
                            // Same length rule as the username: 3 trimmed characters fail, 4 pass.
                            if (password.trim().length() < 4) {
                                alert.setString("Password need more than 4 characters");
                                ScreenCanvas.getInstance().showDisplayable(alert);
                                ScreenCanvas.getInstance().showCanvas();
                            } else {
                                // The comparison is exact and untrimmed, so a trailing space in
                                // only one of the two fields fails it.
                                if (((!password.equals(confirmPassword)))) {
                                    alert.setString("Password not match");
                                    ScreenCanvas.getInstance().showDisplayable(alert);
                                    ScreenCanvas.getInstance().showCanvas();
                                } else {
                                    // Needs at least 8 characters after trimming. This also
                                    // guarantees that the untrimmed value has every position the
                                    // substrings below read.
                                    if ((birthField.getValue().trim().length() < 8) || (birthField.getValue().trim().equals(""))) {
                                        alert.setString("Date of birth wrong");
                                        ScreenCanvas.getInstance().showDisplayable(alert);
                                        ScreenCanvas.getInstance().showCanvas();
                                    } else {
                                        if ((phone.trim().length() <= 0) && (phone.trim().equals(""))) {
                                            alert.setString("phone can't be emty");
                                            ScreenCanvas.getInstance().showDisplayable(alert);
                                            ScreenCanvas.getInstance().showCanvas();
                                        } else {
                                            boolean inputError = false;
                                            String birth = birthField.getValue();
                                            // Positions 0-1 hold the day, 2-3 the month, and the
                                            // rest the year. For "25121990" that gives day 25,
                                            // month 12, year 1990.
                                            int day = Integer.parseInt(birth.substring(0, 2));
                                            int month = Integer.parseInt(birth.substring(2, 4));
                                            int year = Integer.parseInt(birth.substring(4, birth.length()));
                                            long dob = 0L;
                                            // Years outside 1753 to 9999 are rejected before any
                                            // date is built.
                                            if ((year < 1753) || (year > 9999)) {
                                                inputError = true;
                                            }
                                            int genderIndex = 0;
                                            if (!inputError) {
                                                genderIndex = genderChoice.getSelected();
                                                try {
                                                    // The calendar starts at the current moment, and
                                                    // only date, month and year are replaced, so dob
                                                    // keeps today's time of day.
                                                    Calendar cal = Calendar.getInstance();
                                                    cal.set(Calendar.DATE, day);
                                                    // Calendar months are zero-based
                                                    month = month - 1;
                                                    cal.set(Calendar.MONTH, month);
                                                    cal.set(Calendar.YEAR, year);
                                                    dob = cal.getTime().getTime();
                                                    // Day and month are read back after setting; month
                                                    // is already zero-based here. A day that does not
                                                    // exist in the given month, such as 31 in month 02,
                                                    // fails this check if the calendar moves it into
                                                    // another month.
                                                    if ((cal.get(Calendar.DATE) != day) || (cal.get(Calendar.MONTH) != month)) {
                                                        throw new Exception("No such date");
                                                    }
                                                    // A birth moment later than now is also refused.
                                                    // Both throws land in the catch below and set
                                                    // inputError.
                                                    if (dob > System.currentTimeMillis()) {
                                                        throw new Exception(
                                                                "Date in the future");
                                                    }
                                                } catch (Exception e) {
                                                    inputError = true;
                                                }
                                            }
                                            // An out-of-range year, an impossible date and a
                                            // future date all end in this same alert.
                                            if (inputError) {
                                                alert.setString("Birth date wrong");
                                                ScreenCanvas.getInstance().showDisplayable(alert);
                                                ScreenCanvas.getInstance().showCanvas();
                                            } else {
                                                // A fresh ProfileData is built from the checked
                                                // values, so nothing from a passed-in profile is
                                                // kept. Gender is the selection index, and the
                                                // birthday is dob in milliseconds.
                                                profile = new ProfileData();
                                                profile.setBirthday(dob);
                                                profile.setDisplayName(displayName);
                                                profile.setEmail(email);
                                                profile.setGender(genderIndex);
                                                profile.setUsername(username);
                                                profile.setPhone(phone);
                                                profile.setPassword(password);
                                                ScreenCanvas.getInstance().pushScreen(new RegistrationForm(profile));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
