package com.obvivio.reportcast.dstruct;

/**
 * Data storage class. Extends AcProperties. Stores one configuration attribute, filled from the
 * child elements of a ConfigAttribute response element.
 */
public class Attribute extends AcProperties {

	public Attribute() {
		super();
	}

	/* ACCESSORS */
	public final String getName() { return this.getProperty("Name"); }
	public final String getVariableType() { return this.getProperty("Type"); }
	public final String getDisplayName() { return this.getProperty("DisplayName"); }
	public final String getHelpText() { return this.getProperty("HelpText"); }
	public final String getRange() { return this.getProperty("Range"); }
	public final String getTakesEffect() { return this.getProperty("TakesEffect"); }
	public final String getCurrentValue() { return this.getProperty("CurrentValue"); }
	public final String getDefaultValue() { return this.getProperty("DefaultValue"); }
}
