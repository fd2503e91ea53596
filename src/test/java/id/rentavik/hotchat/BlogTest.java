/*
 * Drives the phone app end to end against the stub ChatServer: wina writes a blog, rudi opens it
 * from Home, favourites it and comments on it, then wina deletes the comment, edits the blog and
 * deletes it. After each step the test checks the alert text, what the screen shows and the
 * server's records. The static helpers wait for text boxes and pictures, press text-box commands
 * and open menus, and BlogRefusalTest uses them too.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ChatServer;
import unnamed.AppUtils;
import unnamed.Item;
import unnamed.MainMenuScreen;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/** A blog written by wina is read, favourited and commented by rudi, then edited and deleted by wina. */
public class BlogTest extends PhoneTest {

    /**
     * Runs once for the class: two users, with long names and avatars.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        user("wina", "rahasia1", 1, 1);
        user("rudi", "rahasia2", 2, 1);
        server.user("wina").displayName = "WINA KARTIKA SARASWATI"; // names that wrap in the blog's rows
        server.user("rudi").displayName = "RUDI HARTONO WIBISONO";
        // A blank 60 by 60 picture, saved as PNG, becomes both users' avatar so a row can show a
        // picture other than the default.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(60, 60, 1);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        server.setAvatar("wina", png.toByteArray());
        server.setAvatar("rudi", png.toByteArray());
    }

    @Test
    public void blogIsWrittenReadFavouritedCommentedEditedAndDeleted() throws Exception {
        start();
        login("wina", "rahasia1");
        myBlogs();
        // On the blog list the left soft key is Compose.
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Compose
        write("Pantai Kuta", "Ombaknya tinggi sekali");
        assertEquals("Write Blog ok", alertText());
        // The writer's row must load the avatar in place of the default image.
        assertPictured(waitForItem("Pantai Kuta"), "avatar");
        ChatServer.Blog blog = server.blogs.get(0);

        // login returns the home screen that topBlog starts from.
        topBlog(login("rudi", "rahasia2"), "Pantai Kuta");
        assertShows("Ombaknya tinggi sekali");
        // Opening the blog counts as rudi's view.
        assertEquals(1, blog.views.size());
        tap(waitForItem("Favorite"));
        assertEquals("set favourite ok", alertText());
        // The title row's counts, joined by bars: 1 view, 1 favourite, 0 comments.
        assertShows("Pantai Kuta|1|1|0|"); // views, favourites (the one that changed), comments
        assertTrue(blog.favs.contains(server.user("rudi").id));
        option("Comment");
        type("Keren, mau ke sana! Ombaknya pas untuk belajar selancar");
        press("Send");
        assertEquals("Add comment ok", alertText());
        assertShows("Keren, mau ke sana!");
        assertStacked(waitForItem("Pantai Kuta")); // the writer's wrapped name, then the title, then the counts
        assertStacked(waitForItem("Keren, mau ke sana!")); // the wrapped name, the wrapped comment, its time
        // Back leads to the writer's blog list, then a second Back leads to the home screen.
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: the writer's blogs
        waitFor(BlogList.class);
        assertShows("Pantai Kuta");
        canvas.keyPressed(ScreenCanvas.softRightKey); // Back: where the list was opened from
        waitFor(MainScreen.class);
        assertShows("Pantai Kuta");

        login("wina", "rahasia1");
        myBlogs();
        tap(waitForItem("View My Blog"));
        waitFor(BlogForm.class);
        // The commenter's row in wina's blog form shows rudi's avatar in its image field.
        assertPictured(waitForItem("RUDI"), "image");
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(BlogList.class);
        tap(waitForItem("Comment My Blog"));
        waitFor(BlogForm.class);
        tap(waitForItem("Keren, mau ke sana!"));
        waitFor(BlogDetail.class);
        Item comment = waitForItem("Keren, mau ke sana!");
        ((ScreenContainer) canvas.currentScreen()).getContent().setFocus(comment);
        option("Delete Comment");
        assertEquals("Delete comment ok", alertText());
        assertTrue(blog.comments.isEmpty());
        tap(waitForItem("Edit"));
        // Edit opens the same title-then-content text boxes as Compose.
        write("Pantai Sanur", "Ombaknya tenang");
        assertEquals("Edit Blog ok", alertText());
        assertShows("Ombaknya tenang");
        assertEquals("Pantai Sanur", blog.title);
        option("Delete Blog");
        assertEquals("Delete Blog ok", alertText());
        // Deleting the blog returns to the blog list.
        waitFor(BlogList.class);
        assertTrue(server.blogs.isEmpty());
    }

    /** Home: the header, Top Blogger, and the blog with that title */
    static void topBlog(MainScreen home, String title) throws Exception {
        // Child 1 of the home menu panel is the Hello header, which opens the list holding Top
        // Blogger.
        tap(((Panel) member(MainMenuScreen.class, "menu").get(home)).getChild(1)); // the Hello header
        tap(waitForItem("Top Blogger"));
        tap(waitForItem(title));
        waitFor(BlogDetail.class);
    }

    /** Menu, Blog: my blogs */
    static void myBlogs() throws Exception {
        // The left soft key opens the menu, where the Blog entry leads to my blogs.
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        tap(waitForItem("Blog"));
        waitFor(BlogList.class);
        assertShows("View My Blog");
    }

    /** a title, Next, the content, Send */
    static void write(String title, String content) throws Exception {
        type(title);
        press("Next");
        type(content);
        press("Send");
    }

    /** opens Option and picks the command */
    static void option(String label) throws Exception {
        // The left soft key opens Option, and its item with this label is tapped.
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        tap(waitForItem(label));
    }

    /** types into the text box the phone shows */
    static void type(String text) throws Exception {
        // Polls up to 50 times, 100 ms apart (about 5 seconds), for the phone to show a TextBox;
        // after that the cast fails and ends the test with an exception.
        for (int i = 0; i < 50 && !(HotChat.display.getCurrent() instanceof TextBox); i++) {
            Thread.sleep(100);
        }
        ((TextBox) HotChat.display.getCurrent()).setString(text);
    }

    /** presses a command of the text box the phone shows */
    static void press(String label) throws Exception {
        Displayable box = HotChat.display.getCurrent();
        // The commands and listener are read through the Displayable methods by reflection;
        // setAccessible makes the calls work even when the methods are not public.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(box);
        for (int i = 0; i < all.size(); i++) {
            Command c = (Command) all.elementAt(i);
            if (label.equals(c.getLabel())) {
                ((CommandListener) listener.invoke(box)).commandAction(c, box);
                return;
            }
        }
        // No command had the label, so the test fails and names the box.
        fail("no " + label + " on " + box);
    }

    /** waits until the row shows the user's picture in place of the default one */
    static void assertPictured(Item row, String imageField) throws Exception {
        // Compares by identity with the default image, polling for about 5 seconds before
        // asserting.
        for (int i = 0; i < 50 && member(row.getClass(), imageField).get(row) == AppUtils.defaultImage(); i++) {
            Thread.sleep(100);
        }
        assertTrue(member(row.getClass(), imageField).get(row) != AppUtils.defaultImage());
    }

    static Field member(Class type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones;
        // setAccessible allows private fields to be read.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
