/*
 * Serves the user options page as a Struts action, both for showing it and for saving it.
 * execute() reads the session's UserInfoBean, checks the password fields, and on a first visit
 * fills the form from the server's user record, the session profile and request parameters. On
 * save, saveOptions() runs in a fixed order: cookies, the session profile, the server-side
 * profile, then the server-side user record, and finally the UserInfoBean. The skin, view and
 * show-filter change flags are instance fields written by updateUserInfoBean() and read back by
 * appendChangeFlags() to build the redirect query, so saving must run before the flags are
 * appended. initialShowFilters is captured at the start of execute() and is the baseline for the
 * show-filter flag.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.ProfileBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.UserOptionsActionForm;
import com.obvivio.activeportal.functionality.FeatureManager;
import com.obvivio.activeportal.idapiadapter.AcGetVolumePropertiesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSaveUserProfileAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectUsersAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateUserAdapter;
import com.obvivio.activeportal.skin.SkinManager;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.activeportal.utils.PropertyComparator;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.reportcast.common.AcConstants;
import com.obvivio.reportcast.dstruct.Property;
import com.obvivio.reportcast.dstruct.VersionInfo;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserViewPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * This action shows and saves the user preferences. Validation errors are added to the request and displayed to the user
 * in the jsp page. The profile object in the session is also kept up to date by this class.
 */
public class AcOptionsAction extends AcBaseAction {

	/**
	 * Message keys of the tab names, in the order of UserOptionsActionForm.TABNAMES_KEY.
	 */
	public static final String saTabNames[] = { "TAB_GENERAL", "TAB_NOTIFICATION", "TAB_CHANNELS", "TAB_ABOUT", "TAB_LICENSE",
			"TAB_DASHBOARD" };

	/**
	 * This is the key under which the List of Channels is stored.
	 */
	public static final String LISTOFCHANNEL_KEY = "listOfChannels";

	/**
	 * Zero-length String array constant; it has no elements to change.
	 */
	public static final String[] stringArray = new String[0];

	/**
	 * Whether the skin has changed or not on the last save.
	 */
	private boolean skinChanged = false;

	/**
	 * Whether the view has changed or not on the last save.
	 */
	private boolean viewChanged = false;

	/**
	 * Whether the showFilter has changed or not on the last save.
	 */
	private boolean showFilterChanged = false;

	/**
	 * Did the user had show filters enabled when he navigated to this page
	 */
	private boolean initialShowFilters = false;

	/**
	 * Whether a new password is sent encrypted.
	 */
	private static boolean encryptPassword = true;



