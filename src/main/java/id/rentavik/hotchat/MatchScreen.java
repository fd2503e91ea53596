/*
 * Shows one of four people lists chosen by the title: profile views, favorites, flower gifts or
 * love matches. The user can open a profile or the badge store from it. The constructor registers
 * the avatar id filter plus one value filter for the chosen list, then sends the matching request.
 * matches either rebuilds the list from the reply or puts a downloaded avatar into the matching
 * item. Without premium, love matches after the first are dimmed both when listed and when their
 * avatar arrives. releaseRequests unregisters the filters before leaving.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class MatchScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ItemListener, unnamed.ButtonListener {
	/**
	 * The reply text this screen expects; it also decides which key holds the list.
	 */
	private String type;
	private int typeCode;
	private unnamed.ValueFilter viewRequest;
	private unnamed.ValueFilter favoriteRequest;
	private unnamed.ValueFilter flowerRequest;
	private unnamed.ValueFilter loveRequest;
	/**
	 * Set only from the love reply. It is true when that reply carries an "ispremium" key,
	 * whatever its value.
	 */
	private boolean ispremium;
	private unnamed.IdFilter avatarQueue = new unnamed.IdFilter();
	
	public MatchScreen(String title) {
		super(title);
		setTag(title);
		addCommand(new unnamed.MenuButton("Back", 2));
		setListener((unnamed.ButtonListener) this);
		ispremium = false;
		MessageBus.getInstance().register(this, avatarQueue);
		
		// An unknown title registers only the avatar filter and sends no request, so the screen
		// stays empty.
		if("View Me".equals(title)) {
			type = "myview";
			typeCode = 7;				
			viewRequest = new unnamed.ValueFilter(typeCode, type);
			MessageBus.getInstance().register(this, viewRequest);	
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.myViews());
		} else if("Favorite Me".equals(title)) {
			type = "myfav";
			typeCode = 7;
			favoriteRequest = new unnamed.ValueFilter(typeCode, this.type);
			MessageBus.getInstance().register(this, favoriteRequest);
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.myFavorites());
		} else if("Flower Gift".equals(title)) {
			type = "myflower";
			typeCode = 7;
			flowerRequest = new unnamed.ValueFilter(typeCode, this.type);
			MessageBus.getInstance().register(this, flowerRequest);
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.myFlowers());
		} else if("Love Match".equals(title)) {
			type = "love";
			typeCode = 6;
			loveRequest  = new unnamed.ValueFilter(typeCode, this.type);
			MessageBus.getInstance().register(this, loveRequest);
			MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.love());
		}
	}
	
	public boolean matches(unnamed.Message message) {
		if(message.getText() != null) {
			if("myview".equals(message.getText()) || "myfav".equals(message.getText()) || "myflower".equals(message.getText()) || "love".equals(message.getText())) {
				// Each list reply replaces all earlier content, including any result label.
				this.getContent().clearChildren();
				String key = "list";
				// Views, favorites and flowers read "list", while love reads "match" and refreshes
				// ispremium. The test uses this.type, not the reply text.
				if(!("myview".equals(this.type) || "myfav".equals(this.type) || "myflower".equals(this.type))) {
					key = "match";
					ispremium = message.hasKey("ispremium");
				}
				// A "result" key means no list arrived. A label with the title, result and msg is
				// shown, plus a store entry that changed turns into the badge store.
				if(message.hasKey("result")) {
					
					String result = message.getString("result");
					String msg = message.getString("msg");
					unnamed.TextLabel label = new unnamed.TextLabel(this.getTag().toString() + " " + result + ", " + msg);
					label.setMargin(3, 6, 3, 6);
					addChild(label);
					
					unnamed.IconLabelItem store = new unnamed.IconLabelItem("Beli Badge");
					store.setMargin(3, 6, 6, 6);
					store.setListener(this);
					addChild(store);
				} else {
					// Starts with an empty list, so a reply lacking the key adds no items.
					unnamed.DataList data = new unnamed.DataList();
					if(message.hasKey(key)) {
						data = message.getDataList(key);
					}
					// The try wraps the whole loop, so a DataException on one entry stops all
					// later entries from being added.
					try {
						for (int i = 0; i < data.size(); i++) {
							unnamed.UserEntry userData = (new unnamed.UserEntry(data.get(i)));
							Image avatar = unnamed.AppUtils.loadCachedImage(userData.getAvatarUrl());
							if(avatar == null) {
								avatar = unnamed.AppUtils.defaultImage();
								if(userData.getAvatarUrl() != null) {
									// Avatar ids of 6 characters or fewer keep the default image
									// and are never requested.
									if(userData.getAvatarUrl() != null && userData.getAvatarUrl().length() > 6) {
										avatarQueue.add(userData.getAvatarUrl());								
										MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, userData.getAvatarUrl()));
									}
								}
							}	
							// without premium, every love match after the first is shown dimmed
							if(!this.ispremium) {
								if(i > 0) {
									if("love".equals(message.getText())) {
										avatar = unnamed.AppUtils.dimmedImage(avatar);
									}
								}
							}							
							unnamed.ImageMarkerItem userView = new unnamed.ImageMarkerItem(avatar, userData.getName(), "Age : " + userData.getAge() + "\n" + userData.getLocation() + "\n" + userData.getStatus(), false, false);
							userView.setMargin(6, 6, 6, 6);
							userView.setTag(userData);
							userView.setListener(this);
							addChild(userView);							
						}
					} catch(unnamed.DataException de) {
						de.printStackTrace();
					}
				}	
			} else {
				// Any other text is an avatar reply. Its "data" id is compared with each item's
				// UserEntry avatar URL.
				String avatar = message.getDataMap("data").getString("id");
				for (int i = 0; i < this.getContent().childCount(); i++) {
					if(this.getContent().getChild(i) instanceof unnamed.ImageMarkerItem) {
						unnamed.ImageMarkerItem buddy = (unnamed.ImageMarkerItem) this.getContent().getChild(i);
						unnamed.UserEntry user = ((unnamed.UserEntry)buddy.getTag());
						if(avatar.equals(user.getAvatarUrl())) {
							try {
								byte[] data = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();
								// The bytes are cached at any size, before decoding.
								unnamed.AppUtils.cacheImage(avatar, data);
								Image avatarImage = Image.createImage(data, 0, data.length);
								// i is the child index, which matches the list position because a
								// list reply leaves only user items.
								if(i > 0 && !this.ispremium && "love".equals(this.type)) {
									avatarImage = unnamed.AppUtils.dimmedImage(avatarImage); // as the list dims it
								}
								buddy.setIcon(avatarImage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}	
				this.repaint();
			}
			
			
			// Returns true for any message with text.
			return true;
		}
		return false;
	}
	
	/** implements the ButtonListener interface for button actions */
	public void onClick(unnamed.Panel source, unnamed.MenuButton button) {
		short btnCode = button.getActionCode();
		if(btnCode == 2) { //BTN_BACK
			releaseRequests();
			unnamed.ScreenCanvas.getInstance().showScreen(new MainMenuPage());												
		}
	}
	
	public void changed(unnamed.Item item) {
		// The filters are released on any item click, before the next screen is built.
		releaseRequests();
		if(item instanceof unnamed.ImageMarkerItem) {
			unnamed.UserEntry user = (unnamed.UserEntry)item.getTag();
			unnamed.ScreenCanvas.getInstance().showScreen(new ProfileScreen(user.getUserId(), this.getTag().toString()));
		} else if (item instanceof unnamed.IconLabelItem) {
			unnamed.ScreenCanvas.getInstance().showScreen(new BadgeStore(this.getTag().toString()));
		}
	}
	
	/**
	 * Each list filter is non-null only for the title chosen, so only registered filters are
	 * unregistered here; avatarQueue is set at construction.
	 */
	private void releaseRequests() {
		if(viewRequest != null) {
			MessageBus.getInstance().unregister(viewRequest);
		}
		if(favoriteRequest != null) {
			MessageBus.getInstance().unregister(favoriteRequest);
		}
		if(flowerRequest != null) {
			MessageBus.getInstance().unregister(flowerRequest);
		}
		if(loveRequest != null) {
			MessageBus.getInstance().unregister(loveRequest);
		}
		
		if (avatarQueue != null) {
			MessageBus.getInstance().unregister(avatarQueue);
		}
	}
}
