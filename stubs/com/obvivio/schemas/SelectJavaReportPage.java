// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Page request bean: all six fields have setters, but only object, output format and page can be
 * read back.
 */
public class SelectJavaReportPage implements java.io.Serializable {
	private Boolean downloadEmbedded;
	private ObjectIdentifier object;
	private String outputFormat;
	private PageIdentifier page;
	private ArrayOfParameterValue viewParameterValues;
	private ArrayOfNameValuePair viewProperties;

	public SelectJavaReportPage() {
	}

	public void setDownloadEmbedded(Boolean downloadEmbedded) {
		this.downloadEmbedded = downloadEmbedded;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public void setPage(PageIdentifier page) {
		this.page = page;
	}

	public void setViewParameterValues(ArrayOfParameterValue viewParameterValues) {
		this.viewParameterValues = viewParameterValues;
	}

	public void setViewProperties(ArrayOfNameValuePair viewProperties) {
		this.viewProperties = viewProperties;
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	public PageIdentifier getPage() {
		return page;
	}
}