	/**
	 * Handles three outcomes. A validation error returns to the input page, a plain visit forwards
	 * to "success" with breadcrumbs, and a save forwards to "saved" or "dashboard", or redirects
	 * to a local target. Every return path, and the null-form throw, calls release() on the
	 * request handler first.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// The handler wraps this request so parameters and the session UserInfoBean can be read
		// through one object; later adapters receive it as their parameter handler.
		AcRequestHandlerBean oRequestHandler = new AcRequestHandlerBean();
		oRequestHandler.setRequest(request);

		HttpSession session = request.getSession();
		UserInfoBean oUserInfoBean = oRequestHandler.getUserInfoBeanFromSession();
		oUserInfoBean.setSideBarSelected("");
		// Captured before anything is saved, because updateUserInfoBean compares the saved
		// show-filter value against this starting value to set showFilterChanged.
		initialShowFilters = oUserInfoBean.isShowFilters();

		// common operations for all actions
		String userInformationAction = commonActionOperations(oRequestHandler, response);
		// A non-null result from the shared base-class checks is a forward name, and the action
		// stops there without touching the form.
		if (userInformationAction != null) {
			oRequestHandler.release();
			return mapping.findForward(userInformationAction);
		}

		UserOptionsActionForm uf = (UserOptionsActionForm) form;

		// Without a form there is nothing to validate or save, so the request fails with a
		// ServletException after the handler is released.
		if (null == uf) {

			oRequestHandler.release();
			throw new ServletException("form is null");

		}
		UserInfoBean sessionUserInfoBean = oRequestHandler.getUserInfoBeanFromSession();
		// Populate Dashboard Options
		if ("dashboard".equalsIgnoreCase(uf.getPreviousTab())) {
			// Populate the value from page to form
			uf.setResetPersonalDashboard(getBooleanParameter(oRequestHandler, "resetPersonalDashboard"));
			// Read through getBooleanParameter, so a checkbox that was not submitted counts as
			// false rather than keeping its old form value; this only happens when the previous
			// tab was the dashboard tab.
			uf.setFreeFormLayoutShowGrid(getBooleanParameter(oRequestHandler, "freeFormLayoutShowGrid"));
			uf.setFreeFormLayoutSnapToGrid(getBooleanParameter(oRequestHandler, "freeFormLayoutSnapToGrid"));
			uf.setAutoSaveDashboard(getBooleanParameter(oRequestHandler, "autoSaveDashboard"));
		}

		uf.fixUTF8();

		// indicates that save button was clicked
		boolean doSave = null != oRequestHandler.getParameter("save") || mapping.getPath().equals("/options/save");
		// Validation only has work to do on a save with at least one password field filled;
		// otherwise it returns null and the flow continues.
		MessageItem errorObj = validateRequest(oRequestHandler, uf, sessionUserInfoBean, doSave); // Check for error in request

		if (null != errorObj) { // validation error
			// The error item goes into the request under "__ERROR__MESSAGE" for the input page,
			// and previousTab is set to the selected tab so the page reopens on the tab the user
			// was editing.
			request.setAttribute("__ERROR__MESSAGE", errorObj);
			uf.setPreviousTab(uf.getSelectedTab());
			oRequestHandler.release();
			return new ActionForward(mapping.getInput());

		}

		// reinitialize with latest skin in case anything changed
		SkinManager skinMgr = SkinManagerEx.getInstance(request);
		// The public skin list is refreshed on every request, not only at initialization, so the
		// form always offers the current skins.
		uf.setSkins(skinMgr.getPublicSkins());

		String reload = oRequestHandler.getParameter("reload");
		// reload=true clears the initialized flag, forcing the branch below to load the form again
		// from the server and profile.
		if ("true".equals(reload)) {
			uf.setInitialized(false);
		}

		// An uninitialized form on a plain visit is loaded and then overlaid with request
		// parameters. On a save it is only marked initialized; initFormWithDefaultValues inside
		// saveOptions later fills any null fields from the profile.
		if (!uf.isInitialized()) {
			if (!doSave) {
				initializeForm(uf, sessionUserInfoBean, oRequestHandler, request, response);
				applyRequestParameters(uf, oRequestHandler);
			} else {
				uf.setInitialized(true);
			}

			// Password changing is offered only when isSecurityManagerEnabled() returns false.
			uf.setCanChangePassword(!isSecurityManagerEnabled());
			String content = oRequestHandler.getParameter("content");
			if ("about".equalsIgnoreCase(content)) {
				// content=about opens TABNAMES_KEY[3], which lines up with saTabNames[3]
				// "TAB_ABOUT"; any other value or none opens the first (general) tab.
				uf.setSelectedTab(UserOptionsActionForm.TABNAMES_KEY[3]);
			} else {
				uf.setSelectedTab(UserOptionsActionForm.TABNAMES_KEY[0]);
			}
		} else {
			uf.populateBooleans();
		}

		// addParams collects query parameters for the forward after a save, dashboardErrorObj
		// holds a failed reset's message, and dashboardResetOk turns false only when that reset
		// fails.
		String addParams = "";
		MessageItem dashboardErrorObj = null;
		boolean dashboardResetOk = true;
		ActionForward forward;

		if (doSave) {

			// parseBoolean gives true only for "true" in any letter case, so a missing
			// fromDashboard parameter means an ordinary options save.
			boolean isFromDashboard = Boolean.parseBoolean(oRequestHandler.getParameter("fromDashboard"));

			// If we are saving from dashboard page, check if the reset profile checkbox is checked.
			boolean dashboardResetDone = false;
			if (isFromDashboard) {
				if (uf.isResetPersonalDashboard()) {
					// A reset that returns no error, or one whose error key is "3072", is counted
					// as done and marks the profile as having no dashboard profile; any other
					// error blocks the redirect below.
					dashboardErrorObj = DashboardUtil.resetPersonalDashboard(sessionUserInfoBean, request, oRequestHandler);
					if (dashboardErrorObj == null || "3072".equalsIgnoreCase(dashboardErrorObj
							.getKey())) {
						sessionUserInfoBean.getProfile().setDashboardProfileExist(false);

						// record that the reset succeeded
						dashboardResetDone = true;
					} else {
						dashboardResetOk = false;
					}
				}

				// Any dashboard setting change or a completed reset adds resetDashboardDone=true
				// to the forward query and sets the same flag in the session.
				if (uf.isAutoSaveSettingsChanged() || uf.isDashboardLayoutChanged() || uf.isFreeFormLayoutSettingsChanged()
						|| dashboardResetDone) {
					addParams = "resetDashboardDone=true";
					session.setAttribute("resetDashboardDone", Boolean.TRUE);
				}
			}

			uf.restoreBoolean();
			// saveOptions runs even when the dashboard reset failed just above, so the other
			// options are still written before the error is shown.
			MessageItem errorMsg = saveOptions(uf, sessionUserInfoBean, oRequestHandler, request, response);
			// Clearing the reset checkbox stops the reset from repeating on the next save. Copying
			// the current values into the original* fields makes them the new baseline for the
			// form's change checks.
			uf.setResetPersonalDashboard(false);
			uf.setOriginalDashboardLayout(uf.getDefaultDashboardLayout());
			uf.setOriginalFreeFormLayoutShowGrid(uf.getFreeFormLayoutShowGrid());
			uf.setOriginalFreeFormLayoutSnapToGrid(uf.getFreeFormLayoutSnapToGrid());
			uf.setOriginalFreeFormLayoutDefaultGridSpacing(uf.getFreeFormLayoutDefaultGridSpacing());
			uf.setOriginalAutoSaveDashboard(uf.isAutoSaveDashboard());
			uf.setOriginalAutoSaveDashboardDelay(uf.getAutoSaveDashboardDelay());
			uf.setOriginalAutoSaveDashboardDelayCustom(uf.getAutoSaveDashboardDelayCustom());
			uf.setUseDefaultAutoSaveSettings(uf.getUseDefaultAutoSaveSettings());

			// When both the reset and the save fail, only the dashboard error is shown, because it
			// is checked first.
			if (!dashboardResetOk || null != errorMsg) { // error
				if (!dashboardResetOk) {
					setErrorMessage(request, dashboardErrorObj);
				} else if (null != errorMsg) {
					setErrorMessage(request, errorMsg);
				}

				oRequestHandler.release();
				return new ActionForward(mapping.getInput());

			}

			// Must come after saveOptions, which set the change flags through updateUserInfoBean.
			// For example, addParams "resetDashboardDone=true" with a changed skin becomes
			// "resetDashboardDone=true&skinChanged=true".
			String params = appendChangeFlags(session, addParams);

			if (!isFromDashboard) {
				// Removing the session-scoped form bean under the mapping's attribute name makes
				// the next visit start with a fresh, uninitialized form.
				session.removeAttribute(mapping.getAttribute());
				String redirect = oRequestHandler.getParameterFromHttpRequest("redirect", null);
				// Only a target on this server is taken, and the browser is redirected to it; any
				// other value gets the saved page.
				if (null != redirect && isLocalRedirect(request, redirect)) {
					// The second argument marks the forward as a browser redirect rather than a
					// server-side forward.
					forward = new ActionForward(redirect, true);
				} else {
					forward = createForwardFromDashboard(oRequestHandler, mapping, "saved", params);
				}
			} else {
				String newTab = "dashboard";
				// The "saved" forward's path gets "?" when it has no query yet and "&" when it
				// already has one. The user's multivolume parameter, fromDashboard=true and
				// showBanner=false are then appended, plus doframe=true for a treeview skin.
				String path = request.getContextPath() + mapping.findForward("saved").getPath();
				if (path.indexOf("?") < 0) {
					path = path + "?";
				} else {
					path = path + "&";
				}
				path += sessionUserInfoBean.getMultivolumeParameter() + "&" + "fromDashboard" + "=true&"
						+ "showBanner" + "=false";
				if ("treeview".equalsIgnoreCase(sessionUserInfoBean.getSkinConfig().getType())) {
					path = path + "&doframe=true";
				}
				// The built URL goes into the session as optionsTargetUrl, and the response itself
				// forwards to the "dashboard" forward with the change-flag parameters.
				session.setAttribute("optionsTargetUrl", path);
				forward = createForwardFromDashboard(oRequestHandler, mapping, newTab, params);
			}
		} else {
			// On a plain visit the breadcrumb names the selected tab, and the forward adds no
			// extra parameters.
			setBreadcrumbs(sessionUserInfoBean.getLocale(), uf.getSelectedTab(), request);
			forward = createForwardFromDashboard(oRequestHandler, mapping, "success", "");
		}

		oRequestHandler.release();
		return forward;
	}

	/**
	 * A null params value starts as an empty string. Each flag adds "&" only when something is
	 * already there, so "" with view and show-filter changes becomes
	 * "viewChanged=true&showFilterChanged=true". The view and show-filter flags are also stored as
	 * session attributes; the skin flag is not.
	 */
	private String appendChangeFlags(HttpSession session, String params) {
		String addedParams = "";
		addedParams = (null == params) ? "" : params;
		// Append the flags of what changed on the last save
		if (isSkinChanged()) {
			addedParams = addedParams + ((addedParams.length() > 0) ? "&" : "");
			addedParams = addedParams + "skinChanged=true";
		}
		if (isViewChanged()) {
			addedParams = addedParams + ((addedParams.length() > 0) ? "&" : "");
			addedParams = addedParams + "viewChanged=true";
			session.setAttribute("optionsViewChanged", Boolean.TRUE);
		}

		if (isShowFilterChanged()) {
			addedParams = addedParams + ((addedParams.length() > 0) ? ("&" + "showFilterChanged=" + showFilterChanged) : ("showFilterChanged=" + showFilterChanged));
			session.setAttribute("optionsShowFilterChanged", Boolean.TRUE);
		}

		return addedParams;
	}

