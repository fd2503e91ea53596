package id.rentavik.hotchat;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.ByteBufferStream;
import unnamed.MessageBus;
import unnamed.AppUtils;
import unnamed.MessageFilter;
import unnamed.IdFilter;
import unnamed.Message;
import unnamed.ValueFilter;
import unnamed.IconLabelItem;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Panel;
import unnamed.MenuButton;
import unnamed.ButtonListener;
import unnamed.ScreenCanvas;
import unnamed.TextPanel;
import unnamed.Divider;
import unnamed.DataList;
import unnamed.DataException;
import unnamed.ChatMessageItem;
import unnamed.BlogEntry;

public final class BlogList
extends TextPanel
implements MessageFilter, ItemListener, ButtonListener {
    private int blogType;
    private IdFilter loadedAvatars = new IdFilter();
    private ValueFilter tabList;

    public BlogList(int n, Object object) {
        super("Blog");
        this.blogType = n;
        if (object.equals("View")) {
            object = "myprofile";
        }
        if (object.equals("Comment")) {
            object = "myprofile";
        }
        this.setTag(object);
        MessageBus.register(this, this.loadedAvatars);
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        this.tabList = new ValueFilter(3, "list");
        if (n == AppUtils.userId) {
            this.tabList = new ValueFilter(3, "my");
        }
        MessageBus.register(this, this.tabList);
        if (n == AppUtils.userId) {
            this.addCommand(new MenuButton("Compose", 3));
            MessageBus.send(MessageBus.getInstance().threadRequests.myPage());
        } else {
            MessageBus.send(MessageBus.getInstance().threadRequests.listPage(n));
        }
        this.populateBlogs((Message)null);
    }

    public final void onClick(Panel panel, MenuButton menuButton) {
        if (menuButton.getActionCode() != 2) {
            if (menuButton.getActionCode() != 3) return;
            ScreenCanvas.getInstance().showDisplayable(new BlogTitleBox(this.blogType));
            return;
        }
        this.removeSections();
        if (this.getTag().equals("myprofile")) {
            ScreenCanvas.getInstance().showScreen(new ProfileScreen(this.blogType));
            return;
        }
        if (this.getTag().equals("connection")) {
            ScreenCanvas.getInstance().showScreen(new MainMenuPage());
            return;
        }
        ScreenCanvas.getInstance().showScreen(new MainScreen(this.getTag().toString()));
    }

    public final void changed(Item item) {
        this.removeSections();
        if (item instanceof ChatMessageItem) {
            BlogEntry blogRecord = (BlogEntry)item.getTag();
            ScreenCanvas.getInstance().showScreen(new BlogDetail(this.blogType, blogRecord.getBlogId(), this.getTag().toString()));
            return;
        }
        if (!(item instanceof IconLabelItem)) return;
        ScreenCanvas.getInstance().showScreen(new BlogForm(item.getTag().toString()));
    }

    @Override
    public final boolean matches(Message message2) {
        if (message2.getText() != null) {
            if (!"my".equals(message2.getText()) && !"list".equals(message2.getText())) {
                // any other reply carries a downloaded avatar
                int n;
                String string = message2.getDataMap("data").getString("id");
                for (n = 0; n < this.getContent().childCount(); ++n) {
                    ChatMessageItem chatMessageItem;
                    if (!(this.getContent().getChild(n) instanceof ChatMessageItem) || !string.equals(((BlogEntry)(chatMessageItem = (ChatMessageItem)this.getContent().getChild(n)).getTag()).getAvatarUrl())) continue;
                    try {
                        byte[] byArray;
                        Image image = Image.createImage(byArray = ((ByteBufferStream)message2.getPayload()).toByteArray(), 0, byArray.length);
                        chatMessageItem.setAvatar(image);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                this.repaint();
                return true;
            }
            this.getContent().clearChildren();
            this.populateBlogs(message2);
            return true;
        }
        return false;
    }

    private void populateBlogs(Message message2) {
        if (this.blogType == AppUtils.userId) {
            try {
                Image image = Image.createImage("/viewblog.png");
                Item imageItem = new IconLabelItem(image, "View My Blog");
                imageItem.setMargin(3, 6, 3, 6);
                imageItem.setTag("View");
                if (this.blogType == AppUtils.userId) {
                    imageItem.setListener(this);
                    this.addChild(imageItem);
                }
                image = Image.createImage("/commentblog.png");
                imageItem = new IconLabelItem(image, "Comment My Blog");
                imageItem.setMargin(3, 6, 3, 6);
                imageItem.setTag("Comment");
                if (this.blogType == AppUtils.userId) {
                    imageItem.setListener(this);
                    this.addChild(imageItem);
                }
                this.addChild(new Divider(1152921504606846976L));
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
        if (message2 == null) return;
        DataList dataList = message2.getDataList("blogs");
        int n = 0;
        while (n < dataList.size()) {
            try {
                BlogEntry blogRecord = new BlogEntry(dataList.get(n));
                Item chatMessageItem = new ChatMessageItem(AppUtils.defaultImage(), blogRecord.getDisplayName(), blogRecord.getTitle(), AppUtils.formatTime(blogRecord.getCreatedTime()), new StringBuffer(String.valueOf(blogRecord.getViewCount())).toString(), new StringBuffer(String.valueOf(blogRecord.getLoveCount())).toString(), new StringBuffer(String.valueOf(blogRecord.getCommentCount())).toString());
                chatMessageItem.setMargin(6, 6, 6, 6);
                chatMessageItem.setTag(blogRecord);
                chatMessageItem.setListener(this);
                this.addChild(chatMessageItem);
                if (blogRecord.getAvatarUrl() != null && blogRecord.getAvatarUrl().length() > 6 && !this.loadedAvatars.contains((Object)blogRecord.getAvatarUrl())) {
                    this.loadedAvatars.add(blogRecord.getAvatarUrl());
                    MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, blogRecord.getAvatarUrl()));
                }
            }
            catch (DataException dataException) {
                dataException.printStackTrace();
            }
            ++n;
        }
        return;
    }

    private void removeSections() {
        if (this.loadedAvatars != null) {
            MessageBus.unregister(this.loadedAvatars);
        }
        if (this.tabList == null) return;
        MessageBus.unregister(this.tabList);
    }
}
