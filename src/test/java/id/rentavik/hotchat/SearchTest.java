/*
 * Drives the Search form against a server seeded with four accounts: the searcher picks a
 * location, checks which user rows appear and that one row's picture loads, then opens a profile
 * and steps back. It then narrows the search by religion and occupation and returns to Home. The
 * single test walks the screens in a fixed order, and each step expects the screen the previous
 * key or tap should open.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppUtils;
import unnamed.ImageMarkerItem;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;
import unnamed.SelectionItem;

/** Menu, Search, option lists, the users that match, a profile and back. */
public class SearchTest extends PhoneTest {

    @BeforeClass
    public static void setUp() throws Exception {
        start();
        // name, password, display name, email, phone, gender, bday, loc, religion, look, job, hobby, interest, reason
        server.createUser("seeker", "seek123", "SEEKER", "s@mail.id", "0811", 1, 631152000000L, 1, 1, 1, 1, 1, 1, 1);
        // The values differ so the filters split the accounts: ANITA and CAHYA share SEEKER's
        // location value 1 and BUDI has 2; ANITA and BUDI share religion 2; the job values are 1,
        // 3 and 2.
        server.createUser("anita", "anita12", "ANITA", "a@mail.id", "0812", 2, 631152000000L, 1, 2, 1, 1, 1, 1, 1);
        server.createUser("budi", "budi123", "BUDI", "b@mail.id", "0813", 1, 631152000000L, 2, 2, 2, 3, 2, 2, 2);
        server.createUser("cahya", "cahya12", "CAHYA", "c@mail.id", "0814", 2, 631152000000L, 1, 3, 1, 2, 1, 3, 3);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 80x80 image of BufferedImage type 1 (TYPE_INT_RGB), encoded as PNG, gives ANITA a
        // real avatar, so a loaded picture can be told apart from AppUtils.defaultImage().
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 80, 1), "png", png);
        server.setAvatar("anita", png.toByteArray());
        login("seeker", "seek123");
    }

    @Test
    public void searchListsTheMatchingUsersOpensTheirProfileAndGoesBack() throws Exception {
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Menu
        tap(waitForItem("Search"));
        waitFor(SearchForm.class);
        choose("Choose Location", "Jakarta");
        assertEquals("Jakarta", ((SelectionItem) waitForItem("Jakarta")).getText());
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Search
        waitFor(SearchScreen.class);
        ImageMarkerItem anita = (ImageMarkerItem) waitForItem("ANITA");
        assertShows("CAHYA");
        assertEquals(2, rows()); // BUDI lives in Bandung; SEEKER is me
        // Polls 50 times at 100 ms, about 5 seconds, because the row can be shown before its
        // picture is set.
        for (int i = 0; i < 50 && icon(anita) == AppUtils.defaultImage(); i++) {
            Thread.sleep(100);
        }
        assertNotSame(AppUtils.defaultImage(), icon(anita));

        tap(anita);
        waitFor(ProfileScreen.class);
        assertShows("ANITA");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(SearchScreen.class);
        assertShows("CAHYA");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back
        waitFor(SearchForm.class);

        // The single BUDI row expected below depends on these labels naming religion 2 and job 3,
        // BUDI's values; ANITA shares religion 2 but not job 3.
        choose("Choose Religion", "Kristen Protestan");
        choose("Choose Occupation", "PNS");
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        waitFor(SearchScreen.class);
        assertShows("BUDI");
        assertEquals(1, rows());
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(SearchForm.class);
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back to where the search was opened
        waitFor(MainScreen.class);
    }

    /** opens the option list of a choice and picks an option */
    private static void choose(String choice, String option) throws Exception {
        tap(waitForItem(choice));
        waitFor(unnamed.OptionListScreen.class);
        tap(waitForItem(option));
        waitFor(SearchForm.class);
    }

    static int rows() throws InterruptedException {
        // Gives the list 300 ms to fill in; the cast throws ClassCastException if the current
        // screen is not a ScreenContainer.
        Thread.sleep(300);
        Panel content = ((ScreenContainer) canvas.currentScreen()).getContent();
        int n = 0;
        for (int i = 0; i < content.childCount(); i++) {
            // Only ImageMarkerItem children count as user rows; other items on the page are
            // skipped.
            n += content.getChild(i) instanceof ImageMarkerItem ? 1 : 0;
        }
        return n;
    }

    /** the picture a user row shows */
    static Object icon(ImageMarkerItem item) throws Exception {
        // Reads the private field named icon; renaming it in ImageMarkerItem makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = ImageMarkerItem.class.getDeclaredField("icon");
        f.setAccessible(true);
        return f.get(item);
    }
}
