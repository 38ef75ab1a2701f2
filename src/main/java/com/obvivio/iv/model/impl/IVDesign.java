/*
 * Wraps a BIRT report design handle as the top-level IV element and acts as the factory and lookup
 * point for everything in the design. Report item factories (charts, gadgets, tables, crosstabs,
 * selectors, views) build a new handle through the design's element factory and return a wrapper;
 * they do not insert it into the body, which is what add() is for. Data factories do insert: data
 * marts go into the data sources slot, data mart cubes and data sets into their slots, and linked
 * models are registered through ReportDesignHandleEx. Lookups scan the design on every call and
 * return fresh wrapper objects, matching data objects by composite names of the form
 * "source::object" or by their data source and data object properties. The remove methods drop
 * handles from the design, and removeUnusedData prunes data sets and cubes that no element
 * references.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IApplyButtonHandle;
import com.obvivio.birt.report.model.api.dashboard.ICurrentSelectionsHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IDropdownDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.util.DashboardCopyUtil;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVDesignMetadata;
import com.obvivio.iv.model.IIVApplyButton;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.IIVStyle;
import com.obvivio.iv.model.IIVTheme;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.dashboard.IIVCurrentSelections;
import com.obvivio.iv.model.dashboard.IIVDashboard;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVParameter;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.dashboard.IVApplyButton;
import com.obvivio.iv.model.impl.dashboard.IVCurrentSelections;
import com.obvivio.iv.model.impl.dashboard.IVDashboard;
import com.obvivio.iv.model.impl.dashboard.IVDataView;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.model.impl.data.IVDataMart;
import com.obvivio.iv.model.impl.data.IVDataSet;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;
import com.obvivio.iv.model.impl.data.IVParameter;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.impl.flashgadget.IVHTML5Gadget;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ReportIdType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.item.crosstab.core.util.CrosstabExtendedItemFactory;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.SimpleMasterPageHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.api.elements.structures.ParamBinding;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public class IVDesign extends IVElement implements IIVDesign
{
	/**
	 * The handle is passed to IVElement, and every method here works on it as the inherited
	 * designHandle.
	 */
	public IVDesign( ReportDesignHandle designHandle )
	{
		super( designHandle );
	}
	
	/**
	 * Appends the child's element handle to the end of the design body slot; BIRT's
	 * ContentException and NameException (for example a name already used in the design) are both
	 * rethrown as IVExecutionException.
	 */
	public void add(IIVElement child) throws IVExecutionException
	{
		try
		{
			designHandle.getBody().add( child.getElementHandle( ) );
		}
		catch ( ContentException e )
		{
			throw new IVExecutionException(e);
		}
		catch ( NameException e )
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * A null name is built from the gadget title by generateName, so a gadget is needed in that
	 * case. The crosstab is created for the given cube on the module handle and is returned
	 * unattached.
	 */
	public IIVCrosstab createCrosstab( String name, CubeHandle cube, IIVGadget gadget) throws IVExecutionException
	{
		if ( name == null )
		{
			name = generateName( gadget.getTitle( ) );
		}
		String uri = null;
		try
		{
			ExtendedItemHandle crosstabHandle = CrosstabExtendedItemFactory.createCrosstabReportItem(designHandle.getModuleHandle(), cube, name);
			return new IVCrosstab( designHandle, crosstabHandle );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Prefers a linked cube from the data mart; only when createLinkedCube finds none is a data
	 * mart cube created, named "source::cube" (for example "Sales::Orders"), given its data source
	 * and data object, and added to the design's cubes slot.
	 */
	public IIVCube createCube( String dataSourceName, String cubeName)throws IVExecutionException
	{
		IIVCube cube =  createLinkedCube( dataSourceName, cubeName);
		if (cube == null)
		{
			DataMartCubeHandle cubeHandle = ElementFactoryEx.newDataMartCube( designHandle.getElementFactory( ), dataSourceName + "::" + cubeName );
			try
			{
				cubeHandle.setDataSource( dataSourceName );
				cubeHandle.setDataObject( cubeName );
				designHandle.getCubes( ).add( cubeHandle );
				
				cube = new IVCube( designHandle, cubeHandle );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException(e);
			}
		}
		return cube;
	}
	
	/**
	 * Returns a wrapper around a new, unattached current-selections handle.
	 */
	public IIVCurrentSelections createCurrentSelection()throws IVExecutionException
	{
		ICurrentSelectionsHandle selectionHandle = ElementFactoryEx.newCurrentSelections( designHandle.getElementFactory() );
		return new IVCurrentSelections( designHandle, selectionHandle );		
	}
	
	/**
	 * Creates the data mart, unless a matching one already exists.
	 * 
	 * @param name
	 * @param filename
	 * @param accessType
	 * @param version
	 * @return a data mart.
	 * @throws IVExecutionException
	 */
	
	public IIVDataMart createDataMart(String name, String filename, String accessType, int version) throws IVExecutionException {
		// The int version is autoboxed to a non-null Integer, so the reuse check always requires
		// an equal version as well as a matching file name and access type; the requested name
		// plays no part in the match.
		IIVDataMart dataMart = getDataMart( filename, accessType, version );
		if (dataMart == null) {
			// Properties are set before the source is added to the data sources slot; any
			// SemanticException from these steps is rethrown wrapped.
			DataMartDataSourceHandle dsh = ElementFactoryEx
					.newDataMartDataSource( designHandle.getElementFactory( ), name );
			try {
				dsh.setDataMartURL( filename );
				dsh.setDataMartVersion(version); 
				dsh.setAccessType( accessType );
				designHandle.getDataSources( ).add( dsh );
				dataMart = new IVDataMart( designHandle, dsh );
			} catch ( SemanticException e ) {
				throw new IVExecutionException( e );
			}
		}
		return dataMart;
	}

	/**
	 * Returns null when no data mart has this name or the mart does not declare the parameter;
	 * otherwise it returns the parameter after binding the expression.
	 */
	public IIVDataMartParameter createDataMartParameterBinding(String dataMarName, String paramName,String expression) throws IVExecutionException
	{
		IIVDataMart dataMart = getDataMart(dataMarName);
		if (dataMart != null)
		{
			try
			{
				IIVDataMartParameter param = dataMart.getParameter( paramName );
				if (param != null)
				{
					DataMartDataSourceHandle dsh = dataMart.getDataSourceHandle( );
					
					// A null expression is stored as an empty string.
					if (expression == null)
					{
						expression = "";
					}
					ParamBindingHandle binding;
					// An existing binding for the same parameter name is updated in place and the
					// method returns at once, so a parameter never gets a second binding here.
					for ( Iterator itr = dsh.paramBindingsIterator( ); itr.hasNext( ); )
					{
						binding = (ParamBindingHandle) itr.next( );
						if ( binding.getParamName( ).equals( paramName ) )
						{
							binding.setExpression( expression );
							return param;
						}
					}					
					// No binding existed, so a new ParamBinding structure is appended to the
					// source's "paramBindings" list property.
					PropertyHandle prop = dsh.getPropertyHandle( "paramBindings" );
					ParamBinding paramBinding = StructureFactory.createParamBinding( );
					paramBinding.setParamName( paramName );
					paramBinding.setExpression( expression );				
					prop.addItem( paramBinding);
					return param;
				}
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
		return null;
	}

	
	/**
	 * Mirrors createCube: the first argument is used as the data source name and the second as the
	 * data object, giving a name such as "Sales::Orders" when no linked data set matches.
	 */
	public IIVDataSet createDataSet( String dataSetName, String cubeName)throws IVExecutionException
	{
		IIVDataSet dataSet = createLinkedDataSet( dataSetName, cubeName);
		if (dataSet == null)
		{
			DataMartDataSetHandle dataSetHandle = ElementFactoryEx.newDataMartDataSet( designHandle.getElementFactory( ), dataSetName + "::" + cubeName );
			try
			{
				dataSetHandle.setDataObject( cubeName );
				dataSetHandle.setDataSource( dataSetName );
				designHandle.getDataSets( ).add( dataSetHandle );
				
				dataSet = new IVDataSet( designHandle, dataSetHandle );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException(e);
			}
		}
		return dataSet;
		
	}
	
	/**
	 * Looks up the data mart by source name and scans its data sets for a linked one whose name
	 * and data source both match. On the first match it creates a new linked data model named
	 * "source::name", registers it with the design and returns a linked data set wrapper over it;
	 * with no match it returns null and nothing is registered.
	 */
	private IIVDataSet createLinkedDataSet( String dataSourceName, String dataSetName)throws IVExecutionException
	{
		IIVDataMart dataMart = getDataMart( dataSourceName );
		LinkedDataModelDataSetHandle datasetH = null;
		IIVDataSet dataset = null;
		for (IIVDataSet thisDataset : dataMart.getAllDataSet( ))
		{
			if (thisDataset instanceof IVLinkedDataSet)
			{
				if (dataSetName.equals( thisDataset.getName( ) ) && dataSourceName.equals( thisDataset.getDataSource( )))
				{
					try
					{						
						DataMartLinkedDataModelHandle model = ElementFactoryEx.newDataMartLinkedDataModel( designHandle.getElementFactory( ), dataSourceName + "::" + dataSetName );
						model.setDataSource( dataSourceName );
						model.setDataObject( dataSetName );
						ReportDesignHandleEx.addLinkedDataModel( designHandle, model );
						datasetH = ElementFactoryEx.newLinkedDataModelDataSetHandle( designHandle.getElementFactory( ), model );
						dataset = new IVLinkedDataSet( designHandle, datasetH, dataMart );
						return dataset;
					}
					catch ( SemanticException e )
					{
						throw new IVExecutionException(e);
					}						
				}
			}
		}
		return null;
	}
	
	/**
	 * Same steps as createLinkedDataSet, applied to the data mart's cubes: the first matching
	 * linked cube leads to a newly registered linked data model and an IVLinkedCube over it, and
	 * no match yields null.
	 */
	private IIVCube createLinkedCube( String dataSourceName, String cubeName)throws IVExecutionException
	{
		IIVDataMart dataMart = getDataMart( dataSourceName );
		LinkedDataModelCubeHandle cubeH = null;
		IIVCube cube = null;
		for (IIVCube thisCube : dataMart.getAllCubes( ))
		{
			if (thisCube instanceof IVLinkedCube)
			{
				if (cubeName.equals( thisCube.getName( ) ) && dataSourceName.equals( thisCube.getDataSource( )))
				{
					try
					{						
						DataMartLinkedDataModelHandle model = ElementFactoryEx.newDataMartLinkedDataModel( designHandle.getElementFactory( ), dataSourceName + "::" + cubeName );
						model.setDataSource( dataSourceName );
						model.setDataObject( cubeName );
						ReportDesignHandleEx.addLinkedDataModel( designHandle, model );
						cubeH = ElementFactoryEx.newLinkedDataModelCubeHandle( designHandle.getElementFactory( ), model );
						cube = new IVLinkedCube( designHandle, cubeH, dataMart );
						return cube;
					}
					catch ( SemanticException e )
					{
						throw new IVExecutionException(e);
					}						
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns a wrapper around a new, unattached data view handle.
	 */
	public IIVDataView createDataView()
	{
		IDataViewHandle viewHandle = ElementFactoryEx.newDataView(designHandle.getElementFactory());
		return new IVDataView(designHandle, viewHandle);
	}

	/**
	 * The name falls back from the gadget title to the gadget name before generateName adds a
	 * unique suffix. The bean's flash flag picks the branch: a "FlashCharts" extended item wrapped
	 * as IVFlashChart, or a "Chart" extended item wrapped as IVHTML5Chart.
	 */
	public IIVFlashChart createFlashChart( String name,
			ChartProperties bean,
			JSONObject bindingJSON,
			IIVGadget gadget,
			Locale locale,
			IIVElement parent ) throws IVExecutionException
	{
		if (name == null)
		{
			String title = gadget.getTitle( );
			if ( title == null )
			{
				title = gadget.getName( );
			}
			name = generateName( title );
		}
		String uri = null;
		IIVFlashChart chart = null;
		if (bean.getIsFlashChart( ))
		{
			ExtendedItemHandle chartHandle = designHandle.getElementFactory( ).newExtendedItem( name, "FlashCharts" );
			chart = new IVFlashChart( designHandle, chartHandle, bean, bindingJSON, locale, parent);
			// getTheme builds a new IVTheme on each call; when no "default-flashchart" theme
			// exists the chart is left without a theme.
			ReportItemThemeHandle themeHandle = getTheme().getReportItemTheme( "FlashChart", "default-flashchart" );
			if ( themeHandle != null )
			{
				chart.setTheme( themeHandle );
			}
		}
		else
		{
			ExtendedItemHandle chartHandle = designHandle.getElementFactory( ).newExtendedItem( name, "Chart" );
			// The HTML5 branch applies no report item theme.
			chart = new IVHTML5Chart( designHandle, chartHandle, bean, bindingJSON, locale, parent );
		}
		
		return chart;
	}

	/**
	 * The default flash-gadget theme is applied first, and initializeDefaults then runs with
	 * defVal on the themed gadget.
	 */
	public IIVFlashGadget createFlashGadget( String name,String defVal,IIVGadget gadget ) throws IVExecutionException
	{
		if ( name == null )
		{
			String title = gadget.getTitle( );
			if ( title == null )
			{
				title = gadget.getName( );
			}
			name = generateName( title );
		}
		ExtendedItemHandle flashGadgetHandle = designHandle.getElementFactory( ).newExtendedItem( name, "FlashGadgets" );		
		IIVFlashGadget flashGadget = new IVFlashGadget( designHandle, flashGadgetHandle );
		ReportItemThemeHandle themeHandle = getTheme().getReportItemTheme( "FlashGadget", "default-flashgadget" );
		if ( themeHandle != null )
		{
			flashGadget.setTheme( themeHandle );
		}
		flashGadget.initializeDefaults( defVal );
		return flashGadget;
	}
	
	/**
	 * Uses the same "FlashGadgets" extension id and the same default theme as createFlashGadget;
	 * only the wrapper class, IVHTML5Gadget, differs.
	 */
	@Override
	public IIVFlashGadget createHTML5Gadget( String name, String defVal, IIVGadget gadget ) throws IVExecutionException
	{
		if ( name == null )
		{
			String title = gadget.getTitle( );
			if ( title == null )
			{
				title = gadget.getName( );
			}
			name = generateName( title );
		}
		ExtendedItemHandle HTML5GadgetHandle = designHandle.getElementFactory( ).newExtendedItem( name, "FlashGadgets" );		
		IIVFlashGadget html5Gadget = new IVHTML5Gadget( designHandle, HTML5GadgetHandle );
		ReportItemThemeHandle themeHandle = getTheme().getReportItemTheme( "FlashGadget", "default-flashgadget" );
		if ( themeHandle != null )
		{
			html5Gadget.setTheme( themeHandle );
		}
		html5Gadget.initializeDefaults( defVal );
		return html5Gadget;
	}
	
	/**
	 * Unlike the other factories there is no fallback to the gadget name: the title goes straight
	 * to generateName.
	 */
	public IIVFlashObject createFlashObject( String name,IIVGadget gadget ) 
	{
		if ( name == null )
		{
			String title = gadget.getTitle( );
            name = generateName( title );
		}
		ExtendedItemHandle objectHandle = designHandle.getElementFactory( ).newExtendedItem( name, "GeneralFlash" );
		return new IVFlashObject( designHandle, objectHandle );		
	}
	
	/**
	 * The prefix is the value of the ReportIdType.Gadget constant, so names take the form
	 * "<value>_<uuid>".
	 */
	public IIVGadget createGadget( )
	{
		String prefix = null;
		if ( ReportIdType.Gadget != null )
		{
			prefix = ReportIdType.Gadget.getValue( );
		}
		IGadgetItemHandle gadgetHandle = ElementFactoryEx.newGadget( designHandle.getElementFactory( ), generateName( prefix ) );
		return new IVGadget( designHandle, gadgetHandle );
	}
	
	/**
	 * The label becomes the button's display name; a SemanticException from that call is declared
	 * and propagates unwrapped.
	 */
	public IIVApplyButton createApplyButton(String label) throws IVExecutionException, SemanticException
	{
		IApplyButtonHandle applyButtonHandle = ElementFactoryEx.newApplyButton(designHandle.getElementFactory());
		IVApplyButton applyButton = new IVApplyButton( designHandle, applyButtonHandle);
		applyButton.setDisplayName( label );
		return applyButton;
	}

	/**
	 * A null type becomes "list". "dropdownGroup" and "listGroup" are matched ignoring case and
	 * yield group handles; any other string, such as "list" or "DROPDOWN", is passed unchanged to
	 * newDataSelector as the selector type.
	 */
	public IIVSelector createSelector( String type)
	{
		if (type == null)
		{
			type = "list";
		}
		if (type.equalsIgnoreCase( "dropdownGroup" ))
		{
			IDropdownDataSelectorGroupHandle handle = ElementFactoryEx.newDropdownDataSelectorGroup( designHandle.getElementFactory( ) );
			return IVSelector.getInstance( designHandle, handle);
		}
		else if (type.equalsIgnoreCase( "listGroup"))
		{
			IListDataSelectorGroupHandle handle = ElementFactoryEx.newListDataSelectorGroup( designHandle.getElementFactory( ) );
			return IVSelector.getInstance( designHandle, handle);
		}
		else
		{
			IDataSelectorHandle dataSelectorHandle = ElementFactoryEx.newDataSelector(designHandle.getElementFactory(), type);
			return IVSelector.getInstance( designHandle, dataSelectorHandle);
		}
	}

	/**
	 * Same naming and theming as createTable, with the handle also flagged as a summary table; a
	 * SemanticException from setting that flag is rethrown wrapped.
	 */
	public IIVTable createSummaryTable( String name, int columns, IIVGadget gadget) throws IVExecutionException
	{
		try
		{
			if ( name == null )
			{
				String title = gadget.getTitle( );
				if ( title == null )
				{
					title = gadget.getName( );
				}
				name = generateName( title );
			}
			TableHandle tableHandle = designHandle.getElementFactory( ).newTableItem( name, columns );	
			tableHandle.setIsSummaryTable( true );
			IIVTable table = IVTable.createInstance( designHandle, tableHandle );
			ReportItemThemeHandle themeHandle = getTheme().getReportItemTheme( "Table", "default-table" );
			if ( themeHandle != null )
			{
				table.setTheme( themeHandle );
			}
			return table;
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

	}
	
	/**
	 * The name falls back from the title to the gadget name, and a table with the requested column
	 * count is themed with "default-table" when that theme exists.
	 */
	public IIVTable createTable(String name, int columns, IIVGadget gadget) throws IVExecutionException
	{
		if ( name == null )
		{
			String title = gadget.getTitle( );
			if ( title == null )
			{
				title = gadget.getName( );
			}
			name = generateName( title );
		}

		TableHandle tableHandle = designHandle.getElementFactory( ).newTableItem( name, columns );
		IIVTable table = IVTable.createInstance( designHandle, tableHandle );
		ReportItemThemeHandle themeHandle = getTheme().getReportItemTheme( "Table", "default-table" );
		if ( themeHandle != null )
		{
			table.setTheme( themeHandle );
		}
		return table;
	}
	
	/**
	 * Appends an underscore and a random UUID, so "Sales" becomes "Sales_" followed by a
	 * 36-character UUID string and repeated prefixes still give distinct names. The assert only
	 * runs when assertions are enabled.
	 */
	private String generateName( String prefix )
	{
		assert prefix != null;
		return prefix + "_" + UUID.randomUUID( ).toString( );
	}

	/**
	 * Each top-level body element is walked by the inherited traverseChildren, which receives and
	 * returns the accumulating list, so descendants appear in body order.
	 */
	@Override
	public List<IIVElement> getChildren()
	{
		List<IIVElement> children = new ArrayList<IIVElement>();
		SlotHandle body = designHandle.getBody();
		for (int i = 0; i < body.getCount(); i++)
		{
			children = traverseChildren( (DesignElementHandle) body.getContents().get(i), children );
		}
		return children;		
	}
	
	/**
	 * Tries an exact BIRT lookup first, for example "Sales::Orders". Otherwise it accepts the
	 * first cube in getCubes order whose name after "::" equals the argument, so "Orders" also
	 * finds "Sales::Orders".
	 */
	public IIVCube getCube(String cubeName)
	{
		CubeHandle cubeHandle = designHandle.findCube( cubeName );
		IIVCube cube = null;
		if (cubeHandle != null)
		{
			cube = new IVCube( designHandle, cubeHandle );
		}
		else
		{
			for (IIVCube thisCube : getCubes())
			{
				// Fallback for cubes not found by their full name. It compares the part after
				// "::", so a cube name without "::" is skipped here.
				String[] cubeNameParts = thisCube.getName( ).split( "::");
				if (cubeNameParts.length > 1 && cubeNameParts[1].equals( cubeName ))
				{
					cube = thisCube;
					break;
				}
			}			
		}
		return cube;
	}
	
	/**
	 * Returns the first cube in getCubes order that matches. Data mart cubes are tested on their
	 * data source name and data object, linked cubes on the same two properties of their data mart
	 * linked model, and the remaining cubes on their plain name. A null data source name skips the
	 * first branch, so data mart cubes are then tested by the later branches.
	 */
	public IIVCube getCube( String dataSourceName, String cubeName )
	{
		CubeHandle cubeH = null;
		for (IIVCube cube : getCubes())
		{
			cubeH = cube.getCubeHandle( );
			if (cubeH instanceof DataMartCubeHandle && dataSourceName != null)
			{
				DataMartCubeHandle tmpHandle = (DataMartCubeHandle) cubeH;
				if (dataSourceName.equals( tmpHandle.getDataSourceName( ) ) && cubeName.equals( tmpHandle.getDataObject( ) ))
				{
					return cube;
				}
			}
			else if (cubeH instanceof LinkedDataModelCubeHandle)
			{
				LinkedDataModelHandle handle = ((LinkedDataModelCubeHandle) cubeH).getLinkedDataModel( );
				if (handle instanceof DataMartLinkedDataModelHandle)
				{
					// A null data source name never matches a linked cube.
					if (dataSourceName != null && dataSourceName.equals( ((DataMartLinkedDataModelHandle)handle).getDataSourceName( ) ) && cubeName.equals( ((DataMartLinkedDataModelHandle)handle).getDataObject( )))
					{
						return cube;
					}
				}
			}
			else if (cubeName.equals( cubeH.getName( ) ))
			{
				return cube;
			}
		}
		
		return null;
	}

	/**
	 * Builds fresh wrappers on every call: first one for each cube in the design, then one linked
	 * cube for each linked data model. A model whose cube handle cannot be created is skipped
	 * silently.
	 */
	public List<IIVCube> getCubes()
	{
		List<IIVCube> cubes = new ArrayList<IIVCube>();
		if (designHandle != null)
		{
			Iterator<CubeHandle> itr = designHandle.getAllCubes( ).iterator( );
			while (itr.hasNext( ))
			{
				cubes.add( new IVCube( designHandle, itr.next( ) ) );
			}
			List<LinkedDataModelHandle> handles = ReportDesignHandleEx.getAllLinkedDataModels( designHandle );
			if(handles!= null)
			{
				for(LinkedDataModelHandle handle:handles)
				{
					try
					{
						LinkedDataModelCubeHandle cubeH = (LinkedDataModelCubeHandle) ElementFactoryEx.newLinkedDataModelCubeHandle( designHandle.getElementFactory( ), handle );
						IIVCube cube = new IVLinkedCube( designHandle, cubeH );
						cubes.add( cube );
					}
					catch ( SemanticException e )
					{						
					}
				}
			}
		}
		return cubes;
	}
	
	/**
	 * Compares the text before the first "::", so "Sales::Orders" belongs to "Sales"; a name
	 * without "::" is compared whole.
	 */
	public List<IIVCube> getCubesByDataSourceName(String name)
	{
		List<IIVCube> cubes = new ArrayList<IIVCube>();
		for (IIVCube cube : getCubes())
		{
			if (cube.getName( ).split( "::" )[0].equals( name ))
			{
				cubes.add( cube );
			}
		}
		return cubes;
	}
	
	/**
	 * Returns null when the design holds no dashboard.
	 */
	public IIVDashboard getDashboard()
	{
		IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard(designHandle);
		if ( dashboardHandle != null )
		{
			return new IVDashboard( designHandle, dashboardHandle );
		}
		return null;
	}
	
	/**
	 * Returns null both when no data source has this name and when the one found is not a data
	 * mart source. The cast through Object lets the instanceof test compile regardless of how the
	 * two handle types are related.
	 */
	public IIVDataMart getDataMart( String dataSourceName )
	{
		DataSourceHandle dsH = designHandle.findDataSource( dataSourceName );
		IIVDataMart dataMart = null;
		if ((Object) dsH instanceof DataMartDataSourceHandle)
		{
			dataMart = new IVDataMart( designHandle, (DataMartDataSourceHandle) (Object) dsH );	
		}
		return dataMart;
	}
	
	/**
	 * Returns the first data mart whose file name matches ignoring case and whose version matches;
	 * a null version matches any version.
	 */
	public IIVDataMart getDataMart( String filename, String accessType, Integer version )
	{
		List<IIVDataMart> dataMarts = getDataMarts( );
		Iterator<IIVDataMart> itr = dataMarts.iterator( );
		while (itr.hasNext())
		{
			IIVDataMart thisDataMart = itr.next();
			if (thisDataMart != null && filename != null && filename.equalsIgnoreCase( thisDataMart.getFileName( )  ) )
			{
				// Because && binds tighter than ||, the access type matches when it is null, when
				// it is equal, or when neither side is "transient". For example "shared" against
				// an existing "private" matches, while "transient" against "private" does not.
				if ( accessType == null
						|| accessType.equals( thisDataMart.getAccessType( ) )
						|| !( "transient".equals( accessType ) )
						&& !( "transient".equals( thisDataMart.getAccessType( ) ) ) )
				{
					if ( version == null
							|| ( version.intValue( ) ) == thisDataMart.getVersion( ) )
					{
						return thisDataMart;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Stricter than the other lookup: the file name must match with case, and the access type must
	 * be non-null and equal, so a null access type never matches.
	 */
	public IIVDataMart getDataMartByFileName(String filename,String accessType)
	{
		for (IIVDataMart thisDataMart : getDataMarts( ))
		{
			if (thisDataMart.getFileName( ).equals( filename ))
			{
				if (accessType != null && accessType.equals( thisDataMart.getAccessType( ) ))
				{
					return thisDataMart;
				}				
			}
		}
		return null;
	}
	
	/**
	 * Keeps only data mart sources, in the order the design lists them, wrapping each in a new
	 * IVDataMart.
	 */
	public List<IIVDataMart> getDataMarts()
	{
		List<DataSourceHandle> dataSources = designHandle.getAllDataSources( );
		List<IIVDataMart> dataMarts = new ArrayList<IIVDataMart>(dataSources.size( ));
		for (DataSourceHandle ds : dataSources)
		{
			if ((Object) ds instanceof DataMartDataSourceHandle)
			{
				IIVDataMart datamart = new IVDataMart( designHandle, (DataMartDataSourceHandle) (Object) ds );
				dataMarts.add( datamart );
			}
		}
		return dataMarts;
	}
	
	/**
	 * Returns the first match in getDataSets order, or null when none matches.
	 */
	public IIVDataSet getDataSet( String name)
	{
		IIVDataSet dataSet = null;
		for (IIVDataSet thisDataSet : getDataSets())
		{
			// Compares the part after "::". Any data set name without "::" is skipped.
			String[] dataSetNameParts = thisDataSet.getName( ).split( "::");
			if (dataSetNameParts.length > 1 && dataSetNameParts[1].equals( name ))
			{
				dataSet =  thisDataSet;
				break;
			}
		}
		return dataSet;
	}
	
	/**
	 * Matches on the data source and data object properties rather than on the name, and returns
	 * the first data set in getDataSets order that fits.
	 */
	public IIVDataSet getDataSet( String dataSource, String dataSet )
	{
		for (IIVDataSet ds : getDataSets())
		{
			// Data sets without a data source or data object are skipped.
			if (ds.getDataSource( ) != null && ds.getDataSource( ).equals( dataSource ) && ds.getDataObject( ) != null && ds.getDataObject( ).equals( dataSet ))
			{
				return ds;
			}
		}
		return null;
	}

	/**
	 * Collects wrappers for the design's data sets, followed by one linked data set for each
	 * linked data model whose handle can be built.
	 */
	public List<IIVDataSet> getDataSets()
	{
		List<IIVDataSet> dataSets = new ArrayList<IIVDataSet>();
		if (designHandle != null)
		{
			Iterator<DataSetHandle> itr = designHandle.getAllDataSets( ).iterator( );
			while (itr.hasNext( ))
			{
				dataSets.add( new IVDataSet( designHandle, itr.next( ) ) );
			}
			List<LinkedDataModelHandle> linkedDataModelHandles = ReportDesignHandleEx.getAllLinkedDataModels( designHandle );
			if (linkedDataModelHandles != null)

			{
				for (LinkedDataModelHandle model : linkedDataModelHandles)
				{
					try
					{
						LinkedDataModelDataSetHandle datasetH = ElementFactoryEx.newLinkedDataModelDataSetHandle( designHandle.getElementFactory( ), model );
						IIVDataSet thisDataSet = new IVLinkedDataSet( designHandle, datasetH );
						// Linked data sets whose columns cannot be resolved are skipped.
						Iterator itrColmns = thisDataSet.columnIterator( );
						// A linked data set is skipped when its column iterator is null or empty,
						// or when its first column is null.
						if (itrColmns == null || itrColmns != null &&  !itrColmns.hasNext( ) )
						{
							continue;
						}
						else
						{
							Object o = itrColmns.next( );
							if (o == null)
							{
								continue;
							}
						}
						dataSets.add( thisDataSet );
					}
					
					catch ( SemanticException e )
					{						
					}
				}				
			}
		}
		// The list is read-only, so callers that need to change it must copy it first.
		return Collections.unmodifiableList(dataSets);
	}
	
	/**
	 * A data set belongs to the source when its handle name's part before "::" equals the name, or
	 * failing that when its data source property does; the else-if keeps a data set that satisfies
	 * both from being added twice.
	 */
	public List<IIVDataSet> getDataSetsByDataSourceName(String name)
	{
		List<IIVDataSet> dataSets = new ArrayList<IIVDataSet>(); 
		for (IIVDataSet dataset : getDataSets())
		{
			if (dataset.getDataSetHandle( ).getName( ).split( "::")[0].equals( name ))
			{
				dataSets.add( dataset );
			}
			else if (dataset.getDataSource( ) != null && dataset.getDataSource( ).equals( name ))
			{
				dataSets.add( dataset );
			}
		}
		return dataSets;
	}
	
	/**
	 * The bookmark string is passed to the design's findElement, and the handle it returns is
	 * wrapped by the inherited createElement.
	 */
	public IIVElement getElementByBookmark(String bookmark)
	{		
		return createElement(designHandle.findElement( bookmark ) );
	}

	@Override
	public IIVElement getElementById( long id )
	{
		// Resolves the numeric element id in this design and wraps the handle through
		// createElement.
		return createElement(designHandle.getElementByID( id ) );
	}	
	
	/**
	 * Builds new metadata for this design in the given context on each call.
	 */
	public IIVElementMetadata getElementMetadata(IIVContext context)
	{
		return new IVDesignMetadata(this, context);
	}

	public String getElementTypeString()
	{
		// Fixed type string identifying the design itself.
		return "DOCUMENT";
	}

	/**
	 * Reads only the first master page, cast to a simple master page, and returns an empty string
	 * when that entry is null.
	 */
	public String getMasterPageHeight()
	{
		String height = "";
		SimpleMasterPageHandle handle = (SimpleMasterPageHandle) designHandle.getMasterPages().get(0);
		if (handle != null)
		{
			height = handle.getHeight().getStringValue();
		}
		return height;
	}
	
	/**
	 * Same rule as getMasterPageHeight, applied to the width.
	 */
	public String getMasterPageWidth()
	{
		String width = "";
		SimpleMasterPageHandle handle = (SimpleMasterPageHandle) designHandle.getMasterPages().get(0);
		if (handle != null)
		{
			width = handle.getWidth().getStringValue();
		}
		return width;
	}
	
	/**
	 * Entries that are not ParameterHandle instances are skipped, and each kept one is wrapped in
	 * a new IVParameter.
	 */
	public List<IIVParameter> getParameters()
	{
		List<IIVParameter> parameters = new ArrayList<IIVParameter>();
		List<DesignElementHandle> elements = designHandle.getAllParameters();
		Iterator<DesignElementHandle> itr = elements.iterator();
		while (itr.hasNext())
		{
			DesignElementHandle element = itr.next();
			if (element instanceof ParameterHandle)
			{
				parameters.add(new IVParameter( designHandle, (ParameterHandle) element ));
			}
		}
		return parameters;
	}
	
	/**
	 * Gets the proxy cube, creating it if it does not exist.
	 * 
	 * @param dataSourceName
	 * @param cubeName
	 * @return a cube.
	 * @throws IVExecutionException
	 */
	public IIVCube getProxyCube( String dataSourceName, String cubeName ) throws IVExecutionException
	{
		// The lookup uses the source-and-object match of getCube(String, String); createCube then
		// tries a linked cube before creating a data mart cube.
		IIVCube cube = getCube( dataSourceName, cubeName );
		if ( cube == null )
		{
			// create this proxy cube
			cube = createCube( dataSourceName, cubeName );
		}

		return cube;
	}


	/**
	 * Gets the proxy data set, creating it if it does not exist.
	 * 
	 * @param dataSourceName
	 * @param cubeName
	 * @return a data set.
	 * @throws IVExecutionException
	 */

	public IIVDataSet getProxyDataSet( String dataSourceName, String cubeName ) throws IVExecutionException
	{
		// The lookup matches data source and data object, and createDataSet receives the same two
		// arguments, the first becoming the data source.
		IIVDataSet dataSet = getDataSet( dataSourceName, cubeName );
		if ( dataSet == null )
		{
			// create this proxy dataset
			dataSet = createDataSet( dataSourceName, cubeName );
		}

		return dataSet;
	}

	/**
	 * Returns a new style wrapper over the design handle on each call.
	 */
	public IIVStyle getStyle()
	{
		return new IVStyle(designHandle);
	}
	
	/**
	 * Returns a new theme wrapper on each call; the item factories use it to find their default
	 * themes.
	 */
	public IIVTheme getTheme() throws IVExecutionException
	{
		return new IVTheme(designHandle);
	}
	
	/**
	 * Searches the whole design tree, starting at the design itself.
	 */
	public boolean includeSVGChart()
	{
		return lookupSVGChart( this );
	}
	
	public boolean isAutoLayout()
	{
		// True only when the layout preference is exactly "auto layout".
		return "auto layout".equals( designHandle.getLayoutPreference() );
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean lookupSVGChart(IIVElement item)
	{
		Collection<?> subitems = item.getChildren();
		if (subitems == null || subitems.isEmpty())
		{
			// a cross tab does not return its contents from getChildren(),
			// so collect its cells and multi views here.
			if ( item instanceof IIVCrosstab )
			{
				IIVCrosstab crosstab = (IIVCrosstab)item;
				subitems = new ArrayList<IIVElement>( );
				((List)subitems).addAll(crosstab.getAllCells( ));
				((List)subitems).addAll(crosstab.getMultiViews( ));
			}
		}
		if ( subitems != null )
		{
			for ( Object subitem : subitems )
			{
				if (subitem instanceof IIVElement)
				{
					subitem = ((IVElement)subitem).getCurrentView( );
				}
				if ( subitem instanceof IIVFlashChart )
				{
					continue;
				}
				else if ( subitem instanceof IIVBaseChart )
				{
					IIVBaseChart chartItem = (IIVBaseChart) subitem;
					ExtendedItemHandle handle = chartItem.getChartHandle( );
					if (handle != null)
					{
						Object property = handle.getProperty( "outputFormat" );						
						if (property == null || "".equals( property ) || "svg".equalsIgnoreCase(property.toString( )))
						{
							return true;
						}
					}
				}
				else if ( subitem instanceof IIVElement )
				{
					if(lookupSVGChart((IIVElement)subitem))
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Finds the cube by its full BIRT name and does nothing when no cube has that name.
	 */
	public void removeCube(String name)throws IVExecutionException
	{
		CubeHandle cube = designHandle.findCube(name);
		if (cube != null)
		{
			try
			{
				cube.drop( );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException(e);
			}
		}		
	}
	
	/**
	 * A null gadget is ignored.
	 */
	public void removeGadget( IIVGadget gadget )throws IVExecutionException
	{
		if (gadget != null)
		{
			gadget.drop( );
		}
	}
	
	
	public void removeSelector(IIVSelector selector)throws IVExecutionException
	{
		// The gadget is read before the selector is dropped, and once the selector is gone its
		// content is cleared.
		IIVGadget gadget = selector.getGadget();
		selector.drop();
		if (gadget != null)
		{
			gadget.setGadgetContent(null);
		}
	}
	
	/**
	 * A null source name is a no-op. Data sets are pruned before cubes, and only those whose
	 * clients iterator is empty are dropped. Each list is a new snapshot, so dropping an entry
	 * does not shift the indexes of the loop.
	 */
	public void removeUnusedData( String removeDataSource )throws IVExecutionException
	{
		if (removeDataSource != null)
		{
			List<IIVDataSet> datasets = getDataSetsByDataSourceName( removeDataSource );
			for (int i = 0; i < datasets.size( ); i++)
			{
				if (!(datasets.get( i ).clientsIterator( ).hasNext( )))
				{
					datasets.get( i ).drop( );
				}
			}
			List<IIVCube> cubes = getCubesByDataSourceName( removeDataSource );
			for (int i = 0; i < cubes.size( ); i++)
			{
				if (!( cubes.get( i ).clientsIterator( ).hasNext( )))
				{
					cubes.get( i ).drop( );
				}
			}
		}
	}
	
	public void removeApplyButton( IIVApplyButton element )throws IVExecutionException
	{
	}
	
	/**
	 * Returns null when the library or name is null or no library child matches. Otherwise the
	 * first child with exactly this name whose handle is a report item is copied into this design
	 * by DashboardCopyUtil, and the string it returns is passed back.
	 */
	public String importLibraryItem( IVLibrary library, String name ) throws IVExecutionException
	{
		if(library==null || name==null)
			return null;
		List<IIVElement> children = library.getChildren();
		IIVElement item = null;
		for(IIVElement child : children)
		{
			if(child!=null && name.equals( child.getName()) && child.getElementHandle() instanceof ReportItemHandle)
			{
				item = child;
				try
				{
					return DashboardCopyUtil.copyItem( (ReportItemHandle)item.getElementHandle( ), designHandle );
				}
				catch ( SemanticException e )
				{
					throw new IVExecutionException(e);
				}
			}
		}
		return null;
	}
}
