/*
 * Fetches volumes by binding a GetMyFilesRequest and running GetVolumesSSIAdapter with it, then
 * answers with a new GetVolumesResult. Nothing from the adapter is put into that result.
 */
package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.schema.GetMyFilesRequest;
import com.obvivio.myfiles.schema.GetVolumesResult;
import com.obvivio.myfiles.web.client.idapi.adapter.GetVolumesSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class GetVolumes extends AbstractHandler

{

    @Override
    public JSON getResult() throws MyFilesException , RemoteException {
    	
        try
        {
            // 1. Parse the inout parameters
            GetMyFilesRequest getVolRequest = getRequest( GetMyFilesRequest.class );

            // 2. Create the adapter for retrieving the volumes
            GetVolumesSSIAdapter volAdapter = new GetVolumesSSIAdapter( getVolRequest, locale );
            volAdapter.execute();
        }
        catch ( Exception e )
        {
        	// Unlike the other volume handlers, every exception here, remote faults and
        	// MyFilesException included, is replaced by GET_VOLUMES_ERROR, so checkException never
        	// sees them.
        	throw new MyFilesException( ResponseCode.GET_VOLUMES_ERROR, this.locale );
        }


        return JSONSerializer.toJSON( new GetVolumesResult() );
    }
}
