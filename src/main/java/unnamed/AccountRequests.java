/*
 * Builds the account requests (login, registration, forgotten password and password change). Each
 * one is a new Message named by its command text and typed with kind. RequestBase receives 1 from
 * the constructor here. Nothing is sent from this class: callers pass the message on.
 */
package unnamed;

public final class AccountRequests extends RequestBase {

    public AccountRequests() {
        super(1);
    }

    /**
     * The password is added only together with a username.
     */
    public final Message login(String username, String password)
    {
        Message m = new Message("lgn");
        m.setType(kind);
        // With a null username, the message holds only the command and no credential fields.
        if (username != null) {
            m.put("username", username);
            m.put("password", password);
        }
        return m;
    }

    /**
     * Copies every profile field under its own key, and boxes the numbers as Long or Integer
     * objects because put takes an Object.
     */
    public final Message register(ProfileData profile)
    {
        Message m = new Message("rgs");
        m.setType(kind);
        m.put("username", profile.getUsername());
        m.put("password", profile.getPassword());
        m.put("email", profile.getEmail());
        m.put("displayname", profile.getDisplayName());
        m.put("bday", new Long(profile.getBirthday()));
        m.put("gender", new Integer(profile.getGender()));
        m.put("phone", profile.getPhone());
        m.put("loc", new Integer(profile.getLocation()));
        m.put("religion", new Integer(profile.getReligion()));
        m.put("look", new Integer(profile.getLookingFor()));
        m.put("job", new Integer(profile.getJob()));
        m.put("hobby", new Integer(profile.getHobby()));
        m.put("interest", new Integer(profile.getInterest()));
        m.put("reason", new Integer(profile.getReason()));
        return m;
    }

    public final Message forgetPasswordRequest(String email)
    {
        Message m = new Message("forget");
        m.setType(kind);
        m.put("email", email);
        return m;
    }

    public final Message changePassword(String token, String password, String email)
    {
        Message m = new Message("change");
        m.setType(kind);
        m.put("token", token);
        m.put("password", password);
        m.put("email", email);
        return m;
    }
}
