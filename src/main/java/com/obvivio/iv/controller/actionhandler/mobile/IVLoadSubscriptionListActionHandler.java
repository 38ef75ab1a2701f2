/*
 * Builds one page of the session user's subscription list as JSON metadata. prepareExecution must
 * run first: it reads the paging operands "start" and "currentCount", collects requested metadata
 * keys, and loads the subscriptions through a SubscriptionManager on the portal session. doExecute
 * then slices that list from start, adds each entry's repository description and last-modified
 * time, and appends the JSON as a metadata update to the response. Rendering and rerun are
 * switched off, and remote execution is refused.
 */
package com.obvivio.iv.controller.actionhandler.mobile;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.SubscriptionParameterValue;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Request for load subscriptions action handler.
 * 
 * 
 */
public class IVLoadSubscriptionListActionHandler extends IVGetMetadataActionHandler
{

	@Override
	public boolean allowRemoteExecution( )
	{
		// this action is executed locally, never sent to the cluster
		return false;
	}

	protected String getActionName( )
	{
		return "GetMetadata"; //$NON-NLS-1$
	}

	/**
	 * Keys from the request's comma-separated metadata string, kept unique in arrival order and
	 * filled in prepareExecution.
	 */
	protected Set<String> requestedMetadata;

	/**
	 * Default page size, used when the request sends no currentCount.
	 */
	private static final int interval = 20;

	/**
	 * Zero-based index of the first subscription to return, set from the "start" operand.
	 */
	private int start = 0;

	/**
	 * Page size sent by the client; -1 means none was sent, so interval applies.
	 */
	private int currentCount = -1;

	/**
	 * Subscriptions loaded in prepareExecution; stays null when loading fails, which leaves the
	 * JSON list empty.
	 */
	private ArrayList subList;

	public IVLoadSubscriptionListActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRender = false;
		needRerun = false;
		requestedMetadata = new LinkedHashSet<String>( );
	}

	/**
	 * Executes Load Subscriptions ActionHandler.
	 * 
	 * @return Always returns null.
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		Data metadataData = new Data( );

		JSONObject subscriptionList = new JSONObject( );
		// Set SubscriptionList
		RepositoryProxy repo = new RepositoryProxy(
				context.getiPortalSession( ) );
		// Skips paging when the list is missing or empty or start lies past its end; the response
		// then carries an empty SubscriptionList object.
		if ( subList != null && subList.size( ) > 0 && subList.size( ) > start )
		{
			int finalCount = interval;
			if ( currentCount > -1 )
				finalCount = currentCount;
			// isCompleted tells the client whether more pages remain: with 45 subscriptions, start
			// 20 and page size 20, 25 remain so it is false; at start 40 only 5 remain so it is
			// true.
			if ( subList.size( ) - start > finalCount )
			{
				subscriptionList.put( "isCompleted", "false" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				subscriptionList.put( "isCompleted", "true" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			subscriptionList.put( "length", subList.size( ) ); //$NON-NLS-1$

			JSONObject subs = new JSONObject( );
			// sequenceNumber is one-based across the whole list, so the first entry of a page
			// starting at 20 gets 21.
			int count = start + 1;
			// Stops at start plus the page size or at the list end, whichever comes first: 45
			// items, start 40 and size 20 give indexes 40 to 44.
			for ( int i = start; i < ( ( subList.size( ) > start + finalCount ) ? start
					+ finalCount
							: subList.size( ) ); i++ )
			{
				Subscription subscription = (Subscription) ( subList.get( i ) );

				JSONObject jsonSubscriptionInfo = new JSONObject( );
				jsonSubscriptionInfo.put( "displayName", //$NON-NLS-1$
						subscription.getDispName( ) );
				jsonSubscriptionInfo.put( "fullPath", //$NON-NLS-1$
						subscription.getQualifiedTarget( ) );
				jsonSubscriptionInfo.put( "bookmark", //$NON-NLS-1$
						subscription.getBookmark( ) );
				jsonSubscriptionInfo.put( "sequenceNumber", //$NON-NLS-1$
						count++ );
				// A repository failure on one subscription is written into its description as an
				// "Error:" message instead of failing the whole page.
				try
				{
					IInputRepositoryFile file = repo.getInputRepositoryFile( subscription.getQualifiedTarget( ) );
					if ( file != null )
					{
						jsonSubscriptionInfo.put( "description",//$NON-NLS-1$
								file.getDescription( ) == null ? ""//$NON-NLS-1$
										: file.getDescription( ) );
						// The short date-time format uses the session locale's calendar and
						// symbols, and the file time is shifted to the user's time zone before
						// formatting.
						SimpleDateFormat formatter = (SimpleDateFormat) context.getAcLocale( ).getDateTimeInstance( DateFormat.SHORT,
								DateFormat.SHORT );
						formatter.setCalendar( new GregorianCalendar( context.getAcLocale( ).getJavaLocale( ) ) );
						formatter.setDateFormatSymbols( context.getAcLocale( ).getDateFormatSymbols( ) );
						AcTimeZone actzone = IVParameterAccessor.getUserInfoBean( context.getRequest( ) ).getTimezone( );
						jsonSubscriptionInfo.put( "lastUpdatedTime",//$NON-NLS-1$
								formatter.format( StaticFuncs.adjustTimezone( file.getLastModificationTime( ),
										actzone,
										context.getAcLocale( ) ).getTime( ) ) );
					}
				}
				catch ( RepositoryFileException e1 )
				{
					String des = e1.getMessage( );
					jsonSubscriptionInfo.put( "description",//$NON-NLS-1$
							"Error:" + des ); //$NON-NLS-1$
				}
				// Parameters become a name-to-value JSON object, and a repeated name keeps its
				// last value.
				if ( subscription.getParameters( ) != null
						&& subscription.getParameters( ).length > 0 )
				{
					SubscriptionParameterValue[] params = subscription.getParameters( );
					JSONObject paramsMap = new JSONObject( );
					for ( int i1 = 0; i1 < params.length; i1++ )
					{
						paramsMap.put( params[i1].getName( ),
								params[i1].getValue( ) );
					}
					jsonSubscriptionInfo.put( "parameters", paramsMap ); //$NON-NLS-1$
				}
				subs.put( subscription.getSubID( ), jsonSubscriptionInfo );
			}
			subscriptionList.put( "subs", subs ); //$NON-NLS-1$
		}
		JSONObject wrapper = new JSONObject( );
		wrapper.put( "SubscriptionList", subscriptionList ); //$NON-NLS-1$
		JSONObject ji = new JSONObject( );
		ji.put( "/actuate_mobilelanding_impl_subList", wrapper ); //$NON-NLS-1$
		metadataData.setMetadata( ji.toString( ) );
		appendUpdate( response, createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control", //$NON-NLS-1$
				"Metadata.id" ), //$NON-NLS-1$
				UpdateDataAction.None,
				metadataData ) );
		return null;
	}

	public void prepareExecution( ) throws IVExecutionException
	{
		Data data = operation.getData( );
		Oprand[] operand = operation.getOprand( );

		// Operand names are matched case-insensitively, and an operand given twice keeps its last
		// value; a non-numeric value makes parseInt throw NumberFormatException.
		for ( int j = 0; j < operand.length; j++ )
		{
			if ( "start".equalsIgnoreCase( operand[j].getName( ) ) ) //$NON-NLS-1$
			{
				start = Integer.parseInt( operand[j].getValue( ) );
			}
			else if ( "currentCount".equalsIgnoreCase( operand[j].getName( ) ) ) //$NON-NLS-1$
			{
				currentCount = Integer.parseInt( operand[j].getValue( ) );
			}
		}

		// Get request metadata list.
		String md = data == null ? null : data.getMetadata( );
		String[] mdkeys;
		mdkeys = null;
		// An empty or missing metadata string adds no keys; otherwise "a,b,a" adds a and b once
		// each.
		if ( md != null && md.length( ) > 0 )
		{
			mdkeys = md.split( "," ); //$NON-NLS-1$

			for ( int i = 0; i < mdkeys.length; i++ )
			{
				requestedMetadata.add( mdkeys[i] );
			}
		}

		Logger logger = Logger.getLogger( "com.obvivio.mobile" ); //$NON-NLS-1$
		boolean hasSubscription = true;
		IVParameterAccessor.getUserInfoBean( context.getRequest( ) );

		// Any failure while fetching subscriptions is logged and not rethrown, so subList stays
		// unset and doExecute produces an empty list.
		try
		{
			if ( hasSubscription )
			{
				// Fetch the subscription XML
				SubscriptionManager smgnr = new SubscriptionManager(
						context.getiPortalSession( ) );
				subList = smgnr.getSubscriptionList( );

			}
		}
		catch ( IOException exIO )
		{
			logger.error( "Caught an I/O exception getting the Subscription XML", //$NON-NLS-1$
					exIO );
		}
		catch ( Exception ex )
		{
			logger.error( "Caught an Exception getting the Subscription XML", //$NON-NLS-1$
					ex );
		}
	}

}
