/*
 * Tests the photo features end to end. The setup makes a solid red 160 × 120 PNG in the emulator's
 * file system before the phone starts. The test uploads that file through the file browser, opens
 * it full size, and makes it Erin's avatar. It then checks that Frank sees the avatar and the
 * photo, deletes the photo, fills the server with ten photos, and moves to the tenth. Every
 * picture is recognised by its centre pixel being opaque red. The static helpers wrap the
 * reflection on emulator and item internals that these steps need.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ChatServer;
import unnamed.ImageGridItem;
import unnamed.Item;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/** Photos, uploaded from the emulator's file system (a red picture the test makes) */
public class PhotoTest extends PhoneTest {
    /**
     * Opaque red in ARGB, which is what getRGB returns for each pixel of the filled picture.
     */
    static final int RED = 0xFFFF0000;

    @BeforeClass
    public static void setUp() throws Exception {
        File home = new File("target/phone-home");
        // This must be set before the phone starts below, so that the emulator roots its file
        // system here.
        System.setProperty("user.home", home.getPath()); // the emulator's file system: ~/.microemulator/filesystem
        File pics = new File(home, ".microemulator/filesystem/c/pics");
        // Creates c/pics, the two folders the file browser is walked through.
        pics.mkdirs();
        // TYPE_INT_RGB has no alpha, and the picture is filled fully with Color.RED, so its centre
        // reads back as RED.
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 160, 120);
        ImageIO.write(picture, "png", new File(pics, "holiday.png"));
        user("erin", "secret5", 1, 1);
        user("frank", "secret6", 2, 1);
        start();
    }

    @Test
    public void uploadShowSetAvatarAndDelete() throws Exception {
        ChatServer.User erin = server.user("erin");
        login("erin", "secret5");
        menu("My Profile");
        tap(waitForItem("Photo"));
        waitFor(PhotoForm.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Add: the file browser
        choose("c/");
        choose("pics/");
        choose("holiday.png");
        assertEquals(RED, thumbnail()); // uploaded, added, and the list reloaded with it
        // The first photo id is kept to compare with the avatar afterwards.
        String id = erin.photos.get(0);

        Object form = canvas.currentScreen();
        press(grid(), 8); // FIRE on the photo
        waitFor(PhotoScreen.class);
        assertFalse(listens(form)); // the left form takes not the full-size picture, nor a later phadd reply
        Item full = waitForItem("default");
        // Waits up to 5 s for the full-size picture to be scaled to the screen width minus 12.
        for (int i = 0; i < 50 && image(full).getWidth() != ScreenCanvas.screenWidth - 12; i++) {
            Thread.sleep(100);
        }
        assertEquals(RED, centre(image(full)));
        tap(full); // make it my avatar
        assertEquals("Avatar Avatar ok", alertText());
        assertEquals(id, erin.avatar);
        waitFor(PhotoForm.class);

        canvas.keyPressed(ScreenCanvas.softRightKey); // Back to my profile, and Home
        waitFor(ProfileScreen.class);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        menu("Logout");
        login("frank", "secret6");
        tap(waitForItem("ERIN"));
        waitFor(ProfileScreen.class);
        // The avatar is the first child of the profile's content, and its image arrives later,
        // scaled to 50 pixels wide.
        Item avatar = ((ScreenContainer) canvas.currentScreen()).getContent().getChild(0);
        for (int i = 0; i < 50 && image(avatar) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(50, image(avatar).getWidth());
        assertEquals(RED, centre(image(avatar)));
        tap(waitForItem("Photo")); // her photos
        waitFor(PhotoForm.class);
        assertEquals(RED, thumbnail());
        canvas.keyPressed(ScreenCanvas.softRightKey);
        waitFor(ProfileScreen.class);
        canvas.keyPressed(ScreenCanvas.softRightKey);
        menu("Logout");

        login("erin", "secret5");
        menu("My Profile");
        tap(waitForItem("Photo"));
        waitFor(PhotoForm.class);
        press(grid(), 8);
        waitFor(PhotoScreen.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey); // Delete
        // describe ends each field's text with '|', so "Yes|" matches only a field whose text ends
        // in Yes.
        tap(waitForItem("Yes|"));
        String deleted = alertText(); // "Deleting Photo", unless the reply's alert came over it already
        // If the first alert was the progress one, the reply's alert is waited for next.
        assertEquals("Delete Photo ok", deleted.equals("Deleting Photo") ? alertText() : deleted);
        waitFor(PhotoForm.class);
        assertTrue(erin.photos.isEmpty());
        // Deleting the photo that was the avatar leaves the avatar as an empty string.
        assertEquals("", erin.avatar);

        byte[] picture = java.nio.file.Files.readAllBytes(new File("target/phone-home/.microemulator/filesystem/c/pics/holiday.png").toPath());
        // The test expects ten calls with the same picture to leave ten photos in the list.
        for (int i = 0; i < 10; i++) {
            server.setAvatar("erin", picture);
        }
        canvas.keyPressed(ScreenCanvas.softRightKey); // my profile, and Photo again: ten photos
        waitFor(ProfileScreen.class);
        tap(waitForItem("Photo"));
        waitFor(PhotoForm.class);
        ImageGridItem photos = grid();
        Method move = Item.class.getDeclaredMethod("onPress", int.class, int.class);
        move.setAccessible(true);
        // Nine RIGHT moves from the first photo select index 9, the tenth photo, and its tag is
        // checked against the tenth id.
        for (int i = 0; i < 9; i++) {
            move.invoke(photos, 0, javax.microedition.lcdui.Canvas.RIGHT);
        }
        press(photos, 8); // FIRE on the tenth
        waitFor(PhotoScreen.class);
        assertEquals(erin.photos.get(9), canvas.currentScreen().getTag());
    }

    /**
     * Waits for Home, then opens the menu with the left soft key.
     */
    static void menu(String choice) throws Exception {
        waitFor(MainScreen.class);
        canvas.keyPressed(ScreenCanvas.softLeftKey);
        tap(waitForItem(choice));
        // Logout returns to the main screen; any other choice leads to a profile.
        waitFor(choice.equals("Logout") ? MainScreen.class : ProfileScreen.class);
    }

    /** picks an entry of the file browser's list, as its select key does */
    static void choose(String name) throws Exception {
        // Polls for up to 100 × 100 ms = 10 s until the current displayable is a list showing that
        // name.
        for (int i = 0; i < 100; i++) {
            Displayable shown = HotChat.display.getCurrent();
            for (int j = 0; shown instanceof List && j < ((List) shown).size(); j++) {
                if (((List) shown).getString(j).equals(name)) {
                    ((List) shown).setSelectedIndex(j, true);
                    // The list's private select command is read by reflection and handed to the
                    // list's own listener.
                    Field select = List.class.getDeclaredField("selCommand");
                    select.setAccessible(true);
                    Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
                    listener.setAccessible(true);
                    ((CommandListener) listener.invoke(shown)).commandAction((Command) select.get(shown), shown);
                    // Gives the browser time to open the next folder or start the upload.
                    Thread.sleep(300);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the file browser shows no " + name);
    }

    static ImageGridItem grid() throws Exception {
        for (int i = 0; i < 100; i++) {
            // The grid appears as the first child once the photos have loaded.
            Item first = ((ScreenContainer) canvas.currentScreen()).getContent().getChild(0);
            if (first instanceof ImageGridItem) {
                return (ImageGridItem) first;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no photos on " + canvas.currentScreen());
    }

    /** the centre pixel of the first thumbnail, once it came (70 by 90) */
    static int thumbnail() throws Exception {
        Field items = ImageGridItem.class.getDeclaredField("items");
        items.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            // The first entry is polled until it is a 70 × 90 thumbnail, whose centre is then
            // pixel (35, 45).
            Image thumb = (Image) ((unnamed.ObjectList) items.get(grid())).get(0);
            if (thumb.getWidth() == 70 && thumb.getHeight() == 90) {
                return centre(thumb);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no thumbnail came");
    }

    /** a key on the item, as its list hands it on (FIRE, 8, then fires its event) */
    static void press(Item item, int gameAction) throws Exception {
        Method press = Item.class.getDeclaredMethod("onPress", int.class, int.class);
        press.setAccessible(true);
        // Key code 0 with the game action; the tap then fires the item's event.
        press.invoke(item, 0, gameAction);
        tap(item);
    }

    static Image image(Item item) throws Exception {
        // getDeclaredField finds only fields declared in the item's own runtime class, not in its
        // superclasses.
        Field image = item.getClass().getDeclaredField("image");
        image.setAccessible(true);
        return (Image) image.get(item);
    }

    static int centre(Image image) {
        int[] pixel = new int[1];
        // For the 160 × 120 picture this reads pixel (80, 60).
        image.getRGB(pixel, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return pixel[0];
    }
}