	/**
	 * The general tab's name is the default, so a null or unknown tab key still yields a
	 * breadcrumb. The list holds a single LinkBean with an empty link, whose text is
	 * INDICATOR_OPTIONS formatted with the tab name.
	 */
	private void setBreadcrumbs(Locale locale, String tab, HttpServletRequest req) {
		String tabName = null;
		MessageResources mr = getResources(req);
		tabName = mr.getMessage(locale, saTabNames[0]);
		if (UserOptionsActionForm.TABNAMES_KEY[1].equals(tab)) {
			tabName = mr.getMessage(locale, saTabNames[1]);
		} else if (UserOptionsActionForm.TABNAMES_KEY[2].equals(tab)) {
			tabName = mr.getMessage(locale, saTabNames[2]);
		} else if (UserOptionsActionForm.TABNAMES_KEY[3].equals(tab)) {
			tabName = mr.getMessage(locale, saTabNames[3]);
		} else if (UserOptionsActionForm.TABNAMES_KEY[4].equals(tab)) {
			tabName = mr.getMessage(locale, saTabNames[4]);
		} else if (UserOptionsActionForm.TABNAMES_KEY[5].equals(tab)) {
			tabName = mr.getMessage(locale, saTabNames[5]);
		}
		Vector vlinks = new Vector();
		vlinks.add(new LinkBean("", mr.getMessage(locale, "INDICATOR_OPTIONS", tabName)));
		req.setAttribute("breadcrumbs", vlinks);
	}

