package com.obvivio.erni.controller.facade;

import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapterUtil;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.TemplateTableAdapter;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.ArrayList;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;

public class TemplateTableFacade extends RptElementFacade
{
	protected TemplateTableAdapter templateTableAdapter = null;
	
	/**
	  * Constructs a TemplateTable Facade object.
	  * @param ReportDesignHandle The handle of the report design.
	  * @param tableID The id of the template table report item.
	  */
	public TemplateTableFacade( ReportDesignHandle ReportDesignHandle, long tableID)
		throws ExecutionException 
	{
		super( ReportDesignHandle, tableID );
		templateTableAdapter = new TemplateTableAdapter( tableID, ReportDesignHandle );
	}
	
	
	/**
	 * Return a dataset handle with the same DataSet id. The DataSet id is the 
	 * dataset id for a dataset bound to particular report design. The 
	 * DataSet id differs from the dataSet's name; moreover, it is unique per
	 * dataset in a design.
	 * @return Return the dataset handle; null, if a dataset with the specified
	 * id is not found.
	 */	
	public DataSetHandle getDatasetHandle( long datasetID )
		throws ExecutionException
	{
		return DatasetAdapterUtil.findDataSetHandleById( 
					this.rptDesignHandle, datasetID );
	}		
	
	public TemplateTableAdapter getTemplateTableAdapter() {
		return templateTableAdapter;
	}
	
	
	public long getAssociatedDatasetId() {
		return templateTableAdapter.getAssociatedDatasetId();
	}
	
	
	public boolean isSummaryTemplateTable() {
		return templateTableAdapter.isSummaryTemplateTable();
	}
	

