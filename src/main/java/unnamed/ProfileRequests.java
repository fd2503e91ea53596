package unnamed;

public final class ProfileRequests extends RequestBase {
    
    public ProfileRequests() {
        super(7);
    }
    
    public final Message2 options()
    {
        Message2 m = new Message2("option");
        m.setType(kind);
        
        return m;
    }
    
    public final Message2 myProfile()
    {
        Message2 m = new Message2("my");
        m.setType(kind);
        
        return m;
    }
    
    public final Message2 profile(int userid)
    {
        Message2 m = new Message2("profile");
        m.setType(kind);
        m.put("userid", new Integer(userid));
        
        return m;
    }
    
    public final Message2 editStatus(String status)
    {
        Message2 m = new Message2("edit");
        m.setType(kind);
        m.put("status", status);
        
        return m;
    }
    
    public final Message2 editAvatar(String imageId)
    {
        Message2 m = new Message2("edit");
        m.setType(kind);
        m.put("avatar", imageId);
        
        return m;
    }
    
    public final Message2 addPhoto(String imageId)
    {
        Message2 m = new Message2("phadd");
        m.setType(kind);
        m.put("photo", imageId);
        
        return m;
    }
    
    public final Message2 deletePhoto(String imageId)
    {
        Message2 m = new Message2("phdel");
        m.setType(kind);
        m.put("photo", imageId);
        
        return m;
    }
    
    public final Message2 editProfile(ProfileData profile)
    {
        Message2 m = new Message2("edit");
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
    
    public final Message2 report(int userid)
    {
        Message2 m = new Message2("report");
        m.setType(kind);
        m.put("block", new Integer(userid));
        
        return m;
    }
    
    public final Message2 reportList()
    {
        Message2 m = new Message2("rptlist");
        m.setType(kind);
        
        return m;
    }
    
    public final Message2 deleteReport(int blockId)
    {
        Message2 m = new Message2("rptdel");
        m.setType(kind);
        m.put("block", new Integer(blockId));
        
        return m;
    }
    
    public final Message2 myFavorites()
    {
        Message2 m = new Message2("myfav");
        m.setType(kind);
        return m;
    }
    
    public final Message2 myViews()
    {
        Message2 m = new Message2("myview");
        m.setType(kind);
        return m;
    }
    
    public final Message2 favoriteUser(int userid,boolean fav)
    {
        Message2 m = new Message2("fav");
        m.setType(kind);
        
        m.put("userid", new Integer(userid));
        m.put("val", new Boolean(fav) );
        
        return m;
    }
    
    public final Message2 badgeList()
    {
        Message2 m = new Message2("listbadge");
        m.setType(kind);
        return m;
    }
    
    public final Message2 activateBadge(String command)
    {
        Message2 m = new Message2("activatebadge");
        m.setType(kind);
        if( command.equals("active") ) {
            m.put("badge","active");
        }
        else
            m.put("badge", "fav");
        
        return m;
    }
    
    public final Message2 myFlowers()
    {
        Message2 m = new Message2("myflower");
        m.setType(kind);
        
        return m;
    }
    
}
