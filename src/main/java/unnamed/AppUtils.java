/*
 * Keeps the client's shared static state: the user's id and login, settings, option lists, colours
 * and images. Strings are saved in RMS, one record store per name, each named "hc_" plus that name
 * and holding one UTF-8 record. Resource pictures and downloaded images are decoded once and then
 * cached in a single table, keyed by path or by id.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import id.rentavik.hotchat.ChatListPage;
import id.rentavik.hotchat.HotChat;
import id.rentavik.hotchat.LoginForm;

/**
 * Shared state of the client: the logged-in user, saved settings and credentials (RMS),
 * cached images, colours and the common pictures.
 */
public final class AppUtils {

	/** the logged-in user's id: -1 anonymous, 0 while logging in */
	public static int userId = -1;
	/**
	 * Filled in at login, separately from the copies that loadUsername and loadPassword read from
	 * RMS.
	 */
	public static String username, password;
	public static long premiumDate, serverTime;
	public static boolean showBirthday = true, showLocation = true, vibrate = true, sound = true;

	public static LoginForm loginForm;
	public static ChatListPage chatListPage;
	public static MessageHandler messageHandler;
	/** the option lists from the server's option reply: field name to (id to label) */
	public static DataMap options;

	public static final int accentColor = 0xF45E39;
	public static final int textColor = 0x333333;
	public static final int labelColor = 0xFFFFFF;
	public static final int statColor = 0x7B7B7B;
	public static final int focusColor = 0xFFE4DC;
	public static final int secondaryColor = 0x25AFFF;
	public static final int highlightColor = 0xF45E39;
	public static final int highlightBorderColor = 0xC4401F;
	public static final int backgroundColor = 0xCC0000;

	private static Hashtable images = new Hashtable();

	private AppUtils() {
	}

	/**
	 * Any failure gives null, including a store that has never been saved, because opening with
	 * false throws when the store does not exist.
	 */
	private static String load(String name) {
		RecordStore store = null;
		try {
			// Each name has a store of its own, and its value is always record 1.
			store = RecordStore.openRecordStore("hc_" + name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			close(store);
			return null;
		}
	}

	/**
	 * The first save adds a record, which is record 1 of a new store. Later saves overwrite record
	 * 1. A failure is printed and the store is closed.
	 */
	private static void save(String name, String value) {
		RecordStore store = null;
		try {
			byte[] data = value.getBytes("UTF-8");
			store = RecordStore.openRecordStore("hc_" + name, true);
			// This check is what keeps record 1 the only record in the store.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A name that was never saved reads as false.
	 */
	public static boolean getBoolean(String name) {
		return "true".equals(load(name));
	}

	public static void setBoolean(String name, boolean value) {
		save(name, value ? "true" : "false");
	}

	public static String loadUsername() {
		return load("username");
	}

	public static void saveUsername(String value) {
		save("username", value);
	}

	public static String loadPassword() {
		return load("password");
	}

	public static void savePassword(String value) {
		save("password", value);
	}

	/**
	 * Made only once, from the clock in base 36, and saved so that later calls return the same id.
	 */
	public static String getDeviceId() {
		String id = load("device");
		if (id == null) {
			id = Long.toString(System.currentTimeMillis(), 36);
			save("device", id);
		}
		return id;
	}

	/**
	 * Downloaded images share the table with resource pictures, so their ids and resource paths
	 * share one key space.
	 */
	public static void cacheImage(String id, byte[] bytes) {
		images.put(id, Image.createImage(bytes, 0, bytes.length));
	}

	public static Image loadCachedImage(String id) {
		return id == null ? null : (Image) images.get(id);
	}

	/**
	 * Decodes a resource picture once and then serves it from the cache.
	 */
	private static Image resource(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage(name);
				images.put(name, image);
			} catch (Exception e) {
				// A missing or unreadable picture gives a 1×1 image so that painting still works.
				// This placeholder is not cached, so the next call tries the resource again.
				image = Image.createImage(1, 1);
			}
		}
		return image;
	}

	public static Image getLogo() {
		return resource("/logo.png");
	}

	public static Image defaultImage() {
		return resource("/avatar.png");
	}

	public static Image ageIcon() {
		return resource("/age.png");
	}

	public static Image locationIcon() {
		return resource("/loc.png");
	}

	public static Image activeBadgeIcon() {
		return resource("/badge_active.png");
	}

	public static Image favBadgeIcon() {
		return resource("/badge_fav.png");
	}

	/** a greyed copy, for entries the user has not paid to see */
	public static Image dimmedImage(Image source) {
		// Alpha is kept. The average of the red, green and blue channels is moved halfway toward
		// white.
		int w = source.getWidth(), h = source.getHeight();
		int[] rgb = new int[w * h];
		source.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			int p = rgb[i];
			int grey = (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff)) / 3;
			// For example, 0xFF204060 averages (32+64+96)/3 = 64, then (64+255)/2 = 159, which
			// gives 0xFF9F9F9F.
			grey = (grey + 0xff) / 2;
			rgb[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Fills the whole area and outlines it.
	 */
	public static void paintFocusBackground(Graphics g, int x, int y, int width, int height) {
		g.setColor(focusColor);
		g.fillRect(x, y, width, height);
		g.setColor(accentColor);
		// Width and height minus one keep the outline inside the filled area.
		g.drawRect(x, y, width - 1, height - 1);
	}

	public static String formatTime(long time) {
		return ChatMessage.timeLabel(time);
	}

	/** a message arrived: sound and vibration as the settings ask */
	public static void notifyMessage() {
		if (sound) {
			SoundPlayer.getInstance().play();
		}
		if (vibrate) {
			HotChat.display.vibrate(500);
		}
	}

	/** a message or its status arrived: repaint */
	public static void refresh() {
		// The canvas may not exist yet, for example while login is still running, and then nothing
		// is repainted.
		if (ScreenCanvas.getInstance() != null) {
			ScreenCanvas.getInstance().repaint();
		}
	}
}
