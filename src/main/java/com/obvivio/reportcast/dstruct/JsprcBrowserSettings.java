/*
 * JsprcBrowserSettings reads browser display flags as booleans from an inherited property map. Two
 * of its methods are alternate names for the same flags.
 */
package com.obvivio.reportcast.dstruct;

public final class JsprcBrowserSettings extends AcProperties {
	// docchanfilters=true|false
	public final boolean isDocChanFiltersEnabled() {
		// Boolean.valueOf is true only for "true" in any case; a missing value or any other text
		// gives false.
		return (Boolean.valueOf(this.getProperty("docchanfilters"))
				.booleanValue());
	}

	// requestfilters=true|false
	public final boolean isRequestFiltersEnabled() {
		return (Boolean.valueOf(this.getProperty("requestfilters"))
				.booleanValue());
	}

	// channelicons=true|false
	public final boolean areChannelIconsVisible() {
		return (Boolean.valueOf(this.getProperty("channelicons"))
				.booleanValue());

	}

	public final boolean openNewBrowserForViewing() {
		return (Boolean.valueOf(this.getProperty("viewopennewbrowser"))
				.booleanValue());
	}

	/**
	 * Same result as openNewBrowserForViewing, since both read "viewopennewbrowser";
	 * isChannelIconsVisible likewise mirrors areChannelIconsVisible.
	 */
	public final boolean isViewOpenNewBrowser() {
		return (openNewBrowserForViewing());
	}

	public final boolean isChannelIconsVisible() {
		return (areChannelIconsVisible());
	}
}
