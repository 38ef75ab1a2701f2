package com.obvivio.common.util;

import java.util.Locale;

/**
 * The repository file types that the report engine produces and reads. The
 * string form of each type is its file extension (without the dot).
 */
public enum FileType {

	RPTDOCUMENT("rptdocument", true),
	RPTDESIGN("rptdesign", false, RPTDOCUMENT),
	BIZDOCUMENT("bizdocument", true),
	BIZDESIGN("bizdesign", false, BIZDOCUMENT),
	DASHBOARDDOCUMENT("dashboarddocument", true),
	DASHBOARD("dashboard", false, DASHBOARDDOCUMENT),
	DATA("data", true),
	DATADESIGN("datadesign", false, DATA),
	CUBEVIEW("cubeview", false, RPTDOCUMENT);

	private final String extension;

	private final boolean reportDocument;

	private final FileType[] outputFileTypes;

	private FileType(String extension, boolean reportDocument, FileType... outputFileTypes) {
		this.extension = extension;
		this.reportDocument = reportDocument;
		this.outputFileTypes = outputFileTypes.length == 0 ? null : outputFileTypes;
	}

	/**
	 * @param extension a file extension, with or without the leading dot, in any case
	 * @return the type of that extension, or null when it is none of these
	 */
	public static FileType getFileType(String extension) {
		if (extension == null) {
			return null;
		}
		String ext = extension.trim().toLowerCase(Locale.ENGLISH);
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		for (FileType type : values()) {
			if (type.extension.equals(ext)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return true for the documents that a run produces (they hold generated data)
	 */
	public boolean isReportDocument() {
		return reportDocument;
	}

	/**
	 * @return the types that running a file of this type produces, or null for a document
	 */
	public FileType[] getOutputFileTypes() {
		return outputFileTypes == null ? null : outputFileTypes.clone();
	}

	/**
	 * @return the file extension, without the dot
	 */
	public String toString() {
		return extension;
	}
}
