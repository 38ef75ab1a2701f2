/*
 * Applies edited report parameter values from an operation's JSON to a parameter gadget. It acts
 * only when the gadget's content is a data view. It then matches each of the view's parameter
 * settings by name, ignoring case, against the entries of the "ReportParameterValues" array and
 * updates each setting from its matching entry. Model errors are logged and rethrown with the
 * edit-gadget error code. The overrides store a data view as the gadget content and tag it with
 * the "parameter" gadget type.
 */
package com.obvivio.mashboard.actionhandler.updater;

import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.IParamSettingHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DashboardEditParameterGadgetUpdater extends
		AbstractDashboardReportletGadgetUpdater {
	
	/**
	 * Shared by all instances; used only to log the warning before a model error is rethrown.
	 */
	private static transient Logger logger = Logger
			.getLogger(DashboardEditParameterGadgetUpdater.class.getName());

	/**
	 * @param context
	 *            dashboard context
	 * @param pmvs
	 *            paramterValues
	 * @param gadgetHandle
	 *            mystique's gadgetHandle
	 * @param operation
	 *            operation
	 * @throws DashboardExecutionException
	 */
	@SuppressWarnings({ "unchecked", "deprecation"})
	public void updateParameterGadgetValue(IDashboardContext context,
			ParameterValues pmvs, IGadgetItemHandle gadgetHandle,
			Operation operation) throws DashboardExecutionException {
		String strJson = operation.getData().getJson();
	    IGadgetContentHandle gadgetContentHandle = gadgetHandle.getContent();	
	    // For any other content type the method returns without changing anything.
	    if(gadgetContentHandle instanceof IDataViewHandle)
	    {
	    	IDataViewHandle dateHandle = (IDataViewHandle) gadgetContentHandle;
			try {
				JSONObject rootObj = JSONObject.fromObject(strJson);
				// When the key is absent, no parameter setting is touched.
				if (rootObj.containsKey("ReportParameterValues"))
				{
					// The value must be a JSON array; any other type fails the cast.
					JSONArray paramValues = (JSONArray) rootObj
							.get("ReportParameterValues");
					List<IParamSettingHandle> paramSettings = dateHandle.getParameterSettings();
		            for (IParamSettingHandle paramSetting: paramSettings)
		            {
		             // Each setting scans all entries, and the break applies only the first match.
		             // For example, a setting "Region" is updated from an entry with Name
		             // "region", while a setting with no entry keeps its old value.
		             for (int j =0 ; j < paramValues.size(); j++)
		             {
		                 JSONObject obj = paramValues.getJSONObject(j);
		                 if (paramSetting.getParamName().equalsIgnoreCase(obj.getString("Name")))
		             	{
		             		DashboardUtil.updateIParamSettingHandle(paramSetting,false,obj,context.getLocale());
		             		break;
		             	}
		             
		             }
	            }
				}
			} catch (SemanticException e) {
				// The warning names the operation text and the gadget before the exception is
				// converted.
				logger.warning("Semantic Exception when " + getOperationText()
						+ " with name " + gadgetHandle.getName()
						+ "\" with the following error: " + e.getMessage());
				throw new DashboardExecutionException(
						getOperationExceptionTypeCode(), context.getLocale(),
						new Object[] { e.getLocalizedMessage() });
			}
	    }
	}

	@Override
	protected void updateGadgetContentField(IGadgetItemHandle gadgetItemHandle,
			IDataViewHandle dateViewHandle) throws SemanticException {
		// The given data view becomes the gadget's content as-is.
		gadgetItemHandle.setContent(dateViewHandle);
	}

	/**
	 * Supplies the error code used when a model error is converted in updateParameterGadgetValue.
	 */
	protected int getOperationExceptionTypeCode() {
		return DashboardExecutionException.EDIT_GADGET_ERROR;
	}

	
	/**
	 * Text that is inserted into the logged warning.
	 */
	protected String getOperationText() {
		return "editing gadget";
	}

	@Override
	protected void setDataViewGadgetType(IDataViewHandle dataViewHandle)
			throws SemanticException {
		// Marks the data view as a parameter gadget through its "gadgetType" property.
		dataViewHandle.setProperty("gadgetType", "parameter");
	}
}
