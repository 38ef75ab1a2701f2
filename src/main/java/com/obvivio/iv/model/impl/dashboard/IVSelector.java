/*
 * Wraps a dashboard data selector design handle and answers the selector model's questions by
 * reading and writing that handle's properties. A selector is bound to one source at a time: a
 * data set, a cube, a linked data model, or an external reference whose source file names a data
 * mart data source, a report file or a gadget. Most getters work out which of these applies in a
 * fixed order of precedence, then read columns, types, formats or values from it. The data type
 * and data mart parameter are cached in fields and reset by every binding setter, and getInstance
 * picks the subclass that matches the selector type.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.ICalendarDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorHandle;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVSelectorMetaData;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.model.impl.data.IVDataMart;
import com.obvivio.iv.model.impl.data.IVDataMartParameter;
import com.obvivio.iv.model.impl.data.IVDataSet;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.NumberCategoryChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.CascadingParameterGroupHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;

/**
 * Dashboard data selector element.
 */
public class IVSelector extends IVElement implements IIVSelector
{
	/**
	 * Zero-length array passed to List.toArray only to fix the result type; toArray then allocates
	 * a String array of the list's size.
	 */
	protected static final String[] STRING_TYPE = new String[0];
	/**
	 * Lazily resolved by getDataMartParameter, or set directly by setDataMartParameter;
	 * clearBinding resets it to null.
	 */
	private IIVDataMartParameter dataMartParameter;
	/**
	 * Filled by getDataType or setReportParameter, and cleared whenever the binding changes or the
	 * selector is dropped, so a stale type never outlives a rebinding.
	 */
	private String dataType; // cached data type
	/**
	 * Either passed to the three-argument constructor or created lazily by getGadget from the
	 * handle's container.
	 */
	private IIVGadget gadget;
	protected IDataSelectorHandle selectorHandle;
	
	/**
	 * @param reportDesignHandle
	 * @param selector
	 * @return IIVSelector
	 */
	static public IIVSelector getInstance( ReportDesignHandle reportDesignHandle,
			IDataSelectorHandle selector )
	{
		// The selector type string alone decides which subclass wraps the handle; list, listGroup
		// and calendar cast the handle to their own sub-interfaces, while the others take the
		// generic handle.
		String type = selector.getSelectorType( );
		
		if ( "list".equals( type ) ) //$NON-NLS-1$
		{
			return new IVListDataSelector( reportDesignHandle,
					(IListDataSelectorHandle) selector );
		}
		else if ( "listGroup".equals( type ) ) //$NON-NLS-1$
		{
			return new IVListGroupDataSelector( reportDesignHandle,
					(IListDataSelectorGroupHandle) selector );
		}
		else if ( "slider".equals( type ) ) //$NON-NLS-1$
		{
			return new IVSliderDataSelector( reportDesignHandle, selector );
		}
		else if ( "calendar".equals( type ) ) //$NON-NLS-1$
		{
			return new IVCalendarDataSelector( reportDesignHandle,
					(ICalendarDataSelectorHandle) selector );
		}
		else if ( "checkBox".equals( type ) ) //$NON-NLS-1$
		{
			return new IVCheckBoxDataSelector( reportDesignHandle, selector );
		}
		else if ( "dropdown".equals( type ) ) //$NON-NLS-1$
		{
			return new IVDropdownDataSelector( reportDesignHandle, selector );
		}
		else if ( "dropdownGroup".equals( type ) ) //$NON-NLS-1$
		{
			return new IVDropdownGroupDataSelector( reportDesignHandle, selector );
		}
		else if ( "radioButton".equals( type ) ) //$NON-NLS-1$
		{
			return new IVRadioDataSelector( reportDesignHandle, selector );
		}
		else if ( "textBox".equals( type ) ) //$NON-NLS-1$
		{
			return new IVTextBoxDataSelector( reportDesignHandle, selector );
		}

		// Unknown or null selector types fall through to here, so callers must handle a null
		// result.
		return null;
	}

	public IDataSelectorHandle getSelectorHandle()
	{
		return selectorHandle;
	}

	/**
	 * @param designHandle
	 * @param selectorHandle
	 */
	public IVSelector( ReportDesignHandle designHandle,
			IDataSelectorHandle selectorHandle )
	{
		super( designHandle );

		this.selectorHandle = selectorHandle;

		// Both caches start empty, so the first getter call resolves them from the handle.
		this.dataMartParameter = null;
		this.dataType = null;
	}
	
	/**
	 * @param designHandle
	 * @param selectorHandle
	 * @param gadget
	 */
	public IVSelector( ReportDesignHandle designHandle,
			IDataSelectorHandle selectorHandle, IIVGadget gadget )
	{
		// Delegates to the two-argument constructor, then records the gadget so getGadget skips
		// the container lookup.
		this( designHandle, selectorHandle );
		
		this.gadget = gadget;
		
		this.dataMartParameter = null;
		this.dataType = null;
	}

