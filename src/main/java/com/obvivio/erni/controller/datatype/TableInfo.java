/*
 * Gathers a table's layout state through the constructors and the add and set calls, then
 * toTableLayout copies it into a new TableLayout. Sections, groups and column header rows keep the
 * order in which they were added and become arrays; each Integer index array becomes an int list,
 * and only when it is non-null and non-empty. toTableLayout also writes flag keys into
 * tableMetadataJson, creating it if it is null, so the object returned by getTableMetadataJson
 * gains those keys. Calling toTableLayout again overwrites the same keys with the current values.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.ColumnHeaderRow;
import com.obvivio.schemas.EditableColumnIndexList;
import com.obvivio.schemas.FilterColumnIndexList;
import com.obvivio.schemas.G_Info;
import com.obvivio.schemas.MergedColumnIndexList;
import com.obvivio.schemas.MovedColumnIndexList;
import com.obvivio.schemas.S_Info;
import com.obvivio.schemas.TableGroups;
import com.obvivio.schemas.TableLayout;
import com.obvivio.schemas.TableRowInfo;
import com.obvivio.schemas.TableSections;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * Collects the layout information of a table and converts it into a TableLayout.
 */
public class TableInfo
{
    List rows = new ArrayList();
	
    /**
     * Passed as given to setS_Count and setG_Count; neither value is checked against the sizes of
     * the lists filled by addSection and addErniGroup.
     */
    int sectionCount = 0;
    int erniGroupCount = 0;
    long tableId = 0;
    boolean hideDetailFlag = false;
    boolean isLocalDeleteEnabled = false;
	boolean hasMergedCell = false;
	boolean isSummaryTable = false;
	boolean hasFilter = false;

	/**
	 * Stays null until setTableChartInfo is called and is then passed to setTC_Flash unchanged, so
	 * a layout can carry a null flag.
	 */
	Boolean tableChartIsFlash = null;
	String tableChartHyperlinkJson = null;
	/**
	 * A caller may supply this object through setTableMetadataJson; toTableLayout then puts its
	 * keys into that same object rather than into a copy.
	 */
	JSONObject tableMetadataJson = null;
	boolean isExtendedFromLibrary = false;
	boolean isShowChartOnly = false;
	boolean isUseIODataset = false;

	boolean isSectionHideDetail = false;
	int hiddenColumnsCount = 0;
    /**
     * Instantiates a new table info.
     * 
     * @param tableId
     *            the table id
     * @param sectionCount
     *            the section count
     * @param erniGroupCount
     *            the erni group count
     * @param hideDetailFlag
     *            the hide detail flag
     * @param isLocalDeleteEnabled
     *            the is local delete enabled
     * @param hasMergedCell
     *            whether the table has merged cells
     */
    public TableInfo(long tableId, int sectionCount, int erniGroupCount, boolean hideDetailFlag, boolean isLocalDeleteEnabled, boolean hasMergedCell)
    {
        // Sets every identifying and flag field that the other two constructors default to false.
        this.tableId = tableId;
        this.sectionCount = sectionCount;
        this.erniGroupCount = erniGroupCount;
        this.hideDetailFlag = hideDetailFlag;
        this.isLocalDeleteEnabled = isLocalDeleteEnabled;
        this.hasMergedCell = hasMergedCell;
    }
    
    /**
     * Instantiates a new table info.
     * 
     * @param tableId
     *            the table id
     * @param sectionCount
     *            the section count
     * @param erniGroupCount
     *            the erni group count
     * @param hideDetailFlag
     *            the hide detail flag
     */
    public TableInfo(long tableId, int sectionCount, int erniGroupCount, boolean hideDetailFlag)
    {
        // Local delete and merged cells stay off; use the six-argument form to enable either one.
        this.tableId = tableId;
        this.sectionCount = sectionCount;
        this.erniGroupCount = erniGroupCount;
        this.hideDetailFlag = hideDetailFlag;
        this.isLocalDeleteEnabled = false;
        this.hasMergedCell = false;
    }
    
