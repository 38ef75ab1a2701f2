// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ConfigList implements java.io.Serializable {
	private String name;
	private String access;
	private String displayName;
	private ArrayOfConfigEnumOption enumOptions;
	private String helpText;
	private boolean itemRepetitionAllowed;
	private ArrayOfString listItems;
	private String range;
	private String takesEffect;
	private String type;
	private String unitOrFormat;
	private boolean required;

	public ConfigList() {
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ArrayOfConfigEnumOption getEnumOptions() {
		return enumOptions;
	}

	public void setEnumOptions(ArrayOfConfigEnumOption enumOptions) {
		this.enumOptions = enumOptions;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public boolean getItemRepetitionAllowed() {
		return itemRepetitionAllowed;
	}

	public void setItemRepetitionAllowed(boolean itemRepetitionAllowed) {
		this.itemRepetitionAllowed = itemRepetitionAllowed;
	}

	public ArrayOfString getListItems() {
		return listItems;
	}

	public void setListItems(ArrayOfString listItems) {
		this.listItems = listItems;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getTakesEffect() {
		return takesEffect;
	}

	public void setTakesEffect(String takesEffect) {
		this.takesEffect = takesEffect;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnitOrFormat() {
		return unitOrFormat;
	}

	public void setUnitOrFormat(String unitOrFormat) {
		this.unitOrFormat = unitOrFormat;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
