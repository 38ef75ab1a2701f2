// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ConversionOptions implements java.io.Serializable {
	private String format;
	private Boolean keepROIIfFailed;
	private Boolean keepROIIfSucceeded;

	public ConversionOptions() {
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Boolean getKeepROIIfFailed() {
		return keepROIIfFailed;
	}

	public void setKeepROIIfFailed(Boolean keepROIIfFailed) {
		this.keepROIIfFailed = keepROIIfFailed;
	}

	public Boolean getKeepROIIfSucceeded() {
		return keepROIIfSucceeded;
	}

	public void setKeepROIIfSucceeded(Boolean keepROIIfSucceeded) {
		this.keepROIIfSucceeded = keepROIIfSucceeded;
	}
}
