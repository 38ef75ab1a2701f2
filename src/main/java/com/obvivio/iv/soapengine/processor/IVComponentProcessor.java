/*
 * Reflection-based dispatch shared by component processors. On construction, a subclass's operator
 * names are turned into a table that maps each upper-cased name to a public handle method. process
 * upper-cases the request's operator, finds the method and invokes it, and each handle method
 * passes an action-handler chain to executeAction. Failures from handlers reach the caller as
 * IVExecutionException.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public abstract class IVComponentProcessor implements IComponentProcessor {

    public IVComponentProcessor() {
        Hashtable opMap = getOpMap();
        // Because only an empty table is filled, the reflection work happens on the first
        // construction per table; the lock is taken on the table that getOpMap returns.
        if (opMap.size() <= 0) {
            synchronized (opMap) {
                initOpMap(opMap, getOperatorList());
            }
        }
    }

    // Runs the handler chain; each handler returns the next one to run, or null when done.
    protected boolean executeAction(IActionHandler action,
            IIVContext iv_context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // Becomes true if any step takes the remote path. For example, in enterprise mode a chain
        // of two handlers where only the first allows remote execution still returns true; outside
        // enterprise mode the flag stays false.
        boolean bRetVal = false;
        IActionHandler nextAction = action;
        while (nextAction != null) {
            if (iv_context.isEnterpriseMode()
                    && nextAction.allowRemoteExecution()) {
                nextAction = nextAction.remoteExecute(getUpdatedObjects);
                bRetVal = true;
            } else {
                nextAction = nextAction.execute();
            }
        }
        // Runs once per chain, after the loop ends normally; a chain that throws leaves the count
        // unchanged.
        iv_context.setOperationCount(iv_context.getOperationCount() - 1);
        return bRetVal;
    }

    protected abstract String[] getOperatorList();

    protected abstract Hashtable getOpMap();

    // Maps each upper-cased operator to its "handle<Operator>" method; operators without one are skipped.
    protected void initOpMap(Hashtable hashtable, String[] operatorList) {

        for (int i = 0; i < operatorList.length; i++) {
            String methodName = "handle" + operatorList[i];
            Method method;
            try {
                Class[] parameterTypes = new Class[4];
                parameterTypes[0] = IIVContext.class;
                parameterTypes[1] = Operation.class;
                parameterTypes[2] = GetUpdatedObjects.class;
                parameterTypes[3] = GetUpdatedObjectsResponse.class;

                method = getClass().getMethod(methodName, parameterTypes);
                hashtable.put(operatorList[i].toUpperCase(), method);
            } catch (Exception e) {
                continue;
            }
        }
    }

    @Override
    public boolean process(IIVContext iv_context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        String operator = operation.getOperator();
        Boolean bRetVal = null;

        if (operator != null) {
            // Upper-casing here and in initOpMap makes lookup case-insensitive: "setFilter"
            // becomes "SETFILTER", the key stored for SetFilter.
            operator = operator.toUpperCase();
            Method method = (Method) this.getOpMap().get(operator);

            if (method != null) {
                try {
                    // invoke returns the handler's boolean boxed as a Boolean, so bRetVal is
                    // non-null after a successful call.
                    bRetVal = (Boolean) method.invoke(this, new Object[] {
                            iv_context, operation, getUpdatedObjects,
                            getUpdatedObjectsResponse });
                } catch (IllegalArgumentException e) {
                    throw new IVExecutionException();
                } catch (IllegalAccessException e) {
                    throw new IVExecutionException();
                } catch (InvocationTargetException e) {
                    // Unwraps the cause so that an IVExecutionException thrown inside a handler
                    // reaches the caller as is; any other cause is wrapped.
                    Throwable t = e.getCause();
                    if (t instanceof IVExecutionException) {
                        throw (IVExecutionException) t;
                    } else {
                        throw new IVExecutionException(e);
                    }
                }
            } else {
                // An operator missing from the map, including one whose handle method was not
                // found during initOpMap, fails with code 51 and the upper-cased operator.
                throw new IVExecutionException(51, new Object[] { operator });
            }
        }
        // bRetVal is still null here only when the operation has no operator, and that case
        // returns false without any lookup.
        if (bRetVal == null) {
            bRetVal = Boolean.FALSE;
        }
        return bRetVal.booleanValue();
    }
}
