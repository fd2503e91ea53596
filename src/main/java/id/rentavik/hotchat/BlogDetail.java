package id.rentavik.hotchat;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import unnamed.ByteBufferStream;
import unnamed.MessageBus;
import unnamed.AppUtils;
import unnamed.MessageFilter;
import unnamed.IdFilter;
import unnamed.Message;
import unnamed.ValueFilter;
import unnamed.ThreadRequests;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.BitmapFont;
import unnamed.Panel;
import unnamed.MenuButton;
import unnamed.ButtonListener;
import unnamed.ScreenCanvas;
import unnamed.TextPanel;
import unnamed.DataList;
import unnamed.DataException;
import unnamed.DataMap;
import unnamed.ObjectList;
import unnamed.ChatMessageItem;
import unnamed.IconLabelItem;
import unnamed.ImageThreeLineItem;
import unnamed.FocusableImageItem;
import unnamed.TextLabel;
import unnamed.ColorBox;

public final class BlogDetail
extends TextPanel
implements MessageFilter, ItemListener, ButtonListener {
    private IdFilter loadedImages = new IdFilter();
    private ChatMessageItem headerItem;
    private int blogType;
    private int blogId;
    private Message detailData;
    private boolean firstLoad;
    private Hashtable imageCache;
    private ValueFilter detailSection;
    private ValueFilter commentListSection;
    private ValueFilter deleteCommentSection;
    private ValueFilter deleteBlogSection;
    private ValueFilter favSection;
    private ValueFilter addCommentSection;
    private boolean isFavourite;
    private IconLabelItem favButton;

    public BlogDetail(int blogType, int blogId, Object object) {
        super("Blog");
        this.setTag(object);
        this.blogType = blogType;
        this.blogId = blogId;
        this.firstLoad = true;
        this.addCommand(new MenuButton("Back", 2));
        this.addCommand(new MenuButton("Comment", 4));
        this.addCommand(new MenuButton("Delete Comment", 3));
        this.addCommand(new MenuButton("Delete Blog", 5));
        this.setListener((ButtonListener)this);
        this.detailSection = new ValueFilter(3, "detail");
        MessageBus.register(this, this.loadedImages);
        MessageBus.register(this, this.detailSection);
        this.commentListSection = new ValueFilter(3, "clist");
        MessageBus.register(this, this.commentListSection);
        this.deleteCommentSection = new ValueFilter(3, "cdelete");
        MessageBus.register(this, this.deleteCommentSection);
        this.deleteBlogSection = new ValueFilter(3, "delete");
        MessageBus.register(this, this.deleteBlogSection);
        this.favSection = new ValueFilter(3, "fav");
        MessageBus.register(this, this.favSection);
        // CommentComposer's addComment reply
        this.addCommentSection = new ValueFilter(3, "cadd");
        MessageBus.register(this, this.addCommentSection);
        MessageBus.send(MessageBus.getInstance().threadRequests.detailPost(blogId));
        this.imageCache = new Hashtable();
    }

    @Override
    public final boolean matches(Message message2) {
        Image image;
        if (message2.getText() == null) return false;
        if ("detail".equals(message2.getText())) {
            this.showBlogDetail(message2);
            this.detailData = message2;
            if (this.firstLoad) {
                MessageBus.send(MessageBus.getInstance().threadRequests.commentList(this.blogId));
            }
            this.firstLoad = false;
            return true;
        }
        if ("clist".equals(message2.getText())) {
            this.getContent().clearChildren();
            this.showBlogDetail(this.detailData);
            DataList dataList = message2.getDataList("comments");
            try {
                int n = 0;
                while (n < dataList.size()) {
                    BlogComment blogComment = new BlogComment(this, dataList.get(n));
                    if (blogComment.avatarUrl.length() > 6 && AppUtils.loadCachedImage(blogComment.avatarUrl) != null) {
                        image = AppUtils.loadCachedImage(blogComment.avatarUrl);
                    } else {
                        image = AppUtils.defaultImage();
                        this.loadedImages.add(blogComment.avatarUrl);
                        MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, blogComment.avatarUrl));
                    }
                    Item item = new ImageThreeLineItem(image, blogComment.displayName, blogComment.commentText, AppUtils.formatTime(blogComment.timestamp));
                    item.setTag(blogComment);
                    item.setMargin(3, 6, 3, 6);
                    this.addChild(item);
                    item.setListener(this);
                    ++n;
                }
                return true;
            }
            catch (DataException dataException) {
                dataException.printStackTrace();
            }
            return true;
        }
        if ("cadd".equals(message2.getText())) {
            if (ScreenCanvas.getInstance().currentScreen() != this) return true;
            String result = message2.getString("result");
            Alert alert = new Alert("Info");
            if (result != null && "error".equals(result.toLowerCase())) {
                alert.setString("Add comment error : \n" + message2.getString("msg"));
            } else {
                alert.setString("Add comment ok");
                this.refreshBlog();
            }
            ScreenCanvas.getInstance().showDisplayable(alert);
            return true;
        }
        if ("cdelete".equals(message2.getText())) {
            String string = message2.getString("result");
            Alert alert = new Alert("Info");
            alert.setString("Delete comment ");
            if (string.toLowerCase().equals("error")) {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("error : \n").append(message2.getString("msg")).toString());
            } else {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("ok").toString());
                MessageBus.send(MessageBus.getInstance().threadRequests.commentList(this.blogId));
            }
            ScreenCanvas.getInstance().showDisplayable(alert);
            ScreenCanvas.getInstance().repaint();
            return true;
        }
        if ("delete".equals(message2.getText())) {
            String string = message2.getString("result");
            Alert alert = new Alert("Info");
            alert.setString("Delete Blog ");
            if (string.toLowerCase().equals("error")) {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("error : \n").append(message2.getString("msg")).toString());
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().repaint();
                return true;
            }
            alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("ok").toString());
            ScreenCanvas.getInstance().showDisplayable(alert);
            ScreenCanvas.getInstance().repaint();
            this.removeSections();
            ScreenCanvas.getInstance().showScreen(new BlogList(this.blogType, this.getTag().toString()));
            return true;
        }
        if ("fav".equals(message2.getText())) {
            Alert alert = new Alert("Info");
            alert.setString("Favourite Blog ");
            if (message2.hasKey("fav")) {
                this.isFavourite = !this.isFavourite;
                int favCount = message2.getInt("fav");
                this.headerItem.setLikeText(Integer.toString(favCount));
                System.out.println(new StringBuffer("dari sukses :").append(this.isFavourite).toString());
                try {
                    if (this.isFavourite) {
                        image = Image.createImage("/loveblogselected.png");
                    } else {
                        image = Image.createImage("/loveblog.png");
                    }
                    this.favButton.setIcon(image);
                }
                catch (IOException iOException) {
                    // keep the current icon
                }
                alert.setString("set favourite ok");
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().repaint();
            } else {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("error : \n").append(message2.getString("msg")).toString());
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().repaint();
                System.out.println(new StringBuffer("dari gagal :").append(this.isFavourite).toString());
            }
            return true;
        }
        // any other reply carries a downloaded image for the given id
        String string = message2.getDataMap("data").getString("id");
        byte[] byArray;
        image = Image.createImage(byArray = ((ByteBufferStream)message2.getPayload()).toByteArray(), 0, byArray.length);
        if (this.headerItem != null && string.equals(this.headerItem.getTag())) {
            AppUtils.cacheImage(string, byArray); // the clist reply draws the header again
            this.headerItem.setAvatar(image);
        }
        int n = 0;
        while (n < this.getContent().childCount()) {
            Item item;
            if ((item = this.getContent().getChild(n)) instanceof FocusableImageItem && item.getTag().equals(string)) {
                ((FocusableImageItem)item).setImage(image);
                this.imageCache.put(string, image);
            }
            ++n;
        }
        n = 0;
        while (n < this.getContent().childCount()) {
            if (this.getContent().getChild(n) instanceof ImageThreeLineItem) {
                ImageThreeLineItem imageThreeLineItem = (ImageThreeLineItem)this.getContent().getChild(n);
                BlogComment blogComment = (BlogComment)imageThreeLineItem.getTag();
                if (blogComment.avatarUrl.equals(string)) {
                    imageThreeLineItem.setImage(image);
                }
            }
            ++n;
        }
        this.repaint();
        return true;
    }

    public final void refreshBlog() {
        MessageBus.send(MessageBus.getInstance().threadRequests.commentList(this.blogId));
    }

    /** this blog is left: its replies are no longer its own */
    private void removeSections() {
        MessageBus.unregister(this.loadedImages);
        MessageBus.unregister(this.detailSection);
        MessageBus.unregister(this.commentListSection);
        MessageBus.unregister(this.deleteCommentSection);
        MessageBus.unregister(this.deleteBlogSection);
        MessageBus.unregister(this.favSection);
        MessageBus.unregister(this.addCommentSection);
    }

    private void showBlogDetail(Message message2) {
        try {
            message2.getInt("id");
            this.isFavourite = message2.getData().getBoolean("isfav");
            ObjectList objectList = new ObjectList();
            int n = 0;
            while (n < message2.getDataList("sounds").size()) {
                objectList.add(message2.getDataList("sounds").get(n));
                ++n;
            }
            String content = message2.getString("isi");
            int n2 = message2.getInt("fav");
            String string = message2.getString("displayname");
            int n3 = message2.getInt("userid");
            long l = message2.getLong("tick");
            int n4 = message2.getInt("comments");
            int n5 = message2.getInt("view");
            String string2 = message2.getString("avatar");
            String string3 = message2.getString("title");
            ObjectList objectList2 = new ObjectList();
            int n6 = 0;
            while (n6 < message2.getDataList("photos").size()) {
                objectList2.add(message2.getDataList("photos").get(n6));
                ++n6;
            }
            Image image = AppUtils.defaultImage();
            if (AppUtils.loadCachedImage(string2) == null && string2 != null && string2.length() > 6 && !this.loadedImages.contains((Object)string2)) {
                this.loadedImages.add(string2);
                MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, string2));
            } else if (AppUtils.loadCachedImage(string2) != null) {
                image = AppUtils.loadCachedImage(string2);
            }
            this.headerItem = new ChatMessageItem(image, string, string3, AppUtils.formatTime(l), new StringBuffer(String.valueOf(n5)).toString(), new StringBuffer(String.valueOf(n2)).toString(), new StringBuffer(String.valueOf(n4)).toString());
            this.headerItem.setMargin(6, 6, 3, 6);
            this.headerItem.setTag((Object)string2);
            this.addChild(this.headerItem);
            TextLabel textItem = new TextLabel(content);
            textItem.setMargin(3, 6, 6, 6);
            this.addChild(textItem);
            Image image2 = null;
            n5 = 0;
            while (n5 < objectList2.size()) {
                String string4;
                DataMap dataMap = (DataMap)objectList2.get(n5);
                if ((string4 = dataMap.getString("id")) != null && string4.length() > 6 && !this.loadedImages.contains((Object)string4)) {
                    this.loadedImages.add(string4);
                    MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(ScreenCanvas.screenWidth - 12, 0, string4));
                }
                image2 = null;
                if (this.imageCache.containsKey(string4) && this.imageCache.get(string4) != null) {
                    image2 = (Image)this.imageCache.get(string4);
                }
                Item imageItem = new FocusableImageItem(image2);
                imageItem.setMargin(6, 3, 3, 6);
                imageItem.setTag(string4);
                this.addChild(imageItem);
                ++n5;
            }
            Image image3 = null;
            Image image4 = null;
            try {
                if (this.isFavourite) {
                    image3 = Image.createImage("/loveblogselected.png");
                } else {
                    image3 = Image.createImage("/loveblog.png");
                }
                image4 = Image.createImage("/edit.png");
            }
            catch (IOException iOException) {
                // buttons are shown without icons
            }
            this.favButton = new IconLabelItem(image3, "Favorite");
            this.favButton.setTag("fav");
            this.favButton.setMargin(2, 6, 2, 6);
            this.favButton.setListener(this);
            this.addChild(this.favButton);
            if (n3 == AppUtils.userId) {
                Item iconLabelItem = new IconLabelItem(image4, "Edit");
                iconLabelItem.setMargin(2, 6, 2, 6);
                iconLabelItem.setTag("edit");
                iconLabelItem.setListener(this);
                this.addChild(iconLabelItem);
            }
            Item labelItem = new TextLabel("COMMENT", AppUtils.labelColor);
            labelItem.setSkin(new ColorBox(AppUtils.accentColor));
            labelItem.setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
            labelItem.setTag("cmLabel");
            labelItem.setMargin(10, 6, 8, 6);
            this.addChild(labelItem);
            return;
        }
        catch (DataException dataException) {
            dataException.printStackTrace();
            return;
        }
    }

    @Override
    public final void changed(Item item) {
        if (!(item instanceof IconLabelItem)) return;
        if (item.getTag().equals("edit")) {
            ScreenCanvas.getInstance().showDisplayable(new BlogTitleBox(this.detailData, this.getTag()));
            return;
        }
        MessageBus.send(MessageBus.getInstance().threadRequests.favoritePost(this.blogId, !this.isFavourite));
    }

    @Override
    public final void onClick(Panel panel, MenuButton menuButton) {
        if (menuButton.getActionCode() == 2) {
            this.removeSections();
            ScreenCanvas.getInstance().showScreen(new BlogList(this.blogType, this.getTag().toString()));
            return;
        }
        if (menuButton.getActionCode() == 3) {
            if (this.getContent().getFocused() instanceof ImageThreeLineItem) {
                BlogComment blogComment = (BlogComment)this.getContent().getFocused().getTag();
                ThreadRequests threadRequests = MessageBus.getInstance().threadRequests;
                MessageBus.send(threadRequests.deleteComment(blogComment.userId));
                return;
            }
            Alert alert = new Alert("Info");
            alert.setString("Put focus into comment list");
            ScreenCanvas.getInstance().showDisplayable(alert);
            return;
        }
        if (menuButton.getActionCode() == 5) {
            ThreadRequests threadRequests = MessageBus.getInstance().threadRequests;
            MessageBus.send(threadRequests.deletePost(this.blogId));
            return;
        }
        ScreenCanvas.getInstance().showDisplayable(new CommentComposer(this.blogId));
    }
}
