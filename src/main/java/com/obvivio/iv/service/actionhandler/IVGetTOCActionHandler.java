/*
 * Fetches a table of contents node of a report document from the report service and sends its
 * direct children to the viewer's TOC control as one update. doExecute runs prepareParameters,
 * which reads the document name, then doExecution, which fetches the node, then prepareResponse,
 * which turns the node's children into schema TOC objects. Only one level is sent per call, each
 * child with its id, bookmark, style and a leaf flag.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.StyleParser;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.TOC;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;

/**
 * Action handler to process getting table of contents
 */
public class IVGetTOCActionHandler extends
		AbstractViewingActionHandler
{
	protected String __docName;
	/**
	 * Node returned by the report service; prepareResponse reads its children, so doExecution must
	 * run first.
	 */
	protected ToC __node = null;

	/**
	 * Constructor
	 *
	 * @param context
	 * @param operation
	 * @param updateObjects
	 * @param response
	 */
	public IVGetTOCActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects updateObjects,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, updateObjects, response );
	}

	/**
	 * Execute toc
	 *
	 * @throws IVExecutionException
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		prepareParameters( );
		doExecution( );
		prepareResponse( );
		return null;
	}

	/**
	 * Fetch the TOC node, from the first operand's value if given
	 *
	 * @throws IVExecutionException
	 */
	protected void doExecution( ) throws IVExecutionException
	{
		Oprand[] operations = operation.getOprand( );

		InputOptions rsInput = context.getReportServiceInputOptions( );

		// The first operand's value, whatever its name, is passed as the TOC node id; with no
		// operands a null id is passed.
		if ( operations != null && operations.length > 0 )
		{
			try
			{
				__node = context.getReportService( ).getTOC( __docName,
						operations[0].getValue( ),
						rsInput );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			try
			{
				__node = context.getReportService( ).getTOC( __docName,
						null,
						rsInput );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}

	}

	/**
	 * Do operation about parameters preparation
	 */
	protected void prepareParameters( )
	{
		__docName = context.getReportDocumentName( );
	}

	/**
	 * Build the TOC update response
	 */
	protected void prepareResponse( )
	{
		TOC toc = new TOC( );
		List< ToC > children = __node.getChildren( );
		if ( children != null && children.size( ) > 0 )
		{
			TOC[] childs = new TOC[children.size( )];
			for ( int i = 0; i < children.size( ); i++ )
			{
				ToC t = children.get( i );
				childs[i] = new TOC( );
				childs[i].setId( t.getID( ) );
				// An empty display name is sent as the literal text null.
				childs[i].setDisplayName( t.getDisplayName( ).length( ) > 0
						? t.getDisplayName( )
						: "null" );
				childs[i].setBookmark( t.getBookmark( ) );
				// A child is marked as a leaf when it has no children of its own.
				childs[i].setIsLeaf( new Boolean( !( t.getChildren( ) != null && t.getChildren( )
						.size( ) > 0 ) ) );
				childs[i].setStyle( StyleParser.getTOCStyle( t.getStyle( ) ) );
			}
			toc.setChild( childs );
		}

		Data dt = new Data( );
		dt.setTOC( toc );
		JSONObject jo = new JSONObject( );
		// The operator name is echoed back in the data's json.
		jo.put( "Operator", operation.getOperator( ) );
		dt.setJson( jo.toString( ) );

		UpdateData ud = new UpdateData( );
		ud.setTarget( IVResources.getString( "com.obvivio.iv.resource.id.Control",
				"toc.jsId" ) );
		ud.setData( dt );

		Update u = new Update( );
		u.setUpdateData( ud );

		// setUpdate replaces the response's update array with this single update instead of
		// appending to it.
		response.setUpdate( new Update[]{u} );
	}
}
