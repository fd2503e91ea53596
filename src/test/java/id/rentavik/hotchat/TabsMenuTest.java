/*
 * Walks one logged-in session across the three tabs by key and by tapping the tab strip, opens
 * each Menu entry and backs out, then logs out, checks the anonymous Menu and Home, and exits.
 * After each Menu entry opens, the test checks that the Home screen it left has stopped listening.
 * After logout it checks that the saved credentials are gone. After Exit it checks that the MIDlet
 * was replaced and MessageBus.connection is cleared.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppUtils;
import unnamed.DialogScreen;
import unnamed.MessageBus;
import unnamed.Panel;
import unnamed.ScreenCanvas;

/** The three tabs, the Menu and what it opens, logout and exit. */
public class TabsMenuTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
    }

    @Test
    public void tabsMenuLogoutAndExit() throws Exception {
        start();
        login("alice", "secret1");
        key(Canvas.RIGHT);
        waitFor(ChatListPage.class);
        // y = 5 lies in the tab strip; x = width × 5/6 is in the right third (200 on a 240-pixel
        // screen) and width / 2 is in the middle (120).
        canvas.pointerPressed(canvas.getWidth() * 5 / 6, 5); // a tap on the Connection tab
        waitFor(MainMenuPage.class);
        canvas.pointerPressed(canvas.getWidth() / 2, 5); // on the Chat tab
        waitFor(ChatListPage.class);
        key(Canvas.RIGHT);
        waitFor(MainMenuPage.class);
        key(Canvas.LEFT);
        waitFor(ChatListPage.class);
        key(Canvas.LEFT);
        waitFor(MainScreen.class);
        key(Canvas.LEFT); // no tab left of Home: Home stays and still gets its lists
        HomeTest.page("Recommended");
        assertShows("Promote Your Self");

        // These are parallel arrays: Menu entry i is expected to open screens[i].
        String[] items = { "My Profile", "Blog", "Search", "Setting", "Help", "About" };
        Class[] screens = { ProfileScreen.class, BlogList.class, SearchForm.class, SettingForm.class,
                HelpScreen.class, AboutForm.class };
        for (int i = 0; i < items.length; i++) {
            Object home = canvas.currentScreen();
            canvas.keyPressed(ScreenCanvas.softLeftKey);
            waitFor(DialogScreen.class);
            tap(waitForItem(items[i]));
            waitFor(screens[i]);
            assertFalse(items[i], listens(home)); // the Home tab left, its replies (the promote notice too) are not its own
            canvas.keyPressed(ScreenCanvas.softRightKey); // Back
            waitFor(MainScreen.class);
        }

        canvas.keyPressed(ScreenCanvas.softLeftKey);
        waitFor(DialogScreen.class);
        tap(waitForItem("Logout"));
        // Polls up to 5 seconds for logout to set userId back to -1.
        for (int i = 0; i < 50 && AppUtils.userId != -1; i++) {
            Thread.sleep(100);
        }
        waitFor(MainScreen.class);
        assertShows("ALICE"); // anonymous Hello lists everyone
        assertEquals(-1, AppUtils.userId);
        // Both null and empty count as cleared.
        assertTrue(AppUtils.loadUsername() == null || AppUtils.loadUsername().length() == 0);
        assertTrue(AppUtils.loadPassword() == null || AppUtils.loadPassword().length() == 0);
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        waitFor(DialogScreen.class);
        assertShows("About");
        // Once logged out, the Menu keeps About but drops Logout and Setting.
        assertFalse(texts().contains("Logout"));
        assertFalse(texts().contains("Setting"));
        canvas.keyPressed(ScreenCanvas.softRightKey); // Cancel
        waitFor(MainScreen.class);
        // While anonymous, RIGHT from Home opens LoginForm instead of the Chat tab.
        key(Canvas.RIGHT);
        waitFor(LoginForm.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Show: back to Home
        waitFor(MainScreen.class);

        HotChat midlet = HotChat.getInstance();
        canvas.keyPressed(ScreenCanvas.softRightKey); // Exit
        // The old MIDlet is kept so the loop can wait up to 5 seconds for the emulator to report a
        // different one.
        for (int i = 0; i < 50 && org.microemu.MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(100);
        }
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() == midlet);
        assertNull(MessageBus.connection);
    }

    private static void key(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** the texts of the items on the current page */
    private static String texts() {
        Panel page = canvas.currentScreen();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < page.childCount(); i++) {
            text.append(describe(page.getChild(i)));
        }
        return text.toString();
    }
}
