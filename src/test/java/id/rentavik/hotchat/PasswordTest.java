/*
 * Covers password recovery in three tests that share one phone and one server and run in name
 * order. The first checks the error alerts of both forms. The second requests a token, which lands
 * in the server's outbox. The third reads that token back and uses it to change the password
 * before logging in with the new one. Helpers open a login-form link, fill the change form, and
 * press an alert's own OK command.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppUtils;
import unnamed.ScreenCanvas;

/** Forgot password (SMS notice, token in the server's outbox), then change it with the token. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PasswordTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("carol", "secret3", 1, 1);
        // Started once for the class, so every test continues on the same running phone.
        start();
    }

    /** malformed and unknown email; mismatched passwords and a wrong token */
    @Test
    public void a_checksAndErrorsOfBothForms() throws Exception {
        open("forget", ForgetPasswordScreen.class);
        // An address with no @ is rejected with a format alert.
        type(field("Email"), "carol.mail.id");
        tap(waitForItem("Done"));
        assertEquals("Wrong Email formated", alertText());
        // This address is well formed but unknown; the server's error text follows the app's
        // prefix after a newline.
        type(field("Email"), "nobody@mail.id");
        tap(waitForItem("Done"));
        assertEquals("Request Password error\nEmail tidak terdaftar", alertText());
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(LoginForm.class);

        open("insert", ChangePasswordScreen.class);
        // Mismatched new passwords are rejected first; with matching ones and token 123456, the
        // server's wrong-token error is expected and the stored password stays unchanged.
        changeForm("carol@mail.id", "baru1234", "baru4321", "123456");
        assertEquals("password different", alertText());
        changeForm("carol@mail.id", "baru1234", "baru1234", "123456");
        assertEquals("Change Password error\nToken salah", alertText());
        assertEquals("secret3", server.user("carol").password);
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(LoginForm.class);
    }

    @Test
    public void b_forgotPasswordShowsTheSmsNoticeAndIssuesAToken() throws Exception {
        open("forget", ForgetPasswordScreen.class);
        type(field("Email"), "carol@mail.id");
        tap(waitForItem("Done"));
        waitFor(SmsConfirmDialog.class);
        waitForItem("Token untuk mengganti password");
        // The outbox must be exactly the notice to 08125 followed by six digits; the message
        // argument shows the outbox if it fails.
        assertTrue(server.outbox(), server.outbox().matches("OUTBOX to 08125: token \\d{6}"));
        tap(waitForItem("OK"));
        assertEquals("SMS gagal terkirim", alertText());
    }

    @Test
    public void c_changePasswordWithTheToken() throws Exception {
        // Takes the last six characters of the outbox, which are the token issued in the previous
        // test, so this test depends on that one having run.
        String token = server.outbox().substring(server.outbox().length() - 6);
        open("insert", ChangePasswordScreen.class);
        changeForm("carol@mail.id", "baru1234", "baru1234", token);
        // This alert is pressed through its own OK command rather than dismissed, because its
        // listener is what leads on to the login form.
        assertEquals("Password berhasil diganti, silakan login", pressOk());
        waitFor(LoginForm.class);
        type(field("Username"), "carol");
        type(field("Password"), "baru1234");
        tap(waitForItem("log"));
        waitFor(MainScreen.class);
        // Logging in with the new password must set the app's user id to Carol's.
        assertEquals(server.user("carol").id, AppUtils.userId);
    }

    /** the login form, then one of its links */
    static void open(String link, Class screen) throws Exception {
        // The form is rebuilt before it is pushed, so its fields and links are there each time.
        AppUtils.loginForm.buildForm();
        canvas.pushScreen(AppUtils.loginForm);
        tap(waitForItem(link));
        waitFor(screen);
    }

    static void changeForm(String email, String password, String again, String token) throws Exception {
        type(field("Email"), email);
        type(field("New Password"), password);
        type(field("Re-Type Password"), again);
        type(field("Insert Token"), token);
        tap(waitForItem("Done"));
    }

    /** waits for an alert with its own OK command and presses it; returns the alert's text */
    static String pressOk() throws Exception {
        // Polls for up to 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && !(HotChat.display.getCurrent() instanceof Alert); i++) {
            Thread.sleep(100);
        }
        Alert alert = (Alert) HotChat.display.getCurrent();
        // The listener and the command list are reached through reflection and made accessible.
        java.lang.reflect.Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
        java.lang.reflect.Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getListener.setAccessible(true);
        getCommands.setAccessible(true);
        // The first command of the alert is taken as its OK.
        Command ok = (Command) ((java.util.Vector) getCommands.invoke(alert)).elementAt(0);
        ((CommandListener) getListener.invoke(alert)).commandAction(ok, alert);
        // The text is read after the command has run.
        return alert.getString();
    }
}
