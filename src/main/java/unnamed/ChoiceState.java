package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import id.rentavik.hotchat.MainMenuPage;
import id.rentavik.hotchat.MainScreen;

/**
 * The tab chosen on the main pages, drawn as their tab header: 0 Home (MainScreen), 1 the chat
 * list, 2 the connection page. Left and right move the choice ({@link #handle(int, int)}), a tap
 * on another tab opens its page.
 */
public final class ChoiceState extends Item {
	private static final String[] TABS = { "Home", "Chat", "Connection" };

	private int choice;
	private int[][] labels;
	private int textY;

	public ChoiceState(int choice) {
		super(0x1000000000000000L);
		this.choice = choice;
		// the small bold font, so the three names fit side by side
		setStyle(BitmapFont.forSize(10));
	}

	/** left and right move the choice one tab; true when it changed */
	public final boolean handle(int keyCode, int gameAction) {
		int next = choice;
		if (gameAction == Canvas.LEFT) {
			next--;
		} else if (gameAction == Canvas.RIGHT) {
			next++;
		}
		// The choice stops at the first and last tab instead of wrapping around. Other keys change
		// nothing.
		if (next == choice || next < 0 || next >= TABS.length) {
			return false;
		}
		setSelected(next);
		return true;
	}

	public final int getChoice() {
		return choice;
	}

	/**
	 * Unlike setSelected, this sets the choice without a repaint.
	 */
	public final void setChoice(int choice) {
		this.choice = choice;
	}

	/** the page showing tab choice: the header marks it */
	public final void setSelected(int choice) {
		this.choice = choice;
		repaint();
	}

	/** the tab header, as an item taking taps in screen coordinates */
	public final ChoiceState getMenu() {
		return this;
	}

	/**
	 * A tap at x, y on the screen: on another tab than the chosen one it opens that tab's page
	 * (the login form for an anonymous user). True when it did.
	 */
	public final boolean onPress(int x, int y) {
		int left = 0;
		int top = 0;
		// Adds up the offsets of this item and its parents to get its place on screen.
		for (Item item = this; item != null; item = item.parent) {
			left += item.getSize().posX;
			top += item.getSize().posY;
		}
		int width = getSize().width;
		if (width <= 0 || x < left || x >= left + width || y < top || y >= top + getSize().height) {
			return false;
		}
		// The width splits into equal thirds. For example, a width of 240 and x - left of 100
		// gives 300 / 240 = tab 1.
		int tab = (x - left) * TABS.length / width;
		if (tab == choice) {
			return false;
		}
		// An anonymous user gets the login form, and the chosen tab stays as it was.
		if (AppUtils.userId == -1) {
			AppUtils.loginForm.buildForm();
			ScreenCanvas.getInstance().pushScreen(AppUtils.loginForm);
			return true;
		}
		setSelected(tab);
		if (tab == 0) {
			ScreenCanvas.getInstance().pushScreen(new MainScreen("hello"));
		} else if (tab == 1) {
			ScreenCanvas.getInstance().pushScreen(AppUtils.chatListPage);
		} else {
			ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
		}
		return true;
	}

	protected final void layout(int width, int height) {
		BitmapFont font = getStyle();
		int tabWidth = width / TABS.length;
		labels = new int[TABS.length][];
		for (int i = 0; i < TABS.length; i++) {
			// Each name is cut to its tab width less 4 pixels.
			labels[i] = font.truncate(tabWidth - 4, font.encode(TABS[i]), 0, true);
		}
		int h = font.getHeight() + 10;
		textY = (h - font.getHeight()) / 2;
		setContentSize(width, h);
	}

	protected final void paintContent(Graphics g, int x, int y) {
		BitmapFont font = getStyle();
		int width = getContentWidth();
		int height = getContentHeight();
		int tabWidth = width / TABS.length;
		for (int i = 0; i < TABS.length; i++) {
			int tx = x + i * tabWidth;
			// The last tab takes what the division leaves over: a width of 241 gives tabs of 80,
			// 80 and 81.
			int tw = i == TABS.length - 1 ? width - i * tabWidth : tabWidth;
			boolean chosen = i == choice;
			g.setColor(chosen ? AppUtils.accentColor : 0xEEEEEE);
			g.fillRect(tx, y, tw, height);
			g.setColor(0xCCCCCC);
			g.drawLine(tx + tw - 1, y, tx + tw - 1, y + height - 1);
			int lx = tx + (tw - font.measure(labels[i])) / 2;
			font.drawIndices(g, labels[i], lx, y + textY, chosen ? AppUtils.labelColor : AppUtils.statColor);
		}
		g.setColor(AppUtils.accentColor);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}
}
