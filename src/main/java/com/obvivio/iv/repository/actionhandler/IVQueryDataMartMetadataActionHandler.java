/*
 * Answers a request for one datamart's metadata. doExecute reads the source, dataMartName,
 * accessType and version operands and joins the name to the context's resource folder. It passes
 * that path to makeJsonDatamartDetails, which loads the design through the context's report
 * service. That method then picks an access type from the extension when none was sent, trims the
 * extension and the resource-folder prefix, and asks an IVExternalDataMart for its metadata. The
 * metadata, the name without extension and the extension are serialized as one JSON object and
 * appended to the response under the source operand.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.birt.report.engine.api.IDatamartRunnable;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDataMartMetadata;
import com.obvivio.iv.model.impl.data.IVExternalDataMart;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVQueryDataMartMetadataActionHandler extends AbstractRepositoryActionHandler {

	public IVQueryDataMartMetadataActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObject, GetUpdatedObjectsResponse response )
	{
		super( context, operation, getUpdatedObject, response );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.soapengine.actionhandler.IActionHandler#allowRemoteExecution
	 * ()
	 */
	public boolean allowRemoteExecution( )
	{
		return true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String source = IVParameterAccessor.getSoapOperand( this.operation.getOprand( ), "source" ); //$NON-NLS-1$
		String resourcePath = IVParameterAccessor.getSoapOperand( this.operation.getOprand( ),
				"dataMartName" ); //$NON-NLS-1$
		String accessType = IVParameterAccessor.getSoapOperand( this.operation.getOprand( ),
				"accessType" ); //$NON-NLS-1$
		int version = IVParameterAccessor.getSoapOperandAsInt( this.operation.getOprand( ),
				"version" ); //$NON-NLS-1$

		// Without a dataMartName operand nothing is appended to the response and no follow-up
		// handler is returned.
		if ( resourcePath == null )
			return null;

		try
		{
			JSONObject fileList = new JSONObject( );
			JSON dataStructure = null;

			String baseDir, resourceFolder = context.getResourceFolder( );

			// A leading slash is dropped so the name is always joined as a relative segment; a
			// name that StaticFuncs.hasParentSegment reports on ends the request with no response
			// data.
			String relativePath = resourcePath.startsWith( "/" ) ? resourcePath.substring( 1 ) : resourcePath; //$NON-NLS-1$
			if ( StaticFuncs.hasParentSegment( relativePath ) )
				return null;

			// Example: folder "/" and name "/sales/q1.data" give "/sales/q1.data"; folder "/res"
			// gives "/res/sales/q1.data".
			baseDir = resourceFolder
					+ ( "/".equals( resourceFolder ) ? "" : "/" ) + relativePath; //$NON-NLS-1$ //$NON-NLS-2$

			dataStructure = makeJsonDatamartDetails( baseDir, accessType, version );

			// process return data
			fileList.put( "dataMartDetails", dataStructure ); //$NON-NLS-1$

			// The extension is the text after the last dot; with no dot lastIndexOf gives -1, so
			// the whole name becomes the extension. Example: "sales/q1.data" yields name
			// "sales/q1" and extension "data".
			fileList.put( "dataMartName", stripFileExtension( resourcePath ) ); //$NON-NLS-1$
			fileList.put( "extension", resourcePath.substring( resourcePath.lastIndexOf( "." ) + 1 ) ); //$NON-NLS-1$ //$NON-NLS-2$

			Data data = new Data( );
			data.setJson( fileList.toString( ) );

			appendUpdate( response,
					createUpdateData( source, UpdateDataAction.None, data ) );
		}
		catch ( JSONException je )
		{
			throw new IVExecutionException( je );
		}

		return null;
	}

	public IViewerReportService getReportService( )
	{
		return null;
	}

	private JSON makeJsonDatamartDetails( String resourcePath,
			String accessType, int version ) throws IVExecutionException
	{
		// The shared input options have connectionHandle cleared before the design is loaded.
		InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "connectionHandle", null ); //$NON-NLS-1$

		IViewerReportDesignHandle report = null;
		IDatamartRunnable datamart = null;
		DataMartHandle datamartDesign = null;

		String resourceFolder = null;

		try
		{
			IViewerReportService engine = context.getReportService( );

			report = engine.getReportDesignHandle( resourcePath, options );

			// A server context opens the design object with no arguments; any other context passes
			// the portal session, servlet context, the request's user info and the IV feature
			// option.
			if ( context instanceof IVServerContext )
			{
				datamart = (IDatamartRunnable) report.getDesignObject( );
			}
			else
			{
				datamart = (IDatamartRunnable) report.getDesignObject( context.getiPortalSession( ),
						context.getServletContext( ),
						IVParameterAccessor.getUserInfoBean( context.getRequest( ) ),
						ProductFeatures.Options.IV );
			}

			resourceFolder = context.getResourceFolder( );
			datamartDesign = datamart.getDatamartDesign( );

			// get file type (Transient or Latest)
			if ( accessType == null )
			{
				if ( resourcePath.endsWith( ".datadesign" ) ) //$NON-NLS-1$
				{
					accessType = "transient"; //$NON-NLS-1$
					resourcePath = resourcePath.substring( 0,
							resourcePath.length( ) - ".datadesign".length( ) ); //$NON-NLS-1$
				}
				else
				{
					accessType = "latest"; //$NON-NLS-1$
					resourcePath = resourcePath.substring( 0,
							resourcePath.length( ) - ".data".length( ) ); //$NON-NLS-1$
				}
			}
			else
			{
				// With an explicit access type only the text from the last dot is removed, and a
				// dot at position 0 is kept.
				int extPos = resourcePath.lastIndexOf( '.' );
				if ( extPos > 0 )
					resourcePath = resourcePath.substring( 0, extPos );
			}

			// Remove any root folder information
			if ( resourceFolder != null
					&& resourcePath.startsWith( resourceFolder ) )
			{
				resourcePath = resourcePath.substring( resourceFolder.length( ) );

				// Remove leading / if necessary
				if ( resourcePath.startsWith( "/" )
						&& resourcePath.length( ) > 1 )
				{
					resourcePath = resourcePath.substring( 1 );
				}
			}

			// Now query metadata
			IVExternalDataMart xdm = new IVExternalDataMart( datamartDesign,
					resourcePath, accessType, version );
			// The path handed over is relative to the resource folder and has no extension;
			// getDataMart's JSON is the method's result.
			IIVDataMartMetadata dsMetadata = (IIVDataMartMetadata) xdm.getElementMetadata( context );

			return dsMetadata.getDataMart( );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void prepareExecution( )
	{
		super.prepareExecution( );
	}

	/**
	 * Only a dot in the last segment counts: "a.b/c" has its dot at 1, before the slash at 3, so
	 * it is returned unchanged.
	 */
	private String stripFileExtension( String path )
	{
		int extPosition = path.lastIndexOf( "." ); //$NON-NLS-1$
		int pathPosition = path.lastIndexOf( "/" ); //$NON-NLS-1$

		// If no extension is found, or the last dot belongs to a folder name,
		// return the path
		if ( ( extPosition < 0 ) || ( extPosition <= pathPosition  ) )
		{
			return path;
		}

		return path.substring( 0, extPosition );
	}

}
