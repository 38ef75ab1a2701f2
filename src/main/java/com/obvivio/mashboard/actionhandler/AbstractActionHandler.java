package com.obvivio.mashboard.actionhandler;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetDashboardUpdatedObjectAdapter;
import com.obvivio.mashboard.DashboardConstants;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.context.session.DashboardUserSession;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

/**
 * Base implementation of the {@link IActionHandler} interface. The Action
 * Handler contains the logic to execute the action.
 */

public abstract class AbstractActionHandler implements IActionHandler
{
	/**
	 * Marker that mergeJson uses to split dashboard JSON at the start of the tabs array. The JSON
	 * text must contain it exactly, with no whitespace.
	 */
	private static final String JSON_TAB_SIGNATURE = "\"tabs\":[";
	protected final static transient Logger logger = Logger.getLogger(AbstractActionHandler.class.getName());

	/**
	 * Each handler keeps the context it was created with.
	 */
	protected IDashboardContext context = null;
	protected Operation operation = null;
	protected GetUpdatedObjectsResponse response = null;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            {@link {@link com.obvivio.mashboard.context.IDashboardContext
	 *            IDashboardContext} contains environment data necessary for
	 *            processing actions
	 * @param operation
	 *            {@link com.obvivio.schemas.Operation} the operation object
	 *            that wraps an a batch of logically connected actions
	 * @param rsp
	 *            {@link com.obvivio.schemas.GetUpdatedObjectsResponse} Response
	 *            from the server for processing actions/batches of actions.
	 */
	public AbstractActionHandler(
		IDashboardContext ctx,
		Operation operation,
		GetUpdatedObjectsResponse rsp
		)
	{
		// Only a DashboardContext gets the save-file parameter added. Other context types leave
		// the operation unchanged.
		this.context = ctx;
		DashboardUserSession userSession = ctx.getUserSession();
		String operator = operation.getOperator();
		this.operation = operation;
		this.response = rsp;

		if (ctx instanceof DashboardContext)
		{
			addParameters(ctx, operation, userSession, operator);
		}
	}

	/**
	 * Add the parameter to the operation to indicate that the dashboard should
	 * be saved.
	 * 
	 * @param ctx
	 *            {@link {@link com.obvivio.mashboard.context.IDashboardContext
	 *            IDashboardContext} contains environment data necessary for
	 *            processing actions
	 * @param operation
	 *            {@link com.obvivio.schemas.Operation} the operation object
	 *            that wraps an a batch of logically connected actions
	 * @param dashboardUserSession
	 *            {@link com.obvivio.mashboard.context.session.DashboardUserSession}
	 * @param operator
	 *            {@link String} the operator name
	 */
	private void addParameters(
		IDashboardContext ctx,
		Operation operation,
		DashboardUserSession dashboardUserSession,
		String operator
		)
	{
		// Runs during construction, so the operation is changed before any execute or
		// remoteExecute.
		Data data = operation.getData();

		String saveFile = DashboardConstants.DASHBOARD_SAVE_FILE;
		// Save and start-up operations return at once, so they never get an extra save flag.
		if (saveFile.equalsIgnoreCase(operator) || "StartUp".equalsIgnoreCase(operator))
		{
			return;
		}

		boolean isToSave = false;
		if (data != null)
		{
			isToSave = Boolean.parseBoolean(DashboardUtil.findParameterValue(
				data.getParameterValues(),
				DashboardConstants.DASHBOARD_SAVE_FILE
				));
		}

		// Saving needs four things: the request asks for it, a session exists, the session allows
		// saving, and the context agrees. The edit count is then reset to zero.
		if (isToSave && dashboardUserSession != null && dashboardUserSession.isSaveMashBoard() && ctx.isOKToSave())
		{
			String parameterValue = "true";

			if (data == null)
			{
				// This new Data is never attached to the operation. Only Data that already came
				// with the operation carries the flag.
				data = new Data();
			}

			ParameterValues parameterValues = data.getParameterValues();
			ParameterValues newParameterValues = null;

			if (parameterValues == null)
			{
				// A one-slot array, so the save flag becomes the only parameter.
				newParameterValues = this.replaceLastParameterVaule(
					saveFile,
					parameterValue,
					new ParameterValue[1]
					);
			}
			else
			{
				Vector<ParameterValue> vecParmater = new Vector<ParameterValue>();
				ParameterValue pv = new ParameterValue();
				pv.setName(saveFile);
				pv.setValue(parameterValue);
				vecParmater.add(pv);

				// Adds the flag after the existing parameters, even if one with the same name is
				// already there.
				newParameterValues = this.addParameter(parameterValues, vecParmater);
			}
			data.setParameterValues(newParameterValues);
			dashboardUserSession.setMashBoardEditCount(0);
		}

		return;
	}

	/**
	 * Add a parameter value to the parameter array of the operation.
	 * 
	 * @param paraValues
	 *            {@link com.obvivio.schemas.ParameterValues}
	 * @param vec
	 *            {@link java.util.Vector<ParameterValue> }
	 * @return
	 *         {@link com.obvivio.schemas.ParameterValues} the modified parameter
	 *         values
	 */
	protected ParameterValues addParameter(ParameterValues paraValues, Vector<ParameterValue> vec)
	{
		if (vec == null)
			return paraValues;
		int sizeNew = vec.size();
		if (sizeNew == 0)
			return paraValues;

		ParameterValue[] oldParas = paraValues.getParameterValue();
		int size = 0;
		if (oldParas != null)
		{
			size = oldParas.length;
		}

		int sizeAfter = size + sizeNew;
		ParameterValue[] newParas = new ParameterValue[sizeAfter];

		if (size != 0)
		{
			for (int i = 0; i < size; ++i)
			{
				newParas[i] = new ParameterValue();
				// A null slot in the old array becomes an empty ParameterValue.
				if (oldParas[i] != null)
				{
					newParas[i] = oldParas[i];
				}
			}
		}

		for (int j = 0; j < sizeNew; ++j)
		{
			ParameterValue pv = vec.get(j);
			newParas[size + j] = pv;
		}

		paraValues.setParameterValue(newParas);
		return paraValues;
	}

	/**
	 * Add a parameter to the parameter array of hte operation by replacing the
	 * last parameter.
	 * 
	 * @param name
	 *            {@link String} the parameter name
	 * @param value
	 *            {@link String} the parameter value
	 * @param oldParameterValue
	 *            {@link ParameterValue[]}
	 * @return {@link com.obvivio.schemas.ParameterValues}
	 */
	private ParameterValues replaceLastParameterVaule(String name, String value, ParameterValue[] oldParameterValue)
	{
		ParameterValues ivParameterValues = null;
		if (oldParameterValue != null)
		{

			int lastnum = oldParameterValue.length - 1;
			oldParameterValue[lastnum] = new ParameterValue();
			oldParameterValue[lastnum].setName(name);
			oldParameterValue[lastnum].setValue(value);

			ivParameterValues = new ParameterValues(oldParameterValue);
		}
		return ivParameterValues;
	}

	public boolean allowRemoteExecution()
	{
		return true;
	}

	/**
	 * Always allocates a new array. Adding n updates one by one costs O(n²) copying.
	 */
	protected void appendUpdate(GetUpdatedObjectsResponse rsp, Update update)
	{

		Update[] updates = rsp.getUpdate();
		if (updates == null || updates.length == 0)
		{
			rsp.setUpdate(new Update[]
			{
				update
			});
		}
		else
		{
			Update[] ups = new Update[updates.length + 1];
			for (int i = 0; i < updates.length; ++i)
			{
				ups[i] = updates[i];
			}
			ups[updates.length] = update;
			rsp.setUpdate(ups);
		}
	}

	/**
	 * Appends all of src's updates to dest. It then writes the UTF-8 output stream as content into
	 * each of the copied updates.
	 */
	protected void copyResponse(GetUpdatedObjectsResponse src, GetUpdatedObjectsResponse dest, ByteArrayOutputStream output)
	{
		if (src != null)
		{
			Update[] ups = src.getUpdate();
			if (ups != null)
			{
				for (int i = 0; i < ups.length; ++i)
				{
					appendUpdate(dest, ups[i]);
				}
			}
			if (output != null)
			{
				if (ups != null)
				{
					for (int i = 0; i < ups.length; ++i)
					{
						if (ups[i] != null)
						{
							if (ups[i].getUpdateContent() != null)
							{
								try
								{
									ups[i].getUpdateContent().setContent(output.toString("utf-8"));
								}
								catch (UnsupportedEncodingException e)
								{
									JulUtil.logMsg(
										logger,
										e,
										Level.WARNING,
										"UnsupportedEncodingException when processing response"
										);
								}
							}
						}
					}
				}
			}

			// Keeps the smaller of the two timeout values, for example "30" and "60" give "30".
			// Both must be decimal numbers, or parseLong throws.
			String timeOut = src.getTimeoutValue();
			String timeOutDest = dest.getTimeoutValue();
			if (timeOut != null && timeOutDest != null)
			{
				Long timeoutSrc = Long.parseLong(timeOut);
				Long timeoutDst = Long.parseLong(timeOutDest);
				if (timeoutSrc < timeoutDst)
				{
					dest.setTimeoutValue(src.getTimeoutValue());
				}
			}
		}
	}

	/**
	 * Create an {@link UpdateData} object used to the populate the
	 * {@link GetUpdatedObjectsResponse}
	 * 
	 * @param target
	 *            {@link String}
	 * @param action
	 *            {@link UpdateDataAction} the action to be described in this
	 *            update data object
	 * @param data
	 *            {@link com.obvivio.schemas.Data}
	 * @return {@link com.obvivio.schemas.Update}
	 */
	protected Update createUpdateData(String target, UpdateDataAction action, Data data)
	{
		UpdateData updateData = new UpdateData();
		updateData.setTarget(target);
		updateData.setAction(action);
		updateData.setData(data);

		/*
		 * The data item ID in a dashboard data item response.
		 */
		data.setDataItemId(context.getRequestId());

		Update udpate = new Update();
		udpate.setUpdateData(updateData);
		return udpate;
	}

	protected abstract IActionHandler doExecute() throws DashboardExecutionException;

	public void processActionDoRemoteExecute(GetUpdatedObjectsResponse responseFromServer) throws DashboardExecutionException
	{
	}

	/**
	 * Sends the operation to the server and copies the server response into
	 * this handler's response.
	 * 
	 * @throws DashboardExecutionException
	 */
	private void doRemoteExecute() throws DashboardExecutionException
	{
		String reportDesignName = context.getReportDesignRealPath();

		AcRequestHandlerBean requestHandlerBean = new AcRequestHandlerBean();
		requestHandlerBean.setRequest(context.getRequest());

		UserInfoBean userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();
		AcGetDashboardUpdatedObjectAdapter adapter = new AcGetDashboardUpdatedObjectAdapter();
		GetUpdatedObjectsResponse rsp = sendAcGetDashboardUpdatedObjectRequest(
			reportDesignName,
			requestHandlerBean,
			userInfoBean,
			context,
			adapter,
			operation
			);
		// Released before the response is processed; the adapter's output stream is still read
		// later.
		requestHandlerBean.release();

		if (rsp != null)
		{
			// the handler give a chance to handle the response.
			this.processActionDoRemoteExecute(rsp);

			String handle = rsp.getConnectionHandle();
			if (handle != null)
			{
				// A new connection handle is stored both in the shared context and in the
				// response, so later requests reuse it.
				context.setConnectionHandle(handle);
				this.response.setConnectionHandle(handle);
			}

			this.response.setTransientDocument(rsp.getTransientDocument());
			this.response.setReportDocument(rsp.getReportDocument());
		}

		this.response.setDashboardSessionID(context.getDashboardSessionId());

		// add the rsp's content to the response;
		copyResponse(rsp, this.response, adapter.getOutputStream());
		return;
	}

	/**
	 * The method to process dashboard template.
	 * 
	 * @param requestHandlerBean
	 *            {@link AcRequestHandlerBean }provides information for the
	 *            connection such as bhost, iportal id etc.
	 * @param userInfo
	 *            {@link UserInfoBean} the user information
	 * @param gaurs
	 *            {@link GetUpdatedObjectsResponse}
	 * @param templatePath
	 *            {@link String} the path to the template file
	 * @param bSkipMerge
	 *            {@link Boolean} true to skip merge
	 * @throws DashboardExecutionException
	 */
	protected void processTemplate(
		AcRequestHandlerBean requestHandlerBean,
		UserInfoBean userInfo,
		GetUpdatedObjectsResponse gaurs,
		String templatePath,
		boolean bSkipMerge
		) throws DashboardExecutionException
	{
		String templateFilePath = templatePath;
		boolean bIsMyDocument = false;
		GetUpdatedObjectsResponse templateResponse = null;

		if (!bSkipMerge)
		{
			String templateType = userInfo.getDashboardTemplateType();

			if (templateFilePath == null)
			{
				// Template type "none" takes this branch and "default" takes the next one. Any other
				// type uses the user's template path.
				if (DashboardConstants.DASHBOARD_TEMPLATE_TYPE_NONE.equalsIgnoreCase(templateType))
				{
					bIsMyDocument = false;
				}
				else if (DashboardConstants.DASHBOARD_TEMPLATE_TYPE_DEFAULT.equalsIgnoreCase(templateType))
				{
					templateFilePath = userInfo.getDashboardTemplatePath();
					if (templateFilePath != null && templateFilePath.length() > 0)
					{
						if (DashboardUtil.getMyDocumentDashboardPath().equalsIgnoreCase(templateFilePath))
						{
							templateFilePath = null;
							bIsMyDocument = true;
						}
						else
						{
							bIsMyDocument = false;
						}
					}
					else
					{
						bIsMyDocument = false;
					}
				}
				else
				{
					templateFilePath = userInfo.getDashboardTemplatePath();
					bIsMyDocument = false;
				}
			}

			// Runs even when templateFilePath is null; mergeJson skips null or blank paths and
			// then returns null.
			templateResponse = mergeJson(requestHandlerBean, userInfo, templateFilePath, gaurs);
		}

		addInfo(userInfo, gaurs, bIsMyDocument, templateResponse, templateFilePath);
		return;
	}

	/**
	 * Merge the dashboard template with the dashboard content
	 * 
	 * @param requestHandlerBean
	 *            {@link AcRequestHandlerBean }provides information for the
	 *            connection such as bhost, iportal id etc.
	 * @param userInfo
	 *            {@link UserInfoBean} the user information
	 * @param dashboardPath
	 *            {@link String} the path to the template file
	 * @param rsp
	 *            {@link com.obvivio.schemas.GetUpdatedObjectsResponse}
	 * @return the merge response
	 * @throws DashboardExecutionException
	 */
	protected GetUpdatedObjectsResponse mergeJson(
		AcRequestHandlerBean requestHandlerBean,
		UserInfoBean userInfo,
		String dashboardPath,
		GetUpdatedObjectsResponse rsp
		) throws DashboardExecutionException
	{
		GetUpdatedObjectsResponse templateResponse = null;
		if (dashboardPath != null && dashboardPath.trim().length() > 0)
		{
			AcGetDashboardUpdatedObjectAdapter adapter = new AcGetDashboardUpdatedObjectAdapter();
			Operation templateOperation = new Operation();
			templateOperation.setTarget(this.operation.getTarget());
			templateOperation.setOperator(this.operation.getOperator());
			Data templateData = new Data();
			templateData.setFeatureOptions("template");
			templateOperation.setData(templateData);
			templateResponse = sendAcGetDashboardUpdatedObjectRequest(
				dashboardPath,
				requestHandlerBean,
				userInfo,
				context,
				adapter,
				templateOperation
				);
			// Changes rsp's first update in place. The template response is returned for addInfo.
			mergeJson(rsp, templateResponse);
		}
		return templateResponse;
	}

	/**
	 * Joins the template JSON and the dashboard JSON into one object. The template's tabs come
	 * first, then the dashboard's. Both texts must contain the tabs marker and end with exactly
	 * "]}". For example, {"a":1,"tabs":[T]} merged with {"b":2,"tabs":[D]} gives
	 * {"a":1,"b":2,"tabs":[T,D]}.
	 */
	private StringBuffer mergeJson(GetUpdatedObjectsResponse rsp, GetUpdatedObjectsResponse templateRsp)
	{

		Update[] temUps = templateRsp.getUpdate();
		StringBuffer templateJson = null;
		if (temUps != null && temUps.length > 0)
		{
			UpdateData updateData = temUps[0].getUpdateData();
			if (updateData != null)
			{
				Data data = updateData.getData();
				if (data != null)
				{
					templateJson = new StringBuffer(data.getJson());
				}
			}
		}

		StringBuffer json = null;
		StringBuffer jsonBuf = new StringBuffer("{");
		Update[] ups = rsp.getUpdate();
		Data data = null;
		if (ups != null && ups.length > 0)
		{
			UpdateData updateData = ups[0].getUpdateData();
			if (updateData != null)
			{
				data = updateData.getData();
				if (data != null)
				{
					json = new StringBuffer(data.getJson());
				}
			}
		}

		if (templateJson != null && templateJson.length() > 0)
		{
			int posTemplate = templateJson.indexOf(AbstractActionHandler.JSON_TAB_SIGNATURE);
			// Keeps the template's top-level members before the tabs, without the opening brace.
			// They are then followed by the dashboard's own members.
			String firstPartTemplate = templateJson.substring(1, posTemplate);
			String lastPartTemplate = templateJson.substring(posTemplate + AbstractActionHandler.JSON_TAB_SIGNATURE.length(), templateJson.length() - 2);

			int pos = json.indexOf(AbstractActionHandler.JSON_TAB_SIGNATURE);
			jsonBuf.append(firstPartTemplate);
			jsonBuf.append(json.substring(1, (pos + AbstractActionHandler.JSON_TAB_SIGNATURE.length())));
			jsonBuf.append(lastPartTemplate);

			String lastPart = json.substring(pos + AbstractActionHandler.JSON_TAB_SIGNATURE.length(), json.length() - 2);
			// A dashboard with no tabs adds no comma, so no empty element appears.
			if (lastPart.trim().length() > 0)
			{
				jsonBuf.append(",").append(lastPart);
			}

			jsonBuf.append("]}");
			data.setJson(jsonBuf.toString());
		}
		return jsonBuf;
	}

	/**
	 * Sets up the adapter with the session, connection and user details, then runs one request for
	 * the named dashboard or template. The adapter gets a new output stream each time.
	 */
	private GetUpdatedObjectsResponse sendAcGetDashboardUpdatedObjectRequest(
		String dbName,
		AcRequestHandlerBean requestHandlerBean,
		UserInfoBean userInfo,
		IDashboardContext dbHttpSession,
		AcGetDashboardUpdatedObjectAdapter adapter,
		Operation op
		) throws DashboardExecutionException
	{
		adapter.setOutputStream(new ByteArrayOutputStream());
		adapter.setParameterHandler(requestHandlerBean);
		adapter.setConnectionHandle(dbHttpSession.getConnectionHandle());
		adapter.setWebAppPath(dbHttpSession.getRequest().getContextPath());
		adapter.setAppBaseUrl(dbHttpSession.getAppBaseUrl());
		adapter.setIPortalID(userInfo.getIportalid());
		adapter.setHttpSessionId(dbHttpSession.getHttpSessionId());
		adapter.setReportDesignName(dbName);
		adapter.setDashboardSessionId(dbHttpSession.getDashboardSessionId());
		adapter.setIVSessionId(dbHttpSession.getIVSessionId());
		adapter.setPersonalDashboardPath(dbHttpSession.getPersonalDashboardPath());
		adapter.setOperation(op);

		return (GetUpdatedObjectsResponse) adapter.executeGetDashboardUpdatedObject();
	}

	/**
	 * Add the dashboard title and document Path for My Documents Tab.
	 * 
	 * @param userInfo
	 *            {@link UserInfoBean} the information for the logged in user
	 * @param rsp
	 *            {@link com.obvivio.schemas.GetUpdatedObjectsResponse}
	 * @param isMyDocument
	 *            true if the template is the My Documents dashboard
	 * @param templateRsp
	 *            {@link com.obvivio.schemas.GetUpdatedObjectsResponse}
	 * @param templateDocPath
	 *            {@link String}
	 */
	public void addInfo(UserInfoBean userInfo, GetUpdatedObjectsResponse rsp, boolean isMyDocument, GetUpdatedObjectsResponse templateRsp, String templateDocPath)
	{
		Update[] ups = rsp.getUpdate();
		if (ups != null)
		{
			// Only the first update is used. An empty array here throws.
			UpdateData updata = ups[0].getUpdateData();
			Data data = updata.getData();
			DashboardUtil.addInfo(context, data, userInfo, isMyDocument, templateRsp, templateDocPath);
		}
	}

	/**
	 * The session id is set before doExecute, so subclasses can read it from the response.
	 */
	public IActionHandler execute() throws DashboardExecutionException
	{
		this.response.setDashboardSessionID(context.getDashboardSessionId());
		IActionHandler nextActionHandler = doExecute();
		this.finishExecution();
		return nextActionHandler;
	}

	public void finishExecution()
	{
	}

	public void finishRemoteExecution()
	{
	}

	/**
	 * Get the element type of the operation.
	 * 
	 * @return the value of the operation target's type
	 */
	protected String getElementType()
	{
		return operation.getTarget().getType().getValue();
	}

	protected boolean isValidName(String name)
	{
		// True only for word characters once spaces are removed. An empty or all-space name fails.
		// A null name throws.
		return name.replaceAll(" ", "").matches("^\\w+$");
	}

	public void prepareExecution() throws DashboardExecutionException
	{
	}

	public IActionHandler remoteExecute() throws DashboardExecutionException
	{
		doRemoteExecute();
		finishRemoteExecution();
		return null;
	}

	/**
	 * Creates and returns a generic Gadget JSONObject with a particular status
	 * operation
	 * 
	 * 
	 * @param status
	 *            a string that describes the status of the operation
	 * @return the JSONOBject
	 */
	@SuppressWarnings("unchecked")
	public JSONObject createGenericResponse(String status)
	{
		JSONObject jsonReturn = new JSONObject();
		jsonReturn.put("Status", status);
		return jsonReturn;
	}
}
