/*
 * Builds profile requests tagged with kind 7, each returning a new Message with a command name and
 * named arguments. Several operations share a command name and are told apart only by their keys:
 * editStatus, editAvatar and editProfile all use edit, while report and deleteReport both carry
 * their id under block.
 */
package unnamed;

public final class ProfileRequests extends RequestBase {
    
    public ProfileRequests() {
        super(7);
    }
    
    public final Message options()
    {
        Message m = new Message("option");
        m.setType(kind);
        
        return m;
    }
    
    public final Message myProfile()
    {
        Message m = new Message("my");
        m.setType(kind);
        
        return m;
    }
    
    public final Message profile(int userid)
    {
        Message m = new Message("profile");
        m.setType(kind);
        m.put("userid", new Integer(userid));
        
        return m;
    }
    
    public final Message editStatus(String status)
    {
        Message m = new Message("edit");
        m.setType(kind);
        m.put("status", status);
        
        return m;
    }
    
    /**
     * Uses the same edit command as editStatus; only the avatar key distinguishes this request.
     */
    public final Message editAvatar(String imageId)
    {
        Message m = new Message("edit");
        m.setType(kind);
        m.put("avatar", imageId);
        
        return m;
    }
    
    public final Message addPhoto(String imageId)
    {
        Message m = new Message("phadd");
        m.setType(kind);
        m.put("photo", imageId);
        
        return m;
    }
    
    public final Message deletePhoto(String imageId)
    {
        Message m = new Message("phdel");
        m.setType(kind);
        m.put("photo", imageId);
        
        return m;
    }
    
    /**
     * The profile must be non-null. Interest and hobby are each wrapped in a fresh one-element
     * DataList instead of being sent as plain values. The other codes go as Integers and the
     * birthday as a Long.
     */
    public final Message editProfile(ProfileData profile)
    {
        Message m = new Message("edit");
        m.setType(kind);
        
        m.put("loc", new Integer(profile.getLocation()));
        m.put("religion", new Integer(profile.getReligion()));
        m.put("look", new Integer(profile.getLookingFor()));
        m.put("job", new Integer(profile.getJob()));
        DataList interest = new DataList();
        interest.add(profile.getInterest());
        m.put("interest",interest);
        DataList hobby = new DataList();
        hobby.add(profile.getHobby());
        m.put("hobby", hobby);
        m.put("displayname", profile.getDisplayName());
        m.put("bday", new Long(profile.getBirthday()));
        
        return m;
    }
    
    /**
     * The user id is stored under block, the same key deleteReport uses for its id.
     */
    public final Message report(int userid)
    {
        Message m = new Message("report");
        m.setType(kind);
        m.put("block", new Integer(userid));
        
        return m;
    }
    
    public final Message reportList()
    {
        Message m = new Message("rptlist");
        m.setType(kind);
        
        return m;
    }
    
    public final Message deleteReport(int blockId)
    {
        Message m = new Message("rptdel");
        m.setType(kind);
        m.put("block", new Integer(blockId));
        
        return m;
    }
    
    public final Message myFavorites()
    {
        Message m = new Message("myfav");
        m.setType(kind);
        return m;
    }
    
    public final Message myViews()
    {
        Message m = new Message("myview");
        m.setType(kind);
        return m;
    }
    
    /**
     * The val key carries the requested state, so the same fav command is sent for both true and
     * false.
     */
    public final Message favoriteUser(int userid,boolean fav)
    {
        Message m = new Message("fav");
        m.setType(kind);
        
        m.put("userid", new Integer(userid));
        m.put("val", new Boolean(fav) );
        
        return m;
    }
    
    public final Message badgeList()
    {
        Message m = new Message("listbadge");
        m.setType(kind);
        return m;
    }
    
    /**
     * Only the exact string active selects active; any other value, including a different letter
     * case, sends fav. The command must not be null, because equals is called on it.
     */
    public final Message activateBadge(String command)
    {
        Message m = new Message("activatebadge");
        m.setType(kind);
        if( command.equals("active") ) {
            m.put("badge","active");
        }
        else
            m.put("badge", "fav");
        
        return m;
    }
    
    public final Message myFlowers()
    {
        Message m = new Message("myflower");
        m.setType(kind);
        
        return m;
    }
    
}
