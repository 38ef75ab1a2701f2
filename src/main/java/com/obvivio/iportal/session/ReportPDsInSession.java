package com.obvivio.iportal.session;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ParameterDefinition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *Class to store parameter definitions of a report in session list
 *to reduce the number of rest call , in case end user want to submit report blindly after
 *opening any parameter page
 */
public class ReportPDsInSession implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String reportName;
	private ParameterDefinition[] parameterDefinitionArray;

	public ReportPDsInSession(String reportName,
			ParameterDefinition[] parameterDefinitionArray) {
		super();
		this.reportName = reportName;
		this.parameterDefinitionArray = parameterDefinitionArray;
	}
	
	
	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public ParameterDefinition[] getParameterDefinitionArray() {
		return parameterDefinitionArray;
	}

	public void setParameterDefinitionArray(
			ParameterDefinition[] parameterDefinitionArray) {
		this.parameterDefinitionArray = parameterDefinitionArray;
	}

	/**
	 * Function add the report PDs to sessions list 
	 * @param request
	 */
	public void addReportPDsToSession(HttpServletRequest request)
	{
	  HttpSession session = request.getSession();
	  LinkedList pdList = (LinkedList)session.getAttribute("__acReportPDsList");
   	  if(pdList!=null && pdList.size()>0)
	   {
	      boolean isReportInlist = false;
	      for(Iterator it = pdList.iterator(); it.hasNext();)
	      {
	    	  ReportPDsInSession repPDs = (ReportPDsInSession)it.next();
	         if(repPDs.getReportName().equalsIgnoreCase(this.reportName))
	         {
	        	 repPDs.setParameterDefinitionArray(this.parameterDefinitionArray);
	            isReportInlist = true;
	            break;
	        }
	       }
	      if(!isReportInlist)
	      {
	         if(pdList.size() >= StaticFuncs.getReportPDCountInSession())
	          pdList.removeLast();
	         pdList.addFirst(new ReportPDsInSession(this.reportName,this.parameterDefinitionArray));
	      }
	      session.setAttribute("__acReportPDsList", pdList);
	       
	    }
	    else
	    {
	    	LinkedList reportPDsList = new LinkedList();
	    	reportPDsList.addFirst(new ReportPDsInSession(this.reportName,this.parameterDefinitionArray));
	       session.setAttribute("__acReportPDsList", reportPDsList);
	    }
	}
	
	
	/**
	 * Function searches for the required PD's in session list according to report and return them if  
	 * exists 
	 * @param request
	 * @param reportName
	 * @return parameterDefinitionArray
	 */
	public static ParameterDefinition[] getReportPDsFromSession(HttpServletRequest request, String reportName)
	{
		HttpSession session = request.getSession();
	    LinkedList pdList = (LinkedList)session.getAttribute("__acReportPDsList"); 
	    ParameterDefinition parameterDefinitionArray [] = null;
	    if(pdList!=null && pdList.size()>0)
	    {
	      for(Iterator it = pdList.iterator(); it.hasNext();)
	    	{
	    	  ReportPDsInSession repPDs = (ReportPDsInSession)it.next();
	        if(repPDs.getReportName().equalsIgnoreCase(reportName))
	         {
	        	parameterDefinitionArray = repPDs.getParameterDefinitionArray();     	
	            break;
	        }
	     }
	    }
	    return parameterDefinitionArray;
	}
}
