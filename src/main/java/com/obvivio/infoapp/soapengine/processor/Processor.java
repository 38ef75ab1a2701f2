package com.obvivio.infoapp.soapengine.processor;

import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public abstract class Processor implements IProcessor
{
    //A hash table for %Operator_* constants and its Method object
    protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

    //Construct the Operation Map if it is still empty.
    public Processor( )
    {
        // The map is static, so all Processor subclasses share it, and it is filled only while it
        // is still empty.
        if ( operatorMap.size( ) <= 0 )
        {
            synchronized ( operatorMap )
            {
                String[] ops = getOperatorList();
                initOpMap(operatorMap, ops);
            }
        }
    }
    
    protected boolean executeAction(IActionHandler ah, IContext context, Operation opr, 
    			GetUpdatedObjects go, GetUpdatedObjectsResponse goResp)
    					throws InfoAppException
    {
    	boolean remoteExecutedCommand = false;
    	IActionHandler curAction = ah;
    	// Each handler returns the next handler to run, and the chain ends when one returns null.
    	// A step runs remotely only in enterprise mode and only if that handler allows it.
    	while (curAction != null)
    	{
    		if (context.isEnterpriseMode() && curAction.allowRemoteExecution())
    		{
    			//remote command generated when this context is enterprise mode ONLY.
    			curAction = curAction.remoteExecute(go);
    			remoteExecutedCommand = true;
    		}
    		else
    		{    		
    			curAction = curAction.execute( );
    		}
    	}
    	
    	// The count drops by one per call, however many handlers the chain ran.
    	context.setOperationCount(context.getOperationCount( ) - 1);
    	return remoteExecutedCommand;
    }
    
    //names of the supported operations, each handled by a public handleXXX method
    abstract protected String[] getOperatorList();

    /*
     * initialize the operation map for this processor.
     * All the supporting operations need be put into the map.
     * 
     * @param opMap
     * @param ops 
     */
    protected void initOpMap( Hashtable<String, Method> opMap, String[] ops )
    {
        for ( String str : ops )
        {
            // The handler must be a public method named "handle" plus the operator, with exactly
            // these four parameters, because getMethod finds only public methods. A name without
            // such a method is silently left out, and process then rejects it.
            String funcName = "handle" + str;
            Class<?>[] parameterTypes = new Class<?>[] {
            		IContext.class,
            		Operation.class, 
                    GetUpdatedObjects.class,
                    GetUpdatedObjectsResponse.class };

            try
            {
                Method m = getClass( ).getMethod( funcName, parameterTypes );
                // The key is upper-cased so lookups ignore case, e.g. "GetScreen" maps to
                // handleGetScreen under "GETSCREEN".
                opMap.put(str.toUpperCase(), m);
            }
            catch ( Exception e )
            {
            }
        }
    }

    /**
     * Process an operation
     * @param opr
     * @param goResp 
     */
    public void process( IContext context, Operation opr, GetUpdatedObjects go, GetUpdatedObjectsResponse goResp )
    		throws InfoAppException
    {
        String op = opr.getOperator( );
        if ( op == null )
        {
            throw new InfoAppException( );
        }
        // This must match the upper-cased keys stored by initOpMap.
        op = op.toUpperCase();

        //find out the method in operationMap
        Method m = operatorMap.get( op );
        if ( m == null )
        {
            throw new InfoAppException();
        }

        //Call the process method for this operation
        try
        {
            m.invoke( this, new Object[]{
                    context, opr, go, goResp
            } );
        }
        catch ( RuntimeException e )
        {
        	throw new InfoAppException();
        }
        catch ( IllegalAccessException e )
        {
            throw new InfoAppException();
        }
        catch ( InvocationTargetException e )
        {
            // Only an exception thrown by the handler itself arrives here, wrapped, and it is kept
            // as the cause.
            throw new InfoAppException(e);
        }
    }

}
