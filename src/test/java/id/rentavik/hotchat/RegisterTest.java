package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ChatServer;
import unnamed.AppUtils;
import unnamed.Panel;
import unnamed.ProfileForm;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/** Register from the login form (RegistrationForm2, then RegistrationForm's seven option pickers). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest extends PhoneTest {

    /**
     * The tests share one app and run in name order (a0, a_, b_, c_); c_ ends logged in as the new
     * account, so it has to come last.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        // carol exists before the app starts, so the first registration in c_ is refused with
        // "Username already used".
        user("carol", "secret3", 1, 1);
        start();
    }

    /** the left soft key before the option lists came (the form not built yet): nothing happens */
    @Test
    public void a0_leftKeyBeforeTheOptionsCame() throws Exception {
        AppUtils.loginForm.buildForm();
        canvas.pushScreen(AppUtils.loginForm);
        tap(waitForItem("reg")); // the form asks for the option lists
        // Pressed at once, while the option lists may still be on their way.
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        // The registration form is still shown: the key did not leave it.
        waitForItem("DDMMYYYY");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(ChatListPage.class);
    }

    /** malformed email, password mismatch, a missing choice: each its alert, nothing sent */
    @Test
    public void a_checksOfBothForms() throws Exception {
        openRegistration();
        // The values follow fill's order: username, email, display name, password, its repeat,
        // birth date, phone.
        fill("dewi", "dewi.mail", "Dewi", "rahasia", "rahasia", "01021995", "0812555");
        tap(waitForItem("Register"));
        assertEquals("Wrong Email formated", alertText());
        fill("dewi", "dewi@mail.id", "Dewi", "rahasia", "rahasia2", "01021995", "0812555");
        tap(waitForItem("Register"));
        assertEquals("Password not match", alertText());
        fill("dewi", "dewi@mail.id", "Dewi", "rahasia", "rahasia", "01021995", "0812555");
        tap(waitForItem("Register"));
        // With the first form's checks passed, the pickers open; only location is chosen, so
        // religion is the missing one.
        waitFor(RegistrationForm.class);
        choose("loc", "Bandung");
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        assertEquals("Religion must be select", alertText());
        // No account was made for any of the refused tries.
        assertEquals(null, server.user("dewi"));
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(RegistrationForm2.class);
    }

    /** Back on the first form leaves it for the page the form names, the chat list */
    @Test
    public void b_backLeavesTheFirstForm() throws Exception {
        openRegistration();
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(ChatListPage.class);
    }

    /** a taken username: the server's error and the form again; then the account is made and logged in */
    @Test
    public void c_registerCreatesTheAccountAndLogsIn() throws Exception {
        openRegistration();
        fill("carol", "eka@mail.id", "Eka Putri", "rahasia", "rahasia", "15081998", "0812777");
        tap(waitForItem("Register"));
        chooseAll();
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        assertEquals("Registration error,\nUsername already used", alertText());
        // The refusal returns to the first form, so the second try fills it in again.
        waitFor(RegistrationForm2.class);
        fill("ekaputri", "ekaputri@mail.id", "Eka Putri", "rahasia", "rahasia", "15081998", "0812777");
        tap(waitForItem("Register"));
        chooseAll();
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        assertTrue(alertText().startsWith("Registration ok,"));
        waitFor(MainScreen.class);
        ChatServer.User eka = server.user("ekaputri");
        assertEquals(eka.id, AppUtils.userId);
        assertEquals("Eka Putri", eka.displayName);
        // The ids the server stored for the labels picked in chooseAll: Bandung as location 2,
        // Pacar as look 3.
        assertEquals(2, eka.loc);
        assertEquals(3, eka.look);
        // The username is saved on the phone, as after a login.
        assertEquals("ekaputri", AppUtils.loadUsername());
        // The new account's home list shows the other user.
        assertShows("CAROL");
        canvas.keyPressed(canvas.getKeyCode(javax.microedition.lcdui.Canvas.RIGHT));
        waitFor(ChatListPage.class);
    }

    static void openRegistration() throws Exception {
        AppUtils.loginForm.buildForm();
        canvas.pushScreen(AppUtils.loginForm);
        tap(waitForItem("reg"));
        waitFor(RegistrationForm2.class);
        // Waits for the birth-date field so that fill finds every field built.
        waitForItem("DDMMYYYY");
    }

    /** types username, email, name, password twice, birth date and phone, in the form's order */
    static void fill(String... values) {
        // Only ProfileForm children take a value, in their order on the page; more such fields
        // than values throws ArrayIndexOutOfBoundsException.
        Panel form = ((ScreenContainer) canvas.currentScreen()).getContent();
        for (int i = 0, n = 0; i < form.childCount(); i++) {
            if (form.getChild(i) instanceof ProfileForm) {
                type(form.getChild(i), values[n++]);
            }
        }
    }

    /**
     * All seven lists are picked, because a missing one stops the form with an alert, as a_ shows.
     */
    static void chooseAll() throws Exception {
        waitFor(RegistrationForm.class);
        choose("loc", "Bandung");
        choose("religion", "Islam");
        choose("job", "PNS");
        choose("hobby", "Musik");
        choose("reason", "Diajak Teman");
        choose("look", "Pacar");
        choose("interest", "Fashion");
    }

    /** opens the option list of that field and picks the option */
    static void choose(String tag, String label) throws Exception {
        tap(waitForItem(tag));
        waitFor(unnamed.OptionPickerScreen.class);
        tap(waitForItem(label));
        // Back on the form before the next field is tapped.
        waitFor(RegistrationForm.class);
    }
}
