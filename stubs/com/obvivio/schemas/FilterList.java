// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FilterList implements java.io.Serializable {
	private Filter[] filter;

	public FilterList() {
	}

	public Filter[] getFilter() {
		return filter;
	}
}
