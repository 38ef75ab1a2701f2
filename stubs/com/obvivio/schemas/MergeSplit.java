// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class MergeSplit implements java.io.Serializable {
	private String mergeAbove;
	private String mergeBelow;
	private String mergeLeft;
	private String mergeRight;
	private String split;

	public MergeSplit() {
	}

	public String getMergeAbove() {
		return mergeAbove;
	}

	public String getMergeBelow() {
		return mergeBelow;
	}

	public String getMergeLeft() {
		return mergeLeft;
	}

	public String getMergeRight() {
		return mergeRight;
	}

	public String getSplit() {
		return split;
	}
}
