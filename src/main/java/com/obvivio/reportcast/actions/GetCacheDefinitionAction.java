/*
 * Looks up a cache definition by file name or source name and copies its state, last-update time
 * and full definition into the form. validate rejects a processing request only when both names
 * are null. processAction calls the adapter only when the form's process flag is set. populateForm
 * fills any missing name from the request parameters "filename" and "sourcename". The forward
 * always goes back to the mapping's input page, and any adapter error is placed on the response.
 */
package com.obvivio.reportcast.actions;

import com.obvivio.activeportal.actions.ActionResponse;
import com.obvivio.activeportal.actions.BaseAction;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetCacheDefinitionAdapter;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.forms.GetCacheDefinitionActionForm;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.GetIOCacheDefinitionResponse;

import java.text.DateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetCacheDefinitionAction extends BaseAction
{
   public MessageItem validate(
      AcRequestHandlerBean acRequest,
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response )
   {
      GetCacheDefinitionActionForm myForm =
         ( GetCacheDefinitionActionForm ) form;
      MessageItem errorObj = null;
      // Checks apply only when the form asks for processing, so a display-only request passes even
      // with no names.
      if ( myForm.isProcess() )
      {
         // Either name alone is enough; an empty string counts as present here, since only null is
         // rejected.
         if(myForm.getFileName() == null && myForm.getSourceName() == null)
         {
            errorObj = new MessageItem();
            errorObj.setKey ( "ERRMSG_MISSING_REQUIRED_PARA" );
            errorObj.addArgument("filename/sourcename");

         }
      }
      
      return errorObj;
   }

   public ActionResponse processAction(
      AcRequestHandlerBean bean,
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response )
   {
      ActionResponse actionResponse = new ActionResponse();
      GetCacheDefinitionActionForm myForm =
         ( GetCacheDefinitionActionForm ) form;
      // The error is cleared and the forward points back to the input page first, so the success
      // path returns with no error and the same page.
      actionResponse.setError ( null );
      actionResponse.setActionForward ( new ActionForward ( mapping.getInput() ) );

      // The session user supplies both the locale and the time zone used below to render the
      // last-update time.
      UserInfoBean userInfo = bean.getUserInfoBeanFromSession();
      AcLocale acLocale = userInfo.getAcLocale();

     
     
      if ( myForm.isProcess() )
      {
         AcGetCacheDefinitionAdapter adapter =
            new AcGetCacheDefinitionAdapter();
         adapter.setParameterHandler(bean);
         adapter.setFileName ( myForm.getFileName() );
         adapter.getRequest().setSourceName(myForm.getSourceName());

         GetIOCacheDefinitionResponse ioCacheDef = ( GetIOCacheDefinitionResponse ) adapter.execute();
         // A null response means the call failed: the adapter's error goes on the response and the
         // form is left unchanged.
         if ( ioCacheDef == null )
         {
            actionResponse.setError ( adapter.getErrorObj() );
         }
         else
         {
            myForm.setCacheState(ioCacheDef.getIOCacheDefinition().getState().getValue());
            DateFormat formatter = null;
            String dateString = null;

            // Medium date and medium time style, using the JVM default locale because no locale is
            // passed here.
            formatter =
               DateFormat.getDateTimeInstance ( DateFormat.MEDIUM,
                                             DateFormat.MEDIUM );
            
           
            AcTimeZone tz = userInfo.getTimezone();
            // The server's last-update value is shifted from UTC into the user's time zone before
            // it is formatted.
            Date date = StaticFuncs.convertUTCtoTZ ( ioCacheDef.getIOCacheDefinition().getLastUpdate(), tz, acLocale );
           
                        
           // If formatting throws for any reason, the raw last-update string from the server is
           // shown instead, so the page still gets a value.
           try 
            {
                dateString = formatter.format(date);
            } 
            catch (Exception ex) 
            {
                dateString = ioCacheDef.getIOCacheDefinition().getLastUpdate();
            }
           
            
            myForm.setLastUpdate(dateString);
            
            myForm.setCacheDefinition(ioCacheDef.getIOCacheDefinition());
            
         }
      }
      
    
      return actionResponse;
   }

  
   protected void populateForm (
      AcRequestHandlerBean bean, ActionForm form )
   {
      GetCacheDefinitionActionForm myForm =
         ( GetCacheDefinitionActionForm ) form;

      // Values already on the form win; request parameters only fill names that are still null.
      if ( myForm.getFileName() == null )
      {
         myForm.setFileName ( bean.getParameter ( "filename" ) );
      }      
      if ( myForm.getSourceName() == null )
      {
         myForm.setSourceName ( bean.getParameter ( "sourcename" ) );
      }
   }
}
