/*
 * Builds and sends a job search whose two conditions come from the request's subpage parameter and
 * the session user's stored preferences. invokeService first picks a job-name pattern for the
 * subpage, then a state list. It wraps both in a search sized by the configured list limit and
 * chooses the result columns, adding event columns for the waiting subpage. It returns the proxy's
 * selectJobs response, or null without calling the service when a completed search has both result
 * checkboxes turned off.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfJobCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.JobCondition;
import com.obvivio.schemas.JobField;
import com.obvivio.schemas.JobSearch;
import com.obvivio.schemas.SelectJobs;

import java.rmi.RemoteException;

/**
 * Adapter for issuing the underlying selectJobs() API.
 * Converts the userPref as passed in by RequestHandler to
 * appropriate query terms.
 *
 */
public class AcSelectJobsAdapter extends IPortalBaseAdapter {
  
	/**
	 * Invoke the underlying service.
         */
    protected Object invokeService() throws RemoteException {
   		UserInfoBean info = m_requestHandler.getUserInfoBeanFromSession();
		// An absent subpage means the completed tab. An unrecognized subpage leaves the name
		// filter null, so it becomes "*" below.
		String subPage = m_requestHandler.getGenericParameter("subpage", "_completed");
		String jobNameFilter = null;
		  
		if (subPage.equalsIgnoreCase("_scheduled")) {
		  jobNameFilter = info.getProperty("scheduledJobfilter");
		} else if (subPage.equalsIgnoreCase("_waiting")) {
		  jobNameFilter = info.getProperty("waitingJobfilter");
		} else if (subPage.equalsIgnoreCase("_pending")) {
		  jobNameFilter = info.getProperty("pendingJobfilter");
		} else if (subPage.equalsIgnoreCase("_running")) {
		  jobNameFilter = info.getProperty("runningJobfilter");
		} else if (subPage.equalsIgnoreCase("_completed")) {
		  jobNameFilter = info.getProperty("completedJobfilter");
		}
		  
		// The wildcard wins when filtering is switched off (applyFilter equal to "false" in any
		// case) or the subpage has no saved pattern; e.g. applyFilter "FALSE" with
		// completedJobfilter "Sales*" still gives "*".
		if ( "false".equalsIgnoreCase(info.getProperty("applyFilter")) || 
			 jobNameFilter == null || jobNameFilter.length() == 0){
		  jobNameFilter = "*";
		}
		
		// Both completed-result checkboxes default to on when their properties are absent;
		// Boolean.valueOf turns any value other than a case-insensitive "true" into false.
		boolean cbSuccess = true, cbFail = true;
		String strCbSuccess = info.getProperty("cbsuccess");
		if (strCbSuccess!=null) {
		  cbSuccess = Boolean.valueOf(strCbSuccess).booleanValue();
		}
		
		String strCbFail = info.getProperty("cbfail");
		if (strCbFail!=null){
		  cbFail = Boolean.valueOf(strCbFail).booleanValue();
		}
		
		StringBuffer stateFilter = new StringBuffer();
		// Completed jobs map to a comma-separated list: success alone gives "Succeeded", failure
		// alone gives "Failed,Cancelled", both give all three.
		if ( subPage.equalsIgnoreCase("_completed") ){
		  if (cbSuccess && cbFail){
			stateFilter.append("Succeeded,Failed,Cancelled");
		  } else if (cbSuccess){
			stateFilter.append("Succeeded");
		  } else if (cbFail) {
			stateFilter.append("Failed,Cancelled");
		  } else {
			return null;  // not looking for anything...
		  }
		} else if ( subPage.equalsIgnoreCase("_waiting") ) {
		  stateFilter = new StringBuffer("Waiting");
		} else if ( subPage.equalsIgnoreCase("_pending") ) {
		  stateFilter = new StringBuffer("Pending");
		} else if ( subPage.equalsIgnoreCase("_running") ) {
		  stateFilter = new StringBuffer("Running");
		}

        // Condition 0 filters on job name and condition 1 on state; for the scheduled subpage no
        // state branch runs, so the state match is the empty string.
        JobCondition [] condition = new JobCondition[] {new JobCondition(), new JobCondition()};
		condition[0].setField(JobField.JobName);
		condition[0].setMatch(jobNameFilter);
		condition[1].setField(JobField.State);
		condition[1].setMatch(stateFilter.toString());

        ArrayOfJobCondition collectionJobFilters = new ArrayOfJobCondition();
        collectionJobFilters.setJobCondition(condition);
        Integer maxItems = StaticFuncs.getMaxListSize();
        JobSearch jobSearch = new JobSearch();
        jobSearch.setFetchDirection(Boolean.FALSE);
        // The fetch size comes from StaticFuncs.getMaxListSize, so list length is governed by that
        // shared setting.
        jobSearch.setFetchSize(maxItems);
        jobSearch.setConditionArray(collectionJobFilters);

        ArrayOfString resultDef = new ArrayOfString();
  
        // The waiting subpage asks for the thirteen common columns plus four event columns; every
        // other subpage gets only the common ones.
        if ( subPage.equalsIgnoreCase("_waiting") ){
          resultDef.setString(new String[] 
		     {"JobId",
              "JobName",
              "JobType",
              "InputFileName",
              "RequestedOutputFileName",
              "State",
              "Priority",
              "RunLatestVersion",
              "ActualOutputFileId",
              "ActualOutputFileName",
              "SubmissionTime",
              "CompletionTime",
              "StartTime",
			  "EventName",
			  "EventType",
			  "EventStatus",
			  "EventParameter"
              });
        } else {
          resultDef.setString(new String[] 
		     {"JobId",
              "JobName",
              "JobType",
              "InputFileName",
              "RequestedOutputFileName",
              "State",
              "Priority",
              "RunLatestVersion",
              "ActualOutputFileId",
              "ActualOutputFileName",
              "SubmissionTime",
              "CompletionTime",
              "StartTime"
              });
        }
  
        SelectJobs selectJobsReq = new SelectJobs();
        selectJobsReq.setResultDef(resultDef);
        selectJobsReq.setSearch(jobSearch);
  		
		return  proxy.getProxyPort().selectJobs(selectJobsReq);

	}

}
