/*
 * Saves the interactive-viewer design to a repository path. doExecute builds save options from the
 * request context and lets the extension veto the save through beforeDesignSave. It then walks the
 * element tree and switches view-time filters and crosstabs from the "ResultSet" target to
 * "DataSet", saves the design, notifies the extension and switches every recorded item back to
 * "ResultSet". Last, it appends an update that names the saved file. The two lists are instance
 * state linking the retargeting walk to the later reset, so modifyFilters must run before
 * resetResultSetFilters within one execution.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.table.IVGroup;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.repository.RepositoryException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.RepositoryFile;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVSaveFileActionHandler extends AbstractRepositoryActionHandler
{

	protected String __filePath;
	/**
	 * Crosstabs that modifyFilters switched to the "DataSet" target; resetResultSetFilters walks
	 * this list to switch them back after the save.
	 */
	private List<IIVCrosstab> elementList = new ArrayList<IIVCrosstab>( );
	/**
	 * View-time filters and top/bottom filters switched to "DataSet", collected from tables,
	 * groups and charts so they can be restored afterwards.
	 */
	private List<IIVFilter> filtersList = new ArrayList<IIVFilter>( );

	public IVSaveFileActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects gjo, GetUpdatedObjectsResponse gjor )
	{
		super( context, operation, gjo, gjor );
	}

	@Override
	public void afterDesignSave( ReportDesignHandle designHandle,
		String saveAsName )
	{
		// Forwards the post-save notification to the installed extension, together with this
		// handler's extension context and operation.
		ExtensionManager.getManager( ).getExtension( ).afterDesignSave(
			getExtensionContext( ),
			getExtensionOperation( ),
			designHandle,
			saveAsName );
	}

	@Override
	public boolean beforeDesignSave( ReportDesignHandle designHandle,
		String saveAsName )
	{
		// The extension's answer decides whether the save goes ahead: false makes doExecute skip
		// the save, the filter changes and the response update.
		return ExtensionManager.getManager( ).getExtension( )
				.beforeDesignSave( getExtensionContext( ),
					getExtensionOperation( ),
					designHandle,
					saveAsName );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Assumes the operation's data carries a FileBrowsing block; its path and optional
		// description drive the whole save.
		FileBrowsing fileBrowsing = operation.getData( ).getFileBrowsing( );
		String path = fileBrowsing.getPath( );

		String description = fileBrowsing.getFileDescription( );

		InputOptions options = new InputOptions( );
		// The description option is set only when the client sent one.
		if ( description != null )
			options.setOption( "fileDescription", description );
		// Request, auth id, volume, connection handle and request id travel to the report service
		// as named options of the save call.
		options.setOption( "request", context.getRequest( ) );
		options.setOption( "_authID", context.getAuthId( ) );
		options.setOption( "_volume", context.getTargetVolume( ) );
		options.setOption( "connectionHandle",
			context.getConnectionHandle( ) );
		options.setOption( "soapRequestID",
			context.getViewRequestID( ) );

		// The resolved path is used for the before hook, for the save, for the after hook and as
		// the file name in the response.
		String ivFilePath = processRelativePath( path, context.getRequest( ) );
		if ( beforeDesignSave( context.getReportDesignHandle( ), ivFilePath ) )
		{
			// Gets the model design behind the viewer handle and wraps it in IVDesign as the root
			// of the recursive filter walk.
			ReportDesignHandle designHandle = getReportDesignHandle( context.getReportViewerDesignHandle( ) );
			modifyFilters( new IVDesign( designHandle ) );
			try
			{
				boolean overwrite = true;
				// The overwrite flag is passed as true to saveDesign.
				context.getReportService( )
						.saveDesign( context.getReportViewerDesignHandle( ),
							ivFilePath,
							overwrite,
							options );
			}
			catch ( ReportServiceException e )
			{
				Throwable cause = e.getCause( );
				// A repository failure underneath the service error becomes error code 57, with
				// the repository message as its only argument; any other service failure is
				// wrapped as it is.
				if ( cause != null && cause instanceof RepositoryException )
				{
					RepositoryException ex = (RepositoryException) cause;
					throw new IVExecutionException(
							57,
							new String[]{
								ex.getLocalizedMessage( )
							} );
				}

				throw new IVExecutionException( e );
			}

			// Reached only when saveDesign returned without throwing.
			afterDesignSave( context.getReportDesignHandle( ), ivFilePath );
			// Sets every filter and crosstab recorded by modifyFilters back to the "ResultSet"
			// target.
			resetResultSetFilters( );

			// after the save
			Data data = new Data( );
			// The response entry marks the resolved path as a file and sends it under
			// "InteractiveViewer" with update action None.
			RepositoryFile repositoryFile = new RepositoryFile( );
			repositoryFile.setIsFile( true );
			repositoryFile.setName( ivFilePath );
			data.setFile( repositoryFile );
			appendUpdate( response, createUpdateData( "InteractiveViewer",
					UpdateDataAction.None,
					data ) );
		}
		// Returns null whether or not the extension allowed the save.
		return null;

	}

	/**
	 * Loads the design object through the viewer handle and returns its model design handle; a
	 * ReportServiceException becomes IVExecutionException.
	 */
	private ReportDesignHandle getReportDesignHandle(
			IViewerReportDesignHandle designHandle )
			throws IVExecutionException
	{
		IReportRunnable report = null;
		try
		{
			// A non-enterprise IVContext loads the design with the portal session, servlet
			// context, user info and the IV feature option; every other context uses the
			// no-argument lookup.
			if ( !context.isEnterpriseMode( )
					&& context instanceof IVContext )
			{
				UserInfoBean userInfo = IVParameterAccessor.getUserInfoBean( context.getRequest( ) );
				report = (IReportRunnable) designHandle.getDesignObject( context.getiPortalSession( ),
						context.getServletContext( ),
						userInfo,
						ProductFeatures.Options.IV );
			}
			else
			{
				report = (IReportRunnable) designHandle.getDesignObject( );
			}
			return (ReportDesignHandle) report.getDesignHandle( );

		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Recursively switches the filter target to "DataSet" for every element in the tree whose
	 * binding is not a report-item reference, and records each change. For tables, groups and
	 * charts, only filters that report isViewTimeFilter are changed. A crosstab is switched as a
	 * whole rather than filter by filter. Top/bottom filters are handled next, then each child is
	 * visited, so an element bound by reference keeps its own filters but its children are still
	 * examined.
	 */
	private void modifyFilters( IIVElement element )
			throws IVExecutionException
	{
		List filters = null;
		// The type starts at -1, so an element whose handle is null is treated as not bound by
		// reference and its filters are still collected.
		int type = -1;
		if ( element instanceof IVTable )
		{
			if ( ( (IVTable) element ).getTableHandle( ) != null )
				type = ( (IVTable) element ).getTableHandle( )
						.getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				filters = ( (IVTable) element ).getViewTimeFilters( );
			}
		}
		else if ( element instanceof IVGroup )
		{
			// A group takes its binding type from its owning table; with no table, or no table
			// handle, the type stays -1.
			IIVTable table = ( (IVGroup) element ).getTable( );
			if ( table != null && table.getTableHandle( ) != null )
				type = table.getTableHandle( ).getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				filters = ( (IVGroup) element ).getViewTimeFilters( );
			}
		}
		else if ( element instanceof IVChart )
		{
			if ( ( (IVChart) element ).getChartHandle( ) != null )
				type = ( (IVChart) element ).getChartHandle( )
						.getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				filters = ( (IVChart) element ).getViewTimeFilters( );
			}
		}
		else if ( element instanceof IVCrosstab )
		{
			if ( ( (IVCrosstab) element ).getCrosstabHandle( ) != null )
				type = ( (IVCrosstab) element ).getCrosstabHandle( )
						.getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				( (IVCrosstab) element )
						.setFilterTarget( "DataSet" );
				elementList.add( (IVCrosstab) element );
			}
		}
		if ( filters != null )
		{
			for ( int i = 0; i < filters.size( ); i++ )
			{
				IIVFilter filter = (IIVFilter) filters.get( i );
				if ( filter.isViewTimeFilter( ) )
				{
					filter.setFilterTarget( "DataSet" );
					filtersList.add( filter );
				}
			}
		}
		modifyTopBottomFilters( element );
		List elements = element.getChildren( );
		// A null child list ends the recursion at this element.
		if ( elements == null )
		{
			return;
		}
		for ( int i = 0; i < elements.size( ); i++ )
		{
			IIVElement child = (IIVElement) elements.get( i );
			modifyFilters( child );
		}
	}

	/**
	 * Same binding-type rules as modifyFilters, applied to the top/bottom filter lists of tables,
	 * groups and charts; crosstabs have no branch here. Each view-time top/bottom filter is
	 * switched to "DataSet" and added to filtersList.
	 */
	private void modifyTopBottomFilters( IIVElement element )
			throws IVExecutionException
	{
		List topBottomFilters = null;
		int type = -1;
		if ( element instanceof IVTable )
		{
			if ( ( (IVTable) element ).getTableHandle( ) != null )
				type = ( (IVTable) element ).getTableHandle( )
						.getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				topBottomFilters = ( (IVTable) element ).getViewTimeTopBottomFilters( );
			}
		}
		else if ( element instanceof IVGroup )
		{
			IIVTable table = ( (IVGroup) element ).getTable( );
			if ( table != null && table.getTableHandle( ) != null )
				type = table.getTableHandle( ).getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				topBottomFilters = ( (IVGroup) element ).getViewTimeTopBottomFilters( );
			}
		}
		else if ( element instanceof IVChart )
		{
			if ( ( (IVChart) element ).getChartHandle( ) != null )
				type = ( (IVChart) element ).getChartHandle( )
						.getDataBindingType( );
			if ( type != ReportItemHandle.DATABINDING_TYPE_REPORT_ITEM_REF )
			{
				topBottomFilters = ( (IVChart) element ).getViewTimeTopBottomFilters( );
			}
		}
		if ( topBottomFilters != null )
		{
			for ( int i = 0; i < topBottomFilters.size( ); i++ )
			{
				IIVFilter topbottom = (IIVFilter) topBottomFilters.get( i );
				if ( topbottom.isViewTimeFilter( ) )
				{
					topbottom.setFilterTarget( "DataSet" );
					filtersList.add( topbottom );
				}
			}
		}
	}

	/**
	 * Switches every recorded filter and crosstab back to "ResultSet"; the lists themselves are
	 * left unchanged.
	 */
	private void resetResultSetFilters( ) throws IVExecutionException
	{
		for ( int i = 0; i < filtersList.size( ); i++ )
			filtersList.get( i )
					.setFilterTarget( "ResultSet" );
		Iterator<IIVCrosstab> iter = elementList.iterator( );
		while ( iter.hasNext( ) )
		{
			( iter.next( ) ).setFilterTarget( "ResultSet" );
		}
	}
}
