/*
 * Property reads one configurable property's name, type, display text, range and values from an
 * inherited property map, all as strings.
 */
package com.obvivio.reportcast.dstruct;

public class Property extends AcProperties {

	public Property() {
	}

	public final String getName() {
		// Reads the lowercase "name" key, while the other getters read capitalised keys.
		return (this.getProperty("name"));
	}

	public final String getType() {
		return (this.getProperty("Type"));
	}

	public final String getDisplayName() {
		return (this.getProperty("DisplayName"));
	}

	public final String getHelpText() {
		return (this.getProperty("HelpText"));
	}

	public final String getRange() {
		return (this.getProperty("Range"));
	}

	public final String getTakesEffect() {
		return (this.getProperty("TakesEffect"));
	}

	public final String getCurrentValue() {
		return (this.getProperty("CurrentValue"));
	}

	public final String getDefaultValue() {
		return (this.getProperty("DefaultValue"));
	}

	/**
	 * Returns the raw "Required" string, not a boolean.
	 */
	public final String isRequired() {
		return (this.getProperty("Required"));
	}

}
