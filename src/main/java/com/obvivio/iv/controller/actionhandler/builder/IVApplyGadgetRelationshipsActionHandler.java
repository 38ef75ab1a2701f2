/*
 * Applies a gadget's list of subscriptions to other gadgets' events, taken from the operation's
 * JSON, and keeps the related filters on its reportlet in step. doExecute reads
 * "GadgetDependencies", applyDependency adds, updates or deletes each subscription, and
 * applyFilter and clearFilter act only when a selector gadget's SELECT_EVENT with SEMANTIC_filter
 * targets a data view. Whether any filter changed decides which gadgets go on the context's
 * execution list. The response then carries metadata for this gadget and every named source gadget
 * that still exists.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class IVApplyGadgetRelationshipsActionHandler extends AbstractUpdateDashboardActionHandler{

    public IVApplyGadgetRelationshipsActionHandler( IIVContext context, Operation operation,
        GetUpdatedObjects request, GetUpdatedObjectsResponse response ) throws IVExecutionException
    {
        super( context, operation, request, response );
        needRerun = true;
        needRender = false;
    }

    /**
     * Returns true if any applyFilter or clearFilter call reported a change; the non-short-circuit
     * |= means every entry is still processed after the first change.
     */
    private boolean applyDependency(IIVGadget gadget, JSONArray deps) throws IVExecutionException {

        // add / remove / update dependencies to existing gadget

        boolean remoteListUpdate = false; // set to true if any filter was changed
        for ( Iterator<JSONObject> it = deps.iterator(); it.hasNext(); ) { // iterate through all the sources
            JSONObject source = it.next();
            String name = JsonUtil.getString(source, "name");
            String eventName = JsonUtil.getString(source, "eventName");
            String semantic = JsonUtil.getString(source, "semantic");
            String action = JsonUtil.getString(source, "action");
            String applyButtonName = JsonUtil.getString(source, "applyButtonName");
            String applyTo = JsonUtil.getValue(source, "applyTo").toString();
            String script = "";
            // A string value, including an empty one, leaves script empty, which becomes null
            // below; any other value is read as a JSON object and serialized.
            if (!(source.opt("script") instanceof String)) {
            	// the value will be an empty string when the script is empty in new pivot.
            	script = source.getJSONObject("script").toString();
            }
            
            if ("".equals(applyTo)) applyTo = null; // the client sends an empty string for no apply to
            if ("".equals(script)) script = null;  // the client sends an empty string for no script
            // "__none__" is treated the same as an empty button name.
            if ("".equals(applyButtonName) || "__none__".equals(applyButtonName)) applyButtonName = null;

            if ("delete".equals(action)) {
                // The filter is cleared with the requested applyTo before the subscription is
                // removed, while the source gadget can still be resolved.
                remoteListUpdate |= clearFilter(gadget, name, eventName, semantic, applyTo);
                gadget.unsubscribeFrom(name, eventName, semantic,applyTo);
            } else {
                // check if subscription for this is existing
                boolean isExistingBinding = false;
                // Existing subscriptions are matched by source name, event and semantic only;
                // applyTo is not part of the match.
                IIVGadgetEvent evt = gadget.getSubscriptionEvent(name, eventName, semantic);
                if (evt!=null) {
                    isExistingBinding=true;         // assume that we found the existing event
                }

                // An "add" for a subscription that already exists falls through to the update
                // path; an unknown action on a missing subscription does nothing.
                if ("add".equals(action) && !isExistingBinding) {
                    gadget.subscribeTo(name, eventName, semantic,applyTo, script, applyButtonName);
                    remoteListUpdate |= applyFilter(gadget, name, eventName, semantic, applyTo);
                } else if (("update".equals(action) || isExistingBinding)) {
                    if (!gadget.validateSubscription(name, eventName, semantic, applyTo, script)){
                        // A subscription that fails validation aborts the whole request with error
                        // code 41.
                        throw new IVExecutionException(41, null);
                    }
                    if (isExistingBinding) {
                        // The old filter is cleared using the event's previous applyTo before the
                        // event is changed, so the old target's filter is removed before the new
                        // one is applied.
                        remoteListUpdate |= clearFilter(gadget, name, eventName, semantic,evt.getApplyTo()); // clear existing
                        evt.setApplyTo(applyTo);
                        evt.setScript(script);
                        evt.setApplyButtonName(applyButtonName);
                    }
                    if (!isExistingBinding) {
                        // Reached by an "update" for a missing subscription, which then creates
                        // it.
                        gadget.subscribeTo(name, eventName, semantic,applyTo, script, applyButtonName);
                    }

                    remoteListUpdate |= applyFilter(gadget, name, eventName, semantic, applyTo);
                }
            }
        }

        return remoteListUpdate;
    }

    /**
     * Pushes the selector's locale-neutral values into the target data view's reportlet filter;
     * returns false for other event or semantic pairs, an unknown source, wrong content types or
     * no reportlet.
     */
    private boolean applyFilter( IIVGadget targetGadget, String name, String eventName, String semantic, String applyTo ) throws IVExecutionException
    {
        boolean ok = false;
        if ( "SELECT_EVENT".equals( eventName ) &&
                "SEMANTIC_filter".equals( semantic ) )
        {
            IIVGadget fromGadget = ivDashboard.getGadget( name );

            if ( fromGadget != null )
            {
                IIVElement gadgetContent = targetGadget.getGadgetContent();
                IIVElement gadgetContentSource = fromGadget.getGadgetContent();
                if ( ( gadgetContent instanceof IIVDataView )
                        && ( gadgetContentSource instanceof IIVSelector ) )
                {
                    IIVElement target = ( (IIVDataView) gadgetContent ).getReportlet();

                    if ( target != null )
                    {
                        IIVSelector selector = (IIVSelector) gadgetContentSource;
                        ok = ivDashboard.updateElementFilter( selector, target  , selector.getLocaleNeutralValues(), applyTo);
                    }
                }

            }
        }
        return ok;
    }

    /**
     * Mirrors applyFilter under the same conditions but clears the filter, passing null for the
     * values.
     */
    private boolean clearFilter( IIVGadget targetGadget, String name, String eventName, String semantic, String applyTo ) throws IVExecutionException
    {
        boolean ok = false;
        if ( "SELECT_EVENT".equals( eventName ) &&
                "SEMANTIC_filter".equals( semantic ) )
        {
            IIVGadget fromGadget = ivDashboard.getGadget( name );

            if ( fromGadget != null )
            {
                IIVElement gadgetContent = targetGadget.getGadgetContent();
                IIVElement gadgetContentSource = fromGadget.getGadgetContent();
                if ( ( gadgetContent instanceof IIVDataView )
                        && ( gadgetContentSource instanceof IIVSelector ) )
                {
                    IIVElement gadgetReportlet = ( (IIVDataView)gadgetContent ).getReportlet();

                    if ( gadgetReportlet != null )
                    {
                        ok = ivDashboard.clearElementFilter(
                                (IIVSelector)gadgetContentSource, gadgetReportlet, null, applyTo );
                    }
                }
            }
        }
        return ok;
    }

    protected IActionHandler doExecute() throws IVExecutionException
    {
        JSONObject request = JSONObject.fromObject(operation.getData().getJson());
        JSONArray deps = null;
        if ( request != null )
        {
            if ( request.containsKey( "GadgetDependencies" ) )
            {
                deps = request.getJSONArray( "GadgetDependencies" );
            }
        }
        // Without a "GadgetDependencies" array the handler adds nothing to the response and sets
        // no execution list.
        if ( deps != null )
        {
            Set<String> executeList = new LinkedHashSet<String>();
            boolean updateList = applyDependency( ivGadget, deps );
            if ( updateList )
            {
                // After a filter change, only selector or data view gadgets are queued to rerun.
                if ( ivGadget.isSelectorGadget() || ivGadget.isDataViewGadget() )
                {
                    executeList.add( ivGadget.getName() );
                }
            }
            else if ( ivGadget.isSelectorGadget() )
            {
                // rerun the selectors when param binding is not in place.
                IIVElement elem = ivGadget.getGadgetContent();
                // With no filter change, a selector is still rerun when it has no parameter
                // binding.
                if (( elem instanceof IIVSelector )
                        && !( (IIVSelector)elem ).hasParameterBinding())
                    executeList.add( ivGadget.getName() );
            }
            // A LinkedHashSet keeps insertion order; the set is wrapped read-only before it is
            // stored on the context.
            context.setDashboardExecutionList( Collections.unmodifiableSet( executeList ) );

            IIVGadgetMetadata meta = (IIVGadgetMetadata) ivGadget.getElementMetadata(context);

            JSONObject metadata = new JSONObject();
            metadata.put( "gadget", meta.getBase() );

            JSONObject basicMetadata = meta.getBasicMetadata(new JSONObject());

            // metadata is collected only for the affected dependencies
            for ( Iterator<JSONObject> it = deps.iterator(); it.hasNext(); )
            {
                JSONObject source = it.next();
                String name = source.getString("name");
                IIVGadget srcGadget = ivDashboard.getGadget(name);

                if ( srcGadget != null )
                {
                    IIVGadgetMetadata depMeta = (IIVGadgetMetadata) srcGadget.getElementMetadata(context);
                    basicMetadata = depMeta.getBasicMetadata(basicMetadata);
                }
            }
            Data metadataResponse = new Data();
            metadataResponse.setJson( metadata.toString() );
            metadataResponse.setMetadata( basicMetadata.toString() );
            // The metadata goes back under data set id "Startup" with a null update action.
            final String DS_ID = "Startup";
            final com.obvivio.schemas.UpdateDataAction UPDATE_ACTION = null;
            appendUpdate(response, createUpdateData(DS_ID, UPDATE_ACTION, metadataResponse));

        }
        return null;
    }

    protected String getActionName() {
        return "ApplyGadgetRelationships"; //$NON-NLS-1$
    }

    /**
     * overriding to resolve new report design
     */
    public IActionHandler remoteExecute(GetUpdatedObjects request) throws IVExecutionException
    {
        // The design name is set from the request before the base execution so that it resolves
        // against that design.
        this.context.setReportDesignName( request.getObject().getName() );
        return super.remoteExecute(request);
    }
}
