/*
 * Loads the bookmarks of a BIRT design or document named on the form through the report service
 * and puts them on the form as BookMark beans for the mobile view. The report service is released
 * in a finally block whatever happens. License failures, whether thrown directly or as the cause
 * of a report-service exception, go at once to the error forward shown as a popup. Other failures
 * and unsupported file types become an error message routed by resolveMessageTarget; otherwise the
 * success forward is built for the portlet context.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.MobileSelectBookmarkActionForm;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.schemas.BookMark;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.AxisFault;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcMobileSelectBookmarkAction extends AcBaseAction
{

	private static final String selectBookmarkErrorKey = "ERROR_SELECT_BOOKMARK";
	private static Logger logger =  Logger.getLogger(AcMobileSelectBookmarkAction.class.getName());

	public AcMobileSelectBookmarkAction( )
	{

	}

	public ActionForward execute( ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response )
			throws IOException, ServletException
	{
		MobileSelectBookmarkActionForm sbform = (MobileSelectBookmarkActionForm) form;
		AcRequestHandlerBean reqbean = new AcRequestHandlerBean();
		reqbean.setRequest(request);
		
		MessageItem err = null;
		// A non-null result is the name of a forward that replaces the normal processing, so the
		// action returns it directly.
		String forward = commonActionOperations(reqbean, response);
		if (forward != null)
		{
			reqbean.release();		
			return mapping.findForward(forward);
		}
		
		String successForward = "success";
		
		String targetPage = null;
		UserInfoBean uinfobean = reqbean.getUserInfoBeanFromSession();
		IActuReportService ss = null;
		List bookmarkList = null;
		int elementType = 0;
		
		Locale locale = uinfobean.getLocale();
		try
		{
			ss = ReportServiceProxy.getService(reqbean);
			String fileName = sbform.getFileName();
			String extName = StaticFuncs.getFileExtension(fileName);
			
			// The file extension picks the service call; any other extension, or none, yields a
			// "not supported" or "no file" message and leaves the bookmark list null.
			if (StaticFuncs.isBirtDesign(extName))
			{
				bookmarkList = ss.getBookmarksFromDesign(fileName, locale);
			}
			else if (StaticFuncs.isBirtDocument(extName))
			{
				bookmarkList = ss.getBookmarksFromDocument(fileName, locale);				
			}
			else
			{
				String msg = null;
				if (extName != null && extName.length() > 0)
				{
					msg = MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources", "ERR_MSG_MOBILE_BOOKMARK_NOT_SUPPORTED", new Object [] {extName}, locale);
				}
				else
				{
					msg = MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources", "ERR_MSG_MOBILE_BOOKMARK_NO_FILE", new Object [] {}, locale);
				}
				err = StaticFuncs.generateErrorObj(null, selectBookmarkErrorKey, msg, null, locale);
			}
		}
		catch (ActuLicenseException le)
		{
			int errCode = le.getErrorCode();
			// An error code of 0 becomes the id "LICENSE_ERROR"; any other code is used as its
			// decimal string, e.g. 3 gives "3".
			String id = errCode != 0 ? Integer.toString(errCode) : "LICENSE_ERROR";
			MessageItem msgItem = Utility.createErrorObj(id, le.getLocalizedMessage(), null);
			String showErrorInPopup = "true";
			request.setAttribute("__ERROR__MESSAGE", msgItem);
			request.setAttribute("showerrorinpopup", showErrorInPopup);
			
			// Returns the error forward directly, without going through the bookmark conversion
			// below.
			return this.createErrorForward(request, mapping.findForward("error").getPath(),
							mapping, msgItem, reqbean.getBooleanParameter("isPortlet"));
		}
		catch (ActuReportServiceException e)
		{
			logger.severe("Cannot get mobile bookmark: " + e.getLocalizedMessage());
			if (e.getCause() instanceof ActuLicenseException)
			{
				int errCode = e.getErrorCode();
				String id = errCode != 0 ? Integer.toString(errCode) : "LICENSE_ERROR";
				MessageItem msgItem = Utility.createErrorObj(id, e.getLocalizedMessage(), null);
	
				request.setAttribute("__ERROR__MESSAGE", msgItem);
				request.setAttribute("showerrorinpopup","true");
				
				return this.createErrorForward(request, mapping.findForward("error").getPath(),
								mapping, msgItem, reqbean.getBooleanParameter("isPortlet"));
			}
			// A SOAP fault, when present, supplies the message; otherwise the exception's
			// localized text is wrapped with the bookmark error key.
			AxisFault axisFault = e.getAxisFault();
			int ec = e.getErrorCode();
			if (axisFault != null)
			{
				err = new MessageItem(axisFault, locale);
				String exStr = err.getMessage();
			}
			else
			{
				String m = e.getLocalizedMessage();
				err = StaticFuncs.generateErrorObj(e, selectBookmarkErrorKey, m, null, locale);
			}
		}
		catch ( Exception e)
		{
			logger.severe("Cannot get mobile bookmark: " + e.getLocalizedMessage());
			err =  StaticFuncs.generateErrorObj(e, selectBookmarkErrorKey,  e.getLocalizedMessage(), null, locale);
		}
		finally
		{
			if (ss != null)
			{
				ss.release();
			}			
		}
		
		ArrayList bmList = null;
		// The list is null when the type is unsupported or an exception was caught, so the form
		// then receives a null bookmark list rather than an empty one.
		if (bookmarkList != null)
		{
			bmList = new ArrayList( );			
			IBookmark tmpbm;
			for (int i = 0; i < bookmarkList.size(); i++)
			{
				tmpbm = (IBookmark)bookmarkList.get(i);
				BookMark bm = new BookMark();
				bm.setBookMarkValue(tmpbm.getBookmark());
				bm.setDisplayName(tmpbm.getDisplayName());
				bm.setElementType(tmpbm.getElementType());
				bmList.add(bm);
			}
		}
		sbform.setBookMark(bmList);
		
		ActionForward resultForward = null;
		ActionForm pforms = null;
		if (err != null)
		{
			// Any error, including an unsupported file type, is routed to the forward named by
			// resolveMessageTarget instead of the success page.
			forward = resolveMessageTarget(request, err);
			resultForward = mapping.findForward(forward);
		}
		else
		{
			resultForward = createPortletForward(reqbean, mapping, successForward, null);
		}		
		reqbean.release();
		return resultForward;
	}

	
}
