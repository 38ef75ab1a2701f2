/*
 * Builds the data mart model that data-mart handlers work on, before they run. prepareExecution
 * runs the parent's preparation and then calls createDataMart, but only while daDataMart is still
 * null, so the model is built once per handler. createDataMart loads the design object through the
 * report service and wraps its data mart design in a DADataMart. It then sets the file name,
 * version and access type, taking them from the repository in a server context or from the
 * document name otherwise. The private helpers split a name such as "sales.data;3" into its
 * extension ".data" and its trailing version 3.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.birt.report.engine.api.IDatamartRunnable;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADesign;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.impl.DADataMart;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class AbstractDatamartActionHandler extends AbstractRepositoryActionHandler
{
	protected IDADesign daDesign = null;
	/**
	 * Null until createDataMart succeeds. A non-null value makes prepareExecution skip rebuilding
	 * it.
	 */
	protected IDADataMart daDataMart = null;

	public AbstractDatamartActionHandler(
			IDAContext context,
			Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler nextActionHander)
	{
		super(context, operation, response, nextActionHander);
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		return null;
	}
	
	@Override
	public void prepareExecution() throws DAExecutionException
	{
		super.prepareExecution();
		// The parent preparation runs first, so the context is ready before the data mart is read
		// from it.
		if ( daDataMart == null )
		{
			createDataMart();
		}
	}
	
	protected void createDataMart() throws DAExecutionException
	{
		DataMartHandle datamartHandle = null;
		
		String fileName = context.getReportDocumentName();
		// Only a null name is rejected here. An empty name goes on to the report service.
		if ( fileName == null )
			throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_DATAMART, null);
		
		InputOptions options = context.getReportServiceInputOptions();
				
        try 
        {        	
        	IViewerReportDesignHandle designHandle = context.getReportService().getReportDesignHandle(
        			fileName, options );
        	Object reportObject = null;
        	// A server context loads the design object without session arguments. Other contexts
        	// pass the portal session, servlet context, user info and the DA feature option.
        	if (context instanceof DAServerContext)
        		reportObject = designHandle.getDesignObject();
        	else
        		reportObject = designHandle.getDesignObject(
        				context.getiPortalSession(),
        				context.getServletContext(),
        				DAParameterAccessor.getUserInfoBean( context.getRequest() ),
        				ProductFeatures.Options.DA );
        		
        	// Any other kind of design object leaves daDataMart null, so the check after the try
        	// raises the invalid data mart error.
        	if ( reportObject != null && reportObject instanceof IDatamartRunnable	)
    		{
    			IDatamartRunnable dsDesign =(IDatamartRunnable)reportObject;
    			datamartHandle = dsDesign.getDatamartDesign();
    			daDataMart = new DADataMart( datamartHandle );
    		}
		} 
        catch (ReportServiceException e) 
        {
        	throw new DAExecutionException(e);
        }
        
        if ( daDataMart == null )
        	throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_DATAMART, null);

        
        String extension = null;
		if ( context instanceof DAServerContext )
		{
					
			IVolumeManager volumeMgr = context.getVolumeManager();        	
        	try 
        	{
        		// The repository is asked with the full document name, which may still carry its
        		// ";version" suffix.
        		IInputRepositoryFile repoFile = volumeMgr.getRepositoryFile(fileName, context.getSessionInfo());

        		
        		String rPath = repoFile.getLogicalPath();
        		extension = getFileExtension( rPath );
        		String serverRelativePath = context.getDataObjectRelativePath(rPath);
        		
        		daDataMart.setFileName(serverRelativePath);
        		// The parsed suffix only decides which version is stored. For "a.data;3", 3 is
        		// greater than 0, so the repository file's own version is stored. With no suffix,
        		// or a suffix that is not a number, the result is -1 and the version is 0.
        		int version = getVersionFromFileName( fileName );
        		if ( version <= 0 )
        			daDataMart.setVersion(0);
        		else
        			daDataMart.setVersion((int)repoFile.getVersion());
        	} 
        	catch (RepositoryFileInvalidItemException e) 
        	{
        		throw new DAExecutionException(e);
        	} 
        	catch (RepositoryFileException e) 
        	{
        		throw new DAExecutionException(e);
        	}
		}
		else
		{
			// Outside a server context the version is always 0, so a ".data" file below always
			// gets "latest".
			extension = getFileExtension(fileName);
			daDataMart.setFileName(context.getDataObjectRelativePath(fileName));
			daDataMart.setVersion(0);
		}
		
		// A ".data" file gets "latest", or "specificVersion" when its version is above 0. A
		// ".datadesign" file gets "transient". Any other extension leaves the access type unset.
		if ( ".data".equalsIgnoreCase(extension) )  // is a data object
		{
			daDataMart.setAccessType("latest");
			if ( daDataMart.getVersion() > 0 )
			{
				daDataMart.setAccessType("specificVersion");
			}
		}
		else if ( ".datadesign".equalsIgnoreCase(extension) )  // is a datadesign object
			daDataMart.setAccessType("transient");		
		
	}


	private String trimVersionString(String fileName)
	{
		String name = fileName;
		// The check is index > 0, so a ';' at the very first position is not treated as a version
		// separator.
		int index = fileName.lastIndexOf(";");
		if ( index > 0 )
			name = fileName.substring(0, index);
		return name;
	}
	
	private int getVersionFromFileName(String fileName)
	{
		int version = -1;
		// For "x.data;" the empty suffix makes parseInt throw, so the result is -1, the same as
		// when there is no suffix.
		int index =  fileName.lastIndexOf(";");
		if ( index > 0 )
		{
			String versionStr = fileName.substring(index + 1, fileName.length());
			try
			{
				version = Integer.parseInt(versionStr);
			}
			catch(Exception ex)
			{
				version = -1;
			}
		}			
		return version;
	}
	
	private String getFileExtension(String fileName)
	{
		// The cut starts at the last dot and the version suffix is trimmed afterwards: "x.data;2"
		// becomes ".data;2" and then ".data".
		int index = fileName.lastIndexOf(".");
		
		if ( index >= 0 )
			return trimVersionString(fileName.substring(index));
		else
			return "";
	}

}
