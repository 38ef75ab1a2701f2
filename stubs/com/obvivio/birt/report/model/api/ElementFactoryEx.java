// Stand-in for the report engine's element factory members that BIRT's ElementFactory lacks, taking the factory first: the dashboard elements, and the data-mart and linked-data-model elements. The served engine has no data-mart elements: their handles wrap BIRT's nearest element (a tabular cube, an ODA data set or data source), which has none of their properties, so setting one is refused; a linked data model's cube or data set is refused at once.
package com.obvivio.birt.report.model.api;

import com.obvivio.birt.report.model.api.dashboard.IApplyButtonHandle;
import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.ICurrentSelectionsHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IDropdownDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IParamSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ISystemTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.birt.report.model.api.dashboard.impl.ApplyButtonHandle;
import com.obvivio.birt.report.model.api.dashboard.impl.DashboardElements;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.PropertyNameException;
import org.eclipse.birt.report.model.api.olap.TabularCubeHandle;

public class ElementFactoryEx
{

	// dashboard elements

	public static ITabHandle newTab( ElementFactory factory, String name )
	{
		return (ITabHandle) DashboardElements.newElement( factory, name, DashboardElements.TAB );
	}

	public static ISystemTabHandle newSystemTab( ElementFactory factory, String name )
	{
		return (ISystemTabHandle) DashboardElements.newElement( factory, name, DashboardElements.SYSTEM_TAB );
	}

	public static ISectionHandle newSection( ElementFactory factory )
	{
		return (ISectionHandle) DashboardElements.newElement( factory, null, DashboardElements.SECTION );
	}

	public static IGadgetItemHandle newGadget( ElementFactory factory, String name )
	{
		return (IGadgetItemHandle) DashboardElements.newElement( factory, name, DashboardElements.GADGET );
	}

	public static IGadgetCaptionHandle newGadgetCaption( ElementFactory factory )
	{
		return (IGadgetCaptionHandle) DashboardElements.newElement( factory, null, DashboardElements.GADGET_CAPTION );
	}

	public static IDataViewHandle newDataView( ElementFactory factory )
	{
		return (IDataViewHandle) DashboardElements.newElement( factory, null, DashboardElements.DATA_VIEW );
	}

	public static IExternalElementRefHandle newExternalElementRef( ElementFactory factory )
	{
		return (IExternalElementRefHandle) DashboardElements.newElement( factory, null,
				DashboardElements.EXTERNAL_ELEMENT_REF );
	}

	public static IParamSettingHandle newParamSetting( ElementFactory factory )
	{
		return (IParamSettingHandle) DashboardElements.newElement( factory, null, DashboardElements.PARAM_SETTING );
	}

	public static ICurrentSelectionsHandle newCurrentSelections( ElementFactory factory )
	{
		return (ICurrentSelectionsHandle) DashboardElements.newElement( factory, null,
				DashboardElements.CURRENT_SELECTIONS );
	}

	public static IColumnSettingHandle newColumnSetting( ElementFactory factory )
	{
		return (IColumnSettingHandle) DashboardElements.newElement( factory, null, DashboardElements.COLUMN_SETTING );
	}

	public static IDataSelectorHandle newDataSelector( ElementFactory factory, String name )
	{
		// the callers pass the selector type: list, dropdown, slider, calendar, checkBox, radioButton, textBox
		return DashboardElements.newDataSelector( factory, name );
	}

	public static IDropdownDataSelectorGroupHandle newDropdownDataSelectorGroup( ElementFactory factory )
	{
		return (IDropdownDataSelectorGroupHandle) DashboardElements.newDataSelector( factory, "dropdownGroup" );
	}

	public static IListDataSelectorGroupHandle newListDataSelectorGroup( ElementFactory factory )
	{
		return (IListDataSelectorGroupHandle) DashboardElements.newDataSelector( factory, "listGroup" );
	}

	public static IApplyButtonHandle newApplyButton( ElementFactory factory )
	{
		// named, as the events name the button they wait for
		IApplyButtonHandle button = (IApplyButtonHandle) DashboardElements.newElement( factory,
				ApplyButtonHandle.DEFAULT_NAME, DashboardElements.APPLY_BUTTON );
		button.getModule( ).makeUniqueName( button.getElement( ) );
		return button;
	}

	// data marts and linked data models

	public static DataMartCubeHandle newDataMartCube( ElementFactory factory, String name )
	{
		TabularCubeHandle cube = factory.newTabularCube( name );
		return new DataMartCubeHandle( cube.getModule( ), cube.getElement( ) );
	}

	public static DataMartDataSetHandle newDataMartDataSet( ElementFactory factory, String name )
	{
		OdaDataSetHandle dataSet = factory.newOdaDataSet( name );
		return new DataMartDataSetHandle( dataSet.getModule( ), dataSet.getElement( ) );
	}

	public static DataMartDataSourceHandle newDataMartDataSource( ElementFactory factory, String name )
	{
		OdaDataSourceHandle dataSource = factory.newOdaDataSource( name );
		return new DataMartDataSourceHandle( dataSource.getModule( ), dataSource.getElement( ) );
	}

	public static DataMartLinkedDataModelHandle newDataMartLinkedDataModel( ElementFactory factory,
			String name )
	{
		TabularCubeHandle model = factory.newTabularCube( name );
		return new DataMartLinkedDataModelHandle( model.getModule( ), model.getElement( ) );
	}

	public static LinkedDataModelCubeHandle newLinkedDataModelCubeHandle( ElementFactory factory,
			LinkedDataModelHandle model ) throws SemanticException
	{
		throw new PropertyNameException( model.getElement( ), LinkedDataModelCubeHandle.LINKED_DATA_MODEL_PROP );
	}

	public static LinkedDataModelDataSetHandle newLinkedDataModelDataSetHandle( ElementFactory factory,
			LinkedDataModelHandle model ) throws SemanticException
	{
		throw new PropertyNameException( model.getElement( ), LinkedDataModelDataSetHandle.LINKED_DATA_MODEL_PROP );
	}
}
