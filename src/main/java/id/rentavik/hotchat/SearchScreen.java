/*
 * Runs an advanced search with the given criteria and lists the users found. The constructor
 * registers a value filter for "advsearch" replies and an id filter for avatar ids, then sends the
 * search. matches appends one item per result and later fills in downloaded avatars. The context
 * object is kept as the tag and passed back to the search form on Back. When a result is chosen,
 * the criteria go to the profile screen.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class SearchScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ItemListener, unnamed.ButtonListener {
	
	private unnamed.ValueFilter advSearchRequest;		
	private unnamed.IdFilter avatarQueue = new unnamed.IdFilter();
	/**
	 * Kept only to hand to ProfileScreen when a result is chosen.
	 */
	private unnamed.SearchCriteria query;
	
	public SearchScreen(Object context, unnamed.SearchCriteria query) {
		super("Search");
		setTag(context);
		advSearchRequest = new unnamed.ValueFilter(6, "advsearch");
		MessageBus.getInstance().register(this, advSearchRequest);
		MessageBus.getInstance().register(this, avatarQueue);
		MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.advancedSearch(query));
		addCommand(new unnamed.MenuButton("Back", 2));
		setListener((unnamed.ButtonListener) this);
		this.query = query;
	}
	
	public boolean matches(unnamed.Message message) {
		if(message.getText() != null) {
			if("advsearch".equals(message.getText())) {
				unnamed.DataList data = message.getDataList("search");
				// Items are appended without clearing, so a second "advsearch" reply adds to the
				// existing list.
				for (int i = 0; i < data.size(); i++) {					
					// The try is per entry, so a failing entry is skipped and the loop continues.
					try {
						unnamed.UserEntry userData = (new unnamed.UserEntry(data.get(i)));
						Image avatar = unnamed.AppUtils.loadCachedImage(userData.getAvatarUrl());
						if(avatar == null) {
							avatar = unnamed.AppUtils.defaultImage();
						}							
						unnamed.ImageMarkerItem userView = new unnamed.ImageMarkerItem(avatar, userData.getName(), "Age : " + userData.getAge() + "\n" + userData.getLocation() + "\n" + userData.getStatus(), false, false);
						userView.setMargin(6, 6, 6, 6);
						userView.setTag(userData);
						userView.setListener(this);
						addChild(userView);				
						// Each uncached avatar is requested once. Ids of 6 characters or fewer are
						// skipped, and contains stops two results sharing an avatar from sending a
						// second request.
						if(unnamed.AppUtils.loadCachedImage(userData.getAvatarUrl()) == null) {
							if(userData.getAvatarUrl() != null && userData.getAvatarUrl().length() > 6) {
								if(!avatarQueue.contains(userData.getAvatarUrl())) {
									avatarQueue.add(userData.getAvatarUrl());								
									MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, userData.getAvatarUrl()));
								}
							}
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}							
				}
			} else {
				// Every item with that avatar URL gets the image, so one request serves all
				// results that share it.
				String avatar = message.getDataMap("data").getString("id");				
				for (int i = 0; i < this.getContent().childCount(); i++) {
					if(this.getContent().getChild(i) instanceof unnamed.ImageMarkerItem) {
						unnamed.ImageMarkerItem buddy = (unnamed.ImageMarkerItem) this.getContent().getChild(i);
						unnamed.UserEntry user = ((unnamed.UserEntry)buddy.getTag());
						if(avatar.equals(user.getAvatarUrl())) {
							try {
								byte[] data = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();
								Image avatarImage = Image.createImage(data, 0, data.length);
								// Only 40×40 images are cached; other sizes are still shown.
								if(avatarImage.getWidth() == 40 && avatarImage.getHeight() == 40) {
									unnamed.AppUtils.cacheImage(avatar, data);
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
			// Returns true for any message with text, avatar replies included.
			return true;
		}
		return false;
	}
	
	/** implements the ButtonListener interface for button actions */
	public void onClick(unnamed.Panel source, unnamed.MenuButton button) {
		short btnCode = button.getActionCode();
		if(btnCode == 2) { //BTN_BACK
			if(advSearchRequest != null) {
				MessageBus.getInstance().unregister(advSearchRequest);
			}
			if(avatarQueue != null) {
				MessageBus.getInstance().unregister(avatarQueue);
			}
			// The stored context is turned into a string for the search form.
			unnamed.ScreenCanvas.getInstance().showScreen(new SearchForm(this.getTag().toString()));												
		}	
	}
	
	public void changed(unnamed.Item item) {
		if(item instanceof unnamed.ImageMarkerItem) {
			unnamed.UserEntry user = (unnamed.UserEntry)item.getTag();
			// Both filters are released before the profile opens, so later replies no longer reach
			// this screen.
			MessageBus.getInstance().unregister(advSearchRequest);
			MessageBus.getInstance().unregister(avatarQueue);
			unnamed.ScreenCanvas.getInstance().showScreen(new ProfileScreen(user.getUserId(), this.query));
		}
	}
}