	/**
	 * A "workgroup" repository gets a locally built User with fixed defaults instead of a server
	 * lookup, and its volume adapter is never executed. In that case version, build and security
	 * option keep their null and 0 starting values, and the form ends up marked initialized.
	 */
	private void initializeForm(UserOptionsActionForm uf, UserInfoBean uib, AcRequestHandlerBean oRequestHandler,
			HttpServletRequest request, HttpServletResponse response) {

		boolean sourceIsWorkgroup = false;
		if (uib.getRepositoryType().equalsIgnoreCase("workgroup")) {
			sourceIsWorkgroup = true;
		}

		AcSelectUsersAdapter sUsersAdapter = null;
		User userObject = null;
		AcGetVolumePropertiesAdapter sVolumeAdapter = null;
		String actuateVersion = null;
		String actuateBuild = null;
		int securityIntegrationOption = 0;
		sVolumeAdapter = new AcGetVolumePropertiesAdapter();

		if (!sourceIsWorkgroup) { // not workgroup

			sUsersAdapter = new AcSelectUsersAdapter();
			sUsersAdapter.setParameterHandler(oRequestHandler);
			sUsersAdapter.setName(uib.getUserid());
			sUsersAdapter.execute();

			// The user record is fetched by the session user id; the volume properties call below
			// supplies the server version, build and security integration option.
			userObject = sUsersAdapter.getUser();

			// find out Actuate version
			sVolumeAdapter = new AcGetVolumePropertiesAdapter();
			sVolumeAdapter.setParameterHandler(oRequestHandler);
			sVolumeAdapter.execute();

		}
		// for workgroup
		else {
			userObject = new com.obvivio.schemas.User();
			userObject.setAttachReportInEmail(Boolean.FALSE);
			userObject.setDefaultPrinterName(null);
			userObject.setDescription("");
			userObject.setEmailAddress("");
			userObject.setEncryptedPwd(null);
			userObject.setFailureNoticeExpiration(null);
			userObject.setHomeFolder(uib.getHomefolder());
			userObject.setId(uib.getUserid());
			userObject.setIsLoginDisabled(Boolean.FALSE);
			userObject.setMaxJobPriority(1000L);
			userObject.setMaxNotices(null);
			userObject.setName(uib.getUserid());
			userObject.setPassword(uib.getPassword());
			userObject.setSendEmailForFailure(Boolean.FALSE);
			userObject.setSendEmailForSuccess(Boolean.FALSE);
			userObject.setSendNoticeForFailure(Boolean.FALSE);
			userObject.setSendNoticeForSuccess(Boolean.FALSE);
			userObject.setSuccessNoticeExpiration(0L);
			userObject.setViewPreference(UserViewPreference.Default);
		}

		// The home folder from the user record replaces the one in the UserInfoBean; a null user
		// record or an empty folder stores "".
		if ((null != userObject) && !(userObject.getHomeFolder().equals(""))) {
			uib.setHomefolder(userObject.getHomeFolder());
		} else {
			uib.setHomefolder("");
		}

		ProfileBean oProfileBean = uib.getProfile();

		// Set email address
		uf.setEmail((null != userObject) ? userObject.getEmailAddress() : "");
		// The original e-mail is kept beside the editable one so the form can tell later whether
		// the address changed.
		uf.setOriginalEmail((null != userObject) ? userObject.getEmailAddress() : "");

		// Initialize the following fields with the value from profile
		uf.setCurrentSkin(oProfileBean.getSkin());
		uf.setCurrentView(oProfileBean.getView());
		uf.setCurrentAnalyticsExpLevel(oProfileBean.getAnalyticsExperienceLevel());
		uf.setShowFilters(oProfileBean.isShowFilters());
		uf.setViewNewBrowserWindow(oProfileBean.isViewInNewBrowserWindow());
		// Initialize the Dashboard fields with the values from profile as well
		uf.setOriginalDashboardLayout((oProfileBean.getDefaultDashboardLayout() != null ? oProfileBean
				.getDefaultDashboardLayout() : ""));
		uf.setDefaultDashboardLayout((oProfileBean.getDefaultDashboardLayout() != null ? oProfileBean
				.getDefaultDashboardLayout() : ""));
		uf.setFreeFormLayoutShowGrid(Boolean.valueOf(oProfileBean.getFreeFormLayoutShowGrid()));
		uf.setOriginalFreeFormLayoutShowGrid(uf.getFreeFormLayoutShowGrid());
		uf.setFreeFormLayoutSnapToGrid(Boolean.valueOf(oProfileBean.getFreeFormLayoutSnapToGrid()));
		uf.setOriginalFreeFormLayoutSnapToGrid(uf.getFreeFormLayoutSnapToGrid());
		uf.setAutoSaveDashboard(oProfileBean.isAutoSaveDashboard());
		// A null delay falls back to Utility's default. The custom delay is kept only when the
		// delay is "custom" in any case; otherwise it is "".
		uf.setAutoSaveDashboardDelay(oProfileBean.getAutoSaveDashboardDelay() != null ? oProfileBean
				.getAutoSaveDashboardDelay() : Utility.getDefaultAutoSaveDashboardDelay());
		uf.setAutoSaveDashboardDelayCustom(("custom"
				.equalsIgnoreCase(oProfileBean.getAutoSaveDashboardDelay()) ? oProfileBean.getAutoSaveDashboardDelayCustom()
				: ""));

		// Values and display names are paired by index, so the display-name array needs at least
		// as many entries as the value array.
		ArrayList<Property> defaultGridSpacingList = new ArrayList<Property>();
		String gridSpacingValueList[] = AcConstants.DASHBOARD_GRID_SPACING_VALUE;
		String gridSpacingNameList[] = AcConstants.DASHBOARD_GRID_SPACING_DISPLAY_NAME;
		for (int i = 0; i < gridSpacingValueList.length; i++) {
			Property grid = new Property();
			grid.setProperty("name", gridSpacingValueList[i]);
			grid.setProperty("displayname", gridSpacingNameList[i]);
			defaultGridSpacingList.add(grid);
		}
		uf.setFreeFormLayoutDefaultGridSpacingOptions(defaultGridSpacingList);
		uf.setFreeFormLayoutDefaultGridSpacing(oProfileBean.getFreeFormLayoutDefaultGridSpacing());
		uf.setOriginalFreeFormLayoutDefaultGridSpacing(uf.getFreeFormLayoutDefaultGridSpacing());

		uf.setDashboardTemplateType(oProfileBean.getDashboardTemplateType());
		uf.setDashboardTemplatePath(oProfileBean.getDashboardTemplatePath());

		// The four notification settings are copied twice, as editable and original values; they
		// are skipped when there is no user record.
		if (null != userObject) {

			uf.setSuccEmail(userObject.getSendEmailForSuccess());
			uf.setOriginalSuccEmail(userObject.getSendEmailForSuccess());

			uf.setSuccComp(userObject.getSendNoticeForSuccess());
			uf.setOriginalSuccComp(userObject.getSendNoticeForSuccess());

			uf.setFailEmail(userObject.getSendEmailForFailure());
			uf.setOriginalFailEmail(userObject.getSendEmailForFailure());

			uf.setFailComp(userObject.getSendNoticeForFailure());
			uf.setOriginalFailComp(userObject.getSendNoticeForFailure());

		}

		uf.setSystemName(uib.getSystemname());

		if (!sourceIsWorkgroup) {
			actuateVersion = sVolumeAdapter.getActuateVersion();
			actuateBuild = sVolumeAdapter.getActuateBuildNumber();
			securityIntegrationOption = sVolumeAdapter.getSecurityIntegrationOption();
		}

		// The system version uses LBL_BUILD with version and build only when both are known; if
		// either is null it shows NOT_AVAILABLE, as for a workgroup repository.
		if (null != actuateVersion && null != actuateBuild) {
			uf.setSystemVersion(getResources(request).getMessage(uib.getLocale(), "LBL_BUILD", actuateVersion, actuateBuild));
		} else {
			uf.setSystemVersion(getResources(request).getMessage(uib.getLocale(), "NOT_AVAILABLE"));
		}

		// set iportal version
		String portalVersion = VersionInfo.instance().getVersion();
		String portalBuild = VersionInfo.instance().getBuildNumber();
		if (null != portalVersion && null != portalBuild) {
			uf.setIportalVersion(getResources(request).getMessage(uib.getLocale(), "LBL_BUILD", portalVersion, portalBuild));
		} else {
			uf.setIportalVersion(getResources(request).getMessage(uib.getLocale(), "NOT_AVAILABLE"));
		}

		uf.setSecurityIntegrationOption(securityIntegrationOption);

		// Initialize views
		TreeSet<Property> views = new TreeSet<Property>(new PropertyComparator("displayname"));
		for (int i = 0; i < AcConstants.VIEWS.length; i++) {
			String name = AcConstants.VIEWS[i];
			String displayName = getResources(request).getMessage(uib.getLocale(),
					"options.label.views." + AcConstants.VIEWS[i].toLowerCase());
			Property view = new Property();
			view.setProperty("name", name);
			view.setProperty("displayname", displayName);
			views.add(view);
		}
		uf.setViews(views);

		// Initialize Analytics Experience Levels
		uf.setAnalyticsExpLevels(FeatureManager.getInstance(request).getAnalyticsExpLevels(uib.getRoleNames()));

		uf.setInitialized(true);

	}

