package com.obvivio.da.model.crosstab.impl;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.helper.DADrillHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelAttributeList;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public final class DACrosstab extends DACrosstabItem implements IDACrosstab,
        IDAConstants
{

    @Deprecated
    private CrosstabReportItemHandle crosstabHandle = null;

    private DACube cube = null;

    @Override
    public String getSubtotalsDisplayOption()
    {
        return getStrUserPropertyValue("__DA_SUBTOTALS_DISPLAY_OPTION");
    }
    
    /**
     * Returns the value only when the user property is defined and holds a String. Otherwise it
     * returns null, including when propName is null.
     */
    private String getStrUserPropertyValue(String propName){
    	if(propName != null){
    		 if(designElementHandle.getUserPropertyDefnHandle(propName)!= null){
             	Object obj = designElementHandle.getProperty(propName);
             	if(obj != null && obj instanceof String){
             		return (String)obj;
             	}
             }            
    	}
    	return null;
    }
    
    /**
     * Returns the value only when the user property is defined and holds a Boolean. Otherwise it
     * returns null.
     */
    private Boolean getBooleanUserPropertyValue(String propName){
    	if(propName != null){
    		 if(designElementHandle.getUserPropertyDefnHandle(propName)!= null){
             	Object obj = designElementHandle.getProperty(propName);
             	if(obj != null && obj instanceof Boolean){
             		return (Boolean)obj;
             	}
             }            
    	}
    	return null;
    }

    @Override
    public void pivot() throws DAExecutionException
    {
        // The level header cells are captured before the pivot so they can be restored onto the
        // swapped axes afterwards.
        Map<Integer, LevelViewHandle> headeLevelView = DACrosstabUtil.getLevelHeaderCells(crosstabHandle, true);
        DACrosstabUtil.pivotCrosstab(this.designHandle, crosstabHandle);
        DACrosstabUtil.synchronizeLevelHeader(crosstabHandle, headeLevelView);
    }

    @Override
    public void drillN(CrosstabDriller drillerN) throws DAExecutionException
    {
        String dimName = drillerN.getDimension();
        CrosstabViewHandle cvHandle = getRequiredCrosstabView(dimName);

        CrosstabMemberValue[] crosstabMems = null;
        if (drillerN.getMembers() != null)
        {
            crosstabMems = drillerN.getMembers().getMember();
        }

        // A request with no members leaves the crosstab unchanged.
        if (crosstabMems == null || crosstabMems.length <= 0)
        {
            return;
        }
        
        // For a linked data model, drillers are collected from the whole view without a dimension
        // filter. Drill-down there may also move into another dimension.
        boolean isLinkedModel = isLinkedDataModel();

        //get driller
        List<MemberValueHandle> drillers = DADrillHelper.getDrillerHandles(
        			cvHandle, isLinkedModel ? null : dimName);

        // drill up
        if ("DrillUp".equalsIgnoreCase(drillerN.getType().getValue()))
        {
            for (CrosstabMemberValue mb : crosstabMems)
            {
                List<CrosstabMemberValue> allMems = new ArrayList<CrosstabMemberValue>();
                // A member that carries a condition yields no entries to drill up and is skipped.
                // Only plain members are expanded into per-level values.
                if (mb.getCondition() == null)
                {
                    allMems = DADrillHelper.parseCrosstabMember(mb);
                }
                for (CrosstabMemberValue crosstabMem : allMems)
                {
                    DADrillHelper.updateDrillUp(getCube(), cvHandle, drillers,crosstabMem);
                }
            }
            return;
        }

        // drill down n level
        for (CrosstabMemberValue crosstabMem : crosstabMems)
        {
            List<CrosstabMemberValue> crossElems = new ArrayList<CrosstabMemberValue>();

            // As with drill-up, only members without a condition are expanded. A member with a
            // condition leaves crossElems empty and is ignored.
            if (crosstabMem.getCondition() == null)
            {
                crossElems = DADrillHelper.parseCrosstabMember(crosstabMem);
            }
            
            for (CrosstabMemberValue drillElem : crossElems)
            {
            	if (isLinkedModel) {
            		drillDownNForLinkedDataModel(cvHandle, drillers, drillElem);
            	} else {
            		drillDownN(cvHandle, dimName, drillers, drillElem);
            	}
               
            }
            

        }

    }
    
	private void drillDownNForLinkedDataModel(CrosstabViewHandle cvHandle,
			List<MemberValueHandle> drillers,
			CrosstabMemberValue drillElem) throws DAExecutionException  {
		
		String lastDrilledLevelName = drillElem.getLevelName();
        String parentLevel = DADrillHelper.findLastLevel(drillElem);
 
        //check if parentLevel is the last level in view
        List<DALevelView> levelViews = getLevelViews(cvHandle.getAxisType());
        
        
        if (lastDrilledLevelName == null || parentLevel == null || levelViews.size() <= 0)
            return;

        DACube cube = getCube();
        //remove previous drill-up memberValue
        List<MemberValueHandle> existDrillers = DADrillHelper.removeDrillUp(drillers, drillElem);
        
        DALevelView lastExistingLevelView = levelViews.get(levelViews.size() - 1);
        
        //if drill level existing in defined level, do not add new level
        if (!parentLevel.equals(lastExistingLevelView.getFullLevelName())) {
        	boolean canDrillDown = false;
        	
        	List<DALevelView> parentLevels = new ArrayList<DALevelView>();
        	for (int i=0; i<levelViews.size(); i++) {
        		DALevelView levelView = levelViews.get(i);
        		//need to go deep level, move all the parent level to parent levels
        		if (!parentLevel.equals(levelView.getFullLevelName())) {
        			parentLevels.add(levelView);
        		} else {
        			// Both the matching level and the level after it are kept only when at least
        			// one more level follows that one. With four level views and a match at index
        			// 1, 1 + 2 = 3 < 4, so indexes 0, 1 and 2 go into parentLevels. A match at
        			// index 2 fails the check and nothing is drilled.
        			if (i + 2 < levelViews.size()) {
        				parentLevels.add(levelView);
        				parentLevels.add(levelViews.get(i + 1));
        				canDrillDown = true;
        			}

        			break;
        		}
        	}

            //add drill-up
            if (canDrillDown) {
            	Set mbvFilters = DADrillHelper.createFilters(drillElem, null, levelViews);
            	DADrillHelper.addDrillUp(cube, cvHandle, parentLevels, extractCrosstabLevelsData(DAThreadLocal.getContext(), parentLevels, mbvFilters, null));
            }
            return;
        } 
        
        //if drill level existing in defined level, need to go to next level
        int depth = lastExistingLevelView.getCubeLevel().getIndex();
        String[] levelDims = CubeUtil.splitLevelName(lastExistingLevelView.getFullLevelName());
        String targetDimName = levelDims[0];
        String targetLevelName = levelDims[1];
        DimensionView toAddedDim = null;
        
        DADimensionView dimView = getDimensionView(targetDimName);
         List<LevelHandle> levelHandles = cube.getLevels(targetDimName, dimView!=null?dimView.isTimeType():false);
         if (levelHandles.size() > depth + 1) {
	         LevelHandle nextDepthLevel = levelHandles.get(depth + 1); 
	         toAddedDim = new DimensionView();
	         toAddedDim.setAxisType(cvHandle.getAxisType());
	         toAddedDim.setDimension(targetDimName);
	         toAddedDim.setIndex(cvHandle.getDimension(targetDimName).getIndex());
	         
	         LevelViewList levelViews2 = new LevelViewList();
	         LevelView toAddedLevelView = new LevelView();
	         toAddedLevelView.setLevelName(nextDepthLevel.getName());
	         levelViews2.setLevelView(new LevelView[]{toAddedLevelView});
	         toAddedDim.setLevels(levelViews2);
         } else  {
        	List<String> drillDownPath = cube.getDrillDownPath(targetLevelName);
        	if (drillDownPath.size() > 0) {
        		 String toAddDimension = drillDownPath.get(0);
        		 if(getDimensionView(toAddDimension) == null) {
	        		 toAddedDim = new DimensionView();
	        		 toAddedDim.setAxisType(cvHandle.getAxisType());
	        		 toAddedDim.setDimension(toAddDimension);
	        		 toAddedDim.setIndex(cvHandle.getDimension(targetDimName).getIndex()+1);
	        		 
	        		 LevelViewList levelViews2 = new LevelViewList();
	        		 LevelView toAddedLevelView = new LevelView();
	        		 toAddedLevelView.setLevelName(toAddDimension);
	        		 levelViews2.setLevelView(new LevelView[]{toAddedLevelView});
	        		 toAddedDim.setLevels(levelViews2);
        		}
        	}
        }
         
         
         if (toAddedDim != null) {
        	 addDimension(toAddedDim, false);
        	 // Adding a dimension changes the cell structure. Aggregation cells, sorts and hidden
        	 // text items are rebuilt here, before level data is read for the new drill-down.
        	 updateAllAggregationCells();
        	 verifySorts();
        	 addHiddenTextItems();
	         //reset cached data before extracting level data again
	         IDAContext context = DAThreadLocal.getContext();
	         // The cached level data describes the crosstab as it was before the new level was
	         // added. Clearing it lets the extraction below see the new level.
	         context.resetCachedMap();
	         DADrillHelper.addDrillDownToNewLevel(cube, cvHandle, existDrillers, extractCrosstabLevelsData(context, levelViews, null, null), drillElem);
         }
	}

	/**
     * drill down n levels for specified dimension
     * 
     * @param cvHandle
     * @param dimName
     * @param drillers
     * @param drillElem
     * @throws DAExecutionException
     */
    private void drillDownN(CrosstabViewHandle cvHandle, String dimName,
            List<MemberValueHandle> drillers, CrosstabMemberValue drillElem)
            throws DAExecutionException
    {
        String currentLevel = drillElem.getLevelName();
        String parentLevel = DADrillHelper.findLastLevel(drillElem);
 
        //check if parentLevel is the last level in view
        List<DALevelView> levelViews = getLevelViews(dimName);
        
        if (currentLevel == null || parentLevel == null || levelViews.size() <= 0)
            return;

        DACube cube = getCube();
        //remove previous drill-up memberValue
        List<MemberValueHandle> existDrillers = DADrillHelper.removeDrillUp(drillers, drillElem);
        
        DALevelView lastExistingLevelView = levelViews.get(levelViews.size() - 1);
        
        //if drill level existing in defined level, do not add new level
        if (!parentLevel.equals(lastExistingLevelView.getFullLevelName())) {
        	boolean canDrillDown = false;
        	
        	List<DALevelView> parentLevels = new ArrayList<DALevelView>();
        	for (int i=0; i<levelViews.size(); i++) {
        		DALevelView levelView = levelViews.get(i);
        		//need to go deep level, move all the parent level to parent levels
        		if (!parentLevel.equals(levelView.getFullLevelName())) {
        			parentLevels.add(levelView);
        		} else {
        			// The rule here matches the linked-model branch. Drill-up is added only when
        			// two levels remain below the match, so the matched level and its child become
        			// the new drill-up context. Otherwise the loop stops and no drill-up is added.
        			if (i + 2 < levelViews.size()) {
        				parentLevels.add(levelView);
        				parentLevels.add(levelViews.get(i + 1));
        				canDrillDown = true;
        			}

        			break;
        		}
        	}

            //add drill-up
            if (canDrillDown) {
            	Set mbvFilters = DADrillHelper.createFilters(drillElem, null, levelViews);
            	DADrillHelper.addDrillUp(cube, cvHandle, parentLevels, extractCrosstabLevelsData(DAThreadLocal.getContext(), parentLevels, mbvFilters, null));
            }
            return;
        } 
        
        //if drill level existing in defined level, need to go to next level
        int lastLevelIndex = lastExistingLevelView.getCubeLevel().getIndex();
        List<LevelHandle> levels = cube.getLevels(dimName);
        if (levels.size() > lastLevelIndex + 1) {
        	//get next level, create a level view and add it
	         LevelHandle nextLevelHandle = levels.get(lastLevelIndex + 1);
	 
	         DimensionView dimView = new DimensionView();
			 dimView.setAxisType(cvHandle.getAxisType());
			 dimView.setDimension(dimName);
			 dimView.setIndex(cvHandle.getDimension(dimName).getIndex());
	         
	         LevelViewList levelViews2 = new LevelViewList();
	         LevelView toAddedLevelView = new LevelView();
	         toAddedLevelView.setLevelName(nextLevelHandle.getName());
	         levelViews2.setLevelView(new LevelView[]{toAddedLevelView});
	         dimView.setLevels(levelViews2);
	         
	         this.addDimension(dimView, false);
	         updateAllAggregationCells();
        	 verifySorts();
        	 addHiddenTextItems();
	         //reset cached data before extracting level data again
	         IDAContext context = DAThreadLocal.getContext();
	         // The cache must be cleared after addDimension and before extracting level data
	         // again. Otherwise the drill-down would be built from the old level layout.
	         context.resetCachedMap();
	         DADrillHelper.addDrillDownToNewLevel(cube, cvHandle, existDrillers, extractCrosstabLevelsData(context, levelViews, null, null), drillElem);
        }
    }
    
    
    /**
     * reset crosstab member values
     */
    @Override
    public void setCrosstabViewMemberValues(String dimName,
            CrosstabMemberValue[] mbvs, boolean isDriller)
            throws DAExecutionException
    {
        CrosstabViewHandle cvHandle = getRequiredCrosstabView(dimName);
        DesignElementHandle deHandle = cvHandle.getModelHandle();
        DACube daCube = getCube();
        try
        {
            List<MemberValueHandle> filters;
            if (isDriller)
            {
                filters = DADrillHelper.getDrillerHandles(cvHandle, dimName);
            }
            else
            {
                filters = DADrillHelper.getDrillerAndMemberFilterHandles(
                        cvHandle, dimName);
            }

            // remove old filters
            for (MemberValueHandle filter : filters)
            {
                filter.drop();
            }
            if (mbvs != null)
            {
                for (CrosstabMemberValue mbv : mbvs)
                {
                    // An entry with neither a condition nor a level name has nothing to build, so
                    // it is skipped.
                    if (mbv.getCondition() == null && mbv.getLevelName() == null)
                    {
                        continue;
                    }
                    List<CrosstabMemberValue> allMembers = new ArrayList<CrosstabMemberValue>();
                    // Entries with a condition are added as they are. Other entries are split into
                    // one member value per level.
                    if (mbv.getCondition() != null)
                    {
                        allMembers.add(mbv);
                    }
                    else
                    {
                        allMembers = DADrillHelper.parseCrosstabMember(mbv);
                    }
                    
                    for(CrosstabMemberValue mb : allMembers)
                    {
                        DAMemberValue memberValue = new DAMemberValue(mb, daCube);
                        MemberValueHandle memberValueHandle = memberValue
                            .createMemberValueHandle(deHandle.getElementFactory());
                        cvHandle.addMember(memberValueHandle);
                    }
                }
            }

        }
        catch (SemanticException e)
        {
            throw new DAExecutionException(e);
        }
    }

    @Override
    public CrosstabViewHandle getOrAddCrosstabView(int axisType)
            throws DAExecutionException
    {
        // The view for this axis is created only when it is absent, so repeated calls return the
        // same view.
        CrosstabViewHandle cvHandle = getCrosstabView(axisType);
        if (cvHandle == null)
        {
            try
            {
                cvHandle = this.crosstabHandle.addCrosstabView(axisType);
            }
            catch (SemanticException e)
            {
                throw new DAExecutionException(e);
            }
        }
        return cvHandle;
    }

    /**
     * Error code 42 is thrown when the axis has no crosstab view.
     */
    private CrosstabViewHandle getRequiredCrosstabView(int axisType)
            throws DAExecutionException
    {
        CrosstabViewHandle handle = getCrosstabView(axisType);
        if (handle == null)
        {
            throw new DAExecutionException(42, null);
        }
        return handle;
    }

    private CrosstabViewHandle getCrosstabView(int axisType)
            throws DAExecutionException
    {
        return this.crosstabHandle.getCrosstabView(axisType);
    }

    private CrosstabViewHandle getRequiredCrosstabView(String dimName)
            throws DAExecutionException
    {
        CrosstabViewHandle handle = getCrosstabView(dimName);
        if (handle == null)
        {
            throw new DAExecutionException(42, null);
        }
        return handle;
    }

    /**
     * The row view (0) is searched before the column view (1). It returns the first view that
     * contains the dimension, or null if neither does.
     */
    private CrosstabViewHandle getCrosstabView(String dimName)
            throws DAExecutionException
    {
        // row view
        CrosstabViewHandle cvHandle = this.crosstabHandle
                .getCrosstabView(0);
        if (cvHandle != null)
        {
            DimensionViewHandle dvHandle = cvHandle.getDimension(dimName);
            if (dvHandle != null)
            {
                return cvHandle;
            }
        }
        // column view
        cvHandle = this.crosstabHandle
                .getCrosstabView(1);
        if (cvHandle != null)
        {
            DimensionViewHandle dvHandle = cvHandle.getDimension(dimName);
            if (dvHandle != null)
            {
                return cvHandle;
            }
        }
        return null;
    }

    @Override
    public List<DAMemberValue> getCrosstabViewMemberValues(int axisType)
            throws DAExecutionException
    {
        List<DAMemberValue> rList = new ArrayList<DAMemberValue>();
        CrosstabViewHandle cvHandle = getCrosstabView(axisType);
        if (cvHandle != null)
        {
            Iterator<?> iterator = cvHandle.getMembers().iterator();
            while (iterator.hasNext())
            {
                MemberValueHandle memHandle = (MemberValueHandle) iterator
                        .next();
                DAMemberValue memValue = new DAMemberValue(memHandle, getCube());
                rList.add(memValue);
            }
        }
        return rList;
    }

    /**
     * get drill member values for a dimension
     */
    @Override
    public List<DAMemberValue> getDrillMemberValues(String dimName)
            throws DAExecutionException
    {
        List<DAMemberValue> rList = new ArrayList<DAMemberValue>();
        CrosstabViewHandle cvHandle = getCrosstabView(dimName);
        if (cvHandle == null)
        {
            return rList;
        }

        Iterator<?> iterator = cvHandle.getMembers().iterator();
        while (iterator.hasNext())
        {
            MemberValueHandle memHandle = (MemberValueHandle) iterator.next();
            // A member value with no resolved level handle is looked up by its cube level name.
            // Members whose level still cannot be found are skipped.
            LevelHandle levelHandle = memHandle.getLevel();
            if (levelHandle == null)
            {
                levelHandle = getCube().findLevel(memHandle.getCubeLevelName());
            }
            if (levelHandle != null)
            {
                String dName = CubeUtil.splitLevelName(levelHandle
                        .getFullName())[0];
                if (dName.equals(dimName))
                {
                    DAMemberValue memValue = new DAMemberValue(memHandle, getCube());
                    rList.add(memValue);
                }
            }

        }

        return rList;
    }

    @Override
    public DAMemberValue getFilterMemberValue(String dimName)
            throws DAExecutionException
    {
        CrosstabViewHandle cvHandle = getCrosstabView(dimName);
        if (cvHandle == null)
        {
            return null;
        }

        Iterator<?> iterator = cvHandle.getMembers().iterator();
        while (iterator.hasNext())
        {
            MemberValueHandle memHandle = (MemberValueHandle) iterator.next();

            // Only the first filter condition of each member is inspected to decide its dimension.
            Iterator<?> iterator2 = memHandle.filtersIterator();
            if (iterator2.hasNext())
            {
                FilterConditionHandle fch = (FilterConditionHandle) iterator2.next();
                String dName =  DACrosstabUtil.getRefDimensionName(fch.getExpr(), isLinkedDataModel());
                if (dName.equals(dimName))
                {
                    DAMemberValue memValue = new DAMemberValue(memHandle, getCube());
                    return memValue;
                }
            }
        }
        return null;
    }
    
    @Override
    public DAMemberValue getFilterMemberValue(int axisType)
            throws DAExecutionException
    {
        CrosstabViewHandle cvHandle = getCrosstabView(axisType);
        if (cvHandle == null)
        {
            return null;
        }
        Iterator<?> iterator = cvHandle.getMembers().iterator();
        while (iterator.hasNext())
        {
            MemberValueHandle memHandle = (MemberValueHandle) iterator.next();

            Iterator<?> iterator2 = memHandle.filtersIterator();
            if (iterator2.hasNext())
            {
                FilterConditionHandle filterCondition = (FilterConditionHandle) iterator2.next();
                String dName = DACrosstabUtil.getRefDimensionName(filterCondition.getExpr(), isLinkedDataModel());
                // Returns the first member whose first filter refers to a dimension on the
                // requested axis, or null if none does.
                if(getAxisType(dName)==axisType){
                	DAMemberValue memValue = new DAMemberValue(memHandle, getCube());
                    return memValue;
                }
            }
           
        }
        return null;
    }
    
   
    @Override
    public DimensionViewHandle addDimension(DimensionView dimensionView, boolean verify)
            throws DAExecutionException{
    	int axisType = getAxisType(dimensionView.getAxisType());
    	
        String dimName = dimensionView.getDimension();
        // Code 31 is thrown for a missing dimension name, and code 32 when the cube has no such
        // dimension.
        if (dimName == null) {
            throw new DAExecutionException(31,
                    null);
        }
        DimensionHandle dimensionHandle = this.crosstabHandle.getCube().getDimension(dimName);
        if (dimensionHandle == null) {
            throw new DAExecutionException(32,
                    new Object[] {dimName});
        }
        DimensionViewHandle dimensionViewHandle = null;
        try {
            CrosstabViewHandle cvHandle = getOrAddCrosstabView(axisType);

            // The measure bindings and grand totals are cached before any level is inserted. They
            // are used to resynchronize once the dimension's levels have changed.
            Map<String, String> measureBindings = getOldMeasureBindingMap();
            Map<Integer, List[]> grandtotals = cacheGrandTotalOnDetail();
            
        	boolean newCreated = false;
            boolean isLinkedModel = isLinkedDataModel();
            
            int moveTo = dimensionView.getIndex();
            
            dimensionViewHandle = this.crosstabHandle.getDimension(dimName);
            if (dimensionViewHandle == null)
            {
            	// A negative index appends the new dimension after the existing ones.
            	if (moveTo < 0)
                {
                	moveTo = cvHandle.getDimensionCount();
                }
                dimensionViewHandle = cvHandle.insertDimension(dimensionHandle,moveTo);
                newCreated = true;
            }
            DADimensionView da = new DADimensionView(designHandle, dimensionViewHandle);
            da.setCrosstab(this);
            HierarchyHandle defaultHierarchy = dimensionHandle
                    .getDefaultHierarchy();
            if (defaultHierarchy != null)
            {
                List<DAMeasureView> mList = null;
                LevelViewList levels = dimensionView.getLevels();
                if (levels != null && levels.getLevelView() != null
                        && levels.getLevelView().length > 0)
                {
                    List<String> levelNames = new ArrayList<String>();
                    LevelView[] levelViews = levels.getLevelView();

                    //implicity added level handles
                    List<LevelView> addedImpliciltLevelViews = new ArrayList<LevelView>();
                    
                    for (int i = 0; i < levelViews.length; i++)
                    {
                        LevelView lView = levelViews[i];
                        String levelName = lView.getLevelName();
                        if (levelName == null)
                        {
                            throw new DAExecutionException(
                                    33, null);
                        }
                        String levelFullName = CubeUtil.getFullLevelName(dimName,levelName);
                        LevelViewHandle levelViewHandle = dimensionViewHandle.getLevel(levelFullName); 
                        
                        // Levels not yet in the view are inserted. The default hierarchy is tried
                        // first, then any other hierarchy of the dimension. Code 34 is thrown when
                        // the level is found in neither.
                        if (levelViewHandle == null)
                        {
                            LevelHandle levelHandle = defaultHierarchy
                                    .getLevel(levelName);
                           if (levelHandle == null)
                           {
                               //try search in other hierarchy
                        	   levelHandle = getCube().findLevel(dimName, levelName);
                        	   if (levelHandle == null)
                            {
                        		   throw new DAExecutionException(
                                     34,
                                     new Object[] { levelName });
                            }
                               
                           }
                           // The measure views are fetched once, lazily, and only when a level
                           // actually has to be inserted.
                           if (mList == null)
                           {
                               mList = getMeasureViews();
                           }

                           insertLevel(da, levelHandle, mList);

                            levelViewHandle = dimensionViewHandle
                                    .getLevel(levelFullName);
                            
                            addedImpliciltLevelViews.add(lView);
                        }

                        levelNames.add(levelFullName);

                        LevelAttribute[] levelAttributes = null;
                        LevelAttributeList attributeList = lView
                                .getLevelAttributes();
                        if (attributeList != null)
                        {
                            levelAttributes = attributeList.getAttribute();
                        }

                        // In verify mode the level's attributes are replaced by the given set.
                        // Otherwise the given attribute names are only added.
                        if (verify)
                        {
                            DALevelView dView = new DALevelView(designHandle,
                                    levelViewHandle);
                            dView.setLevelAttributes(levelAttributes);
                        }
                        else
                        {
                            if (levelAttributes != null)
                            {
                                int length = levelAttributes.length;
                                if (length > 0)
                                {
                                    String[] attrs = new String[length];
                                    for (int k = 0; k < length; k++)
                                    {
                                        attrs[k] = levelAttributes[k].getName();
                                    }
                                    DALevelView dView = new DALevelView(
                                            designHandle, levelViewHandle);
                                    dView.addLevelAttribute(attrs);
                                }
                            }
                        }
                    }

                    // In verify mode, view levels not listed in the request are removed. For an
                    // existing non-linked dimension, members on those removed levels are then
                    // checked.
                    if (verify)
                    {
                        List existingExcludedLevels = new ArrayList();
                        da.removeExcludedLevels(levelNames,
                                existingExcludedLevels);
                        if (!isLinkedModel && !newCreated)
                        {
                            if (existingExcludedLevels.size() > 0)
                            {
                                verifyMembersForDelete(cvHandle, dimName,
                                        existingExcludedLevels);
                            }
                        }
                        
                    }
                    // Member checks for newly inserted levels apply only to an existing dimension
                    // in a non-linked model.
                    if (!isLinkedModel && !newCreated) 
                        {
                            //New levels were added to the existing dimension                
                            //Need to verify if there are members for new levels added
                            verifyMembersForAdd(cvHandle, dimensionViewHandle, addedImpliciltLevelViews);
                        }
                    
                    if (!isLinkedModel)
                        da.applyDefaultSort();
                }
                else
                {
                	// With no levels requested, every level of the default hierarchy is inserted
                	// in order.
                	int levelCount = defaultHierarchy.getLevelCount();
                    for (int i = 0; i < levelCount; i++)
                    {
                        LevelHandle levelHandle = defaultHierarchy.getLevel(i);
                        if (mList == null)
                        {
                            mList = getMeasureViews();
                        }

                        insertLevel(da, levelHandle, mList);

                    }
                }

            }
            
            boolean reordered = false;
            //axis type or position has changed
            if ((axisType > -1 && dimensionViewHandle.getAxisType() != axisType)
                    || (moveTo > -1 && dimensionViewHandle.getIndex() != moveTo))
            {
            	reordered = reorderDimension(dimName, axisType, moveTo);
            }
            if (isLinkedModel)
            {
                verifyMembers(cvHandle);
            }
            if (!reordered)
            {
                synchronizeLevelChanges(measureBindings, axisType, grandtotals);
            }
            
           return dimensionViewHandle;
       
       } catch (SemanticException e) {
            throw new DAExecutionException(e);
       }
  }

	
}
