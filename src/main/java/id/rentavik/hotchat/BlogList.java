/*
 * Lists the blogs of one user, either the current user's own page or another user's list; each
 * entry shows a default avatar until its download arrives. The constructor normalises the origin
 * tag and registers a reply filter whose value depends on whose blogs are shown, plus an id filter
 * for avatar downloads. It then sends the matching request and draws the own-user icon entries
 * straight away. A list reply clears and redraws everything, and any other reply is taken as an
 * avatar image. Opening a post or an icon entry, or going Back, unregisters the filters first, and
 * Back picks its target from the origin tag.
 */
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
    private int userId;
    private IdFilter loadedAvatars = new IdFilter();
    private ValueFilter listRequest;

    public BlogList(int userId, Object origin) {
        super("Blog");
        this.userId = userId;
        // The "View" and "Comment" icon tags are folded into "myprofile", so Back from such a list
        // goes to the profile screen.
        if (origin.equals("View")) {
            origin = "myprofile";
        }
        if (origin.equals("Comment")) {
            origin = "myprofile";
        }
        this.setTag(origin);
        MessageBus.register(this, this.loadedAvatars);
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        this.listRequest = new ValueFilter(3, "list");
        // Own blogs come back as a "my" reply and other users' blogs as "list"; matches accepts
        // both.
        if (userId == AppUtils.userId) {
            this.listRequest = new ValueFilter(3, "my");
        }
        MessageBus.register(this, this.listRequest);
        if (userId == AppUtils.userId) {
            this.addCommand(new MenuButton("Compose", 3));
            MessageBus.send(MessageBus.getInstance().threadRequests.myPage());
        } else {
            MessageBus.send(MessageBus.getInstance().threadRequests.listPage(userId));
        }
        // Draws the own-user icon entries now; blogs are added when the reply arrives.
        this.populateBlogs(null);
    }

    public final void onClick(Panel panel, MenuButton menuButton) {
        // Codes other than 2 and 3 are ignored; code 3, Compose, exists only for the own user.
        if (menuButton.getActionCode() != 2) {
            if (menuButton.getActionCode() != 3) return;
            ScreenCanvas.getInstance().showDisplayable(new BlogTitleBox(this.userId));
            return;
        }
        this.removeRequests();
        if (this.getTag().equals("myprofile")) {
            ScreenCanvas.getInstance().showScreen(new ProfileScreen(this.userId));
            return;
        }
        // Tags other than "myprofile" and "connection" are passed to MainScreen as they are.
        if (this.getTag().equals("connection")) {
            ScreenCanvas.getInstance().showScreen(new MainMenuPage());
            return;
        }
        ScreenCanvas.getInstance().showScreen(new MainScreen(this.getTag().toString()));
    }

    public final void changed(Item item) {
        // Filters are removed for any changed item, before the type checks.
        this.removeRequests();
        if (item instanceof ChatMessageItem) {
            BlogEntry blogRecord = (BlogEntry)item.getTag();
            // The origin tag goes to the detail screen, which hands it back when it returns here.
            ScreenCanvas.getInstance().showScreen(new BlogDetail(this.userId, blogRecord.getBlogId(), this.getTag().toString()));
            return;
        }
        if (!(item instanceof IconLabelItem)) return;
        // The icon's tag, "View" or "Comment", is passed to the blog form.
        ScreenCanvas.getInstance().showScreen(new BlogForm(item.getTag().toString()));
    }

    @Override
    public final boolean matches(Message message) {
        if (message.getText() != null) {
            if (!"my".equals(message.getText()) && !"list".equals(message.getText())) {
                // any other reply carries a downloaded avatar
                int n;
                String avatarUrl = message.getDataMap("data").getString("id");
                for (n = 0; n < this.getContent().childCount(); ++n) {
                    ChatMessageItem chatMessageItem;
                    // Only blog entries whose avatar URL equals the reply id are updated, and the
                    // image is decoded again for each match.
                    if (!(this.getContent().getChild(n) instanceof ChatMessageItem) || !avatarUrl.equals(((BlogEntry)(chatMessageItem = (ChatMessageItem)this.getContent().getChild(n)).getTag()).getAvatarUrl())) continue;
                    try {
                        byte[] bytes;
                        Image image = Image.createImage(bytes = ((ByteBufferStream)message.getPayload()).toByteArray(), 0, bytes.length);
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
            this.populateBlogs(message);
            return true;
        }
        // Replies without text are left unhandled.
        return false;
    }

    private void populateBlogs(Message message) {
        if (this.userId == AppUtils.userId) {
            try {
                Image image = Image.createImage("/viewblog.png");
                Item imageItem = new IconLabelItem(image, "View My Blog");
                imageItem.setMargin(3, 6, 3, 6);
                imageItem.setTag("View");
                if (this.userId == AppUtils.userId) {
                    imageItem.setListener(this);
                    this.addChild(imageItem);
                }
                image = Image.createImage("/commentblog.png");
                imageItem = new IconLabelItem(image, "Comment My Blog");
                imageItem.setMargin(3, 6, 3, 6);
                imageItem.setTag("Comment");
                if (this.userId == AppUtils.userId) {
                    imageItem.setListener(this);
                    this.addChild(imageItem);
                }
                this.addChild(new Divider(1152921504606846976L));
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
        // Without a reply, only the own-user icon entries are drawn.
        if (message == null) return;
        DataList dataList = message.getDataList("blogs");
        int n = 0;
        while (n < dataList.size()) {
            try {
                BlogEntry blogRecord = new BlogEntry(dataList.get(n));
                Item chatMessageItem = new ChatMessageItem(AppUtils.defaultImage(), blogRecord.getDisplayName(), blogRecord.getTitle(), AppUtils.formatTime(blogRecord.getCreatedTime()), new StringBuffer(String.valueOf(blogRecord.getViewCount())).toString(), new StringBuffer(String.valueOf(blogRecord.getLoveCount())).toString(), new StringBuffer(String.valueOf(blogRecord.getCommentCount())).toString());
                chatMessageItem.setMargin(6, 6, 6, 6);
                chatMessageItem.setTag(blogRecord);
                chatMessageItem.setListener(this);
                this.addChild(chatMessageItem);
                // Each distinct avatar URL longer than six characters is requested once for the
                // life of the screen, since loadedAvatars is not reset when the list is redrawn.
                if (blogRecord.getAvatarUrl() != null && blogRecord.getAvatarUrl().length() > 6 && !this.loadedAvatars.contains(blogRecord.getAvatarUrl())) {
                    this.loadedAvatars.add(blogRecord.getAvatarUrl());
                    MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, blogRecord.getAvatarUrl()));
                }
            }
            catch (DataException dataException) {
                dataException.printStackTrace();
            }
            ++n;
        }
    }

    private void removeRequests() {
        if (this.loadedAvatars != null) {
            MessageBus.unregister(this.loadedAvatars);
        }
        if (this.listRequest == null) return;
        MessageBus.unregister(this.listRequest);
    }
}
