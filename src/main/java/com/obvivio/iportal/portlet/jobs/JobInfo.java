/*
 * Lists server jobs for a job-status portlet and builds links to their output documents. The
 * job-status preference is turned into a comma-separated state filter. A SelectJobs request is
 * built that matches any job name in those states and is sent through the session's proxy against
 * the configured volume, and the returned job properties are unwrapped. getJobViewDocURL takes the
 * output file name and id from a listed job and appends session, auth and user identifiers to a
 * document URL. setAdditionalPref sets the request attribute "repositoryType" to "Enterprise".
 */
package com.obvivio.iportal.portlet.jobs;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.iportal.common.DocumentUrl;
import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfJobCondition;
import com.obvivio.schemas.ArrayOfJobProperties;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.JobCondition;
import com.obvivio.schemas.JobField;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobSearch;
import com.obvivio.schemas.SelectJobs;
import com.obvivio.schemas.SelectJobsResponse;

import java.rmi.RemoteException;

import javax.portlet.RenderRequest;

public class JobInfo extends AbstractPortletInfo {

	public JobInfo (RenderRequest renderRequest) throws ActuateException {
		super (renderRequest);
	}

	public void setAdditionalPref () {
		acPref.setAttrInRequest ("repositoryType", "Enterprise");
	}

	public String getJobStatus () {
		return acPref.getPortletPref ().getJobStatus ();
	}

	/**
	 * Maps the selected status case-insensitively. "_all" yields all eight states, "_waiting",
	 * "_pending", "_running" and "_scheduled" each yield one state, and any other value yields the
	 * four finished states. For example, "_RUNNING" gives "Running", while "xyz" gives
	 * "Succeeded,Expired,Failed,Cancelled".
	 */
	protected String getJobStateFilter () {
		StringBuffer jobStateFilter = new StringBuffer ("");
		String selectedJobStatus = getJobStatus ();
		if (selectedJobStatus.equalsIgnoreCase ("_all")) {
			jobStateFilter.append ("Succeeded");
			jobStateFilter.append (",");
			jobStateFilter.append ("Expired");
			jobStateFilter.append (",");
			jobStateFilter.append ("Failed");
			jobStateFilter.append (",");
			jobStateFilter.append ("Cancelled");
			jobStateFilter.append (",");
			jobStateFilter.append ("Waiting");
			jobStateFilter.append (",");
			jobStateFilter.append ("Pending");
			jobStateFilter.append (",");
			jobStateFilter.append ("Running");
			jobStateFilter.append (",");
			jobStateFilter.append ("Scheduled");
		} else if (selectedJobStatus
				.equalsIgnoreCase ("_waiting"))
			jobStateFilter.append ("Waiting");
		else if (selectedJobStatus
				.equalsIgnoreCase ("_pending"))
			jobStateFilter.append ("Pending");
		else if (selectedJobStatus
				.equalsIgnoreCase ("_running"))
			jobStateFilter.append ("Running");
		else if (selectedJobStatus
				.equalsIgnoreCase ("_scheduled"))
			jobStateFilter.append ("Scheduled");
		else {
			jobStateFilter.append ("Succeeded");
			jobStateFilter.append (",");
			jobStateFilter.append ("Expired");
			jobStateFilter.append (",");
			jobStateFilter.append ("Failed");
			jobStateFilter.append (",");
			jobStateFilter.append ("Cancelled");
		}
		return jobStateFilter.toString ();
	}

	public com.obvivio.schemas.JobProperties [] getJobList () throws ActuateException {
		try {
			// The name condition uses the pattern "*" so the state condition is what narrows the
			// list.
			String jobNameFilter = "*";
			String jobStateFilter = getJobStateFilter ();
			// The two conditions are sent together in one condition array, one on the job name and
			// one on the state.
			JobCondition [] jobCond = new JobCondition [] { new JobCondition (),
					new JobCondition () };
			jobCond [0].setField (JobField.JobName);
			jobCond [0].setMatch (jobNameFilter);

			jobCond [1].setField (JobField.State);
			jobCond [1].setMatch (jobStateFilter);

			com.obvivio.schemas.ArrayOfJobCondition jobCondArr = new com.obvivio.schemas.ArrayOfJobCondition ();
			jobCondArr.setJobCondition (jobCond);

			// The number of rows fetched is bounded by the shared list-size limit from
			// StaticFuncs.
			Integer maxListSize = StaticFuncs.getMaxListSize ();
			JobSearch jobSearch = new com.obvivio.schemas.JobSearch ();
			jobSearch.setFetchDirection (Boolean.FALSE);
			jobSearch.setFetchSize (maxListSize);
			jobSearch.setConditionArray (jobCondArr);
			ArrayOfString resultDefStrArr = new com.obvivio.schemas.ArrayOfString ();
			// Only these thirteen fields come back for each job. getJobViewDocURL relies on
			// ActualOutputFileName and ActualOutputFileId being among them.
			resultDefStrArr.setString (new String [] {
					"JobId",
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
					"StartTime" });
			SelectJobs selJobs = new SelectJobs ();

			selJobs.setResultDef (resultDefStrArr);
			selJobs.setSearch (jobSearch);
			IdapiProxy actuateApiProxy = session.getProxy ();
			// Locale and target volume are set on the proxy's API object before selectJobs so that
			// they apply to this request.
			actuateApiProxy.getActuateAPI ().setLocale ("en_US");
			actuateApiProxy.getActuateAPI ().setTargetVolume (getiServerVolume ());
			SelectJobsResponse objSelectJobsResponse = actuateApiProxy
					.getProxyPort ().selectJobs (selJobs);
			return getSelectedJobs (objSelectJobsResponse);
		} catch (RemoteException e) {
			throw new ActuateException (e.getLocalizedMessage (), e);
		}
	}

	/**
	 * Returns null, not an empty array, when the response or its job array is null, so callers
	 * must check for null before iterating.
	 */
	protected JobProperties [] getSelectedJobs (
			SelectJobsResponse objSelectJobsResponse) {
		JobProperties [] jobPropArr = null;
		if (null == objSelectJobsResponse)
			return jobPropArr;
		com.obvivio.schemas.ArrayOfJobProperties jobPropsArr = objSelectJobsResponse
				.getJobs ();
		if (null != jobPropsArr)
			jobPropArr = jobPropsArr.getJobProperties ();
		return jobPropArr;
	}

	public String getJobDetailURL (JobProperties jobProp) {
		return "NOT_IMPLEMENTED";
	}

	/**
	 * The base URL comes from DocumentUrl using the job's actual output file name and id. Then
	 * iPortalID is appended with the raw session id, and authID and userID are appended
	 * URL-encoded, for example "...&iPortalID=S1&authID=A%3D&userID=bob".
	 */
	public String getJobViewDocURL (JobProperties jobProp) {
		String viewDocURL = DocumentUrl.getDocumentUrl (contextPath, jobProp
				.getActualOutputFileName (), getiServerURL (), getiServerVolume (),
				true, jobProp.getActualOutputFileId (), getRepositoryType ());
		StringBuffer viewDocURLBuf = new StringBuffer (viewDocURL);
		viewDocURLBuf.append ("&");
		viewDocURLBuf.append ("iPortalID");
		viewDocURLBuf.append ("=");
		viewDocURLBuf.append (session.getSessionID ());
		viewDocURLBuf.append ("&authID=");
		viewDocURLBuf.append (StaticFuncs.encode (getAuthIDFromSession ()));
		viewDocURLBuf.append ("&userID=");
		viewDocURLBuf.append (StaticFuncs.encode (getUserName ()));
		return viewDocURLBuf.toString ();
	}
}
