package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.dataset.SetFilterActionHandler;
import com.obvivio.erni.controller.actionhandler.dataset.SetJoinMetadataActionHandler;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.controller.facade.TemplateTableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.DataSetOrder;
import com.obvivio.schemas.DataSetReorder;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.IOField;
import com.obvivio.schemas.IOFieldList;
import com.obvivio.schemas.IOInfoList;
import com.obvivio.schemas.JoinMetadata;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Vector;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Contains all the operations related to datasets.
 */
public class ERNIDatasetProcessor extends AbstractERNIComponentProcessor
{

	/**
	 * Operations this processor accepts. Each shown handler is named handle plus the operation
	 * name, as GetFilter maps to handleGetFilter, so renaming one side alone breaks the pairing.
	 */
	protected static String[] opList = { "GetIOFields", "SetJoinMetadata",
			"GetJoinMetadata", "GetDatasets", "ParseReportParameters",
			"ReorderDataset", "MoreValuesFilter", "GetFilter", "SetFilter",
			"ValidateFilter", "GetDatasetSelector", "GetTableBuilder",
			"GetFilterOperator", "ValidateParameter"
	};
	

	/**
	 * Each processor declares its own static map and returns it from getOpMap, so processors do
	 * not share one table; all instances of this class share this one.
	 */
	protected static Hashtable operatorMap = new Hashtable( );

	protected String[] getOperatorList( )
	{
		return ERNIDatasetProcessor.opList;
	}

	protected Hashtable getOpMap( )
	{
		return ERNIDatasetProcessor.operatorMap;
	}

