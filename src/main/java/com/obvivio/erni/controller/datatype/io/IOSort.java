/*
 * Pairs an IOColumn with a sort direction; the only constructor always sets the direction
 * explicitly.
 */
package com.obvivio.erni.controller.datatype.io;

public class IOSort {
	
	private IOColumn ioColumn;
	
	private boolean isAscending = true;
	
	/**
	 * to construct IOSort
	 * @param ioColumn
	 * @param isAscending
	 */
	public IOSort(IOColumn ioColumn, boolean isAscending) {
		this.ioColumn = ioColumn;
		this.isAscending = isAscending;
	}
	
	public IOColumn getIOColumn() {
		return this.ioColumn;
	}
	
	public boolean isAscending() {
		return this.isAscending;
	}

}
