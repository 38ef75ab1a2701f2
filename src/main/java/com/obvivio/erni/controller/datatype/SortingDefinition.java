package com.obvivio.erni.controller.datatype;

/**
 * Sorting definition used to associate client table col and birt col binding names 
 *
 */
public class SortingDefinition{
	/**
	 * Read only after isRegularColumnInitialized is set by the four-argument constructor or
	 * setIsRegularColumn.
	 */
	private boolean isRegularColumn = true;	//default value (Note: this value takes effect only when isRegularColumnInitialized == true)

	private boolean isRegularColumnInitialized = false;	//it's for init transient state
	
	private boolean isAsc = true;
		
	private int colIndex;
	
	private String bindingName;		//only assigned via this(colHeaderIsRegular, sortingDirection, colHeaderIndex, colHeaderBindingName).
	private boolean colHeaderInitialized = false;	//it's for init transient state



	/**
	 * Integer sort codes; the class itself stores direction only as the boolean isAsc.
	 */
	public interface Direction{
		public int none = 0;
	
		public int asc = 1;
		
		public int desc = 2;
	}
	
	/**
	 * Leaves the binding name unset, so getBindingName() returns null for instances built here.
	 */
	public SortingDefinition(boolean sortingDirection, int colHeaderIndex){
		this.isAsc = sortingDirection;
		this.colIndex = colHeaderIndex;
		this.isRegularColumnInitialized = false;
		this.colHeaderInitialized = false;
	}
	public SortingDefinition(boolean colHeaderIsRegular, boolean sortingDirection, int colHeaderIndex, String colHeaderBindingName){
		this.isRegularColumn = colHeaderIsRegular;
		this.isAsc = sortingDirection;
		this.colIndex = colHeaderIndex;
		this.bindingName = colHeaderBindingName;
		this.isRegularColumnInitialized = true;
		this.colHeaderInitialized = true;
	}
	
	/**
	 * @return the binding name, or null if the column header is not initialized
	 */
	public String getBindingName(){
		if( ! colHeaderInitialized ){
			return null;
		}
		return bindingName;
	}
	
	public int getColumnIndex(){
		return this.colIndex;
	}
	
	public boolean isSortedAscending(){
		return this.isAsc;
	}
	
	public void setIsRegularColumn(boolean isRegularColumn){
		this.isRegularColumn = isRegularColumn;
		this.isRegularColumnInitialized = true;
	}
		
	/**
	 * Read only once the flag has been initialized.
	 */
	public boolean isRegularColumn(){
		assert isRegularColumnInitialized;
		return this.isRegularColumn;
	}
 	
}