	/**
	 * When forceToSummaryTable is set, the template becomes a summary table with columns reordered
	 * by analysis type. Otherwise the columns are added one by one to a plain table. An empty
	 * array in the plain path leaves tableAdapter null, so the call after the branch fails.
	 */
	public TableFacade addColumns( TableColumnDefinition[] columnDefinitions, boolean forceToSummaryTable )
		throws ExecutionException, SemanticException 
	{
		TableAdapter tableAdapter = null;
		ArrayList groupDefs = new ArrayList();
		ArrayList measureDefs = new ArrayList();
		ArrayList dataTypes = new ArrayList();
		
		// The groupDefs and measureDefs lists are filled by reorderColumnDefs and then read by
		// createSummaryTable, so this call order must be kept.
		if (forceToSummaryTable) {
			TableHandle tableHandle = templateTableAdapter.transformToReportItem();
			tableHandle.setIsSummaryTable(true);
			columnDefinitions = reorderColumnDefs(tableHandle, columnDefinitions,
						groupDefs, measureDefs);

			// add style to Row 0 within table header
			// style = table_header, and must have a blank label 
			RowHelper rowHelper = new RowHelper( ( RowHandle ) tableHandle
					.getHeader().get( 0 ), this.rptDesignHandle );
			rowHelper.applyStyle( "table_header", null );

			// Header row 0, cell 0 gets an empty label as the summary header layout requires.
			RowHandle rowHandle = (RowHandle) tableHandle.getHeader().get(0);
			CellHelper cellHelper = (new RowHelper(rowHandle, this.rptDesignHandle)).getCellHelper( 0 );
			LabelHandle label = rowHandle.getElementFactory().newLabel( null );
			label.setText( "" );
			cellHelper.addElementHandle( label );

			DataBindingHelper dataBindingHelper = new DataBindingHelper(tableHandle);

			TableHelper tableHelper = new TableHelper(tableHandle, this.rptDesignHandle, dataBindingHelper);
			tableAdapter = new TableAdapter(tableHandle, this.rptDesignHandle);
			createSummaryTable(tableHelper, tableAdapter, groupDefs, measureDefs, dataTypes);
		}
		else {
			// add columns to the non-summary table
			for ( int index = 0; index < columnDefinitions.length; index++) 
			{
				String fullColumnName = columnDefinitions[index].getExpr();
				long datasetId = DatasetAdapterUtil.getDatasetId(fullColumnName);
				String fieldName = DatasetAdapterUtil.getFieldName( fullColumnName  );

				DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter(
						datasetId, rptDesignHandle);
				dataTypes.add( datasetAdapter.getFieldDataType( fieldName ) );

				String header = columnDefinitions[ index ].getHeader();
				if (header == null || header.length() == 0)
					header  = datasetAdapter.getFieldHeading( fieldName );

				// The first column turns the template into a real table through
				// templateTableAdapter. Every later column is added to that table, at the end when
				// its index is negative.
				if ( tableAdapter != null )
				{
					int indexTobeAdded = 
						( columnDefinitions[ index ].getIndex().intValue() < 0 ) ?
								tableAdapter.getColumnCount() :
								columnDefinitions[ index ].getIndex().intValue();
					tableAdapter.addColumn( header, fieldName, indexTobeAdded );
				}
				else
				{
					assert index == 0;
					TableHandle tbHandle = templateTableAdapter.addColumn( header, fieldName );
					tableAdapter = new TableAdapter( tbHandle, rptDesignHandle );
				}
			}
		}

		TableFacade tableFacade = new TableFacade( rptDesignHandle,
				tableAdapter.getTableID() );
		
		// optimizeQuery is called on the resulting table before it is returned.
		tableFacade.optimizeQuery( false );
		
		return tableFacade;
	}

	
	public TableFacade addColumns( TableColumnDefinition[] columnDefinitions )
		throws ExecutionException, SemanticException 
	{
		return addColumns( columnDefinitions, templateTableAdapter.isSummaryTemplateTable() );
	}
	
	
	/**
	 * Order columnDefinitions so that the group by columns appear first and follow
	 * by aggregate and measure columns.
	 * 
	 * @throws ExecutionException 
	 */
	private TableColumnDefinition[] reorderColumnDefs(TableHandle table, TableColumnDefinition[] columnDefinitions,
				ArrayList groupDefs, ArrayList measureDefs) throws ExecutionException {
		// The result has the same length as the input because every definition ends up in either
		// groupDefs or measureDefs.
		TableColumnDefinition[] newColumnDefinitions = new TableColumnDefinition[columnDefinitions.length];
		
		DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter(table.getDataSet(),
				this.rptDesignHandle);
		for (int i = 0; i < columnDefinitions.length; i++) {
			// Columns typed "attribute" stay with the group columns but are not grouped. Measures
			// are collected apart, and any other type becomes a grouped column.
			final String ANNOTATION_TYPE = "attribute";
			String annoType = 
				datasetAdapter.getColumnAnalysisType(DatasetAdapterUtil.getFieldName( columnDefinitions[i].getExpr() ));
			
			if (ANNOTATION_TYPE.equalsIgnoreCase(annoType)) {
				columnDefinitions[i].setIsGrouped(false);
				groupDefs.add(groupDefs.size(), columnDefinitions[i]);
			} else if ("measure".equalsIgnoreCase(annoType)) {
				// add measure item to the end of measureDefs array
				measureDefs.add(measureDefs.size(), columnDefinitions[i]);
			} else {
				columnDefinitions[i].setIsGrouped(true);
				groupDefs.add(groupDefs.size(), columnDefinitions[i]);
			}
		}
		
		// place column definitions with associated dimensions adjacently
		int arraySize = groupDefs.size();
		// Moves each group column that names an associated dimension next to that dimension's
		// column, so columns of one dimension stay adjacent. The list length is fixed here because
		// every move is a remove followed by an add.
		for (int groupInd = 0; groupInd < arraySize; groupInd++) {
			String associatedDimension = datasetAdapter.getAssociatedDimension(
					DatasetAdapterUtil.getFieldName(((TableColumnDefinition) groupDefs.get(groupInd)).getExpr()));
			if (associatedDimension != null)  {
				// look for the column that is the associated dimension itself
				boolean moved = false;
				for (int nextGroupInd = 0; nextGroupInd < arraySize; nextGroupInd++) {
					if (associatedDimension.equals(DatasetAdapterUtil.getFieldName(((TableColumnDefinition) 
							groupDefs.get(nextGroupInd)).getExpr()))) {
						// move behind the dimension column, or insert after the columns already attached to it
						if (groupInd < nextGroupInd) {
							// The dimension column comes later, so this column is moved to just
							// behind it. Removing at groupInd shifts the dimension one place left,
							// so inserting at nextGroupInd lands right after it; groupInd is
							// stepped back so the element shifted into this slot is still visited.
							TableColumnDefinition val = (TableColumnDefinition) groupDefs.remove(groupInd);
							groupDefs.add(nextGroupInd, val);
							groupInd--;
							moved = true;
							break;
						} else if (groupInd != nextGroupInd + 1) {
							for (int insertIndex = nextGroupInd + 1; insertIndex < groupInd; insertIndex++) {
								if (!associatedDimension.equals(datasetAdapter.getAssociatedDimension(
										DatasetAdapterUtil.getFieldName(((TableColumnDefinition) groupDefs.get(insertIndex)).getExpr())))) {
									TableColumnDefinition val = (TableColumnDefinition) groupDefs.remove(groupInd);
									groupDefs.add(insertIndex, val);
									moved = true;
									break;
								}
							}
							break;
						}
					}
				}
				
				// check if any one before groupInd has the same associated dimension
				for (int prevGroupInd = 0; !moved && prevGroupInd < groupInd; prevGroupInd++) {
					if (associatedDimension.equals(datasetAdapter.getAssociatedDimension(
							DatasetAdapterUtil.getFieldName(((TableColumnDefinition) groupDefs.get(prevGroupInd)).getExpr())))) {
						// insert after the run of elements with the same dimension
						for (int insertIndex = prevGroupInd + 1; insertIndex < groupInd; insertIndex++) {
							if (!associatedDimension.equals(datasetAdapter.getAssociatedDimension(
									DatasetAdapterUtil.getFieldName(((TableColumnDefinition) groupDefs.get(insertIndex)).getExpr())))) {
								TableColumnDefinition val = (TableColumnDefinition) groupDefs.remove(groupInd);
								groupDefs.add(insertIndex, val);
								break;
							}
						}
						break;
					}
				}
			}
		}
	
		// reorder all columns so measure columns are at the end
		int ctr = 0;
		for (int i = 0; i < groupDefs.size(); i++) {
			newColumnDefinitions[ctr] = (TableColumnDefinition) groupDefs.get(i);
			newColumnDefinitions[ctr].setIndex(ctr);
			ctr++;
		}
	
		for (int i = 0; i < measureDefs.size(); i++) {
			newColumnDefinitions[ctr] = (TableColumnDefinition) measureDefs.get(i);
			newColumnDefinitions[ctr].setIndex(ctr);
			ctr++;
		}
	
		return newColumnDefinitions;
	}
	
	
	/**
 	* Bind dataset to table.
 	* 
 	* @throws SemanticException
 	*/