	/**
	 * Each parameter overrides the loaded value only when present. failComp and succComp become
	 * true for any value except "false", while failemail and succEmail become true only for
	 * "true"; so "yes" turns failComp on but failEmail off. requestFilters is read after
	 * docChanFilters, so it wins when both are sent.
	 */
	private void applyRequestParameters(UserOptionsActionForm uf, AcRequestHandlerBean oRequestHandler) {
		String temp = null;

		temp = oRequestHandler.getParameterFromHttpRequest("email", null);
		if (temp != null) {
			uf.setEmail(temp);
		}

		temp = oRequestHandler.getParameterFromHttpRequest("docChanFilters", null);
		if (temp != null) {
			uf.setShowFilters("true".equalsIgnoreCase(temp));
		}

		temp = oRequestHandler.getParameterFromHttpRequest("requestFilters", null);
		if (temp != null) {
			uf.setShowFilters("true".equalsIgnoreCase(temp));
		}

		temp = oRequestHandler.getParameterFromHttpRequest("viewNewBrowserWindow", null);
		if (temp != null) {
			uf.setViewNewBrowserWindow("true".equalsIgnoreCase(temp));
		}

		temp = oRequestHandler.getParameter("skin");
		if (temp != null) {
			uf.setCurrentSkin(temp);
		}

		temp = oRequestHandler.getParameter("view");
		if (temp != null) {
			uf.setCurrentView(temp);
		}

		temp = oRequestHandler.getParameter("analyticsExpLevel");
		if (temp != null) {
			uf.setCurrentAnalyticsExpLevel(temp);
		}

		temp = oRequestHandler.getParameter("defaultDashboardLayout");
		if (temp != null) {
			uf.setDefaultDashboardLayout(temp);
		}

		temp = oRequestHandler.getParameter("freeFormLayoutShowGrid");
		if (temp != null) {
			uf.setFreeFormLayoutShowGrid(Boolean.valueOf(temp));
		}

		temp = oRequestHandler.getParameter("freeFormLayoutSnapToGrid");
		if (temp != null) {
			uf.setFreeFormLayoutSnapToGrid(Boolean.valueOf(temp));
		}

		temp = oRequestHandler.getParameter("freeFormLayoutDefaultGridSpacing");
		if (temp != null) {
			uf.setFreeFormLayoutDefaultGridSpacing(temp);
		}

		temp = oRequestHandler.getParameterFromHttpRequest("failComp", null);
		if (temp != null) {
			uf.setFailComp(!"false".equalsIgnoreCase(temp));
		}

		temp = oRequestHandler.getParameterFromHttpRequest("failemail", null);
		if (temp != null) {
			uf.setFailEmail("true".equalsIgnoreCase(temp));
		}

		temp = oRequestHandler.getParameterFromHttpRequest("succComp", null);
		if (temp != null) {
			uf.setSuccComp(!"false".equalsIgnoreCase(temp));
		}

		temp = oRequestHandler.getParameterFromHttpRequest("succEmail", null);
		if (temp != null) {
			uf.setSuccEmail("true".equalsIgnoreCase(temp));
		}
	}

