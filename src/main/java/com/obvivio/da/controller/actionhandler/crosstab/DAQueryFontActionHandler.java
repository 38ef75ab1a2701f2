/*
 * Answers a font query for the selected crosstab cells, looking only at the first cell. When the
 * request JSON lists selected item ids, the font for those items goes to the font dialog.
 * Otherwise, if the first cell's getItems returns true, that metadata goes to the select-item
 * dialog; if it returns false, the cell's own font goes to the font dialog. updateData adds the
 * total and target fields inherited from the cell handler base class, or the selected ids, as
 * response metadata.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DAQueryFontActionHandler extends DAAbstractCrosstabCellActionHandler
{
	
	/**
	 * Filled from the request in handleCells; a non-empty list both picks the per-item font path
	 * and replaces any total/target metadata in updateData.
	 */
	private List<Long> selectedItemList = new ArrayList<Long>();

	public DAQueryFontActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		this.needRender = false;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
	}
	
	@Override
	protected void handleCells( List<IDACrosstabCell> cells )
			throws DAExecutionException
	{
		if(this.operation.getData( ) != null && this.operation.getData( ).getJson( ) != null){
			JSONObject jsonObject = JSONObject.fromObject( this.operation.getData( ).getJson( ));
			JSONArray jsonArray = jsonObject.getJSONArray( "selectedItemList" );
			if(jsonArray != null){
				for(int i=0; i<jsonArray.size(); i++){
					selectedItemList.add( jsonArray.getLong( i ) );
				}
			}
		}
		// Only the first cell is consulted, so cells must not be empty.
		if(selectedItemList.size() > 0){
			updateData( cells.get( 0 ).getSelfFont(selectedItemList) );
		}else{
			JSONObject metaData = new JSONObject();
			// getItems writes into metaData; when it returns true, only that metadata is sent and
			// no font is returned.
			if(cells.get( 0 ).getItems(metaData)){
				Data data = new Data( );
				data.setMetadata( metaData.toString() );
				appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.DASelectItemDialog", UpdateDataAction.None, data ) );
			}else{
				updateData( cells.get( 0 ).getFont() );
			}
		}
		
	}
	
	
	private void updateData(Font font){
		Data data = new Data( );
		data.setFont( font );
		// Total/target metadata is attached only when both are present.
		if ( total != null && target != null )
		{
			JSONObject metaData = new JSONObject( );
			if ( total != null )
			{
				metaData.put( "total", total );
			}
			if ( target != null )
			{
				metaData.put( "target", target );
			}

			data.setMetadata( metaData.toString( ) );
		}
		// A non-empty selection calls setMetadata again with a new object, so the dialog then
		// receives only selectedItemList and not total or target.
		if(selectedItemList != null && selectedItemList.size() > 0){
			JSONObject metaData = new JSONObject( );
			metaData.put( "selectedItemList", selectedItemList );
			data.setMetadata( metaData.toString( ) );
		}
		
		appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.DAFontDialog", UpdateDataAction.None, data ) );
	}
	
	@Override
	protected String getActionName( )
	{
		return "QueryFont";
	}
}
