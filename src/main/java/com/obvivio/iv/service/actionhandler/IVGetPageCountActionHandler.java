/*
 * Asks the report service for a report document's page count and completion state, then adds
 * updates to the SOAP response: navbar page data, undo/redo transaction numbers, feature enable
 * flags and, when requested, the top level of the table of contents. doExecute calls
 * prepareParameters, doExecution and prepareResponse in that order, and they pass values through
 * the protected fields. When the document is complete, it raises the "totalpage" operand if the
 * new count is larger and returns an IVRenderReportActionHandler to run next; otherwise it returns
 * null.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.StyleParser;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.TOC;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.activity.IActivityRecord;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;

public class IVGetPageCountActionHandler extends AbstractViewingActionHandler
{
	protected String __docName;

	protected boolean __hasReportDesign;

	/**
	 * Starts as true, so a service that sets no "completed" option is treated as complete.
	 */
	protected boolean __isCompleted = true;

	protected long __pageNumber;

	protected boolean __showToc;

	protected long __totalPageNumber;

	/**
	 * Set only when the document is complete and a TOC was requested; prepareResponse reads it
	 * under the same condition.
	 */
	protected ToC _node = null;

	public IVGetPageCountActionHandler( IIVContext context,
			Operation operation,
			GetUpdatedObjects reqParam,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, reqParam, response );
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		prepareParameters( );
		doExecution( );
		prepareResponse( );

		if ( __isCompleted )
		{
			// Raises the operand only upward: if the service reports 12 and the operand is "10",
			// it becomes "12"; if the operand is "15", it stays "15".
			int soapTotalPage = Integer.parseInt( IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"totalpage" ) );
			if ( __totalPageNumber > soapTotalPage )
			{
				IVParameterAccessor.setSoapOperand( operation.getOprand( ),
						"totalpage",
						Long.toString( __totalPageNumber ) );
			}
			return new IVRenderReportActionHandler( context,
					operation,
					request,
					response );
		}
		// An incomplete document gets no render step; the response carries only the updates from
		// prepareResponse.
		return null;
	}

	protected void doExecution( ) throws IVExecutionException
	{
		InputOptions options = context.getReportServiceInputOptions( );
		OutputOptions oop = new OutputOptions( );
		try
		{
			__totalPageNumber = context.getReportService( )
					.getPageCount( __docName, options, oop );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
		// If the option is absent, the field keeps its current value and the context's completed
		// flag is left unchanged.
		Boolean isCompleted = (Boolean) oop.getOption( "completed" );
		if ( isCompleted != null )
		{
			__isCompleted = isCompleted.booleanValue( );
			context.setCompleted( __isCompleted );
		}
		String connectionHandle = (String) oop.getOption( "connectionhandle" );
		// A null or blank handle is ignored, so the context keeps whatever handle it already had.
		if ( connectionHandle != null && connectionHandle.trim( ).length( ) > 0 )
		{
			context.setConnectionHandle( connectionHandle );
		}

		if ( __isCompleted && __showToc )
		{
			try
			{
				// Only reached for a complete document with the toc operand set, which is the same
				// condition prepareResponse uses before it reads _node.
				_node = context.getReportService( )
						.getTOC( __docName, null, options );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Returns the value of the first operand named "page" (any case), parsed as an int; returns -1
	 * when the array is null or empty, no such operand exists, or the value is not numeric, e.g.
	 * "7" gives 7 and "abc" gives -1.
	 */
	protected long getPageNumber( HttpServletRequest request,
			Oprand[] opArray, String format )
	{
		if ( opArray != null && opArray.length > 0 )
		{
			for ( int index = 0; index < opArray.length; ++index )
			{
				if ( "page".equalsIgnoreCase( opArray[index].getName( ) ) )
				{
					try
					{
						return Integer.parseInt( opArray[index].getValue( ) );
					}
					catch ( NumberFormatException e )
					{
						return -1;
					}
				}
			}
		}
		return -1;
	}

	protected void prepareParameters( )
	{
		__docName = context.getReportDocumentName( );
		String designName = context.getReportDesignName( );
		// A design counts as present only when its name is non-null and not just whitespace.
		__hasReportDesign = designName != null
				&& designName.trim( ).length( ) > 0;

		__pageNumber = context.getPageNoFromSoap( );
		// The operand defaults to "false", so only a case-insensitive "true" turns the TOC on.
		__showToc = "true".equalsIgnoreCase( IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"toc",
				"false" ) );
	}

	protected void prepareResponse( ) throws IVExecutionException
	{
		Page aPage = new Page( );
		aPage.setPageNumber( String.valueOf( __pageNumber ) );
		aPage.setTotalPage( String.valueOf( __totalPageNumber ) );
		aPage.setCompleted( new Boolean( __isCompleted ) );
		Data data = new Data( );
		data.setPage( aPage );
		appendUpdate( response,
				createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"navbar.jsId" ),
						UpdateDataAction.None,
						data ) );

		Data data_undo = new Data( );
		try
		{
			JSONObject jsonObject = new JSONObject( );
			if ( context.isIVEnabled( ) )
			{
				ActivityStack stack = (ActivityStack) context.getReportDesignHandle( )
						.getCommandStack( );
				IActivityRecord arRedo = stack.getRedoRecord( );
				int nTransNo = 0;
				// With no redo record the Redo value is 0.
				if ( arRedo != null )
					nTransNo = ( (ActivityRecord) arRedo ).getTransNo( );
				jsonObject.put( "Undo", stack.getCurrentTransNo( ) );
				jsonObject.put( "Redo", nTransNo );
			}
			// When IV is not enabled the options are an empty JSON object.
			data_undo.setFeatureOptions( jsonObject.toString( ) );
		}
		catch ( JSONException e )
		{
		}
		appendUpdate( response,
				createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"navbar.jsId" ),
						UpdateDataAction.None,
						data_undo ) );

		Data data_featureState = new Data( );
		try
		{
			JSONObject jsonObject = new JSONObject( );
			if ( context.isIVEnabled( ) )
			{
				jsonObject.put( "Undo",
						context.getReportDesignHandle( )
								.getCommandStack( )
								.canUndo( ) );
				jsonObject.put( "Redo",
						context.getReportDesignHandle( )
								.getCommandStack( )
								.canRedo( ) );
			}
			jsonObject.put( "Print", __isCompleted );
			jsonObject.put( "ServerPrint", __isCompleted );
			jsonObject.put( "ExportReport", __isCompleted );
			jsonObject.put( "ExportData", __isCompleted );
			jsonObject.put( "Toc", __isCompleted );
			jsonObject.put( "SaveDesign", __isCompleted );
			jsonObject.put( "HideShowItems", __isCompleted );
			// Parameter needs both a complete document and a report design.
			jsonObject.put( "Parameter", __isCompleted & __hasReportDesign );

			String reportletId = context.getReportletId( );
			// A non-blank reportlet id overrides the flags set above with false, and also adds
			// SaveDocument, which is otherwise not in the object.
			if ( reportletId != null && reportletId.trim( ).length( ) > 0 )
			{
				jsonObject.put( "Parameter", Boolean.FALSE );
				jsonObject.put( "Toc", Boolean.FALSE );
				jsonObject.put( "SaveDesign", Boolean.FALSE );
				jsonObject.put( "SaveDocument", Boolean.FALSE );
				jsonObject.put( "HideShowItems", Boolean.FALSE );
			}

			data_featureState.setFeatureOptions( jsonObject.toString( ) );
		}
		catch ( JSONException e )
		{
		}
		// Feature state is always sent. Once the document is complete, the TOC is also sent if
		// one was requested, using the _node read in doExecution.
		appendUpdate( response, createUpdateData( "actuate.iv.ui.contextmenu.IVContextMenu",
				UpdateDataAction.None,
				data_featureState ) );
		if ( __isCompleted && __showToc )
		{
			Data tocData = new Data( );
			TOC root = new TOC( );
			// Only the top-level children are converted; each is marked a leaf when it has no
			// children of its own, e.g. a root with three children yields an array of three TOC
			// entries.
			List children = _node.getChildren( );
			if ( children != null && children.size( ) > 0 )
			{
				TOC[] childTOC = new TOC[children.size( )];
				for ( int i = 0; i < children.size( ); i++ )
				{
					ToC child = (ToC) children.get( i );
					childTOC[i] = new TOC( );
					childTOC[i].setId( child.getID( ) );
					childTOC[i].setDisplayName( child.getDisplayName( ) );
					childTOC[i].setBookmark( child.getBookmark( ) );
					childTOC[i].setIsLeaf( child.getChildren( ) == null
							|| child.getChildren( ).size( ) <= 0 );
					childTOC[i].setStyle( StyleParser.getTOCStyle( child.getStyle( ) ) );
				}
				root.setChild( childTOC );
			}
			// With no children the root TOC is sent without a child array.
			tocData.setTOC( root );
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"toc.jsId" ),
							UpdateDataAction.None,
							tocData ) );
		}
	}
}
