/*
 * Handles a copy-tab operation on a dashboard report design. copyTab reads the tab Id from the
 * operation's parameter values and resolves that tab. For a shared tab it fetches the external tab
 * and applies any TabOptions JSON, then adds the tab to the dashboard and returns it as JSON.
 * doExecute wraps that JSON in an "engine" update and collects basic metadata for the gadgets of
 * the added tab, found through the tabName field that copyTab sets. It then stores an execution
 * list in the context and hands off to a dashboard rerun handler.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.service.actionhandler.IVReRunDashboardActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.actionhandler.DashboardSetTabOptionsActionHandler;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVCopyTabActionHandler extends
       AbstractUpdateDashboardActionHandler
{
	/**
	 * Name of the tab added by copyTab; it stays null until copyTab reaches its end, and doExecute
	 * reads it right after calling copyTab.
	 */
	private String tabName = null;
       public IVCopyTabActionHandler(IIVContext context, Operation operation,
                     GetUpdatedObjects request, GetUpdatedObjectsResponse response)
                                  throws IVExecutionException
       {
              super(context, operation, request, response);
              // A copy asks for a rerun but not a render, matching the rerun handler that
              // doExecute returns.
              needRerun = true;
              needRender = false;
       }
       
       private JSONObject copyTab() throws IVExecutionException
       {
     	  JSONObject ret = new JSONObject( );
     	  ReportDesignHandle designHandle = context.getReportDesignHandle( );
         // The full list of existing tabs is needed only when tab options are applied to a shared
         // tab.
         List tabList = ReportDesignHandleEx.getDashboard( designHandle ).getTabs( );
         DashboardTab dashboardTab = new DashboardTab(context
                 .getLocale( ), context.getReportService( ), designHandle);
         ParameterValues pvs = operation.getData().getParameterValues();
		 try
		 {
			String tabId = DashboardUtil.findParameterValue( pvs,
					"Id" );
			// An absent or empty Id returns an empty JSON object without adding anything to the
			// design.
			if (tabId == null || "".equalsIgnoreCase( tabId )) return ret;
           boolean isShared = false;
           IAbstractTabHandle tab = dashboardTab.getTabHandleByID(tabId);
           // Only an ITabHandle can count as shared; any other kind of tab handle is copied as a
           // plain tab.
           if(tab instanceof ITabHandle) 
        	   isShared = dashboardTab.isTabShared((ITabHandle)tab);
           if(isShared)
           {
        	   String baseName = dashboardTab.getTabExternalURI((ITabHandle)tab);
        	   String docName = dashboardTab.getTabExternalName((ITabHandle)tab);
        	   // Options are cloned from the context before connectionHandle is cleared, so the
        	   // shared-tab lookup gets its own option set.
        	   InputOptions  options = InputOptionsHelper.cloneInputOptions(context.getReportServiceInputOptions( ));
        	   options.setOption( "connectionHandle", null );
        	   // A server context loads the shared tab from the enterprise source; any other
        	   // context does a workgroup lookup that needs the portal session's user info.
        	   if ( context instanceof IVServerContext )
        	   {
        		   tab = dashboardTab.getEnterpriseSharedTab( baseName, docName, options );
        	   } else
        	   {
        		   iPortalSession portalSession = context.getiPortalSession( );
        		   AcRequestHandlerBean bean = new AcRequestHandlerBean( );
        		   bean.setRequest( context.getRequest() );
        		   UserInfoBean userInfo = bean.findUserInfoBean( portalSession
        				   .getSessionID( ) );
        		   tab = dashboardTab.getWorkgroupSharedTab( baseName, docName,
        				   options,
        				   context.getiPortalSession( ),
        				   context.getServletContext( ),
        				   userInfo );
        		   // The request bean is only needed to find the user info, so it is released once
        		   // the lookup returns.
        		   bean.release( );
        	   }
        	   
        	   String tabOpValue = DashboardUtil.findParameterValue( pvs, "TabOptions" );
        	   JSONObject tabOptions = null;
        	   // TabOptions is optional; when given it must parse to JSON, else error 24030 is
        	   // raised and later wrapped by the catch below.
        	   if (tabOpValue != null)
        	   {
  	       		tabOptions = JSONObject.fromObject( tabOpValue );
  	       		if(tabOptions == null)
  	       			throw new DashboardExecutionException(24030, "Parsing tab options failed."); //$NON-NLS-1$
  	       		DashboardSetTabOptionsActionHandler.doUpdateTabOptions(tab, tabOptions, tabList,
                        context.getLocale( ));
        	   }
           }
           // For a plain tab this is the handle found by Id; for a shared tab it is the external
           // tab fetched above.
           dashboardTab.setTabHandle(tab, isShared);
           dashboardTab.setGeneralAttributes(pvs);
           // The handle returned here is the tab actually added, and its name is what doExecute
           // later uses to find gadgets.
           tab = dashboardTab.addTabToDashboard(designHandle);
           Locale locale = context.getLocale( );
           IDashboardContext dashboardContext = null;
           // IVContext is checked first; a context of neither kind leaves dashboardContext null
           // and getTabJSON is called with null.
           if(context instanceof IVContext) {
        	   dashboardContext = new DashboardContext( context.getRequest( ), context
                       .getResponse( ))
        	   {
        		   	// Falls back to the handler's own context auth id when the dashboard context
        		   	// has none.
        		   	@Override
        		   	public String getAuthId()
					{
						String authId = super.getAuthId( );
						if(authId == null)
							authId = IVCopyTabActionHandler.this.context.getAuthId( );
						return authId;
					}
        	   };
           }
           else if(context instanceof IVServerContext) {
        	   // Same fallback as above, for the server-side dashboard context.
        	   dashboardContext = new DashboardServerContext( context.getRequest( ), context.getResponse() )
			   {
					@Override
					public String getAuthId( )
					{
						String authId = super.getAuthId( );
						if ( authId == null )
							authId = IVCopyTabActionHandler.this.context.getAuthId( );
						return authId;
					}
        	   };
           }
           // Initialization runs only when a dashboard context was created for one of the two
           // known context kinds.
           if(dashboardContext != null)
        	   dashboardContext.initialize(request);
			
			ret.put( "Tab", DashboardUtil.getTabJSON( tab,
					 dashboardContext, null, locale, false ) ); //$NON-NLS-1$

			// tabName is used by doExecute to find the new gadgets.
			tabName = tab.getName( );
		} catch ( SemanticException e )
		{
			// Semantic, report-service and dashboard errors are wrapped unchanged; any other
			// exception becomes error 40 carrying its message.
			throw new IVExecutionException( e );
		} catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		} catch (DashboardExecutionException e)
		{
			throw new IVExecutionException( e );
		} catch ( Exception e )
		{
			// Any other exception is passed on to the caller.
			throw new IVExecutionException( 40, new String[]{ e.getMessage( ) }, e );
		}
		
         return ret;
      }
       
       protected IActionHandler doExecute( ) throws IVExecutionException
       {
    	     // copyTab must run first because it sets tabName.
    	     JSONObject ret = copyTab( );
	    	 Data data = new Data();
	    	 data.setJson( ret.toString( ) );
	    	 // Only gadgets of the newly added tab are collected, using the name that copyTab
	    	 // stored.
	    	 List<IIVGadget> gadgets = ivDashboard.getAllGadgets( tabName );
             JSONObject metadataObj = new JSONObject();
             for(IIVGadget gadget : gadgets){
	             	IIVGadgetMetadata metadata= (IIVGadgetMetadata)gadget.getElementMetadata(context );
	             	try{
	                 	// The same JSON object is passed in and reassigned each time, so every
	                 	// gadget's basic metadata accumulates in one object; a gadget whose
	                 	// metadata fails is printed and skipped.
	                 	metadataObj = metadata.getBasicMetadata(metadataObj );
	             	}catch (IVExecutionException e)
					{
						e.printStackTrace( );
					}
             }
             // Metadata is attached only when at least one entry was gathered.
             if(metadataObj.size( )>0) data.setMetadata( metadataObj.toString( ) );
	       	 appendUpdate(response , this.createUpdateData( "engine", null, data ));
	       	 // The execution list covers just the new tab's gadgets, which the returned rerun
	       	 // handler then runs.
	       	 context.setDashboardExecutionList( prepareExecutionList( gadgets ) );
			 return new IVReRunDashboardActionHandler( context, operation,
							request, response );
       }
       
       protected String getActionName()
       {
              return "CopyTab";
       }
       
       protected String getElementType()
       {
              return "Document";
       }
       
	       @Override
	       public IActionHandler remoteExecute( GetUpdatedObjects request )
	       	   throws IVExecutionException
	       {
	    	   /** record the name of report for multiple dashboard report */
	    	   this.context.setReportDesignName( getDashBoardName( ) );
	    	   // The report design name is recorded before delegating, so the superclass runs
	    	   // against this request's dashboard.
	    	   return super.remoteExecute( request );
	       }
	       
	       protected String getDashBoardName()
	       {
	    	    return  request.getObject().getName();
	       }
}
