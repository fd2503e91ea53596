package unnamed;

public final class HomeRequests extends RequestBase {
    
    public HomeRequests() {
        super(6);
    }
    
    public final Message2 hello()
    {
        Message2 m = new Message2("hello");
        m.setType(kind);
        
        return m;
    }
    
    public final Message2 recommended()
    {
        Message2 m = new Message2("recom");
        m.setType(kind);
        return m;
    }
    
    public final Message2 topList()
    {
        Message2 m = new Message2("top");
        m.setType(kind);
        return m;
    }
    
    public final Message2 favorites()
    {
        Message2 m = new Message2("fav");
        m.setType(kind);
        return m;
    }
    
    public final Message2 friendList()
    {
        Message2 m = new Message2("flist");
        m.setType(kind);
        return m;
    }
    
    public final Message2 addFriend(int userid)
    {
        Message2 m = new Message2("fadd");
        m.put("userid", new Integer(userid) );
        m.setType(kind);
        return m;
    }
    
    public final Message2 presence(boolean b)
    {
        Message2 m = new Message2("presence");
        m.setType(kind);
        m.put("online",new Boolean(b));
        
        return m;
    }
    
    public final Message2 love()
    {
        Message2 m =new Message2("love");
        m.setType(kind);
        return m;
    }
    
    public final Message2 promoteNotif()
    {
        Message2 m = new Message2("promotenotif");
        m.setType(kind);
        return m;
    }
    
    public final Message2 advancedSearch(Bounds b)
    {
        Message2 m = new Message2("advsearch");
        m.setType(kind);
        
        m.put("loc", new Integer(b.getPadding() ) );
        m.put("religion", new Integer(b.getWidth() ) );
        m.put("look", new Integer(b.getRight() ) );
        m.put("job", new Integer(b.getHeight()) );
        m.put("interest", new Integer(b.getBottom()) );
        m.put("hobby", new Integer(b.getLeft()));
        m.put("reason", new Integer(b.getTop()) );
        
        return m;
        
    }
}
