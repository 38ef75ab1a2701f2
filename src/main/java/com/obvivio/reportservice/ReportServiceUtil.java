package com.obvivio.reportservice;

import com.obvivio.reportapi.engine.DataColumn;
import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.ResultSetMetaData;
import com.obvivio.schemas.ActuateSoapBindingStub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.soap.SOAPException;

import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.service.api.ExportedColumn;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.ParameterDefinition;
import org.eclipse.birt.report.service.api.ParameterGroupDefinition;
import org.eclipse.birt.report.service.api.ParameterSelectionChoice;

public class ReportServiceUtil {

	/**
	 * Builds one ExportedResultSet per metadata entry, keeping only columns whose own allow-export
	 * flag is set; bAllowExport is applied to every result set alike. An entry with no exportable
	 * columns still yields a result set with an empty column list.
	 */
	public static List convertJREMMetadataToBirtMetadata(List<ResultSetMetaData> lstMetadata,boolean bAllowExport)
	{
		List lstbMetadata = new ArrayList();
		for(Iterator it = lstMetadata.iterator(); it.hasNext();)
		{
			ResultSetMetaData metadata = (ResultSetMetaData) it.next();
			List lstExportedCols = new ArrayList();
			DataColumn[]  lstDataCols = metadata.getArraryOfDataColumn();
			for (int i = 0; i < lstDataCols.length; i++) {
				DataColumn dc = lstDataCols[i];
				if (dc.getAllowExport())
				{
					ExportedColumn nc = new ExportedColumn(dc.getName(), dc.getLabel(), dc.isVisibility(), dc.getDataType());
					lstExportedCols.add(nc);
				}
			}
			lstbMetadata.add(new ExportedResultSet(metadata.getQueryName(), metadata.getDisplayName(),bAllowExport, lstExportedCols));
		}
		return lstbMetadata;
	}
	
	
	
