/*
 * Exercises carol's own profile in name order (a, ab, b) on one logged-in session, with dave
 * blocked by her from setUp. Test a tries invalid edits and checks that the server name is
 * unchanged. Test ab sets carol paid on the server object, opens the profile twice and activates
 * the Favourite badge while a device proxy counts alerts, then resets the flags. Test b changes
 * status and profile, unblocks dave, is refused the Active badge and tries the shop. myProfile
 * opens the profile through the Menu.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.UIFactory;

import stubs.ChatServer;
import unnamed.Item;
import unnamed.OptionPickerScreen;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/** My profile, from the Menu; each test starts and ends on the Home tab */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyProfileTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("carol", "secret3", 1, 1);
        user("dave", "secret4", 2, 1);
        // dave's id in carol's blocked set gives the Blocked User List its single row in test b.
        server.user("carol").blocked.add(server.user("dave").id);
        start();
        login("carol", "secret3");
    }

    static ProfileScreen myProfile() throws Exception {
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Menu
        tap(waitForItem("My Profile"));
        return (ProfileScreen) waitFor(ProfileScreen.class);
    }

    /** ProfileEditForm's checks: each has its alert, and nothing reaches the server */
    @Test
    public void a_editFormChecks() throws Exception {
        myProfile();
        tap(waitForItem("Profile & interest"));
        waitFor(ProfileEditForm.class);
        // Each case is a name, a birthday and the expected alert. All four run in the same form,
        // each overwriting both fields.
        String[][] cases = { { "Abc", "17081995", "Username need more than 4 characters" },
                { "Carla", "1708", "Date of birth wrong" }, { "Carla", "01011700", "Birth date wrong" },
                { "Carla", "01012999", "Birth date wrong" } };
        Item name = waitForItem("Name|CAROL"), birthday = field("DDMMYYYY");
        for (int i = 0; i < cases.length; i++) {
            type(name, cases[i][0]);
            type(birthday, cases[i][1]);
            canvas.keyPressed(ScreenCanvas.softLeftKey); // Update
            assertEquals(cases[i][2], alertText());
        }
        // After four refused updates the server still has the original name.
        assertEquals("CAROL", server.user("carol").displayName);
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(ProfileScreen.class);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);
    }

    /** two profiles in a row (Status, Back: a new one), then the Favourite badge: one answer, one alert, whose OK returns to the canvas */
    @Test
    public void ab_twoProfilesInARowThenBadgeGiveOneAlert() throws Exception {
        ChatServer.User carol = server.user("carol");
        // paid is set on the server's user object directly and reset at the end of this test, so
        // test b runs unpaid.
        carol.paid = true;
        myProfile();
        tap(waitForItem("Status"));
        for (int i = 0; i < 50 && !(HotChat.display.getCurrent() instanceof StatusForm); i++) {
            Thread.sleep(100);
        }
        BlogTest.press("Back");
        waitFor(ProfileScreen.class);
        final Device device = DeviceFactory.getDevice();
        final int[] alerts = { 0 }; // each Alert the app makes asks the device for its UI
        // Every Device call is forwarded, except getUIFactory, which returns a UIFactory proxy.
        // That proxy counts createAlertUI calls and forwards them to the real device's factory.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class },
                (proxy, method, args) -> !method.getName().equals("getUIFactory") ? method.invoke(device, args)
                        : Proxy.newProxyInstance(UIFactory.class.getClassLoader(), new Class[] { UIFactory.class }, (uiProxy, uiMethod, uiArgs) -> {
                            alerts[0] += uiMethod.getName().equals("createAlertUI") ? 1 : 0;
                            return uiMethod.invoke(device.getUIFactory(), uiArgs);
                        })));
        tap(waitForItem("favbadge"));
        tap(waitForItem("Aktifkan|"));
        for (int i = 0; i < 50 && !(HotChat.display.getCurrent() instanceof Alert); i++) {
            Thread.sleep(100);
        }
        assertEquals("Activate badge ok", ((Alert) HotChat.display.getCurrent()).getString());
        BlogTest.press("OK"); // the alert's own OK, as the phone's key gives it
        for (int i = 0; i < 50 && HotChat.display.getCurrent() != canvas; i++) {
            Thread.sleep(100);
        }
        // The real device is restored before the assertions, so a failing one does not leave the
        // proxy for later tests.
        DeviceFactory.setDevice(device);
        assertSame(canvas, HotChat.display.getCurrent());
        // Exactly one alert, although two profile screens were opened.
        assertEquals(1, alerts[0]);
        // Only the favourite badge was turned on.
        assertTrue(carol.favBadge && !carol.activeBadge);
        carol.paid = carol.favBadge = false;
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);
    }

    @Test
    public void b_myProfileStatusEditBlocksShopAndBadge() throws Exception {
        ChatServer.User carol = server.user("carol");
        myProfile();
        assertShows("CAROL");

        tap(waitForItem("Status"));
        StatusForm status = null;
        // StatusForm is not part of the canvas, so the display's current screen is polled for it
        // up to 50 × 100 ms.
        for (int i = 0; i < 50 && status == null; i++) {
            Thread.sleep(100);
            if (HotChat.display.getCurrent() instanceof StatusForm) status = (StatusForm) HotChat.display.getCurrent();
        }
        Command update = new Command("Update", Command.OK, 1);
        // Update with the empty text comes first and must be refused before any text is set.
        status.commandAction(update, status);
        assertEquals("Status should be not empty", alertText());
        status.setString("lagi ngopi");
        status.commandAction(update, status);
        assertEquals("Update Status Success", alertText());
        assertEquals("lagi ngopi", carol.status);
        status.commandAction(new Command("Back", Command.BACK, 1), status);
        waitFor(ProfileScreen.class);
        assertShows("lagi ngopi");

        tap(waitForItem("Profile & interest"));
        waitFor(ProfileEditForm.class);
        type(waitForItem("Name|CAROL"), "Carol Ann");
        type(field("DDMMYYYY"), "17081995");
        tap(waitForItem("Jakarta"));
        waitFor(OptionPickerScreen.class);
        tap(waitForItem("Bandung"));
        waitFor(ProfileEditForm.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Update
        assertEquals("Update profile ok\nProfil disimpan", alertText());
        assertEquals("Carol Ann", carol.displayName);
        assertEquals(2, carol.loc);
        // bday holds milliseconds. Formatting in the default time zone turns them back into the
        // entered date.
        assertEquals("1995-08-17", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(carol.bday)));
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(ProfileScreen.class);
        assertShows("Carol Ann");

        tap(waitForItem("Blocked User List"));
        waitFor(BlockedUsersScreen.class);
        tap(waitForItem("DAVE"));
        assertEquals("Unblock user ok", alertText());
        assertTrue(carol.blocked.isEmpty());
        Panel list = ((ScreenContainer) canvas.currentScreen()).getContent();
        // Polls up to 50 × 100 ms for the reloaded list to become empty.
        for (int i = 0; i < 50 && list.childCount() > 0; i++) {
            Thread.sleep(100); // the list reloads, empty
        }
        assertEquals(0, list.childCount());
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(ProfileScreen.class);

        tap(waitForItem("activebadge"));
        tap(waitForItem("Aktifkan|")); // the button, not the text above it
        String refused = alertText();
        // The refusal text is expected after some leading text, hence the index greater than 0.
        assertTrue(refused, refused.indexOf("Badge belum dibayar") > 0);
        assertFalse(carol.activeBadge);

        tap(waitForItem("Shop"));
        waitFor(BadgeStore.class);
        // Buying the badge from the Shop also goes through SMS and ends in the failure alert.
        tap(waitForItem("Favourite Badge"));
        tap(waitForItem("OK"));
        assertEquals("SMS gagal terkirim", alertText());
    }
}