	/**
	 * Gets io fields. This operation requires the input operation contains an
	 * IOInfoList which contains a io full path array. The method retrieves the
	 * field list of each specified input/output path.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws ExecutionException
	 *             the execution exception
	 */
	public void handleGetIOFields( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException
	{
		IOInfoList jlst = new IOInfoList( );
		IOFieldList[] list = null;

		// With no IOInfoList in the request, the response still carries an IOInfoList, just with
		// no field list array.
		if ( operation.getData( ).getIOInfoList( ) != null )
			list = operation.getData( ).getIOInfoList( ).getIOFieldListArray( );

		if ( list != null && list.length > 0 )
		{
			IOFieldList ret[] = new IOFieldList[list.length];
			for ( int i = 0; i < list.length; i++ )
			{
				String path = list[i].getIOFullPath( );
				// Get Field list
				ArrayList fields = DatasetFacade.getIOFieldList( path );

				ret[i] = new IOFieldList( );
				ret[i].setIOFullPath( path );

				// A path with no fields keeps only its path; setFields is not called, so its
				// fields stay unset rather than becoming an empty array.
				if ( fields.size( ) > 0 )
				{
					IOField jfs[] = new IOField[fields.size( )];
					for ( int j = 0; j < fields.size( ); j++ )
					{
						// Assumes the facade returns only IOField elements; any other type throws
						// ClassCastException.
						jfs[j] = (IOField) ( fields.get( j ) );
					}
					ret[i].setFields( jfs );
				}
			}
			jlst.setIOFieldListArray( ret );
		}

		Data data = new Data( );
		data.setIOInfoList( jlst );

		getUpdateData( data, operation, response );
	}

	/**
	 * Sets join meta data. This operation requires the dataset id and join
	 * metadata coming in the operation data. After the join meta data is set up
	 * the operations GetDatasets and ParseReportParameters will be queued.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws ExecutionException
	 *             the execution exception
	 * @throws RemoteException
	 */
	public void handleSetJoinMetadata( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws ExecutionException, RemoteException
	{
		// Runs GetDatasets and then ParseReportParameters after the join metadata is set, in this
		// order.
		Method methods[] = {
				getMethodHandle( "GetDatasets" ), //$NON-NLS-1$
				getMethodHandle( "ParseReportParameters" ) //$NON-NLS-1$
		};
		executeAction( new SetJoinMetadataActionHandler( context, operation ),
				context,
				operation,
				response,
				methods );
	}

	/**
	 * Gets join meta data. This operation requires the dataset id comes in the
	 * operation oprand.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws ExecutionException
	 *             the execution exception
	 */
	public void handleGetJoinMetadata( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws ExecutionException, NumberFormatException, MarshalException,
			ValidationException
	{
		ReportDesignHandle design = context.getRptDesignHandle( );
		// The first oprand must be a decimal dataset id; anything else throws
		// NumberFormatException.
		long dataSetId = Long.parseLong( operation.getOprand( 0 ).getValue( ) );
		DatasetFacade dsFacade = new DatasetFacade( design, dataSetId );

		JoinMetadata jmd = dsFacade.getJoinMetadata( );

		Data data = new Data( );
		data.setJoinMetadata( jmd );

		getUpdateData( data, operation, response );
	}

	/**
	 * Gets dataset selector. This operation requires the dataset id comes in
	 * the operation oprand.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws ExecutionException
	 *             the execution exception
	 * @throws SemanticException
	 */
	public void handleGetDatasetSelector( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws ExecutionException, SemanticException
	{
		ReportDesignHandle design = context.getRptDesignHandle( );

		RptDesignFacade dFacade = new RptDesignFacade( design );
		long dataSetId = Long.parseLong( operation.getOprand( 0 ).getValue( ) );

		DataSet dset = dFacade.getDataSetById( dataSetId );
		String dsName = dset.getDataSource( ).getName( );
		String dtName = dset.getDataObject( );
		DataSetList dtList = dFacade.getDataMartDatasets( );

		DataSet dsmart[] = dtList.getDataSet( );
		// Marks the data mart entry for the current dataset by giving it the current id. An entry
		// matches only if its name equals the data object and its data source name also matches.
		// Only the first match is marked; with no match the list is sent unchanged.
		for ( DataSet ds : dsmart )
		{
			if ( ds.getName( ).equals( dtName )
					&& ds.getDataSource( ).getName( ).equals( dsName ) )
			{
				ds.setId( dataSetId );
				break;
			}
		}

		Data data = new Data( );
		data.setDataSets( dtList );
		JSONObject obj = new JSONObject( );

		// Sent as the string "true" or "false", not as a JSON boolean.
		obj.put( "enableTableBuilder", Boolean.valueOf( context.isEnableTableBuilder( ) ) //$NON-NLS-1$
				.toString( ) );
		data.setJson( obj.toString( ) );

		// Clears any update already on the response before the selector data is added.
		response.setUpdate( null );
		// Rewrites the incoming operation's target id, so this data goes to the selector dialog.
		// Anything that reads the target later sees the new id.
		operation.getTarget( ).setId( "g_DataSetSelectorDialog" ); //$NON-NLS-1$
		getUpdateData( data, operation, response );
	}

	/**
	 * Gets table builder.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws RemoteException
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void handleGetTableBuilder( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws RemoteException, SemanticException, ExecutionException
	{
		String compName = operation.getOprand( 0 ).getValue( );

		DataSetList dtList = operation.getData( ).getDataSets( );

		// With no datasets supplied, the method returns without adding any data to the response.
		if ( dtList == null )
			return;

		DataSet dsmart[] = dtList.getDataSet( );

		if ( dsmart == null )
			return;

		if ( dsmart.length <= 0 )
			return;

		ReportDesignHandle design = context.getRptDesignHandle( );
		RptDesignFacade dFacade = new RptDesignFacade( design );

		// Only the first supplied dataset is bound; the others are ignored.
		long dsId = dFacade.bindDataMartDataset( dsmart[0] );

		boolean showNoFilterWarning = dFacade.showTableBuilderFilterMissingWarining( );

		DataSet ds = dFacade.getDataSetById( dsId );

		// If no dataset is found under the bound id, the method returns without a response update.
		if ( ds == null )
			return;

		DataSet dss[] = new DataSet[1];
		dss[0] = ds;

		DataSetList dl = new DataSetList( );
		dl.setDataSet( dss );

		boolean autoSummarize = false;
		boolean useHyperlink = false;

		// Table and Table_T read the two flags from different facades; any other component sends
		// both as false.
		if ( "Table".equals( compName ) ) //$NON-NLS-1$
		{
			TableFacade tFacade = new TableFacade( design,
					getDesignId( operation.getTarget( ).getId( ) ) );
			autoSummarize = tFacade.isSummaryTable( );
			useHyperlink = tFacade.isUseHyperlink( );
		}
		else if ( "Table_T".equals( compName ) ) //$NON-NLS-1$
		{
			TemplateTableFacade tFacade = new TemplateTableFacade( design,
					getDesignId( operation.getTarget( ).getId( ) ) );
			autoSummarize = tFacade.isSummaryTemplateTable( );
			useHyperlink = tFacade.isUseHyperlink( );
		}

		DatasetFacade dsFacade = new DatasetFacade( design, dsId );

		JSONObject obj = new JSONObject( );
		obj.put( "dataSourceExtension", "data" ); //$NON-NLS-1$//$NON-NLS-2$
		// These values are sent as strings, for example "false". isLinkedDataSet below is put as a
		// JSON boolean.
		obj.put( "autoSummarize", autoSummarize + "" ); //$NON-NLS-1$ //$NON-NLS-2$
		obj.put( "useHyperlink", useHyperlink + "" ); //$NON-NLS-1$ //$NON-NLS-2$
		obj.put( "dsId", dsId + "" ); //$NON-NLS-1$//$NON-NLS-2$
		obj.put( "showNoFilterWarning", showNoFilterWarning + "" ); //$NON-NLS-1$//$NON-NLS-2$

		obj.put( "isLinkedDataSet", dsFacade.isLinkedDataSet( ) );//$NON-NLS-1$

		Data data = new Data( );

		data.setJson( obj.toString( ) );
		data.setDataSets( dl );
		data.setFilter( dsFacade.getFilter( ) );

		// Must stay after the facade calls above, because they read the original target id through
		// getDesignId.
		operation.getTarget( ).setId( "g_tableBuilderDialog" ); //$NON-NLS-1$
		getUpdateData( data, operation, response );
	}

	/**
	 * Reorder dataset.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws ExecutionException
	 *             the execution exception
	 */
	public void handleReorderDataset( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws ExecutionException, NumberFormatException
	{
		DataSetReorder dsReorder = operation.getData( ).getDataSetReorder( );

		long dsId = dsReorder.getDataSetId( );
		DataSetOrder dsOrder = dsReorder.getOrder( );

		DatasetFacade dsFacade = new DatasetFacade( context.getRptDesignHandle( ),
				dsId );

		DataSet dataSet = dsFacade.getDataSet( dsOrder );

		Data data = new Data( );
		data.setDataSetDef( dataSet );
		getUpdateData( data, operation, response );
	}

	/**
	 * Handles more list values.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleMoreValuesFilter( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws Exception
	{
		DatasetFacade dsFacade = new DatasetFacade( context.getRptDesignHandle( ),
				Long.parseLong( operation.getOprand( 0 ).getValue( ) ) );

		TableColumnDefinition columnDef = null;
		// With no column definitions, a null column definition is passed to the facade and echoed
		// back.
		if ( operation.getData( ).getColumnDefs( ) != null )
			columnDef = operation.getData( )
					.getColumnDefs( )
					.getColumnDef( 0 );

		// Used when the operation carries only the dataset id oprand.
		String searchStr = ""; //$NON-NLS-1$

		if ( operation.getOprand( ).length > 1 )
		{
			searchStr = operation.getOprand( )[1].getValue( );
		}

		Vector result = dsFacade.getFilterMoreValues( columnDef,
				searchStr,
				context.getLocale( ) );

		// Echoes the single column definition back together with its values.
		ColumnDefinitionGroup ts = new ColumnDefinitionGroup( new TableColumnDefinition[1] );
		ts.setColumnDef( 0, columnDef );

		Data data = new Data( );
		data.setColumnValues( result );
		data.setColumnDefs( ts );

		getUpdateData( data, operation, response );
	}

	/**
	 * Gets filter.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws ExecutionException
	 *             the execution exception
	 * @throws SemanticException
	 */
	public void handleGetFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws ExecutionException,
			SemanticException
	{
		long dsId = Long.parseLong( operation.getOprand( 0 ).getValue( ) );
		DatasetFacade dsFacade = new DatasetFacade( context.getRptDesignHandle( ),
				dsId );

		Data data = new Data( );
		data.setFilter( dsFacade.getFilter( ) );

		JSONObject obj = dsFacade.getFilterOperators( operation );
		// The JSON is left unset when the facade returns no operators.
		if ( obj != null )
			data.setJson(obj.toString( ));

		getUpdateData( data, operation, response );
	}

	/**
	 * Sets filter.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 */
	public void handleSetFilter( IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws Exception
	{
		// Runs ParseReportParameters and then GetFilter after the filter is set.
		Method methods[] = {
				getMethodHandle( "ParseReportParameters" ), //$NON-NLS-1$
				getMethodHandle( "GetFilter" ) //$NON-NLS-1$
		};

		executeAction( new SetFilterActionHandler( context, operation, false ),
				context,
				operation,
				response,
				methods );
	}

	/**
	 * Validates filter.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 */
	public void handleValidateFilter( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws Exception
	{
		SetFilterActionHandler sfh = new SetFilterActionHandler( context,
				operation,
				true );
		boolean validSyntax = false;
		String msg = ""; //$NON-NLS-1$

		// If the handler cannot execute, validSyntax stays false and the invalid syntax message is
		// sent.
		if ( sfh.canExecute( ) )
		{
			sfh.execute( );
			validSyntax = sfh.succeed( );
		}

		boolean fromTableBuilderFilterDlg = false;
		boolean closeTableBuilderFilterDlg = false;

		String _fromTableBuilderFilterDlg = CommonUtil.getOprandValuebyName( operation,
				"fromTableBuilderFilterDlg" ); //$NON-NLS-1$

		// Compared case-insensitively; a missing oprand counts as false.
		if ( "true".equalsIgnoreCase( _fromTableBuilderFilterDlg ) ) //$NON-NLS-1$
			fromTableBuilderFilterDlg = true;

		if ( validSyntax )
		{
			msg = ERNIDialogResources.getString( "advancedFilterDialog.text.validSyntax" ); //$NON-NLS-1$
			if ( fromTableBuilderFilterDlg )
				closeTableBuilderFilterDlg = true;
		}
		else
			msg = ERNIDialogResources.getString( "advancedFilterDialog.text.invalidSyntax" ); //$NON-NLS-1$

		Data data = new Data( );
		MessageList messageList = new MessageList( );
		messageList.setMessage( new String[]
			{
				msg
			} );
		data.setMessageList( messageList );

		// Close flag is sent only when the syntax is valid and the request came from the table
		// builder filter dialog.
		if ( closeTableBuilderFilterDlg )
		{
			JSONObject jo = new JSONObject();
			jo.put("closeTableBuilderFilterDlg", true);
			data.setJson( jo.toString() );
		}

		getUpdateData( data, operation, response );

		// Parameter parsing runs after this method's data is added, into the same response.
		handleParseReportParameters( context, operation, response );
	}
	
	/**
	 * ValidateParameter
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 * @throws ExecutionException
	 */
	public void handleValidateParameter( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws ExecutionException
	{
		Locale locale = context.getLocale( );
		Filter filter = operation.getData( ).getFilter( );
		// Requires a filter with an expression and clause; only the first operand is checked.
		FilterClause clause = filter.getExpression( ).getClause( );
		int dataType = clause.getColumnName( ).getDataType( );
		FilterOperand operand = clause.getFilterOperand( 0 );
		
		if ( operand.getLiteral( ) != null )
		{
			// The converted value is not kept; the filter goes back as received.
			ERNIValueValidator.displayValue2Literal( operand.getLiteral( ),
					dataType, locale );
		}
		else if ( operand.getAnyOfLiteral( ) != null )
		{
			int alength = operand.getAnyOfLiteral( ) != null ? operand.getAnyOfLiteral( ).length
					: 0;
			for ( int i = 0; i < alength; i++ )
			{
				ERNIValueValidator.displayValue2Literal( operand.getAnyOfLiteral( i ),
						dataType, locale );
			}
			// List values are cleared after they are checked, so the returned filter carries none.
			operand.setAnyOfLiteral( null ); 
		}
		
		Data data = new Data( );
		data.setFilter( filter );
		getUpdateData( data, operation, response );
	}	
	
	/**
	 * Gets all filter operators in the filter dialog.
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 * @throws ExecutionException
	 */
	public void handleGetFilterOperator( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws ExecutionException, SemanticException
	{
		Data data = new Data( );
		JSONObject jo = null;

		long dsId = Long.parseLong( operation.getOprand( 0 ).getValue( ) );
		DatasetFacade facade = new DatasetFacade( context.getRptDesignHandle( ),
				dsId );

		// The fixed operator set is used only for a non-optimizable dataset in the table builder
		// filter dialog; every other case asks the facade.
		if ( !facade.isOptimizable( )
				&& "tableBuilderFilterDialog".equals( operation.getTarget( )
						.getId( ) ) )
		{
			jo = CommonUtil.makeJsonFilterOperators( );
		}
		else
		{
			jo = facade.getFilterOperators( operation );
		}

		if ( jo == null )
		{
			// Ensures isIOSource is always sent, even when no operators are found.
			jo = new JSONObject();
		}
		
		jo.put( "isIOSource", facade.isOptimizable( ) ); //$NON-NLS-1$ 
		
		data.setJson( jo.toString() );
		getUpdateData( data, operation, response );
	}
}
