/*
 * Submits a report run for a job form, either to the remote report service or, outside an
 * enterprise session, to the local report service. invokeService reads the form's input file,
 * output choices, folder, versioning, archive policy and parameters into an ExecuteReport request.
 * Privilege setup on the output file can stop the call early, leaving its error in m_errorObj.
 * setActionForm must be called first; setOutputFormat optionally overrides the output type.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.ExecuteReport;
import com.obvivio.schemas.ExecuteReportResponse;
import com.obvivio.schemas.ExecuteReportStatus;
import com.obvivio.schemas.NewFile;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;

public class AcExecuteReportAdapter extends IPortalBaseJobAdapter 
{
	SubmitJobActionForm form = null;
	String outputFormat = null;
	
	public void setActionForm( ActionForm expParameterForm)
	{
		// The form is cast unchecked, so any other form type fails here with a ClassCastException.
		form = (SubmitJobActionForm)expParameterForm;
	}
	
	public void setOutputFormat( String ouputFormat )
	{
		this.outputFormat = ouputFormat;
	}

	protected Object invokeService() throws RemoteException 
	{
		// No input file means no run and a null result, without an error object.
		if( form.getInputfile() == null ) return null;
		
		UserInfoBean uib = m_requestHandler.getUserInfoBeanFromSession();
		FileType ft = StaticFuncs.getFileType(form.getInputfile(), uib.getServerurl(), uib.getVolume(), uib.getAuthid(), uib.getAcLocale());
		
		// Against the local repository the local report service runs the design.
		if( portalSession != null && !portalSession.isEnterprise() )
			return executeLocally( uib, ft );
		
		ExecuteReport executeReport = new ExecuteReport ();
		Object result = null;
				
		executeReport.setJobName("TRANSCIENT_JOB");
		executeReport.setInputFileName(form.getInputfile());
		executeReport.setSaveOutputFile(form.isSaveOutput());
		
		if( this.outputFormat != null )
			executeReport.setOutputFormat( this.outputFormat );
		
		if( form.isSaveOutput() == true )
		{
			NewFile outputFile = new NewFile();
			String outputFileName = form.getOutputName();
			
			// Without a given output name, the extension comes from the override format, else
			// ".roi" for ROV files, else the file type's output type when executable; otherwise
			// the name stays null.
			if( outputFileName == null )
			{
				if( this.outputFormat != null )
					outputFileName =  StaticFuncs.stripFileExtension(form.getInputfile()) + "." + this.outputFormat;
				else if (ft.isROV())
					outputFileName =  StaticFuncs.stripFileExtension(form.getInputfile()) + ".roi";
				else if( ft.getOutputType().length() > 0 && ft.isExecutable() ) 
					outputFileName = StaticFuncs.stripFileExtension(form.getInputfile()) + "." + ft.getOutputType();
			} else
			{
				// here outputFileName is just the name, since it is not surrounded
				// by a folder, construct the fullpathname using outputType.
				String outputType = form.getOutputType();

				if( this.outputFormat != null )
					outputType = this.outputFormat;
				
				// A given name gets an extension: name "Q1" with form type "pdf" and no override
				// becomes "Q1.pdf".
				outputFileName = outputFileName + "." + outputType;
			}
			
			String thisFolderType = form.getFolderType();
			String fileName = null;
			String folderName = null;
			if( thisFolderType != null ) {
				// An absolute folder with no folder name leaves the output file unnamed; an
				// unknown folder type does the same and keeps fileName and folderName null.
				if( thisFolderType.equalsIgnoreCase("absolute") ) {
					folderName = form.getAbsFolder();
					if(folderName != null) {
						if(!folderName.endsWith("/"))
							folderName += "/";
						
						fileName = folderName + outputFileName;
						outputFile.setName(fileName);
					}
				}
				else if(thisFolderType.equalsIgnoreCase("personal")) {
					folderName = uib.getHomefolder();
					if(folderName == null)
						folderName = "/";
					
					if (!folderName.endsWith("/"))
						folderName += '/';
            		// Home folder "home/user" becomes "/home/user/", and the output name is added
            		// with its folders stripped.
            		if (!folderName.startsWith("/"))
            			folderName = '/' + folderName;
            		
					fileName = folderName + StaticFuncs.stripFolderName(outputFileName, "/");
					outputFile.setName(fileName);
				}
			} else { // folder is not specified
				fileName = outputFileName;
				outputFile.setName(fileName);
				folderName = StaticFuncs.getFolderFromFilename(fileName);
			}

			String versionName = form.getVersionName();
			outputFile.setVersionName(versionName);
			boolean bKeep = form.isKeep();
			// Max versions is set only when versions are kept and a count is given; a non-numeric
			// count throws NumberFormatException.
			if(bKeep && form.getNumVersions() != null)
				outputFile.setMaxVersions((long) Integer.parseInt(form.getNumVersions()));
			
			String sIfExists = form.getIfExists();
			Boolean bReplace = null;
			// Only "create" and "replace" set the replace flag; any other value leaves it unset.
			if(sIfExists != null) {
				if(sIfExists.compareToIgnoreCase("create") == 0) {
					bReplace = Boolean.FALSE;
					outputFile.setReplaceExisting(bReplace);
				}
				else if(sIfExists.compareToIgnoreCase("replace") == 0) {
					bReplace = Boolean.TRUE;
					outputFile.setReplaceExisting(bReplace);
				}
			}		
			
			String archivePolicy = form.getArchivePolicy();
			if("age".equalsIgnoreCase(archivePolicy) || "date".equalsIgnoreCase(archivePolicy))	
			{				
				ArchiveRule archiveRule = new ArchiveRule();
				archiveRule.setFileType(ft.getOutputType());

				// An age rule without an expire age carries only the file type.
				if(archivePolicy.equalsIgnoreCase("age")) {
					if(form.getExpireAge() != null)
						archiveRule.setExpirationAge(Long.valueOf(form.getExpireAge()));
				}
				else if(archivePolicy.equalsIgnoreCase("date"))
				{
					AcLocale acLocale = uib.getAcLocale();					
					String sDate = acLocale.getDatePattern(DateFormat.SHORT);
					String sTime = acLocale.getTimePattern(DateFormat.SHORT);
					AcTimeZone timezone = uib.getTimezone();
					
					// The user's short date and time patterns, locale and time zone turn the
					// entered date and time into UTC values; the date part gives sC, and a time
					// part appends "T" and the XML time.
					Date[] gmt = StaticFuncs.convertTZtoUTC(form.getExpireDate(), sDate,  form.getExpireTime(), sTime, timezone, acLocale);
					String sC = null;
					if( form.getExpireDate() != null && gmt[0] != null )
					{						
						sC = StaticFuncs.getXmlDate(gmt[0], acLocale);
						if (form.getExpireTime() != null && gmt[1] != null)
							sC = sC + "T" + StaticFuncs.getXmlTime(gmt[1], acLocale);
					} 
					
					// sC is null when no date was entered or it did not convert; a null calendar
					// leaves the rule without an expiration or archive flag.
					Calendar calendar = parseXmlDateAsUtc(sC);
					if (calendar != null)
					{
						archiveRule.setExpirationTime(calendar);
						archiveRule.setArchiveOnExpiration(form.isArchiveBeforeDelete());
					}					
				}
				outputFile.setArchiveRule(archiveRule);
			}
						
			// A failure here leaves its message in m_errorObj and returns null before any service
			// call.
			m_errorObj = this.setOutputFilePrivilege(outputFile, fileName, folderName, null, form.getPrivilegeType());
			if(m_errorObj != null) {
				
				return result;
			}
			executeReport.setRequestedOutputFile(outputFile);
		}
		
		if( form.getParameters() != null )
			executeReport.setParameterValues ( constructParameters(form.getStructureNames(), form.getParameters(), m_requestHandler ) );
		
		executeReport.setIsBundled( Boolean.FALSE );
		executeReport.setProgressiveViewing( form.isProgressive() );
		executeReport.setWaitTime( StaticFuncs.getExecuteReportWaitTime() );	
		
		// The request waits up to the configured wait time; the service's response is returned
		// unchanged.
		result = proxy.getProxyPort().executeReport(executeReport);

		return result;
	}

	/**
	 * Runs the design with the local report service into a transient document; the response
	 * names the document (its object id) and the connection handle of the run. A failure, also
	 * the refusal of the licence check, leaves its message and returns null.
	 */
	private ExecuteReportResponse executeLocally( UserInfoBean uib, FileType ft )
	{
		Map inputContext = new HashMap( );
		// Tells the local run which output type to produce; the output context is filled by the
		// run and read back for the connection handle.
		inputContext.put( "FileType", ft.getOutputType( ) );
		Map outputContext = new HashMap( );
		try
		{
			String document = ReportServiceProxy.getService( m_requestHandler ).runReport( form.getInputfile( ), null,
					uib.getLocale( ), ConversionUtil.convertSoapParameterValuesToJREMReportParameterValues( form.getParameters( ) ),
					inputContext, outputContext );
			ExecuteReportResponse response = new ExecuteReportResponse( );
			response.setObjectId( document );
			response.setConnectionHandle( (String) outputContext.get( "connectionHandle" ) );
			response.setOutputFileType( ft.getOutputType( ) );
			// Marked done at once, since runReport returns only after the document is produced.
			response.setStatus( ExecuteReportStatus.Done );
			return response;
		}
		catch ( Exception e )
		{
			m_errorObj = Utility.createErrorObj( "EXECUTE_REPORT_FAILED", null, e.getLocalizedMessage( ) );
			return null;
		}
	}

	
}
