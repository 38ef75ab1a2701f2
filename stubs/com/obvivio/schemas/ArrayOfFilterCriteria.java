// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfFilterCriteria implements java.io.Serializable {
	private FilterCriteria[] filterCriteria;

	public ArrayOfFilterCriteria() {
	}

	public ArrayOfFilterCriteria(FilterCriteria[] filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	public FilterCriteria[] getFilterCriteria() {
		return filterCriteria;
	}

	public void setFilterCriteria(FilterCriteria[] filterCriteria) {
		this.filterCriteria = filterCriteria;
	}
}
