/*
 * Collects the settings that the analytics applet needs to show a cube, and returns either null or
 * the first error met. generateHTMLCube reads the session user and builds an
 * AcViewCubeRequestHelper, which must validate first. resolveCubeSource then fills the download,
 * store, detail and tunnel URLs and viewCubeId according to whether the request names a CB4, CVW
 * or ODBO file. populateCubeParams turns these into CubeParam name/value pairs and publishes them
 * as request attributes. Either CB4-specific or ODBO-specific pairs are then appended to the same
 * vector. The URL fields, viewCubeId, reportFileName and cubeRequestHelper are instance state
 * written by earlier steps and read by later ones, so this call order is required.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.CubeParam;
import com.obvivio.activeportal.beans.UserAgentBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetReportParametersAdapter;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.ParameterDefinition;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * This class is used to collect the parameters for viewing a cube in the analytics applet
 */
public class AcHTMLCubeGenerator {
	// Default System defaults
	private final static String defaultWatermark = "daedclejcpafef";
	/**
	 * Fallback applet sizes, used when the configured height or width is null or empty.
	 */
	private final static String defaultAppletHeight = "100%";
	private final static String defaultAppletWidth = "100%";
		
    /**
     * mapping - config file that maps forwards
     */
    private ActionMapping actionMapping = null;

    /**
     * requestHandler - wrapper around request related objects
     */
    private AcRequestHandlerBean requestHandler = null;
    
    /**
     * cubeRequestHelper - wrapper around viewcube source related objects
     */
    private AcViewCubeRequestHelper cubeRequestHelper = null;
    
    /**
     * cubeParams - a vector of name/value pairs for general viewcube setup
     */
    private Vector<CubeParam> cubeParams = null;

    /**
     * downloadUrl - url referencing the action to invoke to download DP4/CB4 files
     */
    private String downloadUrl = "";

    /**
     * detailUrl - callback for cube detail records
     */
    private String detailUrl = "";

    /**
      * storeUrl - callback for cube view storage
     */
    private String storeUrl = "";

    /**
      * tunnelUrl - callback for ODBO server access
     */
    private String tunnelUrl = "";
    
    /**
     * viewCubeId - the view cube id of the cube to be viewed
     */
    private String viewCubeId = "";
    
    /**
     * reportFileName - optional filename of report design file, which otherwise is taken from the requested file.
     */
    private String reportFileName = null;
    
    /**
     * cubeParams starts empty here, but cubeRequestHelper is only created in generateHTMLCube, so
     * no other method can run before it.
     */
    public AcHTMLCubeGenerator(
    			ActionMapping actionMapping, 
    			AcRequestHandlerBean requestHandler, 
    			HttpServletResponse response
    			)
    {
        this.actionMapping = actionMapping;
        this.requestHandler = requestHandler;
        cubeParams = new Vector<CubeParam>();
    }

    
    