    /**
     * Instantiates a new table info.
     * 
     * @param tableId
     *            the table id
     * @param sectionCount
     *            the section count
     * @param erniGroupCount
     *            the erni group count
     */
    public TableInfo(long tableId, int sectionCount, int erniGroupCount)
    {
        this.tableId = tableId;
        this.sectionCount = sectionCount;
        this.erniGroupCount = erniGroupCount;
        this.hideDetailFlag = false;
        this.isLocalDeleteEnabled = false;
        this.hasMergedCell = false;
    }
    

    /**
     * Holds S_Info objects in call order; toTableLayout turns them into the section array in that
     * same order.
     */
    List sectionList = new ArrayList();
    /**
     * Copies every argument into a new S_Info without checking it, so duplicate or out-of-range
     * indexes pass through to the layout unchanged.
     */
    public void addSection(int level, String sectionName, int hCount, int fCount,int crIndex, 
    		Boolean chFlash, int hrIndex, int arIndex, String sectionChartHyperlinkJson)
    {
    	S_Info sInfo = new S_Info();
    	sInfo.setCR_Index(crIndex);
    	sInfo.setHR_Index(hrIndex);
    	sInfo.setAR_Index(arIndex);
    	sInfo.setF_Count(fCount);
    	sInfo.setH_Count(hCount);
    	sInfo.setLevel(level);
    	sInfo.setCH_Flash(chFlash);
    	sInfo.setSectionName(sectionName);
    	sInfo.setSectionChartHyperlinkJson(sectionChartHyperlinkJson);
        sectionList.add(sInfo);
    }
    
    List erniGroupList = new ArrayList();
    /**
     * Builds one G_Info from the arguments and appends it; the order of calls decides the order of
     * groups in the layout.
     */
    public void addErniGroup(int level, String groupName, int hCount, int fCount,
    								int hrIndex, int status, int dataType, boolean isInnerMost,
    								int crIndex, Boolean chFlash, String intervalType)
    {
    	G_Info gInfo = new G_Info();
    	gInfo.setHR_Index(hrIndex);
    	gInfo.setGroupName(groupName);
    	gInfo.setF_Count(fCount);
    	gInfo.setH_Count(hCount);
    	gInfo.setLevel(level);
    	gInfo.setStatus(status);
    	gInfo.setDataType(dataType);
    	gInfo.setIsInnerMost(isInnerMost);
    	gInfo.setCR_Index(crIndex);
    	gInfo.setCH_Flash(chFlash);
    	gInfo.setIntervalType(intervalType);
    	erniGroupList.add(gInfo);
    }
    
    /**
     * Starts with index -1, which setColumnHeaderInfo treats as not yet set; toTableLayout passes
     * this row even if it was never updated.
     */
    TableRowInfo columnHeaderRow = new TableRowInfo(-1,-1,true);
    
    /**
     * Sets the index only on the first call but overwrites the level on every call; for example,
     * calls (level 1, index 3) and then (level 2, index 4) leave index 3 and level 2.
     */
    public void setColumnHeaderInfo(int level, int index)
    {
    	if(columnHeaderRow.getIndex() == -1)
    	{
    		// when set index for the 1st time (1st header row!)
        	columnHeaderRow.setIndex(index);
    	}
    	columnHeaderRow.setLevel(level);
    	columnHeaderRow.setIsHeader(true);
    }
    ArrayList columnHeaderRows = new ArrayList();
    /**
     * Appends a ColumnHeaderRow for each call, so repeated indexes produce repeated entries.
     */
    public void addColumnHeaderRow(int index)
    {
    	ColumnHeaderRow  newHeaderRow = new ColumnHeaderRow(index);
    	columnHeaderRows.add(newHeaderRow);
    }
    
    

    /**
     * Stays null unless setTableChartInfo runs, and in that case setTC_Row receives null.
     */
    TableRowInfo tableChartRow = null;
    /**
     * Defaults to true; only setWellFormed changes it.
     */
    private boolean isWellFormed = true;
    
    /**
     * Each call replaces the previous chart row with a new level 0 header row and overwrites both
     * chart fields.
     */
    public void setTableChartInfo(int index, Boolean tableChartIsFlash, String tableChartHyperlinkJson)
    {
    	tableChartRow = new TableRowInfo();
    	tableChartRow.setIndex(index);
    	tableChartRow.setLevel(0);
    	tableChartRow.setIsHeader(true);
    	this.tableChartIsFlash = tableChartIsFlash;
    	this.tableChartHyperlinkJson = tableChartHyperlinkJson;
    }
    
    
    /**
     * The index arrays are stored by reference, so changes the caller makes to them before
     * toTableLayout still reach the layout.
     */
    Integer[] editableColumnIndex = null;
    public void setEditableColumnIndex(Integer[] index)
    {
    	editableColumnIndex = index;
    }
    
