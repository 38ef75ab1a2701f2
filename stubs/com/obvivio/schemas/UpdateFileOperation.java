// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateFileOperation implements java.io.Serializable {
	private ArrayOfArchiveRule addArchiveRules;
	private ArrayOfString addDependentFilesById;
	private ArrayOfPermission grantPermissions;
	private ArrayOfArchiveRule removeArchiveRules;
	private ArrayOfArchiveRule setArchiveRules;
	private File setAttributes;
	private ArrayOfParameterDefinition setParameterDefinitions;
	private ArrayOfPermission setPermissions;

	public UpdateFileOperation() {
	}

	public ArrayOfArchiveRule getAddArchiveRules() {
		return addArchiveRules;
	}

	public ArrayOfString getAddDependentFilesById() {
		return addDependentFilesById;
	}

	public void setAddDependentFilesById(ArrayOfString addDependentFilesById) {
		this.addDependentFilesById = addDependentFilesById;
	}

	public ArrayOfPermission getGrantPermissions() {
		return grantPermissions;
	}

	public void setGrantPermissions(ArrayOfPermission grantPermissions) {
		this.grantPermissions = grantPermissions;
	}

	public ArrayOfArchiveRule getRemoveArchiveRules() {
		return removeArchiveRules;
	}

	public ArrayOfArchiveRule getSetArchiveRules() {
		return setArchiveRules;
	}

	public File getSetAttributes() {
		return setAttributes;
	}

	public void setSetAttributes(File setAttributes) {
		this.setAttributes = setAttributes;
	}

	public ArrayOfParameterDefinition getSetParameterDefinitions() {
		return setParameterDefinitions;
	}

	public ArrayOfPermission getSetPermissions() {
		return setPermissions;
	}

	public void setSetPermissions(ArrayOfPermission setPermissions) {
		this.setPermissions = setPermissions;
	}
}
