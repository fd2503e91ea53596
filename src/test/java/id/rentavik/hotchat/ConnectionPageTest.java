/*
 * Checks the connection page's four entries for mira, first unpaid, then paid, in name order on
 * one session. setUp puts users, favourites and views on the server, gives oki a red PNG avatar,
 * logs in and moves two pages right. open taps an entry and confirms that the MatchScreen's tag
 * equals the entry's text, and back returns to MainMenuPage. Test a ends on MainMenuPage, where b
 * starts after marking mira paid on the server.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ChatServer;
import unnamed.AppUtils;
import unnamed.ImageMarkerItem;
import unnamed.ScreenCanvas;

/** The connection page's View Me, Favorite Me, Flower Gift and Love Match, unpaid and paid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionPageTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        start();
        user("mira", "mira123", 1, 1);
        user("nando", "nando12", 2, 2);
        user("oki", "oki1234", 3, 3);
        user("putri", "putri12", 1, 2);
        // mira favourites nando and oki, and nando, oki and putri favourite her. Love Match
        // therefore expects 2 rows (nando and oki), Favorite Me 3 and View Me 2 (nando and putri).
        synchronized (server) { // what the others did: views and favourites
            ChatServer.User mira = server.user("mira");
            int nando = server.user("nando").id, oki = server.user("oki").id, putri = server.user("putri").id;
            mira.favs.add(nando);
            mira.favs.add(oki);
            server.user("nando").favs.add(mira.id);
            server.user("oki").favs.add(mira.id);
            server.user("putri").favs.add(mira.id);
            mira.viewers.put(nando, 1L);
            mira.viewers.put(putri, 2L);
        }
        // A 60×60 image of type 1 (TYPE_INT_RGB) is filled red and encoded as PNG. Test a samples
        // its centre pixel (30,30) after the phone dims it.
        java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(60, 60, 1);
        java.awt.Graphics g = red.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 60, 60);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(red, "png", png);
        server.setAvatar("oki", png.toByteArray());
        login("mira", "mira123");
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT)); // the chat list
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT)); // the connection page
        waitFor(MainMenuPage.class);
    }

    @Test
    public void a_unpaidUserIsOfferedBadgesSeesNoFlowersAndLoveMatchesDimmed() throws Exception {
        open("View Me");
        assertShows("Beli badge Active");
        tap(waitForItem("Beli Badge"));
        waitFor(BadgeStore.class);
        assertShows("Active Badge");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back to the match page
        waitFor(MatchScreen.class);
        assertShows("Beli Badge");
        back();

        open("Favorite Me");
        assertShows("Beli badge Favourite");
        back();

        open("Flower Gift"); // flowers are paid by SMS: none arrive
        assertEquals(0, SearchTest.rows());
        assertFalse(describe(canvas.currentScreen()).indexOf("Beli") >= 0);
        back();

        open("Love Match"); // who favourited me and whom I favourited; all but the first dimmed
        ImageMarkerItem nando = (ImageMarkerItem) waitForItem("NANDO");
        ImageMarkerItem oki = (ImageMarkerItem) waitForItem("OKI");
        assertEquals(2, SearchTest.rows());
        // nando has no avatar, so his icon is the shared default image, the same instance.
        assertSame(AppUtils.defaultImage(), SearchTest.icon(nando));
        int[] pixel = new int[1];
        // Polls up to 50 × 100 ms until the sampled pixel equals the expected dimmed value, then
        // stops.
        for (int i = 0; i < 50 && pixel[0] != 0xFFAAAAAA; i++) { // OKI's red avatar arrives, dimmed
            Thread.sleep(100);
            ((Image) SearchTest.icon(oki)).getRGB(pixel, 0, 1, 30, 30, 1, 1);
        }
        assertEquals(0xFFAAAAAA, pixel[0]);
        back();

        canvas.keyPressed(ScreenCanvas.softLeftKey); // Menu
        tap(waitForItem("Search"));
        waitFor(SearchForm.class);
        // Going back from the search form returns to MainMenuPage, where test b starts.
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainMenuPage.class);
    }

    @Test
    public void b_paidUserSeesWhoViewedAndFavouritedThem() throws Exception {
        // Only the server's flag changes. The pages opened afterwards must reflect it.
        server.markPaid("mira");
        open("View Me");
        waitForItem("PUTRI");
        assertShows("NANDO");
        assertEquals(2, SearchTest.rows());
        back();

        open("Favorite Me");
        waitForItem("NANDO");
        assertShows("OKI");
        tap(waitForItem("PUTRI"));
        waitFor(ProfileScreen.class);
        assertShows("PUTRI");
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MatchScreen.class);
        waitForItem("PUTRI");
        // Back from putri's profile, Favorite Me is shown again with its 3 rows.
        assertEquals(3, SearchTest.rows());
        back();
    }

    private static void open(String entry) throws Exception {
        tap(waitForItem(entry));
        waitFor(MatchScreen.class);
        // The tag identifies which of the four MatchScreen lists is open.
        assertEquals(entry, canvas.currentScreen().getTag());
    }

    private static void back() throws Exception {
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(MainMenuPage.class);
    }
}
