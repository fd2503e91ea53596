/*
 * Shows one blog post with its author header, text, photos, favourite and edit buttons, then its
 * comments, and drives every action on it through the message bus. The constructor registers one
 * value filter per reply kind plus an id filter for image downloads, then asks for the post
 * detail; matches dispatches each reply by its text. The first detail reply triggers the comment
 * list request. Each comment list reply clears the screen and redraws the post from the stored
 * detail before appending comments. Replies with any other text are treated as downloaded images
 * and fill in the header avatar, photos and comment avatars.
 */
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
    /**
     * Ids of avatars and photos already requested; the same object is registered on the bus as the
     * filter for image replies.
     */
    private IdFilter loadedImages = new IdFilter();
    /**
     * Rebuilt by each showBlogDetail call; its tag is the author avatar URL that image replies are
     * matched against.
     */
    private ChatMessageItem headerItem;
    private int userId;
    private int blogId;
    /**
     * Last detail reply, reused to redraw the post on each comment list reply and passed to the
     * edit dialog.
     */
    private Message detailData;
    /**
     * True until the first detail reply, so only that reply requests the comment list.
     */
    private boolean firstLoad;
    /**
     * Photo images by id, kept so that photos reappear without a new download when the post is
     * redrawn.
     */
    private Hashtable imageCache;
    private ValueFilter detailRequest;
    private ValueFilter commentListRequest;
    private ValueFilter deleteCommentRequest;
    private ValueFilter deleteBlogRequest;
    private ValueFilter favRequest;
    private ValueFilter addCommentRequest;
    /**
     * Loaded from the detail's "isfav" on each redraw and flipped on each successful favourite
     * reply.
     */
    private boolean isFavourite;
    private IconLabelItem favButton;

    public BlogDetail(int userId, int blogId, Object origin) {
        super("Blog");
        // The origin is kept as the tag and handed back to BlogList when leaving.
        this.setTag(origin);
        this.userId = userId;
        this.blogId = blogId;
        this.firstLoad = true;
        // Action codes are 2 for Back, 4 for Comment, 3 for Delete Comment and 5 for Delete Blog;
        // onClick sends any code other than 2, 3 and 5 to the comment composer.
        this.addCommand(new MenuButton("Back", 2));
        this.addCommand(new MenuButton("Comment", 4));
        this.addCommand(new MenuButton("Delete Comment", 3));
        this.addCommand(new MenuButton("Delete Blog", 5));
        this.setListener((ButtonListener)this);
        this.detailRequest = new ValueFilter(3, "detail");
        MessageBus.register(this, this.loadedImages);
        MessageBus.register(this, this.detailRequest);
        this.commentListRequest = new ValueFilter(3, "clist");
        MessageBus.register(this, this.commentListRequest);
        this.deleteCommentRequest = new ValueFilter(3, "cdelete");
        MessageBus.register(this, this.deleteCommentRequest);
        this.deleteBlogRequest = new ValueFilter(3, "delete");
        MessageBus.register(this, this.deleteBlogRequest);
        this.favRequest = new ValueFilter(3, "fav");
        MessageBus.register(this, this.favRequest);
        // CommentComposer's addComment reply
        this.addCommentRequest = new ValueFilter(3, "cadd");
        MessageBus.register(this, this.addCommentRequest);
        // The detail request is sent only after all reply filters are registered.
        MessageBus.send(MessageBus.getInstance().threadRequests.detailPost(blogId));
        this.imageCache = new Hashtable();
    }

    @Override
    public final boolean matches(Message message) {
        Image image;
        if (message.getText() == null) return false;
        if ("detail".equals(message.getText())) {
            // showBlogDetail appends without clearing; content is cleared only in the comment list
            // branch.
            this.showBlogDetail(message);
            this.detailData = message;
            if (this.firstLoad) {
                MessageBus.send(MessageBus.getInstance().threadRequests.commentList(this.blogId));
            }
            this.firstLoad = false;
            return true;
        }
        if ("clist".equals(message.getText())) {
            // Clearing and then redrawing from detailData keeps the post above the comments; this
            // relies on detailData being set, and the first comment list request guarantees that
            // because it is sent from the detail branch.
            this.getContent().clearChildren();
            this.showBlogDetail(this.detailData);
            DataList dataList = message.getDataList("comments");
            try {
                int n = 0;
                while (n < dataList.size()) {
                    BlogComment blogComment = new BlogComment(this, dataList.get(n));
                    // A cached avatar is used only for URLs longer than six characters; otherwise
                    // the default image is shown, the URL is recorded and a 40 by 40 download is
                    // requested, whose reply later swaps the image in.
                    if (blogComment.avatarUrl.length() > 6 && AppUtils.loadCachedImage(blogComment.avatarUrl) != null) {
                        image = AppUtils.loadCachedImage(blogComment.avatarUrl);
                    } else {
                        image = AppUtils.defaultImage();
                        this.loadedImages.add(blogComment.avatarUrl);
                        MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, blogComment.avatarUrl));
                    }
                    Item item = new ImageThreeLineItem(image, blogComment.displayName, blogComment.commentText, AppUtils.formatTime(blogComment.timestamp));
                    // The comment is the tag so that image replies can match its avatar URL and
                    // Delete Comment can read its id.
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
        if ("cadd".equals(message.getText())) {
            // The reply is ignored while another screen is current, so no alert appears over that
            // screen.
            if (ScreenCanvas.getInstance().currentScreen() != this) return true;
            String result = message.getString("result");
            Alert alert = new Alert("Info");
            // Compared case-insensitively; any result other than "error", including none, counts
            // as success and reloads the comments.
            if (result != null && "error".equals(result.toLowerCase())) {
                alert.setString("Add comment error : \n" + message.getString("msg"));
            } else {
                alert.setString("Add comment ok");
                this.refreshBlog();
            }
            ScreenCanvas.getInstance().showDisplayable(alert);
            return true;
        }
        if ("cdelete".equals(message.getText())) {
            String result = message.getString("result");
            Alert alert = new Alert("Info");
            alert.setString("Delete comment ");
            // On success the comment list is requested again, which redraws the whole screen
            // without the deleted comment.
            if (result.toLowerCase().equals("error")) {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("error : \n").append(message.getString("msg")).toString());
            } else {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("ok").toString());
                MessageBus.send(MessageBus.getInstance().threadRequests.commentList(this.blogId));
            }
            ScreenCanvas.getInstance().showDisplayable(alert);
            ScreenCanvas.getInstance().repaint();
            return true;
        }
        if ("delete".equals(message.getText())) {
            String result = message.getString("result");
            Alert alert = new Alert("Info");
            alert.setString("Delete Blog ");
            if (result.toLowerCase().equals("error")) {
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("error : \n").append(message.getString("msg")).toString());
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().repaint();
                return true;
            }
            alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("ok").toString());
            ScreenCanvas.getInstance().showDisplayable(alert);
            ScreenCanvas.getInstance().repaint();
            // Filters are dropped before the list screen opens, so later replies no longer reach
            // this screen.
            this.removeRequests();
            ScreenCanvas.getInstance().showScreen(new BlogList(this.userId, this.getTag().toString()));
            return true;
        }
        if ("fav".equals(message.getText())) {
            Alert alert = new Alert("Info");
            alert.setString("Favourite Blog ");
            // Success is signalled by the "fav" key, which carries the new favourite count shown
            // in the header.
            if (message.hasKey("fav")) {
                // Flipped rather than read from the reply, so it mirrors the value sent by
                // changed, which always requests the opposite of the current state.
                this.isFavourite = !this.isFavourite;
                int favCount = message.getInt("fav");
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
                alert.setString(new StringBuffer(String.valueOf(alert.getString())).append("error : \n").append(message.getString("msg")).toString());
                ScreenCanvas.getInstance().showDisplayable(alert);
                ScreenCanvas.getInstance().repaint();
                System.out.println(new StringBuffer("dari gagal :").append(this.isFavourite).toString());
            }
            return true;
        }
        // any other reply carries a downloaded image for the given id
        String imageId = message.getDataMap("data").getString("id");
        byte[] bytes;
        image = Image.createImage(bytes = ((ByteBufferStream)message.getPayload()).toByteArray(), 0, bytes.length);
        // The header tag is the author avatar URL, so a match updates the header avatar.
        if (this.headerItem != null && imageId.equals(this.headerItem.getTag())) {
            AppUtils.cacheImage(imageId, bytes); // the clist reply draws the header again
            this.headerItem.setAvatar(image);
        }
        int n = 0;
        while (n < this.getContent().childCount()) {
            Item item;
            // Photo items are tagged with their photo id; a match shows the image and stores it in
            // imageCache, so the next redraw keeps it.
            if ((item = this.getContent().getChild(n)) instanceof FocusableImageItem && item.getTag().equals(imageId)) {
                ((FocusableImageItem)item).setImage(image);
                this.imageCache.put(imageId, image);
            }
            ++n;
        }
        n = 0;
        // A second pass updates every comment whose author has this avatar URL, since several
        // comments can share one.
        while (n < this.getContent().childCount()) {
            if (this.getContent().getChild(n) instanceof ImageThreeLineItem) {
                ImageThreeLineItem imageThreeLineItem = (ImageThreeLineItem)this.getContent().getChild(n);
                BlogComment blogComment = (BlogComment)imageThreeLineItem.getTag();
                if (blogComment.avatarUrl.equals(imageId)) {
                    imageThreeLineItem.setImage(image);
                }
            }
            ++n;
        }
        this.repaint();
        return true;
    }

    /**
     * Reloads comments only; the clist reply then redraws the post from the stored detail.
     */
    public final void refreshBlog() {
        MessageBus.send(MessageBus.getInstance().threadRequests.commentList(this.blogId));
    }

    /** this blog is left: its replies are no longer its own */
    private void removeRequests() {
        MessageBus.unregister(this.loadedImages);
        MessageBus.unregister(this.detailRequest);
        MessageBus.unregister(this.commentListRequest);
        MessageBus.unregister(this.deleteCommentRequest);
        MessageBus.unregister(this.deleteBlogRequest);
        MessageBus.unregister(this.favRequest);
        MessageBus.unregister(this.addCommentRequest);
    }

    private void showBlogDetail(Message detail) {
        try {
            this.isFavourite = detail.getData().getBoolean("isfav");
            ObjectList sounds = new ObjectList();
            int n = 0;
            while (n < detail.getDataList("sounds").size()) {
                sounds.add(detail.getDataList("sounds").get(n));
                ++n;
            }
            String content = detail.getString("isi");
            int favCount = detail.getInt("fav");
            String displayName = detail.getString("displayname");
            int authorId = detail.getInt("userid");
            long tick = detail.getLong("tick");
            int commentCount = detail.getInt("comments");
            int viewCount = detail.getInt("view");
            String avatarUrl = detail.getString("avatar");
            String title = detail.getString("title");
            ObjectList photos = new ObjectList();
            int photoIndex = 0;
            while (photoIndex < detail.getDataList("photos").size()) {
                photos.add(detail.getDataList("photos").get(photoIndex));
                ++photoIndex;
            }
            Image image = AppUtils.defaultImage();
            // The avatar is requested only when it is not cached, not null, longer than six
            // characters and not yet requested. A cached avatar is used directly; otherwise the
            // default image stays until the download reply arrives.
            if (AppUtils.loadCachedImage(avatarUrl) == null && avatarUrl != null && avatarUrl.length() > 6 && !this.loadedImages.contains(avatarUrl)) {
                this.loadedImages.add(avatarUrl);
                MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, avatarUrl));
            } else if (AppUtils.loadCachedImage(avatarUrl) != null) {
                image = AppUtils.loadCachedImage(avatarUrl);
            }
            this.headerItem = new ChatMessageItem(image, displayName, title, AppUtils.formatTime(tick), new StringBuffer(String.valueOf(viewCount)).toString(), new StringBuffer(String.valueOf(favCount)).toString(), new StringBuffer(String.valueOf(commentCount)).toString());
            this.headerItem.setMargin(6, 6, 3, 6);
            this.headerItem.setTag(avatarUrl);
            this.addChild(this.headerItem);
            TextLabel textItem = new TextLabel(content);
            textItem.setMargin(3, 6, 6, 6);
            this.addChild(textItem);
            Image photo = null;
            photoIndex = 0;
            while (photoIndex < photos.size()) {
                String photoId;
                DataMap dataMap = (DataMap)photos.get(photoIndex);
                // Each photo whose id is longer than six characters is requested once, at the
                // screen width less 12 and with 0 passed as the height.
                if ((photoId = dataMap.getString("id")) != null && photoId.length() > 6 && !this.loadedImages.contains(photoId)) {
                    this.loadedImages.add(photoId);
                    MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(ScreenCanvas.screenWidth - 12, 0, photoId));
                }
                photo = null;
                // A photo not yet downloaded is added with a null image and filled in later by an
                // image reply.
                if (this.imageCache.containsKey(photoId) && this.imageCache.get(photoId) != null) {
                    photo = (Image)this.imageCache.get(photoId);
                }
                Item imageItem = new FocusableImageItem(photo);
                imageItem.setMargin(6, 3, 3, 6);
                imageItem.setTag(photoId);
                this.addChild(imageItem);
                ++photoIndex;
            }
            Image favIcon = null;
            Image editIcon = null;
            try {
                if (this.isFavourite) {
                    favIcon = Image.createImage("/loveblogselected.png");
                } else {
                    favIcon = Image.createImage("/loveblog.png");
                }
                editIcon = Image.createImage("/edit.png");
            }
            catch (IOException iOException) {
                // buttons are shown without icons
            }
            this.favButton = new IconLabelItem(favIcon, "Favorite");
            // changed treats every icon item not tagged "edit" as the favourite button, whatever
            // its tag.
            this.favButton.setTag("fav");
            this.favButton.setMargin(2, 6, 2, 6);
            this.favButton.setListener(this);
            this.addChild(this.favButton);
            // Only the post's author gets the Edit button.
            if (authorId == AppUtils.userId) {
                Item editButton = new IconLabelItem(editIcon, "Edit");
                editButton.setMargin(2, 6, 2, 6);
                editButton.setTag("edit");
                editButton.setListener(this);
                this.addChild(editButton);
            }
            // This label closes the post part; comments from the list reply are appended below it.
            Item labelItem = new TextLabel("COMMENT", AppUtils.labelColor);
            labelItem.setSkin(new ColorBox(AppUtils.accentColor));
            labelItem.setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
            labelItem.setTag("cmLabel");
            labelItem.setMargin(10, 6, 8, 6);
            this.addChild(labelItem);
        }
        catch (DataException dataException) {
            dataException.printStackTrace();
        }
    }

    @Override
    public final void changed(Item item) {
        if (!(item instanceof IconLabelItem)) return;
        if (item.getTag().equals("edit")) {
            ScreenCanvas.getInstance().showDisplayable(new BlogTitleBox(this.detailData, this.getTag()));
            return;
        }
        // Requests the opposite of the current state; isFavourite itself changes only when the
        // reply succeeds.
        MessageBus.send(MessageBus.getInstance().threadRequests.favoritePost(this.blogId, !this.isFavourite));
    }

    @Override
    public final void onClick(Panel panel, MenuButton menuButton) {
        if (menuButton.getActionCode() == 2) {
            // Back unregisters every filter before leaving.
            this.removeRequests();
            ScreenCanvas.getInstance().showScreen(new BlogList(this.userId, this.getTag().toString()));
            return;
        }
        if (menuButton.getActionCode() == 3) {
            // Deleting needs a focused comment item, whose tagged BlogComment supplies the id; on
            // success the cdelete reply reloads the list.
            if (this.getContent().getFocused() instanceof ImageThreeLineItem) {
                BlogComment blogComment = (BlogComment)this.getContent().getFocused().getTag();
                MessageBus.send(MessageBus.getInstance().threadRequests.deleteComment(blogComment.commentId));
                return;
            }
            Alert alert = new Alert("Info");
            alert.setString("Put focus into comment list");
            ScreenCanvas.getInstance().showDisplayable(alert);
            return;
        }
        if (menuButton.getActionCode() == 5) {
            MessageBus.send(MessageBus.getInstance().threadRequests.deletePost(this.blogId));
            return;
        }
        // The only remaining action code, Comment, opens the composer for this blog.
        ScreenCanvas.getInstance().showDisplayable(new CommentComposer(this.blogId));
    }
}