	public void bindData( long datasetId )throws SemanticException, 
						ExecutionException 
	{
		// Resolves the dataset to bind from datasetId; bindDataN binds the given id directly
		// without this step.
		long newDatasetId = DatasetAdapter.getDatasetForNewBinding(datasetId, rptDesignHandle);

		templateTableAdapter.bindData(newDatasetId);
	}
	
	/**
 	* Bind dataset to table.
 	* 
 	* @throws SemanticException
 	*/

	public void bindOda(DataSourceDesign sourceHandle, DataSetDesign datasetHandle)throws SemanticException, IllegalStateException, 
						ExecutionException 
	{		
		long newDatasetId = DatasetAdapter.createDataset(rptDesignHandle, sourceHandle, datasetHandle);
		templateTableAdapter.bindData(newDatasetId);
	}
	
	
	/**
 	* Bind dataset to table.
 	* 
 	* @throws SemanticException
 	*/

	public void bindIO(String ioxPath)throws SemanticException, 
						ExecutionException, IllegalStateException 
	{
		long newDatasetId = DatasetAdapter.createDataset(rptDesignHandle, ioxPath, null);
		templateTableAdapter.bindData(newDatasetId);
	}
	
	
	/**
 	 * Bind the given dataset to table directly.
 	 * 
 	 * @throws SemanticException
 	 */

      	public void bindDataN( long datasetId )throws SemanticException, 
                                                                      ExecutionException 
	{		
		templateTableAdapter.bindData( datasetId );
	}
	
	
	/**
 	* Bind a datamart data set to table.
 	*/
	public void bindDatamart(IIVDataSet ivDataSet)
		throws SemanticException, ExecutionException, IllegalStateException 
	{
		templateTableAdapter.bindDatamart( ivDataSet );
	}

	
	protected IReportItemAdapter getAdapter()
	{
		return this.templateTableAdapter;
	}
	

	/**
	 * @return whether the associated dataset had a filter before it was cleared
	 */
	public boolean autoSummarizeOn() throws SemanticException, ExecutionException
	{
		// This reports whether the dataset had a filter before it was cleared. Filters are cleared
		// only when the table is not already a summary table and its dataset is found.
		boolean filterRetained = false;

		if ( !templateTableAdapter.isSummaryTemplateTable() )
		{		
			// grab dataset handle, check for filters, then remove them
	        DataSetHandle dataSetHandle = getDatasetHandle( 
	        											templateTableAdapter.getAssociatedDatasetId() );
			if ( dataSetHandle != null )
			{
				DatasetFacade datasetFacade 
            			= new DatasetFacade( this.rptDesignHandle, dataSetHandle );
				filterRetained = datasetFacade.hasFilter();

				datasetFacade.clearFilter();
			}
		}
		
		templateTableAdapter.autoSummarizeOn();

		return filterRetained;
	}