    Integer[] filterColumnIndex = null;
    public void setFilterColumnIndex(Integer[] index)
    {
    	filterColumnIndex = index;
    }
	
    Integer[] movedColumnIndex = null;
	public void setMovedColumnIndex(Integer[] index)
	{
		movedColumnIndex = index;
	}
    Integer[] mergedColumnIndex = null;
	public void setMergedColumnIndex(Integer[] index)
	{
		mergedColumnIndex = index;
	}   
    /**
     * Builds a new TableLayout on every call from the current field values; the list-backed parts
     * are copied into fresh arrays, so later add calls do not change a layout that has already
     * been returned.
     */
    public TableLayout toTableLayout()
    {
    	TableLayout tableInfo = new TableLayout();
    	tableInfo.setId(tableId);
    	tableInfo.setIsWellFormed(isWellFormed);
    	tableInfo.setIsLocalDeleteEnabled(isLocalDeleteEnabled);
    	tableInfo.setHasMergedCell(hasMergedCell);
 		tableInfo.setIsSummaryTable(isSummaryTable);
		tableInfo.setHasFilter(hasFilter);

		S_Info[] sArray = null;
    	tableInfo.setS_Count(sectionCount);
    	
    	tableInfo.setG_Count(erniGroupCount);
    	
    	tableInfo.setCH_Row(columnHeaderRow);
        // The raw list's toArray gives an Object[], so each element is cast into a typed
        // ColumnHeaderRow array before it is set.
        Object[] colHeaderRows = columnHeaderRows.toArray();
        ColumnHeaderRow[] headerRowsArray = new ColumnHeaderRow[colHeaderRows.length];
        for(int i=0; i<headerRowsArray.length; i++)
        {
        	headerRowsArray[i] = (ColumnHeaderRow)colHeaderRows[i];
        }
        tableInfo.setColumnHeaderRow(headerRowsArray);
        
    	tableInfo.setTC_Row(tableChartRow);
    	tableInfo.setTC_Flash(tableChartIsFlash);
    	tableInfo.setChartHyperlinkJson(tableChartHyperlinkJson);
    	
    	tableInfo.setHideDetailFlag(hideDetailFlag);
    	
        // With no sections added, setSections is never called, and the layout keeps whatever
        // default TableLayout gives it.
        if(sectionList.size()>0)
        {
        	TableSections tableSection = new TableSections();
            sArray = new S_Info[sectionList.size()];
            sectionList.toArray(sArray);
            tableSection.setSection(sArray);
            tableInfo.setSections(tableSection);        	
        }

        if(erniGroupList.size()>0)
        {
        	TableGroups tableGroup = new TableGroups();
        	G_Info[] gArray = new G_Info[erniGroupList.size()];
            erniGroupList.toArray(gArray);
            tableGroup.setGroup(gArray);
            tableInfo.setGroups(tableGroup);       	  
        }
        
        // The array is skipped when it is null or empty; otherwise each element is unboxed with
        // intValue, so a null element throws NullPointerException.
        if(editableColumnIndex!=null && editableColumnIndex.length>0)
        {
        	EditableColumnIndexList editableColumnIndexList = new EditableColumnIndexList();
        	// The int array is sized first so the loop below can fill it position by position
        	// through setIndex(i, value).
        	editableColumnIndexList.setIndex(new int[editableColumnIndex.length]);
        	for(int i=0; i<editableColumnIndex.length; i++)
        	{
        		editableColumnIndexList.setIndex(i, editableColumnIndex[i].intValue());
        	}
        	tableInfo.setEditableColumnIndexList(editableColumnIndexList);
        }
        
        if(filterColumnIndex!=null && filterColumnIndex.length>0)
        {
        	FilterColumnIndexList filterColumnIndexList = new FilterColumnIndexList();
        	filterColumnIndexList.setIndex(new int[filterColumnIndex.length]);
        	for(int i=0; i<filterColumnIndex.length; i++)
        	{
        		filterColumnIndexList.setIndex(i, filterColumnIndex[i].intValue());
        	}
			tableInfo.setFilterColumnIndexList(filterColumnIndexList);
		}
		
		if(movedColumnIndex!=null && movedColumnIndex.length>0)
		{
			MovedColumnIndexList movedColumnIndexList = new MovedColumnIndexList();
        	movedColumnIndexList.setIndex(new int[movedColumnIndex.length]);
        	for(int i=0; i<movedColumnIndex.length; i++)
        	{
        		movedColumnIndexList.setIndex(i, movedColumnIndex[i].intValue());
        	}
			tableInfo.setMovedColumnIndexList(movedColumnIndexList);
		}
        
		if(mergedColumnIndex!=null && mergedColumnIndex.length>0)
		{
			MergedColumnIndexList mergedColumnIndexList = new MergedColumnIndexList();
			mergedColumnIndexList.setIndex(new int[mergedColumnIndex.length]);
        	for(int i=0; i<mergedColumnIndex.length; i++)
        	{
        		mergedColumnIndexList.setIndex(i, mergedColumnIndex[i].intValue());
        	}
			tableInfo.setMergedColumnIndexList( mergedColumnIndexList );
		} 
		
		// save metadata
		if (null == tableMetadataJson){
			// A fresh object is needed here only when no metadata was supplied through
			// setTableMetadataJson.
			tableMetadataJson = new JSONObject();
		}
		// isShowChartOnly is stored as the string "true" or "false", while the next three flags
		// are put as boolean values.
		tableMetadataJson.put("isShowChartOnly", String.valueOf(isShowChartOnly));
		tableMetadataJson.put("isUseIODataset", isUseIODataset);
		tableMetadataJson.put("isExtendedFromLibrary", isExtendedFromLibrary);
		tableMetadataJson.put("isSectionHideDetail", isSectionHideDetail);

		// The key is added only when a list was set; a stale key from an earlier call stays in the
		// object if the list is later set back to null.
		if (null != aggregationIids){
			tableMetadataJson.put("aggregationIids", aggregationIids);
		}
		// The layout receives the serialized string, so later changes to tableMetadataJson do not
		// affect this layout.
		tableInfo.setMetadata(tableMetadataJson.toString());

		// save hiddencolumns count
		tableInfo.setHiddenColumnsCount(hiddenColumnsCount);


        return tableInfo;
    }

