package id.rentavik.hotchat;

import unnamed.DataException;
import unnamed.DataMap;

final class BlockedUser {
	int blockId;
	String avatarUrl;
	String displayName;
	
	public BlockedUser(BlockedUsersScreen parent, DataMap info) {
		try {
			displayName = info.getString("display_name");
			avatarUrl = info.getString("avatar");
			// these fields are read but not kept
			info.getString("age");
			info.getBoolean("onactive");
			info.getBoolean("onfav");
			blockId = info.getInt("block_id");
		} catch(DataException e) {
		}
	} 
}
