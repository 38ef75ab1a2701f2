/*
 * Base class for extendable action handlers that gives empty defaults for every design, save and
 * response hook and for prepareExecution. beforeDesignSave defaults to true, so saving goes ahead
 * unless a subclass says otherwise. The constructor stores the context, operation, request and
 * response. Helpers read the operation's JSON payload and lazily create the extension context and
 * operation, caching each in its field.
 */
package com.obvivio.iv.soapengine.actionhandler;

import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerOp;
import com.obvivio.birtviewer.extension.impl.iv.InteractiveViewerContext;
import com.obvivio.birtviewer.extension.impl.iv.InteractiveViewerOp;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public abstract class AbstractExtendableActionHandler implements IExtendableActionHandler
{
	protected IIVContext context = null;
	protected IBirtViewerContext extensionContext = null;
	protected IBirtViewerOp extensionOperation = null;
	protected Operation operation = null;
	protected GetUpdatedObjects request = null;
	protected GetUpdatedObjectsResponse response = null;
	
	public AbstractExtendableActionHandler(IIVContext context,
            Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response)
    {
		this.context = context;
		this.operation = operation;
		this.request = request;
		this.response = response;
    }
	
	public void afterDesignChange() {}

	public void afterDesignOpen( ReportDesignHandle design ) {}

	public void afterDesignSave( ReportDesignHandle design ,  String newName ) {}

	public void beforeDesignChange() {}

	public void beforeDesignOpen() {}

	/**
	 * Default allows the save; a subclass overrides this to return false and veto it.
	 */
	public boolean beforeDesignSave( ReportDesignHandle design , String newName ){ return true; }

	public void beforeResponse() {}

	public void prepareExecution() throws IVExecutionException {}

	protected String getJsonData(String key)
	{
		// Looks up key in a freshly parsed copy of the operation's JSON payload through JsonUtil.
		return JsonUtil.getString(this.getJsonData(), key);
	}
	
	/**
	 * Returns null when there is no operation, no data or no JSON string; otherwise it parses the
	 * string again on every call.
	 */
	protected JSONObject getJsonData()
	{
		JSONObject result = null;

		Data data = this.getOperationData();

		if (data != null)
		{
			String jsonStr = data.getJson();

			if (jsonStr != null)
				result = JSONObject.fromObject(jsonStr);
		}

		return result;
	}
	
	protected Data getOperationData()
	{
		return operation == null ? null : operation.getData();
	}
	
	protected IBirtViewerContext getExtensionContext()
	{
		// Created once, from the context and operation held at the first call, then reused for
		// later calls.
		if(extensionContext == null)
		{
			extensionContext = new InteractiveViewerContext(context, operation);
		}
		
		return extensionContext;
	}
	
	protected IBirtViewerOp getExtensionOperation()
	{
		if(extensionOperation == null)
		{
			// Needs a non-null operation, because its operator is read here; the other two
			// constructor arguments are passed as null.
			extensionOperation = new InteractiveViewerOp(operation.getOperator(), null, null);
		}
		
		return extensionOperation;
	}
}
