/*
 * Per-user dashboard state attached to the user's UserInfoBean: role flags taken from the bean's
 * subfeatures, a connection handle, and an edit counter used to pace saves. getUserSession returns
 * the session the bean already holds or builds a new one, whose constructor attaches it to the
 * bean. updateDashboardBean loads a design through the request context's report service.
 */
package com.obvivio.mashboard.context.session;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.mashboard.bean.DashboardBean;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.ibm.icu.util.ULocale;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * User session object. This is stored into Dashboard user info. 
 *
 */
public class DashboardUserSession implements Serializable
{

  private static final long serialVersionUID = 1L;
  // connection handle related with this account.
	private String connectionHandle = null;
	//Counter to control how often to save
	private int  mashBoardEditCount = 0;
		
	private boolean isDeveloper = false;
	private boolean isBusinessUser = false;

	public void setMashBoardEditCount(int editCount)
	{
		mashBoardEditCount = editCount;
	}
	public int getMashBoardEditCount()
	{
		return mashBoardEditCount;
	}
	public void setConnectionHandle(String cHandle)
	{
		connectionHandle = cHandle;
	}
	public String getConnectionHandle()
	{
		return connectionHandle;
	}

 /**
  * 
  * @return boolean to indicate whether it is ok to save MashBoard or not based on the edit count. 
  */

  public boolean isSaveMashBoard()
  {

    boolean saveMBoard = false;
    // Pre-increment, so every call counts as one edit and the counter is never reset here; with a
    // threshold of 3, calls one and two return false and every call from the third on returns true
    // until setMashBoardEditCount lowers it.
    if( ++mashBoardEditCount >= StaticFuncs.getSaveMashBoardThreshold() )
    {
      saveMBoard = true;
    }
    return saveMBoard;
  }
  
  public boolean isDeveloper()
  {
  	return isDeveloper;
  }
  
  public boolean isBusinessUser()
  {
	  return this.isBusinessUser;
  }

  public DashboardUserSession(UserInfoBean userInfoBean)
  {
	
		java.util.List<String> subFeatures = userInfoBean.getSubfeatures();
		for(String subf: subFeatures)
		{
			// Matching ignores case and the flags are independent, so a user with both subfeatures
			// is both developer and business user.
			if("DashboardDeveloper".equalsIgnoreCase(subf))
			{
				isDeveloper = true;
			}
			else if("DashboardBusinessUser".equalsIgnoreCase(subf))
			{
				isBusinessUser = true;
			}
		}
	// Attaching happens inside the constructor, so every new session, including one made by
	// getUserSession, is set on the bean.
	userInfoBean.setDashboardUserSession(this);
  	
  }
  
  public static DashboardUserSession getUserSession(HttpServletRequest request, ULocale locale)
  {
	  UserInfoBean userInfoBean   =   DashboardParameterAccessor.getUserInfoBean(request);
	  DashboardUserSession session= userInfoBean.getDashUserSession();
	  
	  if(session==null)
	  {
		  session = new DashboardUserSession(userInfoBean);
	  }
	  return session;
  }
 

  public void  updateDashboardBean(DashboardBean dash, String designPath, IDashboardContext context)
  {   
     InputOptions options   =  context.getReportServiceInputOptions();
     
     IViewerReportDesignHandle design = null;
     try
     {
       design =   context.getReportService().getReportDesignHandle(designPath,options);
       
     }
      catch(ReportServiceException ex)
     {
       // design could not be loaded; leave the bean unchanged
       return;
      }
     dash.setReportDesign(design);
     // The bean's connection handle is taken from the loaded design, not from this session's own
     // handle.
     dash.setConnectionHandle(design.getConnectionHandle());
  
  }
}
