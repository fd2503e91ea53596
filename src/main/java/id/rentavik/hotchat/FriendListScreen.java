/*
 * Requests the friend list on construction and fills the screen with one item per friend when the
 * reply arrives. A value filter catches the "flist" reply. An id filter collects the avatar ids
 * requested for uncached avatars. Both kinds of delivery land in matches, which either builds
 * items or puts a downloaded avatar into every item whose friend has that id. Back unregisters
 * both filters and returns to the chat list page.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class FriendListScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ItemListener, unnamed.ButtonListener {
	
	private unnamed.ValueFilter friendsRequest;		
	private unnamed.IdFilter avatarQueue = new unnamed.IdFilter();
	
	public FriendListScreen() {
		super("Friend List");
		friendsRequest = new unnamed.ValueFilter(6, "flist");
		MessageBus.getInstance().register(this, friendsRequest);
		// Avatar requests start only once the "flist" reply arrives, after both filters are
		// registered.
		MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.friendList());		
		addCommand(new unnamed.MenuButton("Back", 2));
		setListener((unnamed.ButtonListener) this);	
		MessageBus.getInstance().register(this, avatarQueue);				
	}
	
	public boolean matches(unnamed.Message message) {
		if(message.getText() != null) {
			if("flist".equals(message.getText())) {
				unnamed.DataList data = message.getDataList("friends");
				for (int i = 0; i < data.size(); i++) {
					try {				
						Friend friend = (new Friend(this, data.get(i)));
						Image avatar = null;
						// A cached avatar is used as is. Otherwise the default image shows, and
						// the id is queued and requested at 40×40.
						if(unnamed.AppUtils.loadCachedImage(friend.avatar) != null) {
							avatar = unnamed.AppUtils.loadCachedImage(friend.avatar);
						} else {
							avatar = unnamed.AppUtils.defaultImage();
							avatarQueue.add(friend.avatar);
							MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, friend.avatar));
						}
						// The status is shown only when askStatus is 0 or 1.
						boolean showStatus = friend.askStatus == 0 || friend.askStatus == 1; 
						unnamed.FriendItem userView = new unnamed.FriendItem(avatar, friend.displayName, friend.rcvStatus, friend.askStatus, showStatus);
						userView.setMargin(6, 6, 6, 6);
						// The Friend object is the tag that matches reads to find avatars and that
						// changed prints.
						userView.setTag(friend);
						userView.setListener(this);
						addChild(userView);	
					} catch (unnamed.DataException e) {}										
				}
			} else {
				// Any other text is taken as an avatar reply, whose "data" id is compared with
				// each friend's avatar.
				String id = message.getDataMap("data").getString("id");
				Image image = null;
				byte[] bytes;				
				for (int i = 0; i < this.getContent().childCount(); i++) {				
					unnamed.Item buddy = this.getContent().getChild(i);					
					if(buddy instanceof unnamed.FriendItem) {						
						Friend friend = (Friend)buddy.getTag();
						String avatar = friend.avatar;
						if(avatar != null && id.equals(avatar)) {
							bytes = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();					
							image = Image.createImage(bytes, 0, bytes.length);
							// Only 40×40 images are cached; other sizes are still shown.
							if( image.getWidth() == 40 && image.getHeight() == 40) {
								unnamed.AppUtils.cacheImage(id, bytes);
							}
							((unnamed.FriendItem)buddy).setImage(image);
						}
					}
				}	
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
			if(friendsRequest != null) {
				MessageBus.getInstance().unregister(friendsRequest);
			}
			if(avatarQueue != null) {
				MessageBus.getInstance().unregister(avatarQueue);
			}
			unnamed.ScreenCanvas.getInstance().showScreen(unnamed.AppUtils.chatListPage);												
		}			
	}
	
	public void changed(unnamed.Item item) {
		if(item instanceof unnamed.FriendItem) {			
			System.out.println(item.getTag().toString());
		}
	}
}