    /**
     * generateHTMLCube
     * 
     * @return MessageItem  if there is error, this will be the object that contains all the error
     * information. Otherwise, it is null.
     */	
    public MessageItem generateHTMLCube()
    {
        MessageItem errorObj = null;	
        
        // The session user supplies the server URL, volume, authid and locale that the request
        // helper is built from.
        UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession();
        AcLocale acLocale = userInfoBean.getAcLocale();
       
        cubeRequestHelper = new AcViewCubeRequestHelper(
				requestHandler,
				userInfoBean.getServerurl(),
				userInfoBean.getVolume(),
				userInfoBean.getAuthid(),
				acLocale);
		
		// Each step returns a non-null MessageItem on failure, and that item is passed straight
		// back so no later step runs.
		errorObj = cubeRequestHelper.validate();
        if( errorObj != null ){
			return errorObj;
        }

        // This must precede populateCubeParams, which reads storeUrl and viewCubeId.
        errorObj = resolveCubeSource();
        if( errorObj != null ){
			return errorObj;
        }
        
        populateCubeParams();

        // The ODBO branch is also taken for a CVW file whose selected profile is not native,
        // because resolveCubeSource then sets reportFileName.
        if( cubeRequestHelper.isODBOFile() || (reportFileName != null && reportFileName.length() > 0)){
        	errorObj = addOdboParams();
        }
        else{
        	errorObj = addCb4Params();
        }
        
		return errorObj;
    }
    
    
    /**
     * resolveCubeSource
     * Builds the download, store, detail and tunnel URLs from the supplied file id or name
     */	
    public MessageItem resolveCubeSource()
    {
        // Each base ends in "?" so that later appends of "&key=value" give paths such as
        // "x?&fileid=7".
        downloadUrl = actionMapping.findForward("downloadcube").getPath() + "?";
        storeUrl = actionMapping.findForward("dbstore").getPath() + "?";
        detailUrl = actionMapping.findForward("dbdetail").getPath() + "?";
        tunnelUrl = actionMapping.findForward("odbotunnel").getPath() + "?";

        // Dropping a leading slash makes the store path relative, so "/x?" becomes "x?".
        if( storeUrl.charAt(0) == '/' ){
			storeUrl = storeUrl.substring(1);
        }
        
        
 		if( cubeRequestHelper.isCB4File() ){
		
			String fileName = cubeRequestHelper.getFileName();
			String fileID = cubeRequestHelper.getFileID();

			// A transient cube is downloaded by file id plus its encoded connection handle, and it
			// is stored and detailed by input profile id when one exists, else by encoded profile
			// name.
			if( cubeRequestHelper.transientCube() ){
				String inputProfileName = cubeRequestHelper.getInputProfileName();
				String inputProfileID = cubeRequestHelper.getInputProfileID();
				String connectionHandle = cubeRequestHelper.getConnectionHandle();
				
				downloadUrl = downloadUrl + "&fileid=" + fileID + "&connectionHandle=" + StaticFuncs.encode(connectionHandle);
				
				if( inputProfileID != null ){
					storeUrl = storeUrl + "&id=" + inputProfileID;
					detailUrl = detailUrl + "&id=" + inputProfileID;
					viewCubeId = inputProfileID;
				}
				else{
					storeUrl = storeUrl + "&name=" + StaticFuncs.encode(inputProfileName);
					detailUrl = detailUrl + "&name=" + StaticFuncs.encode(inputProfileName);
					// In this branch viewCubeId holds the encoded name, whereas the ODBO branch
					// stores the raw name.
					viewCubeId = StaticFuncs.encode(inputProfileName);
				}
			}
			
			else{
				String selectedFileId = null;
				// The selector is queried with type "dp4" for the CB4's id or name. Its selected
				// id keys the store and detail URLs and viewCubeId, while the download URL still
				// points at the CB4 itself.
				AcViewCubeFileSelector cubeSelector = new AcViewCubeFileSelector(fileName); 
		
				if( fileID != null ){
					cubeSelector.findRequiredByDependentId(requestHandler, fileID, "dp4");
					
					downloadUrl = downloadUrl + "&fileid=" + fileID;
				}
				else{
					cubeSelector.findRequiredByDependentName(requestHandler, fileName, "dp4");
					
					downloadUrl = downloadUrl + "&name=" + StaticFuncs.encode(fileName);
				}

				// A failed lookup returns the selector's error, which leaves the URLs partly
				// built.
				if( cubeSelector.error() ){
					return cubeSelector.getErrorObject();
				}
				
				selectedFileId = cubeSelector.getSelectedFileId();

				storeUrl = storeUrl + "&id=" + selectedFileId;
				detailUrl = detailUrl + "&id=" + selectedFileId;
				viewCubeId = selectedFileId;
			}
		}
		
		else if( cubeRequestHelper.isCVWFile() ){

			String fileName = cubeRequestHelper.getFileName();
			String fileID = cubeRequestHelper.getFileID();
			
			// For a CVW the lookup uses an empty type.
			AcViewCubeFileSelector cubeSelector = new AcViewCubeFileSelector(fileName); 	
			if( fileID != null ){
				cubeSelector.findRequiredByDependentId(requestHandler, fileID, "");
			}
			else{
				cubeSelector.findRequiredByDependentName(requestHandler, fileName, "");
			}

			if( cubeSelector.error() ){
				return cubeSelector.getErrorObject();
			}

			String selectedFileId = cubeSelector.getSelectedFileId();
			// For a native profile, a second lookup with type "cb4" on the selected id finds the
			// file to download. Otherwise the selected file name is kept as the report design to
			// read parameters from.
			if( cubeSelector.isNativeProfile() ){
				AcViewCubeFileSelector cb4select = new AcViewCubeFileSelector(fileName);
				cb4select.findDependentByRequiredId(requestHandler, selectedFileId, "cb4");

				if( cb4select.error() ){
					return cb4select.getErrorObject();
				}
				
				String nativeFileId = cb4select.getSelectedFileId();
				downloadUrl = downloadUrl + "&fileid=" + nativeFileId;
			}
			else{
				reportFileName = cubeSelector.getSelectedFileName();
			}
	
			String encodedName = StaticFuncs.encode(fileName);
			
			// Only the CVW store URL also carries the encoded view name.
			storeUrl = storeUrl + "&id=" + selectedFileId + "&viewname=" + encodedName;

			detailUrl = detailUrl + "&id=" + selectedFileId;
			viewCubeId = selectedFileId;
		}
		
		else if( cubeRequestHelper.isODBOFile() ){

			String fileName = cubeRequestHelper.getFileName();
			String fileID = cubeRequestHelper.getFileID();
			
			// The selector is built from the file id, which may be null. The tunnel it opens
			// yields the connection handle that the tunnel URL carries.
			AcViewCubeFileSelector cubeSelector = new AcViewCubeFileSelector(fileID); 
			String connectionHandle = cubeSelector.openOdboTunnel(requestHandler);

			if( cubeSelector.error() ){
				return cubeSelector.getErrorObject();
			}
			
			tunnelUrl = tunnelUrl + "&connectionHandle=" + StaticFuncs.encode(connectionHandle);
			
			if( fileID != null ){
				storeUrl = storeUrl + "&id=" + fileID;
				tunnelUrl = tunnelUrl + "&id=" + fileID;
				viewCubeId = fileID;
				
			}
			else{
				storeUrl = storeUrl + "&name=" + StaticFuncs.encode(fileName);
				tunnelUrl = tunnelUrl + "&name=" + StaticFuncs.encode(fileName);
				viewCubeId = fileName;
			}

		}
                
		// If the file is none of the three kinds, the URLs keep only their base paths and
		// viewCubeId stays empty.
		return null;
	}

	
    
