// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FilterList implements java.io.Serializable {
	private Filter[] filter;

	public FilterList() {
	}

	public Filter[] getFilter() {
		return filter;
	}

	public void setFilter(Filter[] filter) {
		this.filter = filter;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FilterList.class);
	}
}
