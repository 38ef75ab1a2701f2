/*
 * Printer combines the printer's current settings and support flags, read from an inherited
 * property map, with seven lists of choices that are filled one option at a time. Each set method
 * adds one option to its list, and the matching get method returns that same list. The support and
 * setting flags use Boolean.valueOf, so only "true" in any case counts as true. Orientation, page
 * size, scale, resolution and copy count are read with a raw map get and a String cast rather than
 * getProperty.
 */
package com.obvivio.reportcast.dstruct;

import java.util.LinkedList;

public class Printer extends AcProperties {
	/**
	 * The option lists are transient, so Java serialization leaves them out; they start empty in
	 * the constructor.
	 */
	private transient LinkedList llOrientationOptions;
	private transient LinkedList llPageSizeOptions;
	private transient LinkedList llScaleOptions;
	private transient LinkedList llResolutionOptions;
	private transient LinkedList llPaperTrayOptions;
	private transient LinkedList llDuplexOptions;
	private transient LinkedList llColorModeOptions;

	public Printer() {
		llOrientationOptions = new LinkedList();
		llPageSizeOptions = new LinkedList();
		llScaleOptions = new LinkedList();
		llResolutionOptions = new LinkedList();
		llPaperTrayOptions = new LinkedList();
		llDuplexOptions = new LinkedList();
		llColorModeOptions = new LinkedList();

	}

	public void setOrientationOptions(String orientation) {
		// Despite the name, each call adds one more option and keeps earlier ones and duplicates;
		// the other set methods behave the same way.
		llOrientationOptions.add(orientation);
	}

	public void setPageSizeOptions(String pageSize) {
		llPageSizeOptions.add(pageSize);
	}

	public void setScaleOptions(String scale) {
		llScaleOptions.add(scale);
	}

	public void setResolutionOptions(String resolution) {
		llResolutionOptions.add(resolution);
	}

	public void setPaperTrayOptions(String paperTray) {
		llPaperTrayOptions.add(paperTray);
	}

	public void setDuplexOptions(String duplex) {
		llDuplexOptions.add(duplex);
	}

	public void setColorModeOptions(String colorModeOptions) {
		llColorModeOptions.add(colorModeOptions);
	}

	public final String getName() {
		return (this.getProperty("name"));
	}

	public final String getManufacturer() {
		// value of printer manufacturer
		return (this.getProperty("manufacturer"));
	}

	public final String getModel() {
		return (this.getProperty("model"));
	}

	public final String getLocation() {
		return (this.getProperty("location"));
	}

	public final String getDescription() {
		return (this.getProperty("description"));
	}

	public final String getOrientation() {
		// Uses the raw map lookup with a String cast, so a non-String value stored under
		// "orientation" throws ClassCastException; the next four getters do the same.
		return ((String) super.get("orientation"));
	}

	public final String getPageSize() {
		return ((String) super.get("pagesize"));
	}

	public final String getScale() {
		return ((String) super.get("scale"));
	}

	public final String getResolution() {
		return ((String) super.get("resolution"));
	}

	public final String getNumberOfCopies() {
		return ((String) super.get("numberofcopies"));
	}

	public final boolean getCollation() {
		// Only "true" in any case gives true; a missing value gives false.
		return (Boolean.valueOf(this.getProperty("collation")).booleanValue());
	}

	public final String getPaperTray() {
		return (this.getProperty("papertray"));
	}

	public final String getDuplex() {
		return (this.getProperty("duplex"));
	}

	public final boolean getColorMode() {
		return (Boolean.valueOf(
				this.getProperty("colormode")).booleanValue());
	}

	public final boolean supportsColorMode() {
		return (Boolean.valueOf(
				this.getProperty("supportcolormode")).booleanValue());
	}

	public final boolean supportsDuplex() {
		return (Boolean.valueOf(this.getProperty("supportduplex")).booleanValue());
	}

	public final boolean supportsPaperTray() {
		return (Boolean.valueOf(
				this.getProperty("supportpapertray")).booleanValue());
	}

	public final boolean supportsCollation() {
		return (Boolean.valueOf(
				this.getProperty("supportcollation")).booleanValue());
	}

	public final boolean supportsNumberOfCopies() {
		return (Boolean.valueOf(
				this.getProperty("supportnumberofcopies")).booleanValue());
	}

	public final boolean supportsResolution() {
		return (Boolean.valueOf(
				this.getProperty("supportresolution")).booleanValue());
	}

	public final boolean supportsScale() {
		return (Boolean.valueOf(
				this.getProperty("supportscale")).booleanValue());
	}

	public final boolean supportsPageSize() {
		return (Boolean.valueOf(
				this.getProperty("supportpagesize")).booleanValue());
	}

	public final boolean supportsOrientation() {
		return (Boolean.valueOf(this.getProperty("supportorientation")).booleanValue());
	}

	public final LinkedList getOrientationOptions() {
		// Returns the live list, so changes through it reach this Printer; the same holds for all
		// seven option getters.
		return (llOrientationOptions);
	}

	public final LinkedList getPageSizeOptions() {
		return (llPageSizeOptions);
	}

	public final LinkedList getScaleOptions() {
		return (llScaleOptions);
	}

	public final LinkedList getResolutionOptions() {
		return (llResolutionOptions);
	}

	public final LinkedList getPaperTrayOptions() {
		return (llPaperTrayOptions);
	}

	public final LinkedList getDuplexOptions() {
		return (llDuplexOptions);
	}

	public final LinkedList getColorModeOptions() {
		return (llColorModeOptions);
	}

}
