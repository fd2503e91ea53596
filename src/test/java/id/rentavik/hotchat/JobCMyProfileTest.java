package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ChatServer;
import unnamed.ScreenCanvas;

/** Job 9: my profile, from the Menu */
public class JobCMyProfileTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        server = new ChatServer(0);
        server.start();
        ads = new stubs.AdServer(0);
        ads.start();
        user("carol", "secret3", 1, 1);
        user("dave", "secret4", 2, 1);
        server.user("carol").blocked.add(server.user("dave").id);
        start();
        login("carol", "secret3");
    }

    static ProfileScreen myProfile() throws Exception {
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Menu
        tap(waitForItem("My Profile"));
        return (ProfileScreen) waitFor(ProfileScreen.class);
    }

    @Test
    public void myProfileStatusBlocksShopAndBadge() throws Exception {
        ChatServer.User carol = server.user("carol");
        myProfile();
        assertShows("CAROL");

        tap(waitForItem("Status"));
        StatusForm status = null;
        for (int i = 0; i < 50 && status == null; i++) {
            Thread.sleep(100);
            if (HotChat.display.getCurrent() instanceof StatusForm) status = (StatusForm) HotChat.display.getCurrent();
        }
        Command update = new Command("Update", Command.OK, 1);
        final StatusForm sf = status;
        new Thread() { public void run() { for (int i = 0; i < 100; i++) { System.out.println("DBG t" + i + " " + HotChat.display.getCurrent()); try { Thread.sleep(20); } catch (Exception e) {} } } }.start();
        status.commandAction(update, status);
        assertEquals("Status should be not empty", alertText());
        System.out.println("DBG alertText returned");
        System.out.println("DBG a " + HotChat.display.getCurrent() + " " + (canvas == ScreenCanvas.getInstance()) + " " + javax.microedition.lcdui.Display.getDisplay(HotChat.getInstance()).getCurrent());
        HotChat.display.setCurrent(canvas); Thread.sleep(500);
        System.out.println("DBG b " + HotChat.display.getCurrent());
        status.setString("lagi ngopi");
        System.out.println("DBG [" + status.getString() + "] " + HotChat.display.getCurrent());
        status.commandAction(update, status);
        assertEquals("Update Status Success", alertText());
        assertEquals("lagi ngopi", carol.status);
        status.commandAction(new Command("Back", Command.BACK, 1), status);
        waitFor(ProfileScreen.class);
        assertShows("lagi ngopi");

        tap(waitForItem("Blocked User List"));
        waitFor(BlockedUsersScreen.class);
        tap(waitForItem("DAVE"));
        Thread.sleep(1000);
        assertTrue(carol.blocked.isEmpty());
        assertFalse(describe(canvas.currentScreen()).indexOf("DAVE") >= 0);
    }
}
