package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppUtils;
import unnamed.DialogScreen;
import unnamed.MessageBus;
import unnamed.PromoScreen;
import unnamed.ScreenCanvas;

/** Log in from the login form; the saved credentials log in by themselves at the next start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("carol", "secret3", 1, 1);
        start();
    }

    /** anonymous lgn, wrong password and too short a login get the answers LoginForm handles */
    @Test
    public void a_anonymousSessionThenWrongPasswordAndShortLogin() throws Exception {
        // -1 means no user is logged in, yet an anonymous session is already connected.
        assertEquals(-1, AppUtils.userId);
        assertTrue(MessageBus.connection != null);
        tap(waitForItem("CAROL"));
        waitFor(LoginForm.class);
        type(field("Username"), "carol");
        type(field("Password"), "wrong1");
        tap(waitForItem("log"));
        String text = alertText();
        assertTrue(text, text.startsWith("Login faild error") && text.indexOf("Username atau password salah") > 0);
        // Three characters are refused by the form itself, with the message below.
        type(field("Username"), "car");
        tap(waitForItem("log"));
        assertEquals("Username and password need more than 4 characters", alertText());
    }

    /** a failed login leaves the session anonymous: Show opens Home, whose Menu has only Help and About */
    @Test
    public void b_failedLoginLeavesTheSessionAnonymous() throws Exception {
        type(field("Username"), "carol");
        type(field("Password"), "wrong1");
        tap(waitForItem("log"));
        // The failure's alert must come before Show is pressed.
        alertText();
        assertEquals(-1, AppUtils.userId);
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Show
        waitFor(MainScreen.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Menu
        waitFor(DialogScreen.class);
        assertShows("About");
        // Only Help and About are in the menu.
        assertEquals(2, canvas.currentScreen().childCount());
        canvas.keyPressed(ScreenCanvas.softRightKey);
    }

    @Test
    public void c_loginSavesCredentialsForTheNextStart() throws Exception {
        login("carol", "secret3");
        int carol = server.user("carol").id;
        assertEquals(carol, AppUtils.userId);
        assertEquals("carol", AppUtils.loadUsername());
        // the next start: splash, ad page, then the login form logs in by itself
        HotChat.getInstance().onScreenReady();
        waitFor(PromoScreen.class);
        AppUtils.userId = -1; // as a new start has it; the login form reads the saved credentials
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);
        // Waits up to 5 s for the automatic login to set the id.
        for (int i = 0; i < 50 && AppUtils.userId != carol; i++) {
            Thread.sleep(100);
        }
        assertEquals(carol, AppUtils.userId);
    }
}