	public boolean isWellFormed() { return isWellFormed; }
	public void setWellFormed(boolean isWellFormed) { 
		this.isWellFormed = isWellFormed; 
	}

	public boolean getIsSummaryTable() { 
		return isSummaryTable;
	}
	public void setIsSummaryTable(boolean isSummaryTable) { 
		this.isSummaryTable = isSummaryTable;
	}
	public void setHasFilter(boolean hasFilter) { 
		this.hasFilter = hasFilter; 
	}
	public void setIsExtendedFromLibrary(boolean isExtendedFromLibrary){
		this.isExtendedFromLibrary = isExtendedFromLibrary;
	}
	public void setIsShowChartOnly(boolean isShowChartOnly){
		this.isShowChartOnly = isShowChartOnly;
	}
	public void setIsUseIODataset(boolean isUseIODataset){
		this.isUseIODataset = isUseIODataset;
	}
	
	List<String> aggregationIids = null;
	/**
	 * Stored by reference; it is read only when toTableLayout runs, so the list's contents at that
	 * point are what gets written.
	 */
	public void setAggregationIids(List<String> aggregationIids){
		this.aggregationIids = aggregationIids;
	}
	public JSONObject getTableMetadataJson(){
		return this.tableMetadataJson;
	}
	public void setTableMetadataJson(JSONObject tableMetadataJson){
		this.tableMetadataJson = tableMetadataJson;
	}
	public void setIsSectionHideDetail(boolean isSectionHideDetail){
		this.isSectionHideDetail = isSectionHideDetail;
	}
	public void setHiddenColumnsCount(int hiddenColumnsCount) { 
		this.hiddenColumnsCount = hiddenColumnsCount; 
	}
	
	
}
