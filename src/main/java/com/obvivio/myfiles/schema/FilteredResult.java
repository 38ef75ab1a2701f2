package com.obvivio.myfiles.schema;

/**
 * A result that lists items; total is the number of items found.
 */
public abstract class FilteredResult extends Result {

	private int total;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