	/**
	 * Fills only fields still null from the session profile, which covers a save posted without a
	 * prior initialization. The auto-save flag and custom delay are reset only when the delay
	 * itself is null.
	 */
	public void initFormWithDefaultValues(AcRequestHandlerBean oRequestHandler, UserOptionsActionForm uf, ProfileBean oProfileBean) {
		// If not set yet, initialize the values in case there is no user interaction.
		if (uf.getCurrentSkin() == null) {
			uf.setCurrentSkin(oProfileBean.getSkin());
		}

		if (uf.getCurrentView() == null) {
			uf.setCurrentView(oProfileBean.getView());
		}

		if (uf.getCurrentAnalyticsExpLevel() == null) {
			uf.setCurrentAnalyticsExpLevel(oProfileBean.getAnalyticsExperienceLevel());
		}

		if (uf.getFreeFormLayoutDefaultGridSpacing() == null) {
			uf.setFreeFormLayoutDefaultGridSpacing(oProfileBean.getFreeFormLayoutDefaultGridSpacing());
		}

		if (uf.getAutoSaveDashboardDelay() == null) {
			uf.setAutoSaveDashboard(oProfileBean.isAutoSaveDashboard());
			uf.setAutoSaveDashboardDelay(oProfileBean.getAutoSaveDashboardDelay() != null ? oProfileBean
					.getAutoSaveDashboardDelay() : Utility.getDefaultAutoSaveDashboardDelay());
			uf.setAutoSaveDashboardDelayCustom(("custom"
					.equalsIgnoreCase(oProfileBean.getAutoSaveDashboardDelay()) ? oProfileBean
					.getAutoSaveDashboardDelayCustom() : ""));
		}

	}

	/**
	 * Writes the form into the session's ProfileBean. The dashboard template path and type are
	 * copied, and the profile marked as having no dashboard profile, only while the reset checkbox
	 * is set; execute clears that checkbox only after saveOptions returns.
	 */
	public void updateProfileBean(AcRequestHandlerBean oRequestHandler, UserOptionsActionForm uf, ProfileBean oProfileBean) {
		oProfileBean.setAnalyticsExperienceLevel(uf.getCurrentAnalyticsExpLevel());
		oProfileBean.setDashboardDefaultLayout(uf.getDefaultDashboardLayout());
		oProfileBean.setFreeFormLayoutShowGrid(uf.getFreeFormLayoutShowGrid());
		oProfileBean.setFreeFormLayoutSnapToGrid(uf.getFreeFormLayoutSnapToGrid());
		oProfileBean.setFreeFormLayoutDefaultGridSpacing(uf.getFreeFormLayoutDefaultGridSpacing());
		oProfileBean.setShowFilters(uf.isShowFilters());
		oProfileBean.setSkin(uf.getCurrentSkin());
		oProfileBean.setView(uf.getCurrentView());
		oProfileBean.setViewInNewBrowserWindow(uf.isViewNewBrowserWindow());
		oProfileBean.setAutoSaveDashboardDelay(uf.getAutoSaveDashboardDelay());
		oProfileBean.setUseDefaultAutoSaveSettings(uf.getUseDefaultAutoSaveSettings());
		oProfileBean.setAutoSaveDashboard(uf.isAutoSaveDashboard());
		oProfileBean.setAutoSaveDashboardDelayCustom(uf.getAutoSaveDashboardDelayCustom());

		// Reset the Personal Dashboard if it is checked.
		if (uf.isResetPersonalDashboard()) {
			oProfileBean.setDashboardTemplatePath(uf.getDashboardTemplatePath());
			oProfileBean.setDashboardTemplateType(uf.getDashboardTemplateType());
			oProfileBean.setDashboardProfileExist(false);
		}
	}

