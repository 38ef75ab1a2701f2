// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
