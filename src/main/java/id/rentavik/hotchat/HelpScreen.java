/*
 * Shows a list of help topics from a "help" reply, and the text of one topic when it is tapped.
 * The reply is kept in a static field, so a later HelpScreen draws the list at once instead of
 * sending the request again. showingDetail and selectedId decide what populateList draws: the
 * topic list, or the content of the topic whose id matches. Back from a topic returns to the list.
 * Back from the list unregisters the filter and goes to MainMenuPage when the tag is "connection",
 * or otherwise to a MainScreen named by the tag.
 */
package id.rentavik.hotchat;

import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataMap;
import unnamed.MenuChoice;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ButtonListener;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class HelpScreen extends TextPanel implements MessageFilter, ItemListener, ButtonListener {	
	
	private ValueFilter helpRequest;
	private boolean showingDetail;
	private String selectedId;
	/**
	 * Shared by every instance; each new "help" reply replaces it for all later screens.
	 */
	private static Message helpResponse;
	
	public HelpScreen (Object tag) {
		super("Help");
		setTag(tag);
		addCommand(new MenuButton ("Back", 2));
		setListener((ButtonListener) this);
		helpRequest = new ValueFilter(5, "help");
		MessageBus.getInstance().register(this, helpRequest);
		selectedId = "";
		if (null == helpResponse) {			
			MessageBus.getInstance().send(MessageBus.getInstance().settingRequests.help());
		} else {
			showingDetail = false;
			populateList();
		}
	}
	
	public boolean matches (Message msg) {
		if (null != msg.getText()) {
			if ("help".equals(msg.getText())) {
				helpResponse = msg;
				showingDetail = false;
				populateList();
			}
		}
		return false;
	}
	
	private void populateList () {
		getContent().clearChildren();
		DataList items = helpResponse.getDataList("list");
		// A DataException ends the drawing; any children added before it stay on the screen.
		try {
			if (!showingDetail) {
				for (int i = 0; i < items.size(); i++) {
					DataMap item = items.get(i);
					Item help = new MenuChoice(item.getString("title"), i, null);
					help.setMargin(6, 6, 6, 6);
					help.setTag(item.getString("id"));
					help.setListener(this);
					addChild(help);
				}
			} else {
				boolean found = false;
				// Stops at the first topic whose id equals selectedId; if none matches, the screen
				// stays empty.
				for (int i = 0; !found && i < items.size(); i++) {
					DataMap item = items.get(i);
					if (item.getString("id").equals(selectedId)) {
						found = true;
						String txt = item.getString("content");
						// Carriage returns are turned into line feeds before the text goes into
						// the label.
						txt = txt.replace('\r', '\n');
						TextLabel helpText = new TextLabel(txt, 1152921504606846976L);
						helpText.setMargin(6, 6, 6, 6);
						addChild(helpText);
					}
				}
			}
		} catch (DataException e) {
		}
	}
	
	public void changed(Item source) {
		if (source instanceof MenuChoice) {
			showingDetail = true;
			selectedId = source.getTag().toString();
			populateList();
		}
	}

	public void onClick(Panel panel, MenuButton menu) {
		if (menu.getActionCode() == 2) {
			if (showingDetail) {
				showingDetail = false;
				populateList();
			} else {
				if (null != helpRequest) {
			    	MessageBus.getInstance().unregister(helpRequest);
				}
				if ("connection".equals(getTag().toString())) {
					ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
				} else {
					ScreenCanvas.getInstance().pushScreen(new MainScreen(getTag().toString()));
				}
			}
		}
	}
}
