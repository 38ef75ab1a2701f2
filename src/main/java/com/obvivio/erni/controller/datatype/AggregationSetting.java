/*
 * Holds whether a total is enabled and shown in the footer, plus an optional name and sort
 * direction.
 */
package com.obvivio.erni.controller.datatype;

public class AggregationSetting {

    private boolean enable = false;
    private boolean showInFooter = true;
    private String name = null;
    /**
     * Set only by the four-argument constructor; there is no setter.
     */
    private String sortDir;

    public AggregationSetting(boolean enable, boolean showInFooter) {
	this.enable = enable;
	this.showInFooter = showInFooter;
    }

    public AggregationSetting(boolean enable, boolean showInFooter, String name) {
	this.enable = enable;
	this.showInFooter = showInFooter;
	this.name = name;
    }

    public AggregationSetting(boolean enable, boolean showInFooter,
	    String name, String direction) {
	this.enable = enable;
	this.showInFooter = showInFooter;
	this.name = name;
	// Only exactly asc or desc is kept, with case mattering. Any other value, including null,
	// leaves sortDir null.
	if ("asc".equals(direction) || "desc".equals(direction)) {
	    this.sortDir = direction;
	}
    }

    public boolean isEnable() {
	return enable;
    }

    public boolean isShowInFooter() {
	return showInFooter;
    }

    public void setEnable(boolean enable) {
	this.enable = enable;
    }

    public void setShowInFooter(boolean showInFooter) {
	this.showInFooter = showInFooter;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getSortDir() {
	return sortDir;
    }

}