	/**
	 * Converts JRE Report Parameter to BIRT Parameter  definition types. 
	 * 
	 * @param list A list containing JRE ReportParameter types.
	 * 	List should be sorted in dependency order (independent parameters first).
	 * @return Collection of the ungrouped parameter definitions and of the
	 * 	ParameterGroupDefinition types created, when separateGroup is set;
	 * 	otherwise all parameter definitions.
	 */
	public static Collection convertJREMParamListToBIRTParamList(List list, boolean separateGroup){
		if (list == null)	return Collections.EMPTY_LIST;
		
  
		Iterator it = list.iterator();
		Collection birtParamList = new ArrayList();
		Map BIRTParams = new HashMap();
		
		while (it.hasNext()){
			ReportParameter rp = (ReportParameter)it.next();
			
			/* ParameterGroupDefinition is needed if param is in group or is cascading */
			boolean bIsCascading = rp.getCascadingParentName()!=null;
			
			/* Group name is derived from Cascading ParentName if present or group name 
			 * if cascading parent is not present for new parameter grouping */
			String groupName = null;
		
			if (bIsCascading)
				groupName = rp.getCascadingParentName();
			else 
				groupName = rp.getGroupName();

			/* Is there a group?*/
			ParameterGroupDefinition PG = null;
			
			// Lookup and storage both use groupName (the cascading parent name when there is one),
			// so later parameters of the same cascade find this entry.
			if (groupName!= null){
				/* Does this group exist already? Get it for appending this new parameter */
				PG = (ParameterGroupDefinition) BIRTParams.get(groupName);
				
				/* If a group is needed and it does not exist, create a new one.*/
				if (PG == null){
					// The group takes its display name and prompt text from the first parameter
					// that needs it; later members of the group do not change them.
					PG = new ParameterGroupDefinition(rp.getGroupName(),
							rp.getDisplayName(),
							rp.getPromptText(), 
							new ArrayList(), 
							bIsCascading);
					
					/* Add this new group to current list of groups for future processing.*/ 
					BIRTParams.put(groupName, PG);
					// Without separateGroup, groups are still built and filled but not returned,
					// so the result holds the parameters alone and the groups are reachable only
					// through each parameter's group reference.
					if (separateGroup)
						birtParamList.add(PG);
				}// end if create new group
			}// end if group needed
			
			/* Create new BIRT parameter definition for this new JREM parameter */
			ParameterDefinition birtParam = convertJREMParamToBIRTParam(rp,PG);
			
			/* If Group, add parameter to Group's parameter list. 
			 * Group functions as a data holder for current parameter definition
			 * */
			if (PG!=null) PG.getParameters().add(birtParam);
			if (PG==null || !separateGroup) birtParamList.add(birtParam);
		    
		} //End While (each JREM param)
		
		return birtParamList;
	}
	
	
	
	
	/**
	 * Converts a JRE Report Parameter into its BIRT ParamterDefinition equivalent.
	 * @param rp new RE ReportParameter type 
	 * @param pg A new BIRT ParamterGroupDefinition type to put the parameter in (i.e., contains a reference to it).
	 * 
	 * This function 
	 * 1.) maps data types and control types from the RE structure to the BIRT structure.
	 * 
	 *
	 * 2.) calls convertJREMSelectListToBIRTSelectList to transform the SelectNameValue list into a BIRT ParamterSelectionChoice 
	 *     list to add to the parameter definition
	 * 
	 * 3.) passes the operator list on to the parameter definition
	 * 
	 * @return  A ParamterDefinition object.
	 *  
	 */
	public static ParameterDefinition convertJREMParamToBIRTParam(ReportParameter rp, ParameterGroupDefinition pg){
		String strName = rp.getName();
		/*
		 * Get all required fields
		 */		
		String strPattern = rp.getPattern();
		String strDisplayFormat = rp.getDisplayFormat();
		// Unmapped data types become 0 and unmapped control types become 0, so an unknown JREM
		// value never fails, it silently maps to the default.
		int iDataType = MapJREMDataTypeToBIRT(rp.getDataType());
		int iControlType  = MapJREMControlTypeToBIRT(rp.getControlType());
		String strDisplayName = rp.getDisplayName();
		String strHelpText = rp.getHelpText();
		String strPromptText = rp.getPromptText();
		
		/*
		 * Check if bit fields are present, if not present, set to false.
		 */
		boolean bAllowEmpty = false;
		if (rp.getAllowEmtpyValue() !=null)
			bAllowEmpty = rp.getAllowEmtpyValue().booleanValue();
		
		boolean bAllowNull = false;
		// This reads the allow-empty flag again, so allow-null always equals allow-empty.
		if (rp.getAllowEmtpyValue() != null)
			bAllowNull = rp.getAllowEmtpyValue().booleanValue();
		
		boolean bIsHidden = false;
		if (rp.getIsHidden()!=null)
			bIsHidden = rp.getIsHidden().booleanValue();
	
		boolean bIsPasswordType = false;
		if (rp.getIsPassword()!=null)	
			bIsPasswordType = rp.getIsPassword().booleanValue();
		
		boolean bMustMatch = false;
		if (rp.getMustMatch()!=null)
			bMustMatch = rp.getMustMatch().booleanValue();
		
		ArrayList listBirtSelectList = null;
 		// A null or empty selection list both leave the BIRT list null, never empty.
 		if (rp.getSelectNameValueList() !=null && rp.getSelectNameValueList().size() >0)
			listBirtSelectList = convertJREMSelectListToBIRTSelectList(rp.getSelectNameValueList());
		
		List listBirtExpressionList = null;
		if (rp.getOperatorList() != null && rp.getOperatorList().size()>0)
			listBirtExpressionList = rp.getOperatorList();
		
		String strColumnName = null;
		if (rp.getColumnName() !=null)
			strColumnName = rp.getColumnName();
		
		// Only checked when assertions are enabled; it throws a NullPointerException if the
		// parameter is in a group but has no group name of its own.
		if (pg != null)
			assert(	rp.getGroupName().compareTo(pg.getName()) == 0); 

		/*
		 * Build the ParameterDefinition object
		 */		 		
		ParameterDefinition pd = new ParameterDefinition(strName, 
				strPattern,			 
				strDisplayFormat,
				strDisplayName,
				strHelpText,
				strPromptText,			
				iDataType,			
				iControlType,			
				bIsHidden, //Hidden?	
				bAllowEmpty, //Aalow empty			  		
				bAllowNull, //allow null			  		
				bMustMatch, //must match				
				bIsPasswordType, // is password type	
				pg, //containing group							
				listBirtSelectList, //list of PSC values				
				rp.getAutoSuggestThreshold(), //threshold for auto suggest				
				listBirtExpressionList, //list of EO values				
				strColumnName //column to associate with values in this parameter
				);
				
		
		return pd;
	}



	/**
	 * Converts a JRE Array of nameValue types to a BIRT ArrayList of 
	 * ParameterSelectionChoice tuples.
	 * 
	 * @param list
	 * @return ArrayList in BIRT compatible format.
	 */
	public static ArrayList convertJREMSelectListToBIRTSelectList(java.util.List list)
	{
		// The list must hold NameValuePair items; any other element fails with ClassCastException.
		// An empty list gives an empty, non-null result.
		int iListCount = list.size();
		ArrayList selectionList = new ArrayList(iListCount);
		Iterator it = list.iterator();
		while (it.hasNext()){
			NameValuePair nvp= (NameValuePair) it.next();
			ParameterSelectionChoice psc = new ParameterSelectionChoice(nvp.getName(),
					nvp.getValue());
			selectionList.add(psc);
		}		
		return selectionList;		
	}

