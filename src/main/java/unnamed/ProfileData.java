/*
 * A plain holder of a profile: every field has a getter and a setter that store and return the
 * value unchanged, with no checks or conversions. Strings start as null, and the numbers start at
 * 0 until they are set.
 */
package unnamed;

/**
 * The profile a user registers with or edits: account fields, birthday, gender and the chosen
 * option of each option list (an option id, 0: none chosen yet).
 */
public final class ProfileData {
	/**
	 * All five stay null until set; getters hand back whatever was stored, null included.
	 */
	private String username, password, email, displayName, phone;
	/** birthday, ms since the epoch */
	private long birthday;
	/**
	 * Starts at 0, which is neither value the getter names, so it stands for no gender set.
	 */
	private int gender;
	/**
	 * Seven option ids, each 0 (nothing chosen) on a new object.
	 */
	private int location, religion, lookingFor, job, hobby, interest, reason;

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final long getBirthday() {
		return birthday;
	}

	public final void setBirthday(long birthday) {
		// Any long is taken as it is; nothing rejects a date in the future or before the epoch.
		this.birthday = birthday;
	}

	/** 1 male, 2 female */
	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		// The setter takes any int, not only 1 or 2.
		this.gender = gender;
	}

	public final int getLocation() {
		return location;
	}

	public final void setLocation(int location) {
		this.location = location;
	}

	public final int getReligion() {
		return religion;
	}

	public final void setReligion(int religion) {
		this.religion = religion;
	}

	public final int getLookingFor() {
		return lookingFor;
	}

	public final void setLookingFor(int lookingFor) {
		this.lookingFor = lookingFor;
	}

	public final int getJob() {
		return job;
	}

	public final void setJob(int job) {
		this.job = job;
	}

	public final int getHobby() {
		return hobby;
	}

	public final void setHobby(int hobby) {
		this.hobby = hobby;
	}

	public final int getInterest() {
		return interest;
	}

	public final void setInterest(int interest) {
		this.interest = interest;
	}

	public final int getReason() {
		return reason;
	}

	public final void setReason(int reason) {
		// Like every setter here, it keeps any id, including ids that no option list holds.
		this.reason = reason;
	}
}
