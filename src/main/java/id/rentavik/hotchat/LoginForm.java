/*
 * Provides the login screen and receives the login reply. The constructor restores saved settings
 * and credentials, resets the MessageBus and starts StartupTask, which registers this form for
 * "lgn" replies and connects. buildForm adds the username and password fields, an AuthMenu and two
 * links. changed() reacts to those items by starting LoginTask or AnonLoginTask or by opening
 * another screen, and it records the chosen action. matches() then handles the "lgn" reply: it
 * stores the user id and opens the next screen according to that action, or it shows an alert if
 * the login failed.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.AuthMenu;
import unnamed.ButtonListener;
import unnamed.CenteredImageItem;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.LinkButton;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.MessageHandler;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ProfileForm;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;
import unnamed.TextButton;
import unnamed.TextLabel;
import unnamed.ValueFilter;

public final class LoginForm extends ScreenContainer implements MessageFilter, ItemListener, ButtonListener {

    /**
     * Both fields are created in buildForm, and changed() reads them, so buildForm must run before
     * a "log" button is handled.
     */
    private ProfileForm usernameField;
    private ProfileForm passwordField;
    /**
     * Holds the tag of the last pressed button, "forget" after a link, or a value from setAction.
     * matches() reads it to choose the next screen when the login has no account (user id -1).
     */
    private String action;

    public LoginForm() {

        addCommand(new MenuButton("Exit", 1));
        addCommand(new MenuButton("Show", 2));
        setListener((ButtonListener) this);
        CenteredImageItem image = new CenteredImageItem(AppUtils.getLogo());
        image.setMargin(6, 6, 6, 6);
        addChild(image);

        AppUtils.showBirthday = AppUtils.getBoolean("birthshow");
        AppUtils.showLocation = AppUtils.getBoolean("locshow");
        AppUtils.vibrate = AppUtils.getBoolean("vibrate");
        AppUtils.sound = AppUtils.getBoolean("sound");

        AppUtils.username = AppUtils.loadUsername();
        AppUtils.password = AppUtils.loadPassword();

        // Without stored credentials the display settings are reset to their defaults.
        if (AppUtils.username != null && AppUtils.password != null
                && !"".equals(AppUtils.username) && !"".equals(AppUtils.password)) {
            // The user id is 0 when credentials were found and -1 otherwise. changed() and
            // matches() set it again later.
            AppUtils.userId = 0;
        } else {
            AppUtils.showBirthday = true;
            AppUtils.showLocation = true;
            AppUtils.vibrate = true;
            AppUtils.sound = true;

            AppUtils.setBoolean("birthshow", AppUtils.showBirthday);
            AppUtils.setBoolean("locshow", AppUtils.showLocation);
            AppUtils.setBoolean("sound", AppUtils.sound);
            AppUtils.setBoolean("vibrate", AppUtils.vibrate);

            AppUtils.userId = -1;
        }

        // The bus is reset before the StartupTask thread registers this form and connects.
        MessageBus.reset();
        AppUtils.chatListPage = new ChatListPage();
        // The connect runs on a separate thread, and its "lgn" reply is handled in matches().
        new Thread(new StartupTask(this)).start();
    }

    /**
     * The content is cleared first, so the logo added by the constructor or by an earlier call is
     * not shown twice.
     */
    public final void buildForm() {
        getContent().clearChildren();

        CenteredImageItem image = new CenteredImageItem(AppUtils.getLogo());
        image.setMargin(6, 6, 6, 6);
        addChild(image);

        Item usernameLabel = new TextLabel("Username :", 1152921504606846976L);
        usernameLabel.setMargin(6, 6, 3, 3);
        usernameLabel.setPadding(3, 0, 2, 0);
        addChild(usernameLabel);

        // Both fields are screenWidth - 7 wide, so on a screen 240 wide each field is 233 wide.
        usernameField = new ProfileForm("Username", "", 100, TextField.ANY, 16, ScreenCanvas.screenWidth - 7, true);
        // Only the username field gets this form as its listener.
        usernameField.setListener(this);
        addChild(usernameField);

        Item passwordLabel = new TextLabel("Password :", 1152921504606846976L);
        passwordLabel.setPadding(10, 0, 2, 0);
        passwordLabel.setMargin(6, 6, 3, 3);
        addChild(passwordLabel);

        passwordField = new ProfileForm("Password", "", 100, TextField.PASSWORD, 16, ScreenCanvas.screenWidth - 7, true);
        addChild(passwordField);

        AuthMenu buttons = new AuthMenu(this);
        addChild(buttons);


        LinkButton forgetButton = new LinkButton("Forgot Password?");
        forgetButton.setListener(this);
        forgetButton.setMargin(6, 6, 6, 6);
        // changed() steers by the link tag: "forget" opens ForgetPasswordScreen, and any other
        // tag, such as "insert", opens ChangePasswordScreen.
        forgetButton.setTag("forget");
        addChild(forgetButton);

        LinkButton tokenButton = new LinkButton("Input Token!");
        tokenButton.setListener(this);
        tokenButton.setMargin(6, 6, 6, 6);
        tokenButton.setTag("insert");
        addChild(tokenButton);
    }

    /**
     * Returns false only for a message without text. Every other message counts as handled,
     * whether or not it was "lgn".
     */
    public final boolean matches(Message notify) {
        if (notify.getText() == null) {
            return false;
        }

        if ("lgn".equals(notify.getText())) {
            // The result is lower-cased, so "OK" and "ok" both count as success.
            final String result = notify.getString("result").toLowerCase();

            if ("ok".equals(result)) {
                // A successful reply without "userid" means a login without an account, which
                // yields -1.
                if (notify.hasKey("userid")) {
                    AppUtils.userId = notify.getInt("userid");
                    AppUtils.premiumDate = notify.getLong("premiumdate");
                } else {
                    AppUtils.userId = -1;
                }
                AppUtils.serverTime = notify.getLong("time");

                // For an account login, this subscribes to presence, announces presence, saves the
                // credentials that were used, and creates a new chat list and message handler
                // before showing the main screen.
                if (AppUtils.userId != -1) {
                    MessageBus.register(this, new ValueFilter(6, "presence"));
                    MessageBus.send(MessageBus.getInstance().homeRequests.presence(true));
                    AppUtils.saveUsername(AppUtils.username);
                    AppUtils.savePassword(AppUtils.password);
                    AppUtils.chatListPage = new ChatListPage();
                    AppUtils.messageHandler = new MessageHandler();

                    ScreenCanvas.getInstance().showScreen(new MainScreen("hello"));
                } else if ("reg".equals(action)) {
                    ScreenCanvas.getInstance().showScreen(new RegistrationForm2());
                } else if ("forget".equals(action)) {
                    ScreenCanvas.getInstance().showScreen(new ForgetPasswordScreen());
                } else {
                    ScreenCanvas.getInstance().showScreen(new MainScreen("hello"));
                }
            } else {
                // On failure, userId returns to -1 and an alert with a single OK stays up until
                // dismissed, after which ErrorAlertListener shows the canvas again.
                AppUtils.userId = -1;
                Alert alert = new Alert("Confimataion", "Login faild " + result + "\n" + notify.getString("msg"), null, AlertType.CONFIRMATION);
                alert.setTimeout(Alert.FOREVER);
                alert.addCommand(new Command("OK", Command.OK, 0));
                alert.setCommandListener(new ErrorAlertListener(this));
                ScreenCanvas.getInstance().showDisplayable(alert);
            }
        }
        return true;
    }

    public final void changed(Item item) {
        // Buttons are told apart by tag: "log" is an account login, "logA" is an anonymous login,
        // and any other tag opens registration.
        if (item instanceof TextButton) {
            action = item.getTag().toString();

            if ("log".equals(item.getTag())) {
                // Both values must be longer than 3 characters after trimming, so "abc" is
                // rejected and "abcd" passes.
                if (usernameField.getValue() == null || usernameField.getValue().trim().length() <= 3
                        || passwordField.getValue() == null || passwordField.getValue().trim().length() <= 3) {
                    Alert alert = new Alert("Error Login");
                    alert.setString("Username and password need more than 4 characters");
                    ScreenCanvas.getInstance().showDisplayable(alert);
                    ScreenCanvas.getInstance().showCanvas();
                } else {
                    // The values are stored untrimmed, and matches() saves them only after a
                    // successful account login.
                    AppUtils.username = usernameField.getValue();
                    AppUtils.password = passwordField.getValue();
                    AppUtils.userId = 0;
                    MessageBus.reset();
                    // The LoginTask thread registers this form for the "lgn" reply and connects
                    // after the reset.
                    new Thread(new LoginTask(this)).start();
                }
            } else {
                if ("logA".equals(item.getTag())) {
                    AppUtils.userId = -1;
                    MessageBus.reset();
                    new Thread(new AnonLoginTask(this)).start();
                } else {
                    AppUtils.userId = -1;
                    ScreenCanvas.getInstance().showScreen(new RegistrationForm2());
                }
            }
        } else {
            // Items that are not buttons are the two links, and both record the action "forget".
            AppUtils.userId = -1;
            action = "forget";
            if (item.getTag().equals("forget")) {
                ScreenCanvas.getInstance().showScreen(new ForgetPasswordScreen());
            } else {
                ScreenCanvas.getInstance().showScreen(new ChangePasswordScreen());
            }
        }
    }

    public final void onClick(Panel panel, MenuButton button) {
        // Action code 1 exits. Any other code (Show) opens the main screen, but only if a
        // connection exists.
        if (button.getActionCode() == 1) {
            HotChat.getInstance().exitApp();
        } else if (MessageBus.connection != null) {
            ScreenCanvas.getInstance().showScreen(new MainScreen("hello"));
        }

    }

    /**
     * Lets another screen set the action that matches() uses after a login without an account.
     */
    public final void setAction(String action) {
        this.action = action;
    }
}
