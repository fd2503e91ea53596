package id.rentavik.hotchat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppUtils;
import unnamed.CenteredImageItem;
import unnamed.CheckBoxItem;
import unnamed.DialogScreen;
import unnamed.ImageEllipsisItem;
import unnamed.PromoScreen;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/** Help, About and Settings (kept over a restart; others then see HIDDEN). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsHelpAboutTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
        user("bobby", "secret2", 2, 1);
        start();
        login("alice", "secret1");
    }

    @Test
    public void a_helpListsTheServersPagesAndGoesBack() throws Exception {
        // Choosing Top Blogger first lets the final check show that returning from Help keeps that
        // page on Home.
        HomeTest.page("Top Blogger");
        menu("Help");
        assertShows("Cara Daftar");
        tap(waitForItem("Privasi"));
        assertShows("tampil sebagai HIDDEN");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: the list
        assertShows("Cara Daftar");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: where Help was opened
        waitFor(MainScreen.class);
        assertTrue(describe(HomeTest.find(canvas.currentScreen(), ImageEllipsisItem.class)).contains("Top Blogger"));
    }

    @Test
    public void b_aboutShowsLogoAndTextsAndGoesBack() throws Exception {
        // Two RIGHT presses move from Home past the Chat tab to MainMenuPage.
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        waitFor(MainMenuPage.class);
        menu("About");
        assertTrue(((ScreenContainer) canvas.currentScreen()).getContent().getChild(0) instanceof CenteredImageItem);
        assertShows("Version 1.0");
        unnamed.Item version = waitForItem("Version 1.0"); // the About texts are centred, as their labels ask
        // Polls up to 5 seconds for layout to move the text off x = 0; a centred line has a
        // positive x.
        for (int i = 0; i < 50 && version.getSize().posX == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(version.getSize().posX > 0);
        assertShows("Customer Service");
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainMenuPage.class);
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        waitFor(MainScreen.class);
    }

    @Test
    public void c_settingsReachServerAndSurviveRestart() throws Exception {
        menu("Setting");
        String[] toggles = { "Show Birthday", "Show Location", "Sound", "Vibrate" };
        for (int i = 0; i < toggles.length; i++) {
            CheckBoxItem toggle = (CheckBoxItem) waitForItem(toggles[i]);
            assertTrue(toggle.isChecked());
            tap(toggle);
            assertFalse(toggle.isChecked());
        }
        // Show Location is toggled after Show Birthday, so once the server has showLoc false,
        // showBday is checked as well.
        for (int i = 0; i < 50 && server.user("alice").showLoc; i++) {
            Thread.sleep(100);
        }
        assertFalse(server.user("alice").showBday);
        assertFalse(server.user("alice").showLoc);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);

        restart();
        menu("Setting");
        for (int i = 0; i < toggles.length; i++) {
            assertFalse(toggles[i], ((CheckBoxItem) waitForItem(toggles[i])).isChecked());
        }
        // restart() set these flags to true, so false here means the settings were loaded again
        // after the relaunch.
        assertFalse(AppUtils.sound || AppUtils.vibrate);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);

        menu("Logout");
        waitFor(MainScreen.class);
        login("bobby", "secret2");
        assertShows("Age : HIDDEN\nHIDDEN");
    }

    private static void menu(String item) throws Exception {
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        waitFor(DialogScreen.class);
        tap(waitForItem(item));
        // The pause lets the chosen screen open before the caller looks for its items.
        Thread.sleep(300);
    }

    /** ends the MIDlet and starts it again in the same emulator, whose RMS it keeps */
    private static void restart() throws Exception {
        HotChat.getInstance().exitApp();
        // The static flags outlive the MIDlet in this JVM, so they are reset; otherwise the later
        // checks could pass without anything being reloaded.
        AppUtils.showBirthday = AppUtils.showLocation = AppUtils.sound = AppUtils.vibrate = true; // a new VM's
        ScreenCanvas old = canvas;
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits up to 10 seconds for the relaunch to create a new ScreenCanvas, which then
        // replaces the shared canvas.
        for (int i = 0; i < 100 && ScreenCanvas.getInstance() == old; i++) {
            Thread.sleep(100);
        }
        canvas = ScreenCanvas.getInstance();
        waitFor(PromoScreen.class);
        waitForItem("Chat gratis");
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);
        assertTrue(AppUtils.userId > 0); // logged in by itself
    }
}