	/**
	 * The server user record is updated only when the security integration option is 0 or 1 and
	 * the form reports changed user properties. The adapter's error item is returned as is; null
	 * means nothing was sent or the update succeeded.
	 */
	public MessageItem updateUserProperties(AcRequestHandlerBean oRequestHandler, UserInfoBean uib, UserOptionsActionForm uf,
			ProfileBean oProfileBean) {
		if (!(uf.getSecurityIntegrationOption() > 1)) {
			if (uf.isUserPropertiesChanged()) {
				// create and execute AcUpdateUserAdapter
				AcUpdateUserAdapter oUpdateUserAdapter = new AcUpdateUserAdapter();
				User oUser = new User();
				// A new, otherwise empty User carries only the changed fields to the update
				// adapter.
				copyFormProperties(uf, oUser);
				oUpdateUserAdapter.setParameterHandler(oRequestHandler);
				oUpdateUserAdapter.setAttributes(oUser);
				oUpdateUserAdapter.setUsername(uib.getUserid());
				oUpdateUserAdapter.execute();
				if (null != oUpdateUserAdapter.getErrorObj()) {
					return oUpdateUserAdapter.getErrorObj(); // error exception occurred
				}
			}
		}
		return null;
	}

	/**
	 * The show-filter setting is passed for two arguments of the browser-settings cookie, and the
	 * skin is stored in its own cookie that lasts one year.
	 */
	public void saveUserSettingsToCookies(HttpServletRequest request, HttpServletResponse response, UserOptionsActionForm uf,
			UserInfoBean uib) {
		AcLocale acLocale = uib.getAcLocale();
		AcTimeZone acTimeZone = uib.getTimezone();
		CookieHandlerBean cookieHandlerBean = new CookieHandlerBean();
		cookieHandlerBean.setRequest(request);

		cookieHandlerBean.saveJsprcBrowserSettings(request, response, request.getSession(), uf.isShowFilters(),
				uf.isShowFilters(), false, uf.isViewNewBrowserWindow(), acLocale, acTimeZone);

		CookieHandlerBean.createCookie(request, response, "skin", uf.getCurrentSkin(),
				CookieHandlerBean.ONE_YEAR);
	}

	/**
	 * The profile is saved under the user's internal id, with the locale passed as its string
	 * form.
	 */
	public void updateUserProfileOnServer(AcRequestHandlerBean oRequestHandler, UserInfoBean uib, ProfileBean oProfileBean) {
		// create and execute AcSaveUserProfileAdapter
		AcSaveUserProfileAdapter oSaveProfileAdapter = new AcSaveUserProfileAdapter(uib.getInternalid(), oProfileBean, uib
				.getLocale().toString());
		oSaveProfileAdapter.setParameterHandler(oRequestHandler);
		oSaveProfileAdapter.execute();
	}

	/**
	 Save the options
	 */
	public MessageItem saveOptions(UserOptionsActionForm uf, UserInfoBean uib, AcRequestHandlerBean oRequestHandler,
			HttpServletRequest request, HttpServletResponse response) {

		// The order matters. Defaults fill nulls before anything is written; cookies, the session
		// profile and the server profile are written before the user record. A user-update error
		// therefore returns with those already saved, but without updating the UserInfoBean or its
		// change flags.
		MessageItem errorObj = null;
		// Anonymous user can't update properties
		if (uib.getUserid().equalsIgnoreCase("anonymous")) {
			errorObj = new MessageItem();
			errorObj.setKey("ERRMSG_ANONYMOUS_OPERATION_DENIED");
			return errorObj;
		}
		ProfileBean oProfileBean = uib.getProfile();

		initFormWithDefaultValues(oRequestHandler, uf, oProfileBean);

		saveUserSettingsToCookies(request, response, uf, uib);

		updateProfileBean(oRequestHandler, uf, oProfileBean);
		updateUserProfileOnServer(oRequestHandler, uib, oProfileBean);

		errorObj = updateUserProperties(oRequestHandler, uib, uf, oProfileBean);
		if (null != errorObj) {
			return errorObj;
		}

		// The saved e-mail becomes the new original, so a repeated save sees no e-mail change.
		uf.setOriginalEmail(uf.getEmail());
		updateUserInfoBean(oRequestHandler, uf, uib);
		return null;
	}

	/**
	 * Each change flag is computed before the matching UserInfoBean field is overwritten, since
	 * the comparison needs the old value.
	 */
	public void updateUserInfoBean(AcRequestHandlerBean oRequestHandler, UserOptionsActionForm uf, UserInfoBean uib) {
		// update userInfoBean with the saved settings
		uib.setEmailForSuccess(Boolean.toString(uf.isSuccEmail()));
		uib.setEmailForFailure(Boolean.toString(uf.isFailEmail()));
		uib.setSuccessNotice(Boolean.toString(uf.isSuccComp()));
		uib.setFailureNotice(Boolean.toString(uf.isFailComp()));

		// Compared against the value captured at the start of execute, not against the bean, so
		// toggling back to the starting value reports no change.
		setShowFiltersChanged(!(initialShowFilters == uf.isShowFilters()));
		uib.setShowFilters(uf.isShowFilters());
		// The skin comparison ignores case, so "Classic" against "classic" is not a change.
		setSkinChanged(!(uib.getSkinName().equalsIgnoreCase(uf.getCurrentSkin())));
		uib.setSkinName(uf.getCurrentSkin());
		setViewChanged(!(uib.getView().equalsIgnoreCase(uf.getCurrentView())));
		uib.setView(uf.getCurrentView());

	}

