/*
 * Holds the state of a Struts form for building a query, on top of the fields inherited from
 * JobActionForm. It covers the output columns, sort and filter entries, summary columns, group
 * sort order, output format, save location and group tree selection. reset clears the prompt flags
 * and selects the content tab. The indexed getters and setters for filters, summary columns and
 * group sort orders grow their lists on demand, so an index past the current end becomes a valid
 * position. fixUTF8 passes the text fields, each filter's name and value, and the group names
 * through StaticFuncs.fixUTF8.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.beans.SummaryBean;
import com.obvivio.activeportal.control.HtmlTreeNode;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.FilterCriteria;

import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class QueryActionForm extends JobActionForm {

	private static final long serialVersionUID = 1L;
	
	private String dataSourceName;
	private String dataSourceId = null;
	/**
	 * Set only by setFilters(FilterCriteria[]), which counts the kept filters flagged as prompt
	 * criteria; the indexed filter accessors leave it unchanged.
	 */
	private int promptedFilterCount = 0;
	
	/**
	 * <b>Content Tab: </b> All available columns
	 */
	private String availableColumns = "";
	/**
	 * <b>Content Tab: </b> The selected columns element in the availableColumns
	 */
	private String availableColumn = "";

	/**
	 * <b>Content Tab: </b> All columns returned by this query
	 */
	private String selectedColumns = "";
	/**
	 * <b>Content Tab: </b> The selected columns element in the selectedColumns
	 */
	private String selectedColumn = "";

	/**
	 * Indicate if the Content property page is prompted
	 */
	private boolean contentPrompt; 

	/**
	 * This vector contains the actual list of selected column to display in the final report
	 */
	private Vector<Object> selectedColumnList = new Vector<Object>(10);
	
	/**
	 * allow users to change grouping columns at runtime
	 */
	private boolean allowGroupingChangeAtRuntime = false;

	/**
	 * suppress detail rows
	 */
	private boolean suppressDetailRows = false;	

	/**
	 * show only distinct rows
	 */
	private boolean outputDistinctRowsOnly = false;	

	/**
	 * index of the last selected item
	 */
	private transient int lastSelectedIndex = 0;

	/**
	 * hold the summary columns
	 */
	private Vector<SummaryBean> summaryColumns = null;

	/**
	 * allow the user can change the summary column at run time
	 */
	private boolean allowSummaryChangeAtRuntime = false;

	/**
	 * Show total row count in each group
	 */
	private boolean showRowCountsInTotal = false;

	private boolean sortPrompt;
	private String sortNewColumn;
	private String sortNewSortOrder;
	private Collection sortableColumns = null;
	private String filterNewColumn;
	/**
	 * A new filter row starts with the equality operator selected.
	 */
	private String filterNewOperator = "=";
	private String filterNewValue = "";
	private boolean filterNewPrompt;
	/**
	 * Filled once when the form is built, from GregorianCalendar time through Date.toString, so
	 * the default header is the creation time as text.
	 */
	private String pageHeader = new GregorianCalendar().getTime().toString();
	private String description = "";
	/**
	 * Defaults to DHTML output; reset does not change it, only formatPrompt.
	 */
	private String format = "DHTML";
	private boolean formatPrompt;
	private String queryName = "";
	/**
	 * Defaults to the root location "/" and the personal folder button.
	 */
	private String queryLocation = "/";
	private String otherFolder = "";
	private String locationButton = "personalFolder";

	/* (non-Javadoc) @see com.obvivio.activeportal.forms.BaseActionForm#fixUTF8() */
	@Override
	public void fixUTF8()
	{
	    // Each String field is replaced by the converted value StaticFuncs.fixUTF8 returns; fields
	    // of the parent form go through super.fixUTF8, and this method also converts the inherited
	    // document fields itself.
	    dataSourceName      = StaticFuncs.fixUTF8( dataSourceName      );
		super.fixUTF8();
		
		availableColumns = StaticFuncs.fixUTF8( availableColumns );
		selectedColumns  = StaticFuncs.fixUTF8( selectedColumns  );
		StaticFuncs.fixUTF8(name);
		sortNewColumn    = StaticFuncs.fixUTF8( sortNewColumn    );
		
		// Each filter's name and value are changed through its setters, so the FilterCriteria
		// objects in the vector stay the same instances.
		for( int idx = 0; idx < filters.size(); idx++ ) {
			FilterCriteria filter = filters.elementAt( idx );
			filter.setName ( StaticFuncs.fixUTF8( filter.getName()  ) );
			filter.setValue( StaticFuncs.fixUTF8( filter.getValue() ) );
		}
		filterNewColumn   = StaticFuncs.fixUTF8( filterNewColumn   );
		filterNewValue    = StaticFuncs.fixUTF8( filterNewValue    );
		
		pageHeader        = StaticFuncs.fixUTF8( pageHeader        );
		description       = StaticFuncs.fixUTF8( description       );
		
		format            = StaticFuncs.fixUTF8( format            );
		
		queryName         = StaticFuncs.fixUTF8( queryName         );
		queryLocation     = StaticFuncs.fixUTF8( queryLocation     );

		documentName        = StaticFuncs.fixUTF8( documentName    );
		documentVersionName = StaticFuncs.fixUTF8( documentVersionName    );
		documentLocation    = StaticFuncs.fixUTF8( documentLocation    );
		
		// getAddToGroups returns the field's own array, so writing into groups updates addToGroups
		// in place; the null check is needed because setAddToGroups accepts null.
		String groups[] = this.getAddToGroups();
		if (groups != null) {
			for (int i = 0; i < groups.length; i++)
			{
				groups[i] = StaticFuncs.fixUTF8( groups[i] );
			}
		}	
		selectedNode = StaticFuncs.fixUTF8( selectedNode );
		lastSelectedNode = StaticFuncs.fixUTF8( lastSelectedNode );
		treePath = StaticFuncs.fixUTF8( treePath );
	}				
	
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {

		// Browsers send no parameter for an unchecked checkbox, so the prompt flags are cleared
		// before Struts fills the form; without this, a box the user unticks would keep its old
		// true value.
		super.reset(mapping, request);
		
		// Each reset also selects the content tab, clears the save tab and clears documentSave,
		// all inherited fields.
		loadTab = "content";
		saveTab = "";
		
		contentPrompt = false;
		sortPrompt = false;
		filterNewPrompt = false;
		formatPrompt = false;
		
		documentSave = false;
	}

	public String getAvailableColumn() { return availableColumn; }

	public String getAvailableColumns() { return availableColumns; }

	public boolean isContentPrompt() { return contentPrompt; }

	public String getDescription() { return description; }

	public String getFormat() { return format; }

	public boolean isFormatPrompt() { return formatPrompt; }

	public String getPageHeader() { return pageHeader; }

	public String getQueryLocation() { return queryLocation; }

	public String getQueryName() { return queryName; }

	public String getSelectedColumn() { return selectedColumn; }

	public String getSelectedColumns() { return selectedColumns; }

	public boolean isSortPrompt() { return sortPrompt; }

	public void setAvailableColumn(String s) { availableColumn = s; }

	public void setAvailableColumns(String s) { availableColumns = s; }

	public void setContentPrompt(boolean b) { contentPrompt = b; }

	public void setDescription(String s) { description = s; }

	public void setFormat(String s) { format = s; }

	public void setFormatPrompt(boolean b) { formatPrompt = b; }

	public void setPageHeader(String s) { pageHeader = s; }

	public void setQueryLocation(String s) { queryLocation = s; }

	public void setQueryName(String s) { queryName = s; }

	public void setSelectedColumn(String s) { selectedColumn = s; }

	public void setSelectedColumns(String s) { selectedColumns = s; }

	public void setSortPrompt(boolean b) { sortPrompt = b; }

	public String getDataSourceName() { return dataSourceName; }
	public void   setDataSourceName( String s ) { dataSourceName = s; }

	public String getSortNewColumn() { return sortNewColumn; }
	public void   setSortNewColumn( String s ) { sortNewColumn = s; }

	public String getSortNewSortOrder() { return sortNewSortOrder; }
	public void   setSortNewSortOrder( String s ) { sortNewSortOrder = s; }

	/**
	 * Both arrays start as the inherited emptyStringArray, so getName and getSortOrder return an
	 * empty array, not null, until set.
	 */
	private String []name = emptyStringArray;
	private String []sortOrder = emptyStringArray;
	public String [] getName() { return name; }
	public String [] getSortOrder() { return sortOrder; }
	public void setName( String [] s ) { name = s; }
	public void setSortOrder( String [] s ) { sortOrder = s; }

	public String getFilterNewColumn() { return filterNewColumn; }
	public String getFilterNewOperator() { return filterNewOperator; }
	public String getFilterNewValue() { return filterNewValue; }
	public void   setFilterNewColumn( String s ) { filterNewColumn = s; }
	public void   setFilterNewOperator( String s ) { filterNewOperator = s; }
	public void   setFilterNewValue( String s ) { filterNewValue = s; }

	public boolean isFilterNewPrompt() { return filterNewPrompt; }

	/**
	 * Returns true only when the filter's operation is IS NULL or IS NOT NULL, ignoring case, and
	 * in that case also blanks the filter's value; any other operation gives false. Through
	 * getFilters(index), an index past the end first adds empty FilterCriteria.
	 */
	public boolean isFilterValueAllowed(int index)
	{
		String op = getFilters( index ).getOperation();

		if ( op.equalsIgnoreCase("IS NULL") || op.equalsIgnoreCase("IS NOT NULL") )
		{
			getFilters( index ).setValue("");
			return true;
		}
		
		return false;
	}

	public void   setFilterNewPrompt(boolean b) { filterNewPrompt = b; }

	public FilterCriteria[] getFilters()
	{
		// When filters is empty, toArray returns the shared empty array itself; otherwise it
		// returns a new array of the vector's size.
		return filters.toArray( emptyFilterCriteriaArray );
	}
	
	/**
	 * Adds new FilterCriteria until the index exists, so indexed request parameters can be bound.
	 * For example, with one filter and index 3, three are added, size becomes 4 and element 3 is
	 * returned. A negative index adds nothing and elementAt throws.
	 */
	public FilterCriteria getFilters(int index)
	{ 
		while ( filters.size() <= index )
		{ 
			filters.add( new FilterCriteria() ); 
		}
		
		return filters.elementAt( index );
	}

	/**
	 * Replaces the whole list; null counts as empty. Filters whose trimmed name is empty are
	 * dropped, and the prompt count covers only the kept ones. For example, names "A", " " and
	 * "B", with B prompted, give filters [A, B] and a count of 1.
	 */
	public void   setFilters( FilterCriteria []f ) 
	{ 
		if ( f == null ) { f = emptyFilterCriteriaArray; }
		
		filters.removeAllElements();
		
		promptedFilterCount=0;
		for ( int i = 0; i < f.length; ++i ) 
		{ 
			if (f[i].getName().trim().length() > 0)
			{
				filters.add( f[i] );
				if ( f[i].isPromptFilterCriteria() )
				{
					promptedFilterCount++;
				}
			}
		}
	} 
	
	public void setFilters( int index, FilterCriteria f ) 
	{ 
		// Only replaces a position that already exists; an index at or past the end is ignored,
		// unlike getFilters(int), which grows the list.
		if ( index < filters.size() ) { filters.setElementAt(f,index); }
	} 
	
	private Vector<FilterCriteria> filters = new Vector<FilterCriteria>();

	/**
	 * Boxed Boolean, so setHidePrompt can store null and getHidePrompt returns it unchanged.
	 */
	private Boolean hidePrompt = false;
 	
	public Boolean getHidePrompt(){
		return hidePrompt;
	}
	
	public void setHidePrompt(Boolean hidePrompt) {
		this.hidePrompt = hidePrompt;
	}

    public String getDataSourceId() { return dataSourceId; } 
    public void   setDataSourceId( String dataSourceId ) { this.dataSourceId = dataSourceId; }
    
    private String queryOverwrite = "";
    public String getQueryOverwrite() { return queryOverwrite; } 
    public void   setQueryOverwrite( String b ) { queryOverwrite = b; }

    
    /**
     * The int count is autoboxed; it reflects the last call to setFilters(FilterCriteria[]).
     */
    public Integer getPromptedFilterCount() { return promptedFilterCount; }
	
	
	/**
	 * A single static array returned as is by getNotificationTypes, so every form instance and
	 * caller sees the same array object.
	 */
	static private String [] saNotificationTypes = {"no","PDF","Excel","PPTFullyEditable","RTF","RTFFullyEditable"};
	
	public String [] getNotificationTypes()
	{
		return saNotificationTypes;
	}

	public Vector getSelectedColumnList() {
		return selectedColumnList;
	}

	public void setSelectedColumnList(Vector selectedColumnList) {
		this.selectedColumnList = selectedColumnList;
	}	
	

	/**
	 * Starts as an empty array; setAddToGroups may later store null, which fixUTF8 checks for.
	 */
	private String [] addToGroups = new String[]{};
	private String treeCommand = null;
	private String treePath = null;
	private String selectedNode = null;
	private String lastSelectedNode = null;
	
	public void setAddToGroups(String[] g){
		addToGroups = g;
	}
	public String []getAddToGroups() { return addToGroups; }

	public String getTreeCommand() {
		return treeCommand;
	}
	
	public void setTreeCommand(String tc) {
		treeCommand = tc;
	}
	
	public String getTreePath() {
		return treePath;
	}

	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}
	
	public String getSelectedNode() {
		return selectedNode;
	}

	public void setSelectedNode(String selectedNode) {
		this.selectedNode = selectedNode;
	}
	
	public String getLastSelectedNode() {
		return lastSelectedNode;
	}

	public void setLastSelectedNode(String lastSelectedNode) {
		this.lastSelectedNode = lastSelectedNode;
	}
	
	public boolean isAllowGroupingChangeAtRuntime() {
		return allowGroupingChangeAtRuntime;
	}
	public void setAllowGroupingChangeAtRuntime(boolean allowGroupingChangeAtRuntime) {
		this.allowGroupingChangeAtRuntime = allowGroupingChangeAtRuntime;
	}

	public boolean isOutputDistinctRowsOnly() {
		return outputDistinctRowsOnly;
	}
	public void setOutputDistinctRowsOnly(boolean outputDistinctRowsOnly) {
		this.outputDistinctRowsOnly = outputDistinctRowsOnly;
	}

	public boolean isSuppressDetailRows() {
		return suppressDetailRows;
	}

	public void setSuppressDetailRows(boolean suppressDetailRows) {
		this.suppressDetailRows = suppressDetailRows;
	}	
	
	public Vector<SummaryBean> getSummaryColumns() {
		return summaryColumns;
	}

	public void setSummaryColumns(Vector<SummaryBean> summaryColumns) {
		this.summaryColumns = summaryColumns;
	}

	
	/**
	 * Returns the bean at an existing index; otherwise a new SummaryBean is created and stored
	 * through setSummaryColumn. For example, with two entries and index 4, positions 2 to 4 are
	 * padded and position 4 receives the new bean. A negative index returns a new bean that is not
	 * stored.
	 */
	public SummaryBean getSummaryColumn(int index) {
		if ( summaryColumns != null && index > -1 && summaryColumns.size() > index)
		{
			return summaryColumns.elementAt(index);
		}
		
		SummaryBean sb = new SummaryBean();
		setSummaryColumn(index, sb);
		return sb;
	}

	/**
	 * Creates the vector on first use even when the index is negative, in which case nothing is
	 * stored. A missing index is padded with fresh SummaryBeans up to and including it, and the
	 * given bean then overwrites that slot.
	 */
	public void setSummaryColumn(int index, SummaryBean sb) {
		if (summaryColumns == null)
		{
			summaryColumns = new Vector<SummaryBean>();
		}
		
		if (index > -1)
		{
			if (index >= summaryColumns.size())
			{
				for (int k = summaryColumns.size(); k <= index; k++)
				{
					SummaryBean sb1 = new SummaryBean();
					summaryColumns.addElement( sb1 );
				}
			}
			summaryColumns.setElementAt(sb, index);
		}
	}	

	
	public boolean isAllowSummaryChangeAtRuntime() {
		return allowSummaryChangeAtRuntime;
	}

	public void setAllowSummaryChangeAtRuntime(boolean allowSummaryChangeAtRuntime) {
		this.allowSummaryChangeAtRuntime = allowSummaryChangeAtRuntime;
	}
	

	public boolean isShowRowCountsInTotal() {
		return showRowCountsInTotal;
	}
	public void setShowRowCountsInTotal(boolean showRowCountsInTotal) {
		this.showRowCountsInTotal = showRowCountsInTotal;
	}
	

	private List<HtmlTreeNode> groupNodes = null;

	public List<HtmlTreeNode> getGroupNodes()
	{
		return groupNodes;
	}

	public void setGroupNodes(List<HtmlTreeNode> groupNodes)
	{
		this.groupNodes = groupNodes;
	}
	
	/**
	 * Each node's data is cast to String as the sort order. An index out of range records "ASC" at
	 * that position through setGroupSortOrder and returns "ASC"; a negative index returns "ASC"
	 * without storing anything.
	 */
	public String getGroupSortOrder(int index) {
		if ( groupNodes != null && index > -1 && groupNodes.size() > index)
		{
			return (String)groupNodes.get(index).getData();
		}
		
		setGroupSortOrder(index, "ASC"); //default sort order
		return "ASC";
	}

	/**
	 * Creates a LinkedList on first use. A missing index is padded with placeholder nodes labelled
	 * "---temp---node---" whose data is "ASC". The requested node's data is then set to order, so
	 * with two nodes and index 3, nodes 2 and 3 are added and node 3 gets the given order.
	 */
	public void setGroupSortOrder(int index, String order) {
		if (groupNodes == null)
		{
			groupNodes = new LinkedList<HtmlTreeNode>();
		}
		
		if (index > -1)
		{
			if (index >= groupNodes.size())
			{
				// pad with placeholder nodes up to the requested index
				for (int k = groupNodes.size(); k <= index; k++)
				{
					HtmlTreeNode node = new HtmlTreeNode("---temp---node---");
					node.setData("ASC"); //default sort order
					groupNodes.add(node);
				}
			}
			
			groupNodes.get(index).setData(order);
		}
	}

	/**
	 * The field is transient, so it is not serialized and reads 0 again after the form is
	 * deserialized.
	 */
	public int getLastSelectedIndex() {
		return lastSelectedIndex;
	}

	public void setLastSelectedIndex(int lastSelectedIndex) {
		this.lastSelectedIndex = lastSelectedIndex;
	}
	
	/**
	 * otherFolder and locationButton are plain values; the location button starts as
	 * "personalFolder" and reset does not change either one.
	 */
	public void setOtherFolder(String otherFolder){
		this.otherFolder = otherFolder;
	}
	
	public String getOtherFolder(){
		return otherFolder;
	}
	
	public void setLocationButton(String locationButton){
		this.locationButton = locationButton;
	}
	
	public String getLocationButton(){
		return locationButton;
	}
   
}
