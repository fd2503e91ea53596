package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class ChatScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ButtonListener{

	private int chatId;
	private String chatName;
	private unnamed.ValueFilter pollRequest;
	private unnamed.IdFilter avatarQueue = new unnamed.IdFilter();
	
	public ChatScreen(String name, int id) {
		super("Chat's " + name);
		this.chatId = id;
		addCommand(new unnamed.MenuButton("Back", 2));
		addCommand(new unnamed.MenuButton("Chat", 3));
		setListener(this);	
		chatName = name;		
		loadMessages();
		pollRequest = new unnamed.ValueFilter(4, "dlvr");
		MessageBus.getInstance().register(this, pollRequest);	
		MessageBus.getInstance().register(this, avatarQueue);		
	}
	
	public void loadMessages() {
		getContent().clearChildren();
		unnamed.ObjectList messages = unnamed.ChatStore.getChatsWith(this.chatId + "");
		Image image;
		for (int i = 0; i < messages.size(); i++) {
			image = null;
			unnamed.ChatMessage chat = (unnamed.ChatMessage) messages.get(i);
			// mark incoming messages as read and report it to the server
			if(!chat.isOutgoing() && chat.getStatus() != 4) {
				chat.setStatus(4);
				unnamed.ChatStore.updateChat(chat.getMsgId(), chat);
				MessageBus.getInstance().send(MessageBus.getInstance().messageRequests.deliveryStatus(Integer.parseInt(chat.getPeer()), chat.getMsgId(), 4));
			}
			unnamed.ImageLabelItem avatar = null;
			if(chat.getType() == 0) {
				avatar	= new unnamed.ImageLabelItem(chat.getText(), chat.isOutgoing(), chat.getTimeLabel(), chat.getType(), chat.getStatus());
				avatar.setTag("0");
			} else {
				image = unnamed.AppUtils.loadCachedImage(chat.getText());				
				if(image == null) {
					if(chat.getText() != null && chat.getText().length() > 6) {
						image = unnamed.AppUtils.defaultImage();
						avatarQueue.add(chat.getText());								
						MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, chat.getText()));
					}
				}
				avatar = new unnamed.ImageLabelItem(chat.getText(), chat.isOutgoing(), chat.getTimeLabel(), chat.getType(), chat.getStatus(), image);
				avatar.setTag(chat.getText());
			}
			avatar.setMargin(3, 6, 3, 6);
			addChild(avatar);
		}
	}
	
	public void onClick(unnamed.Panel source, unnamed.MenuButton button) {
		MessageBus.getInstance().unregister(pollRequest);
		if(button.getActionCode() == 2) {
			MessageBus.getInstance().unregister(avatarQueue);
			unnamed.AppUtils.chatListPage = new ChatListPage();
			unnamed.ScreenCanvas.getInstance().showScreen(unnamed.AppUtils.chatListPage);
		} else {			
			unnamed.ScreenCanvas.getInstance().showDisplayable(new SendMessageBox(this.chatId, this.chatName));
		}	
	}

	public boolean matches(unnamed.Message message) {
		if(message.hasKey("data")) {
			String avatar = message.getDataMap("data").getString("id");
			for (int i = 0; i < this.getContent().childCount(); i++) {
				if(this.getContent().getChild(i) instanceof unnamed.ImageLabelItem) {
					unnamed.ImageLabelItem buddy = (unnamed.ImageLabelItem) this.getContent().getChild(i);
					if(avatar.equals(buddy.getTag())) {
						try {
							if(message.getPayload() != null) {
								byte[] data = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();
								Image avatarImage = Image.createImage(data, 0, data.length);
								if(avatarImage.getWidth() == 40 && avatarImage.getHeight() == 40) {
									unnamed.AppUtils.cacheImage(avatar, data);
								}
								buddy.setImage(avatarImage);						
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return false;
		}
		return false;
	}
}
