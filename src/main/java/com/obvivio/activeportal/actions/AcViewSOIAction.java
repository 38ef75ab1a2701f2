/*
 * Opens a report executable for a user: it finds the user and portal session, works out which
 * executable and file type to run, and sets up the SubmitJobActionForm on its first visit. It then
 * either submits the job at once or sends the user back to the input page to enter parameters.
 * State carried between requests lives in the form (postback flag, parameter definitions,
 * invokeSubmit) and in request and session attributes. The AcRequestHandlerBean built per request
 * wraps the request and response, and each return path releases it. setPageTitle builds a
 * localized title and stores it as the TITLE request attribute.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.activeportal.skin.SkinManager;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ParameterValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcViewSOIAction extends AcSubmitJobAction
{
	@Override
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException
	{
		AcRequestHandlerBean handlerBean = new AcRequestHandlerBean();
		handlerBean.setRequest(request);
		handlerBean.setResponse(response);
		
		SubmitJobActionForm sjaf = (SubmitJobActionForm)form;

		// A missing form cannot be processed; the handler is released before throwing because the
		// exception skips every later release.
		if (sjaf == null ){
			handlerBean.release();
			throw new ServletException("form is null");
		}
		// Runs before any form field is read below, so later reads see the JS API parameter
		// values.
		setJSAPIParameterValuesToForm(handlerBean, sjaf);
		
		// Kept for getOutputFormat when the submit branch finds "__format" blank.
		String ourFormat = handlerBean.getParameter("__format");
		
		String userToken = null;
		// The user is taken from the current bean when there is one; otherwise it is looked up by
		// the form's iPortal ID, and a bean found that way becomes the current one.
		UserInfoBean userInfoBean = handlerBean.getCurrentUserInfoBean();
		if ( userInfoBean != null ) {
			userToken = userInfoBean.getIportalid();
		} else {
			userToken = sjaf.getIPortalID();
			userInfoBean = handlerBean.findUserInfoBean( userToken );
			if ( userInfoBean != null )
				handlerBean.setCurrentUserInfoBean( userInfoBean );
		}
		
		iPortalSession sessionObj = IPortalAuth.getiPortalSessionFromID(
				new HttpRequestParamHandler( handlerBean ), userToken );
		// Let's make sure this is a valid user token.
		if ( sessionObj == null ){
		    // A non-null result names a forward and ends the request; null means processing may go
		    // on, so the session is looked up again with the current user's ID.
		    String resultForward = commonActionOperations(handlerBean,response);
			if( resultForward != null ){
				handlerBean.release();
				return mapping.findForward(resultForward);
			} else {
				userToken = handlerBean.getCurrentUserInfoBean().getIportalid();
			    sessionObj = IPortalAuth.getiPortalSessionFromID(
			    						new HttpRequestParamHandler( handlerBean ), userToken);
			}
		}
		
		// Re-read so the steps below use whichever bean the branches above left current.
		userInfoBean = handlerBean.getCurrentUserInfoBean();
		if ( sessionObj.isEnterprise() )
		{
			String skinName = userInfoBean.getSkinName();
			SkinManager skinMan = SkinManagerEx.getInstance(request);
			// The skin access gives the skin type; when it has none, the type is derived from the
			// skin name.
			String skinType = skinMan.getSkinAccess(skinName).getSkinType();
			if( skinType == null ){
				skinType = skinMan.getSkinTypeFromSkinName(skinName);
			}

			boolean isTreeViewSkin = "treeview".equals(skinType);
			boolean doFrameInOneFrame =
					   "true".equals(handlerBean.getParameterFromHttpRequest(
					   "doframe", null));
			// Only a treeview skin with doframe=true stops here and shows the input page without
			// running anything.
			if(isTreeViewSkin && doFrameInOneFrame){
				handlerBean.release();
				return new ActionForward(mapping.getInput()); // Only te treeview need this.
			}
		}

		// The executable is resolved in this order: the "__executablename" request parameter, then
		// (enterprise only) the absolute name for "__executableid", then the form's input file;
		// with none of these the input page is shown.
		String executableName = handlerBean.getParameterFromHttpRequest("__executablename", null);
		String execId = null;
		if (sessionObj.isEnterprise() )
		{
			execId = handlerBean.getParameter("__executableid");
			if ( executableName == null && execId != null ) {
				executableName =  Utility.getAbsoluteFileNameFromID (
						execId, handlerBean );
			}
		}

		if(executableName == null){
			executableName = sjaf.getInputfile();
			if(executableName==null){
				handlerBean.release();
				return new ActionForward(mapping.getInput());
			}
		}
		
		// With no "__filetype" parameter, the type is the extension of the resolved executable
		// name.
		String ourFileType = handlerBean.getParameter( "__filetype" );
		if (ourFileType == null)
			ourFileType = StaticFuncs.getFileExtension( executableName );
		
		if (!sjaf.isUsingJSAPIParameterPage())
			sjaf.fixUTF8();

		// Only the first visit resets the form and loads the executable into it; later postbacks
		// keep what the user entered. Only enterprise sessions stop on an initialization error;
		// otherwise the flow goes on.
		if ( !sjaf.isPostback() )
		{
			sjaf.setPostback(true);
			sjaf.clear();
			sjaf.setExecutableID(execId);
			sjaf.setInputfile(executableName, true);
			MessageItem errorObj = initializeForm(
					 handlerBean, sjaf);
			if (sessionObj.isEnterprise() && errorObj != null)
			{
				request.setAttribute("__ERROR__MESSAGE", errorObj);
				handlerBean.release();
				return new ActionForward(mapping.getInput());
			}
		}

		// SOI files always run as a synchronous job on tab 0, whatever the form held.
		if( Utility.isSOI(ourFileType)){
			sjaf.setSelectedTab("0");
			sjaf.setJobType("sync");
		}

		 MessageItem errorObj = validateRequest(
				    handlerBean);
		 if (errorObj != null){
			 handlerBean.release();
			 return mapping.findForward(resolveMessageTarget(request,errorObj));
		 }

		prepareJob(handlerBean, response, sjaf.getInputfile(),
				sjaf.getJobType(), false);
        
		setPageTitle(handlerBean, sjaf.getInputfile(), sjaf
				.getJobType(), sjaf.getStringSaveOutput());
		// Only "viewreport" or "wait" (any case) are kept; any other value becomes null, so it
		// cannot force the submit branch below.
		String fromWhere=handlerBean.getParameter("fromWhere");
		if(!(fromWhere==null || fromWhere.equalsIgnoreCase("viewreport") || fromWhere.equalsIgnoreCase("wait")))
		{
			fromWhere=null;
		}
        
		// Parameter definitions are loaded only once per form. If there are still none, and the
		// job is sync and does not save output, invokeSubmit becomes "true" so the report runs
		// without a parameter page. For example, sync with saveOutput "false" and no definitions
		// goes straight to submitJob.
		if (sjaf.getParameterDefinitions() == null) {
            
            // Need to get parameters.
        
            errorObj = loadParameters(
            		request, handlerBean, sjaf, executableName, ourFileType, true);
        
            if (errorObj != null) {
                request.setAttribute("__ERROR__MESSAGE", errorObj);
                handlerBean.release();
                return mapping.findForward(resolveMessageTarget(request,errorObj));
            }
            
            if ( sjaf.getParameterDefinitions() == null &&
                    sjaf.getStringSaveOutput().equalsIgnoreCase("false") &&
                    sjaf.getJobType().equalsIgnoreCase("sync"))
                sjaf.setInvokeSubmit("true");
        }

        //check if we have parameters for this report. If no, can call submit job directly.
        
        if ((fromWhere!=null) || sjaf.getInvokeSubmit().equalsIgnoreCase("true")) {
        	String objectId=handlerBean.getParameter("id");
    		String outputName =handlerBean.getParameterFromHttpRequest("outputName", null);
    		// The output name falls back from "outputName" to "__report" to the executable name.
    		if(outputName == null){
    			outputName =handlerBean.getParameterFromHttpRequest("__report", null);
    			if(outputName == null){
   					outputName=executableName;
   				}
    		}
    		StringBuffer configureParams = Utility.getCommonConfigureParam(userInfoBean);
    							  
    				
    		String connectionHandle = handlerBean.getParameter("connectionHandle");
    		   		
    		boolean saveOutput = sjaf.isSaveOutput();    		

    		// Values stored in the session under "__reportparam" take precedence over the form's
    		// and are removed here, so each stored set is used by one submission only.
    		ParameterValue[] parameterValues = (ParameterValue[])
            request.getSession().getAttribute("__reportparam");
	        if (parameterValues == null)
	            parameterValues = sjaf.getParameters();
	        request.getSession().removeAttribute("__reportparam");
	        Map requestParameterMap = new HashMap();
	        requestParameterMap.put("ObjectID", objectId);
	        
	        
	        // A non-blank "__format" parameter wins; otherwise getOutputFormat decides from the
	        // form and output name.
	        String format = handlerBean.getParameter("__format");
            if ( format == null || format.trim().length() <= 0 )
                format = getOutputFormat(sjaf, outputName,
        				ourFormat);

	        ActionForward returnForward =
	            submitJob(outputName, executableName, mapping,
                      requestParameterMap,  request,
                      saveOutput, connectionHandle, configureParams.toString(),
                      parameterValues,  response, handlerBean, sessionObj, format);
    		
	        handlerBean.release();
	        return returnForward;
        }

      // An empty or null changed-parameter name means nothing changed, so the input page is
      // redisplayed as is.
      if (sjaf.getChangedParamterName() != null && !sjaf.getChangedParamterName().equals("")) {
          errorObj = handleParameterChange(request, handlerBean, form, executableName);
          if (errorObj != null) {
              request.setAttribute("__ERROR__MESSAGE", errorObj);
              handlerBean.release();
              return mapping.findForward(resolveMessageTarget(request,errorObj));
          }
      }
    
      handlerBean.release();
      return new ActionForward(mapping.getInput());
    
}
	
    /**
     * The version part says "latest" when the file name carries no version. The job type picks the
     * heading key: async gives scheduled; sync gives persistent or immediate according to
     * saveOutput. Any other combination leaves the key null. The file name is then cut down to its
     * bare name and HTML-encoded before it is inserted with the version description.
     */
    public void setPageTitle(AcRequestHandlerBean handlerBean, String fileName,
			String jobType, String saveOutput) {
		//figure out title
		UserInfoBean userInfoBean = handlerBean.getUserInfoBeanFromSession();
    	String version = StaticFuncs.getVersionFromFilename( fileName );
    	String versionDescription;
    	if ( version == null || version.length() == 0 ) {
    		versionDescription = getResources(
        		handlerBean.getRequest() ).getMessage(
        				userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_LATEST_VERSION" );
    	} else {
    		versionDescription = getResources(
            		handlerBean.getRequest() ).getMessage(
            				userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_VERSION",
            				version );
    	}
    	
    	String generalDescriptionKey = null;
    	if ( jobType.equalsIgnoreCase("async") ) {
    		generalDescriptionKey = "INDICATOR_TOP_SCHEDULED";
    	} else if ( jobType.equalsIgnoreCase("sync") &&
    			saveOutput.equalsIgnoreCase("true") ) {
    		generalDescriptionKey = "INDICATOR_TOP_SYNCPERSIST";
    	} else if ( jobType.equalsIgnoreCase("sync")
    			&& saveOutput.equalsIgnoreCase("false") ) {
    		generalDescriptionKey = "INDICATOR_TOP_IMMEDIATE";
    	}
    	
    	// Now we have the version description, lets get the file name out.
    	fileName = StaticFuncs.stripVersionNumber(fileName);
    	fileName = StaticFuncs.stripFolderName(fileName, "/");
    	fileName = StaticFuncs.stripFileExtension(fileName);
    	// Encoded because the name goes into a title string that is stored for page output.
    	fileName = StaticFuncs.htmlEncode(fileName);
    	String title = getResources(
        		handlerBean.getRequest()).getMessage(
        				userInfoBean.getAcLocale().getJavaLocale(),
        				generalDescriptionKey, fileName, versionDescription );
    	handlerBean.getRequest().setAttribute( "TITLE", title );
	}   	


}
