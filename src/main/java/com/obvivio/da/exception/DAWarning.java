/*
 * A DAExecutionException built from a numeric code that can add itself to a
 * GetUpdatedObjectsResponse. It does so as an update that enables the warning dialog and carries
 * the warning text, localized for the caller's locale.
 */
package com.obvivio.da.exception;

import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Locale;

public class DAWarning extends DAExecutionException
{

	private static final long serialVersionUID = 6016505731203179382L;

	public DAWarning( int errorCode, Object[] parameters )
	{
		super( errorCode, parameters );
	}

	public void appendToResponse( GetUpdatedObjectsResponse response,
			Locale locale )
	{
		UpdateData updateData = new UpdateData( );
		updateData.setTarget( "actuate.da.ui.dialog.DAWarningDialog" );
		updateData.setAction( UpdateDataAction.Enable );
		Data data = new Data( );
		data.setMessageList( new MessageList( new String[]{
			getLocalizedMessage( locale )
		} ) );
		updateData.setData( data );
		Update update = new Update( );

		update.setUpdateData( updateData );
		// Arrays have a fixed length, so the update is added by copying the existing updates into
		// an array one slot longer and putting the warning last. If there are no updates yet, a
		// new one-element array is used instead.
		Update[] old = response.getUpdate( );
		if ( old == null || old.length == 0 )
			response.setUpdate( new Update[]{
				update
			} );
		else
		{
			Update[] t = new Update[old.length + 1];
			for ( int i = 0; i < old.length; i++ )
			{
				t[i] = old[i];
			}
			t[old.length] = update;
			response.setUpdate( t );
		}
	}
}
