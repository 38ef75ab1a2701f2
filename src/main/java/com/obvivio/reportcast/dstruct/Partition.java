/*
 * Partition reads a storage partition's settings from an inherited property map. It treats two
 * partitions as equal when their names match without regard to case.
 */
package com.obvivio.reportcast.dstruct;

public class Partition extends AcProperties {
	private static final long serialVersionUID = 1L;

	public Partition() {
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return (false);
		if (!(obj instanceof Partition))
			return (false);
		// Names are compared with equalsIgnoreCase, so "Data" equals "DATA".
		return (((Partition) obj).getName().equalsIgnoreCase(this.getName()));
	}

	public final String getName() {
		return (this.getProperty("Name"));
	}

	public final String getVolume() {
		return (this.getProperty("Volume"));
	}

	public final String getVolumeState() {
		return (this.getProperty("VolumeState"));
	}

	public final String getState() {
		return (this.getProperty("State"));
	}

	public final String getDisplayName() {
		return (this.getProperty("DisplayName"));
	}

	public final String getPath() {
		return (this.getProperty("path"));
	}

	public final String getServerName() {
		return (this.getProperty("serverName"));
	}

	public final String getOffset() {
		return (this.getProperty("offset"));
	}

	public final boolean isAllowedToDelete() {
		// Deletion is allowed by default: a missing value, or anything other than "false" in any
		// case, gives true. For example "FALSE" gives false, and "no" gives true.
		boolean allowToDelete = true;
		String value = this.getProperty("allowdeletion");
		if (value != null && value.equalsIgnoreCase("false"))
			allowToDelete = false;

		return (allowToDelete);
	}

}