	public void useHyperlinkOn() throws SemanticException
	{		
		templateTableAdapter.showHideHyperlink();
	}
	

	public void setSummarize(boolean summarize) throws SemanticException {
		templateTableAdapter.setSummarize(summarize);
	}

	public void setHyperlink(Boolean hyperlink) throws SemanticException {
		templateTableAdapter.setHyperlink(hyperlink);
	}

	public boolean isUseHyperlink() throws SemanticException
	{
		return templateTableAdapter.isUseHyperlink();
	}

	
	/**
	 * Group and attribute columns take positions 0 to groupDefsSize-1 and measures follow. The
	 * first column added opens a new group; every column added after that joins it. dataTypes
	 * receives one entry per group column, in order.
	 */
	public void createSummaryTable(TableHelper tableHelper, TableAdapter tableAdapter, 
			ArrayList groupDefs, ArrayList measureDefs, 
			ArrayList dataTypes) throws SemanticException, ExecutionException 
	{
		int groupDefsSize = groupDefs.size();
		int measureDefsSize = measureDefs.size();
		boolean newGroup = true;
		
		// add grouping columns
		for (int i = 0; i < groupDefsSize; i++) 
		{
			TableColumnDefinition groupDef = (TableColumnDefinition) groupDefs.get(i);
			
			String fullColumnName = groupDef.getExpr();
			long datasetId = DatasetAdapterUtil.getDatasetId(fullColumnName);
			String fieldName = DatasetAdapterUtil.getFieldName( fullColumnName  );

			DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter(
					datasetId, rptDesignHandle);
			dataTypes.add( datasetAdapter.getFieldDataType( fieldName ) );
	        
			Boolean isGrouped = groupDef.getIsGrouped();
			String header = groupDef.getHeader();
			if (header == null || header.length() == 0)
				header  = datasetAdapter.getFieldHeading( fieldName );

			if (isGrouped) {
				String pattern = null;
				if (groupDef.getBoundDataColumn() != null)
					pattern = groupDef.getBoundDataColumn().getPattern();

				// A group column gets interval range 1 only when its bound column has a pattern,
				// and -1 otherwise.
				double intervalRange = -1;
				if (pattern != null)
					intervalRange = 1;

				tableHelper.addSummaryTableGroupColumn(i, header, fieldName, fieldName, true, pattern, null, 
								intervalRange, newGroup);
			} 
			else
				tableHelper.addSummaryTableAttributeColumn(i, header, fieldName, null, null, -1, newGroup);
			
			newGroup = false;
			// Group and attribute columns do not repeat a value shown in the row above.
			tableAdapter.noRepeatValue(i, true);
		}
		
		// add measure fields
		for (int i = 0; i < measureDefsSize; i++) {
			TableColumnDefinition measureDef = (TableColumnDefinition) measureDefs.get(i);
			
		      String fullColumnName = measureDef.getExpr();
		      long datasetId = DatasetAdapterUtil.getDatasetId(fullColumnName);
		      String fieldName = DatasetAdapterUtil.getFieldName( fullColumnName  );

		      DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter(
			      datasetId, rptDesignHandle);
			  
			  String aggregateFunc = null;
			  
			  // The measure's aggregate function comes from the first AggregateDefinition when one
			  // is given. Otherwise it comes from the dataset metadata, and when that is empty
			  // too, from the default for the field's data type.
			  AggregateDefinition[] aggregates = measureDef.getAggregate();
			  // if there is aggregateDefintion for each measure, use it first
			  if (aggregates != null && aggregates.length > 0)
				  aggregateFunc = aggregates[0].getFunc();

			  if (aggregateFunc == null || aggregateFunc.isEmpty()) {
				  String aggregateInMetadata = datasetAdapter.getAggregationType( fieldName );
				  if ( aggregateInMetadata == null || aggregateInMetadata.isEmpty() )
					  // use default
					  aggregateFunc = AggregationUtil.getDefaultSubtotalFunc(datasetAdapter.getFieldDataType( fieldName ));
				  else
					  aggregateFunc = AggregationUtil.validateAndGetAggregationFunction(aggregateInMetadata,
							  fieldName);
			  }

			  // create a single aggregate on the measure
			  aggregates = new AggregateDefinition[1];
			  aggregates[0] = AggregationUtil.createSingleAggregateDefs(aggregateFunc, true, 
					  true, true, true, false);
			  
			  tableHelper.addSummaryTableMeasureColumn(groupDefsSize + i, fieldName,
					  aggregates, newGroup);

			  newGroup = false;
		}
		
	    // This runs once, after all group, attribute and measure columns are added.
	    tableAdapter.handleSummaryTableGroupsAndDetails();
	}

}
