/*
 * Request bean naming the user group to be given access; the volume it applies to comes through
 * the inherited getTargetVolume.
 */
package com.obvivio.myfiles.schema;

/**
 * Gives a user group access to the target volume.
 */
public class SetVolumeAccessRequest extends SecuredRequest {

	private String userGroupName;

	public String getUserGroupName() {
		return userGroupName;
	}
	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	@Override
	public String toString(){
		// Group and volume come first, then the inherited fields.
		return "SetVolumeAccessRequest [userGroupName: " + userGroupName + ", targetVolume: " + getTargetVolume() + super.toString() + "]";
	}
}
