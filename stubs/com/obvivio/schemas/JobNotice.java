// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobNotice implements java.io.Serializable {
	private String actualOutputFileId;
	private String outputFileName;

	public JobNotice() {
	}

	public String getActualOutputFileId() {
		return actualOutputFileId;
	}

	public String getOutputFileName() {
		return outputFileName;
	}
}
