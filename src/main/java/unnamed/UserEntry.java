package unnamed;

/** One user row of a list reply (home tabs, search, matches): who, age, location, status, avatar. */
public final class UserEntry {
	private int userId;
	private String name;
	/**
	 * Kept as text, since it can be HIDDEN rather than a number.
	 */
	private String age;
	private String location;
	private String status;
	private String avatarUrl;

	/**
	 * The fields are read once; later changes to the map do not reach this entry.
	 */
	public UserEntry(DataMap data) {
		userId = data.getInt("userid");
		name = data.getString("displayname");
		age = data.getString("age");
		location = data.getString("loc");
		status = data.getString("status");
		avatarUrl = data.getString("avatar");
	}

	public final int getUserId() {
		return userId;
	}

	public final String getName() {
		return name;
	}

	/** the age in years, or HIDDEN when the user hides the birthday */
	public final String getAge() {
		return age;
	}

	/** the location's name, or HIDDEN when the user hides it */
	public final String getLocation() {
		return location;
	}

	public final String getStatus() {
		return status;
	}

	/** the id of the avatar image */
	public final String getAvatarUrl() {
		return avatarUrl;
	}
}
