/*
 * Answers a format query for the selected crosstab cells by reading the first cell's format and
 * sending it to the data formatting dialog. updateData builds a single metadata object with the
 * converted format, the value of its result-set data type, and the inherited total and target,
 * each added only when not null. A null format therefore still produces a response, carrying just
 * total and target.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.metadata.DAMetaDataHelper;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ResultSetDataType;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

import net.sf.json.JSONObject;

public class DAQueryFormatActionHandler extends DAAbstractCrosstabCellActionHandler
{

	public DAQueryFormatActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		this.needRender = false;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
	}
	
	private void updateData( Format format )
	{
		Data data = new Data( );
		JSONObject metaData = new JSONObject( );
		if ( format != null )
		{
			JSONObject formatJson = DAMetaDataHelper.makeJsonDataFormat( format );
			if(formatJson != null){
				metaData.put( "format", formatJson );
			}
			// The data type is sent as its plain value so the dialog gets it next to the converted
			// format.
			ResultSetDataType dataTypeResultSetDataType = format.getResultSetDataType( );
			if(dataTypeResultSetDataType != null){
				metaData.put( "dataType", dataTypeResultSetDataType.getValue( ) );
			}
			
		}
		if ( total != null )
		{
			metaData.put( "total", total );
		}
		if ( target != null )
		{
			metaData.put( "target", target );
		}

		data.setMetadata( metaData.toString( ) );
		
		appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.DADataFormattingDialog", UpdateDataAction.None, data ) );
	}


	@Override
	protected String getActionName( )
	{
		return "QueryFormat";
	}

	@Override
	protected void handleCells( List<IDACrosstabCell> cells )
			throws DAExecutionException
	{		
		// Only the first selected cell's format is reported, and the list must not be empty.
		updateData( cells.get( 0 ).getFormat() );
	}

}
