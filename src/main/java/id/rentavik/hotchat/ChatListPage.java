package id.rentavik.hotchat;

import java.util.Hashtable;

import unnamed.AppUtils;
import unnamed.ChatSummary;
import unnamed.ChatSummaryStore;
import unnamed.Divider;
import unnamed.ImageThreeLineItem;
import unnamed.Item;
import unnamed.MainMenuScreen;
import unnamed.MenuButton;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.ObjectList;
import unnamed.Page;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.ValueFilter;

/**
 * The chat tab: one row a conversation from ChatSummaryStore, newest first; a row opens the
 * chat, Friend List opens the friends. A summary holds only the peer's id: the name comes from
 * the chat that was opened with them or from the server's answer to opentab.
 */
public final class ChatListPage extends MainMenuScreen implements MessageFilter {

	/** peer id to display name */
	private static Hashtable names = new Hashtable();
	/** peers whose name was asked already */
	private static Hashtable asked = new Hashtable();
	/** one registration, held by the newest page */
	private static ValueFilter nameFilter = new ValueFilter(4, "opentab");

	/**
	 * The Friend List button uses action code 3, which onClick checks.
	 */
	public ChatListPage() {
		addCommand(new MenuButton("Friend List", 3));
		Page shown = ScreenCanvas.getInstance().currentScreen();
		// rebuilt while another tab is on screen (a message came): that tab keeps the header
		if (shown instanceof ChatListPage || !(shown instanceof MainMenuScreen)) {
			tabs.setSelected(1);
			tabs.setListener(this);
		}
		menu.addChild(tabs);
		menu.addChild(new TextLabel("Chat", 1152921504606846976L));
		menu.addChild(new Divider(1152921504606846976L));

		// The filter is static and shared. Unregistering first leaves only the newest page
		// registered, so one reply is not handled twice.
		MessageBus.unregister(nameFilter);
		MessageBus.register(this, nameFilter);
		fillRows();
	}

	/** remembers the display name of a chat partner */
	public static void setName(int peer, String name) {
		if (name != null) {
			// Keys are the peer id as a string, the same form ChatSummary.getPeer() returns.
			names.put(String.valueOf(peer), name);
		}
	}

	private static String nameOf(String peer) {
		String name = (String) names.get(peer);
		// Until the name is known the row shows "User " and the id, e.g. "User 42".
		return name != null ? name : "User " + peer;
	}

	private void fillRows() {
		// Called again on each name reply, so the old rows are removed first.
		getContent().clearChildren();
		ObjectList summaries = ChatSummaryStore.getSummaries();
		ChatSummary[] rows = new ChatSummary[summaries == null ? 0 : summaries.size()];
		for (int i = 0; i < rows.length; i++) {
			// newest first
			ChatSummary summary = (ChatSummary) summaries.get(i);
			int j = i;
			// Insertion sort by time, newest first. The strict < keeps equal times in store order.
			while (j > 0 && rows[j - 1].getTime() < summary.getTime()) {
				rows[j] = rows[j - 1];
				j--;
			}
			rows[j] = summary;
		}
		for (int i = 0; i < rows.length; i++) {
			String peer = rows[i].getPeer();
			// an anonymous session is refused opentab: ask once logged in
			if (AppUtils.userId != -1 && !names.containsKey(peer) && !asked.containsKey(peer)) {
				// Marked before sending, so one peer gets at most one opentab for the whole run,
				// even when no answer comes.
				asked.put(peer, peer);
				try {
					// A peer id that is not a number is never asked and keeps its "User" label.
					MessageBus.send(MessageBus.getInstance().messageRequests.openTab(Integer.parseInt(peer)));
				} catch (NumberFormatException e) {
				}
			}
			Item item = new ImageThreeLineItem(AppUtils.defaultImage(), nameOf(peer), rows[i].getLabel(),
					AppUtils.formatTime(rows[i].getTime()));
			item.setMargin(3, 6, 3, 6);
			item.setTag(rows[i]);
			item.setListener(this);
			addChild(item);
		}
		if (rows.length == 0) {
			Item empty = new TextLabel("No chat yet", 1152921504606846976L);
			empty.setMargin(6, 6, 6, 6);
			addChild(empty);
		}
	}

	/** the answer to opentab: the peer's name */
	public boolean matches(Message message) {
		if (message.hasKey("userid") && message.getString("displayname") != null) {
			setName(message.getInt("userid"), message.getString("displayname"));
			// the answer comes on the bus's thread: the rows are built again on the UI thread, after the fill that asked
			HotChat.display.callSerially(new Runnable() {
				public void run() {
					fillRows();
					repaint();
				}
			});
		}
		// Always true: the reply counts as handled, even when it holds no name.
		return true;
	}

	public void changed(Item item) {
		if (item instanceof ImageThreeLineItem) {
			String peer = ((ChatSummary) item.getTag()).getPeer();
			ScreenCanvas.getInstance().showScreen(new ChatScreen(nameOf(peer), Integer.parseInt(peer)));
		}
	}

	public void onClick(Panel panel, MenuButton button) {
		if (button.getActionCode() == 3) {
			ScreenCanvas.getInstance().showScreen(new FriendListScreen());
		} else {
			super.onClick(panel, button);
		}
	}
}
