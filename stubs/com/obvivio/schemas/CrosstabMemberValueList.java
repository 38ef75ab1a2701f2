// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabMemberValueList implements java.io.Serializable {
	private CrosstabMemberValue[] member;

	public CrosstabMemberValueList() {
	}

	public CrosstabMemberValueList(CrosstabMemberValue[] member) {
		this.member = member;
	}

	public CrosstabMemberValue[] getMember() {
		return member;
	}

	public void setMember(CrosstabMemberValue[] member) {
		this.member = member;
	}

	public CrosstabMemberValue getMember(int i) {
		return this.member[i];
	}

	public void setMember(int i, CrosstabMemberValue _value) {
		this.member[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabMemberValueList.class);
	}
}
