/*
 * Updates a volume's status. An UpdateVolumeStatusRequest is bound from the data parameter,
 * executed through UpdateVolumeStatusSSIAdapter with the request locale, and a new
 * UpdateVolumeStatusResult is returned for serialization. Nothing from the adapter goes into the
 * reply.
 */
package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.schema.UpdateVolumeStatusRequest;
import com.obvivio.myfiles.schema.UpdateVolumeStatusResult;
import com.obvivio.myfiles.web.client.idapi.adapter.UpdateVolumeStatusSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class UpdateVolumeStatus extends AbstractHandler

{

    @Override
    public JSON getResult() throws MyFilesException , RemoteException {

        try
        {
            // 1. Parse the inout parameters
            UpdateVolumeStatusRequest statusRequest = getRequest( UpdateVolumeStatusRequest.class );

            // 2. Call the portal to update the volume status
            UpdateVolumeStatusSSIAdapter volAdapter = new UpdateVolumeStatusSSIAdapter( statusRequest, locale );
            volAdapter.execute();
        }
        catch (RemoteException rex )
        {
            // Remote faults skip the catch-all so that their details survive to checkException.
            throw rex;
        }
        catch ( Exception e )
        {
            if (e instanceof MyFilesException)
            {
                // A MyFilesException keeps its own code, such as the invalid-entry error raised
                // when a data value fails the cross-site check.
                throw (MyFilesException) e;
            }
            else
            {
                // Anything else is reported as UPDATE_VOLUME_STATUS_ERROR.
                throw new MyFilesException( ResponseCode.UPDATE_VOLUME_STATUS_ERROR, this.locale );
            }

        }

        //  3. Return the result to client
        UpdateVolumeStatusResult statusResult = new UpdateVolumeStatusResult();
        return JSONSerializer.toJSON( statusResult );
    }
}
