/*
 * Deletes either a gadget or a whole tab from the dashboard, chosen by the operator, and then
 * hands off to a save step. doExecute reads GadgetId or TabId, finds the item among the dashboard
 * tabs and removes it. It then writes a {"Message": ...} JSON update to the shared response and
 * returns a DashboardSaveActionHandler. removeGadget picks one of three ways to delete. A gadget
 * with a null content type first has its dependent data-selector gadgets on every tab dropped,
 * then is dropped itself. An "embedded" gadget is dropped through its data-view content, and any
 * other gadget is dropped directly.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * 
 * Class to handle both gadget and tab delete
 * 
 * This class is used to perform two separate delete operations which have been
 * consolidated into one class as they share common logic
 * 
 */
public class DashboardDeleteItemActionHandler extends AbstractActionHandler
{
	/**
	 * Class-level logger for the warnings written by this handler's failure paths.
	 */
	private static transient Logger logger = Logger.getLogger(DashboardDeleteItemActionHandler.class.getName());

	/** determine whether we have a gadget or a tab */
	protected boolean _isGadget = false;

	/**
	 * The constructor
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 */
	public DashboardDeleteItemActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
		String operator = operation.getOperator();
		// Both gadget operators are matched ignoring case; every other operator is treated as a
		// tab delete.
		if ("DeleteGadget".equalsIgnoreCase(operator) || "DeleteUninterceptedGadget".equalsIgnoreCase(operator))
			_isGadget = true;
	}

	@Override
	public boolean allowRemoteExecution()
	{
		return true;
	}

	/**
	 * Do the delete task
	 * 
	 * @throws DashboardExecutionException
	 */
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		IActionHandler ret = null;
		String message = "Could not find item to delete";
		String itemId = null;

		// The error code is fixed before any work, so all three failure paths report a gadget or
		// tab error that matches the operator.
		int errorCode = DashboardExecutionException.DELETE_TAB_ERROR;
		if (_isGadget)
		{
			errorCode = DashboardExecutionException.DELETE_GADGET_ERROR;
		}

		try
		{
			List tabs = ReportDesignHandleEx.getDashboard(context.getReportDesignHandle()).getTabs();
			ParameterValues parameterValues = operation.getData().getParameterValues();
			if (_isGadget)
			{
				itemId = DashboardUtil.findParameterValue(parameterValues, "GadgetId");
			}
			else
			{
				itemId = DashboardUtil.findParameterValue(parameterValues, "TabId");
			}

			// With no id this returns null straight away: nothing is appended to the response and
			// no save handler is returned.
			if (itemId == null)
			{
				return ret;
			}

			if (_isGadget)
			{
				// The gadget is looked up by id across all tabs, not within one tab.
				IGadgetItemHandle gadget = DashboardUtil.findGadget(tabs, itemId);
				if (gadget != null)
				{
					removeGadget(tabs, gadget);
					message = "Gadget deleted";
				}
			}
			else
			{
				ITabHandle tab = DashboardUtil.findITabHandleTab(tabs, itemId);
				// If no tab or gadget matches, nothing is dropped, but the default message is
				// still sent and a save handler is still returned.
				if (tab != null)
				{
					tab.drop();
					message = "Tab deleted";
				}
			}
		}
		catch (SemanticException e)
		{
			String documentType = "tab";
			if (_isGadget)
			{
				documentType = "gadget";
			}
			logger.warning("Semantic exception when deleting " + documentType + " " + itemId + "\n" + e.getMessage());
			throw new DashboardExecutionException(errorCode, context.getLocale(), new Object[]{e.getLocalizedMessage()});
		}
		catch (Exception e)
		{
			String documentType = "tab";
			if (_isGadget)
			{
				documentType = "gadget";
			}
			logger.warning("exception when deleting " + documentType + " " + itemId + "\n" + e.getMessage());
			throw new DashboardExecutionException(errorCode, context.getLocale(), new Object[]{e.getLocalizedMessage()});
		}

		JSONObject msgObj = new JSONObject();
		try
		{
			msgObj.put("Message", message);
		}
		catch (JSONException e)
		{
			String documentType = "tab";
			if (_isGadget)
			{
				documentType = "gadget";
			}
			JulUtil.logMsg(logger, e, Level.WARNING, "JSONException when deleting " + documentType + " " + itemId);
			throw new DashboardExecutionException(errorCode, context.getLocale(), new Object[]{e.getLocalizedMessage()});
		}

		Data responseData = new Data();
		responseData.setJson(msgObj.toString());
		appendUpdate(response, createUpdateData(null, null, responseData));
		response.setLocale(context.getLocale().toString());

		return new DashboardSaveActionHandler(context, operation, response);

	}

	/**
	 * The cast assumes data-view content, and the only caller is removeGadget after isGoogleGadget
	 * has returned true; the drop goes through the content's internal reference rather than
	 * gadget.drop.
	 */
	private void dropGoogleTypeGadget(IGadgetItemHandle gadget) throws SemanticException
	{
		IDataViewHandle gadgetContent = (IDataViewHandle) gadget.getContent();
		gadgetContent.dropGadgetItemWithInternalRef();
	}

	/**
	 * True only when the gadget has content whose type equals "embedded", ignoring case; null
	 * content gives false.
	 */
	private boolean isGoogleGadget(IGadgetItemHandle gadget)
	{
		boolean isGoogleGadget = false;

		IGadgetContentHandle gadgetContent = gadget.getContent();
		if (gadgetContent != null)
		{
			isGoogleGadget = "embedded".equalsIgnoreCase(gadgetContent.getGadgetType());
		}

		return isGoogleGadget;
	}

	private void removeGadget(List<IAbstractTabHandle> iabstractTabHandles, IGadgetItemHandle gadget) throws SemanticException, DashboardExecutionException
	{
		Object gadgetContentType = gadget.getGadgetContentType();
		// A null content type marks this gadget as a possible source for data selectors, so
		// dependents are cleared before the gadget itself.
		if (gadgetContentType == null)
		{
			String designName = gadget.getName();

			// Only ITabHandle entries are scanned, and only the gadgets reachable through their
			// sections.
			for (Object object : iabstractTabHandles)
			{
				if (object instanceof ITabHandle)
				{
					ITabHandle tabHandle = (ITabHandle) object;
					List sectionHandles = tabHandle.getSections();
					for (Object sectionHandleobject : sectionHandles)
					{
						ISectionHandle sectionHandle = (ISectionHandle) sectionHandleobject;

						List gadgets = sectionHandle.getAllGadgets();

						for (int i = 0; i < gadgets.size(); i++)
						{
							IGadgetItemHandle gadgetHandle = (IGadgetItemHandle) gadgets.get(i);
							IGadgetContentHandle gadgetContentHandle = gadgetHandle.getContent();
							if (gadgetContentHandle instanceof IDataSelectorHandle)
							{
								IDataSelectorHandle dataSelectorHandle = ((IDataSelectorHandle) gadgetContentHandle);

								IExternalElementRefHandle externalElementRef = dataSelectorHandle.getExternalContentRef();
								if (externalElementRef != null)
								{
									String externalElementName = externalElementRef.getSourceFile();
									// Matching compares the deleted gadget's name with the
									// selector's external source file; for example, a gadget named
									// "Sales" removes every data selector whose reference points
									// at "Sales".
									if (designName.equals(externalElementName))
									{
										IIVGadget ivGadget = new IVGadget(context.getReportDesignHandle(), gadgetHandle);
										try
										{
											// A failed dependent drop is swallowed, so the scan
											// goes on and the source gadget is still dropped
											// afterwards.
											ivGadget.drop();
										}
										catch (IVExecutionException e)
										{
											// try to delete as much as possible
										}
									}
								}
							}
						}
					}
				}
			}
			// The source gadget is dropped only after every dependent has been handled.
			gadget.drop();
		}
		else
		{
			if (isGoogleGadget(gadget))
			{
				dropGoogleTypeGadget(gadget);
			}
			else
			{
				gadget.drop();
			}
		}
	}
}
