/*
 * Holds one row's fields read from a DataMap, in the order avatar, displayname, tick, id, then
 * content. content is read from "title" for kind "viewme" and from "comment" otherwise. A
 * DataException leaves that field and every later field at its default.
 */
package id.rentavik.hotchat;

import unnamed.DataException;
import unnamed.DataMap;

final class BlogItem {
    int id;
    String avatar;
    String content;
    String displayName;
    long tick;

    public BlogItem(BlogForm blogForm, DataMap data, String kind) {
        try {
            avatar = data.getString("avatar");
            displayName = data.getString("displayname");
            tick = data.getLong("tick");
            id = data.getInt("id");
            if ("viewme".equals(kind)) {
                content = data.getString("title");
            } else {
                content = data.getString("comment");
            }
        } catch (DataException e) {
        }
    }
}
