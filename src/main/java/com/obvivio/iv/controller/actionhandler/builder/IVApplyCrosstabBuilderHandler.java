/*
 * Creates or updates a crosstab from the crosstab and cube definitions in a builder request.
 * prepareExecution caches both definitions from the operation data. getCube,
 * isNeedsDependencyUpdate and updateElement read those cached fields, so prepareExecution must run
 * before them. createElement makes an empty crosstab, which updateElement fills: it resolves the
 * cube name and hyperlink flag, updates the crosstab, re-attaches it to the gadget's data view
 * when its cube changed, and applies the slicer. createMetadata adds the crosstab's DACrosstab and
 * Cube data to the metadata entry keyed by the element's iid.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.impl.IVCrosstabMetadata;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVApplyCrosstabBuilderHandler extends IVBaseApplyBuilderActionHandler
{
    /**
     * Set by prepareExecution from the request; it stays null when the request carries no
     * crosstab.
     */
    private Crosstab crosstab = null;
    /**
     * Set by prepareExecution from the request; a null value makes getCube return null and
     * isNeedsDependencyUpdate return false unless data marts are sent.
     */
    private Cube cube = null;

    /**
     * Constructor.
     * 
     * @param iivContext
     * @param operation
     * @param request
     * @param response
     * @throws IVExecutionException
     */
    public IVApplyCrosstabBuilderHandler(IIVContext iivContext, Operation operation,
            GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
    {
        super(iivContext, operation, request, response);
    }
    
    @Override
    protected IIVElement createElement() throws IVExecutionException
    {
        // Created with null arguments; its content is filled in later by updateElement.
        ivCrosstab = ivDesign.createCrosstab(null, null, ivGadget);
        return ivCrosstab;
    }
    
    @Override
    protected JSONObject createMetadata( IIVElement model) throws IVExecutionException
    {
        JSONObject jMetadata = super.createMetadata(model);
        // Non-crosstab models, and a null model, get the base metadata unchanged, which may itself
        // be null.
        if (model == null || !(model instanceof IIVCrosstab))
        {
            return jMetadata;
        }

        if (jMetadata == null)
        {
            jMetadata = new JSONObject();
        }
        String metaDataKey = model.getIid();

        // A missing or JSON-null entry is replaced by an empty object and then read back, so
        // jModelMetadata refers to whatever jMetadata holds under the key.
        JSONObject jModelMetadata = jMetadata.getJSONObject(metaDataKey);
        if (jModelMetadata == null || jModelMetadata.isNullObject())
        {
            jMetadata.put(metaDataKey, new JSONObject());
            jModelMetadata = jMetadata.getJSONObject(metaDataKey);
        }

        IVCrosstabMetadata crosstabMetadata = (IVCrosstabMetadata)((IIVCrosstab)model).getElementMetadata(context);
        if (crosstabMetadata != null)
        {
            // DACrosstab and Cube are each added only when the metadata object supplies a non-null
            // value.
            Object realDACrosstab = crosstabMetadata.getDACrosstab();
            if (realDACrosstab != null)
            {
                jModelMetadata.put("DACrosstab", realDACrosstab);
            }

            JSON realCube = crosstabMetadata.getCube();
            if (realCube != null)
            {
                jModelMetadata.put("Cube", realCube);
            }
        }

        return jMetadata;
    }

    @Override
    protected String getActionName()
    {
        return "ApplyCrosstabBuilder";
    }

    protected IIVCube getCube() throws IVExecutionException
    {
        if (null == cube)
        {
            return null;
        }

        // A data mart is created only when request JSON is present, and a non-empty data source
        // name then overrides it. For example, source "Sales" always yields the proxy cube under
        // "Sales". A source name of "" with no JSON passes a null data mart name.
        String dataMartName = null;
        DataSource dataSource = cube.getDataSource();
        if (null != jsonData)
        {
            dataMartName = createDataMart(dataSource, jsonData);
        }
        if (!cube.getDataSource().getName().equals("")){
        	dataMartName = dataSource.getName();
        }
        return ivDesign.getProxyCube(dataMartName, cube.getName());
    }

    @Override
    protected IIVElement getCurrentElement()
    {
        if (null == ivCrosstab && null != ivGadget)
            ivCrosstab = (IIVCrosstab) ((IIVDataView) ivGadget.getGadgetContent())
                    .getReportlet();
        return ivCrosstab;
    }

    @Override
    protected List<FilterCondition> getSlicerConditions( ConditionLine[] conditions,
            IIVBoundElement targetModel) throws IVExecutionException
    {
        // A cube that is not a linked data model counts as cube-based. Each call runs getCube
        // again, which can call createDataMart again.
        return getSlicerConditions(conditions, targetModel, !(getCube() instanceof IIVLinkedDataModel), false);
    }

    @Override
    protected boolean isNeedsDependencyUpdate(IIVElement element)
            throws IVExecutionException
    {
        // Any "dataMarts" key in the request JSON forces a dependency update.
        if ((jsonData != null) && (jsonData.containsKey("dataMarts")))
        {
            return true;
        }
        // A request without a cube does not change the crosstab's cube.
        return this.cube != null && !isSameCube( (IIVCrosstab)element, this.cube.getDataSource().getName(), this.cube.getName());
    }

    @Override
    public void prepareExecution() throws IVExecutionException
    {
        // The base preparation runs before the request's crosstab and cube are cached.
        super.prepareExecution();

        crosstab = operation.getData().getCrosstab();
        cube = operation.getData().getCube();

    }

    @Override
    protected IIVElement updateElement(IIVElement element)
            throws IVExecutionException
    {
        super.updateElement(element);

        IIVCrosstab ivCrosstab = (IIVCrosstab) element;
        if (ivCrosstab != null)
        {
            operation.getData().setMetadata(ivCrosstab.getIid());
            if (null != crosstab)
            {
                // The cube is resolved only when the request carries a crosstab definition.
                IIVCube ivCube = getCube();
                // A null result from getCube, as when the request has a crosstab but no cube,
                // keeps the name of the crosstab's current cube.
                String cubeName = ivCube != null ? ivCube.getName()
                        : (ivCrosstab.getCube() != null ? ivCrosstab.getCube().getName() : null);
                crosstab.setCubeName(cubeName);
                // Hyperlinks stay on unless UseHyperlink holds a "value" of "false", compared
                // ignoring case.
                boolean isUseHyperLink = true; 
                
                if (jsonData != null)
        		{
        			Object useLinksObj = jsonData.get("UseHyperlink");
        			if(useLinksObj != null)
        			{
        				JSONObject useLinksJson = (JSONObject)useLinksObj;
        				if (useLinksJson.get("value") != null && (useLinksJson.getString("value").equalsIgnoreCase("false")))
        				{
        					isUseHyperLink = false;
        				}
        			}
        		}
                
                
                // A crosstab without a cube receives the resolved cube. One that already has a
                // cube is updated with a null cube and keeps the name chosen above. When that name
                // differs from the old one, for example "Orders" becoming "Sales", the crosstab is
                // set again as the gadget's data view reportlet.
                if (ivCrosstab.getCube() == null ){
                	ivCrosstab.updateCrosstab(crosstab, ivCube, isUseHyperLink);
                }else{
	                String oldCubeName = ivCrosstab.getCube().getName();	                
	                ivCrosstab.updateCrosstab(crosstab, null, isUseHyperLink);	                
	                if (!cubeName.equals(oldCubeName) && null != ivGadget){
	                    ((IIVDataView) ivGadget.getGadgetContent())
	                            .setReportlet(ivCrosstab);
	                }
                }
                // The slicer is applied only after a crosstab definition from the request has been
                // applied.
                setSlicer(ivCrosstab);
            }
        }
        // The result is the element passed in, cast to a crosstab, so a null element gives null.
        return ivCrosstab;
    }
}
