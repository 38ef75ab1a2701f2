package com.obvivio.myfiles.schema;

/**
 * A volume as the MyFiles console lists it.
 */
public class ViewVolume {

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
