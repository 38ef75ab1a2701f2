package com.obvivio.reportcast.dstruct;

import java.util.Locale;

/**
 * Data storage class. Extends AcProperties. Stores one file type of the repository, as listed by
 * the server's SelectFileTypes response or by the local file type table: its name (the file
 * extension), whether files of the type are executables and the type of the documents they
 * produce ("name", "isexecutable", "outputtype", "shortdescription", "longdescription",
 * "contenttype", ...). The type tests below go by the name.
 */
public class FileType extends AcProperties {

	private final String getLowerName() {
		String name = getName();
		return (name == null) ? "" : name.trim().toLowerCase(Locale.US);
	}

	private final boolean nameIs(String extension) {
		return getLowerName().equals(extension);
	}

	/* ACCESSORS */
	public final String getName() { return this.getProperty("name"); }

	/**
	 * The extension of the documents that running a file of this type produces, "" when none.
	 */
	public final String getOutputType() {
		String outputType = this.getProperty("outputtype");
		return (outputType == null) ? "" : outputType.trim();
	}

	public final String getShortDescription() { return this.getProperty("shortdescription"); }

	public final String getContentType() { return this.getProperty("contenttype"); }

	/* TYPE TESTS */
	public final boolean isExecutable() {
		return Boolean.valueOf(this.getProperty("isexecutable")).booleanValue();
	}

	public final boolean isDirectory() { return nameIs("directory"); }

	/**
	 * A document: a file that is neither an executable nor a folder.
	 */
	public final boolean isDocument() { return !isExecutable() && !isDirectory(); }

	/**
	 * A file that can be opened for viewing: a document, unless the type says otherwise in its
	 * "isviewable" property.
	 */
	public final boolean isViewable() {
		String viewable = this.getProperty("isviewable");
		if (viewable != null)
			return Boolean.valueOf(viewable).booleanValue();
		return isDocument();
	}

	/**
	 * A file that can be run or scheduled: an executable, a query or a report object value file.
	 */
	public final boolean isActionable() { return isExecutable() || isQuery() || isROV(); }

	public final boolean isROV() { return nameIs("rov"); }
	public final boolean isCVW() { return nameIs("cvw"); }
	public final boolean isCB4() { return nameIs("cb4"); }
	public final boolean isODP() { return nameIs("odp"); }
	public final boolean isSOI() { return nameIs("soi"); }
	public final boolean isQuery() { return nameIs("dox"); }
	public final boolean isDASHBOARD() { return nameIs("dashboard"); }
	public final boolean isGADGET() { return nameIs("gadget"); }
	public final boolean isDATA() { return nameIs("data"); }
	public final boolean isDATADESIGN() { return nameIs("datadesign"); }
	public final boolean isRPTDESIGN() { return nameIs("rptdesign"); }
	public final boolean isInformationObject() { return nameIs("iob"); }

	/**
	 * A design that the design editor opens: a report design or a report template.
	 */
	public final boolean isBirtDesign() { return nameIs("rptdesign") || nameIs("rpttemplate"); }

	/**
	 * True for the types that a new design can be created from: information objects and data
	 * source maps.
	 */
	public final boolean createIODesign() { return nameIs("iob") || nameIs("sma"); }
}
