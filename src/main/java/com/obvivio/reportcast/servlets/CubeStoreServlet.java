/*
 * Handles CubeViewer requests, and GET is handled exactly as POST. Each request first goes through
 * AcBaseAction's common action operations. A null result lets the request go on to GenerateView,
 * and "failed" means a reply has already been written. Any other result is turned into a login or
 * unknown error. GenerateView checks the request with AcDatabeaconRequest and then dispatches its
 * command to AcActuateRequest. Errors are shown in the user's locale through PrintError.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.actions.AcBaseAction;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The workerClass for CubeViewer.
 * This servlet will handle the incoming requests from
 * CubeViewer clients and processes the requests.
 */
public class CubeStoreServlet extends HttpServlet {
    /**
     * Compared case-insensitively, so "LOGIN" also selects the required-login message.
     */
    private static final String AC_REDIRECT_LOGIN = "login";

    public CubeStoreServlet() {

    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPost(req, resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Creates the session if there is none before the common operations read it.
        req.getSession();
        LocaleManager.instance().getDefaultLocale().getJavaLocale();

        // Instantiate the request handler to set the request for the common action operations to handle a
        // session invalidation, etc.
        AcRequestHandlerBean acRequestHandlerBean = new AcRequestHandlerBean();
        acRequestHandlerBean.setRequest(req);
        String sRedirect = (new AcBaseAction()).commonActionOperations(acRequestHandlerBean, resp); 
        // Fetched before the redirect check because every error path needs the user's locale at
        // the end.
        UserInfoBean userInfoBean = acRequestHandlerBean.getUserInfoBeanFromSession() ; 
        MessageItem miError = null;

          // a redirect was requested upstream, so report it as an error
          if (sRedirect != null) {
              // "failed": the session-expired reply is written already
              if (sRedirect.equals("failed"))
                  return;
              // login
              if (sRedirect.equalsIgnoreCase(AC_REDIRECT_LOGIN)) {
                  miError = new MessageItem("ERROR_CUBEVIEWER_REQUIRED_LOGIN");
              } else {
                  miError = new MessageItem("ERROR_CUBEVIEWER_UNKNOWN");
              }
          } else {
              // Returns null once a command has written its reply, so nothing more is printed.
              miError = GenerateView(acRequestHandlerBean, resp);
          }

          if (miError != null) {
              miError.setLocale(userInfoBean.getAcLocale().getJavaLocale());
              PrintError(resp, miError);
        }
    }

    /**
    * Allows for the release of any used resources by this HttpServlet.
    */
    public void release() {

    }

    /**
     * Writes the message as text inside pre tags, labelled 500 Error, into the response body. The
     * message text is taken from the resource bundle when the item carries none. An IOException
     * from the writer is ignored.
     */
    private void PrintError(HttpServletResponse resp, MessageItem miError) {
        try {
            PrintWriter writer = resp.getWriter();
            String errMsgText = miError.getMessage();
            if (errMsgText == null) {
              errMsgText = MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources", miError);
            }
            writer.println("<pre>");
            writer.println("500 Error");
            writer.println("[" + errMsgText + "]");
            writer.println("</pre>");
        } catch (IOException ioe) { // printing to client, trouble
        }
    }
  
  /**
   * The request must pass validation before generateActuateView runs. That view must be built
   * before AcActuateRequest is made from the request. The command checks run in a fixed order and
   * the first match wins. A request that matches none gets ERROR_CUBESTORE_UNKNOWN_COMMAND.
   */
  private MessageItem GenerateView(AcRequestHandlerBean acRequestHandlerBean, HttpServletResponse resp) {
    AcDatabeaconRequest databeaconRequest  = new AcDatabeaconRequest(acRequestHandlerBean);
    MessageItem miError = databeaconRequest.validateRequest();
    if(miError != null) 
      return miError;
    
    databeaconRequest.generateActuateView();
  
    AcActuateRequest actuateRequest = new AcActuateRequest(acRequestHandlerBean, resp, databeaconRequest);
    if(databeaconRequest.isGetPassword())
      return actuateRequest.getPassword();
    else if(databeaconRequest.isGetViewsTest())
      return actuateRequest.getEmptyView();
    else if(databeaconRequest.isGetViews())
      return actuateRequest.getViews();

    if(databeaconRequest.isAddView() || databeaconRequest.isOverwriteView())
      return actuateRequest.addView();
    else
      return new MessageItem("ERROR_CUBESTORE_UNKNOWN_COMMAND"); 
  }
  
  /**
   * Returns null whatever request it is given.
   */
  private MessageItem validateRequest(AcRequestHandlerBean acRequestHandlerBean) {
    return null;
  }
}