	/**
	 * A missing parameter gives false. Otherwise only "true" in any case gives true, so "TRUE"
	 * yields true and "1" yields false.
	 */
	private boolean getBooleanParameter(AcRequestHandlerBean oRequestHandler, String paramName) {
		String temp = oRequestHandler.getParameter(paramName);
		boolean retVal = false;
		if (temp == null) {
			retVal = false;
		} else {
			retVal = Boolean.parseBoolean(temp);
		}
		return retVal;
	}

	/**
	 * Checks for validation problem during the save operation. If there is a validation problem, a corresponding error object
	 * is created.
	 */
	public MessageItem validateRequest(AcRequestHandlerBean oRequestHandler, UserOptionsActionForm uf, UserInfoBean uib,
			boolean doSave) throws ServletException {

		// A mismatch between the new and confirmed passwords is reported before the existing
		// password is checked. So new "a" with confirm "b" gives ERRMSG_WRONG_REENTERED_PASSWORD
		// even when the old password is also wrong.
		String oldPWD = uf.getOldKey();
		String newPWD = uf.getNewKey();
		String confirmPWD = uf.getConfirmKey();
		MessageItem errorObj = null;

		// check for password problems
		if (doSave && ((null != oldPWD && oldPWD.length() > 0) || (null != newPWD && newPWD.length() > 0)
				|| (null != confirmPWD && confirmPWD.length() > 0))) {

			// When newPWD is null, the mismatch check is skipped and only the old password is
			// compared with the session password.
			if (null != newPWD && 0 != newPWD.compareTo(confirmPWD)) {

				errorObj = new MessageItem();
				errorObj.setKey("ERRMSG_WRONG_REENTERED_PASSWORD");

			} else if (0 != uib.getPassword().compareTo(oldPWD)) {

				errorObj = new MessageItem();
				errorObj.setKey("ERRMSG_WRONG_EXISTING_PASSWORD");

			}
		}

		if (null != errorObj) {
			// The key is turned into message text from the servlet's internal resources in the
			// user's locale.
			errorObj.setMessage(servlet.getInternal().getMessage(uib.getLocale(), errorObj.getKey()));
		}
		return errorObj;
	}

	/**
	 * Copies the changed e-mail address, the new password and the notification settings from the form to the given user.
	 */
	public void copyFormProperties(UserOptionsActionForm uf, User oUser) {

		// The e-mail is copied only when the form reports a change, so an unchanged address is
		// left unset in the update.
		if (uf.isEmailChanged()) {
			oUser.setEmailAddress(uf.getEmail());
		}
		String oldPWD = uf.getOldKey();
		String newPWD = uf.getNewKey();
		// A password change is sent only when old and new are non-null, new is non-empty and new
		// differs from old; old "x" with new "x" sends nothing.
		if ((null != oldPWD && null != newPWD && newPWD.length() > 0) ? !oldPWD.equals(newPWD) : false) {
			String key = uf.getNewKey();
			String encryptedKey = null;
			if (null != key && encryptPassword) {

				try {
					encryptedKey = StaticFuncs.getEncryptedUTF8PWD(key);
				} catch (Exception e) {
					// fall back to the plain password below
				}

			}
			// The encrypted form is preferred. When encryption returns null or throws, the plain
			// new password is set instead.
			if (null != encryptedKey) {
				oUser.setEncryptedPwd(encryptedKey);
			} else {
				oUser.setPassword(key);
			}
		}
		// The notification flags are always copied, whether or not they changed.
		oUser.setSendEmailForFailure(uf.isFailEmail());
		oUser.setSendEmailForSuccess(uf.isSuccEmail());
		oUser.setSendNoticeForFailure(uf.isFailComp());
		oUser.setSendNoticeForSuccess(uf.isSuccComp());
	}

	/**
	 * @param skinChanged
	 *            The skinChanged to set.
	 */
	public void setSkinChanged(boolean skinChanged) {
		this.skinChanged = skinChanged;
	}

	/**
	 * Written by updateUserInfoBean on each successful save and read by appendChangeFlags when the
	 * forward query is built.
	 */
	public void setShowFiltersChanged(boolean showFilterChanged) {
		this.showFilterChanged = showFilterChanged;
	}

	public boolean isShowFilterChanged() {
		return showFilterChanged;
	}

	/**
	 * @return Returns the skinChanged.
	 */
	public boolean isSkinChanged() {
		return skinChanged;
	}

	/**
	 * @param viewChanged
	 *            The viewChanged to set.
	 */
	public void setViewChanged(boolean viewChanged) {
		this.viewChanged = viewChanged;
	}

	/**
	 * @return Returns the viewChanged.
	 */
	public boolean isViewChanged() {
		return viewChanged;
	}
}
