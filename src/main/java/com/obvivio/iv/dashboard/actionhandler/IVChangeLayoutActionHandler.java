/*
 * Changes the number of columns (sections) in a dashboard tab, then resizes the gadgets in each
 * remaining column. doExecute looks up the tab, caps the requested count at three and calls
 * changeLayout. changeLayout either adds empty sections or moves gadgets out of trailing sections
 * before removing them, then gives every section an equal width. resizeAllContent reads the column
 * widths from the request and passes each column's value to resizeGadgetContent for that column's
 * gadgets. The response carries the new section IDs and the tab ID as JSON.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVChangeLayoutActionHandler extends AbstractResizeActionHandler
{
	/** Sometimes need to access the dashboard tab handle again. */
	private ITabHandle tabHandle;
	
	public IVChangeLayoutActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		tabHandle = null;
	}
	
	/**
	 * When layout is manually changed, reset user defined column widths.
	 * 
	 * @param tab
	 * @throws SemanticException
	 */
	private void adjustSectionWidthEvenly( ITabHandle tab )
			throws SemanticException
	{
		List<ISectionHandle> allSections = tab.getSections( );
		Iterator<ISectionHandle> iter = allSections.iterator( );
		if ( iter != null && allSections.size( ) > 0 )
		{
			// Each section gets the same share, for example 1.0 / 3 each for three sections,
			// formatted as a percentage string for the context locale. An empty section list sets
			// nothing.
			double s = 1.0 / allSections.size( );
			while ( iter.hasNext( ) )
			{
				ISectionHandle sect = iter.next( );
				sect.setProperty( "width",
						DashboardUtil.toPercentStr( context.getLocale( ), s ) );
			}
		}
	}
	
	private void changeLayout( String tabId, int number,
			List<Long> newSectionIdList ) throws SemanticException,
			IVExecutionException
	{
		ITabHandle currentTab = DashboardUtil
				.findITabHandleTab( ReportDesignHandleEx
						.getDashboard( context.getReportDesignHandle( ) ).getTabs( ), tabId );
		// Comparing the current section count with the requested one decides whether sections are
		// added or removed; when the counts are equal, only the widths are reset.
		int currentNumber = currentTab.getSections( ).size( );
		if ( currentNumber < number )
		{
			// need to add.
			int newNumber = number - currentNumber;
			for ( int i = 0; i < newNumber; i++ )
			{
				ISectionHandle newSection = ElementFactoryEx
						.newSection( context
						.getReportDesignHandle( ).getElementFactory( ) );
				currentTab.addSection( newSection );
				// IDs of created sections go into the caller's list, which doExecute returns as
				// newSectionIds.
				newSectionIdList.add( newSection.getID( ) );
			}
			// A tab with no sections held its gadgets as free-form items. They are cleared of x, y
			// and width, then dealt into the new sections round-robin.
			if ( currentNumber == 0 )
			{
				// need reset if current tab has no section. It is a simple tab.
				List<ISectionHandle> allSections = currentTab.getSections( );
				List<IGadgetItemHandle> freeformItems = currentTab
						.getFreeFormGadgets( );
				int gadgetIndex = 0;
				for ( int i = 0; i < freeformItems.size( ); i++ )
				{
					IGadgetItemHandle item = freeformItems.get( i );
					item.setProperty( "x", null );
					item.setProperty( "y", null );
					item.setProperty( "width", null );
					// Only visible gadgets advance the counter, so a hidden gadget shares the slot
					// of the next visible one. With number = 2 and visible gadgets A, B, C: A goes
					// to section 0 position 0, B to section 1 position 0, and C to section 0
					// position 1.
					int index = gadgetIndex / number;
					int section = gadgetIndex % number;
					item.moveTo( (DesignElementHandle) allSections.get( section ),
							"gadgets", index );
					if ( item.isVisible( ) )
					{
						gadgetIndex++;
					}
				}
			}
		}
		else if ( currentNumber > number )
		{
			// need to delete.
			int deleteSection = currentNumber - number;
			ArrayList<ISectionHandle> toDelete = new ArrayList<ISectionHandle>( );
			List<IGadgetItemHandle> allGadgets = null;
			List<ISectionHandle> allSections = currentTab.getSections( );
			// offset from the end of the section list
			int index = 1;
			while ( deleteSection > 0 )
			{
				ISectionHandle current = allSections.get( allSections.size( )
						- index );
				if ( allGadgets == null )
				{
					allGadgets = current.getAllGadgets( );
				}
				else
				{
					allGadgets.addAll( current.getAllGadgets( ) );
				}
				toDelete.add( current );
				deleteSection--;
				index++;
			}
			int gadgetIndex = 0;
			if ( allGadgets != null )
			{
				Iterator<IGadgetItemHandle> toMove = allGadgets.iterator( );
				if ( toMove != null )
				{
					while ( toMove.hasNext( ) )
					{
						// Gadgets are dealt round-robin into the first number sections, which are
						// the ones kept. For example, going from 3 columns to 2 sends the gadgets
						// of section 2 alternately to sections 0 and 1. They are moved out before
						// the trailing sections are removed below.
						toMove.next( )
								.moveTo(
										(DesignElementHandle) allSections
												.get( gadgetIndex % number ),
										"gadgets" );
						gadgetIndex++;
					}
				}
			}
			if ( toDelete.size( ) > 0 )
			{
				Iterator<ISectionHandle> iter = toDelete.iterator( );
				while ( iter.hasNext( ) )
				{
					currentTab.removeSection( iter.next( ) );
				}
			}
		}
		// Runs whether sections were added, removed or left unchanged.
		adjustSectionWidthEvenly( currentTab );
	}
	
	
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		ArrayList<Long> newlyCreatedArray = new ArrayList<Long>( );
		ParameterValues pvs = this.operation.getData( )
				.getParameterValues( );
		String tabId = DashboardUtil.findParameterValue( pvs,
				"Id" );
		// retVal is never reassigned, so doExecute returns null.
		IActionHandler retVal = null;
		try
		{
			// The tab is kept in a field because resizeAllContent, called after changeLayout,
			// reads its sections again. It stays null when no tab matches the Id, and then both
			// steps are skipped.
			tabHandle = DashboardUtil.findITabHandleTab( ReportDesignHandleEx.getDashboard( context
					.getReportDesignHandle( ) ).getTabs( ), tabId );
			if ( tabHandle != null )
			{
				String numberOfColumnStr = DashboardUtil
						.findParameterValue( pvs,
								"NumberOfColumns" );
				if ( numberOfColumnStr != null
						&& numberOfColumnStr.length( ) > 0 )
				{
					int numberOfColumn = Integer.parseInt( numberOfColumnStr );
					// Requests above three columns are capped at three. The value is not checked
					// in any other way, and a non-numeric value throws from parseInt.
					if ( numberOfColumn > 3 )
					{
						numberOfColumn = 3;
					}
					changeLayout( tabId, numberOfColumn, newlyCreatedArray );
					resizeAllContent( );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
		// The JSON is built even when the tab or the column count was missing; in that case
		// newSectionIds is an empty list.
		JSONObject obj = new JSONObject( );
		try
		{
			obj.put( "newSectionIds", newlyCreatedArray );
			obj.put( "tabId", tabId );
		}
		catch ( JSONException e )
		{
			throw new IVExecutionException( e );
		}
		Data data = new Data( );
		data.setJson( obj.toString( ) );
		appendUpdate( response, createUpdateData( null, null, data ) );
		this.response.setLocale( this.context.getLocale( ).toString( ) );
		return retVal;
	}
	
	
	protected String getActionName( )
	{
		return "ChangeLayout";
	}
	
	
	protected void resizeAllContent( ) throws IVExecutionException
	{
		String widthStr = DashboardUtil
				.findParameterValue( this.operation.getData( )
						.getParameterValues( ),
						"ArrayOfColumnWidth" );
		// ArrayOfColumnWidth is a comma-separated list with one entry per section after the
		// change. Entry i is passed as the width for every gadget in section i, and the height is
		// left unchanged.
		String[] percentage = widthStr.split( "," );
		if ( tabHandle != null )
		{
			List<ISectionHandle> sections = tabHandle.getSections( );
			assert ( sections.size( ) == percentage.length );
			for ( int i = 0; i < sections.size( ); i++ )
			{
				List<IIVGadget> infos = ivDashboard.getGadgets( sections
						.get( i ) );
				for ( IIVGadget info : infos )
				{
					this.resizeGadgetContent( info, percentage[i], null );
				}
			}
		}
	}
	
}
