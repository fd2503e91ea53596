/*
 * Builds post and comment requests tagged with kind 3. The paged list requests (myPage, listPage,
 * viewMe and viewComments) add tick, set to the current time in milliseconds, and nav set to prev.
 * The other builders carry only ids, flags and content.
 */
package unnamed;

public final class ThreadRequests extends RequestBase {
    
    public ThreadRequests() {
        super(3);
    }
    
    /**
     * Tick is read when the message is built, so a Message sent later still carries the earlier
     * timestamp.
     */
    public final Message myPage()
    {
        Message m = new Message("my");
        m.put("tick", new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.setType(kind);
        return m;
    }
    
    public final Message listPage(int userid)
    {
        Message m = new Message("list");
        m.put("tick", new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.put("userid", new Integer(userid) );
        
        m.setType(kind);
        return m;
    }
    
    /**
     * Title and body go under title and content; editPost puts the body under isi instead, so the
     * two requests use different keys for the same text.
     */
    public final Message writePost(String title,String text,DataList attachList)
    {
        Message m = new Message("write");
        m.setType(kind);
        
        m.put("attachids",attachList);
        m.put("title", title);
        m.put("content", text);
        
        return m;
    }
    
    public final Message detailPost(int id)
    {
        Message m = new Message("detail");
        m.put("id", new Integer(id) );
        
        m.setType(kind);
        return m;
    }
    
    public final Message commentList(int id)
    {
        Message m = new Message("clist");
        m.put("id", new Integer(id) );
        
        m.setType(kind);
        
        return m;
    }
    
    public final Message addComment(int id, String comment)
    {
        Message m = new Message("cadd");
        m.put("id", new Integer(id));
        m.put("comment", comment);
        
        m.setType(kind);
        return m;
    }
    
    public final Message deleteComment(int id)
    {
        Message m = new Message("cdelete");
        m.put("id", new Integer(id));
        
        m.setType(kind);
        return m;
    }
    
    public final Message deletePost(int id)
    {
        Message m = new Message("delete");
        m.setType(kind);
        m.put("id", new Integer(id) );
        
        return m;
    }
    
    /**
     * Shares the fav command name with ProfileRequests.favoriteUser; the kind 3 and the id key
     * keep the two apart.
     */
    public final Message favoritePost(int id,boolean fav)
    {
        Message m = new Message("fav");
        m.put("id", new Integer(id) );
        m.put("val", new Boolean(fav) );
        
        m.setType(kind);
        return m;
    }

    public final Message editPost(int id,String title, String text)
    {
        Message m = new Message("edit");
        m.setType(kind);
        m.put("id", new Integer(id));
        m.put("title", title);
        m.put("isi", text);
        
        return m;
    }
    
    public final Message viewMe()
    {
        Message m = new Message("viewme");
        m.put("tick",new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.setType(kind);
        return m;
    }
    
    public final Message viewComments()
    {
        Message m = new Message("cview");
        m.put("tick",new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.setType(kind);
        return m;
        
    }
}
