package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SelectJobsActionForm;
import com.obvivio.activeportal.idapiadapter.AcSelectJobSchedulesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectJobsAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.SelectJobSchedulesResponse;
import com.obvivio.schemas.SelectJobsResponse;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles "/selectjobs" request
 * 
 */
public class AcSelectJobsAction extends AcBaseAction
{

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{
		AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
		requestHandler.setRequest(request);
		ActionForward forward = null;
		String uriForward = null;

		uriForward = this.commonActionOperations(requestHandler, response);
		if (uriForward != null)
		{
			requestHandler.release();
			return mapping.findForward(uriForward);
		}
		MessageItem errorItem = null;
		errorItem = checkJobsPermission(requestHandler);
		if (errorItem != null)
		{
			requestHandler.release();
			uriForward = resolveMessageTarget(request, errorItem);
			return mapping.findForward(uriForward);
		}

		// this action is used for several pages. The subpage parameter indicates which 
		// jobs to display
		updateFilterState(form, requestHandler, response);

		// retrieve jobs from server
		errorItem = loadJobs((SelectJobsActionForm) form, request, requestHandler);

		forward = null;
		if (errorItem != null)
		{
			forward = mapping.findForward(resolveMessageTarget(request,
					errorItem));
		}
		else
		{
			forward = createForwardFromDashboard(requestHandler, mapping, "success", uriForward);
		}

		requestHandler.release();
		return forward;
	}

	private void updateFilterState(ActionForm form,
			AcRequestHandlerBean requestHandler, HttpServletResponse response)
	{
		// the jobs page is reused for several subpages.
		// determine current subpage.
		String subpage = requestHandler.getGenericParameter(
				"subpage", "_completed");

		UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession();

		boolean resetFilter = false;
		boolean applyFilter = false;
		boolean clearFilter = false;
		String temp = requestHandler.getParameterFromHttpRequest("applyfilter",
				"false");
		applyFilter = StaticFuncs.getBoolean(temp, false);

		temp = requestHandler.getParameterFromHttpRequest("resetfilter", "false");
		resetFilter = StaticFuncs.getBoolean(temp, false);

		temp = requestHandler.getParameterFromHttpRequest("clearfilter", "false");
		clearFilter = StaticFuncs.getBoolean(temp, false);

		String currentFilter = null;
		if (applyFilter)
		{
			// filter param will be blank if applyfilter is not true or if it 
			// was not specified at all
			currentFilter = requestHandler.getParameterFromHttpRequest("Filter", null);

			// a blank filter using UI is different from null filter passed by developers
			// if filter editbox is blank then user must not have the permission to change filter
			// so Jobs page will always use the value from userinfobean. So no need to set the jobfilter
			// in userinfobean
			if (currentFilter != null)
			{
				userInfoBean.setProperty("jobfilter", currentFilter);
			}
			if (null != currentFilter && (!(currentFilter.endsWith("*"))))
			{
				currentFilter += "*";
			}
			if (subpage.equalsIgnoreCase("_scheduled"))
			{
				if (currentFilter != null)
				{
					userInfoBean.setProperty("scheduledjobfilter", currentFilter);
				}
			}
			else if (subpage.equalsIgnoreCase("_waiting"))
			{
				if (currentFilter != null)
				{
					userInfoBean.setProperty("waitingjobfilter", currentFilter);
				}
			}
			else if (subpage.equalsIgnoreCase("_pending"))
			{
				if (currentFilter != null)
				{
					userInfoBean.setProperty("pendingjobfilter", currentFilter);
				}
			}
			else if (subpage.equalsIgnoreCase("_running"))
			{
				if (currentFilter != null)
				{
					userInfoBean.setProperty("runningjobfilter", currentFilter);
				}
			}
			else if (subpage.equalsIgnoreCase("_completed"))
			{

				if (currentFilter != null)
				{
					userInfoBean.setProperty("completedjobfilter", currentFilter);
				}
			}
			currentFilter = requestHandler.getParameterFromHttpRequest("filter", null);
			if (subpage.equalsIgnoreCase("_completed"))
			{
				userInfoBean.setProperty("cbfail", requestHandler
						.getParameterFromHttpRequest("cbfail", "false"));
				userInfoBean.setProperty("cbsuccess",
						requestHandler
								.getParameterFromHttpRequest("cbsuccess",
										"false"));
			}

		}
		else if (resetFilter || clearFilter)
		{
			// clear the filter values from user info bean
			if (subpage.equalsIgnoreCase("_scheduled"))
			{
				userInfoBean.setProperty("scheduledjobfilter", "");
			}
			else if (subpage.equalsIgnoreCase("_waiting"))
			{
				userInfoBean.setProperty("waitingjobfilter", "");
			}
			else if (subpage.equalsIgnoreCase("_pending"))
			{
				userInfoBean.setProperty("pendingjobfilter", "");
			}
			else if (subpage.equalsIgnoreCase("_running"))
			{
				userInfoBean.setProperty("runningjobfilter", "");
			}
			else if (subpage.equalsIgnoreCase("_completed"))
			{

				userInfoBean.setProperty("completedjobfilter", "");
			}

			// set a blank default job filter
			userInfoBean.setProperty("jobfilter", "");
			if (subpage.equalsIgnoreCase("_completed"))
			{
				userInfoBean.setProperty("cbfail", "true");
				userInfoBean
						.setProperty("cbsuccess", "true");
			}
		}

		// update the userinfobean so that cb values will exist in all refreshes
		userInfoBean.setProperty("applyfilter",
				String.valueOf(applyFilter));
		userInfoBean.setProperty("resetfilter",
				String.valueOf(resetFilter));
		userInfoBean.setProperty("clearfilter",
				String.valueOf(clearFilter));

		if (form != null)
		{
			SelectJobsActionForm selectJobsActionForm = (SelectJobsActionForm) form;
			selectJobsActionForm.setFilter(userInfoBean.getProperty("jobfilter"));
			selectJobsActionForm
					.setCbFail(StaticFuncs
							.getBoolean(userInfoBean
									.getProperty("cbfail"), true));
			selectJobsActionForm
					.setCbSuccess(StaticFuncs
							.getBoolean(userInfoBean
									.getProperty("cbsuccess"), true));
			selectJobsActionForm.setApplyFilter(applyFilter);
			selectJobsActionForm.setResetFilter(resetFilter);
			HttpServletRequest req = requestHandler.getRequest();
			CookieHandlerBean cookieHandler = new CookieHandlerBean();
			cookieHandler.setRequest(req);

			selectJobsActionForm.setFilterEnabled(userInfoBean.isShowFilters());
		}
	}

