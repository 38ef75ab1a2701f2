// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ConfigAttribute implements java.io.Serializable {
	private String name;
	private String access;
	private String currentValue;
	private String defaultValue;
	private String displayName;
	private ArrayOfConfigEnumOption enumOptions;
	private String helpText;
	private String range;
	private String takesEffect;
	private String type;
	private String unitOrFormat;
	private boolean required;

	public ConfigAttribute() {
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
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
