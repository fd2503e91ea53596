/*
 * Holds the choices of an advanced search in seven int fields. Each field has a plain getter and
 * setter with no checks, so ids are stored as given.
 */
package unnamed;

/** The seven choices of an advanced search, each an option id (0: any). */
public final class SearchCriteria {
	/**
	 * All seven start at 0, meaning any, until a setter is called.
	 */
	private int location, religion, job, hobby, reason, lookingFor, interest;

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

	public final int getReason() {
		return reason;
	}

	public final void setReason(int reason) {
		this.reason = reason;
	}

	public final int getLookingFor() {
		return lookingFor;
	}

	public final void setLookingFor(int lookingFor) {
		this.lookingFor = lookingFor;
	}

	public final int getInterest() {
		return interest;
	}

	public final void setInterest(int interest) {
		// Any int is kept, including ids that no option list holds.
		this.interest = interest;
	}
}
