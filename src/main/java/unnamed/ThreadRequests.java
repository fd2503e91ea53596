package unnamed;

public final class ThreadRequests extends RequestBase {
    
    public ThreadRequests() {
        super(3);
    }
    
    public final Message2 myPage()
    {
        Message2 m = new Message2("my");
        m.put("tick", new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.setType(kind);
        return m;
    }
    
    public final Message2 listPage(int userid)
    {
        Message2 m = new Message2("list");
        m.put("tick", new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.put("userid", new Integer(userid) );
        
        m.setType(kind);
        return m;
    }
    
    public final Message2 writePost(String title,String text,DataList attachList)
    {
        Message2 m = new Message2("write");
        m.setType(kind);
        
        m.put("attachids",attachList);
        m.put("title", title);
        m.put("content", text);
        
        return m;
    }
    
    public final Message2 detailPost(int id)
    {
        Message2 m = new Message2("detail");
        m.put("id", new Integer(id) );
        
        m.setType(kind);
        return m;
    }
    
    public final Message2 commentList(int id)
    {
        Message2 m = new Message2("clist");
        m.put("id", new Integer(id) );
        
        m.setType(kind);
        
        return m;
    }
    
    public final Message2 addComment(int id, String comment)
    {
        Message2 m = new Message2("cadd");
        m.put("id", new Integer(id));
        m.put("comment", comment);
        
        m.setType(kind);
        return m;
    }
    
    public final Message2 deleteComment(int id)
    {
        Message2 m = new Message2("cdelete");
        m.put("id", new Integer(id));
        
        m.setType(kind);
        return m;
    }
    
    public final Message2 deletePost(int id)
    {
        Message2 m = new Message2("delete");
        m.setType(kind);
        m.put("id", new Integer(id) );
        
        return m;
    }
    
    public final Message2 favoritePost(int id,boolean b)
    {
        Message2 m = new Message2("fav");
        m.put("id", new Integer(id) );
        m.put("val", new Boolean(b) );
        
        m.setType(kind);
        return m;
    }

    public final Message2 editPost(int id,String title, String text)
    {
        Message2 m = new Message2("edit");
        m.setType(kind);
        m.put("id", new Integer(id));
        m.put("title", title);
        m.put("isi", text);
        
        return m;
    }
    
    public final Message2 viewMe()
    {
        Message2 m = new Message2("viewme");
        m.put("tick",new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.setType(kind);
        return m;
    }
    
    public final Message2 viewComments()
    {
        Message2 m = new Message2("cview");
        m.put("tick",new Long(System.currentTimeMillis()));
        m.put("nav","prev");
        
        m.setType(kind);
        return m;
        
    }
}
