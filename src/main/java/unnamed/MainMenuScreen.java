package unnamed;

import id.rentavik.hotchat.HotChat;
import id.rentavik.hotchat.MainMenuPage;
import id.rentavik.hotchat.MainScreen;

public class MainMenuScreen extends ScreenContainer implements ItemListener, ButtonListener {
    protected ListContainer menu;
    protected static ChoiceState session;

    static {
        MainMenuScreen.session = new ChoiceState(0);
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
        if (menuButton.getActionCode() == 1) {
            HotChat.getInstance().exitApp();
        }
    }

    protected boolean onPress(final int n, final int n2) {
        if (n2 == 2 || n2 == 5) {
            if (AppUtils.userId != -1) {
                if (MainMenuScreen.session.handle(n, n2)) {
                    final int choice;
                    if ((choice = MainMenuScreen.session.getChoice()) == 0) {
                        MainMenuScreen.session.setChoice(0);
                        ScreenCanvas.getInstance().pushScreen(new MainScreen("hello"));
                    }
                    else if (choice == 1) {
                        MainMenuScreen.session.setChoice(1);
                        ScreenCanvas.getInstance().pushScreen(AppUtils.chatListPage);
                    }
                    else {
                        MainMenuScreen.session.setChoice(2);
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
        return super.onPress(n, n2);
    }
}
