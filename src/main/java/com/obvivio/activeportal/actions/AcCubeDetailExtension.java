/*
 * Maps a cube detail export format name to a file extension: excel gives xls, while csv and tsv
 * map to themselves.
 */
package com.obvivio.activeportal.actions;

public class AcCubeDetailExtension {

	private String format = null;
	private String extension = null;	
	private String excelFormat = "excel";
	private String csvFormat = "csv";
	private String tsvFormat = "tsv";
	
	/**
	 * The format must be non-null because it is passed to compareTo. An unrecognised format leaves
	 * the extension as it was before the call.
	 */
	public void setCubeDetailFormat (String format) {
		this.format = format;
		if (excelFormat.compareTo(this.format) == 0) {
			extension = "xls";
		}
		else if (csvFormat.compareTo(this.format) == 0) {
			extension = "csv";
		}
		else if (tsvFormat.compareTo(this.format) == 0) {
			extension = "tsv";
		}
	}
	
	public boolean hasCubeDetailExtension () {
		if (extension != null) 
			return true;
		return false;
	}
	
	public String getCubeDetailExtension( ) {
		return extension;
	}
}
