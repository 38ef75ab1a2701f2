package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.actions.AcBaseAction;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.functionality.AnalyticsExpLevelManager;
import com.obvivio.activeportal.functionality.FeatureManager;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;

/**
 * AnalyticsExpLevelServlet services requests for experience levels. Provided
 * that there was not an error during execution and that the client session
 * was successfully authenticated, a generated XML experience levels
 * definition will be returned to the client.
 */

public class AnalyticsExpLevelServlet extends HttpServlet
{
 private static final String AC_REDIRECT_LOGIN   = "landing";
  
 public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
 {
    doPost(req, resp);
 }

 public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
 {
    // Both GET and POST end up here, so the same session check and output apply to either method.
    AcRequestHandlerBean acRequestHandlerBean = new AcRequestHandlerBean();
    acRequestHandlerBean.setRequest(req);
    req.getSession();

    // A non-null result means the session could not be used and names where the user would have
    // been sent; here that becomes an error response, never an actual redirect.
    String sRedirect = (new AcBaseAction()).commonActionOperations(acRequestHandlerBean,resp); 
    UserInfoBean userInfoBean = acRequestHandlerBean.getUserInfoBeanFromSession() ; 
    MessageItem miError = null;
    if(sRedirect != null)
    {
        // "failed": the session-expired reply is written already
        if(sRedirect.equals("failed"))
            return;
        if(sRedirect.equalsIgnoreCase(AC_REDIRECT_LOGIN))
        // login
        {
            miError = new MessageItem("ERROR_CUBEVIEWER_REQUIRED_LOGIN");
        }
        else
        {
            miError = new MessageItem("ERROR_CUBEVIEWER_UNKNOWN");
        }  
        // The user bean is read from the session even on the redirect path, so this relies on the
        // session holding a UserInfoBean with a locale.
        miError.setLocale(userInfoBean.getAcLocale().getJavaLocale());
        printError(resp, miError);
        return;
    }
    else
    {
        miError = null;    //Set to null initially
    }
    
    // Only application type 0 filters experience levels by the user's roles; any other type writes
    // every experience level.
    String localeId = userInfoBean.getAcLocale().getID();
    if (StaticFuncs.getApplicationType()==0) {
        //Experience levels role based policy
        LinkedList expLevelNames = getExpLevelNameList(userInfoBean.getRoleNames());
        String defaultExpLevel = userInfoBean.getDefaultAnalyticsExpLevel();
        //If user does not belong to any experience level
        if (expLevelNames.size() == 0) {
          String baseExpLevelName = StaticFuncs.getAnalyticsBaseExpLevelName();
          if (baseExpLevelName != null) {
            expLevelNames.add(baseExpLevelName);
          }
        }
        
        miError = generateExperienceLevels(acRequestHandlerBean, resp, expLevelNames, defaultExpLevel, localeId);    
    }
    else {
        miError = generateExperienceLevels(acRequestHandlerBean, resp, localeId);
    }
    
    //check for error
    if (null != miError) {     
      miError.setLocale(userInfoBean.getAcLocale().getJavaLocale());
      printError(resp, miError);
    }
  }  

  /**
   * Resolves the text of an error message and sends it back to the client
   * as an internal server error.
   *
   * @param resp HttpServletResponse object
   * @param miError MessageItem code
   * @throws IOException
   */
  private void printError(HttpServletResponse resp, MessageItem miError) throws IOException
  {
    String errMsgText  = miError.getMessage();
    if(errMsgText == null)
       errMsgText = MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources", miError);
    
    // Clears data from the body of the HttpServletResponse
    // Clears (headers/status code) from the header of the HttpServletResponse
    resp.reset();
    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errMsgText);
  }  

  /**
   * Writes an XML experience levels document for the given experience levels
   * to the response, and returns a MessageItem error code should one arise.
   *
   * @param acRequestHandlerBean AcRequestHandlerBean object
   * @param resp HttpServletResponse object
   * @param expLevelNames List of experience level names to include
   * @param defaultExpLevel The name of the default experience level
   * @param localeId Id of the locale of the user
   * @return MessageItem error code, or null on success
   */
  private MessageItem generateExperienceLevels(AcRequestHandlerBean acRequestHandlerBean, HttpServletResponse resp,
                                        LinkedList expLevelNames, String defaultExpLevel, String localeId)
  { 
      MessageItem miError = null;
      try
      {
          // The XML is written straight to the response stream, so a failure part way can leave
          // partial output before the error is sent.
          ServletOutputStream out = resp.getOutputStream();
          miError = AnalyticsExpLevelManager.getInstance().createExperienceLevels(expLevelNames, defaultExpLevel, out, localeId);
      }
      catch (IOException e) {
          miError = new MessageItem("ERROR_CUBEVIEWER_WRITE_EXPLEVELS");
          StaticFuncs.error(this.getClass().getName(), "IOException thrown when writing experience levels to output stream");
      } catch (JAXBException e) {
          miError = new MessageItem("ERROR_CUBEVIEWER_WRITE_EXPLEVELS");
          StaticFuncs.error(this.getClass().getName(), "JAXBException thrown when writing experience levels to output stream");
      }
      return miError;
  }

  /**
   * Writes an XML experience levels document with all experience levels
   * to the response, and returns a MessageItem error code should one arise.
   *
   * @param acRequestHandlerBean AcRequestHandlerBean object
   * @param resp HttpServletResponse object
   * @param localeId Id of the locale of the user
   * @return MessageItem error code, or null on success
   */
  private MessageItem generateExperienceLevels(AcRequestHandlerBean acRequestHandlerBean, HttpServletResponse resp,
                                        String localeId)
  {
      MessageItem miError = null;
      try
      {
          // Same stream handling as the role-filtered variant, but the manager writes every
          // experience level.
          ServletOutputStream out = resp.getOutputStream();
          miError = AnalyticsExpLevelManager.getInstance().createAllExperienceLevels(out, localeId);
      }
      catch (IOException e) {
          miError = new MessageItem("ERROR_CUBEVIEWER_WRITE_EXPLEVELS");
          StaticFuncs.error(this.getClass().getName(), "IOException thrown when writing experience levels to output stream");
      } catch (JAXBException e) {
          miError = new MessageItem("ERROR_CUBEVIEWER_WRITE_EXPLEVELS");
          StaticFuncs.error(this.getClass().getName(), "JAXBException thrown when writing experience levels to output stream");
      }
      return miError;
  }

    /**
     * Maps the user's role names to the experience level names assigned to those roles.
     */
    private LinkedList getExpLevelNameList(String[] roleNames) {
        return FeatureManager.getDefaultInstance().getAnalyticsExpLevels(roleNames);
    }
}
