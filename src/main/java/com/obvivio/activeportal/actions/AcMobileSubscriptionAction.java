/*
 * Serves the mobile subscription page: it lists the user's subscriptions, shows one for editing,
 * opens the add page, and saves add, edit and delete submissions through a SubscriptionManager
 * bound to the user's portal session. execute routes each request, and the helper methods return a
 * MessageItem only when an error page must be shown. A submitted form is first turned into a
 * Subscription object, with its parameter values decoded and converted for each locale, and then
 * stored. The Struts form instance carries the operation, subscription id and field values between
 * the display request and the submit request.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.MobileSubscriptionActionForm;
import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.SubscriptionParameterValue;
import com.obvivio.mobile.util.ActuateMobileID;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.xml.sax.SAXException;

/**
 * Struts action that routes the mobile subscription page between the list, add and edit views and
 * the save operations.
 */
public class AcMobileSubscriptionAction
		extends AcBaseAction {

	private static Logger logger = Logger.getLogger(AcMobileSubscriptionAction.class.getName());

	/**
	 * Values of the "operation" request parameter, compared case-insensitively.
	 */
	public static final String OPERATION_DELETE = "delete";
	public static final String OPERATION_ADD = "add";
	public static final String OPERATION_EDIT = "edit";
	public static final String OPERATION_GET_BOOKMARK = "getBookmark";
	/**
	 * Root name passed to SubscriptionManager.getSubscription when a single subscription is looked
	 * up.
	 */
	public static final String ACTUATE_MOBILE_ROOT = "actuateMobile";

	/**
	 * Request parameter names read by this action.
	 */
	public static final String SUBSCRIPTION_ID = "__subscriptionID";
	public static final String OPERATION = "operation";
	public static final String DISPLAY_NAME = "displayName";
	public static final String REPORT_NAME = "reportName";
	/**
	 * Error key for every error MessageItem that deleteSubscription builds.
	 */
	public static final String ERROR_DELETE_SUBSCRIPTION = "ERROR_DELETE_SUBSCRIPTION";
	
	
	/**
	 * Routes the request: a submitted form (invokeSubmit "true" and no status parameter) is saved,
	 * otherwise the add, edit or list view is prepared; then the forward and its extra query
	 * string are chosen.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
					throws IOException, ServletException {
		MobileSubscriptionActionForm MobileSubscriptionForm = (MobileSubscriptionActionForm) form;
		AcRequestHandlerBean requestBean = new AcRequestHandlerBean();
		requestBean.setRequest(request);
		final String sideBarSelected = "/mobilesubscription.do";

		UserInfoBean userInfoBean = null;
		String forwardStatus = null;

		// A non-null status from the shared checks ends the request at once with that forward.
		forwardStatus = this.commonActionOperations(requestBean, response);
		if (forwardStatus != null) {
			requestBean.release();
			return (mapping.findForward(forwardStatus));
		}
		userInfoBean = requestBean.getUserInfoBeanFromSession();
		String sideBarTitleKey = "SBAR_MOBILE_SUBSCRIPTION";
		String sideBarTitle = getResources(request).getMessage(userInfoBean.getLocale(), sideBarTitleKey);
		Vector<LinkBean> breadcrumbs = new Vector<LinkBean>();
		breadcrumbs.add(new LinkBean("", sideBarTitle)); //$NON-NLS-1$	//$NON-NLS-2$
		request.setAttribute("breadcrumbs", breadcrumbs); //$NON-NLS-1$	
		userInfoBean.setSideBarSelected(sideBarSelected);

		String fwdStatus = "success";
		MessageItem msgObj = null;
		String operation = requestBean.getParameter(OPERATION);

		MobileSubscriptionForm.setOperation(operation);

		// Read once and then reset to "false", so only the first request after login sees it as
		// "true".
		String fromLogin = userInfoBean.getProperty("fromLogin");
		userInfoBean.setProperty("fromLogin", "false");

		String fromDashboard = requestBean.getParameter("fromDashboard");

		String status = requestBean.getParameter("status");

		String extraParams = "";

		// Requests that carry a status parameter skip saving, so a request bearing status=done is
		// routed to the display branch instead.
		if (MobileSubscriptionForm.getInvokeSubmit().equalsIgnoreCase("true") && status == null) {

			msgObj = updateSubscription(MobileSubscriptionForm, request, requestBean, response, userInfoBean);
			if (msgObj != null) {
				return mapping.findForward(resolveMessageTarget(request, msgObj));
			}
			// Starts the query string as "status=done"; an add or edit below extends it to, for
			// example, "status=done&operation=edit".
			extraParams = "status".concat("=").concat("done");

			fwdStatus = "operationStatus";

			// Delete uses its own forward, so it never gets the operation appended below.
			if (OPERATION_DELETE.equalsIgnoreCase(MobileSubscriptionForm.getOperation())) {
				fwdStatus = "deleteSuccess";
			}

			MobileSubscriptionForm.clear();
		} else {
			String newRequest = requestBean.getParameter("__newRequest");
			// Form fields are cleared when no operation is given or when the request is marked as
			// new.
			if (operation == null || ((newRequest != null) && ("true".equalsIgnoreCase(newRequest)))) {
				MobileSubscriptionForm.clearUI();
			}
			if (OPERATION_EDIT.equalsIgnoreCase(operation)) {
				msgObj = getSubscriptionDetails(MobileSubscriptionForm, requestBean, response, userInfoBean);
				fwdStatus = "editSubscription";
				setPageTitle(request, MobileSubscriptionForm, userInfoBean.getLocale());
			}
			else if (OPERATION_ADD.equalsIgnoreCase(operation)) {
				setPageTitle(request, MobileSubscriptionForm, userInfoBean.getLocale());
				return (mapping.findForward("addSubscription"));
			}
			else {
				msgObj = generateSubscriptionList(MobileSubscriptionForm, request, requestBean, response, userInfoBean);
			}
		}
		ActionForward fwd = null;
		if (msgObj != null) {
			fwd = mapping.findForward(resolveMessageTarget(request, msgObj));
		} else {
			// Only the "operationStatus" forward (add or edit saves) gets the operation name
			// appended.
			if (MobileSubscriptionForm.getOperation() != null && MobileSubscriptionForm.getOperation().length() > 0
					&& "operationStatus".equalsIgnoreCase(fwdStatus)) {

				if (extraParams.length() > 0) {
					extraParams += "&";
				}
				extraParams += OPERATION.concat("=").concat(MobileSubscriptionForm.getOperation());
			}

			// Reduces to: dashboard mode is on, fromDashboard is not "true", and the repository is
			// the enterprise one; this forward gets no extra parameters.
			if (((Utility.isDashboardMode()) &&
					((!Utility.isDashboardMode()) || (!"true".equalsIgnoreCase(fromDashboard)))
					&& userInfoBean.isEnterpriseRepository())) {
				fwd = createForwardFromDashboard(requestBean, mapping, fwdStatus, null);
			} else {
				String doFrame = requestBean.getParameter("doFrame");

				// In this branch a doFrame value replaces the whole query string, including any
				// status or operation set above; with no doFrame a treeview skin after login gets
				// "doframe=true".
				if ("true".equalsIgnoreCase(fromLogin) == true) {
					if ("treeview".equalsIgnoreCase(userInfoBean.getSkinName())) {
						if (doFrame != null) {
							extraParams = "doFrame=" + doFrame;
						} else {						
							extraParams = "doframe=true";	
						}
					}
				} else {
					if (doFrame != null) {
						extraParams = "doFrame=" + doFrame;
					}
				}

				fwd = createForwardFromDashboard(requestBean, mapping, fwdStatus, extraParams);
			}
		}
		requestBean.release();
		return fwd;
	}

	/**
	 * Sets the TITLE request attribute from the edit or add title message, with the report name as
	 * its argument; nothing is set when the operation is neither and no file name is present.
	 */
	public void setPageTitle(HttpServletRequest request, MobileSubscriptionActionForm form, Locale loc) {
		String key = null;
		String fileName = form.getFileName();
		MessageResources msgResources = getResources(request);
		String formattedTitle = "";
		// The report name is the file name with its version, folder path and extension removed;
		// with no file name the title argument is the empty string.
		if (fileName != null && !fileName.trim().equals("")) {
			formattedTitle = StaticFuncs.stripVersionNumber(fileName);
			formattedTitle = StaticFuncs.stripFolderName(formattedTitle, "/");
			formattedTitle = StaticFuncs.stripFileExtension(formattedTitle);
			key = "mobile.add.title";
		}

		// The operation overrides the key chosen from the file name, so edit always gets the edit
		// title.
		if (OPERATION_EDIT.equalsIgnoreCase(form.getOperation())) {
			key = "mobile.edit.title";
		} else if (OPERATION_ADD.equalsIgnoreCase(form.getOperation())) {
			key = "mobile.add.title";
		}

		if (key != null) {
			String msg = MessageFormat.format(msgResources.getMessage(loc, key), formattedTitle);
			request.setAttribute("TITLE", msg);
		}
	}

	/**
	 * Loads the stored subscription into the form and the "subscription" request attribute; always
	 * returns null.
	 */
	public MessageItem getSubscriptionDetails(MobileSubscriptionActionForm form, AcRequestHandlerBean requestBean,
			HttpServletResponse response, UserInfoBean userInfoBean) {
		MessageItem msgO = null;

		String subscriptionID = requestBean.getParameter("__subscriptionID");
		String newRequest = requestBean.getParameter("__newRequest");
		// Loads only on a new request whose subscription id matches the id already held by the
		// form.
		if (("true".equalsIgnoreCase(newRequest))) {
			if (subscriptionID != null && subscriptionID.equalsIgnoreCase(form.get__subscriptionID())) {
				iPortalSession ps = IPortalAuth.getiPortalSessionFromID(new HttpRequestParamHandler(requestBean),
						userInfoBean.getIportalid());
				try {
					SubscriptionManager sm = new SubscriptionManager(ps);
					Subscription s = sm.getSubscription(subscriptionID, ACTUATE_MOBILE_ROOT);
					requestBean.setAttribute("subscription", s);
					form.setSubscriptionDetails(s);
				} catch (IOException e) {
				} catch (SAXException e) {
				} catch (ParserConfigurationException e) {
				} catch (Exception e) {
				}
			}
		}
		return msgO;
	}

	/**
	 * Puts the user's subscriptions in the "listOfSubscriptions" request attribute, using an empty
	 * list when the manager returns null; always returns null.
	 */
	public MessageItem generateSubscriptionList(MobileSubscriptionActionForm form, HttpServletRequest request,
			AcRequestHandlerBean requestBean, HttpServletResponse response, UserInfoBean userInfoBean) {

		MessageItem msgO = null;
		iPortalSession ps = IPortalAuth.getiPortalSessionFromID(new HttpRequestParamHandler(requestBean),
				userInfoBean.getIportalid());
		try {
			SubscriptionManager sm = new SubscriptionManager(ps);
			ArrayList<Subscription> lists = sm.getSubscriptionList();

			if (lists == null) {
				lists = new ArrayList<Subscription>();
			}
			request.setAttribute("listOfSubscriptions", lists);
		} catch (IOException e) {
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (Exception e) {
		}
		return msgO;
	}

	/**
	 * The page is shown only to users with the mobile feature option.
	 */
	@Override
	public boolean hasRequiredFeature(UserInfoBean userInfoBean) {
		return userInfoBean.getFeatureOptionsBean().isMobileFeature();
	}

	@Override
	public String getRequiredFeature() {
		return "Mobile";
	}

	/**
	 * Deletes the subscription named by the request's id; returns null on success, or an error
	 * MessageItem with the display name as the message argument.
	 */
	public MessageItem deleteSubscription(AcRequestHandlerBean requestBean, UserInfoBean userInfoBean) {
		MessageItem m = null;
		String id = requestBean.getParameter(SUBSCRIPTION_ID);
		String subName = requestBean.getParameter(DISPLAY_NAME);
		// An absent display name becomes "" so the error messages still get an argument.
		if (subName == null) {
			subName = "";
		}
		Locale loc = userInfoBean.getLocale();
		boolean rslt = false;
		String msg = null;
		if (id != null && id.length() > 0) {
			try {
				iPortalSession ps = IPortalAuth.getiPortalSessionFromID(new HttpRequestParamHandler(requestBean),
						userInfoBean.getIportalid());
				SubscriptionManager sm = new SubscriptionManager(ps);
				rslt = sm.DeleteSubscription(id, subName, loc);
				// A false result from the manager and a thrown exception both produce an error;
				// the exception's localized text is used as the message.
				if (!rslt) {
					msg = MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources",
							"ERR_MSG_DELETE_SUBSCRIPTION_FAILED", new Object[] { subName }, loc);
					m = StaticFuncs.generateErrorObj(null, ERROR_DELETE_SUBSCRIPTION, msg, null, loc);
				}
			} catch (Exception e) {
				msg = e.getLocalizedMessage();
				m = StaticFuncs.generateErrorObj(e, ERROR_DELETE_SUBSCRIPTION, msg, null, loc);
			}
		} else {
			msg = MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources",
					"ERR_MSG_DELETE_SUBSCRIPTION_NO_SUBSCRIPTION_ID", new Object[] { subName }, loc);
			m = StaticFuncs.generateErrorObj(null, ERROR_DELETE_SUBSCRIPTION, msg, null, loc);
		}
		return m;
	}

	/**
	 * Builds a Subscription from the form's fields and parameters, without contacting the server.
	 */
	public Subscription updateSubscriptionObject(AcRequestHandlerBean requestBean, MobileSubscriptionActionForm form,
			Locale loc, boolean isAddOperation) {
		Subscription s = new Subscription();
		String id = form.get__subscriptionID();
		// Add generates a fresh id and writes it back to the form; other operations use a
		// non-empty form id as the subscription id.
		if (isAddOperation) {
			id = ActuateMobileID.generateMobileID();
			form.set__subscriptionID(id);
		} else {
			if (id != null && id.length() > 0) {
				s.setSubID(id);
			}
		}
		// The qualified target keeps the folder path; the target report is the bare name.
		String rptName = StaticFuncs.stripVersionNumber(form.getFileName());
		s.setQualifiedTarget(rptName);
		String rptNameWithoutFolderName = StaticFuncs.stripFolderName(rptName, "/");
		s.setTargetRpt(rptNameWithoutFolderName);
		s.setDispName(form.getDisplayName());
		String bkmk = form.getBookMark();
		s.setBookmark(bkmk);
		String orientation = form.getOrientation();
		s.setOrientation(orientation);

		SubscriptionParameterValue[] paramValues = this.decodeParameters(requestBean, form);
		s.setParameters(paramValues);
		HashMap<String, String> paramMap = this.buildParameterMap(paramValues, loc);
		s.setParams(paramMap);
		return s;
	}

	/**
	 * Decodes each parameter's name, value and data type in place on the form's own array and
	 * returns that same array; null or empty arrays are returned unchanged.
	 */
	private SubscriptionParameterValue[] decodeParameters(AcRequestHandlerBean requestBean,
			MobileSubscriptionActionForm form) {
		SubscriptionParameterValue[] paramValues = form.getParameters();
		if (paramValues != null && paramValues.length > 0) {
			for (int i = 0; i < paramValues.length; i++) {
				paramValues[i].setName(StaticFuncs.decode(paramValues[i].getName()));
				paramValues[i].setValue(StaticFuncs.decode(paramValues[i].getValue()));
				paramValues[i].setDataType(StaticFuncs.decode(paramValues[i].getDataType()));
			}
		}
		return paramValues;
	}

	/**
	 * Maps each parameter name to its value string converted for storage; returns null when given
	 * null.
	 */
	private HashMap<String, String> buildParameterMap(SubscriptionParameterValue[] paramValues, Locale loc) {
		HashMap<String, String> paramMap = null;
		if (paramValues != null) {
			SubscriptionParameterValue spv;
			paramMap = new HashMap<String, String>();
			String value = null;
			AcLocale enLocale = LocaleManager.instance().getLocale("en_US");

			for (int i = 0; i < paramValues.length; i++) {

				spv = paramValues[i];
				value = spv.getValue();
				String escapedValue = value;
				try {
					// Multi-select values go from the user's locale to locale-neutral form, are
					// escaped, are parsed again as an en_US list, and are escaped once more.
					if (spv.getIsMultiList()) {
						String tempValue = value;
						
						// Builds a key such as "fr_FR" from the user's language and country to
						// look up the matching AcLocale.
						String uLocaleValue = loc.getLanguage() + "_" +loc.getCountry();
						AcLocale acLoc =  LocaleManager.instance().getLocale(uLocaleValue);
						
						// Convert the user-locale list to a locale-neutral form, then localize it for en_US
					    List<String> tempList = Utility.getLocaleNeutralMultiSelectValueList(value, acLoc, spv.getDataType(),loc);
					    tempValue = com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil.escapeQBECharacters(tempList, StaticFuncs.mapParamType(spv.getDataType()));
					    tempList = Utility.getLocalizedMultiSelectValueList(tempValue, enLocale, spv.getDataType(), enLocale.getJavaLocale());
					    escapedValue = com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil.escapeQBECharacters(tempList, StaticFuncs.mapParamType(spv.getDataType()));
					} else {

						// A single value is made locale-neutral and then localized again for the
						// user's locale.
						value = Utility.getLocaleNeutralParamValue(loc, spv.getDataType(), value);
						value = Parameter.getLocalizedValue(value, spv.getDataType(), loc);

						escapedValue = value;
						
					}

					// A parameter whose conversion throws is logged and left out of the map; the
					// remaining parameters are still processed.
					paramMap.put(spv.getName(), escapedValue);
				} catch (Exception e) {
					logger.severe("Report Execution failed: " + e.getLocalizedMessage());
				} catch (Throwable th) {
					StaticFuncs.error(Parameter.class.getName(), "Failed to escape QBE parameter values: " + escapedValue + " datatype=" + spv.getDataType(), th);
				
				}
			}
		}
		return paramMap;
	}
	
	
	/**
	 * Copies the editable fields from newSub onto oldSub; oldSub keeps its id and every field not
	 * copied here.
	 */
	public void mergeSubscriptionUpdates(Subscription oldSub, Subscription newSub){
		oldSub.setBookmark(newSub.getBookmark());
		oldSub.setDispName(newSub.getDispName());
		oldSub.setOrientation(newSub.getOrientation());
		oldSub.setTargetRpt(newSub.getTargetRpt());
		oldSub.setQualifiedTarget(newSub.getQualifiedTarget());
		oldSub.setParams(newSub.getParams());
		oldSub.setParameters(newSub.getParameters());
	}
	
	/**
	 * Saves the form according to its operation; only the delete path can return an error message,
	 * while add and edit return null.
	 */
	public MessageItem updateSubscription(MobileSubscriptionActionForm form, HttpServletRequest request,
			AcRequestHandlerBean requestBean, HttpServletResponse response, UserInfoBean userInfoBean) {
		MessageItem msgO = null;
		String operation = form.getOperation();
		boolean isAddOperation = OPERATION_ADD.equalsIgnoreCase(operation);
		Subscription s = updateSubscriptionObject(requestBean, form, userInfoBean.getLocale(), isAddOperation);

		iPortalSession ps = IPortalAuth.getiPortalSessionFromID(new HttpRequestParamHandler(requestBean),
				userInfoBean.getIportalid());
		SubscriptionManager sm;
		String oldDisplayName = "";
		oldDisplayName = requestBean.getParameter(DISPLAY_NAME);
		try {
			sm = new SubscriptionManager(ps);
			if (isAddOperation) {
				sm.AddMobilization(s);
			}
			else if (OPERATION_EDIT.equalsIgnoreCase(operation)){
				// Editing replaces the stored subscription: delete the old one, then add the merged one
				Subscription oldSub = sm.getSubscription(s.getSubID(), ACTUATE_MOBILE_ROOT);
				mergeSubscriptionUpdates(oldSub,s);
				// The old display name comes from the request; the merged subscription is added
				// back only when the delete reports success.
				boolean status = sm.DeleteSubscription(oldSub.getSubID(), oldDisplayName,false, userInfoBean.getLocale());
				if (status){
					sm.AddMobilization(oldSub );	
				}
			}
			else if (OPERATION_DELETE.equalsIgnoreCase(operation)) {			
				msgO = this.deleteSubscription(requestBean, userInfoBean);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgO;
	}
	

}
