/*
 * Runs chats between the phone, logged in as alice, and ChatClient users, in name order on one
 * shared session. Later tests depend on earlier ones. The vibration counter installed in test a is
 * still counted in b, the chat opened in c is still current in d, and c stores the message id in
 * lagi for d. Each second user connects, reads or sends, then closes. onUiThread runs jobs through
 * the display's serial queue so that a test can hold the UI thread while a server frame arrives.
 * statusShown polls a private field of the message item.
 */
package id.rentavik.hotchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import unnamed.ChatMessage;
import unnamed.ChatSummaryStore;
import unnamed.ImageLabelItem;
import unnamed.Item;

/** Chat between the phone (alice) and second clients of the test (carol, bobby). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest extends PhoneTest {
    /**
     * alice's server id, used as the "to" of frames sent to the phone and checked as the "from" of
     * frames it sends.
     */
    static int alice;
    /** how often the phone vibrated */
    static int vibrations;

    @BeforeClass
    public static void setUp() throws Exception {
        user("alice", "secret1", 1, 1);
        user("bobby", "secret2", 2, 1);
        user("carol", "secret3", 3, 1);
        user("dave", "secret4", 4, 1);
        alice = server.user("alice").id;
    }

    @Test
    public void a_messageToOfflineUserArrivesAtLoginAndIsReportedRead() throws Exception {
        // carol sends before the phone starts, so the message is already waiting on the server
        // when alice logs in.
        ChatClient carol = new ChatClient(server.getPort(), "carol", "secret3");
        carol.send(4, "msg", new JSONObject().put("to", alice).put("msgid", "c-1").put("msg", "Halo dari Carol"));
        start();
        final Device device = DeviceFactory.getDevice();
        // Replaces the emulator device with a proxy that counts vibrate calls and forwards every
        // call to the original device. The proxy is not restored, so test b still sees the count
        // from here.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] { Device.class }, (proxy, method, args) -> {
                    vibrations += method.getName().equals("vibrate") ? 1 : 0;
                    return method.invoke(device, args);
                }));
        login("alice", "secret1");
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        waitFor(ChatListPage.class);
        Item row = waitForItem("Halo dari Carol");
        assertShows("CAROL");
        assertEquals(1, vibrations);
        // The first dlvr carol receives carries status 3 once the list shows the message. Opening
        // the chat then produces a second dlvr, checked below as status 4 for msgid c-1.
        assertEquals(3, carol.read("dlvr").getInt("status"));

        tap(row);
        waitFor(ChatScreen.class);
        assertShows("Halo dari Carol");
        JSONObject read = carol.read("dlvr");
        assertEquals("c-1", read.getString("msgid"));
        assertEquals(4, read.getInt("status"));
        carol.close();
    }

    @Test
    public void b_messageFromProfileIsRelayedAndShowsDeliveryAndReadStatus() throws Exception {
        canvas.keyPressed(unnamed.ScreenCanvas.softRightKey);
        waitFor(ChatListPage.class);
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        waitFor(MainScreen.class);
        tap(waitForItem("BOBBY"));
        waitFor(ProfileScreen.class);
        canvas.keyPressed(unnamed.ScreenCanvas.softLeftKey);
        waitFor(ChatScreen.class);
        canvas.keyPressed(unnamed.ScreenCanvas.softLeftKey);
        // Gives the display time to switch to the SendMessageBox before it is cast.
        Thread.sleep(300);
        SendMessageBox box = (SendMessageBox) HotChat.display.getCurrent();
        box.setString("Hai Bobby");
        // commandAction is called directly with a new OK command instead of a key press.
        box.commandAction(new Command("Send", Command.OK, 1), box);
        // The status is still 0 right after sending, before bobby has connected.
        assertEquals(0, statusShown("Hai Bobby", 0));

        // bobby connects only after alice has sent. read skips any earlier frames until the "msg"
        // one.
        ChatClient bobby = new ChatClient(server.getPort(), "bobby", "secret2");
        JSONObject msg = bobby.read("msg");
        assertEquals("Hai Bobby", msg.getString("msg"));
        assertEquals(alice, msg.getInt("from"));
        assertTrue(msg.getLong("tick") > 0);
        bobby.send(4, "dlvr", new JSONObject().put("to", alice).put("msgid", msg.getString("msgid")).put("status", 3));
        assertEquals(3, statusShown("Hai Bobby", 3));
        bobby.send(4, "dlvr", new JSONObject().put("to", alice).put("msgid", msg.getString("msgid")).put("status", 4));
        assertEquals(4, statusShown("Hai Bobby", 4));
        // Still the single vibration from test a, after two dlvr frames.
        assertEquals("a message's status does not buzz", 1, vibrations);
        bobby.close();

        canvas.keyPressed(unnamed.ScreenCanvas.softRightKey);
        ChatListPage list = (ChatListPage) waitFor(ChatListPage.class);
        // After bobby's message, his chat is expected at row 0 and carol's at row 1.
        assertTrue(describe(list.getContent().getChild(0)).indexOf("BOBBY|Hai Bobby") >= 0);
        assertTrue(describe(list.getContent().getChild(1)).indexOf("Halo dari Carol") >= 0);
    }

    @Test
    public void c_sendOnEmptyBoxSendsNothing() throws Exception {
        tap(waitForItem("Hai Bobby"));
        ChatScreen chat = (ChatScreen) waitFor(ChatScreen.class);
        // The child count is kept to show that the empty send adds no item.
        int shown = chat.getContent().childCount();
        send("");
        // After the empty send, the display is back on the canvas rather than on the box.
        assertEquals(canvas, HotChat.display.getCurrent());
        assertEquals(shown, chat.getContent().childCount());
        send("Lagi");
        ChatClient bobby = new ChatClient(server.getPort(), "bobby", "secret2");
        JSONObject msg = bobby.read("msg");
        assertEquals("Lagi", msg.getString("msg"));
        // Kept for test d, which sends a dlvr for this message.
        lagi = msg.getString("msgid");
        bobby.close();
    }

    static String lagi;

    @Test
    public void d_statusWhileChatIsOpenIsShownOnTheUiThread() throws Exception {
        ChatScreen chat = (ChatScreen) canvas.currentScreen();
        Item first = chat.getContent().getChild(0);
        ChatClient bobby = new ChatClient(server.getPort(), "bobby", "secret2");
        // The dlvr is sent from inside a UI-thread job that then sleeps, so the phone's reaction
        // cannot run on the UI thread until the job returns. "kept" means the chat's first child
        // was not replaced while the UI thread was busy.
        assertEquals("kept", onUiThread(() -> { // the UI thread busy (as while painting) when the status comes
            bobby.send(4, "dlvr", new JSONObject().put("to", alice).put("msgid", lagi).put("status", 3));
            Thread.sleep(1000);
            return chat.getContent().getChild(0) == first ? "kept" : "rebuilt meanwhile";
        }));
        assertEquals(3, statusShown("Lagi", 3));
        // paint is protected in Canvas, so it is reached by reflection. Painting into an offscreen
        // image after the status change must finish, because a thrown exception would come back
        // from onUiThread instead of "painted".
        Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        assertEquals("painted", onUiThread(() -> {
            paint.invoke(canvas, Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
            return "painted";
        }));
        bobby.close();
    }

    @Test
    public void e_peersNameFillsTheChatListOnTheUiThread() throws Exception {
        String dave = String.valueOf(server.user("dave").id);
        // A summary for dave is stored directly, without any server message, so the chat list gets
        // a row whose name must be filled in later.
        ChatSummaryStore.updateSummary(new ChatMessage("v-1", System.currentTimeMillis(), dave, "Halo dari Dave", 0, 0, false));
        ChatListPage[] list = { null };
        assertEquals("kept", onUiThread(() -> { // built as a message rebuilds it; opentab is answered meanwhile
            list[0] = new ChatListPage();
            Item first = list[0].getContent().getChild(0);
            Thread.sleep(1000);
            return list[0].getContent().getChild(0) == first ? "kept" : "rebuilt meanwhile";
        }));
        String row = "";
        for (int i = 0; i < 50 && row.indexOf("DAVE") < 0; i++) { // read on the UI thread, where the rows are filled
            Thread.sleep(100);
            // String.valueOf turns a null result, left when a job times out, into "null" so
            // indexOf still works.
            row = String.valueOf(onUiThread(() -> describe(list[0].getContent().getChild(0))));
        }
        assertTrue(row, row.indexOf("DAVE|Halo dari Dave") >= 0);
    }

    /** runs the job on the UI thread, as the display's events run, and waits for its result */
    private static Object onUiThread(Callable<Object> job) throws Exception {
        // The one-element array carries the result out of the lambda, and null means not finished
        // yet. A job that returns null is therefore waited on for the full time and reported as
        // null.
        Object[] result = { null };
        HotChat.display.callSerially(() -> {
            try {
                result[0] = job.call();
            } catch (Exception e) {
                // The exception becomes the result, so the caller's assertEquals fails showing it
                // instead of it being lost on the UI thread.
                result[0] = e;
            }
        });
        // Polls up to 100 times at 100 ms, about ten seconds.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(100);
        }
        return result[0];
    }

    /**
     * Repeats test b's send steps. The extra sleep after commandAction lets the send be handled
     * before the caller checks.
     */
    private static void send(String text) throws Exception {
        canvas.keyPressed(unnamed.ScreenCanvas.softLeftKey);
        Thread.sleep(300);
        SendMessageBox box = (SendMessageBox) HotChat.display.getCurrent();
        box.setString(text);
        box.commandAction(new Command("Send", Command.OK, 1), box);
        Thread.sleep(300);
    }

    /** the status letter the phone's message item shows once it changes: 3 D(elivered), 4 R(ead) */
    private static int statusShown(String text, int expected) throws Exception {
        // option is private in ImageLabelItem, so it is read by reflection.
        java.lang.reflect.Field option = ImageLabelItem.class.getDeclaredField("option");
        option.setAccessible(true);
        int seen = option.getInt(waitForItem(text));
        // waitForItem is called again each round, so an item rebuilt meanwhile is read instead of
        // a stale one. After 50 tries the last value seen is returned, so a failing assertEquals
        // shows it.
        for (int i = 0; i < 50 && seen != expected; i++) {
            Thread.sleep(100);
            seen = option.getInt(waitForItem(text));
        }
        return seen;
    }
}
