/*
 * Prepares the form for creating or editing a database connection definition, as a Struts action
 * that always forwards back to its input page. processAction first fills the form's list of
 * connection types when it has none, then clears the credential fields, loads the parameter
 * definitions for the selected type and, if a file name is given, fetches the stored definition. A
 * found definition puts the form in update mode and copies its credentials, type, load path and
 * parameter values in; a failed lookup puts it in create mode. retrieveParameters fills the form's
 * parameter definitions, which getUpdatedParameters then merges stored values into.
 */
package com.obvivio.reportcast.actions;

import com.obvivio.activeportal.actions.ActionResponse;
import com.obvivio.activeportal.actions.BaseAction;
import com.obvivio.activeportal.idapiadapter.AcGetConnectionDefinitionAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetDatabaseConnectionParametersAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetDatabaseConnectionTypesAdapter;
import com.obvivio.reportcast.forms.GetConnectionDefinitionActionForm;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.DatabaseConnectionDefinition;
import com.obvivio.schemas.GetDatabaseConnectionDefinitionResponse;
import com.obvivio.schemas.GetDatabaseConnectionParametersResponse;
import com.obvivio.schemas.GetDatabaseConnectionTypesResponse;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetConnectionDefinitionAction extends BaseAction
{
   public MessageItem validate(
      AcRequestHandlerBean acRequest,
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response )
   {
      return null;
   }

   public ActionResponse processAction(
      AcRequestHandlerBean bean,
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response )
   {
      GetConnectionDefinitionActionForm myForm =
         ( GetConnectionDefinitionActionForm ) form;
      ActionResponse actionResponse = new ActionResponse();
      // The forward points at the mapping's input, so the same page is shown again whether the
      // steps below succeed or set an error.
      actionResponse.setActionForward ( new ActionForward ( mapping.getInput() ) );

      // Types are fetched only when the form carries none, so a form that already has the list
      // skips this server call.
      if ( myForm.getTypes() == null ||
           myForm.getTypes().length == 0 )
      {
         AcGetDatabaseConnectionTypesAdapter typeAdapter =
            new AcGetDatabaseConnectionTypesAdapter();

         typeAdapter.setParameterHandler ( bean );

         GetDatabaseConnectionTypesResponse typesResp =
            ( GetDatabaseConnectionTypesResponse ) typeAdapter.execute();
         if ( typesResp == null )
         {
            actionResponse.setError ( typeAdapter.getErrorObj() );
         }
         else
         {
            if ( typesResp.getList() != null )
            {
               myForm.setTypes ( typesResp.getList().getString() );
            }
         }
      }

      // The remaining steps run only if the type lookup succeeded or was skipped.
      if ( actionResponse.getError() == null )
      {
         // Credentials are blanked first, so create mode shows empty fields and update mode shows
         // only the values copied from the stored definition.
         myForm.setAdminUserName ( "" );
         myForm.setAdminPassword ( "" );
         myForm.setUserPassword ( "" );
         myForm.setUserName ( "" );
         myForm.setLoadPath( "" );
         
         if(myForm.getType() != null &&
            myForm.getType().trim().length() > 0 ) 
         {
            
            // On success this sets a null error, and the connection lookup below still runs even
            // when this call returned an error.
            MessageItem error=retrieveParameters(myForm.getType(), bean, myForm);
            actionResponse.setError(error);
         }
         

         if ( myForm.getFileName() != null &&   // connection exists.
              myForm.getFileName().trim().length() > 0 )
         {
            AcGetConnectionDefinitionAdapter adapter =
               new AcGetConnectionDefinitionAdapter();
            adapter.setParameterHandler ( bean );
            adapter.setFileName ( myForm.getFileName() );
            GetDatabaseConnectionDefinitionResponse dm =
               ( GetDatabaseConnectionDefinitionResponse )
                  adapter.execute();
            // A null response means the lookup failed; only the one error key tested below is
            // passed over silently, while any other error is recorded and flagged to stay on this
            // page. Either way the form falls back to create mode.
            if ( dm == null )
            {
               // if we don't find file, assume it's a create, not update.
               if ( !"100334".equals ( adapter.getErrorObj().getKey() ) )
               {
                  actionResponse.setError ( adapter.getErrorObj() );
                  adapter.getErrorObj().setStayInThisPage ( true );
               }
               myForm.setOperation ( "create" );
            }
            else
            {

               myForm.setOperation ( "update" );
               if ( dm.getDatabaseConnectionDefinition() != null )
               {
                  DatabaseConnectionDefinition dmdef =
                        dm.getDatabaseConnectionDefinition();
                  myForm.setAdminPassword ( dmdef.getDBAdminPassword() );
                  myForm.setAdminUserName ( dmdef.getDBAdminUsername() );
                  myForm.setFileName ( dmdef.getName() );
                  myForm.setUserPassword ( dmdef.getDBPassword() );
                  myForm.setType ( dmdef.getType() );
                  myForm.setUserName ( dmdef.getDBUsername() );
                  myForm.setLoadPath( dmdef.getDBLoadPath() );

                  // The parameter definitions are reloaded for the stored type, which may differ
                  // from the one the form arrived with, so the merge below matches against the
                  // right definitions.
                  retrieveParameters(myForm.getType(), bean, myForm);
                  if(dmdef.getConnectionParameters() != null)
                  {
                     myForm.setParameters( 
                           this.getUpdatedParameters( dmdef.getConnectionParameters().getParameterValue(), myForm.getParameters() ) );
                  }
                  
               }

            }
         }
      }


      return actionResponse;
   }

   /**
    * Builds the result in the order of paramValues, not paramdefs, and drops definitions that have
    * no stored value. For example, definitions [host, port] with values [port=5432, extra=x] give
    * [port with default 5432, a new extra definition displayed as "extra"]. A null paramValues
    * yields an empty array, and a null paramdefs turns every value into a new definition.
    */
   private ParameterDefinition[]  getUpdatedParameters(
      ParameterValue[] paramValues,
      ParameterDefinition[] paramdefs )
   {
      ArrayList result = new ArrayList(15);
      
      for ( int i = 0; paramValues != null && i < paramValues.length; ++i )
      {
         ParameterDefinition pd = null;
         for ( int j = 0; paramdefs != null && j < paramdefs.length; ++j )
         {
            if ( paramdefs[j].getName().equals( paramValues[i].getName() ) )
            {
               // The matched definition is changed in place, so the array held by the form also
               // gets the stored value as its default. A name repeated in paramValues adds the
               // same object twice, keeping the later value.
               pd = paramdefs[j];
               pd.setDefaultValue( paramValues[i].getValue() );
               break;
            }
         }
         if(pd == null)
         {
            pd = new ParameterDefinition();
            pd.setName( paramValues[i].getName() );
            pd.setDefaultValue( paramValues[i].getValue() );
            pd.setDisplayName( paramValues[i].getName() );
            pd.setGroup( paramValues[i].getGroup() );
            pd.setPosition( paramValues[i].getPosition() );
         }
         // A blank display name falls back to the parameter name, so every entry has a visible
         // label.
         if(pd.getDisplayName() == null ||
            pd.getDisplayName().trim().length() == 0 ) 
         {
            pd.setDisplayName( pd.getName() );
         }
         result.add(pd);
      }
      
      
      return (ParameterDefinition[])result.toArray ( new ParameterDefinition[0] );
   }

   /**
    * Returns the adapter's error when the call fails and null otherwise. A response with no list
    * leaves the form's parameters as they were.
    */
   private final MessageItem retrieveParameters(
      final String type,
      AcRequestHandlerBean bean,
      GetConnectionDefinitionActionForm myForm)
   {
      AcGetDatabaseConnectionParametersAdapter adapter =
         new AcGetDatabaseConnectionParametersAdapter();

      adapter.setParameterHandler ( bean );

      adapter.setType ( type );
      GetDatabaseConnectionParametersResponse params =
         ( GetDatabaseConnectionParametersResponse ) adapter.execute();

      if ( params == null )
      {
         return adapter.getErrorObj();
      }

      if ( params.getList() != null )
      {
         myForm.setParameters ( params.getList().getParameterDefinition() );
      }
      
      return null;
   }
   
   /**
    * Builds three string-typed definitions whose names, display names and defaults carry their
    * index, from 0 to 2.
    */
   private final ParameterDefinition[] getDummyParameterDefs()
   {
      ParameterDefinition[] param = new ParameterDefinition[3];
      for ( int x = 0; x < param.length; ++x )
      {
         param[x] = new ParameterDefinition();
         param[x].setDataType ( DataType.String );
         param[x].setDefaultValue ( "value " + x );
         param[x].setName ( "name - " + x );
         param[x].setDisplayName ( "display name - " + x );
      }
      return param;
   }

   protected void populateForm (
      AcRequestHandlerBean bean, ActionForm form )
   {
   }
}
