/*
 * The home screen, which shows one of four pages chosen by the page field: hello, recom, top or
 * fav. setupScreen builds the menu header and sends the request for the current page. matches does
 * one of three things: it fills the content when a reply's text matches the page, it stores
 * promotion SMS data from "promotenotif", or it treats the message as an avatar image reply.
 * Missing avatars are requested at 40x40 at most once per URL through loadedUrls, which is also a
 * bus filter so the replies arrive here. Taps open a profile, a blog detail, another menu screen
 * or the login form for guests, whose userId is -1. Leaving through these paths calls
 * releaseRequests to unregister the six filters.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.AppUtils;
import unnamed.BlogEntry;
import unnamed.ByteBufferStream;
import unnamed.ChatMessageItem;
import unnamed.ChoiceState;
import unnamed.DataList;
import unnamed.DataMap;
import unnamed.DialogScreen;
import unnamed.Divider;
import unnamed.IconLabelItem;
import unnamed.IdFilter;
import unnamed.ImageEllipsisItem;
import unnamed.ImageMarkerItem;
import unnamed.Item;
import unnamed.MainMenuScreen;
import unnamed.MenuButton;
import unnamed.MenuChoice;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.UserEntry;
import unnamed.ValueFilter;

public final class MainScreen extends MainMenuScreen implements MessageFilter {
	private String page;
	/**
	 * Avatar URLs already requested by this instance; each request is checked against it, so a URL
	 * is never asked for twice.
	 */
	private IdFilter loadedUrls = new IdFilter();
	
	/**
	 * All filters are registered before setupScreen sends the first request, so the reply has a
	 * filter to match.
	 */
	public MainScreen(String pageName) {
		this.page = pageName;
		addCommand(new MenuButton("Menu", 2));
		
		helloRequest = new ValueFilter(6, "hello");
		MessageBus.getInstance().register(this, helloRequest);
		recomRequest = new ValueFilter(6, "recom");
		MessageBus.getInstance().register(this, recomRequest);
		topRequest = new ValueFilter(6, "top");
		MessageBus.getInstance().register(this, topRequest);
		favRequest = new ValueFilter(6, "fav");
		MessageBus.getInstance().register(this, favRequest);
		promoNotifRequest = new ValueFilter(6, "promotenotif");
		MessageBus.getInstance().register(this, promoNotifRequest);
		MessageBus.getInstance().register(this, loadedUrls);
		
		setupScreen();
	}

    /**
     * Filled only by the "promotenotif" reply and null until it arrives; the three values are
     * handed to SmsConfirmDialog.
     */
    private String smsText;	
    private String shortCode;	
    private String notifMessage;
    
    private ImageEllipsisItem header;
    private ValueFilter helloRequest;
    private ValueFilter recomRequest;
    private ValueFilter topRequest;
    private ValueFilter favRequest;
    private ValueFilter promoNotifRequest;
	public boolean matches(Message msg) {
		if (null != msg.getText()) {
			// The reply text is lowercased before the comparison, so "TOP" matches the page "top".
			if (page.equals(msg.getText().toLowerCase())) {
				DataList items = msg.getDataList("list");
				// The content is cleared first, so a new reply replaces the old list instead of
				// adding to it.
				getContent().clearChildren();
				if (page.equals("top")) {
					for (int i = 0; i < items.size(); i++) {
						try {
							BlogEntry blog = new BlogEntry(items.get(i));
							Image img = AppUtils.loadCachedImage(blog.getAvatarUrl());
							if (null == img) {
								img = AppUtils.defaultImage();
							}			
							Item item = new ChatMessageItem(img, blog.getDisplayName(), blog.getTitle(), AppUtils.formatTime(blog.getCreatedTime()), "" + blog.getViewCount(), "" + blog.getLoveCount(), "" + blog.getCommentCount());
							item.setMargin(6, 6, 6, 6);
							item.setTag(blog);
							item.setListener(this);
							addChild(item);
							// A request is sent only if the avatar is not cached, its URL is
							// longer than 6 characters and it was not requested before. For
							// example, "" or "abc" is never requested and keeps the default image.
							if (null == AppUtils.loadCachedImage(blog.getAvatarUrl()) && blog.getAvatarUrl() != null && blog.getAvatarUrl().length() > 6 && !loadedUrls.contains(blog.getAvatarUrl())) {
								loadedUrls.add(blog.getAvatarUrl());
								MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, blog.getAvatarUrl()));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return true;
				} else if (page.equals("recom")) {
					// The promote entry appears only for a logged-in user; tapping it opens
					// SmsConfirmDialog with the stored promotion data.
					if (AppUtils.userId != -1) {
						Item item = new IconLabelItem("Promote Your Self");
						item.setListener(this);
						item.setMargin(6, 6, 6, 6);
						addChild(item);
					}
					// The recom page draws two lists: first "recommended", then, after two
					// dividers, "list".
					items =  msg.getDataList("recommended");
					for (int i = 0; i < items.size(); i++) {
						try {
							UserEntry user = new UserEntry(items.get(i));
							Image img = AppUtils.loadCachedImage(user.getAvatarUrl());
							if (null == img) {
								img = AppUtils.defaultImage();
							}			
							Item item = new ImageMarkerItem(img, user.getName(), "Age : " + user.getAge() + "\n" + user.getLocation() + "\n" + user.getStatus(), false, false);	
							item.setMargin(6, 6, 6, 6);
							item.setTag(user);
							item.setListener(this);
							addChild(item);
							if (null == AppUtils.loadCachedImage(user.getAvatarUrl())  && user.getAvatarUrl() != null && user.getAvatarUrl().length() > 6 && !loadedUrls.contains(user.getAvatarUrl())) {
								loadedUrls.add(user.getAvatarUrl());
								MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, user.getAvatarUrl()));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					addChild(new Divider(1152921504606846976L));
					addChild(new Divider(1152921504606846976L));
					items =  msg.getDataList("list");
					for (int i = 0; i < items.size(); i++) {
						try {
							UserEntry user = new UserEntry(items.get(i));
							Image img = AppUtils.loadCachedImage(user.getAvatarUrl());
							if (null == img) {
								img = AppUtils.defaultImage();
							}			
							Item item = new ImageMarkerItem(img, user.getName(), "Age : " + user.getAge() + "\n" + user.getLocation() + "\n" + user.getStatus(), false, false);	
							item.setMargin(6, 6, 6, 6);
							item.setTag(user);
							item.setListener(this);
							addChild(item);
							if (null == AppUtils.loadCachedImage(user.getAvatarUrl())  && user.getAvatarUrl() != null && user.getAvatarUrl().length() > 6 && !loadedUrls.contains(user.getAvatarUrl())) {
								loadedUrls.add(user.getAvatarUrl());
								MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, user.getAvatarUrl()));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return true;
				} else {
					// The hello and fav pages both use this branch and build the same kind of item
					// from "list".
					for (int i = 0; i < items.size(); i++) {
						try {
							UserEntry user = new UserEntry(items.get(i));
							Image img = AppUtils.loadCachedImage(user.getAvatarUrl());
							if (null == img) {
								img = AppUtils.defaultImage();
							}			
							Item item = new ImageMarkerItem(img, user.getName(), "Age : " + user.getAge() + "\n" + user.getLocation() + "\n" + user.getStatus(), false, false);
							item.setMargin(6, 6, 6, 6);
							item.setTag(user);
							item.setListener(this);
							addChild(item);
							if (null == AppUtils.loadCachedImage(user.getAvatarUrl()) && user.getAvatarUrl() != null && user.getAvatarUrl().length() > 6 && !loadedUrls.contains(user.getAvatarUrl())) {
								loadedUrls.add(user.getAvatarUrl());
								MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, user.getAvatarUrl()));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return true;
				}
			} else if("promotenotif".equals(msg.getText())) {
				// The values are stored without changing the screen, and the method then falls
				// through to return false.
				smsText = msg.getString("sms");
				shortCode = msg.getString("sc");
				notifMessage = msg.getString("notif");
				
			} else {
				// Any other text is an image reply; the "id" inside "data" is the avatar URL that
				// was requested.
				DataMap dataMap = msg.getDataMap("data");
				String itemId = dataMap.getString("id");
				// On the top page only ChatMessageItem children are checked; on the other pages
				// only ImageMarkerItem children are.
				if (page.equals("top")) {
					for (int i = 0; i < getContent().childCount(); i++) {
						if (getContent().getChild(i) instanceof ChatMessageItem) {
							ChatMessageItem item = (ChatMessageItem)getContent().getChild(i);
							BlogEntry blog = (BlogEntry)item.getTag();
							if (itemId.equals(blog.getAvatarUrl())) {
								try {
									ByteBufferStream payload = (ByteBufferStream)msg.getPayload();
									byte[] bytes = payload.toByteArray();	
									Image image = Image.createImage(bytes, 0, bytes.length);
									// The bytes are cached only for an exact 40x40 image, but the
									// image is applied whatever its size; a decode failure is
									// printed and the default stays.
									if (image.getWidth() == 40 && image.getHeight() == 40) {
										AppUtils.cacheImage(itemId, bytes);
									}
									item.setAvatar(image);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
					return true;
				} else {
					for (int i = 0; i < getContent().childCount(); i++) {
						if (getContent().getChild(i) instanceof ImageMarkerItem) {
							ImageMarkerItem item = (ImageMarkerItem)getContent().getChild(i);
							UserEntry user = (UserEntry)item.getTag();
							if (itemId.equals(user.getAvatarUrl())) {
								try {
									ByteBufferStream payload = (ByteBufferStream)msg.getPayload();
									byte[] bytes = payload.toByteArray();	
									Image image = Image.createImage(bytes, 0, bytes.length);
									if (image.getWidth() == 40 && image.getHeight() == 40) {
										AppUtils.cacheImage(itemId, bytes);
									}
									item.setIcon(image);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	public void changed(Item source) {
		if (source instanceof MenuChoice) {
			MenuChoice choice = (MenuChoice)source;
			// Codes above 200 come from the main menu and leave the screen, so the filters are
			// released first. Codes 100 to 103 change the page in place.
			if (choice.getCode() > 200) {
				releaseRequests();
				switch (choice.getCode()) {
					case 201:
						ScreenCanvas.getInstance().pushScreen(new ProfileScreen(AppUtils.userId));
						break;	
					case 202:
						ScreenCanvas.getInstance().pushScreen(new BlogList(AppUtils.userId, this.page));
						break;
					case 203:
						ScreenCanvas.getInstance().pushScreen(new SearchForm(this.page));
						break;
					case 204:
						ScreenCanvas.getInstance().pushScreen(new SettingForm(this.page));
						break;
					case 205:
						ScreenCanvas.getInstance().pushScreen(new HelpScreen(this.page));
						break;	
					case 206:
						ScreenCanvas.getInstance().pushScreen(new AboutForm(this.page));
						break;
					case 207:
						logout();
						break;
				}
				return;
			}
			// A code of 200 or below other than 100 to 103 leaves page unchanged, but the screen
			// is still popped and rebuilt, which sends the same request again.
			switch (choice.getCode()) {
				case 100:
					this.page = "hello";
					break;	
				case 101:
					this.page = "recom";
					break;
				case 102:
					this.page = "top";
					break;
				case 103:
					this.page = "fav";
					break;	
			}
			// The top screen is popped, then setupScreen resets the header and requests the new
			// page's list.
			ScreenCanvas.getInstance().popScreen();
			setupScreen();
		} else if (source instanceof ImageEllipsisItem) {
			// The page picker offers codes 100 to 103, and picking one comes back into this method
			// as a MenuChoice.
			DialogScreen dialog = new DialogScreen(12884901888L);
			dialog.addChild(new MenuChoice("Hello", 100, this));		
			dialog.addChild(new MenuChoice("Recommended", 101, this));
			dialog.addChild(new MenuChoice("Top Blogger", 102, this));	
			dialog.addChild(new MenuChoice("Favorite", 103, this));
			ScreenCanvas.getInstance().showDisplayable(dialog);
		} else if (source instanceof ImageMarkerItem) {
			releaseRequests();
			// A guest gets the rebuilt login form instead of the profile; the filters are released
			// in both cases.
			if (AppUtils.userId != -1) {
				UserEntry user = (UserEntry)source.getTag();
				ScreenCanvas.getInstance().pushScreen(new ProfileScreen(user.getUserId()));
			} else {
				AppUtils.loginForm.buildForm();
				ScreenCanvas.getInstance().pushScreen(AppUtils.loginForm);
			}
		} else if (source instanceof ChatMessageItem) {
			releaseRequests();
			if (AppUtils.userId != -1) {
				BlogEntry blog = (BlogEntry)source.getTag();
				// "top" is passed as the page that BlogDetail was opened from.
				ScreenCanvas.getInstance().pushScreen(new BlogDetail(blog.getUserId(), blog.getBlogId(), "top"));
			} else {
				AppUtils.loginForm.buildForm();
				ScreenCanvas.getInstance().pushScreen(AppUtils.loginForm);
			}
		} else if (source instanceof IconLabelItem) {	
            // The three strings are null if the "promotenotif" reply has not arrived yet.
            ScreenCanvas.getInstance().showDisplayable(new SmsConfirmDialog(shortCode, smsText, notifMessage));        
		}
	}

	/**
	 * Action code 2 is the Menu command added in the constructor; every other code goes to the
	 * superclass.
	 */
	public void onClick(Panel panel, MenuButton button) {
		if (button.getActionCode() == 2) {
			showMenu();
		} else {
			super.onClick(panel, button);
		}
	}
   
    /**
     * The tabs are created once with item 0 selected. They are added again on every call because
     * clearing the menu removes them.
     */
    private void setupScreen() {
    	menu.clearChildren();
		if (tabs == null) {
			tabs = new ChoiceState(0);
		}
		tabs.setSelected(0);
		tabs.setListener(this);
		menu.addChild(tabs);
		
		// Any page other than hello, recom or top gets the Favorite header and a favorites
		// request.
		if (page.equals("hello")) {
			header = new ImageEllipsisItem("Hello");
			MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.hello());
		} else if (page.equals("recom")) {
			header = new ImageEllipsisItem("Recomended");
			// The promotion data is requested only for a logged-in user, which matches the promote
			// entry being shown only to one.
			if (AppUtils.userId != -1) {
				MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.promoteNotif());
			}
			MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.recommended());
		} else if (page.equals("top")) {
			header = new ImageEllipsisItem("Top Blogger");
			MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.topList());
		} else {
			header = new ImageEllipsisItem("Favorite");
			MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.favorites());
		}
		header.setListener(this);
		menu.addChild(header);
		menu.addChild(new Divider(1152921504606846976L));
    }

	/**
	 * Unregisters all six filters. After this, replies no longer reach matches and no filter on
	 * this screen is registered again.
	 */
	private void releaseRequests() {
		if (null != loadedUrls) {
			MessageBus.getInstance().unregister(loadedUrls);
		}
		if (null != helloRequest) {
			MessageBus.getInstance().unregister(helloRequest);
		}
		if (null != recomRequest) {
			MessageBus.getInstance().unregister(recomRequest);
		}
		if (null != topRequest) {
			MessageBus.getInstance().unregister(topRequest);
		}
		if (null != favRequest) {
			MessageBus.getInstance().unregister(favRequest);
		}
		if (null != promoNotifRequest) {
			MessageBus.getInstance().unregister(promoNotifRequest);
		}
	}
	
    protected boolean onPress(int keyCode, int action) {
    	// The superclass handles the key first, so the check below sees any screen change that it
    	// made.
    	boolean handled = super.onPress(keyCode, action);
    	// only when another tab (or the login form) took the screen: left on Home keeps Home
    	if ((action == Canvas.LEFT || action == Canvas.RIGHT) && ScreenCanvas.getInstance().currentScreen() != this) {
			releaseRequests();
		}
		return handled;
    }	
    
    protected boolean onPointerEvent(int eventType, int x, int y) {
    	// Only event type 1 that the tab menu accepts is handled here; every other event goes to
    	// the superclass.
    	if (eventType == 1 && tabs.getMenu().onPress(x, y))
		{
			releaseRequests();
			return true; // handled: MainMenuScreen.onPointerEvent would pass the tap to the tabs again
		}
		return super.onPointerEvent(eventType, x, y);
    }	
}
