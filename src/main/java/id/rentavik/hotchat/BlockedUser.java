/*
 * Holds one blocked user read from a data map; fields are read in order, so an error keeps later
 * fields at their defaults.
 */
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
			blockId = info.getInt("block_id");
		} catch(DataException e) {
		}
	} 
}
