/*
 * Turns a BIRT template report item into a real table and keeps the template's data binding and
 * summary state. transformToReportItem builds an empty table and binds it to the dataset whose id
 * is stored as a string user property on the template. It copies style properties from the
 * template's default element, swaps the template out of the design and records the old-to-new id
 * mapping in the session's design info. addColumn calls it first, then adds a binding, a column, a
 * header label and row styles to the resulting table. The dataset, in turn, carries the table id
 * in its own user property.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.iv.model.data.IIVDataSet;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

public class TemplateTableAdapter extends ReportItemAdapter 
{
	/**
	 * The same element as the base class's element, typed as a template so template-only calls
	 * need no cast.
	 */
	TemplateReportItemHandle templateHandle;
	/**
	 * Holds the associated dataset id as a decimal string. setAssociatedDatasetId writes it;
	 * transformToReportItem and getAssociatedDatasetId read it.
	 */
	public static final String DATA_SET_ID_PROP = "__erni_dataset_id";
	public TemplateTableAdapter( long id, ReportDesignHandle rptDesignHandle ) throws ExecutionException
	{
		super( id, rptDesignHandle );
		// Assumes the element the base class resolved for this id is a template item; any other
		// element type throws ClassCastException here.
		templateHandle = (TemplateReportItemHandle) this.element;
	}
	
	public TemplateTableAdapter( TemplateReportItemHandle element, ReportDesignHandle rptDesignHandle ) throws ExecutionException
	{
		super( element, rptDesignHandle );
		this.templateHandle = element;
	}
	
	protected Class getAdaptedElementType()
	{
		return TemplateReportItemHandle.class;
	}
	
	/**
	 * Converts the template before anything else, so the column, binding and header go onto the
	 * returned table, not onto the template.
	 */
	public TableHandle addColumn(String header, String fieldName) throws SemanticException, ExecutionException 
	{
		TableHandle table = transformToReportItem();
		
		
		//adjust field name when optimized IO dataset 
		DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter(table.getDataSet(), rptDesignHandle);
		String bindingName = fieldName;
		// For optimized IO datasets the binding name is the normalized column name with quotes
		// removed. The expression and every lookup below still use the original fieldName.
		if(datasetAdapter instanceof OptimizedIODatasetAdapter)
			bindingName = 
				IdentifierUtil.removeQuotes(IOUtil.getColumnNameFromNormalizedIOColumnName(fieldName));
		
		String dataType = datasetAdapter.getFieldDataType(fieldName);
		
		ComputedColumn column = StructureFactory.createComputedColumn();
		column.setName( bindingName);
		column.setExpression(JSExpressionUtil.dataField2Expression(fieldName));
		column.setDataType(dataType);
		// Column metadata (width, wrap, alignment, format) comes from the dataset adapter, keyed
		// by the raw field name.
		ComputedColumnHandle tableColumn = table.addColumnBinding(column, false);
		
		double suggestedColumnWidth = datasetAdapter.getSuggestedColumnWidth(fieldName);
		boolean wordWrap = datasetAdapter.getWordWrap(fieldName);
		String alignment = datasetAdapter.getAlignment(fieldName);
		ColumnFormat columnFormat = datasetAdapter.getColumnFormat(fieldName);
		
		DataBindingHelper dataBindingHelper = new DataBindingHelper(table);
		TableHelper tableHelper = new TableHelper(table, rptDesignHandle, dataBindingHelper);
		// The column is inserted at index 0, which is why header cell 0 below belongs to it.
		tableHelper.insertColumn(true, 0, tableColumn.getName(), tableColumn.getDataType(), suggestedColumnWidth,
				wordWrap, alignment, columnFormat, true, true, false);
		tableHelper.adjustTableWidth(0);
		
		RowHandle headerRow = (RowHandle) table.getHeader().get(0);
		RowHelper headerRowHelper = new RowHelper(headerRow, rptDesignHandle);			
		CellHelper cellHelper = headerRowHelper.getCellHelper(0);
		
		// A null header becomes an empty label text rather than being left out.
		if(header == null)
			header = "";
		LabelHandle headerLabel = headerRow.getElementFactory().newLabel(null);
		headerLabel.setText(header);
		if(isSummaryTemplateTable()) //if summarize
		{
			// The user property must be defined on the label before setProperty can store the
			// binding name. The definition is added only when it is missing, so it is never
			// duplicated.
			if (headerLabel.getUserPropertyDefnHandle("__erni_summary_table_binding_name")==null )
			{
		          UserPropertyDefn defn = new UserPropertyDefn();
		          defn.setName("__erni_summary_table_binding_name");
		          headerLabel.addUserPropertyDefn(defn);
			}
			headerLabel.setProperty("__erni_summary_table_binding_name", tableColumn.getName());
		}
		cellHelper.addElementHandle(headerLabel);
		cellHelper.setTextAlignment(alignment);
		// The styles are applied to the whole header row and the whole detail row, not just the
		// new column's cells.
		headerRowHelper.applyStyle("table_header", null);
		
		//apply style to detail row
		RowHandle detailRow = (RowHandle) table.getDetail().get(0);
		RowHelper detailRowHelper = new RowHelper(detailRow, rptDesignHandle);
		detailRowHelper.applyStyle("table_detail", null);
				
		return table;
		
	}

	/**
	 * Name, display name and its key are read before the template is replaced and set again on the
	 * table afterwards.
	 */
	public TableHandle transformToReportItem() throws SemanticException, ExecutionException {
		String name = templateHandle.getName();
		String displayName = templateHandle.getDisplayName( );
		String displayNameKey = templateHandle.getDisplayNameKey( );
		
		DesignElementHandle defaultElement = 
			templateHandle.getDefaultElement();
		
		// The table starts with one column, one header row, one detail row and no footer.
		TableHandle handle = this.rptDesignHandle.getElementFactory().newTableItem( name, 1, 1, 1, 0 );
		
		DataSetHandle dataSet = null;
		final String legacyDatasetId = templateHandle.getStringProperty( DATA_SET_ID_PROP );
		// A non-numeric stored id throws NumberFormatException here, whereas
		// getAssociatedDatasetId falls back to -1. If no dataset matches the id, the table stays
		// unbound.
		if( legacyDatasetId != null )
		{
			final long datasetId = Long.parseLong( legacyDatasetId );
			
			dataSet = DatasetAdapterUtil.findDataSetHandleById( rptDesignHandle, datasetId );
			if ( null != dataSet )
			{
				// Linked-data-model datasets are attached through the linked data model instead of
				// setDataSet.
				if ( dataSet instanceof LinkedDataModelDataSetHandle )
					ReportItemHandleEx.setLinkedDataModel( handle, ((LinkedDataModelDataSetHandle)dataSet).getLinkedDataModel( ) );
				else
				handle.setDataSet(dataSet);
			}
		}
		
		// A hyperlink is applied only when the template defines this user property.
		if(templateHandle.getUserPropertyDefnHandle("__erni_use_defaultHyperlink") != null)
			BaseAdapterUtil.setHyperlink(handle, templateHandle.getIntProperty("__erni_use_defaultHyperlink"));
		
		// The template id is captured before the swap, so the session can map it to the new table
		// id.
		long templateID = templateHandle.getID();
		templateHandle.transformToReportItem( handle );
		long newID = handle.getID( );
		ERNISessionInfo.getContext( ).getDesignInfo( ).addIdMapping( templateID, newID );
		
		handle.setName(name);
		handle.setDisplayName( displayName );
		handle.setDisplayNameKey( displayNameKey );

		int pageBreakInterval =  ERNISessionInfo.getContext().getDefaultPageBreakInterval();
		// Only a positive default interval is applied; zero or negative leaves the table's own
		// setting.
		if (pageBreakInterval >0)
			handle.setPageBreakInterval(pageBreakInterval);
		
		//set table id to dataset handle.
		setTableIDToDatasetHandle(dataSet, handle.getID());
		
		// Each style property is copied only when the default element has a non-null value for it.
		Object textAlign = defaultElement.getProperty("textAlign");
		if( textAlign != null )
			handle.setProperty("textAlign", textAlign);

		Object fontFamily = defaultElement.getProperty("fontFamily");
		if( fontFamily != null )
			handle.setProperty("fontFamily", fontFamily );
		
		Object fontSize = defaultElement.getProperty( "fontSize" );
		if( fontSize != null )
			handle.setProperty("fontSize", fontSize );
		
		Object fontWeight = defaultElement.getProperty( "fontWeight" );
		if( fontWeight != null )
			handle.setProperty( "fontWeight", fontWeight );

		Object fontStyle = defaultElement.getProperty( "fontStyle" );
		if( fontStyle != null )
			handle.setProperty("fontStyle", fontStyle );
		
		Object textUnderline = defaultElement.getProperty( "textUnderline" );
		if( textUnderline != null )
			handle.setProperty( "textUnderline", textUnderline );
		
		Object textLineThrough = defaultElement.getProperty( "textLineThrough" );
		if( textLineThrough != null )
			handle.setProperty( "textLineThrough", textLineThrough );
		
		Object color = defaultElement.getProperty( "color" );
		if( color != null )
			handle.setProperty( "color", color );
		
		Object backgroundColor = defaultElement.getProperty( "backgroundColor" );
		if( backgroundColor != null )
			handle.setProperty( "backgroundColor", backgroundColor );
		
		Object isSummaryTable = defaultElement.getProperty("isSummaryTable");
		if( isSummaryTable != null )
			handle.setIsSummaryTable(((Boolean)isSummaryTable).booleanValue());
		
		// Width starts at 0; addColumn calls adjustTableWidth after inserting its column.
		handle.setWidth(0);
		return handle;
		
	}
	
	/**
	 * Records the id on the template and writes -1 as the dataset's table id, since no table
	 * exists yet. The assert only runs with assertions enabled; otherwise a missing dataset just
	 * skips the table-id write.
	 */
	public void bindData( long datasetId ) throws SemanticException, ExecutionException {
		final DataSetHandle dataset = DatasetAdapterUtil.findDataSetHandleById(rptDesignHandle, datasetId);
		assert null != dataset;
		
		setAssociatedDatasetId(datasetId);
		setTableIDToDatasetHandle(dataset, -1);
	}
	
	/**
	 * Same as bindData, but the id is taken from the datamart's own dataset handle.
	 */
	public void bindDatamart( IIVDataSet datamart ) throws SemanticException, ExecutionException {
		final DataSetHandle dataset = datamart.getDataSetHandle();
		assert null != dataset;
		
		setAssociatedDatasetId(dataset.getID());
		setTableIDToDatasetHandle(dataset, -1);
	}
	
	/**
	 * Stores the id as a decimal string, defining the user property first if needed; for example
	 * -1 becomes "-1".
	 */
	private void setTableIDToDatasetHandle(DataSetHandle dataset, long id) throws SemanticException{
		if(dataset == null)
			return;
		
		if (dataset.getUserPropertyDefnHandle( "__erni_table_id_for_data_set" )==null )
		{
	          UserPropertyDefn defn = new UserPropertyDefn();
	          defn.setName("__erni_table_id_for_data_set");
	          dataset.addUserPropertyDefn(defn);
		}
		dataset.setProperty("__erni_table_id_for_data_set", Long.valueOf(id).toString());
	}
	
	/**
	 * Returns -1 when the property is unset or not a number: "42" gives 42, "abc" gives -1 after
	 * printing the stack trace.
	 */
	public long getAssociatedDatasetId()
	{
		long datasetId = -1;
		final String userProp = templateHandle.getStringProperty( DATA_SET_ID_PROP );
		if( userProp != null )
		{
			try
			{
				datasetId = Long.parseLong( userProp );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				datasetId = -1;
			}
		}
		
		return datasetId;
	}
	
	public void setAssociatedDatasetId( long datasetId ) throws SemanticException
	{
		// The definition is added only once, so repeated calls just overwrite the value, for
		// example 42 stored as "42".
		if (templateHandle.getUserPropertyDefnHandle(DATA_SET_ID_PROP )==null )
		{
	          UserPropertyDefn defn = new UserPropertyDefn();
	          defn.setName(DATA_SET_ID_PROP);
	          templateHandle.addUserPropertyDefn(defn);
		}
		templateHandle.setProperty(DATA_SET_ID_PROP, Long.valueOf(datasetId).toString() );
	}
	
	public void clearAssociatedDatasetId() throws SemanticException
	{
		// Clears the value only when the definition exists; the definition itself is left in
		// place.
		if( templateHandle.getUserPropertyDefnHandle( DATA_SET_ID_PROP ) != null ) templateHandle.clearProperty( DATA_SET_ID_PROP );
	}
	
	public String getTableType()
	{
		// An unset table type defaults to "detail".
		String property = (String)templateHandle.getProperty("__erni_table_type");
		if (property == null)
		{
			return "detail"; //default
		}
		
		return property;
	}
	
	public boolean isSummaryTemplateTable()
	{
		// True only when the default element exists and is flagged as a summary table.
		TableHandle table = (TableHandle)templateHandle.getDefaultElement();
		return table != null && table.isSummaryTable();
	}
	
	private void setDefaultTableType(boolean isSummary) throws SemanticException
	{
		// Assumes the default element is a non-null table.
		TableHandle defaultTable = (TableHandle)templateHandle.getDefaultElement();
		defaultTable.setIsSummaryTable(isSummary);
	}
	
	/**
	 * Toggles rather than only switching on: a summary table becomes a detail table and the
	 * reverse. The instruction key changes together with the flag.
	 */
	public void autoSummarizeOn() throws SemanticException
	{
		if( this.isSummaryTemplateTable( ) )
		{
			this.templateHandle.setDescriptionKey( "Table.Table.Instruction" );
			this.setDefaultTableType( false );
		}
		else
		{
			this.templateHandle.setDescriptionKey( "SummaryTable.Table.Instruction" );
			this.setDefaultTableType( true ); 
		}
	}

	/**
	 * Sets both the instruction key and the summary flag explicitly, whatever the current state.
	 */
	public void setSummarize(boolean summarize) throws SemanticException
	{
		if (summarize)
		{
			this.templateHandle.setDescriptionKey( "SummaryTable.Table.Instruction" );
			this.setDefaultTableType( true );
		}
		else
		{
			this.templateHandle.setDescriptionKey( "Table.Table.Instruction" );
			this.setDefaultTableType( false );			
		}
	}
}
