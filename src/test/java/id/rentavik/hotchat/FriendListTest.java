/*
 * Sets up four users and four friend requests from ChatClients before the phone starts: alice and
 * bobby ask each other, alice asks dave, and carol asks alice. bobby gets the /logo.png resource
 * as avatar. The test opens the friend list from the chat list and checks that each row's text
 * matches its request state. It then waits for bobby's avatar to replace the default image.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppUtils;
import unnamed.FriendItem;
import unnamed.ScreenCanvas;

/** The friend list, from the chat list, with the request status and avatars. */
public class FriendListTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
        user("bobby", "secret2", 2, 1);
        user("carol", "secret3", 3, 1);
        user("dave", "secret4", 4, 1);
        InputStream picture = FriendListTest.class.getResourceAsStream("/logo.png");
        server.setAvatar("bobby", picture.readAllBytes());
        ask("alice", "secret1", "bobby");
        ask("alice", "secret1", "dave");
        ask("bobby", "secret2", "alice");
        ask("carol", "secret3", "alice");
    }

    /** a friend request sent by another client of the test */
    private static void ask(String name, String password, String friend) throws Exception {
        // Logs in and sends fadd with the target's id. Waiting for the fadd answer ensures the
        // request is on the server before the next ask and before the phone starts.
        ChatClient client = new ChatClient(server.getPort(), name, password);
        client.send(6, "fadd", new JSONObject().put("userid", server.user(friend).id));
        client.read("fadd");
        client.close();
    }

    @Test
    public void friendListShowsRequestStatusAndAvatarsThenBackToChatList() throws Exception {
        start();
        login("alice", "secret1");
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        waitFor(ChatListPage.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        waitFor(FriendListScreen.class);
        FriendItem bobby = (FriendItem) waitForItem("BOBBY");
        assertTrue(describe(bobby).indexOf("BOBBY|Friend|") >= 0);
        assertTrue(describe(waitForItem("CAROL")).indexOf("Wants to be your friend") >= 0);
        assertTrue(describe(waitForItem("DAVE")).indexOf("Waiting for confirmation") >= 0);
        java.lang.reflect.Field image = FriendItem.class.getDeclaredField("image");
        image.setAccessible(true);
        // Polls the private image field up to 50 × 100 ms while it is still the shared default
        // image.
        for (int i = 0; i < 50 && image.get(bobby) == AppUtils.defaultImage(); i++) {
            Thread.sleep(100);
        }
        // The loaded avatar is expected scaled to width 40 and distinct from the default.
        assertTrue(((Image) image.get(bobby)).getWidth() == 40 && image.get(bobby) != AppUtils.defaultImage());

        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(ChatListPage.class);
    }
}
