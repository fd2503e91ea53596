/*
 * Base screen for the main menu area. It holds a list container and an Exit command, and switches
 * among three tabs on left and right keys, keeping the choice in one static state shared by all
 * instances. With no user logged in, marked by a user id of -1, those keys open the login form
 * instead. It also builds the pop-up menu dialog, whose items report back here, and offers a
 * static logout that clears the saved credentials and resets messaging.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import id.rentavik.hotchat.HotChat;
import id.rentavik.hotchat.LoginForm;
import id.rentavik.hotchat.MainMenuPage;
import id.rentavik.hotchat.MainScreen;

public class MainMenuScreen extends ScreenContainer implements ItemListener, ButtonListener {
    protected ListContainer menu;
    protected static ChoiceState tabs;

    static {
        MainMenuScreen.tabs = new ChoiceState(0);
    }

    public MainMenuScreen() {
        this.menu = new ListContainer();
        this.setOverlay(this.menu);
        this.addCommand(new MenuButton("Exit", 1));
        this.setListener((ButtonListener)this);
    }

    public void changed(final Item item) {
    }

    public void onClick(final Panel panel, final MenuButton menuButton) {
        // Action code 1 is the Exit command added in the constructor.
        if (menuButton.getActionCode() == 1) {
            HotChat.getInstance().exitApp();
        }
    }

    /** Logout: the saved credentials are forgotten and an anonymous session starts */
    protected static void logout() {
        // -1 is the value this class tests for to tell that no user is logged in.
        AppUtils.userId = -1;
        AppUtils.saveUsername("");
        AppUtils.savePassword("");
        MessageBus.reset();
        AppUtils.loginForm = new LoginForm();
    }

    /** the Menu: the pages a logged-in user may open, Help and About, and Logout */
    protected final DialogScreen showMenu() {
        // Items carry action codes 201 to 207 and report to this screen. Help and About are always
        // listed; the others appear only with a logged-in user.
        final DialogScreen dialog = new DialogScreen(12884901888L);
        if (AppUtils.userId != -1) {
            dialog.addChild(new MenuChoice("My Profile", 201, this));
            dialog.addChild(new MenuChoice("Blog", 202, this));
            dialog.addChild(new MenuChoice("Search", 203, this));
            dialog.addChild(new MenuChoice("Setting", 204, this));
        }
        dialog.addChild(new MenuChoice("Help", 205, this));
        dialog.addChild(new MenuChoice("About", 206, this));
        if (AppUtils.userId != -1) {
            dialog.addChild(new MenuChoice("Logout", 207, this));
        }
        ScreenCanvas.getInstance().showDisplayable(dialog);
        return dialog;
    }

    protected boolean onPress(final int keyCode, final int gameAction) {
        if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
            if (AppUtils.userId != -1) {
                // A screen is pushed only when the tab state accepts the key. The choice read back
                // then picks it: 0 pushes a new main screen, 1 the shared chat list page, and
                // anything else a new main menu page.
                if (MainMenuScreen.tabs.handle(keyCode, gameAction)) {
                    final int choice;
                    if ((choice = MainMenuScreen.tabs.getChoice()) == 0) {
                        MainMenuScreen.tabs.setChoice(0);
                        ScreenCanvas.getInstance().pushScreen(new MainScreen("hello"));
                    }
                    else if (choice == 1) {
                        MainMenuScreen.tabs.setChoice(1);
                        ScreenCanvas.getInstance().pushScreen(AppUtils.chatListPage);
                    }
                    else {
                        MainMenuScreen.tabs.setChoice(2);
                        ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
                    }
                }
            }
            else {
                // not logged in yet: show the login screen
                AppUtils.loginForm.buildForm();
                ScreenCanvas.getInstance().pushScreen(AppUtils.loginForm);
            }
            return true;
        }
        // Up, down, fire and other keys keep the container's default handling.
        return super.onPress(keyCode, gameAction);
    }

    /** a tap on the tab header opens the tapped tab, as left and right do */
    protected boolean onPointerEvent(final int type, final int x, final int y) {
        if (type == 1 && MainMenuScreen.tabs.getMenu().onPress(x, y)) {
            return true;
        }
        return super.onPointerEvent(type, x, y);
    }
}
