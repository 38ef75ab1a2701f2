/*
 * Wraps one data mart parameter together with the mart that owns it. Default values come from the
 * inherited lookup for marts with a data source; for external marts the report service is asked
 * for the default against the design from openExternalDatamart, date values are localized, and the
 * inherited lookup is used when that gives nothing or fails. getSelectors finds dashboard data
 * selectors bound to this parameter of this mart version and returns them sorted by title.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.utility.IVDataTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVDataMartParameter extends IVParameter implements IIVDataMartParameter
{
	/**
	 * Owning mart; the constructor dereferences it, so it must not be null.
	 */
	IIVDataMart dataMart;
	
	public IVDataMartParameter( IIVDataMart dataMart, ParameterHandle paramHandle )
	{
		super( dataMart.getDesignHandle(), paramHandle );
		this.dataMart = dataMart;
	}

	public IIVDataMart getDataMart()
	{
		return this.dataMart;
	}

	public String getDataSourceName()
	{
		return this.dataMart.getDataSourceName( );
	}

	/**
	 * At most one value comes from the report service. ReportServiceException and
	 * IVExecutionException are swallowed, leaving the list empty so the inherited default is
	 * returned instead.
	 */
	public ArrayList<String> getDefaultValue( IIVContext context )
	{
		assert this.dataMart != null;
		
		if ( !this.dataMart.isExternal( ) )
		{
			return super.getDefaultValue( context );
		}
		
		ArrayList<String> list = new ArrayList<String>( );
		try
		{
			IViewerReportDesignHandle reportDesign = this.dataMart.openExternalDatamart(context);
			
			InputOptions theInputOption = context.getReportServiceInputOptions( );
			theInputOption.setOption( "connectionHandle", null );
			
			Object value = context.getReportService( ).getParameterDefaultValue( reportDesign, getName( ), theInputOption );
			
			if (value != null)
			{
				String strValue = value.toString( );
				String dataType = this.getDataType( );
				
				if ( IVDataTypeUtil.isDateType( dataType ) )
				{
					strValue = IVDataTypeUtil.getLocalizedDate( strValue, context.getLocale( ), dataType );
				}
				
				list.add(strValue);
			}
		}
		catch (ReportServiceException e)
		{
			// ignore
		}
		catch (IVExecutionException e)
		{
			// ignore
		}

		if (list.size( ) < 1)
		{
			list = super.getDefaultValue(context);
		}
		
		return list;
	}

	/**
	 * A selector matches only when its mart version, mart id and parameter id all equal this
	 * parameter's; the set drops selectors that are equal, and no dashboard gives an empty array.
	 */
	public IIVSelector[] getSelectors()
	{
		Collection<IIVSelector> selectorCollection = new HashSet<IIVSelector>( );
		IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard( designHandle );
		Collection<?> gadgetItems = (dashboard == null) ? null : dashboard.getAllGadgets();
		
		if (gadgetItems != null) {
			for ( Object gadget : gadgetItems ) {
				IGadgetContentHandle gadgetContent = ( (IGadgetItemHandle) gadget ).getContent( );
				
				if (gadgetContent instanceof IDataSelectorHandle) {
					IIVSelector selector = IVSelector.getInstance(designHandle, (IDataSelectorHandle) gadgetContent);
					
					if ( selector != null ) {
						IIVDataMart dataMart = selector.getDataMart();
						IIVDataMartParameter parameter = selector.getDataMartParameter();
						
						if (dataMart != null && parameter != null) {
							int dmVersion = dataMart.getVersion();
							long dmId = dataMart.getId();
							long parmId = parameter.getId();
							
							if (dmVersion == this.dataMart.getVersion() && dmId == this.dataMart.getId() && parmId == this.getId()) {
								selectorCollection.add( selector );
							}
						}
					}
				}
			}
		}
		
		
		return sortSelectors( selectorCollection );
	}
	
	/**
	 * Titled selectors sort first, ascending by case-sensitive String.compareTo, then untitled
	 * ones; for example titles "b", none and "A" end up as "A", "b", then the untitled one.
	 */
	private IIVSelector[] sortSelectors( Collection<IIVSelector> selectorObjs )
	{
		IIVSelector[] selectors = selectorObjs.toArray( new IIVSelector[0] );

		Arrays.sort( selectors, new Comparator<IIVSelector>( ) {

			public int compare( IIVSelector obj1, IIVSelector obj2 ) {
				if (obj1 == null || obj2 == null) {
					if (obj1 == null) {
						return -1;
					} else {
						if (obj2 == null) {
							return 1;
						} else {
							return 0;
						}
					}
					
				}
				
				String title1 = obj1.getTitle( );
				String title2 = obj2.getTitle( );
				
				if (title1 != null) {
					// Untitled selectors sort after titled ones
					if (title2 == null) {
						return -1;
					}
					return title1.compareTo(title2);
				} else {
					if (title2 != null) {
						return 1;
					} else {
						return 0;	// Both null
					}
				}
			}
		} );

		return selectors;
	}

}
