/*
 * Answers a drill request by building a JSON description of a dimension's levels and members and
 * sending it to the drill dialog. doExecute takes the dimension name from the request's
 * CrosstabDriller and passes it to createData. createData first calls mergeXtabAndCubeLevels,
 * which fills two output lists: the dimension and level names used for cube extraction, and the
 * full level names. It then gathers member values and optional display labels, the current drill
 * and filter member values, the levels not on the crosstab and the last crosstab level, and passes
 * them all to DADrillHelper.makeJsonDriller. Whether the crosstab uses a linked data model decides
 * how dimensions and levels are resolved at each step.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.helper.DADrillHelper;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public class DAGetDrillerActionHandler extends AbstractDAModelActionHandler
{

	public DAGetDrillerActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response) throws DAExecutionException
	{
		super(context, operation, response);

		// Turns off the inherited render, transaction and layout-refresh flags, because this
		// handler's only output is an update payload for a dialog.
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		// The request must carry a Data with a CrosstabDriller; if either is missing, the calls
		// below throw NullPointerException.
		Data data = operation.getData();
		CrosstabDriller driller = data.getCrosstabDriller();
		String dimensionUniqueName = driller.getDimension();

		// The payload goes to the drill dialog with UpdateDataAction.None, and returning null
		// hands back no next handler.
		appendUpdate(response, createUpdateData("actuate.da.ui.dialog.DADrillDialog", UpdateDataAction.None, createData(dimensionUniqueName)));

		return null;
	}

	/**
	 * Returns an empty Data with no JSON when no level handles were resolved; otherwise it fills
	 * the JSON from cube extraction and the crosstab's drill state.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Data createData(String dimensionUniqueName) throws DAExecutionException
	{
		Data data = new Data();

		// Filled by mergeXtabAndCubeLevels: slot 0 holds the dimension names, and slot 1 holds a
		// parallel list of level-name lists, e.g. ["Time","Product"] with
		// [["Year","Quarter"],["Line"]].
		List<List<?>> dimensionLevelNames = new ArrayList<List<?>>();
		List<String> levelFullNames = new ArrayList<String>();

		// The returned handles list crosstab levels first, then any extra cube or drill-path
		// levels; levelFullNames follows the order in which names were recorded.
		List<LevelHandle> levelHandles = this.mergeXtabAndCubeLevels(dimensionUniqueName, dimensionLevelNames,  levelFullNames);
		int maxSize = levelHandles.size();

		if (maxSize > 0)
		{
			// The crosstab's maximum drill size caps how many records each extraction below asks
			// for.
			int maxRecords = crosstabFacade.getCrosstab().getMaxDrillSize();

			Set<SortCriteria> sortCriterias = null;
			// In a linked model the rows are sorted ascending on the first recorded level, with
			// dimension and level rejoined by a dot; for dimension Time and level Year the sort
			// key is "Time.Year".
			if (crosstabFacade.isLinkedDataModel() && levelFullNames.size() > 0)
			{
				String[] dimensionAndLevel = CubeUtil.splitLevelName(levelFullNames
						.get(0));
				SortCriteria sortCriteria = DADataExtractionHelper
						.createSortCriteria(dimensionAndLevel[0] + "."
								+ dimensionAndLevel[1], "asc");
				sortCriterias = new HashSet<SortCriteria>();
				sortCriterias.add(sortCriteria);
			}

			List<List<String>> checkedList = null;
			List<List<String>> uncheckedList = null;
			// These casts rely on mergeXtabAndCubeLevels adding dimensions first and levels
			// second.
			List<String> dimensions = (List<String>) dimensionLevelNames.get(0);
			List<List<String>> levels = (List<List<String>>) dimensionLevelNames.get(1);
			Map formatter = crosstabFacade.prepareFormatter(dimensions, levels);

			// The first pass uses the formatter and a false label flag, and its rows serve as the
			// member values.
			List<String[]> memberData = crosstabFacade.extractCubeData(context, dimensionLevelNames, sortCriterias,
					maxRecords, formatter, false);
			List<String[]> displayLabelData = memberData;

			// A second, unformatted pass with the label flag set runs only when at least one
			// requested level has displayColumnName set; otherwise the labels are the member rows
			// themselves.
			boolean showLabel = this.containsDislplayColumnName(dimensionLevelNames);
			if (showLabel)
			{
				displayLabelData = crosstabFacade.extractCubeData(context, dimensionLevelNames, sortCriterias,
						maxRecords, null, showLabel);
			}	

			// Labels must line up with members row by row and column by column. If the row counts
			// differ (say 10 member rows against 8 label rows), or the first rows differ in
			// length, the member rows are used as labels.
			if (memberData.size() != displayLabelData.size()
					|| (memberData.size() > 0 && memberData.get(0) != null && displayLabelData.get(0) != null && memberData
							.get(0).length != displayLabelData.get(0).length))
			{
				displayLabelData = memberData;
			}
			
			List<DAMemberValue> drillMemberValues = null;
			DAMemberValue filterMemberValue = null;

			org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle dView = crosstabFacade
					.getDimensionViewHandle(dimensionUniqueName);

			// The axis of this dimension's view is used to look up the drill state and the levels
			// beyond the crosstab below.
			int axisType = dView.getAxisType();

			// A linked model looks up the current drill and filter member values by axis;
			// otherwise it looks them up by dimension name.
			if (crosstabFacade.isLinkedDataModel())
			{
				drillMemberValues = crosstabFacade.getDrillMemberValues(axisType);
				filterMemberValue = crosstabFacade.getFilterMemberValue(axisType);
			}
			else
			{
				drillMemberValues = crosstabFacade
						.getDrillMemberValues(dimensionUniqueName);
				filterMemberValue = crosstabFacade
						.getFilterMemberValue(dimensionUniqueName);
			}

			// Either result may be null: getLevelsNotInXtab returns null when it finds no extra
			// levels, and getLastXtabLevel returns null when the dimension has no level views.
			List<LevelHandle> levelNotInXtab = this.getLevelsNotInXtab(dimensionUniqueName, axisType);
			LevelHandle lastXtabLevel = this.getLastXtabLevel(dimensionUniqueName, axisType);
			
			data.setJson(DADrillHelper.makeJsonDriller(
					dimensionUniqueName, levelFullNames, memberData,
					displayLabelData, drillMemberValues, filterMemberValue,
					levelNotInXtab, lastXtabLevel).toString());
		}

		return data;
	}

	/**
	 * Walks dimensions by position, pairing dimension i with levels.get(i), and returns true at
	 * the first level found in the cube whose displayColumnName property is set. Dimensions that
	 * have no matching level list are skipped.
	 */
	private boolean containsDislplayColumnName(List<List<?>> list)
			throws DAExecutionException
	{		
		List<String> dimensions = (List<String>) list.get(0);
		List<List<String>> levels = (List<List<String>>) list.get(1);

		if (dimensions == null || levels == null)
		{
			return false;
		}

		// Assigns the inherited daCube field as a side effect, so later users of that field see
		// this cube.
		daCube = crosstabFacade.getCube();
		int i = 0;
		for (String dimension : dimensions)
		{
			if (levels.size() > i)
			{
				for (String level : levels.get(i))
				{
					LevelHandle lh = daCube.findLevel(dimension, level);
					if (lh != null)
					{
						PropertyHandle ph = lh
								.getPropertyHandle("displayColumnName");
						if (ph != null && ph.isSet())
						{
							return true;
						}
					}
				}
			}
			i++;
		}

		return false;
	}

	/**
	 * Limits the rows to those belonging to the first maxRows distinct
	 * first-column members.
	 * 
	 * @param values
	 *            : values
	 * @param maxRows
	 *            : how many distinct members to be returned.
	 */
	protected List<String[]> limitData(List<String[]> values, int maxRows)
	{
		// Degenerate input is returned as the same list instance, not a copy.
		if (values == null || values.size() <= 0 || maxRows <= 0)
		{
			return values;
		}

		int size = 0;
		int numColumns = 0;
		List<String[]> _values = new ArrayList<String[]>();
		String previousValue = null;
		for (String[] value : values)
		{
			// A null or empty row ends the scan; later rows are dropped.
			if (value != null && value.length > 0)
			{
				// The first non-empty row fixes the expected column count; later rows with fewer
				// columns are skipped, while longer rows are kept.
				if (numColumns <= 0)
				{
					numColumns = value.length;
				}
				else if (value.length < numColumns)
				{
					continue; // skip rows shorter than the first row
				}

				// size counts changes in the first-column value, so only adjacent repeats are
				// merged. With first columns A,A,B,C and maxRows 2, the result is A,A,B: the scan
				// breaks at C because size has reached 2. A row whose first column is null is kept
				// but not counted.
				if (size < maxRows)
				{
					_values.add(value);
					String member = value[0];
					if (member != null && !member.equals(previousValue))
					{
						previousValue = member;
						size++;
					}
				}
				else
				{
					break;
				}
			}
			else
			{
				break;
			}
		}

		return _values;
	}

	/**
	 * Resolves the level handles to offer for drilling and records matching names in both output
	 * lists. In a linked model it walks the dimension views on the dimension's axis; otherwise it
	 * uses only the given dimension plus its deeper cube levels.
	 */
	private List<LevelHandle> mergeXtabAndCubeLevels(
			String dimensionUniqueName, List<List<?>> dimensionLevelNames, List<String> levelFullNames) throws DAExecutionException
	{
		List<LevelHandle> levelHandles = new ArrayList<LevelHandle>();
		List<String> dimensions = new ArrayList<String>();
		List<List<String>> levels = new ArrayList<List<String>>();
		boolean isLinked = crosstabFacade.isLinkedDataModel();
		
		String[] dimensionAndLevelName = null;

		if (isLinked)
		{
			// The scan stops at the first view that lacks a cube dimension, a dimension name or
			// level views, so only the leading run of complete views is included.
			int axis = crosstabFacade.getCrosstab().getAxisType(
					dimensionUniqueName);
			List<IDADimensionView> dViews = crosstabFacade.getCrosstab()
					.getDimensionViews(axis);

			int size = dViews.size();
			int i = 0;
			for (i = 0; i < size; i++)
			{
				IDADimensionView dView = dViews.get(i);
				if (dView.getCubeDimension() == null)
				{
					break;
				}

				String dimensionName = dView.getCubeDimension().getName();
				if (dimensionName == null)
				{
					break;
				}

				List<? extends IDALevelView> lViews = dView.getLevelViews();
				if (lViews.size() <= 0)
				{
					// dimension doesn't have level view
					// which means it is not crosstab dimension view.
					break;
				}

				List<LevelHandle> lHandles = new ArrayList<LevelHandle>();
				for (IDALevelView lView : lViews)
				{
					lHandles.add(lView.getCubeLevel());
					levelHandles.add(lView.getCubeLevel());
				}

				boolean foundXtabDimensionName = false;
				// Only the last dimension on the axis is extended beyond the levels shown on the
				// crosstab.
				if (i == size - 1)
				{
					// last dimension.
					// check if there are levels not on crosstab.
					IDALevelView lv = lViews.get(lViews.size() - 1);
					int index = lv.getCubeLevel().getIndex();
					dimensionAndLevelName = CubeUtil.splitLevelName(lv
							.getFullLevelName());

					// A non-time dimension is extended through its drill-down path. Each dimension
					// on the path that has no crosstab view adds all its cube levels. The walk
					// stops at the first path dimension that already has a view, and null or empty
					// names are skipped.
					if (!dView.getView().isIsTimeType())
					{

						List<String> names = new ArrayList<String>();
						for (LevelHandle lh : lHandles)
						{
							levelFullNames.add(lh.getFullName());
							names.add(lh.getName());
						}
						dimensions.add(dimensionName);
						levels.add(names);

						foundXtabDimensionName = true;
						
						List<String> drillDownPath = crosstabFacade.getCube().getDrillDownPath(dimensionName);
						for(String dn: drillDownPath)
						{
							if(dn != null && !dn.isEmpty())
							{
								org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle drillDView = crosstabFacade.getDimensionViewHandle(dn);
								if(drillDView != null)
								{
									break;
								}
								else
								{
									lHandles = crosstabFacade.getCube().getLevels(dn, false);
									names = new ArrayList<String>();
									for (LevelHandle lh : lHandles)
									{
										levelHandles.add(lh);
										levelFullNames.add(lh.getFullName());
										names.add(lh.getName());
									}
									dimensions.add(dn);
									levels.add(names);
								}
							}
							
						}
						
					}
					else
					{
						// For a time dimension, cube levels whose index is beyond the last
						// crosstab level are appended to lHandles, so the names recorded below
						// include them.
						for (LevelHandle lh : crosstabFacade.getCube().getLevels(
								dimensionName, true))
						{
							if (lh.getIndex() > index)
							{
								lHandles.add(lh);
								levelHandles.add(lh);
							}
						}
					}
				}

				// Records the names for every dimension not already recorded above, including the
				// last dimension when it is a time dimension.
				if (foundXtabDimensionName == false)
				{
					List<String> names = new ArrayList<String>();
					for (LevelHandle lh : lHandles)
					{
						levelFullNames.add(lh.getFullName());
						names.add(lh.getName());
					}
					dimensions.add(dimensionName);
					levels.add(names);
				}
			}
		}
		else
		{
			// The dimension must have at least one level view, because the last one's index is
			// read next.
			List<? extends IDALevelView> lels = crosstabFacade
					.getLevelViews(dimensionUniqueName);

			for (IDALevelView lel : lels)
			{
				levelHandles.add(lel.getCubeLevel());
			}

			IDALevelView lv = lels.get(lels.size() - 1);
			int index = lv.getCubeLevel().getIndex();

			// Appends cube levels deeper than the last crosstab level. If the crosstab shows Year
			// (index 0) and Quarter (1) and the cube also has Month (2), Month is appended.
			List<LevelHandle> lHandlesNotOnXtab = crosstabFacade.getCube()
					.getLevels(dimensionUniqueName);
			for (LevelHandle lh : lHandlesNotOnXtab)
			{
				if (lh.getIndex() > index)
				{
					levelHandles.add(lh);
				}
			}

			List<String> levelNames = new ArrayList<String>();
			for (LevelHandle lh : levelHandles)
			{
				levelFullNames.add(lh
						.getFullName());
				levelNames.add(lh
						.getName());
			}
			dimensions.add(dimensionUniqueName);
			levels.add(levelNames);
		}

		// Slot order matters: createData and containsDislplayColumnName read slot 0 as dimensions
		// and slot 1 as levels.
		dimensionLevelNames.add(dimensions);
		dimensionLevelNames.add(levels);
		return levelHandles;
	}

	/**
	 * Collects the cube levels beyond the last crosstab level of the dimension. In a linked model
	 * the dimension is replaced by the last dimension view on the axis. Returns null instead of an
	 * empty list.
	 */
	private List<LevelHandle> getLevelsNotInXtab(String dimensionUniqueName, int axis)
			throws DAExecutionException
	{
		List<LevelHandle> levelHandles = new ArrayList<LevelHandle>();
		boolean isLinked = crosstabFacade.isLinkedDataModel();
		boolean isTimeType = false;
		
		if (isLinked)
		{			
			List<IDADimensionView> dViews = crosstabFacade.getCrosstab().getDimensionViews(axis);
			
			if(dViews != null && dViews.size() > 0)
			{
				IDADimensionView dv = dViews.get(dViews.size()-1);
				isTimeType = dv != null ? dv.getView().isIsTimeType() : false;
				// In a linked model, later lookups use the cube dimension of the last view on the
				// axis, whatever name was passed in.
				DimensionHandle dh = dv != null ? dv.getCubeDimension() : null;
				if(dh != null)
				{
					dimensionUniqueName = dh.getName();
				}
			}			
		}

		List<? extends IDALevelView> lels = crosstabFacade.getLevelViews(dimensionUniqueName);
		if (lels != null && !lels.isEmpty())
		{
			IDALevelView lv = lels.get(lels.size() - 1);
			int index = lv.getCubeLevel().getIndex();

			List<LevelHandle> lHandlesNotOnXtab = null;
			
			if(isLinked)
			{
				lHandlesNotOnXtab = crosstabFacade.getCube().getLevels(
						dimensionUniqueName, isTimeType);
			}
			else
			{
				lHandlesNotOnXtab = crosstabFacade.getCube().getLevels(
						dimensionUniqueName);
			}
			
			for (LevelHandle lh : lHandlesNotOnXtab)
			{
				if (lh.getIndex() > index)
				{
					levelHandles.add(lh);
				}
			}						
		}
		
		//Linked data model and no extra drill levels which are not on crosstab,
		//then we should look up children dimension.
		if(isLinked && levelHandles.isEmpty())
		{
			List<String> drillDownPath = crosstabFacade.getCube().getDrillDownPath(dimensionUniqueName);
			for(String dn: drillDownPath)
			{
				levelHandles.addAll(crosstabFacade.getCube().getLevels(dn, false));
			}
		}
		
		if(levelHandles.isEmpty())
		{
			return null;
		}
		else
		{
			return levelHandles;
		}		
	}
	
	/**
	 * Resolves the dimension the same way as getLevelsNotInXtab, then returns the cube level of
	 * its last level view, or null when there are none.
	 */
	private LevelHandle getLastXtabLevel(String dimensionUniqueName, int axis)
			throws DAExecutionException
	{
		if(crosstabFacade.isLinkedDataModel())
		{			
			List<IDADimensionView> dViews = crosstabFacade.getCrosstab().getDimensionViews(axis);
			
			if(dViews != null && dViews.size() > 0)
			{
				IDADimensionView dv = dViews.get(dViews.size()-1);				
				DimensionHandle dh = dv != null ? dv.getCubeDimension() : null;
				if(dh != null)
				{
					dimensionUniqueName = dh.getName();
				}
			}		
		}
		
		List<? extends IDALevelView> lels = crosstabFacade.getLevelViews(dimensionUniqueName);
		if (!lels.isEmpty())
		{
			IDALevelView lev = lels.get(lels.size() - 1);			
			return lev.getCubeLevel();
		}
		else
		{
			return null;
		}
	}

	@Override
	protected String getActionName()
	{
		// The action name string reported by this handler to the base class.
		return "GetDriller";
	}
}
