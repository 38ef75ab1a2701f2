// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateFileType implements java.io.Serializable {
	private Boolean ignoreDup;
	private Boolean ignoreMissing;
	private String name;
	private FileType setAttributes;
	private byte[] setLargeWebIcon;
	private ArrayOfParameterDefinition setParameterDefinitions;
	private byte[] setSmallWebIcon;
	private byte[] setWindowsIcon;

	public UpdateFileType() {
	}

	public Boolean getIgnoreDup() {
		return ignoreDup;
	}

	public Boolean getIgnoreMissing() {
		return ignoreMissing;
	}

	public String getName() {
		return name;
	}

	public FileType getSetAttributes() {
		return setAttributes;
	}

	public byte[] getSetLargeWebIcon() {
		return setLargeWebIcon;
	}

	public ArrayOfParameterDefinition getSetParameterDefinitions() {
		return setParameterDefinitions;
	}

	public byte[] getSetSmallWebIcon() {
		return setSmallWebIcon;
	}

	public byte[] getSetWindowsIcon() {
		return setWindowsIcon;
	}
}