    /**
     * populateCubeParams
     *  Creates the array of params which will be injected into the page response
     *  
     */	
    private void populateCubeParams()
    {
        HttpServletRequest request = requestHandler.getRequest();
        
        UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession();
        AcLocale acLocale = userInfoBean.getAcLocale();
        
        // This path is passed to the applet as the experience-levels file.
        String expLevelFile = actionMapping.findForward("analyticsexplevel").getPath();
        
        UserAgentBean uaBean = new UserAgentBean();
        uaBean.setRequest(request);
        
        String homeFolder = userInfoBean.getHomefolder();
        // A null or empty home folder becomes "/", and that value is used both for the browse URL
        // and for the default save-view folder.
        if( homeFolder == null || homeFolder.length() <= 0 ){
            homeFolder = "/";
        }
        
        String browseFolderAction = actionMapping.findForward("analyticsbrowsefolder").getPath();
        
        // Populate the dynamic parameters
        String browseFolderURL = browseFolderAction + "?" + "workingFolder=" + StaticFuncs.encode(homeFolder);
        cubeParams.addElement(new CubeParam("cgi-program-storage", storeUrl)); 
        cubeParams.addElement(new CubeParam("stringfile", "com.in.databeacon.resources.StringBundle"));
        // Language and country come from the session locale's Java locale.
        cubeParams.addElement(new CubeParam("stringfile_language", acLocale.getJavaLocale().getLanguage()));
        cubeParams.addElement(new CubeParam("stringfile_country", acLocale.getJavaLocale().getCountry()));
        cubeParams.addElement(new CubeParam("experiencelevelsfilename", expLevelFile));
        cubeParams.addElement(new CubeParam("jsremotereportsfolderdefault", "getTargetDefaultFolderName"));
        cubeParams.addElement(new CubeParam("viewcubename", viewCubeId));
        
        if( cubeRequestHelper.isCVWFile() ){
	        // For a CVW, the start report name is the file name with its extension stripped.
	        cubeParams.addElement(new CubeParam("startReportName", StaticFuncs.stripFileExtension(cubeRequestHelper.getFileName()))); 
        }
        

        String watermark = StaticFuncs.getAnalyticsWatermark();
        // The configured watermark wins, and the constant is used only when it is null or empty.
        if( watermark == null || watermark.length() == 0 ){
            watermark = defaultWatermark;
        }
        cubeParams.addElement(new CubeParam("phantom", watermark));
        
        char decimalSeparator = acLocale.getDecimalSeparator();
        // A space separator is sent as the token "<space>", not as a blank character.
        if( decimalSeparator == ' ' )
            cubeParams.addElement(new CubeParam("DecimalSymbol", "<space>"));                
        else{
        	cubeParams.addElement(new CubeParam("DecimalSymbol", String.valueOf(acLocale.getDecimalSeparator())));
        }
        cubeParams.addElement(new CubeParam("ThousandSeparator", String.valueOf(acLocale.getGroupingSeparator())));
        
        // Saving views is offered only for a non-transient cube and only when the setting enables
        // it.
        if( !cubeRequestHelper.transientCube() && StaticFuncs.getAnalyticsEnableSaveView() ){
            cubeParams.addElement(new CubeParam("viewhint", userInfoBean.getUserid()));
            cubeParams.addElement(new CubeParam("remotereportfoldersenabled", "true"));
        }
        
        // Internet Explorer with applet caching enabled gets the shared library settings, and
        // every other case lists both cabinets.
        if( uaBean.isIE() && StaticFuncs.getAnalyticsEnableAppletCache() ){
            cubeParams.addElement(new CubeParam("cabinets", "resource.cab"));
            cubeParams.addElement(new CubeParam("useslibrary", "dbp_610"));
            cubeParams.addElement(new CubeParam("useslibrarycodebase", "dbp.cab"));
            cubeParams.addElement(new CubeParam("useslibraryversion", "6,1,0,300"));
            cubeParams.addElement(new CubeParam("namespace", "dbp_610"));        
        }
        else{
            cubeParams.addElement(new CubeParam("cabinets", "dbp.cab, resource.cab"));
        }
        
        String height = StaticFuncs.getAnalyticsAppletHeight();
        String width = StaticFuncs.getAnalyticsAppletWidth();
        if( height == null || height.length() <= 0 ){
        	height = defaultAppletHeight;
        }
        if( width == null || width.length() <= 0 ){
        	width = defaultAppletWidth;
        }
        
        // The vector is stored by reference, so pairs added afterwards by addCb4Params or
        // addOdboParams appear in this attribute too.
        request.setAttribute("listOfCubeParam", cubeParams);
        request.setAttribute("browseFolderURL", browseFolderURL);
        request.setAttribute("appletHeight", height);
        request.setAttribute("appletWidth", width);
        request.setAttribute("defaultSaveViewFolder", homeFolder );
	}


    
    /**
    * addCb4Params
    * 
    * Add specific params pointing to CB4 file.
    */	
    private MessageItem addCb4Params()
    {
        // The applet loads the cube from the download URL built in resolveCubeSource.
        cubeParams.addElement(new CubeParam("cb4file", downloadUrl));
                
        cubeParams.addElement(new CubeParam("cgi-program-details", detailUrl));
        // Viewing source records is switched off only when the setting does not allow it. This
        // method always returns null.
        if( !StaticFuncs.getAnalyticsAllowViewRecords() ){
            cubeParams.addElement(new CubeParam("allowviewsourcerecords", "false"));
        }
        
        cubeParams.addElement(new CubeParam("suppressusercgiparameters", "true"));
		return null;
    }

    
    /**
    * addODBOParams
    * 
    * Add specific params pointing to ODBO file.
    */	
    private MessageItem addOdboParams()
    {
        // The ODBO view hides offline work and source records, and it reaches the server through
        // the tunnel URL.
        cubeParams.addElement(new CubeParam("alldimensionsinbar", "false"));
        cubeParams.addElement(new CubeParam("dialog", "none"));
        cubeParams.addElement(new CubeParam("allowviewsourcerecords", "false"));
        cubeParams.addElement(new CubeParam("hideworkoffline", "true"));
        cubeParams.addElement(new CubeParam("tunnel", tunnelUrl));

        // The result is the report-parameter lookup's error, or null.
        return addReportParameters();
    }

    
    
