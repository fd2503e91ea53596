/*
 * Holds one friend entry read from a server data map; the entry also serves as its list item's
 * tag.
 */
package id.rentavik.hotchat;

final class Friend {
	 String displayName;
	 String avatar;
	 private int userId;
	 int askStatus;
	 int rcvStatus;
    public Friend(FriendListScreen list, unnamed.DataMap data) {
        // A key that fails to read stops the constructor silently, leaving that field and all
        // later ones at null or 0.
        try {
            displayName = data.getString("displayname");
            avatar = data.getString("avatar");
            userId = data.getInt("userid");
            
            askStatus = data.getInt("ask");
            
            rcvStatus = data.getInt("rcv");
        } catch (unnamed.DataException e) {}
    }    
    public String toString() {
    	return "nama : " + displayName + " , avatar : " + avatar + " , userid : " + userId +  " , statusSend : " + askStatus +  " , statusRecv : " + rcvStatus;
    }
}