	private void addFilter( FilterCondition filterCondition )
			throws SemanticException
	{
		// Copies a filter condition structure into a new filter condition element created in the
		// selector's own module, then attaches it to the selector.
		FilterConditionElementHandle filterConditionElementHandle = new ElementFactory( selectorHandle.getModule( ) ).newFilterConditionElement( );
		filterConditionElementHandle.setExpr( filterCondition.getExpr( ) );
		String operator = filterCondition.getOperator( );
		// The in and not-in operators carry a list of value expressions, so only these take value1
		// from the expression list; every other operator takes the single value1.
		if ( "in".equalsIgnoreCase( operator ) //$NON-NLS-1$
				|| "not-in".equalsIgnoreCase( operator ) ) //$NON-NLS-1$
		{
			filterConditionElementHandle.setValue1( filterCondition.getValue1ExpressionList( ) );
		}
		else
		{
			filterConditionElementHandle.setValue1( filterCondition.getValue1( ) );
		}
		filterConditionElementHandle.setValue2( filterCondition.getValue2( ) );
		filterConditionElementHandle.setOperator( operator );
		filterConditionElementHandle.setFilterTarget( filterCondition.getFilterTarget( ) );
		filterConditionElementHandle.setType( filterCondition.getType( ) );
		selectorHandle.addFilter( filterConditionElementHandle );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearAllDesignTimeFilters()
	 */
	public void clearAllDesignTimeFilters( ) throws IVExecutionException
	{
		try
		{
			// Removes every filter on the handle, not only design-time ones; clearSlicer and
			// setSlicer rely on this.
			selectorHandle.clearFilters( );
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearAllViewTimeFilters()
	 */
	public void clearAllViewTimeFilters( ) throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearAllViewTimeTopBottomFilters
	 * ()
	 */
	public void clearAllViewTimeTopBottomFilters( ) throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	protected void clearBinding( ) throws SemanticException
	{
		// Resets the binding in every form it can take (linked model, cube, data set, column names
		// and external reference) so the next binding setter starts from an empty selector.
		this.dataMartParameter = null;
		this.selectorHandle.setLinkedDataModel( (LinkedDataModelHandle) null );
		this.selectorHandle.setCube( (CubeHandle) null );
		this.selectorHandle.setDataSet( (DataSetHandle) null );
		this.selectorHandle.clearColumnNames( );
		this.selectorHandle.setExternalContentRef( null );

		// Dropping the cached type forces getDataType to resolve it again from the new binding.
		this.dataType = null;
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearDesignTimeFilter(java
	 * .lang.String)
	 */
	public void clearDesignTimeFilter( String columnName )
			throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearSlicer()
	 */
	public void clearSlicer( ) throws IVExecutionException
	{
		// Slicer filters are stored as the selector's filters, so clearing the slicer clears all
		// of them.
		clearAllDesignTimeFilters( );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearValues()
	 */
	public boolean clearValues( ) throws IVExecutionException
	{
		// Reads current values only to decide the return value: true means something was selected
		// and has been cleared, false means there was nothing to clear.
		String[] values = getLocaleNeutralValues( );
		if ( values != null && values.length > 0 )
		{
			if ( this.selectorHandle != null )
				try
				{
					this.selectorHandle.clearSelectedValues( );
				}
				catch ( SemanticException ex )
				{
					throw new IVExecutionException( ex );
				}
			return true;
		}

		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearViewTimeFilter(java.
	 * lang.String)
	 */
	public void clearViewTimeFilter( String columnName )
			throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#clearViewTimeTopBottomFilter
	 * (java.lang.String)
	 */
	public void clearViewTimeTopBottomFilter( String columnName )
			throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	/**
	 * @param format
	 *            schema format
	 * @return the matching format value, or null
	 */
	protected FormatValue convertToFormatValue( Format format )
	{
		// Tries the inherited conversion first and falls back to reading the schema format
		// directly only when that gives null.
		FormatValue formatValue = super.convertToFormatValue( format );
		if ( formatValue == null && format != null )
		{
			// The date-time, string and number format lists are tested in that order, and only the
			// first non-null one is used; each takes just the choice at index 0.
			CategoryChoice categoryChoice = null;
			if ( format.getDateTimeFormat( ) != null )
			{
				CategoryChoiceList categoryChoiceList = format.getDateTimeFormat( );
				if ( categoryChoiceList != null )
				{
					categoryChoice = categoryChoiceList.getCategoryChoice( 0 );
					formatValue = new DateTimeFormatValue( );
				}
			}
			else if ( format.getStringFormat( ) != null )
			{
				CategoryChoiceList categoryChoiceList = format.getStringFormat( );
				if ( categoryChoiceList != null )
				{
					categoryChoice = categoryChoiceList.getCategoryChoice( 0 );
					formatValue = new StringFormatValue( );
				}
			}
			else if ( format.getNumberFormat( ) != null )
			{
				// Number formats nest their category choice one level deeper, inside a
				// NumberCategoryChoice.
				NumberCategoryChoice numberCategoryChoice = format.getNumberFormat( )
						.getNumberCategoryChoice( 0 );
				if ( numberCategoryChoice != null )
				{
					categoryChoice = numberCategoryChoice.getCategoryChoice( );
					formatValue = new NumberFormatValue( );
				}
			}

			// Category and pattern are copied only when both a format value type and a choice were
			// found; a format value with no choice stays empty.
			if ( formatValue != null && categoryChoice != null )
			{
				formatValue.setCategory( categoryChoice.getCategory( ) );
				formatValue.setPattern( categoryChoice.getPattern( ) );
			}
		}
		return formatValue;
	}
	
	/**
	 * Builds the external reference that binds a selector: the source file holds the data source
	 * or file name, and the target bookmark holds the parameter name, which setDataSource leaves
	 * null.
	 */
	private IExternalElementRefHandle createExternalContent( String dataSourceName,
			String parameterName ) throws SemanticException
	{
		IExternalElementRefHandle externalContentHandle = ElementFactoryEx
				.newExternalElementRef( designHandle.getElementFactory( ) );
		externalContentHandle.setSourceFile( dataSourceName );
		externalContentHandle.setTargetBookmark( parameterName );
		return externalContentHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#drop()
	 */
	public void drop( ) throws IVExecutionException
	{
		if ( this.selectorHandle != null )
		{
			try
			{
				this.selectorHandle.drop( );
				this.dataType = null;
			}
			catch ( SemanticException ex )
			{
				throw new IVExecutionException( ex );
			}
		}
	}

	public String getCascadingGroupName( )
	{
		String groupName = null;
		IExternalElementRefHandle externalContentRefHandle = selectorHandle.getExternalContentRef( );

		// A data mart parameter reports the name of the cascading parameter group that contains
		// it, and null when it stands alone.
		if ( isDataMartParameterBased( ) )
		{
			String datamartFileName = externalContentRefHandle.getSourceFile( );
			DataMartDataSourceHandle dataSourceHandle = (DataMartDataSourceHandle) designHandle.findDataSource( datamartFileName );

			if ( dataSourceHandle != null )
			{
				DataMartHandle dataMartHandle = dataSourceHandle.getDataMart( );
				String paraName = externalContentRefHandle.getTargetBookmark( );
				ParameterHandle parameterHandle = dataMartHandle.findParameter( paraName );

				if ( parameterHandle != null )
				{
					if ( parameterHandle.getContainer( ) instanceof CascadingParameterGroupHandle )
					{
						CascadingParameterGroupHandle cpgh = (CascadingParameterGroupHandle) parameterHandle.getContainer( );
						groupName = cpgh.getName( );
					}
				}
			}
		}
		else if ( isReportParameterBased( ) )
		{
			// A report parameter bookmark of the form group/parameter yields the group part; for
			// example Region/Country gives Region, while a bookmark with no slash gives null.
			String[] controlNames = externalContentRefHandle.getTargetBookmark( )
					.split( "/" ); //$NON-NLS-1$

			if ( controlNames.length > 1 )
			{
				groupName = controlNames[0];
			}
		}

		return groupName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getColumnBinding()
	 */
	public IIVColumnBinding getColumnBinding( )
	{
		IIVColumnBinding columnBinding = null;
		// Only the first column binding is wrapped; the data set handle is passed as it is and is
		// null for cube or linked-model bindings.
		Iterator iter = selectorHandle.columnBindingsIterator( );
		if ( iter.hasNext( ) )
		{
			ComputedColumnHandle computedColumnHandle = (ComputedColumnHandle) iter.next( );
			columnBinding = new IVColumnBinding(designHandle, selectorHandle.getDataSet( ),
					computedColumnHandle );
		}
		return columnBinding;
	}

	public IIVColumnBinding getColumnBinding( String arg0 )
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getColumnBindings()
	 */
	public List<IIVColumnBinding> getColumnBindings( )
	{
		// Wraps every column binding on the handle in order; returns an empty list rather than
		// null when there are none.
		List<IIVColumnBinding> columnBindings = new ArrayList<IIVColumnBinding>( );
		Iterator iter = selectorHandle.columnBindingsIterator( );
		while ( iter.hasNext( ) )
		{
			ComputedColumnHandle computedColumnHandle = (ComputedColumnHandle) iter.next( );
			columnBindings.add( new IVColumnBinding(designHandle, selectorHandle.getDataSet( ),
					computedColumnHandle ) );
		}
		return columnBindings;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getColumnName()
	 */
	public String getColumnName( )
	{
		String valueColumn = null;
		// Column names are kept as one flat list written by the binding setters, so its first
		// entry is the value (id) column.
		List values = selectorHandle.getColumnNames( );
		if ( values != null && !values.isEmpty( ) )
		{
			valueColumn = (String) values.get( 0 );
		}
		return valueColumn;
	}

	public String[][] getBindings( ) throws IVExecutionException
	{
		String[][] bindings = null;
		List columns = selectorHandle.getColumnNames( );
		if ( columns != null && !columns.isEmpty( ) )
		{
			// The flat column list is read positionally as id/display pairs; for example [CUSTNO,
			// CUSTNAME, REGION, REGIONNAME] gives {{CUSTNO, CUSTNAME}, {REGION, REGIONNAME}}, and
			// a trailing odd entry falls outside every pair.
			bindings = new String[columns.size( ) / 2][2];
			for ( int i = 0; i < columns.size( ) / 2; i++ )
			{
				bindings[i][0] = (String) columns.get( i * 2 );
				bindings[i][1] = (String) columns.get( i * 2 + 1 );
			}
		}
		return bindings;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getControlType()
	 */
	public String getControlType( )
	{
		String controlType = null;
		// A resolved data mart parameter decides the control type; otherwise the value stored on
		// the selector handle is used.
		IIVDataMartParameter datamartParameter = getDataMartParameter( );
		if ( datamartParameter != null )
			controlType = datamartParameter.getControlType( );
		else
			controlType = selectorHandle.getControlType( );

		return controlType;
	}

	public IIVCube getCube( )
	{
		IIVCube iCube = null;
		// A cube is reported only when no linked data model is set, because a linked model takes
		// precedence over the cube.
		if ( isCubeBased( ) )
		{
			iCube = new IVCube(designHandle, selectorHandle.getCube( ) );
		}
		return iCube;
	}

	public IIVDataMart getDataMart( )
	{
		IIVDataMart dataMart = null;
		DataSourceHandle sourceHandle = getDataSource( );

		// Only data mart data sources produce a data mart; a plain data source or no source gives
		// null.
		if ( sourceHandle instanceof DataMartDataSourceHandle )
		{
			dataMart = new IVDataMart(designHandle,
					(DataMartDataSourceHandle) sourceHandle );
		}
		return dataMart;
	}

	public IIVDataMartParameter getDataMartParameter( )
	{
		// A cached parameter is returned at once; a null result is not cached, so an unresolved
		// lookup is repeated on every call.
		if ( dataMartParameter != null )
		{
			return dataMartParameter;
		}
		
		IExternalElementRefHandle externalRefHandle = (IExternalElementRefHandle) selectorHandle.getExternalContentRef( );
		if ( externalRefHandle == null )
		{
			return null;
		}

		String sourceFile = externalRefHandle.getSourceFile( );
		// A source file that does not name a data source in this design is taken to be a report or
		// gadget reference, so it has no data mart parameter.
		if ( !isDatamartFile( sourceFile ) ) // it may be a report parameter or gadget parameter
		{
			return null;
		}
		
		DataMartDataSourceHandle dataSourceHandle = (DataMartDataSourceHandle) designHandle.findDataSource( sourceFile );
		if ( dataSourceHandle != null )
		{
			DataMartHandle dataMartHandle = dataSourceHandle.getDataMart( );
			if ( dataMartHandle != null )
			{
				// The reference's target bookmark names the parameter inside the data mart; the
				// parameter is wrapped together with a data mart built from the same data source.
				ParameterHandle parameterHandle = dataMartHandle.findParameter( externalRefHandle.getTargetBookmark( ) );
				if ( parameterHandle != null )
				{
					dataMartParameter = new IVDataMartParameter(new IVDataMart(designHandle,
							dataSourceHandle), parameterHandle );
				}
			}
		}
		
		return dataMartParameter;
	}
	

	protected int getDataMartVersion( )
	{
		// Stays -1 unless the selector is version based and a data mart can be resolved for it.
		int version = -1;
		if ( isDataMartVersionBased( ) )
		{
			IIVDataMart dataMart = getDataMart( );
			if ( dataMart != null )
			{
				version = dataMart.getVersion( );
			}
		}
		return version;
	}


	public String getDataObject( )
	{
		String dataObject = null;
		DataSetHandle dataSetHandle = selectorHandle.getDataSet( );
		// The cube is considered only when isCubeBased holds, so a cube left next to a linked
		// model is ignored.
		CubeHandle cubeHandle = isCubeBased( ) ? selectorHandle.getCube( ) : null;
		LinkedDataModelHandle linkedDataModelHandle = selectorHandle.getLinkedDataModel( );

		// Data object precedence is linked data model, then data set, then cube; only their data
		// mart variants carry a data object, and any other handle gives null.
		if ( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
		{
			dataObject = ( (DataMartLinkedDataModelHandle) linkedDataModelHandle ).getDataObject( );
		}
		else if ( dataSetHandle instanceof DataMartDataSetHandle )
		{
			dataObject = ( (DataMartDataSetHandle) dataSetHandle ).getDataObject( );
		}
		else if ( cubeHandle instanceof DataMartCubeHandle )
		{
			dataObject = ( (DataMartCubeHandle) cubeHandle ).getDataObject( );
		}

		return dataObject;
	}

	public IIVDataSet getDataSet( )
	{
		DataSetHandle dataSetHandle = selectorHandle.getDataSet( );

		// Data sets that come from a linked data model get the linked wrapper so their columns
		// resolve through that model.
		if ( dataSetHandle instanceof LinkedDataModelDataSetHandle )
		{
			return new IVLinkedDataSet(designHandle,
					(LinkedDataModelDataSetHandle) dataSetHandle );
		}

		return dataSetHandle == null ? null : new IVDataSet(designHandle, dataSetHandle );
	}

	private DataSourceHandle getDataSource( )
	{
		DataSourceHandle sourceHandle = null;
		LinkedDataModelHandle linkedDataModelHandle = selectorHandle.getLinkedDataModel( );

		// Data source precedence: a data mart linked model's source, then a data mart cube's
		// source, then the data set's source, and last an external reference whose source file
		// names a data source in this design.
		if ( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
		{
			return ( (DataMartLinkedDataModelHandle) linkedDataModelHandle ).getDataSource( );
		}

		CubeHandle cubeHandle = isCubeBased( ) ? selectorHandle.getCube( ) : null;

		if ( cubeHandle instanceof DataMartCubeHandle )
		{
			sourceHandle = ( (DataMartCubeHandle) cubeHandle ).getDataSource( );
		}
		else if ( selectorHandle.getDataSet( ) != null )
		{
			sourceHandle = selectorHandle.getDataSet( ).getDataSource( );
		}
		else if ( selectorHandle.getExternalContentRef( ) != null )
		{
			String datmartName = selectorHandle.getExternalContentRef( )
					.getSourceFile( );
			// A source file that names no data source here is a report or gadget reference and
			// yields no data source.
			if ( isDatamartFile( datmartName ) )
			{
				sourceHandle = designHandle.findDataSource( datmartName );
			}
		}
		
		return sourceHandle;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDataSourceName()
	 */
	public String getDataSourceName( )
	{
		String datasourceName = null;
		DataSourceHandle datasource = getDataSource( );
		if ( datasource != null )
			datasourceName = datasource.getName( );
		return datasourceName;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDataType()
	 */
	public String getDataType( ) throws IVExecutionException
	{
		// return cached value if available
		if ( this.dataType != null )
			return this.dataType;

		// use the data type stored on the selector
		if ( selectorHandle.getDataType( ) != null )
		{
			this.dataType = selectorHandle.getDataType( );
			return this.dataType;
		}

		// try data mart parameter
		IIVDataMartParameter param = getDataMartParameter( );
		if ( param != null )
		{
			this.dataType = param.getDataType( );
			return this.dataType;
		}
		// try column binding before cube
		IIVColumnBinding columnBinding = getColumnBinding( );
		if ( columnBinding != null )
		{
			this.dataType = columnBinding.getDataType( );
			return this.dataType;
		}

		// Without a value column there is nothing left to look up, and null is returned without
		// being cached.
		String column = getColumnName( );
		if ( column == null )
		{
			return null;
		}
		else if ( isCubeBased( ) )
		{
			// For cubes the value column names a level, and the level's own data type is used;
			// when the level is not found the cache stays null and null is returned.
			LevelHandle levelHandle = getCube( ).getDataMart( )
					.getLevelHandle( column );
			if ( levelHandle != null )
			{
				this.dataType = levelHandle.getDataType( );
			}
			return this.dataType;
		}
		else if ( getDataSet( ) != null )
		{
			IIVDataSetColumn dataSetColumn = getDataSet( ).getColumn( column );
			if ( dataSetColumn != null )
			{
				this.dataType = dataSetColumn.getDataType( );
				return this.dataType;
			}
		}
		return null;
	}


	/* (non-Javadoc)
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDesignTimeSimpleFilter(java.lang.String)
	 */
	public IIVFilter getDesignTimeSimpleFilter( String columnName )
	{
		return null;
	}
	/**
	 * @param levelHandle
	 * @return the dimension containing the level, or its shared dimension
	 */
	protected DimensionHandle getDimension( LevelHandle levelHandle )
	{
		// Climbs the container chain from the level until it reaches a dimension or runs out of
		// containers.
		Object selectedObject = levelHandle;

		do
		{
			selectedObject = ( (DesignElementHandle) selectedObject ).getContainer( );

			if ( selectedObject == null
					|| selectedObject instanceof DimensionHandle )
				break;
		}
		while ( true );

		if ( selectedObject != null )
		{
			DimensionHandle dimensionHandle = (DimensionHandle) selectedObject;
			// A tabular dimension that refers to a shared dimension is replaced by that shared
			// dimension, so callers always see the dimension that defines the level.
			if ( dimensionHandle instanceof TabularDimensionHandle )
			{
				TabularDimensionHandle tabularDimensionHandle = (TabularDimensionHandle) dimensionHandle;
				if ( tabularDimensionHandle.getSharedDimension( ) != null )
				{
					return tabularDimensionHandle.getSharedDimension( );
				}
			}
			return dimensionHandle;
		}
		else
		{
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDisplayColumn()
	 */
	public String getDisplayColumn( ) throws IVExecutionException
	{
		// Falls back to the value column when no separate display column is configured.
		String column = getColumnName( );

		String displayColumn = getDisplayColumnValue( );

		if ( displayColumn != null )
			return displayColumn;
		else
			return column;

	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDisplayColumnValue()
	 */
	public String getDisplayColumnValue( ) throws IVExecutionException
	{
		String displayColumn = null;

		IIVColumnBinding columnBinding = null;
		IIVDataMartParameter dataMartParameter = null;
		IIVDataMartParameter param = null;
		IIVDataSet iDataSet = getDataSet( );
		IIVCube iCube = getCube( );

		String column = getColumnName( );

		// For data sets the display column is the second entry of the flat column list, the
		// display half of the first id/display pair; a list with one entry yields null.
		if ( iDataSet != null )
		{
			List columnBindings = selectorHandle.getColumnNames( );

			if ( columnBindings != null && columnBindings.size( ) >= 2 )
			{
				displayColumn = (String) columnBindings.get( 1 );
			}

		}
		else if ( iCube != null )
		{
			// For cubes the display column comes from the level's display column setting rather
			// than from the column list.
			LevelHandle levelHandle = iCube.getDataMart( )
					.getLevelHandle( column );
			displayColumn = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );
		}

		return displayColumn;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDisplayDataType()
	 */
	public String getDisplayDataType( ) throws IVExecutionException
	{
		// Starts from the value column's type and replaces it only when a separate display column
		// exists, since the displayed text may have a different type than the id.
		String dataType = getDataType( );

		if ( getDisplayColumnValue( ) != null )
		{
			if ( isCubeBased( ) )
			{
				LevelHandle levelHandle = getCube( ).getDataMart( )
						.getLevelHandle( getColumnName( ) );

				CubeHandle cubeHandle = selectorHandle.getCube( );

				if ( levelHandle != null )
				{
					dataType = DACrosstabUtil.getLevelDisplayNameDataType( cubeHandle,
							levelHandle );

					// A level display name with no resolvable type is treated as a string.
					if ( dataType == null || dataType.trim( ).length( ) <= 0 )
					{
						dataType = "string"; //$NON-NLS-1$
					}
				}

			}
			else if ( this.selectorHandle.getDataSet( ) != null )
			{

				// For data sets the type of the display column as a data set column wins; when
				// that column is not found the value column's type is kept.
				IIVDataSetColumn column = getDataSet( ).getColumn( getDisplayColumn( ) );

				if ( column != null )
					dataType = column.getDataType( );
			}
		}

		return dataType;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getDisplayFormat()
	 */
	public Format getDisplayFormat( ) throws IVExecutionException
	{
		// An explicit format override on the selector wins over any format inherited from the
		// bound data.
		Format format = getFormat( );
		if ( format != null )
		{
			return format;
		}

		// The inherited format is looked up on the display column, because that is what the
		// selector shows.
		String displayColumn = getDisplayColumn( );

		IIVDataSet iDataSet = getDataSet( );
		IIVCube iCube = getCube( );

		if ( iDataSet != null )
		{

			IIVDataSetColumn dataSetColumn = iDataSet.getColumn( displayColumn );
			if ( dataSetColumn != null )
			{
				format = dataSetColumn.getFormat( );
			}

		}
		else if ( iCube != null )
		{
			IIVDataMart dataMart = iCube.getDataMart( );
			LevelHandle level = dataMart != null ? dataMart.getLevelHandle( displayColumn )
					: null;
			// A cube level keeps its format in its format property; only a FormatValue is
			// converted, and any other property value leaves the format null.
			Object property = level != null ? level.getProperty( "format" ) //$NON-NLS-1$
					: null;

			if ( property instanceof FormatValue )
				format = FormatConverter.from(displayColumn, getDisplayDataType( ), (FormatValue) property );
		}
		
		return format;
	}
	
	public DesignElementHandle getElementHandle( )
	{
		return (DesignElementHandle) selectorHandle;
	}

	public IIVElementMetadata getElementMetadata( IIVContext iivContext )
	{
		return new IVSelectorMetaData(this, iivContext);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.impl.IVElement#getElementTypeString()
	 */
	public String getElementTypeString( )
	{
		return "SELECTOR"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getFormat()
	 */
	public Format getFormat( ) throws IVExecutionException
	{
		// Looks the selector up again by id in the design, then uses the display data type to pick
		// which format property to read; for example a date type maps to its date format property
		// name through FormatConverter.
		DesignElementHandle elementHandle = designHandle.getElementByID( getId( ) );
		String dataType = getDisplayDataType( );
		String pattern = FormatConverter.toFormatType( dataType );
		if ( pattern != null && elementHandle != null )
		{
			Object override = elementHandle.getPropertyHandle( pattern )
					.getValue( );
			// Only a FormatValue stored in that property counts as an override; anything else, or
			// no property name for the type, gives null.
			if ( override instanceof FormatValue )
			{
				return FormatConverter.from( getDisplayColumn( ), 
						dataType,
						(FormatValue) override );
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getGadget()
	 */
	public IIVGadget getGadget( )
	{
		// When no gadget was passed in, the selector's container is taken as its gadget and
		// wrapped once, then reused.
		if ( gadget == null)
		{
			IGadgetItemHandle gadgetHandle = (IGadgetItemHandle) selectorHandle.getContainer( );
			if ( gadgetHandle != null )
			{
				gadget = new IVGadget( designHandle, gadgetHandle );
			}
		}

		return gadget;
	}

	private IGadgetItemHandle getGadgetByName( String gadgetName )
	{
		// Searches every gadget on the dashboard of the owning gadget's design and returns the
		// first one whose name matches exactly, or null.
		List gadgets = ReportDesignHandleEx
				.getDashboard( getGadget( ).getDesignHandle( ) ).getAllGadgets( );
		for ( int i = 0; i < gadgets.size( ); i++ )
		{
			IGadgetItemHandle gadgetItemHandle = (IGadgetItemHandle) gadgets.get( i );
			if ( gadgetName.equals( gadgetItemHandle.getName( ) ) )
			{
				return gadgetItemHandle;
			}
		}
		return null;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getId()
	 */
	public long getId( )
	{
		return selectorHandle.getID( );
	}
	
	public boolean isGroupSelector( )
	{
		return false;
	}

	public int getListLimit( )
	{
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getLocaleNeutralValues()
	 */
	public String[] getLocaleNeutralValues( )
	{
		String[] values = null;
		List valuesList = null;
		// A version-based selector has no stored selections; its single value is the data mart
		// version as text, for example "3", or "-1" when no data mart resolves.
		if ( isDataMartVersionBased( ) )
		{
			valuesList = new ArrayList( );
			int version = getDataMartVersion( );
			valuesList.add( Integer.toString( version ) );
		}
		else
		{
			valuesList = selectorHandle.getSelectedValues( );
		}

		if ( valuesList != null )
		{
			// The handle's selection list is turned into a String array; a null list gives a null
			// result.
			values = (String[]) valuesList.toArray( STRING_TYPE );
		}

		return values;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getName()
	 */
	public String getName( )
	{
		// The name falls back from the selector to its gadget and then to the inherited element
		// name.
		String name = selectorHandle.getName( );
		if ( name == null )
		{
			IIVGadget iivGadget = getGadget( );
			if ( iivGadget != null )
				name = iivGadget.getName( );
		}
		return name != null ? name : super.getName( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getOperator()
	 */
	public String getOperator( )
	{
		return selectorHandle.getOperator( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getParameterName()
	 */
	public String getParameterName( )
	{
		// An explicit parameter name on the handle wins; otherwise the external reference's target
		// bookmark is used.
		String paramName = this.selectorHandle.getParameterName( );
		if ( paramName != null )
			return paramName;

		IExternalElementRefHandle ExternalElementRefHandle = this.selectorHandle.getExternalContentRef( );
		if ( ExternalElementRefHandle == null )
			return null;
		else
			return ExternalElementRefHandle.getTargetBookmark( );
	}

	public String getReportParameterFileName( )
	{
		if ( isReportParameterBased( ) )
		{
			IExternalElementRefHandle ref = selectorHandle.getExternalContentRef( );
			if ( ref == null )
			{
				return null;
			}

			String sourceFile = ref.getSourceFile( );
			// A source file shaped like a gadget id stands for a gadget; the file name is then
			// taken from that gadget's data view reference.
			if ( isGadgetNameAsFile( sourceFile ) )
			{
				IGadgetItemHandle gadgetHandle = getGadgetByName( sourceFile );
				if ( gadgetHandle != null )
				{
					IGadgetContentHandle content = gadgetHandle.getContent( );
					if ( content instanceof IDataViewHandle )
					{
						IDataViewHandle viewHandle = (IDataViewHandle) content;
						return viewHandle.getExternalContentRef( )
								.getSourceFile( );
					}
				}
			}
			else if ( isDatamartFile( sourceFile ) )
			{
				// A source file that names a data source here is a data mart, not a report file,
				// so no report file name is returned.
				sourceFile = null;
			}
			// Returned unchanged when it is a plain file name, or when a gadget-shaped name
			// matches no gadget or the gadget holds no data view.
			return sourceFile;
		}
		return null;
	}

	public String getReportParameterName( )
	{
		IExternalElementRefHandle ExternalElementRefHandle = this.selectorHandle.getExternalContentRef( );
		if ( ExternalElementRefHandle == null )
			return null;
		String datasourceName = ExternalElementRefHandle.getSourceFile( );
		// Any external reference whose source file does not name a data source counts as a report
		// parameter reference, which includes gadget references.
		if ( isDatamartFile( datasourceName ) )
			return null;

		return ExternalElementRefHandle.getTargetBookmark( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getSelectorType()
	 */
	public String getSelectorType( )
	{
		return selectorHandle.getSelectorType( );
	}


	public List<IIVFilter> getSlicer( )
	{
		List<IIVFilter> slicer = new ArrayList<IIVFilter>( );
		// Wraps every filter on the handle but keeps only those that are design-time slicers.
		Iterator iter = selectorHandle.getAllFilters( ).iterator( );
		if ( iter != null )
		{
			while ( iter.hasNext( ) )
			{
				IIVFilter iIvFilter = new IVFilter(designHandle, iter.next( ) );
				if ( iIvFilter.isDesignTimeFilter( ) && iIvFilter.isSlicer( ) )
					slicer.add( iIvFilter );
			}
		}

		// Returns null rather than an empty list when no slicer filters exist.
		return slicer.size( ) > 0 ? slicer : null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getSortDirection()
	 */
	public String getSortDirection( )
	{
		return selectorHandle.getSortDirection( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getTitle()
	 */
	public String getTitle( )
	{
		String title = selectorHandle.getTitle( );
		if ( title == null )
		{
			IIVGadget iivGadget = getGadget( );
			if ( iivGadget != null )
				title = iivGadget.getTitle( );
		}
		// Falls back from the selector title to the gadget title and finally to an empty string,
		// never null.
		return title != null ? title : ""; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getValue(java.util.Locale)
	 */
	public String getValue( Locale locale ) throws IVExecutionException
	{
		String value = null;

		// The first localized value stands for the selector's single value; null when nothing is
		// selected.
		String[] values = getValues( locale );

		if ( values != null && values.length > 0 )
		{
			value = values[0];
		}
		return value;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getValues(java.util.Locale)
	 */
	public String[] getValues( Locale locale ) throws IVExecutionException
	{
		String[] values = getLocaleNeutralValues( );
		if ( values != null )
		{
			// Values are stored in a locale-neutral form; date and time types are rewritten in
			// place for the given locale, while all other types are returned as stored.
			String dataType = getDataType( );
			// only date and time values are localized
			if ( "date-time".equalsIgnoreCase( dataType ) //$NON-NLS-1$
					|| "dateTime".equalsIgnoreCase( dataType ) //$NON-NLS-1$
					|| "date".equalsIgnoreCase( dataType ) //$NON-NLS-1$
					|| "time".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			{
				for ( int i = 0; i < values.length; i++ )
				{
					values[i] = IVDataTypeUtil.getLocalizedDate( values[i],
							locale,
							dataType );
				}
			}
		}
		return values;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getViewTimeAdvancedFilter()
	 */
	public IIVFilter getViewTimeAdvancedFilter( )
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getViewTimeFilters()
	 */
	public List<IIVFilter> getViewTimeFilters( )
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getViewTimeTopBottomFilter(
	 * java.lang.String)
	 */
	public IIVFilter getViewTimeTopBottomFilter( String columnName )
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getViewTimeSimpleFilter(java
	 * .lang.String)
	 */
	public IIVFilter getViewTimeSimpleFilter( String columnName )
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#getViewTimeTopBottomFilters
	 * ()
	 */
	public List<IIVFilter> getViewTimeTopBottomFilters( )
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#hasParameterBinding()
	 */
	public boolean hasParameterBinding( )
	{
		// True for either kind of external parameter reference: a parameter found in a data mart,
		// or a report parameter bookmark.
		return isDataMartParameterBased( ) || isReportParameterBased( );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isCompleted()
	 */
	public boolean isCompleted( )
	{	
		// Complete means the external reference points at something that resolves: a data source
		// in this design, or a gadget with that name; a selector with no reference is never
		// complete.
		IExternalElementRefHandle ExternalElementRefHandle = this.selectorHandle.getExternalContentRef( );
		if ( ExternalElementRefHandle == null )
			return false;

		String datasourceName = ExternalElementRefHandle.getSourceFile( );
		if ( isDatamartFile( datasourceName ) )
			return true;

		IGadgetItemHandle gadgetHandle = getGadgetByName( datasourceName );
		if ( gadgetHandle != null )
			return true;
		else
			return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isCubeBased()
	 */
	public boolean isCubeBased( )
	{
		// A linked data model takes precedence, so a cube set next to one does not make the
		// selector cube based.
		return this.selectorHandle.getCube( ) != null && this.selectorHandle.getLinkedDataModel( ) == null;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isDataBased()
	 */
	public boolean isDataBased( ) throws IVExecutionException
	{
		return isCubeBased( ) || isDataSetBased( );
	}

	private boolean isDatamartFile( String sourceFile )
	{
		// A source file counts as a data mart only when the design has a data source with exactly
		// that name.
		return sourceFile != null
				&& designHandle.findDataSource( sourceFile ) != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isDataMartParameterBased()
	 */
	public boolean isDataMartParameterBased( )
	{
		// Triggers the lazy lookup, so the call also fills the parameter cache when it succeeds.
		return getDataMartParameter( ) != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isDataMartVersionBased()
	 */
	public boolean isDataMartVersionBased( )
	{
		IExternalElementRefHandle ExternalElementRefHandle = this.selectorHandle.getExternalContentRef( );
		if ( ExternalElementRefHandle == null )
			return false;

		String sourceFile = ExternalElementRefHandle.getSourceFile( );
		// A reference to a data mart with no resolvable parameter means the selector chooses the
		// data mart version instead of a parameter value.
		if ( isDatamartFile( sourceFile ) && !isDataMartParameterBased( ) )
		{
			return true;
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isDataSetBased()
	 */
	public boolean isDataSetBased( ) throws IVExecutionException
	{
		// Wraps a new data set each call just to test for presence.
		return getDataSet( ) != null;
	}
	
	// a gadget name used as source file has the form of a UUID
	private boolean isGadgetNameAsFile( String sourceFile )
	{
		// Checks only the total length and the hyphen positions of the 8-4-4-4-12 layout, not the
		// hex digits.
		if ( sourceFile.length( ) == 36 && sourceFile.charAt( 8 ) == '-'
				&& sourceFile.charAt( 13 ) == '-'
				&& sourceFile.charAt( 18 ) == '-'
				&& sourceFile.charAt( 23 ) == '-' )
		{
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isNoValueSupported()
	 */
	public boolean isNoValueSupported( )
	{
		// Without an external reference there is nothing to carry the setting, so the answer is
		// false.
		IExternalElementRefHandle ExternalElementRefHandle = this.selectorHandle.getExternalContentRef( );
		boolean supported = false;
		if ( ExternalElementRefHandle != null )
			supported = ExternalElementRefHandle.isNoValueSupported( );
		return supported;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#isReportParameterBased()
	 */
	public boolean isReportParameterBased( )
	{
		return getReportParameterName( ) != null;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setCubeBinding(com.obvivio
	 * .iv.model.data.IIVCube, java.lang.String[][])
	 */
	public void setCubeBinding( IIVCube cube, String[][] idColumnPairs )
			throws IVExecutionException
	{
		// A null cube leaves the existing binding unchanged rather than clearing it.
		if ( cube == null )
			return;

		try
		{
			// The old binding is cleared first so that data set, reference and column names from
			// an earlier binding cannot mix with the new cube.
			clearBinding( );

			if ( cube instanceof IIVLinkedDataModel )
			{
				selectorHandle.setLinkedDataModel( ( (IIVLinkedDataModel) cube ).getLinkedDataModelHandle( ) );
			}
			else
			{
				selectorHandle.setCube( cube.getName( ) );
			}

			// Each row is [id column, display column], flattened into the column list and skipping
			// null displays; for example {{CUSTNO, CUSTNAME}, {REGION, null}} stores [CUSTNO,
			// CUSTNAME, REGION].
			for ( int i = 0; i < idColumnPairs.length; i++ )
			{
				selectorHandle.addColumnName( idColumnPairs[i][0] );

				if ( idColumnPairs[i][1] != null )
					selectorHandle.addColumnName( idColumnPairs[i][1] );
			}

			this.dataType = null;
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setDataMartParameter(com.
	 * actuate.iv.model.data.IIVDataMartParameter)
	 */
	public void setDataMartParameter( IIVDataMartParameter datamartParameter )
			throws IVExecutionException
	{
		try
		{
			// Clearing comes first, because clearBinding also nulls the parameter cache that is
			// filled two steps later.
			clearBinding( );
			this.selectorHandle.setExternalContentRef( createExternalContent( datamartParameter.getDataSourceName( ),
					datamartParameter.getName( ) ) );
			// Caching the given parameter lets getDataMartParameter return it without resolving
			// the reference again.
			this.dataMartParameter = datamartParameter;

			this.dataType = null;
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	
	
	/**
	 * Only version-based selectors change the data mart; the access type is specificVersion for a
	 * positive version and latest otherwise, for example 3 pins version 3 while 0 or -1 follow the
	 * latest.
	 */
	protected void setDataMartVersion( int version ) throws IVExecutionException
	{
		if ( isDataMartVersionBased( ) )
		{
			IIVDataMart datamart = getDataMart( );
			if ( datamart != null )
			{
				String accessType = "latest"; //$NON-NLS-1$
				if ( version > 0 )
				{
					accessType = "specificVersion"; //$NON-NLS-1$
				}
				datamart.setVersion( version );
				datamart.setAccessType( accessType );
			}
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setDataSetBinding(com.obvivio
	 * .iv.model.data.IIVDataSet, java.lang.String[][])
	 */
	public void setDataSetBinding( IIVDataSet dataSet, String[][] idColumnPairs )
			throws IVExecutionException
	{
		// A null data set leaves the existing binding unchanged.
		if ( dataSet == null )
			return;

		try
		{
			clearBinding( );

			if ( dataSet instanceof IIVLinkedDataModel )
			{
				selectorHandle.setLinkedDataModel( ( (IIVLinkedDataModel) dataSet ).getLinkedDataModelHandle( ) );
			}
			else
			{
				selectorHandle.setDataSet( dataSet.getName( ) );
			}

			// Same flattening as setCubeBinding: each id column is followed by its display column
			// when that one is not null.
			for ( int i = 0; i < idColumnPairs.length; i++ )
			{
				selectorHandle.addColumnName( idColumnPairs[i][0] );
				this.dataMartParameter = null;
				if ( idColumnPairs[i][1] != null )
					selectorHandle.addColumnName( idColumnPairs[i][1] );
			}

			this.dataType = null;
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setDataSource(java.lang.String
	 * )
	 */
	public void setDataSource( String dataSourceName )
			throws IVExecutionException
	{
		try
		{
			// The reference carries only the data source name with no parameter bookmark; when
			// that name matches a data source the selector becomes version based.
			clearBinding( );
			this.selectorHandle.setExternalContentRef( createExternalContent( dataSourceName,
					null ) );
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setDesignTimeFilter(org.
	 * eclipse.birt.report.model.api.elements.structures.FilterCondition,
	 * java.lang.String)
	 */
	public void setDesignTimeFilter( FilterCondition filterCondition,
			String targetColumn ) throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setIsNoValueSupported(boolean
	 * )
	 */
	public void setIsNoValueSupported( boolean isNone )
			throws IVExecutionException
	{
		IExternalElementRefHandle ExternalElementRefHandle = this.selectorHandle.getExternalContentRef( );
		// Without an external reference the flag has nowhere to live, and the call does nothing.
		if ( ExternalElementRefHandle != null )
		{
			try
			{
				ExternalElementRefHandle.setNoValueSupported( isNone );
			}
			catch ( SemanticException ex )
			{
				throw new IVExecutionException( ex );
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setNoBinding()
	 */
	public void setNoBinding( ) throws SemanticException
	{
		this.clearBinding( );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setOperator(java.lang.String)
	 */
	public void setOperator( String operator ) throws IVExecutionException
	{
		try
		{
			this.selectorHandle.setOperator( operator );
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setReportParameter(java.lang
	 * .String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void setReportParameter( String fileName, String parameterName,
			String dataType, String controlType ) throws IVExecutionException
	{
		try
		{
			// After clearing, the reference points at the report file and parameter; the data type
			// and control type are written to the handle, and the cache is set to the same type so
			// getDataType returns it at once.
			clearBinding( );
			IExternalElementRefHandle externalContentHandle = ElementFactoryEx
					.newExternalElementRef( this.designHandle.getElementFactory( ) );
			externalContentHandle.setSourceFile( fileName );
			externalContentHandle.setTargetBookmark( parameterName );
			this.selectorHandle.setExternalContentRef( externalContentHandle );
			this.selectorHandle.setDataType( dataType );
			this.selectorHandle.setControlType( controlType );
			this.dataType = dataType;
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setSlicer(java.util.List)
	 */
	public void setSlicer( List<FilterCondition> filterConditionList )
			throws IVExecutionException
	{
		// Existing filters are removed first, so the list given here replaces the slicer instead
		// of adding to it.
		clearSlicer( );
		try
		{
			// Filters are added one by one; a failure partway leaves the ones before it in place
			// and is rethrown as an execution exception.
			for ( int i = 0; i < filterConditionList.size( ); i++ )
			{
				addFilter( filterConditionList.get( i ) );
			}
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setSortDirection(java.lang
	 * .String)
	 */
	public void setSortDirection( String sort ) throws IVExecutionException
	{
		try
		{
			selectorHandle.setSortDirection( sort );
		}
		catch ( SemanticException ex )
		{
			throw new IVExecutionException( ex );
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setTitle(java.lang.String)
	 */
	public void setTitle( String title ) throws SemanticException
	{
		this.selectorHandle.setTitle( title );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setValue(java.lang.String)
	 */
	public boolean setValue( String value ) throws IVExecutionException
	{
		// A single value is handled as a one-element selection.
		return setValues( new String[]{
			value
		} );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setValues(java.lang.String[])
	 */
	public boolean setValues( String[] values ) throws IVExecutionException
	{
		// Returns false without touching the handle when the new values match the current ones as
		// sets; a change of order alone is not a change.
		if ( isSame( values, getLocaleNeutralValues( ) ) )
		{
			return false;
		}

		// Clearing first means a null or empty array simply removes the selection, and the call
		// still returns true.
		clearValues( );

		if ( values != null && values.length > 0 )
		{
			// Version-based selectors read only the first value, as a version number: "5" selects
			// version 5, "0" selects latest, and a non-numeric string is rethrown as an execution
			// exception.
			if ( isDataMartVersionBased( )
					&& values[0] != null
					&& values[0].length( ) > 0 )
			{
				try
				{
					int version = Integer.parseInt( values[0] );
					setDataMartVersion( version );
				}
				catch ( NumberFormatException ex )
				{
					throw new IVExecutionException( ex );
				}
			}
			else
			{
				for ( String value : values )
				{
					try
					{
						this.selectorHandle.addSelectedValue( value );
					}
					catch ( SemanticException ex )
					{
						throw new IVExecutionException( ex );
					}
				}
			}
		}
		return true;
	}
	
	protected boolean isSame( String[] another, String[] current )
	{
		// Equal lengths plus mutual containment, so order is ignored; duplicates can mislead, for
		// example [a, a, b] and [a, b, b] count as the same.
		if ( another != null && current != null )
		{
			if ( another.length != current.length )
				return false;

			List<String> anotherList = Arrays.asList( another );
			List<String> currentList = Arrays.asList( current );

			return anotherList.containsAll( currentList )
					&& currentList.containsAll( anotherList );
		}
		else if ( another == null && current == null )
			return true;
		else
			return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setViewTimeAdvancedFilter(
	 * org.eclipse.birt.report.model.api.elements.structures.FilterCondition)
	 */
	public void setViewTimeAdvancedFilter( FilterCondition filterCondition )
			throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setViewTimeFilter(com.
	 * actuate.schemas.CrosstabFilter)
	 */
	public void setViewTimeFilter( CrosstabFilter filter )
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.dashboard.IIVSelector#setViewTimeFilter(org.eclipse
	 * .birt.report.model.api.elements.structures.FilterCondition,
	 * java.lang.String)
	 */
	public void setViewTimeFilter( FilterCondition filterCondition,
			String columnName ) throws IVExecutionException
	{
		// UnsupportedOperationException
		throw new UnsupportedOperationException( );
	}
	
	/**
	 * @param column
	 * @return the level display column, or the given column if none
	 */
	public String getDisplayColumnWhenCube( String column )
	{
		// Resolves the level's display column when the selector is cube based, and otherwise, or
		// when the level has no display column, returns the given column unchanged.
		String displayColumn = null;
		IIVCube iCube = getCube( );
		if ( iCube != null )
		{
			LevelHandle levelHandle = iCube.getDataMart( )
					.getLevelHandle( column );
			displayColumn = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );
		}
		if ( displayColumn == null )
		{
			displayColumn = column;
		}
		return displayColumn;
	}
	


}