    /**
    * addReportParameters
    * 
    * Add params corresponding to report design parameters.
    */	
    private MessageItem addReportParameters()
    {
        AcGetReportParametersAdapter reportParamsAdapter = new AcGetReportParametersAdapter();
        reportParamsAdapter.setParameterHandler(requestHandler);

        String fileID = cubeRequestHelper.getFileID();
        // The report is chosen in this order: a reportFileName set by CVW resolution, then the
        // requested file id, then the requested file name.
        if( reportFileName != null && reportFileName.length() > 0 ){
			reportParamsAdapter.setReportFileName(reportFileName);
        }
        else if( fileID != null ){
    		reportParamsAdapter.setReportFileID(fileID);
        }
		else{
    		reportParamsAdapter.setReportFileName(cubeRequestHelper.getFileName());
		}

		GetReportParametersResponse getReportParamsResponse = (GetReportParametersResponse) reportParamsAdapter.execute();
		// A null response means the call failed, and the adapter's error object is returned.
		if( getReportParamsResponse == null ){
			return reportParamsAdapter.getErrorObj();
		}
		else if( getReportParamsResponse.getParameterList() != null ){
			// Each report parameter becomes a pair of its name and default value. A null parameter
			// list adds nothing.
			ParameterDefinition[] parameterDefinition = getReportParamsResponse.getParameterList().getParameterDefinition();
			int size = parameterDefinition.length;
			for( int i = 0; i < size; i++ ){
				ParameterDefinition param = parameterDefinition[i];
                cubeParams.addElement(new CubeParam(param.getName(), param.getDefaultValue()));
			}
		}

		return null;
    }

}