	public MessageItem loadJobs(SelectJobsActionForm aForm,
			HttpServletRequest request, AcRequestHandlerBean requestHandler)
	{
		// determine current subpage.
		String subpage = requestHandler.getGenericParameter(
				"subpage", "_completed"); 

		AcSelectJobsAdapter selectJobsAdapter = null;
		SelectJobsResponse selectJobsResponse = null;
		AcSelectJobSchedulesAdapter selectJobSchedulesAdapter = null;
		SelectJobSchedulesResponse selectJobSchedulesResponse = null;

		JobProperties[] jobProperties = null;
		if (subpage.equalsIgnoreCase("_scheduled"))
		{
			selectJobSchedulesAdapter = new AcSelectJobSchedulesAdapter();
			selectJobSchedulesAdapter.setParameterHandler(requestHandler);
			selectJobSchedulesResponse = (SelectJobSchedulesResponse) selectJobSchedulesAdapter
					.execute();
			if (selectJobSchedulesResponse == null)
			{
				return selectJobSchedulesAdapter.getErrorObj();
			}

			// populate jobProperties from response
			if (selectJobSchedulesResponse.getTotalCount() > 0)
			{
				jobProperties = selectJobSchedulesResponse.getJobs()
						.getJobProperties();
			}

		}
		else
		{
			selectJobsAdapter = new AcSelectJobsAdapter();
			selectJobsAdapter.setParameterHandler(requestHandler);
			selectJobsResponse = (SelectJobsResponse) selectJobsAdapter
					.execute();
			if (selectJobsResponse == null)
			{
				return selectJobsAdapter.getErrorObj();
			}

			// populate jobProperties from response
			if (selectJobsResponse.getTotalCount() > 0)
			{
				jobProperties = selectJobsResponse.getJobs().getJobProperties();
			}
		}

		request.setAttribute("listOfJobs", jobProperties);
		aForm.setJobProperties(jobProperties);

		setTabBreadcrumbs(requestHandler, subpage);

		return null;

	}

	/**
	 * Sets the top menu breadcrumb for the Jobs Page.
	 * @param requestHandler
	 * @param subpage
	 */
	private void setTabBreadcrumbs( AcRequestHandlerBean requestHandler, 
			String subpage )
	{
		UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession();
		String labelTag = "TAB_COMPLETED";

		if ( subpage.equalsIgnoreCase("_scheduled") )
		{
			labelTag = "TAB_SCHEDULED";
		}
		else if ( subpage.equalsIgnoreCase("_waiting") )
		{
			labelTag = "TAB_WAITING";
		}
		else if ( subpage.equalsIgnoreCase("_pending") )
		{
			labelTag = "TAB_PENDING";
		}
		else if ( subpage.equalsIgnoreCase("_running") )
		{
			labelTag = "TAB_RUNNING";
		}
		
		String title = getResources( requestHandler.getRequest() ).getMessage( 
				userInfoBean.getAcLocale().getJavaLocale(), labelTag );
		title = getResources( requestHandler.getRequest() ).getMessage( 
				userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_TOP", title );
		
		Vector<LinkBean> breadcrumbs = new Vector<LinkBean>();
		breadcrumbs.add(new LinkBean("", title));
		requestHandler.getRequest().setAttribute("breadcrumbs", breadcrumbs);
		userInfoBean.setSideBarSelected("/selectjobs.do");
	}
	
	/**
	 * Checks jobs show permission for the current user; returns a non-null
	 * reference to a MessageItem if users does not have permission to view
	 * the jobs page, otherwise returns null when the user has JobsFeature
	 * 
	 * @param requestHandler
	 * @return the permission error, or null
	 */
	public MessageItem checkJobsPermission( AcRequestHandlerBean requestHandler )
	{
		UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession();

		// if user does not have the Job feature, not allowed
		if ( !userInfoBean.getFeatureOptionsBean().isJobsFeature() )
		{
			MessageItem messageItem = new MessageItem( "errors.functionality.permissiondenied" );
			messageItem.addArgument( "Jobs" );
			return messageItem;
		}
		
		return null;
	}
}
