/*
 * Builds request messages. Each method creates a new Message with a fixed command name, tags it
 * with kind 6 from RequestBase, and adds any arguments as named values. Nothing is sent here; the
 * caller gets the built Message back.
 */
package unnamed;

public final class HomeRequests extends RequestBase {
    
    public HomeRequests() {
        super(6);
    }
    
    public final Message hello()
    {
        Message m = new Message("hello");
        m.setType(kind);
        
        return m;
    }
    
    public final Message recommended()
    {
        Message m = new Message("recom");
        m.setType(kind);
        return m;
    }
    
    public final Message topList()
    {
        Message m = new Message("top");
        m.setType(kind);
        return m;
    }
    
    public final Message favorites()
    {
        Message m = new Message("fav");
        m.setType(kind);
        return m;
    }
    
    public final Message friendList()
    {
        Message m = new Message("flist");
        m.setType(kind);
        return m;
    }
    
    /**
     * The user id goes under the key userid, boxed as an Integer.
     */
    public final Message addFriend(int userid)
    {
        Message m = new Message("fadd");
        m.put("userid", new Integer(userid) );
        m.setType(kind);
        return m;
    }
    
    /**
     * The online state is stored as a Boolean under the key online, so false is sent explicitly
     * rather than left out.
     */
    public final Message presence(boolean online)
    {
        Message m = new Message("presence");
        m.setType(kind);
        m.put("online",new Boolean(online));
        
        return m;
    }
    
    public final Message love()
    {
        Message m =new Message("love");
        m.setType(kind);
        return m;
    }
    
    public final Message promoteNotif()
    {
        Message m = new Message("promotenotif");
        m.setType(kind);
        return m;
    }
    
    /**
     * Copies all seven criteria getters into integer-valued keys. The criteria must not be null,
     * because each getter is called on it unconditionally.
     */
    public final Message advancedSearch(SearchCriteria criteria)
    {
        Message m = new Message("advsearch");
        m.setType(kind);
        
        m.put("loc", new Integer(criteria.getLocation() ) );
        m.put("religion", new Integer(criteria.getReligion() ) );
        m.put("look", new Integer(criteria.getLookingFor() ) );
        m.put("job", new Integer(criteria.getJob()) );
        m.put("interest", new Integer(criteria.getInterest()) );
        m.put("hobby", new Integer(criteria.getHobby()));
        m.put("reason", new Integer(criteria.getReason()) );
        
        return m;
        
    }
}
