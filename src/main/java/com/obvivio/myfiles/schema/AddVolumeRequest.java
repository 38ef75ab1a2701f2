package com.obvivio.myfiles.schema;

/**
 * Names the volume to add or to delete.
 */
public class AddVolumeRequest extends SecuredRequest {

	private String volumeName;

	/**
	 * Spelled as its callers use it; with setVolumeName it forms the bean property "volumeName",
	 * which the JSON data fills.
	 */
	public String getvolumeName() {
		return volumeName;
	}
	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	@Override
	public String toString(){
		return "AddVolumeRequest [volumeName: " + volumeName + super.toString() + "]";
	}
}
