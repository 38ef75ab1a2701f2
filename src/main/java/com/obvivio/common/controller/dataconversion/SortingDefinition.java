/*
 * Describes sorting on one column: its index, ascending or descending order, and optionally its
 * header text and whether it is a regular column.
 */
package com.obvivio.common.controller.dataconversion;

public class SortingDefinition {

    /**
     * Numeric direction codes; the class itself records direction only as the isAsc flag.
     */
    public interface Direction {
        public static final int none = 0;
        public static final int asc = 1;
        public static final int desc = 2;
    }

    private boolean isRegularColumn = true;
    private boolean isRegularColumnInitialized = false;
    private boolean isAsc = true;
    private int colIndex;
    private String colHeader;
    private boolean colHeaderInitialized= false;

    /**
     * Leaves the header and the regular-column flag unset, so isRegularColumn keeps its default of
     * true.
     */
    public SortingDefinition (boolean sortAsc, int columnIndex){
        isAsc = sortAsc;
        colIndex = columnIndex;
        isRegularColumnInitialized = false;
        colHeaderInitialized= false;
    }


    public SortingDefinition (boolean isRegularCol,
                              boolean sortAsc,
                              int columnIndex,
                              String columnHeader){

        isRegularColumn = isRegularCol;
        isAsc = sortAsc;
        colIndex = columnIndex;
        colHeader = columnHeader;
        isRegularColumnInitialized = true;
        colHeaderInitialized= true;
    }

    public String getColumnHeader(){
        // With assertions enabled this fails after the short constructor, because no header was
        // supplied.
        assert colHeaderInitialized;
        return colHeader;
    }

    public int getColumnIndex(){
        return colIndex;
    }

    public boolean isSortedAscending(){
        return isAsc;
    }

    /**
     * Also marks the regular-column flag as explicitly set.
     */
    public void setIsRegularColumn(boolean isRegular) {
    	isRegularColumn = isRegular;
    	isRegularColumnInitialized = true;
    }
    public boolean isRegularColumn(){
        assert !isRegularColumnInitialized;
        return isRegularColumn;
    }

}
