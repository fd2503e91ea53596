package id.rentavik.hotchat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;

import stubs.AdServer;
import stubs.ChatServer;
import unnamed.AppUtils;
import unnamed.Item;
import unnamed.Page;
import unnamed.Panel;
import unnamed.ProfileForm;
import unnamed.ScreenCanvas;
import unnamed.ScreenContainer;

/**
 * Starts the server replacement, the ad stand-in and the MIDlet headless in MicroEmulator
 * (one MIDlet per JVM: surefire forks one for each test class), and drives the screens as a user does.
 */
public abstract class PhoneTest {
    /**
     * Both stubs are built with 0; the port each one really uses is read back by getPort() for the
     * JAD.
     */
    protected static ChatServer server = new ChatServer(0);
    protected static AdServer ads = new AdServer(0);

    static {
        // The servers start once per JVM, before any test class's setUp. A failure here becomes an
        // ExceptionInInitializerError.
        try {
            server.start();
            ads.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    protected static ScreenCanvas canvas;

    /** puts a user on the server: name, password, option choices (location, look) */
    protected static void user(String name, String password, int location, int look) {
        server.createUser(name, password, name.toUpperCase(), name + "@mail.id", "0812" + name.length(),
                1, 631152000000L, location, 1, look, 1, 1, 1, 1);
    }

    /** starts the phone and goes past the splash and the ad page to the Home tab */
    protected static MainScreen start() throws Exception {
        File jad = File.createTempFile("hotchat", ".jad");
        PrintWriter out = new PrintWriter(jad);
        out.println("MIDlet-1: HotChat, /logo.png, id.rentavik.hotchat.HotChat");
        out.println("MIDlet-Name: HotChat");
        out.println("MIDlet-Vendor: Rentavik");
        out.println("MIDlet-Version: 1.0");
        out.println("MicroEdition-Profile: MIDP-2.0");
        out.println("MicroEdition-Configuration: CLDC-1.1");
        // These JAD properties point the app at the local stubs.
        out.println("HotChat-Server: socket://localhost:" + server.getPort());
        out.println("HotChat-Ads: http://localhost:" + ads.getPort() + "/adv/");
        out.close();
        // RMS in memory: credentials saved by one test class must not log in the next one
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem", // JSR-75
                "--appclassloader", "system", "--propertiesjad",
                jad.getPath(), HotChat.class.getName() });
        // Waits up to 20 s for the emulator to create the canvas.
        for (int i = 0; i < 200 && ScreenCanvas.getInstance() == null; i++) {
            Thread.sleep(100);
        }
        canvas = ScreenCanvas.getInstance();
        waitFor(unnamed.PromoScreen.class);
        waitForItem("Chat gratis");
        // The right soft key leaves the promo page for the Home tab.
        canvas.keyPressed(ScreenCanvas.softRightKey);
        return (MainScreen) waitFor(MainScreen.class);
    }

    @AfterClass
    public static void stopServers() {
        HotChat.getInstance().exitApp();
        server.stop();
        ads.stop();
    }

