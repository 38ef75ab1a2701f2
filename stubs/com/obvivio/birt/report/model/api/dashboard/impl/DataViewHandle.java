// Stand-in for the report engine's dashboard design model: the handle of a gadget content that shows a report item of the design (by name) or an element of another file, with settings of report parameters.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IParamSettingHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class DataViewHandle extends GadgetContentHandle implements IDataViewHandle
{

	public static final String INTERNAL_REPORTLET_REF_PROP = "internalReportLetRef";
	public static final String PARAM_SETTINGS_PROP = "paramSettings";

	DataViewHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public void setGadgetType( String type ) throws SemanticException
	{
		setStringProperty( GADGET_TYPE_PROP, type );
	}

	/**
	 * @return the report item of the design that the data view shows, or null
	 */
	public ReportItemHandle getReportLetHandle( )
	{
		DesignElementHandle reportlet = getElementProperty( INTERNAL_REPORTLET_REF_PROP );
		return reportlet instanceof ReportItemHandle ? (ReportItemHandle) reportlet : null;
	}

	/**
	 * @return the name of the report item that the data view shows, or null
	 */
	String getReportletName( )
	{
		return getStringProperty( INTERNAL_REPORTLET_REF_PROP );
	}

	public void setLocalReportlet( ReportItemHandle reportlet ) throws SemanticException
	{
		setProperty( INTERNAL_REPORTLET_REF_PROP, reportlet );
	}

	public List<IParamSettingHandle> getParameterSettings( )
	{
		return contents( PARAM_SETTINGS_PROP, IParamSettingHandle.class );
	}

	public void addParamSetting( IParamSettingHandle setting ) throws SemanticException
	{
		addContent( PARAM_SETTINGS_PROP, setting, -1 );
	}

	public void clearParamSettings( ) throws SemanticException
	{
		clearContents( PARAM_SETTINGS_PROP );
	}

	/**
	 * Drops the gadget that holds this data view, and the report item of the
	 * design that it shows.
	 */
	public void dropGadgetItemWithInternalRef( ) throws SemanticException
	{
		ReportItemHandle reportlet = getReportLetHandle( );
		dropGadgetItem( );
		if ( reportlet != null && reportlet.getContainer( ) != null )
		{
			reportlet.drop( );
		}
	}
}
