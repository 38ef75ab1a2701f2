/*
 * Builds the nested check-state tree that a drill dialog shows for one dimension, and edits the
 * member-value handles of a BIRT crosstab view so they follow drill-up, drill-down and
 * member-filter requests. makeJsonDriller groups rows of level values into nested maps,
 * createDrillTree turns them into JSON nodes with a check state, and updateDrillTree then unchecks
 * the nodes named by the checked member. Most other methods walk a MemberValueHandle tree in the
 * design and a CrosstabMemberValue tree in parallel, matching nodes by level name and value, then
 * add, merge or drop handles. Many of them change their arguments in place: handle lists,
 * CrosstabMemberValue trees and the report design. Design-model SemanticExceptions are rethrown
 * wrapped in DAExecutionException.
 */
package com.obvivio.da.model.crosstab.helper;

import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.impl.DALevelView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabMemberValueList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public class DADrillHelper {

	private static final int CHECKEDSTYLENO_SIGNLE_CHECKED = 0;
	private static final int CHECKEDSTYLENO_DOUBLE_CHECKED = 1;
	private static final int CHECKEDSTYLENO_UNCHECKED = 2;

	/**
	 * Map key for one cell of the datas rows: croodX is the column and croodY the row, so
	 * createDrillTree can read the display text at the same position in texts. Equality and hash
	 * use only value, so cells with the same value under the same parent map collapse into one
	 * key, and the first row that had the value supplies the coordinates.
	 */
	private class ValueObject {
		int croodX;
		int croodY;
		String value;

		public ValueObject(int croodX, int croodY, String value) {
			this.croodX = croodX;
			this.croodY = croodY;
			this.value = value;
		}

		@Override
		public boolean equals(Object o) {
			// Coordinates are ignored, and two null values count as equal.
			ValueObject vo = (ValueObject) o;
			return (value == null && vo != null && vo.value == null) || (value != null && vo != null && value.equals(vo.value));
		}

		@Override
		public int hashCode() {
			// -1 is the hash for a null value, which keeps null keys consistent with equals.
			return value != null ? value.hashCode() : -1;
		}
	}

	/**
	 * Each String[] in datas is one path of member values, outermost level first, and texts must
	 * have the same shape because display text is read at each key's row and column. Example:
	 * datas [["A","x"],["A","y"],["B","x"]] becomes {A:{x:{},y:{}}, B:{x:{}}}, so the tree has A
	 * with children x and y, and B with child x. When checked is given, the nodes it names are
	 * unchecked and its update-aggregation flag is copied into the result.
	 */
	public static JSONObject makeJsonDriller(String dimension, List<String> levelNames, List<String[]> datas, List<String[]> texts, List<DAMemberValue> filteredValues, DAMemberValue checked, List<LevelHandle> checkedLevels, LevelHandle checkedLevel) throws DAExecutionException {
		JSONObject jo = new JSONObject();
		jo.put("dimension", dimension);

		// nested maps keyed by member value, one nesting level per level column
		Map rootMap = new LinkedHashMap();

		int croodY = 0;
		for (String[] values : datas) {
			Map ancestorMap = rootMap;

			int croodX = 0;
			for (String value : values) {
				// ValueObject is a non-static inner class, so an enclosing DADrillHelper instance
				// is needed to create one.
				ValueObject vo = new DADrillHelper().new ValueObject(croodX, croodY, value);
				// Because lookup compares only the value, a second row with the same value at this
				// depth reuses the existing child map instead of adding a node.
				Map childrenMap = (Map) ancestorMap.get(vo);

				if (childrenMap == null) {
					childrenMap = new LinkedHashMap();
					ancestorMap.put(vo, childrenMap);
				}

				ancestorMap = childrenMap;
				croodX++;
			}

			croodY++;
		}

		// Top-level nodes start double-checked unless the level or filter rules in createDrillTree
		// override that.
		JSONArray treeData = createDrillTree(rootMap, CHECKEDSTYLENO_DOUBLE_CHECKED, filteredValues, levelNames, 0, checkedLevels, checkedLevel, texts);
		if (checked != null) {
			updateDrillTree(checked, treeData);
			jo.put("updateAggregation", checked.isUpdateAggreagtion());
		}

		jo.put("treeData", treeData);
		return jo;
	}

	/**
	 * Unchecks two groups together with their subtrees: top-level nodes whose value is in
	 * checked's filtered values, and deeper nodes found by following checked's nested members
	 * through collectFilteredNodes.
	 */
	private static void updateDrillTree(DAMemberValue checked, JSONArray treeData) {
		List<JSONObject> checkedNodes = new ArrayList<JSONObject>();

		String[] checkedMembers = checked.getFilteredValue();
		if (checkedMembers != null) {
			List check = Arrays.asList(checkedMembers);
			for (Iterator it = treeData.iterator(); it.hasNext();) {
				JSONObject to = (JSONObject) it.next();
				if (check.contains(to.get("value"))) {
					checkedNodes.add(to);
				}
			}
		}

		List<DAMemberValue> childCheckedMembers = checked.getMembers();
		ArrayList nodes = new ArrayList();
		collectFilteredNodes(treeData, childCheckedMembers, nodes);
		checkedNodes.addAll(nodes);

		for (JSONObject node : checkedNodes) {
			uncheckNode(node);
		}
	}

	/**
	 * For each member value, takes the first node in treeData with the same value (two nulls
	 * match). Among that node's children it collects those whose value is in the member's filtered
	 * values, then repeats one level down using the member's own nested members. Found nodes are
	 * appended to nodes; nothing is unchecked here.
	 */
	private static void collectFilteredNodes(JSONArray treeData, List<DAMemberValue> childChecked, List<JSONObject> nodes) {
		for (DAMemberValue memberValue : childChecked) {
			String value = memberValue.getValue();
			String[] checkedMembers = memberValue.getFilteredValue();
			List thirdCheckedValues = memberValue.getMembers();

			JSONObject cn = null;
			for (Iterator it = treeData.iterator(); it.hasNext();) {
				JSONObject to = (JSONObject) it.next();
				String name = to.containsKey("value") ? to.getString("value") : null;
				if ((name == null && value == null) || (name != null && name.equals(value))) {
					cn = to;

					if (checkedMembers != null) {
						List check = Arrays.asList(checkedMembers);

						JSONArray children = (JSONArray) to.get("children");
						for (Iterator child = children.iterator(); child.hasNext();) {
							JSONObject checkedNode = (JSONObject) child.next();

							if (check.contains(checkedNode.get("value"))) {
								nodes.add(checkedNode);
							}
						}
					}
					// Only the first node with a matching value is used for each member.
					break;
				}
			}

			// Goes deeper only when a node matched and the member has nested members to follow.
			if (cn != null && !thirdCheckedValues.isEmpty()) {
				collectFilteredNodes((JSONArray) cn.get("children"), thirdCheckedValues, nodes);
			}
		}
	}

	/**
	 * Sets the node and every descendant to unchecked. Recursion ends at nodes that have no
	 * children array.
	 */
	private static void uncheckNode(JSONObject node) {
		node.put("checkStyleNo", Integer.valueOf(CHECKEDSTYLENO_UNCHECKED));

		JSONArray children = (JSONArray) node.get("children");
		if (children != null) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				JSONObject child = (JSONObject) it.next();
				uncheckNode(child);
			}
		}
	}

	/**
	 * Converts one nesting level of the value maps into a JSON array, using levelNames.get(level)
	 * as the level name of every node at that depth. levelNames therefore needs at least as many
	 * entries as the deepest path. An empty map returns null, so leaf nodes get no children array.
	 * csN is the parent's final state and filteredValues are the filters passed down from the
	 * parent.
	 */
	private static JSONArray createDrillTree(Map dataMap, int csN, List<DAMemberValue> filteredValues, List<String> levelNames, int level, List<LevelHandle> checkedLevels, LevelHandle checkedLevel, List<String[]> texts) {
		if (!dataMap.isEmpty()) {
			String levelName = levelNames.get(level);

			JSONArray ja = new JSONArray();

			for (Iterator it = dataMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				DADrillHelper.ValueObject vo = (DADrillHelper.ValueObject) entry.getKey();

				JSONObject jo = new JSONObject();
				jo.put("levelName", levelName);
				jo.put("value", vo.value);

				// The ValueObject coordinates point back to the first row that had this value at
				// this depth.
				String text = texts.get(vo.croodY)[vo.croodX];
				jo.put("text", text != null ? text : "");

				// a node inherits the unchecked state from a single-checked or unchecked parent
				int checkStyleNo = CHECKEDSTYLENO_DOUBLE_CHECKED;
				if (csN == CHECKEDSTYLENO_SIGNLE_CHECKED || csN == CHECKEDSTYLENO_UNCHECKED) {
					checkStyleNo = CHECKEDSTYLENO_UNCHECKED;
				}

				// Level rules override the inherited state. With a checkedLevel, nodes on that
				// level become single-checked. Without one, nodes on any level in checkedLevels
				// become unchecked. Nothing changes when checkedLevels is null.
				if (checkedLevels != null) {
					if (checkedLevel != null) {
						if (checkedLevel.getFullName().equals(levelName)) {
							checkStyleNo = CHECKEDSTYLENO_SIGNLE_CHECKED;
						}
					} else if (containsLevel(checkedLevels, levelName)) {
						checkStyleNo = CHECKEDSTYLENO_UNCHECKED;
					}
				}

				Map children = (Map) entry.getValue();

				List innerFileredValues = null;
				// Only nodes that are still double-checked look at the filters. A filter with this
				// node's value and no nested members makes the node single-checked and stops the
				// search. Matching filters with nested members pool those members for the
				// children. Example: filters [A:[x]] keep A double-checked, and A's children get
				// [x], so child x becomes single-checked while its sibling y stays double-checked.
				if (checkStyleNo == CHECKEDSTYLENO_DOUBLE_CHECKED && filteredValues != null) {
					for (DAMemberValue filteredValue : filteredValues) {
						String name = filteredValue.getValue();
						if (((name == null) && (vo.value == null)) || ((name != null) && (filteredValue.getValue().equals(vo.value)))) {
							List members = filteredValue.getMembers();
							if (members.isEmpty()) {
								checkStyleNo = CHECKEDSTYLENO_SIGNLE_CHECKED;
								innerFileredValues = null;
								break;
							}
							if (innerFileredValues == null) {
								innerFileredValues = new ArrayList();
							}
							innerFileredValues.addAll(members);
						}
					}
				}

				// Children are built with this node's final state, so a single-checked or
				// unchecked node makes all of its descendants unchecked unless a level rule
				// applies.
				jo.put("children", createDrillTree(children, checkStyleNo, innerFileredValues, levelNames, level + 1, checkedLevels, checkedLevel, texts));

				jo.put("checkStyleNo", Integer.valueOf(checkStyleNo));
				ja.add(jo);
			}

			return ja;
		}
		return null;
	}

	/**
	 * Collects the view's top-level members for one dimension by two tests: the dimension part of
	 * the member's own cube level, or the dimension referenced by its first filter condition. A
	 * handle that passes both tests is added twice.
	 */
	public static List<MemberValueHandle> getDrillerAndMemberFilterHandles(CrosstabViewHandle crosstabView, String dimension) throws DAExecutionException {
		List memberHandles = new ArrayList();

		if (crosstabView == null) {
			return memberHandles;
		}
		boolean isUsingLinkedDataModel = DACrosstabUtil.isUsingLinkedDataModel((ReportItemHandle) crosstabView.getCrosstabHandle());
		for (Iterator it = crosstabView.getMembers().iterator(); it.hasNext();) {
			MemberValueHandle memberHandle = (MemberValueHandle) it.next();
			String level = memberHandle.getCubeLevelName();
			// splitLevelName gives the dimension in element 0 and the level in element 1.
			String[] arr = CubeUtil.splitLevelName(level);

			if ((arr[0] != null) && (arr[0].equals(dimension))) {
				memberHandles.add(memberHandle);
			}
			// Only the first filter condition of a member is examined.
			Iterator conditionItr = memberHandle.filtersIterator();
			if (conditionItr.hasNext()) {
				FilterConditionHandle condition = (FilterConditionHandle) conditionItr.next();
				String dim = DACrosstabUtil.getRefDimensionName(condition.getExpr(), isUsingLinkedDataModel);
				if (dim.equals(dimension)) {
					memberHandles.add(memberHandle);
				}
			}

		}

		return memberHandles;
	}

	/**
	 * Returns the view's top-level members whose cube level belongs to dimension, and every member
	 * when dimension is null. No distinction is made between drill members and filter members, so
	 * both kinds can appear.
	 */
	public static List<MemberValueHandle> getDrillerHandles(CrosstabViewHandle crosstabView, String dimension) throws DAExecutionException {
		List memberHandles = new ArrayList();

		if (crosstabView == null) {
			return memberHandles;
		}

		for (Iterator it = crosstabView.getMembers().iterator(); it.hasNext();) {
			MemberValueHandle memberHandle = (MemberValueHandle) it.next();
			String levelName = memberHandle.getCubeLevelName();
			String[] levels = CubeUtil.splitLevelName(levelName);

			if ((dimension != null) && (!dimension.equals(levels[0]))) {
				continue;
			}

			memberHandles.add(memberHandle);
		}

		return memberHandles;
	}

	/**
	 * Drops every top-level member of the dimension. The first failed drop stops the loop, and
	 * earlier drops are not undone.
	 */
	public static void clearDrillers(CrosstabViewHandle crosstabView, String dimension) throws DAExecutionException {
		for (Iterator it = getDrillerHandles(crosstabView, dimension).iterator(); it.hasNext();) {
			MemberValueHandle handle = (MemberValueHandle) it.next();
			try {
				handle.drop();
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}
	}

	/**
	 * Finds members whose first filter condition references dimension, or any member with a filter
	 * condition when dimension is null. The break leaves the outer loop, so the list holds at most
	 * one handle, which is why refineMemberFilters reads only element 0.
	 */
	private static List<MemberValueHandle> getMemberFilterHandles(CrosstabViewHandle crosstabView, String dimension) throws DAExecutionException {
		List memberHandles = new ArrayList();

		if (crosstabView == null) {
			return memberHandles;
		}
		boolean isUsingLinkedDataModel = DACrosstabUtil.isUsingLinkedDataModel((ReportItemHandle) crosstabView.getCrosstabHandle());
		for (Iterator it = crosstabView.getMembers().iterator(); it.hasNext();) {
			MemberValueHandle handle = (MemberValueHandle) it.next();

			Iterator conditionItr = handle.filtersIterator();
			if (conditionItr.hasNext()) {
				FilterConditionHandle condition = (FilterConditionHandle) conditionItr.next();
				String dim = DACrosstabUtil.getRefDimensionName(condition.getExpr(), isUsingLinkedDataModel);
				if ((dimension == null) || (dim.equals(dimension))) {
					memberHandles.add(handle);
					break;
				}
			}
		}
		return memberHandles;
	}

	/**
	 * dimensionalLevelNames is an ordered list of the full level names available on the axis. A
	 * drill member is invalid when a level in its nested chain is missing from the list or is not
	 * strictly after its parent's level. Member filters get the same test plus a check of their
	 * filter expression. All invalid handles are dropped, and the remaining member filter is
	 * pruned when any filter was removed.
	 */
	public static void verifyMembers(CrosstabViewHandle crosstabView, List<String> dimensionalLevelNames) throws DAExecutionException {
		List memberFilterHandles = getMemberFilterHandles(crosstabView, null);
		List drillerHandles = getDrillerHandles(crosstabView, null);
		List invalidDrillers = new ArrayList();
		for (Iterator it = drillerHandles.iterator(); it.hasNext();) {
			MemberValueHandle driller = (MemberValueHandle) it.next();
			if (!checkIfValidDrillMember(driller, dimensionalLevelNames, -1)) {
				invalidDrillers.add(driller);
			}
		}
		List invalidFilters = new ArrayList();
		DADrillHelper.getInvalidMemberFilters(memberFilterHandles, dimensionalLevelNames, invalidFilters, -1);

		invalidDrillers.addAll(invalidFilters);
		// The driller and filter lists can share handles; dropContainedHandles skips any that were
		// already detached.
		dropContainedHandles(invalidDrillers);

		if (!invalidFilters.isEmpty())
			refineMemberFilters(crosstabView, null);
	}

	/**
	 * With a null newAxisLevelName, every drill and filter member of the dimension is dropped.
	 * Otherwise only members that refer to the new axis level are dropped. Drill members match
	 * when that level appears anywhere in their nested chain; filter members match by expression
	 * text or by level.
	 */
	public static void verifyMembers(CrosstabViewHandle crosstabView, String dimension, String newAxisLevelName) throws DAExecutionException
	{
		List memberFilterHandles = getMemberFilterHandles(crosstabView, dimension);
		List drillerHandles = getDrillerHandles(crosstabView, dimension);
		if (newAxisLevelName == null) {

			drillerHandles.addAll(memberFilterHandles);
			dropContainedHandles(drillerHandles);
		} else
		{
			// This dimension expression is compared by exact string equality with each existing
			// filter expression in getRefMemberForMemberFilter.
			String filterExpr = ExpressionUtil.createJSDimensionExpression(dimension, newAxisLevelName);
			String newAxisFullLevelName = CubeUtil.getFullLevelName(dimension, newAxisLevelName);

			if ((filterExpr != null) && (newAxisFullLevelName != null))
			{
				List refDrillers = new ArrayList();
				DADrillHelper.getRefMemberForDriller(drillerHandles, newAxisFullLevelName, refDrillers);

				List refFilters = new ArrayList();
				DADrillHelper.getRefMemberForMemberFilter(memberFilterHandles, filterExpr, newAxisFullLevelName, refFilters);

				refDrillers.addAll(refFilters);
				dropContainedHandles(refDrillers);

				if (!refFilters.isEmpty())
					refineMemberFilters(crosstabView, dimension);
			}
		}
	}

	/**
	 * A handle with no container has already been detached, for example because it was listed
	 * twice, so it is skipped to avoid a second drop.
	 */
	private static void dropContainedHandles(List handles) throws DAExecutionException
	{
		for (Iterator it = handles.iterator(); it.hasNext(); ) {
			DesignElementHandle handle = (DesignElementHandle)it.next();
			try {
				if (handle.getContainer() != null) {
					handle.drop();
				}
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}
	}

	/**
	 * Prunes the single member filter, then drops the filter itself when it has no nested members
	 * left and its first condition has no value list.
	 */
	private static void refineMemberFilters(CrosstabViewHandle crosstabView, String dimension) throws DAExecutionException
	{
		List memberFilterHandles = getMemberFilterHandles(crosstabView, dimension);
		if (!memberFilterHandles.isEmpty()) {
			MemberValueHandle memberFilterHandle = (MemberValueHandle)memberFilterHandles.get(0);
			refineMemberFilter(memberFilterHandle);

			List values = memberFilterHandle.getContents("memberValues");
			if ((values == null) || (values.isEmpty())) {
				Iterator it = memberFilterHandle.filtersIterator();
				if (it.hasNext()) {
					FilterConditionHandle filter = (FilterConditionHandle)it.next();
					if (filter.getValue1ExpressionList().getListValue() == null) {
						try {
							memberFilterHandle.drop();
						} catch (SemanticException e) {
							throw new DAExecutionException(e);
						}
					}
				}
			}
		}
	}

	private static void refineMemberFilter(MemberValueHandle filterHandle) throws DAExecutionException {
		if (filterHandle == null) {
			return;
		}
		List unusedFilterMembers = new ArrayList();
		// dropping members can leave their parents unused, so repeat until nothing is left
		while (true)
		{
			unusedFilterMembers.clear();

			// Contents are read again on each pass because the drops of the previous pass changed
			// the tree.
			List memberValueHandles = filterHandle.getContents("memberValues");
			DADrillHelper.getUnusedFilterMember(memberValueHandles, unusedFilterMembers);
			if (unusedFilterMembers.isEmpty()) break;
			for (Iterator it = unusedFilterMembers.iterator(); it.hasNext();) {
				MemberValueHandle member = (MemberValueHandle)it.next();
				try {
					member.drop();
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}
		}
	}

	/**
	 * Walks nested members depth-first. A member with no nested members is reported as unused when
	 * its first filter condition has no value1 list. Such members without any filter condition are
	 * kept. Members that have nested members are not reported themselves, only searched.
	 */
	private static void getUnusedFilterMember(List<MemberValueHandle> members, List<MemberValueHandle> unusedFilterMembers) {
		if (members == null) {
			return;
		}
		for (Iterator it = members.iterator(); it.hasNext();) {
			MemberValueHandle member = (MemberValueHandle)it.next();

			List values = member.getContents("memberValues");

			if (values.isEmpty()) {
				Iterator filterItr = member.filtersIterator();
				if (filterItr.hasNext()) {
					FilterConditionHandle filter = (FilterConditionHandle)filterItr.next();
					if (filter.getValue1ExpressionList().getListValue() == null)
						unusedFilterMembers.add(member); 
				}
			} else
			{
				getUnusedFilterMember(values, unusedFilterMembers);
			}
		}
	}

	/**
	 * dimensionalLevelNames fixes the order of levels. dimensionIndex is the parent's position,
	 * and -1 for a top-level member. Example with ["Year","Quarter","Month"]: Year (0) containing
	 * Month (2) is valid, while Quarter (1) containing Year (0) fails because 0 <= 1. One invalid
	 * descendant makes the whole member invalid.
	 */
	private static boolean checkIfValidDrillMember(MemberValueHandle driller, List<String> dimensionalLevelNames, int dimensionIndex)
	{
		String aggregateKey = driller.getCubeLevelName();
		if (!dimensionalLevelNames.contains(aggregateKey)) {
			return false;
		}
		int index = dimensionalLevelNames.indexOf(aggregateKey);

		if (index <= dimensionIndex) {
			return false;
		}
		List children = driller.getContents("memberValues");
		for (Iterator it = children.iterator(); it.hasNext();) {
			MemberValueHandle memberHandle = (MemberValueHandle)it.next();

			if (!checkIfValidDrillMember(memberHandle, dimensionalLevelNames, index)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds each top-level handle whose nested chain contains newAxisFullLevelName at any depth.
	 * The top-level handle is added, not the nested one that matched.
	 */
	public static void getRefMemberForDriller(List<MemberValueHandle> drillerHandles, String newAxisFullLevelName, List<MemberValueHandle> refFilters)
	{
		if (drillerHandles == null) {
			return;
		}
		for (Iterator it = drillerHandles.iterator(); it.hasNext();) {
			MemberValueHandle valueHandle = (MemberValueHandle)it.next();
			boolean match = checkRefForDriller(valueHandle, newAxisFullLevelName);

			if (match)
				refFilters.add(valueHandle); 
		}
	}

	/**
	 * Depth-first search that stops at the first node whose cube level equals the given full level
	 * name.
	 */
	private static boolean checkRefForDriller(MemberValueHandle driller, String newAxisFullLevelName)
	{
		String aggregateKey = driller.getCubeLevelName();
		if (aggregateKey.equals(newAxisFullLevelName)) {
			return true;
		}
		List children = driller.getContents("memberValues");
		for (Iterator it = children.iterator(); it.hasNext();) {
			MemberValueHandle memberHandle = (MemberValueHandle)it.next();

			if (checkRefForDriller(memberHandle, newAxisFullLevelName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A filter member is invalid when its first condition's expression resolves to a dimension and
	 * level outside validLevels, when its own level is outside validLevels, or when its level is
	 * not after levelIndex, its parent's position. Invalid members are collected without searching
	 * below them. Valid ones are searched with their own index as the new bound.
	 */
	private static void getInvalidMemberFilters(List<MemberValueHandle> filters, List<String> validLevels, List<MemberValueHandle> unValidFilterHandles, int levelIndex) throws DAExecutionException
	{
		for (Iterator it = filters.iterator(); it.hasNext();) {
			MemberValueHandle filterHandle = (MemberValueHandle)it.next();

			boolean isInvalid = false;
			Iterator filterIt = filterHandle.filtersIterator();
			if (filterIt.hasNext()) {
				FilterConditionHandle filter = (FilterConditionHandle)filterIt.next();
				String filterExpr = filter.getExpr();
				if (filterExpr != null) {
					String[] dimAxisInfo = DAExpressionUtil.resolveDimensionExpression(filterExpr);
					// The expression is only judged when both the dimension and the level part
					// could be resolved.
					if ((dimAxisInfo != null) && (dimAxisInfo[0] != null) && (dimAxisInfo[1] != null))
					{
						if (!validLevels.contains(CubeUtil.getFullLevelName(dimAxisInfo[0], dimAxisInfo[1]))) {
							isInvalid = true;
						}
					}
				}
			}

			int index = -1;
			String levelName = filterHandle.getCubeLevelName();
			if (!validLevels.contains(levelName)) {
				isInvalid = true;
			} else {
				index = validLevels.indexOf(levelName);
				if (index <= levelIndex) {
					isInvalid = true;
				}
			}
			if (isInvalid) {
				unValidFilterHandles.add(filterHandle);
			}
			else
			{
				List children = filterHandle.getContents("memberValues");
				if (!children.isEmpty())
					getInvalidMemberFilters(children, validLevels, unValidFilterHandles, index); 
			}
		}
	}

	/**
	 * A filter member matches when its first condition's expression equals filterExpr exactly or
	 * when its own level is newAxisFullLevelName. Unlike drill members, the matching member itself
	 * is collected, even when nested, and its descendants are not searched.
	 */
	private static void getRefMemberForMemberFilter(List<MemberValueHandle> filters, String filterExpr, String newAxisFullLevelName, List<MemberValueHandle> refFilters)
			throws DAExecutionException
	{
		for (Iterator it = filters.iterator(); it.hasNext();) {
			MemberValueHandle filterHandle = (MemberValueHandle)it.next();

			boolean match = false;
			Iterator filterIt = filterHandle.filtersIterator();
			if (filterIt.hasNext()) {
				FilterConditionHandle filter = (FilterConditionHandle)filterIt.next();
				String oldFilterExpr = filter.getExpr();
				if (oldFilterExpr.equals(filterExpr)) {
					match = true;
				}
			}

			if (newAxisFullLevelName != null) {
				String levelFullName = filterHandle.getCubeLevelName();
				if (newAxisFullLevelName.equals(levelFullName)) {
					match = true;
				}
			}

			if (match) {
				refFilters.add(filterHandle);
			}
			else
			{
				List children = filterHandle.getContents("memberValues");
				if (!children.isEmpty())
					getRefMemberForMemberFilter(children, filterExpr, newAxisFullLevelName, refFilters); 
			}
		}
	}

	/**
	 * Compares each level's full name with levelName by exact equality. A null list yields false.
	 */
	private static boolean containsLevel(List<LevelHandle> levels, String levelName)
	{
		boolean result = false;
		if (levels != null) {
			for (Iterator it = levels.iterator(); it.hasNext();) {
				LevelHandle level = (LevelHandle)it.next();
				if (level.getFullName().equals(levelName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Follows the first nested member at each depth and returns the level name of the deepest one.
	 * Example: A(Year) > x(Quarter) > 1(Month) returns the Month level name.
	 */
	public static String findLastLevel(CrosstabMemberValue value) {
		if (value == null) {
			return null;
		}
		if ((value.getMembers() != null) && (value.getMembers().getMember() != null) && (value.getMembers().getMember().length > 0)) {
			return findLastLevel(value.getMembers().getMember()[0]);
		}
		return value.getLevelName();
	}

	/**
	 * Applies one drill-up path, value, to the handles at the current depth. parentHandle is the
	 * handle that holds handleList and is null at top level. outerHandleList and outerCmv hold the
	 * top-level list and the full path, set on the first call and passed down, so a new top-level
	 * member always gets the whole path. Returns whether something was changed or found matching.
	 */
	public static boolean updateDrillUp(DACube cube, CrosstabViewHandle crosstabView, MemberValueHandle parentHandle, List<MemberValueHandle> handleList, CrosstabMemberValue value, List<MemberValueHandle> outerHandleList, CrosstabMemberValue outerCmv) throws DAExecutionException {
		boolean isUpdate = false;

		String levelName = value != null ? value.getLevelName() : null;

		if ((levelName == null) || (value == null)) {
			return isUpdate;
		}

		// Only the outermost call finds these null. Recursive calls pass the values on unchanged.
		if (outerHandleList == null) {
			outerHandleList = handleList;
		}
		if (outerCmv == null) {
			outerCmv = value;
		}
		boolean isAdd = false;
		if (handleList == null) {
			isAdd = true;
		} else {
			List drillerIds = new ArrayList();
			// Only top-level handles whose chain contains value's level are candidates. If there
			// is none, the path is added.
			getRefMemberForDriller(handleList, levelName, drillerIds);
			if (drillerIds.size() > 0) {
				boolean isFound = false;
				for (Iterator it = drillerIds.iterator(); it.hasNext();) {
					MemberValueHandle driller = (MemberValueHandle)it.next();

					if (isMatch(driller, value)) {
						isFound = true;
						List children = driller.getContents("memberValues");
						// The path continues, so matching goes one level deeper using only its
						// first nested member. isUpdate takes the result of that deeper call.
						if (hasMember(value)) {
							isUpdate = updateDrillUp(cube, crosstabView, driller, children, value.getMembers().getMember(0), outerHandleList, outerCmv);
							continue;
						}
						// The path ends at this matched member, so its children are dropped and
						// the member becomes a leaf at this level.
						if (children != null) {
							for (Iterator childrenIt = children.iterator(); childrenIt.hasNext();) {
								MemberValueHandle child = (MemberValueHandle)childrenIt.next();
								try {
									child.drop();
								} catch (SemanticException e) {
									throw new DAExecutionException(e);
								}
							}
						}
						isUpdate = true;
						// A top-level member, or an only child, is kept as the collapsed result.
						if ((parentHandle == null) || (parentHandle.getContents("memberValues").size() <= 1)) {
							continue;
						}
						// the matched driller has siblings: drop it and add the whole member at top level
						try
						{
							driller.drop();

							isUpdate = false;
							isFound = false;
							parentHandle = null;
						} catch (SemanticException e) {
							throw new DAExecutionException(e);
						}
						break;
					}
					// At top level a mismatch just moves on to the next candidate.
					if (parentHandle == null) {
						continue;
					}
					// Nested mismatch: if the existing branch has a different depth from the path,
					// the whole path is added at top level. Otherwise value is added as a sibling
					// under parentHandle. Only the first nested candidate is examined.
					if (getDepth(driller) != getDepth(value)) {
						parentHandle = null;
					}
					break;
				}
				if (!isFound) {
					isAdd = true;
				}
			}
			else
			{
				isAdd = true;
			}
		}

		// A new handle is created only when nothing matched and no earlier step already changed
		// the design.
		if ((isAdd) && (!isUpdate)) {
			DesignElementHandle moduleHandle = crosstabView.getModelHandle();
			try
			{
				if (parentHandle != null) {
					parentHandle.add("memberValues", new DAMemberValue(value, cube).createMemberValueHandle(moduleHandle.getElementFactory()));
				}
				else {
					MemberValueHandle handle = new DAMemberValue(outerCmv, cube).createMemberValueHandle(moduleHandle.getElementFactory());

					crosstabView.addMember(handle);
					outerHandleList.add(handle);
				}
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}

			isUpdate = true;
		}

		return isUpdate;
	}

	/**
	 * True when the checked member's level name splits into a dimension and a level and the view
	 * has any top-level member on that dimension. Member values are not compared.
	 */
	public static boolean checkDrillUpIfExisted(CrosstabViewHandle crosstabView, CrosstabMemberValue drillerCmv)
			throws DAExecutionException
	{
		if ((crosstabView == null) || (drillerCmv == null)) {
			return false;
		}
		String driller = drillerCmv.getLevelName();
		if (driller == null) {
			return false;
		}
		String[] arr = CubeUtil.splitLevelName(driller);
		if ((arr == null) || (arr.length < 2)) {
			return false;
		}
		List<MemberValueHandle> drillers = getDrillerHandles(crosstabView, arr[0]);
		if ((drillers != null) && (drillers.size() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Counts levels by following the first nested member only. Example: a handle with child x that
	 * has child 1 gives 3, and null gives 0.
	 */
	private static int getDepth(MemberValueHandle memberHandle)
	{
		if (memberHandle == null) {
			return 0;
		}
		List memberValues = memberHandle.getContents("memberValues");
		if ((memberValues != null) && (memberValues.size() > 0)) {
			return 1 + getDepth((MemberValueHandle)memberValues.get(0));
		}
		return 1;
	}

	/**
	 * Same count for a CrosstabMemberValue chain through its first nested member.
	 */
	private static int getDepth(CrosstabMemberValue cmv)
	{
		if (cmv == null) {
			return 0;
		}
		if (hasMember(cmv)) {
			return 1 + getDepth(cmv.getMembers().getMember(0));
		}
		return 1;
	}

	/**
	 * Removes the end of checkedCmv's path from the existedCmv tree, recursing over every pair of
	 * existing and checked children. At the matched end, the member is removed from its parent's
	 * list, and updateSubMemberValue climbs further if the parent becomes empty. A top-level
	 * member has its level name and condition cleared instead.
	 */
	public static void removeDrillUp(CrosstabMemberValue parentCmv, CrosstabMemberValue existedCmv, CrosstabMemberValue checkedCmv)
			throws DAExecutionException
	{
		if ((existedCmv == null) || (checkedCmv == null)) {
			return;
		}
		boolean isMatched = isMatch(existedCmv, checkedCmv);
		if (isMatched)
		{
			if (hasMember(checkedCmv)) {
				// The existing tree ends before the checked path does, so there is nothing to
				// remove.
				if (!hasMember(existedCmv)) {
					return;
				}
				CrosstabMemberValue[] existedMembers = existedCmv.getMembers().getMember();

				CrosstabMemberValue[] checkedMembers = checkedCmv.getMembers().getMember();

				for (CrosstabMemberValue existedMember : existedMembers)
					for (CrosstabMemberValue checkedMember : checkedMembers)
						removeDrillUp(existedCmv, existedMember, checkedMember);
			}
			else if (parentCmv != null) {
				updateSubMemberValue(parentCmv, existedCmv, true);
			} else {
				existedCmv.setLevelName(null);
				existedCmv.setCondition(null);
			}
		}
	}

	/**
	 * Design-handle form of the same removal: at the matched end the handle is dropped, then
	 * ancestors are dropped while they are member handles with no members left. The climb stops at
	 * the first container that is not a MemberValueHandle, such as the view.
	 */
	public static void removeDrillUp(MemberValueHandle parentHandle, MemberValueHandle existedHandle, CrosstabMemberValue checkedCmv)
			throws DAExecutionException
	{
		if ((existedHandle == null) || (checkedCmv == null)) {
			return;
		}
		boolean isMatched = isMatch(existedHandle, checkedCmv);
		if (isMatched)
		{
			if (hasMember(checkedCmv)) {
				List existedChildren = existedHandle.getContents("memberValues");
				// The existing handle ends before the checked path does, so nothing is removed.
				if (existedChildren.size() <= 0) {
					return;
				}
				CrosstabMemberValue[] crosstabMemberChildren = checkedCmv.getMembers().getMember();
				for (CrosstabMemberValue child : crosstabMemberChildren) {
					for (Iterator childIt = existedChildren.iterator(); childIt.hasNext();) {
						MemberValueHandle existedChild = (MemberValueHandle)childIt.next();
						removeDrillUp(existedHandle, existedChild, child);
					}
				}
			} else {
				try {
					existedHandle.drop();

					DesignElementHandle tempHandle = parentHandle;

					// drop ancestors that became empty
					while (((tempHandle instanceof MemberValueHandle)) && (((MemberValueHandle)tempHandle).getContents("memberValues").size() <= 0))
					{
						DesignElementHandle target = tempHandle;
						tempHandle = tempHandle.getContainer();

						target.drop();
					}
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}
		}
	}

	/**
	 * Each row of newDrillDowns is a path of values; createMember takes the level names from
	 * checked depth by depth. Rows equal to checked's own path are skipped. Single-value rows
	 * become top-level members. Longer rows are grouped by their prefix, all values but the last:
	 * the first row with a prefix creates a top-level handle, and later rows are merged into it. A
	 * row is skipped when its prefix differs from checked and an existing handle already contains
	 * the prefix path.
	 */
	public static void addDrillDownToNewLevel(IDACube cube, CrosstabViewHandle crosstabView, List<MemberValueHandle> existedHandles, List<String[]> newDrillDowns, CrosstabMemberValue checked)
			throws DAExecutionException {
		if ((newDrillDowns == null) || (newDrillDowns.size() <= 0) || (checked == null)) {
			return;
		}
		// Each row creates new CrosstabMemberValue objects, so the map is searched structurally
		// with isEqual rather than by key.
		Map<CrosstabMemberValue, MemberValueHandle> cmvHandleMap = new HashMap();

		for (String[] entry : newDrillDowns) {
			if ((entry == null) || (entry.length <= 0))
				continue;
			if (checkIfApplyDrill(entry, checked))
			{
				CrosstabMemberValue newChecked = null;

				boolean isNewDrill = true;
				if (entry.length > 1) {
					String[] newEntry = new String[entry.length - 1];
					for (int i = 0; i < entry.length - 1; i++) {
						newEntry[i] = entry[i];
					}
					newChecked = createMember(newEntry, checked);

					// When the prefix is checked's own path, the existence test is skipped and the
					// row is always added.
					if (!isMatch(newEntry, checked)) {
						for (Iterator it = existedHandles.iterator(); it.hasNext();) {
							if (checkIfDrillUpExisted(null, (MemberValueHandle)it.next(), newChecked)) {
								isNewDrill = false;
								break;
							}
						}
					}
				}

				if (isNewDrill)
				{
					CrosstabMemberValue newCmv = createMember(entry, checked);
					if (entry.length == 1) {
						try {
							MemberValueHandle addedMemberValueHandle = new DAMemberValue(newCmv, cube).createMemberValueHandle(crosstabView.getModelHandle().getElementFactory());

							crosstabView.addMember(addedMemberValueHandle);
						}
						catch (SemanticException e)
						{
							throw new DAExecutionException(e);
						}

					}
					else
					{
						MemberValueHandle parentHandle = findMemberValueHandle(newChecked, cmvHandleMap);
						if (parentHandle == null)
							try {
								MemberValueHandle addedParent = new DAMemberValue(newCmv, cube).createMemberValueHandle(crosstabView.getModelHandle().getElementFactory());

								crosstabView.addMember(addedParent);

								cmvHandleMap.put(newChecked, addedParent);
							}
						catch (SemanticException e)
						{
							throw new DAExecutionException(e);
						}
						else
						{
							mergeDrillUp(cube, parentHandle, newCmv);
						}
					}
				}
			}
		}
	}

	/**
	 * Linear scan; returns the handle of the first key whose chain isEqual to cmv.
	 */
	private static MemberValueHandle findMemberValueHandle(CrosstabMemberValue cmv, Map<CrosstabMemberValue, MemberValueHandle> map)
	{
		for (Map.Entry entry : map.entrySet()) {
			CrosstabMemberValue key = (CrosstabMemberValue)entry.getKey();

			if (isEqual(cmv, key)) {
				return (MemberValueHandle)entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Two chains are equal when they have the same depth and the same level name and value at each
	 * depth along the first nested member. Example: A(Year)>x(Quarter) equals another
	 * A(Year)>x(Quarter), but not A(Year) or A(Year)>y(Quarter).
	 */
	private static boolean isEqual(CrosstabMemberValue cmv1, CrosstabMemberValue cmv2)
	{
		if ((cmv1 == null) || (cmv2 == null)) {
			return false;
		}
		int depth1 = getDepth(cmv1);
		int depth2 = getDepth(cmv2);
		if (depth1 != depth2) {
			return false;
		}
		for (int i = 0; i < depth1; i++) {
			boolean isMatch = isMatch(cmv1, cmv2);

			if (!isMatch) {
				return false;
			}
			if (i < depth1 - 1) {
				cmv1 = cmv1.getMembers().getMember(0);
				cmv2 = cmv2.getMembers().getMember(0);
			}
		}
		return true;
	}

	/**
	 * Merges a single-chain path into a handle that stands for the path's root. It descends
	 * depth-2 levels by following the first child handle and the first nested member together,
	 * then adds the path's members at that depth as new children. Example: path A>x>1 (depth 3)
	 * into handle A>x: one step down to x, then 1 is added under x. Paths of depth 1 or less add
	 * nothing.
	 */
	private static void mergeDrillUp(IDACube cube, MemberValueHandle parent, CrosstabMemberValue other) throws DAExecutionException
	{
		int depth1 = getDepth(other);

		if (depth1 <= 1) {
			return;
		}
		if (depth1 > 2) {
			int indexDepth = depth1 - 2;
			for (int i = 0; i < indexDepth; i++) {
				boolean hasMember = hasMember(other);

				List children = parent.getContents("memberValues");
				if ((!hasMember) || (children == null) || (children.size() <= 0)) {
					return;
				}
				MemberValueHandle target = (MemberValueHandle)children.get(0);

				MemberValueHandle childHandle = target;
				parent = childHandle;
				CrosstabMemberValue childCmv = other.getMembers().getMember()[0];

				other = childCmv;
			}
		}

		if ((parent != null) && 
				(hasMember(other))) {
			CrosstabMemberValue[] members = other.getMembers().getMember();

			for (CrosstabMemberValue member : members) {
				DAMemberValue daMember = new DAMemberValue(member, cube);
				try {
					parent.add("memberValues", daMember.createMemberValueHandle(parent.getElementFactory()));
				}
				catch (SemanticException e)
				{
					throw new DAExecutionException(e);
				}
			}
		}
	}

	/**
	 * Builds a single chain whose i-th node has values[i] and the level name of checked's i-th
	 * depth along its first nested member. The chain stops when checked runs out, so its length is
	 * the smaller of the two. Example: ["A","x","1"] with checked Year>Quarter gives Year=A >
	 * Quarter=x. Null checked gives null.
	 */
	public static CrosstabMemberValue createMember(String[] values, CrosstabMemberValue checked)
	{
		CrosstabMemberValue newCm = null;
		CrosstabMemberValue lastChild = null;

		int index = 0;
		for (String value : values) {
			if (checked == null) {
				break;
			}
			String levelName = checked.getLevelName();

			if (index == 0)
			{
				newCm = new CrosstabMemberValue();
				newCm.setLevelName(levelName);
				newCm.setValue(value);

				lastChild = newCm;
			} else {
				CrosstabMemberValue child = new CrosstabMemberValue();
				child.setLevelName(levelName);
				child.setValue(value);

				CrosstabMemberValueList cmvList = new CrosstabMemberValueList();
				cmvList.setMember(new CrosstabMemberValue[] { child });

				lastChild.setMembers(cmvList);
				lastChild = child;
			}

			if (hasMember(checked)) {
				checked = checked.getMembers().getMember(0);
			} else {
				checked = null;
			}
			index++;
		}

		return newCm;
	}

	/**
	 * True as soon as a value differs from checked's value at the same depth, or when the row is
	 * longer than checked's chain. False when every value matches. Example: checked A>x: ["A","x"]
	 * is false, ["A","y"] and ["A","x","1"] are true.
	 */
	private static boolean checkIfApplyDrill(String[] values, CrosstabMemberValue checked)
	{
		boolean isMatched = false;
		for (String value : values) {
			if (checked == null) {
				isMatched = true;
				break;
			}
			if (((value == null) && (checked.getValue() != null)) || ((value != null) && (!value.equals(checked.getValue()))))
			{
				isMatched = true;
				break;
			}

			if (hasMember(checked)) {
				checked = checked.getMembers().getMember()[0];
			}
			else {
				checked = null;
			}
		}
		return isMatched;
	}

	/**
	 * True unless a compared value differs. Values beyond the end of cmv's chain, and an empty
	 * array, leave it true. Example: cmv A gives true for ["A","x"] and false for ["B"].
	 */
	private static boolean isMatch(String[] values, CrosstabMemberValue cmv)
	{
		boolean isMatched = true;
		for (String value : values) {
			if (cmv == null) {
				isMatched = true;
				break;
			}
			if (((value == null) && (cmv.getValue() != null)) || ((value != null) && (!value.equals(cmv.getValue()))))
			{
				isMatched = false;
				break;
			}

			if (hasMember(cmv)) {
				cmv = cmv.getMembers().getMember()[0];
			}
			else {
				cmv = null;
			}
		}
		return isMatched;
	}

	/**
	 * Tells whether some path in the exist tree equals newCmv's first-member path or is a prefix
	 * of it. A deeper existing path does not count. Example: existing A>x covers new A>x and
	 * A>x>1, but existing A>x>1 does not cover new A>x. The parent argument is null only on the
	 * first call and lets an ended existing branch below a matched node count as a prefix.
	 */
	private static boolean checkIfDrillUpExisted(CrosstabMemberValue parentCmv, CrosstabMemberValue exist, CrosstabMemberValue newCmv)
	{
		if (newCmv == null) {
			if (exist == null) {
				return true;
			}
			return false;
		}

		if ((exist == null) && (parentCmv != null)) {
			return true;
		}

		boolean isMatched = isMatch(exist, newCmv);
		if (!isMatched) {
			return false;
		}

		CrosstabMemberValue newChild = null;
		if (hasMember(newCmv)) {
			newChild = newCmv.getMembers().getMember()[0];
		}

		if (hasMember(exist)) {
			CrosstabMemberValue[] existChildren = exist.getMembers().getMember();

			for (CrosstabMemberValue existChild : existChildren) {
				boolean isExisted = checkIfDrillUpExisted(exist, existChild, newChild);

				if (isExisted) {
					return true;
				}
			}
			return false;
		}

		return checkIfDrillUpExisted(exist, null, newChild);
	}

	/**
	 * Same test against a tree of design handles, with children read from "memberValues".
	 */
	private static boolean checkIfDrillUpExisted(MemberValueHandle parentHandle, MemberValueHandle exist, CrosstabMemberValue newCmv)
	{
		if (newCmv == null) {
			if (exist == null) {
				return true;
			}
			return false;
		}

		if ((exist == null) && (parentHandle != null)) {
			return true;
		}

		boolean isMatched = isMatch(exist, newCmv);
		if (!isMatched) {
			return false;
		}

		CrosstabMemberValue newChild = null;
		if (hasMember(newCmv)) {
			newChild = newCmv.getMembers().getMember()[0];
		}
		List existChildren = exist.getContents("memberValues");
		if (existChildren.size() > 0) {
			for (Iterator it = existChildren.iterator(); it.hasNext();) {
				MemberValueHandle existChild = (MemberValueHandle)it.next();

				boolean isExisted = checkIfDrillUpExisted(exist, existChild, newChild);

				if (isExisted) {
					return true;
				}
			}
			return false;
		}

		return checkIfDrillUpExisted(exist, null, newChild);
	}

	/**
	 * Matches when the level names are equal and non-null and the values are equal, two nulls
	 * counting as equal. Nested members are not compared.
	 */
	private static boolean isMatch(MemberValueHandle existedHandle, CrosstabMemberValue newCmv)
	{
		String existLevelName = existedHandle.getCubeLevelName();
		String existValue = existedHandle.getValue();

		if ((existLevelName != null) && (existLevelName.equals(newCmv.getLevelName())) && ((((existValue == null) && (newCmv.getValue() == null)) || ((existValue != null) && (existValue.equals(newCmv.getValue())))))) {
			return true;
		}
		return false;
	}

	/**
	 * Same test for two CrosstabMemberValues. A null on either side gives false.
	 */
	private static boolean isMatch(CrosstabMemberValue cmv1, CrosstabMemberValue cmv2)
	{
		if ((cmv1 == null) || (cmv2 == null)) {
			return false;
		}
		String levelName = cmv1.getLevelName();
		String value = cmv1.getValue();

		if ((levelName != null) && (levelName.equals(cmv2.getLevelName())) && ((((value == null) && (cmv2.getValue() == null)) || ((value != null) && (value.equals(cmv2.getValue())))))) {
			return true;
		}
		return false;
	}

	/**
	 * True only when cmv has a non-empty nested member array.
	 */
	public static boolean hasMember(CrosstabMemberValue cmv) {
		if (cmv == null) {
			return false;
		}
		if ((cmv.getMembers() != null) && (cmv.getMembers().getMember() != null) && (cmv.getMembers().getMember().length > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Adds one "=" JavaScript filter per depth along the first-member chain. Each filter uses the
	 * data expression of the first level view with the same full level name, compared ignoring
	 * case, whose cell has a data item bound to a result set column, and compares it with the
	 * quoted member value. It stops at the first depth with no level name or no such level view;
	 * filters from earlier depths are kept. A null set is replaced by a new one.
	 */
	public static Set<FilterCondition> createFilters(CrosstabMemberValue cmv, Set<FilterCondition> filters, List<DALevelView> memberLevels)
	{
		if (filters == null) {
			filters = new HashSet();
		}
		if (cmv == null) {
			return filters;
		}
		String levelFullName = cmv.getLevelName();
		if (levelFullName == null) {
			return filters;
		}
		String expression = null;
		for (DALevelView memberLevel : memberLevels) {
			if ((!levelFullName.equalsIgnoreCase(memberLevel.getFullLevelName())) || (memberLevel.getCell() == null))
				continue;
			IDADataItem dataItem = memberLevel.getCell().getDataItem();
			if ((dataItem == null) || (dataItem.getResultSetColumn() == null)) continue;
			expression = dataItem.getJSDataExpression();
			break;
		}
		if (expression == null) {
			return filters;
		}
		FilterCondition filter = new FilterCondition();
		filter.setExpression(expression);
		filter.setOperation("=");
		filter.setOperand1(DAExpressionUtil.quoteString(cmv.getValue()));
		filter.setScriptId("javascript");

		filters.add(filter);

		if (hasMember(cmv)) {
			createFilters(cmv.getMembers().getMember(0), filters, memberLevels);
		}
		return filters;
	}

	/**
	 * Builds a template chain of level names, without values, from memberLevels in order, then
	 * turns each value row into a path with createMember. The first row becomes one new top-level
	 * handle and later rows are merged into it. Example: levels Year, Quarter with rows ["A","x"]
	 * and ["A","y"] give Year=A with Quarter children x and y. Rows longer than the level list are
	 * cut to its length.
	 */
	public static void addDrillUp(IDACube cube, CrosstabViewHandle crosstabView, List<DALevelView> memberLevels, List<String[]> newDrillUps)
			throws DAExecutionException
	{
		if ((memberLevels == null) || (memberLevels.size() <= 0) || (newDrillUps == null) || (newDrillUps.size() <= 0))
		{
			return;
		}
		CrosstabMemberValue checked = null;
		CrosstabMemberValue lastCmv = null;
		for (DALevelView levelView : memberLevels) {
			if (checked == null) {
				checked = new CrosstabMemberValue();
				checked.setLevelName(levelView.getFullLevelName());

				lastCmv = checked;
			} else {
				CrosstabMemberValue newCmv = new CrosstabMemberValue();
				newCmv.setLevelName(levelView.getFullLevelName());

				CrosstabMemberValueList cmvList = new CrosstabMemberValueList();
				cmvList.setMember(new CrosstabMemberValue[] { newCmv });

				lastCmv.setMembers(cmvList);
				lastCmv = newCmv;
			}
		}
		MemberValueHandle parentHandle = null;
		for (String[] newDrillUp : newDrillUps) {
			CrosstabMemberValue newCmv = createMember(newDrillUp, checked);

			if (parentHandle == null)
				try {
					parentHandle = new DAMemberValue(newCmv, cube).createMemberValueHandle(crosstabView.getModelHandle().getElementFactory());

					crosstabView.addMember(parentHandle);
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			else
				mergeDrillUp(cube, parentHandle, newCmv);
		}
	}

	/**
	 * Converts each handle in order and merges the result into the list, so later handles can
	 * absorb into or reshape earlier entries.
	 */
	public static List<CrosstabMemberValue> getCrosstabMemberValueList(List<MemberValueHandle> memberValueHandles, IDACube cube)
	{
		List result = new ArrayList();
		if ((memberValueHandles == null) || (memberValueHandles.size() <= 0)) {
			return result;
		}

		for (MemberValueHandle memberValueHandle : memberValueHandles) {
			DAMemberValue macMember = new DAMemberValue(memberValueHandle, cube);

			mergeCrosstabMemberValueList(result, macMember.toCrosstabMemberValue());
		}

		return result;
	}

	/**
	 * Adds macMember to memberList unless merging marks it updated. For each existing member with
	 * the same root: two leaves mean a duplicate. When both have children, the sub members are
	 * compared pairwise. When only one has children, the shorter path wins. An existing deeper
	 * member is cut to a leaf the first time, later ones are blanked, and the new member is marked
	 * updated.
	 */
	public static void mergeCrosstabMemberValueList(List<CrosstabMemberValue> memberList, CrosstabMemberValue macMember)
	{
		if (macMember == null) return;
		if (memberList.size() <= 0) {
			memberList.add(macMember);
			return;
		}
		CrosstabMemberValue removedCmv = null;
		for (Iterator it = memberList.iterator(); it.hasNext();) {
			CrosstabMemberValue member = (CrosstabMemberValue)it.next();

			boolean isMatched = isMatch(member, macMember);
			if (isMatched) {
				boolean hasMember = hasMember(member);

				boolean hasChild = hasMember(macMember);

				if ((!hasMember) && (!hasChild)) {
					macMember.setIsUpdated(Boolean.valueOf(true));
				}
				else if ((hasMember) && (hasChild)) {
					CrosstabMemberValue[] oldSubMembers = member.getMembers().getMember();

					for (CrosstabMemberValue subMember : macMember.getMembers().getMember()) {
						boolean isDescendantUpdated = false;
						for (int i = 0; i < oldSubMembers.length; i++) {
							CrosstabMemberValue oldSubMember = oldSubMembers[i];
							// Parent links are set on both sides first so updateSubMemberValue can
							// climb from a sub member to its owners.
							oldSubMember.setParent(member);
							subMember.setParent(macMember);

							// isDescendantUpdated starts false for each new sub member, so at most
							// one old sibling copies it into the old tree.
							isDescendantUpdated = (prepareCrosstabMemberValue(oldSubMember, subMember, macMember, isDescendantUpdated)) || (isDescendantUpdated);
						}
					}
				}
				else {
					if (hasMember) {
						if (removedCmv == null) {
							member.setMembers(null);
							removedCmv = member;
						} else {
							member.setLevelName(null);
							member.setCondition(null);
						}
					}
					macMember.setIsUpdated(Boolean.valueOf(true));
				}
			}

		}

		if ((macMember != null) && ((macMember.getIsUpdated() == null) || (!macMember.getIsUpdated().booleanValue())))
			memberList.add(macMember);
	}

	/**
	 * Compares one old sub member with one new one. The two flags are true when the member has
	 * nested members, despite their names. Matching pairs: both ending means the new one is a
	 * duplicate and is removed. Both continuing recurses. If only the old one continues, the new
	 * shorter path supersedes it, so the old one is removed from its parent. If only the new one
	 * continues, it is removed. A non-matching new member of the same depth is copied under the
	 * old member's parent and removed from the new tree, and true is returned.
	 */
	private static boolean prepareCrosstabMemberValue(CrosstabMemberValue oldSubMember, CrosstabMemberValue subMember, CrosstabMemberValue macMember, boolean isDescendantUpdated)
	{
		boolean isUpdated = false;
		boolean isMatched = isMatch(oldSubMember, subMember);
		if (isMatched) {
			boolean isOldSubMemberLeaf = hasMember(oldSubMember);

			boolean isNewSubMemberLeaf = hasMember(subMember);

			if ((!isOldSubMemberLeaf) && (!isNewSubMemberLeaf))
			{
				updateSubMemberValue(macMember, subMember, false);
			} else if ((isOldSubMemberLeaf) && (isNewSubMemberLeaf))
			{
				CrosstabMemberValue[] subs = oldSubMember.getMembers().getMember();

				for (CrosstabMemberValue newSub : subMember.getMembers().getMember()) {
					for (CrosstabMemberValue oldSub : subs) {
						oldSub.setParent(oldSubMember);
						newSub.setParent(subMember);
						isUpdated = (prepareCrosstabMemberValue(oldSub, newSub, subMember, isUpdated)) || (isUpdated);
					}
				}
			} else if (isOldSubMemberLeaf) {
				CrosstabMemberValue parent = oldSubMember.getParent();
				if (parent != null)
					updateSubMemberValue(parent, oldSubMember, true);
			}
			else
			{
				updateSubMemberValue(macMember, subMember, false);
			}

		}
		else
		{
			CrosstabMemberValue parent = oldSubMember.getParent();
			if ((parent != null) && (getDepth(oldSubMember) == getDepth(subMember)) && (!isDescendantUpdated))
			{
				CrosstabMemberValue newSubMemberExtra = cloneCrosstabMemberValue(subMember, null);

				addSubMemberValue(parent, newSubMemberExtra);
				updateSubMemberValue(macMember, subMember, false);

				isUpdated = true;
			}
		}
		return isUpdated;
	}

	/**
	 * Appends subMember to parent's nested members by rebuilding the array, dropping null entries
	 * and creating the list if it is absent. No parent link is set.
	 */
	public static void addSubMemberValue(CrosstabMemberValue parent, CrosstabMemberValue subMember)
	{
		if ((parent == null) || (subMember == null)) {
			return;
		}
		List oldSubCmvs = new ArrayList();
		CrosstabMemberValueList oldSubCmvList = parent.getMembers();
		if (oldSubCmvList != null) {
			for (CrosstabMemberValue oldSubCmv : oldSubCmvList.getMember()) {
				if (oldSubCmv == null)
					continue;
				oldSubCmvs.add(oldSubCmv);
			}
		} else {
			oldSubCmvList = new CrosstabMemberValueList();
			parent.setMembers(oldSubCmvList);
		}
		oldSubCmvs.add(subMember);
		oldSubCmvList.setMember((CrosstabMemberValue[])oldSubCmvs.toArray(new CrosstabMemberValue[0]));
	}

	/**
	 * Copies level name, value and nested members of the first argument into child, recursively,
	 * creating child when null. Conditions and parent links are not copied. A null source returns
	 * child unchanged.
	 */
	public static CrosstabMemberValue cloneCrosstabMemberValue(CrosstabMemberValue parent, CrosstabMemberValue child)
	{
		if (parent == null) {
			return child;
		}
		if (child == null) {
			child = new CrosstabMemberValue();
		}
		child.setLevelName(parent.getLevelName());
		child.setValue(parent.getValue());

		if (hasMember(parent)) {
			for (CrosstabMemberValue subMemberValue : parent.getMembers().getMember()) {
				CrosstabMemberValue cmv = new CrosstabMemberValue();

				addSubMemberValue(child, cmv);
				cloneCrosstabMemberValue(subMemberValue, cmv);
			}
		}
		return child;
	}

	/**
	 * Removes subMember from parent's nested members by identity. When that would leave none, the
	 * emptied list is left as is and parent is removed from its own parent instead, which can
	 * cascade upward. At a member with no parent the cascade ends: that member is marked updated
	 * and, with isClear, its level name and condition are blanked.
	 */
	private static void updateSubMemberValue(CrosstabMemberValue parent, CrosstabMemberValue subMember, boolean isClear)
	{
		if ((parent == null) || (subMember == null) || (parent.getMembers() == null)) {
			return;
		}
		CrosstabMemberValueList subMemberList = parent.getMembers();

		CrosstabMemberValue[] subMembers = subMemberList.getMember();

		List newSub = new ArrayList();
		for (CrosstabMemberValue currentSubMember : subMembers) {
			if ((currentSubMember == null) || (currentSubMember == subMember))
				continue;
			newSub.add(currentSubMember);
		}

		if (newSub.size() <= 0) {
			CrosstabMemberValue parentParent = parent.getParent();
			if (parentParent != null) {
				updateSubMemberValue(parentParent, parent, isClear);
			} else {
				parent.setIsUpdated(Boolean.valueOf(true));

				if (isClear) {
					parent.setLevelName(null);
					parent.setCondition(null);
				}
			}
		}
		else {
			subMemberList.setMember((CrosstabMemberValue[])newSub.toArray(new CrosstabMemberValue[0]));
		}
	}

	/**
	 * Applies a newly added drill-up path to the top-level handles in three steps. First, matching
	 * handles that the new path shortens are dropped. Second, the path's leaves are added under
	 * the first remaining handle with the same root and depth. Third, if no handle took the path,
	 * it is added as a new top-level member.
	 */
	public static void updateDrillUp(IDACube cube, CrosstabViewHandle crosstabView, List<MemberValueHandle> memberValueHandles, CrosstabMemberValue newAddedCmv)
			throws DAExecutionException
	{
		if (newAddedCmv == null) {
			return;
		}

		List newMemberHandles = new ArrayList();
		for (Iterator it1 = memberValueHandles.iterator(); it1.hasNext();) {
			MemberValueHandle parentHandle = (MemberValueHandle)it1.next();

			boolean isMatched = false;

			boolean isSuccessToAdd = false;
			isMatched = isMatch(parentHandle, newAddedCmv);
			if (isMatched)
			{
				boolean hasMember = hasMember(newAddedCmv);

				List children = parentHandle.getContents("memberValues");
				// The new path stops at the root while the handle continues, so the whole handle
				// is replaced.
				if ((!hasMember) && (children != null) && (children.size() > 0)) {
					try {
						parentHandle.drop();
						isSuccessToAdd = true;
					} catch (SemanticException e) {
						throw new DAExecutionException(e);
					}
				} else if ((hasMember) || ((children != null) && (children.size() > 0))) {
					if ((hasMember) && (children != null) && (children.size() > 0)) {
						CrosstabMemberValue[] addedChildCmvs = newAddedCmv.getMembers().getMember();

						for (CrosstabMemberValue addedChildCmv : addedChildCmvs) {
							// Passing true keeps exact leaf duplicates; a handle is dropped only
							// where the new path ends above an existing deeper branch.
							isSuccessToAdd = removeSubDrillUp(parentHandle, parentHandle, children, addedChildCmv, true);
							if (isSuccessToAdd)
								break;
						}
					}
				} else {
					// The same root-only member already exists, so nothing is added.
					return;
				}
			}
			if (!isSuccessToAdd) {
				newMemberHandles.add(parentHandle);
			}
		}

		// merge the new leaf members into the first existing handle of the same shape
		boolean isSuccessToAdd = false;
		for (Iterator it1 = newMemberHandles.iterator(); it1.hasNext(); )
		{
			MemberValueHandle parentHandle = (MemberValueHandle)it1.next();
			boolean isMatched = isMatch(parentHandle, newAddedCmv);
			if (isMatched) {
				int depth = getDepth(parentHandle);

				if ((depth > 1) && (depth == getDepth(newAddedCmv))) {
					// Descending depth-2 levels leaves parentHandle at the second-to-last level,
					// whose children are the leaves. Example: depth 3 descends one level.
					int MIN_LOOP_COUNT = 2;
					CrosstabMemberValue parentCmv = newAddedCmv;
					int p = 0;

					while (p < depth - MIN_LOOP_COUNT) {
						boolean isFound = false;
						List subMemberValueHandles = parentHandle.getContents("memberValues");

						CrosstabMemberValue[] cmvs = parentCmv.getMembers().getMember();

						for (Iterator subIt = subMemberValueHandles.iterator(); subIt.hasNext();) {
							MemberValueHandle temp = (MemberValueHandle)subIt.next();
							if (isMatch(temp, cmvs[0])) {
								isFound = true;
								parentHandle = temp;
								break;
							}
						}
						if (!isFound) {
							parentHandle = null;
							break;
						}

						parentCmv = cmvs[0];
						p++;
					}

					if ((parentHandle != null) && (parentCmv != null)) {
						CrosstabMemberValue[] cmvs = parentCmv.getMembers().getMember();

						List subHandles = parentHandle.getContents("memberValues");
						// Only leaves not already present under parentHandle, by level and value,
						// are added.
						for (CrosstabMemberValue cmv : cmvs) {
							boolean isAdded = false;
							for (Iterator subIt = subHandles.iterator(); subIt.hasNext();) {
								MemberValueHandle existedHandle = (MemberValueHandle)subIt.next();

								isAdded = isMatch(existedHandle, cmv);

								if (isAdded) {
									break;
								}
							}
							if (!isAdded) {
								DAMemberValue newMacMember = new DAMemberValue(cmv, cube);

								try {
									parentHandle.add("memberValues", newMacMember.createMemberValueHandle(parentHandle.getElementFactory()));
								}
								catch (SemanticException e)
								{
									throw new DAExecutionException(e);
								}
							}
						}
						isSuccessToAdd = true; break;
					}
				}
			}
		}

		if (!isSuccessToAdd) {
			try {
				MemberValueHandle addedMemberValueHandle = new DAMemberValue(newAddedCmv, cube).createMemberValueHandle(crosstabView.getModelHandle().getElementFactory());

				crosstabView.addMember(addedMemberValueHandle);
			}
			catch (SemanticException e)
			{
				throw new DAExecutionException(e);
			}
		}
	}

	/**
	 * Removes a drill-down path from the top-level handles and returns the handles that still
	 * exist. A matching handle is dropped whole when the path ends at its root. Otherwise
	 * removeSubDrillUp removes the matching leaf and may drop the whole handle. Handles that do
	 * not match, and matching handles without children, are kept.
	 */
	public static List<MemberValueHandle> removeDrillUp(List<MemberValueHandle> memberValueHandles, CrosstabMemberValue drillDownCmv)
			throws DAExecutionException
	{
		List result = new ArrayList();
		if ((memberValueHandles == null) || (drillDownCmv == null)) {
			return result;
		}
		for (Iterator it = memberValueHandles.iterator(); it.hasNext();) {
			MemberValueHandle parentHandle = (MemberValueHandle)it.next();

			boolean isSuccessToAdd = false;
			boolean isMatched = isMatch(parentHandle, drillDownCmv);

			if (isMatched)
			{
				boolean hasMember = hasMember(drillDownCmv);

				List children = parentHandle.getContents("memberValues");
				if (!hasMember) {
					try {
						parentHandle.drop();

						isSuccessToAdd = true;
					} catch (SemanticException e) {
						throw new DAExecutionException(e);
					}
				}
				else if ((children != null) && (children.size() > 0)) {
					CrosstabMemberValue[] addedChildCmvs = drillDownCmv.getMembers().getMember();

					for (CrosstabMemberValue addedChildCmv : addedChildCmvs) {
						isSuccessToAdd = removeSubDrillUp(parentHandle, parentHandle, children, addedChildCmv, false);

						if (isSuccessToAdd) break;
					}
				}
			}

			if (!isSuccessToAdd) {
				result.add(parentHandle);
			}
		}

		return result;
	}

	/**
	 * Looks for the child matching addedChildCmv. grandParentHandle stays the top-level handle
	 * through every recursion, so a success drops that whole top-level member and returns true. If
	 * the path ends above a deeper branch, the top-level member is dropped. If both continue, the
	 * search goes one level down. If both end and isLeafRemoved is false, only the child is
	 * dropped when it has siblings, and false is returned; otherwise the top-level member is
	 * dropped. With isLeafRemoved true a matching leaf is left alone.
	 */
	private static boolean removeSubDrillUp(MemberValueHandle grandParentHandle, MemberValueHandle parentHandle, List<MemberValueHandle> children, CrosstabMemberValue addedChildCmv, boolean isLeafRemoved)
			throws DAExecutionException
	{
		for (MemberValueHandle child : children) {
			boolean isMatched = isMatch(child, addedChildCmv);

			if (isMatched)
			{
				boolean hasMember = hasMember(addedChildCmv);

				List subs = child.getContents("memberValues");
				if ((!hasMember) && (subs != null) && (subs.size() > 0)) {
					try {
						if (grandParentHandle != null) {
							grandParentHandle.drop();

							return true;
						}
					} catch (SemanticException e) {
						throw new DAExecutionException(e);
					}
				} else if ((hasMember) || ((subs != null) && (subs.size() > 0))) {
					if ((hasMember) && (subs != null) && (subs.size() > 0)) {
						CrosstabMemberValue[] addedChildCmvs = addedChildCmv.getMembers().getMember();

						for (CrosstabMemberValue addedChildCmv2 : addedChildCmvs) {
							boolean isSuccess = removeSubDrillUp(grandParentHandle, child, subs, addedChildCmv2, isLeafRemoved);

							if (isSuccess) {
								return true;
							}
						}
					}
				} else if (!isLeafRemoved) {
					try {
						if (parentHandle.getContents("memberValues").size() > 1) {
							child.drop();

							return false;
						}
						grandParentHandle.drop();

						return true;
					} catch (SemanticException e) {
						throw new DAExecutionException(e);
					}
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Splits a member tree into single-chain trees, each ending in one group of leaves. Example: A
	 * with children x and y, where y has children 1 and 2, gives [A>y>{1,2}, A>{x}]. A member with
	 * no nested members is returned as the only element, as the same object.
	 */
	public static List<CrosstabMemberValue> parseCrosstabMember(CrosstabMemberValue newParsingDrillDown)
	{
		List newMemberValues = new ArrayList();

		boolean hasMember = hasMember(newParsingDrillDown);
		if (!hasMember) {
			newMemberValues.add(newParsingDrillDown);
		} else {
			CrosstabMemberValue rootCmv = new CrosstabMemberValue();
			rootCmv.setLevelName(newParsingDrillDown.getLevelName());
			rootCmv.setValue(newParsingDrillDown.getValue());

			parseSubCrosstabMember(newMemberValues, rootCmv, newParsingDrillDown);
		}

		return newMemberValues;
	}

	/**
	 * origin is a single chain of copies ending at selectedSubMemberValue's level. Branches that
	 * continue are extended and recursed into, and are emitted before this level's leaves. The
	 * leaves themselves are the original objects, not copies.
	 */
	private static void parseSubCrosstabMember(List<CrosstabMemberValue> newMemberValues, CrosstabMemberValue origin, CrosstabMemberValue selectedSubMemberValue)
	{
		List sameLevelMembers = new ArrayList();

		for (CrosstabMemberValue subMemberValue : selectedSubMemberValue.getMembers().getMember()) {
			boolean hasMember = hasMember(subMemberValue);
			if (!hasMember) {
				sameLevelMembers.add(subMemberValue);
			} else {
				CrosstabMemberValue cmv = cloneCrosstabMemberValue(origin, null);

				CrosstabMemberValue lastMember = getLastMember(cmv);
				CrosstabMemberValue tempCmv = new CrosstabMemberValue();
				tempCmv.setLevelName(subMemberValue.getLevelName());
				tempCmv.setValue(subMemberValue.getValue());

				CrosstabMemberValueList newMemberList = new CrosstabMemberValueList();
				newMemberList.setMember(new CrosstabMemberValue[] { tempCmv });
				lastMember.setMembers(newMemberList);
				parseSubCrosstabMember(newMemberValues, cmv, subMemberValue);
			}
		}

		if (sameLevelMembers.size() > 0) {
			CrosstabMemberValue cmv = cloneCrosstabMemberValue(origin, null);

			CrosstabMemberValue lastMember = getLastMember(cmv);
			CrosstabMemberValueList memberList = new CrosstabMemberValueList();
			memberList.setMember((CrosstabMemberValue[])sameLevelMembers.toArray(new CrosstabMemberValue[0]));
			lastMember.setMembers(memberList);
			newMemberValues.add(cmv);
		}
	}

	/**
	 * Follows the first nested member to the deepest one. A null argument is returned as is.
	 */
	private static CrosstabMemberValue getLastMember(CrosstabMemberValue parent) {
		CrosstabMemberValue lastChild = parent;
		while (hasMember(lastChild)) {
			lastChild = lastChild.getMembers().getMember(0);
		}
		return lastChild;
	}
}
