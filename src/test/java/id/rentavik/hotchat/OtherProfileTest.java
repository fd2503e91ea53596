/*
 * Drives Alice's phone through Bobby's profile, opened from the Home tab, and checks both what the
 * screens show and what the stub server's user records hold after each action. The one-time setup
 * puts both users on the server. The single test then starts the phone, logs in, and walks between
 * the profile and each of its sub-screens, returning with the right soft key each time. Favourite
 * state is checked by comparing the centre pixel of the item's icon with the two resource
 * pictures.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ChatServer;
import unnamed.BitmapFont;
import unnamed.Item;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.WrappedTextItem;

/** Another user's profile, from the Home tab */
public class OtherProfileTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
        user("bobby", "secret2", 2, 1);
        // With his location hidden, his profile form is expected to show HIDDEN.
        server.user("bobby").showLoc = false;
        server.user("bobby").status = "lagi santai";
        server.user("bobby").displayName = "BOBBY SAPUTRA WIRAKUSUMA"; // his profile's title wraps
    }

    @Test
    public void otherProfileActionsReachTheServer() throws Exception {
        start();
        login("alice", "secret1");
        ChatServer.User alice = server.user("alice"), bobby = server.user("bobby");
        // The profile is opened, left with Back and opened again, so the checks below run on a
        // profile reached a second time.
        tap(waitForItem("BOBBY"));
        waitFor(ProfileScreen.class);
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: where it was opened from
        waitFor(MainScreen.class);
        tap(waitForItem("BOBBY"));
        waitFor(ProfileScreen.class);
        assertShows("BOBBY");
        assertShows("lagi santai");
        Item title = (Item) BlogTest.member(unnamed.TextPanel.class, "titleItem").get(canvas.currentScreen());
        // Polls for up to 50 × 100 ms = 5 s until layout has split the long display name into at
        // least two wrapped lines.
        for (int i = 0; i < 50 && ((int[][]) BlogTest.member(WrappedTextItem.class, "lines").get(title)).length < 2; i++) {
            Thread.sleep(100);
        }
        // The first map entry holds the rows drawn in the first font colour, since the map keeps
        // paint order.
        java.util.TreeSet<Integer> rows = drawn(title).values().iterator().next();
        // The last row plus one font height must fit the content; for example, with a font height
        // of 12 and rows 0 and 12, the content needs 24 pixels.
        assertTrue(rows.last() + BitmapFont.forSize(BitmapFont.mediumBoldSize).getHeight() <= title.getContentHeight()); // all inside
        assertTrue(drawn(title).get("x").first() >= 0); // centred, not shifted off the left edge
        // Opening the profile must have recorded Alice, by her id, among Bobby's viewers on the
        // server.
        assertTrue(bobby.viewers.containsKey(alice.id)); // for his View Me
        assertShows("Active Badge : belum aktif");

        tap(waitForItem("Add Friend"));
        // Waits up to 5 s for the server to record the friend request.
        for (int i = 0; i < 50 && alice.asked.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(alice.asked.contains(bobby.id));

        Item favorite = waitForItem("Favorite");
        // Each tap toggles the favourite, and both directions give the same alert text.
        assertEquals(centre("/unfav.png"), centre(favorite));
        tap(favorite);
        assertEquals("set favourite ok", alertText());
        assertTrue(alice.favs.contains(bobby.id));
        assertEquals(centre("/fav.png"), centre(favorite));
        tap(favorite);
        assertEquals("set favourite ok", alertText());
        assertFalse(alice.favs.contains(bobby.id));
        assertEquals(centre("/unfav.png"), centre(favorite));

        tap(waitForItem("Send Flower's Gift"));
        tap(waitForItem("OK"));
        // The gift's confirmation ends in the failed-SMS alert, which is what the test expects.
        assertEquals("SMS gagal terkirim", alertText());

        tap(waitForItem("Profile & interest"));
        waitFor(ProfileEditForm.class);
        assertShows("HIDDEN");
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(ProfileScreen.class);

        tap(waitForItem("Photo"));
        waitFor(PhotoForm.class);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(ProfileScreen.class);
        tap(waitForItem("Blog"));
        waitFor(BlogList.class);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(ProfileScreen.class);

        tap(waitForItem("Block User"));
        assertEquals("Set Block OK", alertText());
        assertTrue(alice.blocked.contains(bobby.id));

        // The left soft key on the profile leads to a chat with him.
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        waitFor(ChatScreen.class);
    }

    /** the centre pixel of an item's icon, or of a resource picture */
    static int centre(Object iconOrItem) throws Exception {
        Image image;
        // A String is loaded as a resource picture; anything else must be a TextLabel, whose
        // private icon is read by reflection.
        if (iconOrItem instanceof String) {
            image = Image.createImage((String) iconOrItem);
        } else {
            Field icon = TextLabel.class.getDeclaredField("icon");
            icon.setAccessible(true);
            image = (Image) icon.get(iconOrItem);
        }
        int[] pixel = new int[1];
        // Reads one pixel at the middle; a 16 × 16 icon, for instance, gives pixel (8, 8).
        image.getRGB(pixel, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return pixel[0];
    }
}
