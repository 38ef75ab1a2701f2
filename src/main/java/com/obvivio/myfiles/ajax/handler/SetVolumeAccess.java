/*
 * Sets volume access. The data parameter is bound into a SetVolumeAccessRequest, run through
 * SetVolumeAccessSSIAdapter with the locale, and answered with a new UpdateVolumeStatusResult.
 * Thrown errors travel to processRequest, which wraps them as an exception reply.
 */
package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.schema.SetVolumeAccessRequest;
import com.obvivio.myfiles.schema.UpdateVolumeStatusResult;
import com.obvivio.myfiles.web.client.idapi.adapter.SetVolumeAccessSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class SetVolumeAccess extends AbstractHandler

{

    @Override
    public JSON getResult() throws MyFilesException , RemoteException {

        try
        {
            // 1. Parse the inout parameters
            SetVolumeAccessRequest accessRequest = getRequest( SetVolumeAccessRequest.class );

            // 2. Call the portal to set the volume access
            SetVolumeAccessSSIAdapter volAdapter = new SetVolumeAccessSSIAdapter( accessRequest, locale );
            volAdapter.execute();
        }
        catch (RemoteException rex )
        {
            // Passed through so that processRequest turns it into a readable ServerException via
            // checkException.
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
                // Other failures carry the numeric response code 80007 rather than a named
                // ResponseCode constant.
                throw new MyFilesException( 80007, this.locale );
            }

        }

        //  3. Return the result to client
        UpdateVolumeStatusResult accessResult = new UpdateVolumeStatusResult();
        return JSONSerializer.toJSON( accessResult );
    }
}
