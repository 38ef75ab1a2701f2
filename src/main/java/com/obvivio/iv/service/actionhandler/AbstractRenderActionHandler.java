package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDesignMetadata;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Abstract render action handler
 */
public abstract class AbstractRenderActionHandler extends
		AbstractViewingActionHandler
{
	/**
	 * Active id list
	 */
	protected List<String> _activeIds = null;

	/**
	 * Document name
	 */
	protected String _docName;

	/**
	 * Completed flag
	 */
	protected boolean _isCompleted = true;

	/**
	 * Page byte stream
	 */
	protected ByteArrayOutputStream _page = null;

	/**
	 * Page number
	 */
	protected long _pageNumber;

	/**
	 * Is in single view mode
	 */
	protected boolean _sv;

	/**
	 * SVG supported flag
	 */
	protected boolean _svgFlag;

	/**
	 * Total page number
	 */
	protected long _totalPageNumber;

	/**
	 * Gets an instance of <code>AbstractRenderActionHandler</code>.
	 * 
	 * @param context
	 *            current IVRC context information
	 * @param operation
	 *            current soap operation
	 * @param request
	 *            current soap request
	 * @param response
	 *            current soap response
	 */
	public AbstractRenderActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	/**
	 * Executes current action handler in single process.
	 * 
	 * @return sub action handler or <code>NULL</code>.
	 * @throws IVExecutionException
	 *             thrown if execution was failed
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Prepare parameters
		prepareParameters( );

		// Execute
		doExecution( );

		// Prepare response
		prepareResponse( );

		return null;
	}

	/**
	 * Executes current action handler.
	 * 
	 * @throws IVExecutionException
	 *             thrown if execution was failed
	 */
	protected abstract void doExecution( ) throws IVExecutionException;

	/**
	 * Is valid page number
	 * 
	 * @param pageNo
	 *            page number
	 * @return valid page number
	 */
	protected boolean isValidPageNumber( long pageNo )
	{
		// Valid pages start at 1. The upper bound applies only once generation is completed. With
		// a total of 10, page 11 is rejected when completed and accepted while still generating.
		return pageNo > 0 && ( !_isCompleted || pageNo <= _totalPageNumber );
	}

	/**
	 * Prepares parameters based on SOAP request.
	 * 
	 * @throws IVExecutionException
	 *             thrown if preparation was failed
	 */
	protected abstract void prepareParameters( ) throws IVExecutionException;

	/**
	 * Prepares response for current action handler.
	 * 
	 * @throws IVExecutionException
	 *             thrown if preparation was failed
	 */
	protected abstract void prepareResponse( ) throws IVExecutionException;

	/**
	 * The method of processing IVBasicMetadata to response
	 */
	protected void processBaseMetadata( ReportDesignHandle report )
			throws IVExecutionException
	{
		// A JSONException from building the metadata ends the method normally, with no metadata
		// update appended.
		try
		{
			// Without active ids there is nothing to build metadata for.
			if ( _activeIds == null || _activeIds.isEmpty( ) )
			{
				return;
			}
			String requestalbemetadata = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"requestBaseMetadata" );

			// StartUp operations ignore the operand and request metadata
			// for all active elements.
			if ( "StartUp".equals( operation.getOperator( ) ) )
			{
				// An empty operand means no id is excluded, so every non-negative active element
				// gets metadata.
				requestalbemetadata = "";
			}
			// Outside StartUp, a missing operand means no metadata is requested at all.
			if ( requestalbemetadata == null )
			{
				return;
			}
			IIVDesignMetadata designMetadata = ( (IIVDesignMetadata) ( new IVDesign( report ) ).getElementMetadata( context ) );

			Set<Long> isActiveIds = Collections.emptySet( );
			if ( !"".equals( requestalbemetadata ) )
			{
				// The operand is a comma-separated list of numeric ids. A non-numeric entry throws
				// NumberFormatException, which is not caught here.
				String activeIDs[] = requestalbemetadata.split( "," ); //$NON-NLS-1$
				isActiveIds = new HashSet<Long>( activeIDs.length );

				for ( int a = 0; a < activeIDs.length; a++ )
				{
					isActiveIds.add( Long.valueOf( activeIDs[a] ) );
				}
			}

			Data reportData = new Data( );

			// The capacity is only a sizing hint. Entries added beyond it still fit.
			Set<Long> basemetadataIds = new HashSet<Long>( _activeIds.size( ) / 3 );

			Iterator<String> active_it = _activeIds.iterator( );
			while ( active_it.hasNext( ) )
			{
				// Each active id is comma separated, with the type second-to-last and the element
				// id last. For example, "x,Table,42" gives type Table and key 42. An entry with
				// fewer than two fields throws.
				String[] tokens = active_it.next( ).split( "," );
				String type = tokens[tokens.length - 2];
				Long key = Long.valueOf( tokens[tokens.length - 1] );
				// Negative element ids never receive metadata.
				if ( key < 0 )
				{
					continue;
				}
				// Charts are always included; other elements only when
				// they are not listed in the operand.
				if ( ( "Chart".equals( type ) || "FlashCharts".equals( type ) )
						|| !isActiveIds.contains( key ) )
				{
					basemetadataIds.add( key );
				}
			}

			if ( basemetadataIds.size( ) > 0 )
			{
				JSONObject baseMetadataObj = designMetadata.getBasicMetadatas( basemetadataIds );
				// An update is appended only when the metadata object has at least one entry.
				if ( baseMetadataObj.size( ) > 0 )
				{
					reportData.setMetadata( baseMetadataObj.toString( ) );
					String id = IVResources.getString(
							"com.obvivio.iv.resource.id.Control",
							"Metadata.id" );
					Update update = createUpdateData( id,
							UpdateDataAction.None,
							reportData );
					appendUpdate( this.response, update );
				}
			}

		}
		catch ( JSONException ex )
		{

		}
	}

}