    /** waits for a screen of that type on top */
    protected static Page waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (type.isInstance(canvas.currentScreen())) {
                // Found screens get 200 ms more, so their items exist before tests look for them.
                // The top screen is then read again.
                Thread.sleep(200);
                return canvas.currentScreen();
            }
            Thread.sleep(100);
        }
        // Gives up after about 20 s, naming the screen that is there instead.
        fail("no " + type.getSimpleName() + " came, but " + canvas.currentScreen());
        return null;
    }

    /** waits until the phone shows an alert, and returns its text */
    protected static String alertText() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable shown = HotChat.display.getCurrent();
            if (shown instanceof Alert) {
                String text = ((Alert) shown).getString();
                // Putting the canvas back dismisses the alert without firing any of its commands.
                HotChat.display.setCurrent(canvas); // dismissed, back to the canvas
                for (int j = 0; j < 50 && HotChat.display.getCurrent() == shown; j++) {
                    Thread.sleep(20); // setCurrent takes effect later; the next alertText must not see this one
                }
                return text;
            }
            Thread.sleep(100);
        }
        fail("no alert came");
        return null;
    }

    /** waits until an item of the current screen shows the text (its tag, label or value) */
    protected static Item waitForItem(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Page screen = canvas.currentScreen(); // a dialog or an option popup is searched as it is
            // Matching is by substring and the first hit in depth-first child order wins, so
            // "BOBBY" also finds "BOBBY SAPUTRA WIRAKUSUMA".
            Item item = find(screen instanceof ScreenContainer ? ((ScreenContainer) screen).getContent() : screen, text);
            if (item != null) {
                return item;
            }
            Thread.sleep(100);
        }
        fail("nothing shows " + text + " on " + canvas.currentScreen());
        return null;
    }

    private static Item find(Panel panel, String text) {
        for (int i = 0; i < panel.childCount(); i++) {
            Item item = panel.getChild(i);
            if (item instanceof Panel) {
                Item found = find((Panel) item, text);
                if (found != null) {
                    return found;
                }
            } else if (String.valueOf(item.getTag()).indexOf(text) >= 0 || describe(item).indexOf(text) >= 0) {
                return item;
            }
        }
        return null;
    }

    /** the texts an item holds, read from its fields */
    protected static String describe(Object item) {
        StringBuffer text = new StringBuffer();
        // All String fields, from the item's class up to Object, each followed by '|'; a null
        // field adds "null|".
        for (Class c = item.getClass(); c != Object.class; c = c.getSuperclass()) {
            java.lang.reflect.Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getType() == String.class) {
                    fields[i].setAccessible(true);
                    try {
                        text.append(fields[i].get(item)).append('|');
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return text.toString();
    }

    /** taps an item the way the screen's list does: its listener gets it */
    protected static void tap(Item item) throws Exception {
        // Fires Item's private event method, the same path a select on the list takes.
        java.lang.reflect.Method fire = Item.class.getDeclaredMethod("fireEvent");
        fire.setAccessible(true);
        fire.invoke(item);
    }

    /** types into a text field */
    protected static void type(Item field, String text) {
        ((ProfileForm) field).setValue(text);
        ((ProfileForm) field).setEmpty(text.length() == 0);
    }

    /** waits for the text field with that title (a label "Username :" is not one) */
    protected static Item field(String title) throws InterruptedException {
        // The trailing '|' requires a String field ending exactly in the title: "Username|"
        // matches a field "Username" but not "Username :|".
        return waitForItem(title + "|");
    }

    /** logs in from the Home tab through the login form */
    protected static MainScreen login(String name, String password) throws Exception {
        // Assumes the Home tab is showing; the rebuilt login form goes on top of it.
        AppUtils.loginForm.buildForm();
        canvas.pushScreen(AppUtils.loginForm);
        type(field("Username"), name);
        type(field("Password"), password);
        tap(waitForItem("log"));
        return (MainScreen) waitFor(MainScreen.class);
    }

    /** whether the message bus still hands replies to that screen */
    protected static boolean listens(Object screen) throws Exception {
        java.lang.reflect.Field listeners = unnamed.MessageBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Each listener is an Object[] pair whose first element is the screen, compared by
        // identity.
        Object[] pairs = ((java.util.Vector) listeners.get(null)).toArray();
        for (int i = 0; i < pairs.length; i++) {
            if (((Object[]) pairs[i])[0] == screen) {
                return true;
            }
        }
        return false;
    }

    protected static void assertShows(String text) throws InterruptedException {
        assertTrue(waitForItem(text) != null);
    }

    /** paints the item at 0,0: the rows each font colour was drawn at, in paint order, and under "x" every row's left */
    protected static java.util.Map<Object, java.util.TreeSet<Integer>> drawn(Item item) throws Exception {
        // Keys keep the order they were first painted in; drawImage is ignored, so icons do not
        // count.
        final java.util.Map<Object, java.util.TreeSet<Integer>> at = new java.util.LinkedHashMap<>();
        javax.microedition.lcdui.Graphics g = new javax.microedition.lcdui.Graphics() {
            public void drawRegion(javax.microedition.lcdui.Image font, int sx, int sy, int w, int h, int t, int x, int y, int a) {
                // Each font image is one colour, so rows are grouped by the image the glyphs came
                // from.
                at.computeIfAbsent(font, k -> new java.util.TreeSet<>()).add(y);
                at.computeIfAbsent("x", k -> new java.util.TreeSet<>()).add(x);
            }

            public void drawImage(javax.microedition.lcdui.Image image, int x, int y, int a) {
            }
        };
        java.lang.reflect.Method paint = Item.class.getDeclaredMethod("paintContent", javax.microedition.lcdui.Graphics.class, int.class, int.class);
        paint.setAccessible(true);
        paint.invoke(item, g, 0, 0);
        return at;
    }

    /** the item's texts, each in its colour, are drawn one below the other: none over the rows of another */
    protected static void assertStacked(Item item) throws Exception {
        // An item not yet laid out has height 0 and would paint nothing useful; waits up to 5 s.
        for (int i = 0; i < 50 && item.getHeight() == 0; i++) {
            Thread.sleep(100); // not laid out yet
        }
        // Starts at -1, so the first colour may begin at row 0.
        int below = -1;
        for (java.util.Map.Entry<Object, java.util.TreeSet<Integer>> rows : drawn(item).entrySet()) {
            // An identity check works because the key put in drawn is this same literal.
            if (rows.getKey() != "x") {
                // Each colour's first row must be below the previous colour's last row.
                assertTrue(describe(item) + rows.getValue(), rows.getValue().first() > below);
                below = rows.getValue().last();
            }
        }
    }
}
