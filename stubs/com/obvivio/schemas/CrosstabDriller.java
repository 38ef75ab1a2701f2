// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabDriller implements java.io.Serializable {
	private String dimension;
	private CrosstabMemberValueList members;
	private CrosstabDrillerType type;

	public CrosstabDriller() {
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public CrosstabMemberValueList getMembers() {
		return members;
	}

	public void setMembers(CrosstabMemberValueList members) {
		this.members = members;
	}

	public CrosstabDrillerType getType() {
		return type;
	}

	public void setType(CrosstabDrillerType type) {
		this.type = type;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabDriller.class);
	}
}