	/**
	 * startTicks is 0 when FINEST was off at start, so enabling FINEST in between would log the
	 * full epoch time as the duration.
	 */
	public static void endTimer(String label, long startTicks){
		Logger logter = Logger.getLogger(ReportServiceUtil.class.getName());
		if (logter.isLoggable(Level.FINEST)){
			long endTicks = Calendar.getInstance().getTimeInMillis();			
			long totalMsec = endTicks - startTicks;
			logter.finest(label + " end id=" +
					Thread.currentThread().getName() +
					" time milliseconds=" + totalMsec) ;
		}
	}

public static void extractDataFromSoapAttachment(
		ActuateSoapBindingStub actuateStub, OutputStream of) throws SOAPException, IOException {
	// Each attachment is appended to the same stream in array order, so several attachments end up
	// concatenated.
	Object[] attachments = actuateStub.getAttachments();
	for ( int i = 0 ; i < attachments.length ; i++ )
	{
		AttachmentPart attachment = (AttachmentPart)attachments[i];
		DataHandler dataHandler = attachment.getDataHandler( );
		DataSource dataSource = dataHandler.getDataSource( );
		retrieveDataFromDataSource( dataSource, of );
	}	
}
	
	static String getStackTrace(Throwable t)
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		t.printStackTrace(writer);
		StringBuffer buffer = stringWriter.getBuffer();
		return buffer.toString().trim();
	}
	
	
	public static void logException(Exception e) {
			Logger.getLogger(ReportServiceUtil.class.getName()).log(
					Level.WARNING, e.getLocalizedMessage(), e);
	}
	public static void logMsg(Throwable e) {
		Logger.getLogger(ReportServiceUtil.class.getName()).log(
				Level.SEVERE, e.getLocalizedMessage(), e);
	}
		
	/*
	 * Maps control type from JRE control defs to BIRT 
	 * control defs in ParamterType
	 */
	private static int MapJREMControlTypeToBIRT(int iJREControlType) {
		// Control type 4 and any value outside 0 to 7 fall through to 0.
		int iReturn = 0;
		switch(iJREControlType) {
		case 0: iReturn = 0;
			break;
		case 1: iReturn = 2;
			break;
		case 2: iReturn = 3;
			break;
		case 3: iReturn = 1;
			break;
		case 5: iReturn = 4;
			break;
		case 6: iReturn = 5;
			break;
		case 7: iReturn = 6;
			break;
		}
		return iReturn;	
	}

	
	/**
	 * Maps JRE Data Type to BIRT ParamDataType. 
	 * @param iJREType
	 * @return
	 */
	public static int MapJREMDataTypeToBIRT(int iJREType){
		int iReturn;
		switch (iJREType){
		case 0: iReturn = 1;
		break;
		case 1: iReturn = 5;
		break;
		case 3: iReturn = 4;
		break;
		case 4: iReturn = 2;
		break;
		default: iReturn = 0;
		}
		return iReturn;
	}


	
	/**
	 * Read the content from the DataSource with a buffer
	 * @param dataSource
	 * @throws IOException 
	 */
	static void retrieveDataFromDataSource( DataSource dataSource, OutputStream ofile )
			throws IOException
	{

		InputStream input = dataSource.getInputStream( );
		// Retrieving the data
		int totalRead = 0;
		byte[] buffer = new byte[4096];
		// Using a buffer to retrieve data until the input stream
		// gives an end of stream sign
		int readBytes = 0;
		// Copies until read returns -1; a zero-byte read is skipped rather than treated as end.
		// The input stream is not closed here.
		while ( ( readBytes = input.read( buffer, 0, buffer.length ) ) >= 0 )
		{
			if ( readBytes > 0 )
			{
				// Write the chunk to the output stream
				ofile.write(buffer, 0, readBytes);
			}
		}
	}

	


	/**
	 * Returns 0 when FINEST is off so endTimer can skip work; the value is wall-clock
	 * milliseconds, for example a start of 1000 and an end of 1250 log 250.
	 */
	public static long startTimer(String label) {
		Logger logter=Logger.getLogger(ReportServiceUtil.class.getName());
		long startTicks = 0;
		if (logter.isLoggable(Level.FINEST)){
			startTicks=Calendar.getInstance().getTimeInMillis();
			 logter.finest(label + " start id="+ Thread.currentThread().getName());
		}
		return startTicks;
	}
}
