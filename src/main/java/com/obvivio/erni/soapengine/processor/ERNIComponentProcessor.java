/*
 * Routes each SOAP operation to a public handle<Operator> method on the concrete subclass, found
 * by reflection, and can also forward an operation to a remote adapter. The constructor fills the
 * subclass's operator map once from getOperatorList. process upper-cases the operator, looks up
 * the method and invokes it with the context, operation and response. It turns the innermost cause
 * of a failure into an AxisFault. doRemoteProcess sends the operation through
 * AcGetUpdatedObjectAdapter, stores any returned transient document and connection handle in the
 * context and response, then copyResponse merges the remote updates and timeout into the caller's
 * response.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.activeportal.idapiadapter.AcGetUpdatedObjectAdapter;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.service.actionhandler.IActionHandler;

public abstract class ERNIComponentProcessor extends AbstractExtendableProcessor implements IERNIComponentProcessor 
{
	/**
	 * The map comes from the subclass, so each processor class keeps its own table; it is filled
	 * only while empty, so later instances reuse the reflected methods.
	 */
	public ERNIComponentProcessor()
	{		
		Hashtable hs = getOpMap();
		if ( hs.size() <= 0 )
		{
			synchronized( hs )
			{
				initOpMap(hs, getOperatorList() );
			}
		}
	}
	
	protected abstract void __executeChainActions(
            IActionHandler initAction,
            IERNIContext context,
            Operation operation,
            GetUpdatedObjectsResponse response) throws RemoteException ;
	
	protected abstract boolean executeAction(
            IActionHandler initAction,
            IERNIContext context,
            Operation operation,
            GetUpdatedObjectsResponse response)
            throws RemoteException; 	
	
	/**
	 * Parses an instance id string and returns its component id as the design element id.
	 */
	protected long getDesignId( String value )
	{
		InstanceID iid = InstanceID.parse( value );
        return iid.getComponentID( );
	}
	
	/**
	 * Reads the DesignElementId operand as a long, so "42" gives 42; a missing, empty or
	 * non-numeric value prints any exception and gives -1.
	 */
	protected long getDesignElementId( Operation operation ) 
	{
		try
		{
			String value = CommonUtil.getOprandValuebyName( operation, "DesignElementId" );
			if ( value != null && value.length() > 0)
			{
				return new Long( value ).longValue();
			}	
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		return -1;
	}
	
	/*************************************************************************
	 * functions to let subclass hook on
	 */
	protected abstract String[] getOperatorList() ;
	protected abstract Hashtable getOpMap() ;
	
	/**
	 * Maps each upper-cased operator name to its "handle" + name method.
	 */
	protected void initOpMap( Hashtable hs, String[] list )
	{	
		// For each name, for example "GetFont", this looks up public method
		// handleGetFont(IERNIContext, Operation, GetUpdatedObjectsResponse) and stores it under
		// "GETFONT"; a name with no such public method is skipped silently, so process later
		// ignores that operator.
		for( int index = 0; index< list.length ;  index++ )
		{
			String methodName = "handle" + list[index];
			Class[] params = new Class[] {IERNIContext.class,Operation.class,GetUpdatedObjectsResponse.class};
			try
			{	
				Method me = this.getClass().getMethod( methodName, params);
				hs.put(  list[index].toUpperCase(), me )	;
			}
			catch( Exception ex )
			{}
		}			
	}
	
	/**
	 * A null operator raises an AxisFault with the localized missing-operator message; an operator
	 * with no mapped method returns without touching the response.
	 */
	public void process( IERNIContext context, Operation operation, GetUpdatedObjectsResponse response ) throws RemoteException
	{
		assert( context != null );
		
		String operator = operation.getOperator(); 
		if ( operator == null )
		{
			AxisFault fault = new AxisFault( );
			fault.setFaultCode(new QName( this.getClass().getName() ));
			fault.setFaultString(BirtResources.getString("birt.viewer.componentProcessorException.MISSING_OPERATOR") );
	        throw fault;
		}
		// Upper-casing matches the keys initOpMap stores, so operator names are case-insensitive.
		operator = operator.toUpperCase();
		
		Method me = (Method)getOpMap().get( operator );
		if ( me != null )
		{
			
			try
			{
				me.invoke( this, new Object[]{context,operation,response} );	
			}
			catch( Throwable ex )
			{	
				// Method.invoke wraps a handler's exception, so the loop walks to the deepest
				// cause and reports the handler's own error rather than the reflection wrapper.
				while ( ex.getCause() != null )
					ex = ex.getCause();
				
				StaticFuncs.error( this.getClass().getName(), ex.getMessage(), ex );;
				// Only Exception causes are rethrown as faults; an Error at the root is logged
				// here but not rethrown.
				if ( ex instanceof Exception)
				{
					AxisFault fault = AxisFault.makeFault((Exception)ex);
					fault.setStackTrace(ex.getStackTrace());
					StringBuffer sb = new StringBuffer();
					
					// The fault detail lists the root cause's stack frames joined by "<BR>", and
					// the fault string is its localized message.
					StackTraceElement[] stackElements = fault.getStackTrace( );
			        if ( stackElements != null )
			        {
			            for (int i = 0; i < stackElements.length; i++)
			            {
			                sb.append(stackElements[i].toString( ));
			                sb.append("<BR>");
			            }
			        }
			        fault.setFaultDetailString( sb.toString( ) );
			        fault.setFaultString( ex.getLocalizedMessage() );
			        
					throw fault;
				}
			}
		}
	}
	

	
	
	protected void doRemoteProcess( IERNIContext context, Operation operation, GetUpdatedObjectsResponse response ) throws ExecutionException
	{
		// The handler carries the current request, and the adapter writes its output into a fresh
		// in-memory stream that copyResponse later copies into update content.
		AcRequestHandlerBean handler = new AcRequestHandlerBean();
		
		// 1. build up the remote adapter
		
		handler.setRequest( context.getRequest() );
		
		AcGetUpdatedObjectAdapter adapter = new AcGetUpdatedObjectAdapter();
		adapter.setOutputStream( new ByteArrayOutputStream() );
		adapter.setParameterHandler( handler );
		
		// The comparisons below ignore case, so upper-casing does not affect them.
		String opName = operation.getOperator().toUpperCase(); 
		
		// 2. reuse the connection handle
		if ( !"OpenFile".equalsIgnoreCase( opName ) 
		  && !"LoadTemplate".equalsIgnoreCase( opName )
		  && !"QueryDataMartFileMetadata".equalsIgnoreCase( opName ))
		{	
			// OpenFile, LoadTemplate and QueryDataMartFileMetadata are sent without the context's
			// connection handle; all other operators reuse it.
			adapter.setConnectionHandle( context.getConnectionHandle() );
		}	
		
		// 3. remote the operation
		adapter.setOperation( operation );	
		
		GetUpdatedObjectsResponse outputResponse = (GetUpdatedObjectsResponse)adapter.executeGetUpdatedObject();
	
		if ( outputResponse != null )
		{	
			String transientDocument = outputResponse.getTransientDocument();
			String connectionHandle = outputResponse.getConnectionHandle();
			
			// The context is updated when either value comes back, while each response field is
			// set only for a non-null value, so an existing value is kept otherwise.
			if (connectionHandle != null
				|| transientDocument != null)
			{
				context.setTransientDoc( transientDocument, connectionHandle );
				
				if ( connectionHandle != null )
					response.setConnectionHandle( connectionHandle );
				
				if ( transientDocument != null )
					response.setTransientDocument( transientDocument );
			}	
			
		}	
		
		// This runs even when the remote response is null; copyResponse then returns at once.
		copyResponse( response, outputResponse, adapter.getOutputStream() );
	}
	
	private void copyResponse(GetUpdatedObjectsResponse response,
			GetUpdatedObjectsResponse outputResponse, ByteArrayOutputStream byteArrayOutputStream)
	{	
		if (outputResponse == null)
			return;
			
		// The count is taken before appending so that i + initialCount indexes the appended
		// updates: with 2 existing and 3 remote updates, these land at 2, 3 and 4.
		Update[] existingUpdates = response.getUpdate();
		int initialCount = existingUpdates!=null ? existingUpdates.length : 0;
		// Append the remote updates to the response
		Update[] updates = outputResponse.getUpdate();
		if(updates!=null)
		{
			for( int i = 0; i<updates.length;i++)
			{
				appendUpdate(response, updates[i]);
			}
		}
		
        if (byteArrayOutputStream != null && updates != null  && response.getUpdate() != null)
        {
        	// Fill the appended update contents with the adapter's output
        	for( int i = 0; i<updates.length;i++)
        	{
        		// Each appended update that has update content gets the whole adapter output
        		// decoded as UTF-8, the same text for every such update.
        		if(response.getUpdate(i+initialCount)!=null && response.getUpdate(i+initialCount).getUpdateContent()!=null)
        		{
        			try
        			{
        				response.getUpdate(i+initialCount).getUpdateContent().setContent(byteArrayOutputStream.toString("utf-8"));
        			}
        			catch(UnsupportedEncodingException e)
        			{
        			}
       			}
        	}
        }
        
        	// Keep the smaller of the two timeout values
        	String c_timeout = outputResponse.getTimeoutValue();
        	
        	String timeout = response.getTimeoutValue();
        	
			// The timeouts are compared as numbers only when both are present, so remote "300"
			// against local "600" sets 300; non-numeric text makes Long.parseLong throw
			// NumberFormatException.
			if (c_timeout != null && timeout!=null)
			{		    				
				long l_ctimeout = Long.parseLong(c_timeout);
				long l_timeout = Long.parseLong(timeout);
				if(l_ctimeout < l_timeout)
					response.setTimeoutValue(outputResponse.getTimeoutValue());
			}
	}
	
	/**
	 * Builds a new array one longer with the update at the end; a null or empty array becomes a
	 * one-element array.
	 */
	protected void appendUpdate( GetUpdatedObjectsResponse response, Update update )
	{
	    Update[] updates = response.getUpdate( );
	    if ( updates == null || updates.length == 0 )
	    {
	    	response.setUpdate( new Update[ ]{update} );
	    }
	    else
	    {
	    	Update[] new_updates = new Update[updates.length+1];
	    	for ( int index = 0; index<updates.length; index++)
	    		new_updates[index] = updates[index];
	    	new_updates[updates.length] = update;
	        response.setUpdate(new_updates );    	
	    }
	}
	
}
