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
						Friend userData = (new Friend(this, data.get(i)));
						Image avatar = null;
						if(unnamed.AppUtils.loadCachedImage(userData.avatar) != null) {
							avatar = unnamed.AppUtils.loadCachedImage(userData.avatar);
						} else {
							avatar = unnamed.AppUtils.defaultImage();
							avatarQueue.add(userData.avatar);
							MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, userData.avatar));
						}
						boolean statusData = (userData.askStatus == 0 || userData.askStatus == 1) ? true : false; 
						unnamed.FriendItem userView = new unnamed.FriendItem(avatar, userData.displayName, userData.rcvStatus, userData.askStatus, statusData);
						userView.setMargin(6, 6, 6, 6);
						userView.setTag(userData);
						userView.setListener(this);
						addChild(userView);	
					} catch (unnamed.DataException e) {}										
				}
			} else {
				String id = message.getDataMap("data").getString("id");
				Image _image = null;
				byte[] data;				
				for (int i = 0; i < this.getContent().childCount(); i++) {				
					unnamed.Item buddy = this.getContent().getChild(i);					
					if(buddy instanceof unnamed.FriendItem) {						
						Friend d = (Friend)buddy.getTag();
						String a = d.avatar;
						if(a != null && id.equals(a)) {
							data = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();					
							_image = Image.createImage(data, 0, data.length);
							if( _image.getWidth() == 40 && _image.getHeight() == 40) {
								unnamed.AppUtils.cacheImage(id, data);
							}
							((unnamed.FriendItem)buddy).setImage(_image);
						}
					}
				}	
			}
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
			unnamed.Item buddy = item;
			System.out.println(buddy.getTag().toString());
		}
	}
}
