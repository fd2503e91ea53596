/*
 * Holds one blog comment read from a data map: its id, text, avatar URL, author name and time.
 */
package id.rentavik.hotchat;

import unnamed.DataException;
import unnamed.DataMap;

final class BlogComment {
    int commentId;
    String commentText;
    String avatarUrl;
    String displayName;
    long timestamp;

    public BlogComment(BlogDetail blogDetail, DataMap dataMap) {
        // A missing field stops the reading, leaving that field and all later ones at null or
        // zero.
        try {
            this.commentId = dataMap.getInt("id");
            this.commentText = dataMap.getString("comment");
            this.avatarUrl = dataMap.getString("avatar");
            this.timestamp = dataMap.getLong("tick");
            this.displayName = dataMap.getString("displayname");
        }
        catch (DataException dataException) {
        }
    }
}
