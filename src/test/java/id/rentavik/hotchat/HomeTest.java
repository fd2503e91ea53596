/*
 * Checks the Home tab's pages, first anonymously, then as alice. setUp creates three users, gives
 * bobby an 80×80 PNG avatar under the key that setAvatar returns, and adds one blog by alice. The
 * blog has two views, one favourite and three comments by carol, and alice favourites bobby. The
 * tests run in name order, and the second starts on the BlogList where the first ends. page opens
 * a page through the header's ImageEllipsisItem, found by find. shown joins the descriptions of
 * the content panel's direct children.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ChatServer;
import unnamed.AppUtils;
import unnamed.ChatMessageItem;
import unnamed.ImageEllipsisItem;
import unnamed.Item;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/** The Home tab's four pages, from what three users did on the server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest extends PhoneTest {
    private static String bobbyAvatar;

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
        user("bobby", "secret2", 2, 1);
        user("carol", "secret3", 1, 2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A fresh TYPE_INT_RGB image is all black. Only its presence in the image cache matters.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        // The returned key is what loadCachedImage is polled with after login.
        bobbyAvatar = server.setAvatar("bobby", png.toByteArray());
        synchronized (server) {
            ChatServer.Blog blog = new ChatServer.Blog();
            blog.id = 1;
            blog.userId = server.user("alice").id;
            blog.title = "Pantai Kuta";
            blog.content = "Sore di pantai";
            blog.created = System.currentTimeMillis();
            // Views by bobby and carol, a favourite by bobby and three comments give the "2|1|3"
            // counts checked later.
            blog.views.put(server.user("bobby").id, blog.created);
            blog.views.put(server.user("carol").id, blog.created);
            blog.favs.add(server.user("bobby").id);
            for (int i = 0; i < 3; i++) {
                ChatServer.Comment c = new ChatServer.Comment();
                c.userId = server.user("carol").id;
                c.text = "Komentar " + i;
                blog.comments.add(c);
            }
            server.blogs.add(blog);
            server.user("alice").favs.add(server.user("bobby").id);
        }
    }

    @Test
    public void homePagesListWhatUsersDid() throws Exception {
        start();
        // Anonymous, the list includes alice herself. After login she is absent.
        assertShows("ALICE"); // anonymous: everyone
        tap(waitForItem("CAROL"));
        waitFor(LoginForm.class);

        login("alice", "secret1");
        assertShows("CAROL");
        assertFalse(shown().contains("ALICE"));
        // Polls the image cache up to 50 × 100 ms for bobby's avatar.
        for (int i = 0; i < 50 && AppUtils.loadCachedImage(bobbyAvatar) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue("bobby's avatar loaded", AppUtils.loadCachedImage(bobbyAvatar) != null);

        page("Recommended");
        assertShows("Promote Your Self");
        assertShows("BOBBY"); // the same look as alice
        assertFalse(shown().contains("CAROL"));
        tap(waitForItem("Promote Your Self"));
        waitFor(SmsConfirmDialog.class);
        assertShows("Promosikan profilmu"); // the promote notice from promotenotif
        tap(waitForItem("OK"));
        // Confirming the SMS is expected to end in the failure alert.
        assertEquals("SMS gagal terkirim", alertText());

        page("Top Blogger");
        assertShows("Pantai Kuta");
        assertTrue(shown().contains("ALICE")); // the blog's writer
        page("Favorite");
        assertShows("BOBBY");
        assertFalse(shown().contains("CAROL"));
        tap(waitForItem("BOBBY"));
        waitFor(ProfileScreen.class);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);

        page("Top Blogger");
        assertShows("Pantai Kuta|2|1|3|"); // views, favourites, comments, then the date
        Item row = waitForItem("Pantai Kuta");
        // Repaints first, so the item's private timeLines are laid out before they are read by
        // reflection. One line means the date fits on the counts' line.
        canvas.serviceRepaints();
        assertEquals("the date on the counts' line", 1,
                ((int[][]) BlogTest.member(ChatMessageItem.class, "timeLines").get(row)).length);
        tap(row);
        waitFor(BlogDetail.class);
        assertShows("Sore di pantai");
        assertShows("Pantai Kuta|2|1|3|");
        // alice's visit to bobby's profile from the Favorite page is recorded among his viewers on
        // the server.
        assertTrue(server.user("bobby").viewers.containsKey(server.user("alice").id));
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: alice's blogs
        waitFor(BlogList.class);
        assertShows("Pantai Kuta|2|1|3|");
    }

    @Test
    public void promoteAfterBackShowsTheNotice() throws Exception {
        // Starts from the BlogList left by homePagesListWhatUsersDid.
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainScreen.class);
        page("Recommended");
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Menu
        tap(waitForItem("About"));
        waitFor(AboutForm.class);
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: a new Recommended page
        waitFor(MainScreen.class);
        tap(waitForItem("Promote Your Self"));
        waitFor(SmsConfirmDialog.class);
        assertShows("Promosikan profilmu");
        tap(waitForItem("OK"));
        assertEquals("SMS gagal terkirim", alertText());
    }

    /** opens a page of the Home tab from the header's choice */
    static void page(String name) throws Exception {
        // The header's choice is the first ImageEllipsisItem in a depth-first search of the
        // current screen.
        tap(find((Panel) canvas.currentScreen(), ImageEllipsisItem.class));
        tap(waitForItem(name));
        waitFor(MainScreen.class);
    }

    /** the first item of that type on the page */
    static Item find(Panel panel, Class type) {
        for (int i = 0; i < panel.childCount(); i++) {
            Item item = panel.getChild(i);
            if (type.isInstance(item)) {
                return item;
            }
            // Nested panels are searched depth-first. On a hit the same subtree is searched a
            // second time to return the item.
            if (item instanceof Panel && find((Panel) item, type) != null) {
                return find((Panel) item, type);
            }
        }
        return null;
    }

    private static String shown() {
        // Only the content panel's direct children are described. Nested text counts only as far
        // as describe includes it.
        Panel content = ((ScreenContainer) canvas.currentScreen()).getContent();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < content.childCount(); i++) {
            text.append(describe(content.getChild(i)));
        }
        return text.toString();
    }
}
