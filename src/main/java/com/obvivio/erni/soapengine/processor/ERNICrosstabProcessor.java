/*
 * Handles crosstab operations through the reflective dispatch of ERNIComponentProcessor,
 * registering its operator names in its own static map. GetCrosstab returns the crosstab's
 * metadata as JSON. The builder, delete, revert and data-analyzer-apply operators run action
 * handlers, with the UpdateBindings and GetVisibility methods handed along for follow-up.
 * PrepareDataAnalyzer trims a copy of the design down to the selected crosstab and runs it to get
 * a transient document. It caches that document and its connection handle per crosstab id in the
 * design info, and returns it as a dialog update.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.crosstab.ApplyCrosstabBuilderActionHandler;
import com.obvivio.erni.controller.actionhandler.crosstab.ApplyDataAnalyzerActionHandler;
import com.obvivio.erni.controller.actionhandler.crosstab.DeleteCrosstabActionHandler;
import com.obvivio.erni.controller.actionhandler.crosstab.RevertCrosstabActionHandler;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.facade.CrosstabFacade;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.JREMService;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.erni.utility.ERNIParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.OutputOptions;

public class ERNICrosstabProcessor extends AbstractERNIReportItemProcessor 
{
	/**
	 * process matches these names case-insensitively, and each needs a public handle method with
	 * the standard three parameters.
	 */
	static final String[] opList = new String[]{ "GetCrosstab","ApplyCrosstabBuilder","DeleteCrosstab","RevertCrosstab",
		"QueryBookmark","ApplyBookmark",
		"PrepareDataAnalyzer","ApplyDataAnalyzer","UpdateBindings","GetVisibility","SwitchView"};
	/**
	 * Static, so every instance of this class shares one table; it is kept apart from the other
	 * processors' maps and filled by the base constructor.
	 */
	protected static Hashtable operatorMap = new Hashtable();
	
	protected Hashtable getOpMap()
	{
		return operatorMap;
	}
	
	protected String[] getOperatorList()
	{
		return opList ;
	}
	
	/**
	 * Always returns null, so no report item adapter is supplied for crosstabs.
	 */
	protected IReportItemAdapter getReportItemAdapter( long elementId, ReportDesignHandle designHandle ) throws ExecutionException
	{	
		return null;
	}	
	
	protected RptElementFacade getReportItemFacade( long elementId, ReportDesignHandle designHandle ) throws ExecutionException
	{
		// The facade is built with the session locale.
		return new CrosstabFacade( designHandle,elementId, ERNISessionInfo.getLocale() );
	}
	
	/**
	 * A non-empty "source" operand overwrites the operation's target id before the metadata JSON
	 * is built and handed to getUpdateData; a null facade adds nothing to the response.
	 */
	public void handleGetCrosstab( IERNIContext context, Operation operation, GetUpdatedObjectsResponse response ) throws Exception 
	{
		CrosstabFacade crosstabFacade  = (CrosstabFacade)getReportItemFacade( context, operation );
		
		if ( crosstabFacade != null )
		{
			String sourceId = ERNIParameterAccessor.getSoapOperand( operation.getOprand(), "source");
			if ( sourceId != null && sourceId.length() > 0 )
			{
				operation.getTarget().setId( sourceId );
				
			}
			JSONObject jsonObject = crosstabFacade.createCrosstabMetadata();
			Data data = new Data();
			data.setJson( jsonObject.toString() );
			
			getUpdateData( data, operation, response );
		}
	}
	
	public void handleApplyCrosstabBuilder(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response)
			throws Exception 
	{
		ApplyCrosstabBuilderActionHandler action = new ApplyCrosstabBuilderActionHandler( context, operation );
		// The UpdateBindings and GetVisibility handle methods are passed with the action; the
		// delete, revert and apply-data-analyzer handlers pass the same pair.
		executeAction( action, context, operation, response, new Method[]{ getMethodHandle( "UpdateBindings" ),getMethodHandle( "GetVisibility" )} );
	}
	
	public void handleDeleteCrosstab(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response)
			throws Exception 
	{
		DeleteCrosstabActionHandler action = new DeleteCrosstabActionHandler( context, operation );
		executeAction( action, context, operation, response, new Method[]{ getMethodHandle( "UpdateBindings" ),getMethodHandle( "GetVisibility" )} );
	}
	
	public void handleRevertCrosstab(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response) 
		throws Exception 
	{
		RevertCrosstabActionHandler action = new RevertCrosstabActionHandler( context, operation );
		executeAction( action, context, operation, response, new Method[]{ getMethodHandle( "UpdateBindings" ),getMethodHandle( "GetVisibility" )} );
	}
	
	public void handlePrepareDataAnalyzer(
			IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response) 
		throws Exception 
	{
		final String key = "transientDoc";
		final String key_handle = "connectionHandle";
		
		String transientDoc = null;
        String connectionHandle = null;
        
        // The crosstab id comes from the DesignElementId operand or, failing that, from the
        // target's instance id.
        long crosstabId = parseDesignId(operation);
        ERNIDesignInfo info = context.getDesignInfo();
        Map map = info.getTransientDoc(crosstabId);
        // Only a cache miss for this crosstab id rebuilds the design and reruns the report; a hit
        // reuses the stored document and handle.
        if (map == null)
        {
        	ReportDesignHandle designHandle = context.getRptDesignHandle();
        	// Pruning works on a copy of the design, so the context's design keeps all its
        	// elements.
        	ReportDesignHandle handle = (ReportDesignHandle) designHandle.copy().getHandle(designHandle.getModule());
        	
        	DesignElementHandle cubeElementHandle = handle.getElementByID(crosstabId);
            // If the element is not in the copy, the method returns without setting any transient
            // document or update.
            if ( cubeElementHandle == null )
            	return;
                        
            // At each level, siblings of the element on the path are collected first and then
            // dropped, so the slot is not changed while it is being iterated. If the body holds
            // table A, crosstab X and label B, then A and B go; the loop then climbs until it
            // reaches the design itself.
            try{
            	// Remove the unrelated siblings along the path from the element up to the design
		    	while (cubeElementHandle != handle)
		    	{
		    		List contents = new ArrayList();
		            long id = cubeElementHandle.getID();
		            SlotHandle belong = cubeElementHandle.getContainerSlotHandle();
		    		Iterator iCubeElement = belong.getContents().iterator();
		            
		    		while ( iCubeElement.hasNext())
		    		{
		    			DesignElementHandle eleHandle = (DesignElementHandle)iCubeElement.next();
		    			if(eleHandle.getID() != id)
		    				contents.add(eleHandle);
		    		}
		            iCubeElement = contents.iterator();
		    		while ( iCubeElement.hasNext())
		    		{	
		    			DesignElementHandle toBeDeleted = (DesignElementHandle)iCubeElement.next();
		    			belong.dropAndClear(toBeDeleted) ;
		    		}
		    		// move up to the container
		    		cubeElementHandle = cubeElementHandle.getContainer();
		    	}
		    	
		    	// Drop cubes no longer referenced by any client
		    	Iterator iter = handle.getAllCubes().iterator();
		    	// A cube with no remaining clients is dropped, so only cubes still referenced by
		    	// the kept elements survive.
		    	while ( iter.hasNext() )
		    	{
		    		CubeHandle cube = (CubeHandle)iter.next();
		    		Iterator temp = cube.clientsIterator();
		    		if ( !(temp.hasNext()) )
		    		{	
		    			cube.dropAndClear() ;
		    		}
		    	}
            }catch(SemanticException e)
            {	
            	// A failed drop becomes an AxisFault carrying the localized message.
            	AxisFault fault = new AxisFault( );
    	        fault.setFaultCode(new QName( this.getClass().getName() ));
    	        fault.setFaultString(e.getLocalizedMessage());
    	        throw fault;
            }
            
            // Run the trimmed design to get a transient document
            transientDoc =  runReport(context, handle);
            // runReport has just stored the handle in the context, so it is read back from there.
            connectionHandle = context.getTransientDocConnHandle();
            // Cache transient doc
            map = new HashMap();
            // Both values are cached under fixed keys, so a later call for the same crosstab reads
            // them back.
            map.put(key, transientDoc);
            map.put(key_handle, connectionHandle);
            info.setTransientDoc( crosstabId, map);
        }
        else
        {
            transientDoc = (String)map.get(key); 
            connectionHandle = (String) map.get(key_handle);
        }
        response.setTransientDocument(transientDoc);
        response.setConnectionHandle(connectionHandle);
        
    	// The transient document also becomes the content of the dialog update with id
    	// "dataAnalyzerDialog".
    	UpdateDialog updateDialog = new UpdateDialog();
    	updateDialog.setDialogId("dataAnalyzerDialog");
    	updateDialog.setContent( transientDoc );
    	Update update = new Update();
    	update.setUpdateDialog(updateDialog);
    	appendUpdate( update, response );
	}
	
	/**
	 * Unlike getDesignElementId, a non-numeric DesignElementId operand here throws
	 * NumberFormatException instead of returning -1.
	 */
	protected long parseDesignId(Operation operation)
	{
		/*
		 * Assumes that if the element attribute is missing
		 * that the entire document is implied.
		 */
		long designId = -1;
		String value = CommonUtil.getOprandValuebyName( operation, "DesignElementId" );
		if ( value != null && value.length() > 0)
		{
			designId =  new Long( value ).longValue();
		}
		else
		{	
			String id = operation.getTarget().getId();
			// A Document target keeps -1; any other target id is parsed as an instance id for its
			// component id.
			if ( operation.getTarget().getType( ) != ReportIdType.Document )
			{
				InstanceID iid = InstanceID.parse( id );
				designId = iid.getComponentID( );
			}
		}
		return designId;	
	}
	
	public void handleApplyDataAnalyzer(
			IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response) throws Exception {
		
		ApplyDataAnalyzerActionHandler action = new ApplyDataAnalyzerActionHandler( context, operation );
		executeAction( action, context, operation, response, new Method[]{ getMethodHandle( "UpdateBindings" ),getMethodHandle( "GetVisibility" )} );
	}
	
	protected String runReport(IERNIContext context, ReportDesignHandle designHandle) 
		throws RemoteException
	{
        String transientDoc = null;
        String connectionHandle = null;
        OutputOptions options = null;

        try
        {	
            // The trimmed design is saved as a transient design, and the returned name is used to
            // open it.
            String savedDesignName = ERNISessionInfo.getContext().saveTransientReportDesign(designHandle);
            
            JREMService service = JREMService.getInstance();
 
            IViewerReportDesignHandle birtDesignHandle = service.openDesign(context.getRequest(), savedDesignName, false);
            if ( birtDesignHandle != null )
            {
            	// force the output file type of the opened design to "cubeview"
	        	Field outputFileType = birtDesignHandle.getClass().getDeclaredField("outputFileType");
	        	// getDeclaredField finds the field whatever its visibility, and setAccessible
	        	// allows it to be overwritten with "cubeview" before the run.
	        	outputFileType.setAccessible(true);
	        	outputFileType.set(birtDesignHandle, "cubeview"); 
	        	
	        	options = new OutputOptions();
	        	
	        	transientDoc = service.runReport(context.getRequest(), birtDesignHandle, null, null, options);
	        	// The run reports the connection handle through the options, under the key
	        	// "connectionhandle".
	        	connectionHandle = (String)options.getOption("connectionhandle");
            }        	
        }catch(Exception e)
        {	
        	// Any failure while saving, opening or running becomes an AxisFault with the localized
        	// message; if openDesign returns null, both values stay null.
        	AxisFault fault = new AxisFault( );
	        fault.setFaultCode(new QName( this.getClass().getName() ));
	        fault.setFaultString(e.getLocalizedMessage());
	        throw fault;
        }
        
        // Cache transient doc regardless its null or not
        context.setTransientDoc( transientDoc, connectionHandle );
        
        return transientDoc;
	}
}
