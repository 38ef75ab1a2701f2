// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setMergeAbove(String mergeAbove) {
		this.mergeAbove = mergeAbove;
	}

	public String getMergeBelow() {
		return mergeBelow;
	}

	public void setMergeBelow(String mergeBelow) {
		this.mergeBelow = mergeBelow;
	}

	public String getMergeLeft() {
		return mergeLeft;
	}

	public void setMergeLeft(String mergeLeft) {
		this.mergeLeft = mergeLeft;
	}

	public String getMergeRight() {
		return mergeRight;
	}

	public void setMergeRight(String mergeRight) {
		this.mergeRight = mergeRight;
	}

	public String getSplit() {
		return split;
	}

	public void setSplit(String split) {
		this.split = split;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MergeSplit.class);
	}
}
