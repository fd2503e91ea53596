/*
 * Builds the connection tab: the tab header with its third tab selected, a title and divider, then
 * one icon row for each entry of TITLES, and a Menu button. A row opens MatchScreen for its title.
 * The Menu button opens the dialog that showMenu returns. A choice picked there closes that
 * dialog, then opens the matching page with "connection" as its origin, or logs out.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.AppUtils;
import unnamed.DialogScreen;
import unnamed.Divider;
import unnamed.IconLabelItem;
import unnamed.Item;
import unnamed.MainMenuScreen;
import unnamed.MenuButton;
import unnamed.MenuChoice;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;

/**
 * The connection tab: who viewed me, who favourited me, flower gifts and love matches,
 * each opening MatchScreen; its Menu opens pages that come back here ("connection").
 */
public final class MainMenuPage extends MainMenuScreen {

	/**
	 * TITLES and ICONS are read by the same index, so they must keep the same length and order.
	 */
	private static final String[] TITLES = { "View Me", "Favorite Me", "Flower Gift", "Love Match" };
	private static final String[] ICONS = { "/view.png", "/fav.png", "/gift.png", "/love.png" };

	/**
	 * Set each time Menu is pressed, and read when a choice arrives so that this dialog can be
	 * taken off the screen first.
	 */
	private DialogScreen dialog;

	public MainMenuPage() {
		addCommand(new MenuButton("Menu", 2));

		// This page always selects its own tab and listens to the tabs.
		tabs.setSelected(2);
		tabs.setListener(this);
		menu.addChild(tabs);
		menu.addChild(new TextLabel("Connection", 1152921504606846976L));
		menu.addChild(new Divider(1152921504606846976L));

		// Each row's tag is its title, and changed later passes that title on to MatchScreen.
		for (int i = 0; i < TITLES.length; i++) {
			IconLabelItem item = new IconLabelItem(icon(ICONS[i]), TITLES[i]);
			item.setMargin(6, 6, 6, 6);
			item.setTag(TITLES[i]);
			item.setListener(this);
			addChild(item);
		}
	}

	/**
	 * Returns null when the resource is missing or cannot be decoded, so the row is still built.
	 */
	private static Image icon(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Both the menu's choices and the icon rows report here, so the kind of the source item
	 * decides which case runs.
	 */
	public void changed(Item source) {
		if (source instanceof MenuChoice) {
			// Closes the menu dialog before opening the chosen page. Codes not listed below only
			// close it.
			ScreenCanvas.getInstance().removeScreen(dialog);
			switch (((MenuChoice) source).getCode()) {
				case 201:
					ScreenCanvas.getInstance().showScreen(new ProfileScreen(AppUtils.userId, "connection"));
					break;
				case 202:
					ScreenCanvas.getInstance().showScreen(new BlogList(AppUtils.userId, "connection"));
					break;
				case 203:
					ScreenCanvas.getInstance().showScreen(new SearchForm("connection"));
					break;
				case 204:
					ScreenCanvas.getInstance().showScreen(new SettingForm("connection"));
					break;
				case 205:
					ScreenCanvas.getInstance().showScreen(new HelpScreen("connection"));
					break;
				case 206:
					ScreenCanvas.getInstance().showScreen(new AboutForm("connection"));
					break;
				case 207:
					logout();
					break;
			}
		} else if (source instanceof IconLabelItem) {
			// The tag set in the constructor, for example "Love Match", picks what MatchScreen
			// shows.
			ScreenCanvas.getInstance().showScreen(new MatchScreen(source.getTag().toString()));
		}
	}

	/**
	 * Action code 2 belongs to the Menu button added in the constructor. Every other button goes
	 * to MainMenuScreen.
	 */
	public void onClick(Panel panel, MenuButton button) {
		if (button.getActionCode() == 2) {
			dialog = showMenu();
		} else {
			super.onClick(panel, button);
		}
	}
}
