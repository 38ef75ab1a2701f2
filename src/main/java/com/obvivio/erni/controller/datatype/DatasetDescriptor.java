package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetOrder;
import com.obvivio.schemas.DataSource;

import java.util.Set;

import net.sf.json.JSONObject;

//the descriptor of the dataset
public class DatasetDescriptor {
	/**
	 * Only id, name, display name and description are fixed at construction; every flag starts
	 * false and every reference null until set.
	 */
	protected long id; 
	protected String name;
	protected String displayName;
	protected String description;
	protected boolean useSingleIO; //whether or not merge the same IO into one parameter to associate with SigleDataSet
	protected String nameOfIO; //the name of the common input parameter, database dataset will use this property only when 'useSingleIO' is true, 
	protected boolean isDeletable = false; //whether or not this dataset can be deleted, default is false
	protected boolean isModifiable = false; //whether or not this dataset can be modified, default is false
	protected boolean hasFilter = false; //whether or not there are filters on this dataset, default is false
	protected boolean hasIOParameter=false; //whether or not there are IO parameters on this dataset, default is false
	protected DataFieldTree fieldTree	= null; //the field tree
	protected DataSource dataSource	= null; //the data source
	protected String dataObject	= null; //the table/procedure name of the datasource
	/**
	 * Kept as given, not copied, so later changes by the caller show up in the next toDataSet
	 * call, where it goes to the field tree together with the order.
	 */
	private Set<String> visibleColumns; //the visible columns after group aggregation
	private boolean optimizable; //specify whether or not the report is optimizable
	private long associatedRealTableID;
	// flags whether this Data Set is a linked dataset
	private boolean isLinkedDataSet = false;
	private boolean isChanged = false;
	
	
	public String getDataObject()
	{
		return this.dataObject;
	}

	public void setDataObject(String dataObject)
	{
		this.dataObject = dataObject;
	}

	public DatasetDescriptor(long id, String name, String displayName, String description){
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		this.description = description;
	}
	
	/**
	 * convert to the xml bean 'DataSet', and the result does not include order by clause
	 */
	public DataSet toDataSet(){
		return toDataSet(null);
	}
	
	/**
	 * convert to the xml bean 'DataSet'
	 * @param order The orders of the result's columns, which used to specify the order by clause
	 * @return the converted 'DataSet'
	 */
	public DataSet toDataSet(DataSetOrder order){
		// useSingleIO, nameOfIO, optimizable and associatedRealTableID are not written to the
		// DataSet; they are read only through the getters.
		DataSet dataSet = new DataSet();
		dataSet.setId(id);
		dataSet.setName(name);
		dataSet.setDisplayName(displayName);
		dataSet.setDescription(description);
		dataSet.setIsModifiable(isModifiable);
		dataSet.setIsDeletable(isDeletable);
		dataSet.setHasFilter(hasFilter);
		dataSet.setHasIOParameter(hasIOParameter);
		// Definition, data source and data object are set only when present, so a missing one
		// leaves that DataSet field as it was rather than writing null.
		if (fieldTree != null)
			dataSet.setDefinition(fieldTree.toDataSetDefinition(order,visibleColumns));
		if (dataSource != null)
			dataSet.setDataSource(dataSource);
		if (dataObject != null)
			dataSet.setDataObject(dataObject);
		// The linked and changed flags travel as a JSON string in the metadata, e.g.
		// {"isLinkedDataSet":true,"isChanged":false}; both keys are always written.
		JSONObject jo = new JSONObject();
		jo.put("isLinkedDataSet",isLinkedDataSet);
		jo.put("isChanged",isChanged);
		dataSet.setMetadata(jo.toString());
		return dataSet;
	}

	public void setDeletable(boolean isDeletable) {
		this.isDeletable = isDeletable;
	}

	public void setModifiable(boolean isModifiable) {
		this.isModifiable = isModifiable;
	}

	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}

	public void setHasIOParameter(boolean hasIOParameter) {
		this.hasIOParameter = hasIOParameter;
	}

	public DataFieldTree getFieldTree() {
		return fieldTree;
	}

	public void setFieldTree(DataFieldTree fieldTree) {
		this.fieldTree = fieldTree;
	}

	public boolean isUseSingleIO() {
		return useSingleIO;
	}

	public void setUseSingleIO(boolean useSingleIO) {
		this.useSingleIO = useSingleIO;
	}

	public String getNameOfIO() {
		return nameOfIO;
	}

	public void setNameOfIO(String nameOfIO) {
		this.nameOfIO = nameOfIO;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setVisibleColumns(Set<String> visibleColumns) {
		this.visibleColumns = visibleColumns;
	}

	public void setOptimizable(boolean optimizable) {
		this.optimizable = optimizable;
	}

	public boolean isOptimizable() {
		return optimizable;
	}

	public void setAssociatedRealTableID(long associatedRealTableID) {
		this.associatedRealTableID = associatedRealTableID;
	}

	public long getAssociatedRealTableID() {
		return associatedRealTableID;
	}

	public boolean isLinkedDataSet() {
		return isLinkedDataSet;
	}

	public void setLinkedDataSet(boolean isLinkedDataSet) {
		this.isLinkedDataSet = isLinkedDataSet;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
}
