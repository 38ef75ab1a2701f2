/*
 * Handles the delete-volume call. It binds the data parameter into an AddVolumeRequest, the same
 * type the add call uses, passes it with the locale to DeleteVolumeSSIAdapter, and answers with a
 * new AddVolumeResult. Errors go up to processRequest, which sends them back as an exception
 * reply.
 */
package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.schema.AddVolumeRequest;
import com.obvivio.myfiles.schema.AddVolumeResult;
import com.obvivio.myfiles.web.client.idapi.adapter.DeleteVolumeSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class DeleteVolume extends AbstractHandler

{

    @Override
    public JSON getResult() throws MyFilesException , RemoteException {

        try
        {
            // 1. Parse the inout parameters
            AddVolumeRequest addVolRequest = getRequest( AddVolumeRequest.class );

            // 2. Call the portal to remove the volume
            DeleteVolumeSSIAdapter volAdapter = new DeleteVolumeSSIAdapter( addVolRequest, locale );
            volAdapter.execute();
        }
        catch (RemoteException rex )
        {
            // Kept apart from the catch-all below so that the remote fault reaches checkException
            // intact.
            throw rex;
        }
        catch ( Exception e )
        {
            if (e instanceof MyFilesException)
            {
                throw (MyFilesException) e;
            }
            else
            {
                // Unexpected failures get the delete-volume code instead of their own cause.
                throw new MyFilesException( ResponseCode.DELETE_VOLUME_ERROR, this.locale );
            }
           
        }

        //  3. Return the result to client
        AddVolumeResult addVolResult = new AddVolumeResult();
        return JSONSerializer.toJSON( addVolResult );
    }
}
