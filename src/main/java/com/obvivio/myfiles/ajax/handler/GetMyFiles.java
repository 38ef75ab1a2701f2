/*
 * Lists folder items. The bound GetMyFilesRequest goes to ServiceImpl.getFolderitems, each
 * returned file is copied into a ViewFile, and the list with its count is serialized as a
 * GetMyFilesResult. Failures while fetching propagate unchanged, while failures during the copy
 * become a single files error.
 */
package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.schema.GetMyFilesRequest;
import com.obvivio.myfiles.schema.GetMyFilesResult;
import com.obvivio.myfiles.schema.ViewFile;
import com.obvivio.myfiles.services.ServiceImpl;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.File;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class GetMyFiles extends AbstractHandler {

	@Override
	public JSON getResult() throws MyFilesException , RemoteException {
		// 2. Get files meta data from Portal
		List<ViewFile> result = null;
		// 1. Parse the input parameters
		GetMyFilesRequest getFilesRequest = getRequest( GetMyFilesRequest.class );
		ServiceImpl srv = new ServiceImpl();
		// Called outside the try, so its MyFilesException or RemoteException reaches
		// processRequest unchanged.
		ArrayOfFile fileArray = srv.getFolderitems(getFilesRequest);

    	// Transform retrieved files meta data into the view format
    	// i.e. List<ViewFile>
		int i = 0;
		try
		{
			File[] files = fileArray.getFile();
			result = new ArrayList<ViewFile>();
			for( i = 0; i < files.length; i++ )
			{
				ViewFile vf = new ViewFile();
		    	vf.setDescription( files[i].getDescription() );
		    	vf.setId( files[i].getId() );
		    	vf.setName( files[i].getName() );
		    	vf.setType( files[i].getFileType() );
		    	vf.setOwner( files[i].getOwner() );
		    	vf.setPageCount( files[i].getPageCount() );
		    	vf.setSize( files[i].getSize() );
		    	// The date is built as month/day/year without zero padding, so a MONTH field of 11
		    	// and a DATE of 3 give "12/3/" followed by the year. A null time stamp throws and
		    	// lands in the catch below.
		    	int year = files[i].getTimeStamp().get(Calendar.YEAR);
		    	int month = files[i].getTimeStamp().get(Calendar.MONTH);
		    	int date = files[i].getTimeStamp().get(Calendar.DATE);		    	
		    	
		    	// Calendar months are zero-based
		    	vf.setModifiedDate( Integer.toString(month + 1) +"/" + Integer.toString(date) +"/" + Integer.toString(year));
		    	vf.setUserPermissions( files[i].getUserPermissions() );
		    	// A missing version is reported as 0.
		    	vf.setVersion( Long.valueOf( (files[i].getVersion() == null ) ? 0L : files[i].getVersion().longValue() ) );
		    	vf.setVersionName( files[i].getVersionName() );
		    	result.add(vf);
			}

			// 3. Return the result to client
			//using json-lib to convert Java object to JSON
			GetMyFilesResult getFilesResult = new GetMyFilesResult() ;
			// After the loop, i equals files.length, so the total is the number of items copied.
			getFilesResult.setTotal(i);
			getFilesResult.setItems(result);
			return JSONSerializer.toJSON( getFilesResult );
		}
		catch(Exception e)
		{
			// Any failure here, including a null file array, is reported as GET_FILES_ERROR
			// without the underlying exception.
			throw new MyFilesException( ResponseCode.GET_FILES_ERROR , this.locale  );
		}
	}

}
