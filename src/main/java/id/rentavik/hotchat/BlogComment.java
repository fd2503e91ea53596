package id.rentavik.hotchat;

import unnamed.DataException;
import unnamed.DataMap;

final class BlogComment {
    int userId;
    String commentText;
    String avatarUrl;
    String displayName;
    long timestamp;

    public BlogComment(BlogDetail object, DataMap dataMap) {
        try {
            dataMap.getInt("userid");
            this.userId = dataMap.getInt("id");
            this.commentText = dataMap.getString("comment");
            this.avatarUrl = dataMap.getString("avatar");
            this.timestamp = dataMap.getLong("tick");
            this.displayName = dataMap.getString("displayname");
            return;
        }
        catch (DataException dataException) {
            return;
        }
    }
}
