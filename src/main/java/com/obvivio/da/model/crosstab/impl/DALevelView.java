/*
 * Wraps one crosstab level view handle from the report design and exposes it in two ways: as a
 * LevelView description, and as a set of edit operations on the design model. Those operations add
 * the level's member item and its attribute data items, manage sorts and subtotals, and add hidden
 * text items. Much of the logic relies on isCurrentLevelExpression, which follows data["x"]
 * forwarding bindings and then tests whether a cube expression names this view's dimension and
 * level. getSorter, applySorter and verifySorts all read or drop the sort elements held on the
 * view handle. Model SemanticExceptions are rethrown as DAExecutionException, except in
 * clearAggregationHeader, which ignores them.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.DABoundDataColumn;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.crosstab.IDAAggregationCell;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.da.resource.DAMessages;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelAttributeList;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.SortingDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.core.exception.CoreException;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabExtendedItemFactory;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExpressionListHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.SortElementHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

/**
 * Receives the level view handle both through the superclass constructor and in its own typed
 * field. The designElementHandle and itemHandle used below come from DACrosstabItem.
 */
public final class DALevelView extends DACrosstabItem implements
		IDALevelView, IDAConstants {

	/**
	 * Matches only a whole expression of the form data["name"]. The word data is case-insensitive,
	 * while the brackets and quotes must match exactly. Group 1 captures everything between the
	 * first [" and the final "]. For example, DATA["Sales"] matches with group "Sales". data["a"]
	 * + 1 does not match, because matches() requires the whole string to fit.
	 */
	private static final Pattern DATA_EXPRESSION_PATTERN = Pattern
			.compile("(?i)data(?-i)\\[\"(.+)\"]");
	/**
	 * The same handle passed to the superclass, kept typed as LevelViewHandle so level-specific
	 * calls need no cast.
	 */
	private LevelViewHandle viewHandle = null;
	/**
	 * getSortElementHandle writes the level attribute name under this key when it matches a sort
	 * by level expression, and getSorter reads it back.
	 */
	private static final String SORT_INFO_MAP_KEY_LEVEL_ATTRIBUTE_NAME = "levelAttributeName";

	/**
	 * Builds a fresh LevelView snapshot on each call. It takes names from the cube level, binding
	 * details from the cell's data item, and attribute entries from every data item in the cell
	 * that refers to this level.
	 */
	@Override
	public LevelView getView() throws DAExecutionException {

		LevelView ret = new LevelView();
		ret.setIndex(viewHandle.getIndex());
		DACrosstabCell cell = getCell();
		ret.setCellIid(cell.getIid());
		ret.setFullName(getFullLevelName());
		LevelHandle levelHandle = viewHandle.getCubeLevel();
		// When the cube level resolves, the names, index and data type come from it. Otherwise
		// only the level part of the stored full name is used, for both the level name and the
		// display name, and the cube level index and data type stay unset.
		if (levelHandle != null) {
			final String lname = levelHandle.getName();
			ret.setLevelName(lname);
			final String dispName = levelHandle.getDisplayName();
			// A null display name falls back to the plain level name.
			ret.setDisplayName(dispName == null ? lname : dispName);

			ret.setCubeLevelIndex(levelHandle.getIndex());
			ret.setDataType(levelHandle.getDataType());
		} else {
			final String lname = DAExpressionUtil.getLevelName(viewHandle
					.getCubeLevelName());
			if (lname != null) {
				ret.setLevelName(lname);
				ret.setDisplayName(lname);
			}
		}

		ret.setAggregationHeaderLocation(viewHandle
				.getAggregationHeaderLocation());
		DACrosstabCell aggregationHeaderCell = getAggregationHeaderCell();
		if (aggregationHeaderCell != null) {
			ret.setAggregationHeaderIid(aggregationHeaderCell.getIid());
		}
		ret.setHasHiddenValue(cell.hasHiddenTextItem());

		// The result set column name, attribute name and key item type are filled in only when the
		// cell holds a data item.
		DADataItem dataItem = cell.getDataItem();
		if (dataItem != null) {
			DAColumnBinding columnBinding = dataItem.getColumnBinding();
			ret.setResultSetColumnName(columnBinding.getName());

			String cubeJSExpr = columnBinding
					.getJsExpression(BindingType.CUBE);

			// set attrName when exactly one level is referenced
			Set<IDimLevel> set = null;
			// If parsing throws a CoreException, set stays null, so attrName is simply left unset.
			// An expression that references two levels gives a set of size 2, which also leaves it
			// unset.
			try {
				set = ExpressionUtil.getReferencedDimLevel(cubeJSExpr);
			} catch (CoreException e) {
			}
			if (set != null && set.size() == 1) {
				IDimLevel level = set.iterator().next();
				ret.setAttrName(level.getAttrName());
			}

			ret.setKeyItemType(cell.getKeyItemType());
		}

		// load the level attribute
		Set<String> levelAttributeNames = new HashSet<>();
		// Each data item in the cell that refers to this level and names an attribute defined on
		// the cube level adds one LevelAttribute carrying its element id. levelAttributeNames
		// blocks repeats, so when two items show the same attribute, only the first in cell order
		// is reported.
		List<LevelAttribute> list = new ArrayList<>();
		Iterator<DADesignElement> elements = cell.getAllDesignElements()
				.iterator();
		while (elements.hasNext()) {
			DADesignElement element = elements.next();

			if (!(element instanceof DADataItem)) {
				continue;
			}

			DADataItem dataItem2 = (DADataItem) element;
			Object[] result = isCurrentLevelDataItem(dataItem2);

			if (!((Boolean) result[0]).booleanValue()) {
				continue;
			}

			String levelAttributeName = (String) result[1];

			if (levelAttributeName == null
					|| levelAttributeNames.contains(levelAttributeName)) {
				continue;
			}

			// Attribute names that are not defined on the cube level are dropped here. Names
			// already turned to null by isCurrentLevelDataItem were skipped above.
			LevelAttributeHandle handle = getLevelAttributeHandle(levelAttributeName);
			if (handle != null) {
				list.add(new LevelAttribute(levelAttributeName, handle
						.getDataType(), Long.valueOf(element.getId())));
				levelAttributeNames.add(levelAttributeName);
			}
		}

		int size = list.size();
		// When no attributes are found, the level attribute list stays unset rather than becoming
		// an empty list.
		if (size > 0) {
			ret.setLevelAttributes(new LevelAttributeList(list
					.toArray(new LevelAttribute[size])));
		}

		return ret;
	}

	@Override
	public LevelViewHandle getLevelViewHandle() {
		return this.viewHandle;
	}

	/**
	 * Searches the cube level's attributes one by one for an exact, case-sensitive name match and
	 * returns the first match, or null. It requires getCubeLevel() to return a level, because that
	 * result is used without a null check.
	 */
	@Override
	public LevelAttributeHandle getLevelAttributeHandle(String attributeName) {
		LevelAttributeHandle levelAttri = null;
		Iterator<LevelAttributeHandle> attrs = getCubeLevel()
				.attributesIterator();
		while (attrs.hasNext()) {
			LevelAttributeHandle la = attrs.next();
			if (la.getName().equals(attributeName)) {
				levelAttri = la;
				break;
			}
		}

		return levelAttri;
	}

	public DALevelView(ReportDesignHandle designHandle,
			LevelViewHandle viewhandle) {
		super(designHandle, viewhandle);
		this.viewHandle = viewhandle;
	}

	@Override
	public int getAxisType() {
		return this.viewHandle.getAxisType();
	}

	/**
	 * Wraps the handle's current cell in a new DACrosstabCell on every call, so each caller gets
	 * its own wrapper.
	 */
	@Override
	public DACrosstabCell getCell() {
		return new DACrosstabCell(designHandle, this.viewHandle.getCell());
	}

	/**
	 * Returns null when the level view has no aggregation header cell.
	 */
	@Override
	public DACrosstabCell getAggregationHeaderCell() {
		CrosstabCellHandle aggHeader = this.viewHandle.getAggregationHeader();
		if (aggHeader != null) {
			return new DACrosstabCell(designHandle, aggHeader);
		}

		return null;
	}

	@Override
	public String getFullLevelName() {
		return this.viewHandle.getCubeLevelName();
	}

	/**
	 * Get the column name of the levelview
	 * 
	 * @return the column name
	 * @exclude
	 */
	@Override
	public String getColumnName() {
		DADataItem dataItem = getCell().getDataItem();
		// With no data item in the cell, the column name is taken from the full level name by the
		// extraction helper.
		if (dataItem == null) {
			return DADataExtractionHelper.extractLevelName(getFullLevelName());
		}

		ReportItemHandle crosstabHandle = (ReportItemHandle) this.viewHandle
				.getCrosstabHandle();
		List<DABoundDataColumn> list = DACrosstabUtil.getBoundDataColumnList(
				crosstabHandle, null);
		// The name stays empty when no bound column matches the data item's result set column. If
		// several bound columns share that name, the last match in the list wins.
		String name = "";
		String resultSetCol = dataItem.getResultSetColumn();
		boolean linkedDataModel = getCrosstab() != null ? getCrosstab()
				.isLinkedDataModel() : false;
		for (DABoundDataColumn col : list) {
			if (resultSetCol.equals(col.getName())) {
				String expression = col.getExpression();
				// For linked data models, the first two parts from resolveDimensionExpression are
				// joined with a dot. Fewer than two parts leaves name unchanged.
				if (linkedDataModel) {
					String[] tmp = DAExpressionUtil
							.resolveDimensionExpression(expression);
					if (tmp != null && tmp.length >= 2) {
						name = tmp[0] + "." + tmp[1];
					}
				} else {

					// A case-insensitive pattern that captures the dimension, the level and an
					// optional third bracketed part, applied with find() so it can match inside a
					// longer expression. Non-null groups are joined with dots. For example,
					// dimension["Geo"]["City"] gives "Geo.City", and
					// dimension["Geo"]["City"]["Code"] gives "Geo.City.Code".
					Pattern dimPattern = Pattern
							.compile(
									"dimension\\[\"([^\"]+)\"\\]\\[\"([^\"]+)\"\\]\\[*\"*([^\"]+){0,1}\"*\\]*",
									Pattern.CASE_INSENSITIVE);
					Matcher matcher = dimPattern.matcher(expression);
					if (matcher.find()) {
						int cnt = matcher.groupCount();
						for (int i = 1; i <= cnt; i++) {
							String p = matcher.group(i);
							if (p != null) {
								if (i == 1) {
									name = p;
								} else {
									name += "." + p;
								}
							}
						}
					}
				}
			}
		}

		return name;
	}

	@Override
	public DADataItem addMember() throws DAExecutionException {
		try {
			CrosstabCellHandle cellHandle = viewHandle.getCell();

			// A level view without a cell gets a newly created crosstab cell, which is added to
			// its member property before any content is placed in it.
			if (cellHandle == null) {
				ExtendedItemHandle cell = CrosstabExtendedItemFactory
						.createCrosstabCell(designHandle);
				cellHandle = (CrosstabCellHandle) cell.getReportItem();
				viewHandle.getMemberProperty().add(cell);
			}

			LevelHandle levelHandle = viewHandle.getCubeLevel();
			// The cube level must resolve, because the binding and data item are built from it.
			// Otherwise this throws with the full level name as the message argument.
			if (levelHandle == null) {
				throw new DAExecutionException(
						IDAConstants.EXCEPTION_CUBE_LEVEL_NAME_INVALID,
						new Object[] { getFullLevelName() });
			}

			ReportItemHandle crosstabHandle = (ReportItemHandle) viewHandle
					.getCrosstab().getModelHandle();

			// Creates the column binding on the crosstab together with a data item bound to it.
			// The data item becomes the first content added to the cell here.
			DataItemHandle dataItem = DACrosstabUtil
					.createColumnBindingAndDataItem(crosstabHandle, levelHandle);

			cellHandle.addContent(dataItem);
			IDACrosstab crosstab = getCrosstab();

			// A hidden text item follows only when the level has a display column and the crosstab
			// asks for level view checking. Its id is then recorded on the cell's model handle
			// through setHiddenTextPropety.
			if (DACrosstabUtil.hasDisplayColumn(levelHandle)
					&& crosstab.isNeedCheckLevelView()) {
				TextItemHandle textItemHandle = DACrosstabUtil
						.createTextItemHandleForLevel(crosstabHandle,
								levelHandle, false);
				cellHandle.addContent(textItemHandle);
				DACrosstabUtil.setHiddenTextPropety(
						cellHandle.getModelHandle(),
						(int) textItemHandle.getID());
			}

			DADataItem ret = new DADataItem(designHandle, dataItem);
			// When default hyperlinks are on, the level's action is copied to the new item only
			// after checkLevelExistInCrosstab passes. If that check throws, the data item has
			// already been added to the cell.
			if (crosstab.isUseDefaultHyperlink()) {
				ActionHandle dataItemActionHandle = levelHandle
						.getActionHandle();
				checkLevelExistInCrosstab(dataItemActionHandle);
				ret.copyAction(dataItemActionHandle);
			}

			return ret;

		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	/**
	 * Checks that every level referenced by the action's parameter binding expressions already has
	 * a level view in the crosstab. A null action, or a binding with no expression list, is
	 * skipped. Each expression is converted to level-name tuples, and the first entry of each
	 * non-empty tuple is looked up. The first missing level throws, naming this level and the
	 * missing one.
	 */
	private void checkLevelExistInCrosstab(ActionHandle dataItemActionHandle)
			throws DAExecutionException {
		if (dataItemActionHandle == null) {
			return;
		}

		boolean linkedDataModel = getCrosstab() != null ? getCrosstab()
				.isLinkedDataModel() : false;
		String levelName = viewHandle.getCubeLevelName();
		Iterator<ParamBindingHandle> iter = dataItemActionHandle
				.paramBindingsIterator();
		while (iter.hasNext()) {
			ParamBindingHandle paramBinding = iter.next();
			ExpressionListHandle expListHandle = paramBinding
					.getExpressionListHandle();
			if (expListHandle == null) {
				continue;
			}

			List<Expression> expColl = expListHandle.getListValue();
			if (expColl == null) {
				continue;
			}

			for (Expression exp : expColl) {
				List<String[]> lvNameTuples = DAExpressionUtil
						.expression2LevelNames(exp.getType(),
								exp.getStringExpression(), linkedDataModel);
				for (String[] strs : lvNameTuples) {
					if (strs == null || strs.length <= 0) {
						continue;
					}

					String realLevelName = strs[0];
					boolean exists = getCrosstab().getLevelView(realLevelName) != null;
					if (!exists) {
						throw new DAExecutionException(
								IDAConstants.EXCEPTION_LEVEL_NOT_ADDED_IN_CROSSTAB,
								new Object[] { levelName, realLevelName,
										levelName });
					}

				}
			}
		}
	}

	/**
	 * Drops each sort of this level whose key expression references at least one of the given
	 * binding names; Collections.disjoint returns false on any shared name. Sorts with no shared
	 * name are kept.
	 */
	public void clearSortByKeyBindings(Set<String> columnBindingExprs)
			throws DAExecutionException {
		Iterator<SortElementHandle> iter = this.viewHandle.sortsIterator();
		while (iter.hasNext()) {
			SortElementHandle sortElement = iter.next();
			ExpressionHandle expressionHandle = sortElement
					.getExpressionProperty("key");

			Set<String> exprs2 = DAExpressionUtil
					.getColumnBindingNames(expressionHandle);
			if (!Collections.disjoint(exprs2, columnBindingExprs)) {
				try {
					sortElement.drop();
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}
		}
	}

	/**
	 * Return whether user specifies DateTimeFormat for item
	 * 
	 * @param dataItem
	 * @return true if a date-time format is set
	 * @exclude
	 */
	private boolean hasDateTimeFormat(DADataItem dataItem) {
		Object format = dataItem.getElementHandle().getProperty(
				"dateTimeFormat");
		// A missing property, or a value that is not a DateTimeFormatValue, counts as no user
		// format.
		if (format != null && format instanceof DateTimeFormatValue) {
			DateTimeFormatValue formatVal = (DateTimeFormatValue) format;
			String category = formatVal.getCategory();
			String pattern = formatVal.getPattern();

			// The category "Unformatted", or "Custom" with a null or empty pattern, means no
			// format. Any other category counts as a format, so "Custom" with pattern "yyyy"
			// returns true.
			if ("Unformatted".equalsIgnoreCase(category)
					|| ("Custom".equalsIgnoreCase(category) && (pattern == null || pattern
							.isEmpty()))) {
				return false;
			} else {
				return true;
			}

		}

		return false;
	}

	/**
	 * 
	 * @param dataItem
	 * @return the result is a Object[] array.
	 * @exclude
	 */
	private Object[] isCurrentLevelDataItem(DADataItem dataItem)
			throws DAExecutionException {
		// result[0] is a Boolean that says whether the item's cube binding refers to this level.
		// result[1] is the attribute name, or null when the item shows the level value itself. An
		// item without a column binding gives false and null.
		Object[] result = new Object[2];
		result[0] = false;

		DAColumnBinding columnBind = dataItem.getColumnBinding();
		if (columnBind != null) {
			String cubeJSExpr = columnBind.getJsExpression(BindingType.CUBE);
			Object[] ret = isCurrentLevelExpression(cubeJSExpr);
			result[0] = ret[0];
			if (((Boolean) result[0]).booleanValue()) {
				String attName = (String) ret[1];
				if (attName != null) {
					// "DisplayName" is treated as the level value, not as an attribute. "DateTime"
					// on a date-time binding is also nulled when the data item carries its own
					// date-time format, so such an item counts as the level value.
					if ("DisplayName".equals(attName)) {
						attName = null;
					} else if ("DateTime".equals(attName)
							&& "date-time".equalsIgnoreCase(columnBind
									.getDataType(null))) {
						// hasDateTimeFormat
						attName = hasDateTimeFormat(dataItem) ? null : attName;
					}
				}
				result[1] = attName;
			}
		}

		return result;
	}

	@Override
	public Object[] isCurrentLevelExpression(String cubeJSExpression) throws DAExecutionException {
		// Starts as false and null. This pair is returned unchanged when the expression does not
		// resolve to this level, or when a forwarded binding name has no binding.
		Object[] result = new Object[] { false, null };
		String interLevelExpr = cubeJSExpression;

		while (true) {
			Matcher matcher = DATA_EXPRESSION_PATTERN.matcher(interLevelExpr);
			// Resolves chains of data["x"] references until the expression no longer has that
			// form, so a binding that only forwards another binding still counts as this level. A
			// forwarding chain that loops back on itself never leaves this loop, and a name with
			// no binding does not count as a reference to this level.
			if (matcher.matches()){
				String colBindName = matcher.group(1);
				DAColumnBinding binding = getColumnBinding(colBindName);
				if (binding == null) {
					return result;
				}
				interLevelExpr = binding.getJsExpression(BindingType.CUBE);
			}else{
				break;
			}
		}
		
		// After forwarding is resolved, the expression is split into dimension, level and
		// attribute parts. It matches only when the dimension and level are equal,
		// case-sensitively, to the two parts of this view's full level name. The third part is
		// returned as the attribute. For example, data["A"] bound to data["B"], where B is bound
		// to a dimension expression for this level, yields true.
		String[] cubeJsExpParts = DAExpressionUtil
				.resolveDimensionExpression(interLevelExpr);
		if (cubeJsExpParts != null) {
			String[] levelNamesParts = CubeUtil.splitLevelName(this
					.getFullLevelName());
			if (levelNamesParts[0].equals(cubeJsExpParts[0])
					&& levelNamesParts[1].equals(cubeJsExpParts[1])) {
				result[0] = true;
				result[1] = cubeJsExpParts[2];
			}
		}

		return result;
	}

	/**
	 * Describes the existing sort of this level that matches the given key and member. The
	 * direction defaults to none and no attribute name is set when no sort element matches. The
	 * member is turned into a DAMemberValue against the crosstab cube so that equalsMemberValue
	 * can compare it with each sort's member.
	 */
	@Override
	public CrosstabSorter getSorter(Expression keyExpr, CrosstabMemberValue mv)
			throws DAExecutionException {
		CrosstabSorter ret = new CrosstabSorter();
		ret.setMember(mv);
		ret.setLevelName(getFullLevelName());
		ret.setSortDir(SortingDirection.none);

		if (keyExpr != null) {
			ret.setKey(keyExpr.getStringExpression());
			ret.setKeyExpressionType(keyExpr.getType());
		}

		DAMemberValue member = null;
		if (mv != null) {
			DACube cube = getCrosstab().getCube();
			member = new DAMemberValue(mv, cube);
		}

		Map<String, Object> info = new HashMap<>();
		SortElementHandle handle = getSortElementHandle(keyExpr, member, info);

		SortingDirection sortDir = SortingDirection.none;
		if (handle != null) {
			String dir = handle.getDirection();
			sortDir = SortingDirection.fromString(dir);

			// The attribute name is only ever written when the key is null and the match is made
			// by level expression. With a key, info stays empty and null is set.
			ret.setLevelAttributeName((String) info
					.get(SORT_INFO_MAP_KEY_LEVEL_ATTRIBUTE_NAME));
		}

		ret.setSortDir(sortDir);

		return ret;
	}

	/**
	 * Returns the first sort in iteration order whose member and key both match, or null. Member
	 * matching requires both sides to be absent, or equalsMemberValue to hold. With a key, the
	 * cube JS expressions must be equal strings. Without a key, any key that refers to this level
	 * matches, and its attribute name goes into info when info is not null. applySorter passes
	 * null.
	 */
	private SortElementHandle getSortElementHandle(Expression keyExpr,
			DAMemberValue member, Map<String, Object> info)
			throws DAExecutionException {

		String keyJSExpr = null;
		if (keyExpr != null) {
			keyJSExpr = DAExpressionUtil.getJsExpression(keyExpr, BindingType.CUBE);
		}

		Iterator<SortElementHandle> iter = this.viewHandle.sortsIterator();
		while (iter.hasNext()) {
			SortElementHandle handle = iter.next();
			MemberValueHandle memberHandle = handle.getMember();
			// Sorts attached to a member are skipped when no member is asked for, and member-less
			// sorts are skipped when one is asked for. For example, with member null, a sort on
			// member M is passed over.
			if (member == null ? memberHandle != null : !member
					.equalsMemberValue(memberHandle)) {
				continue;
			}

			ExpressionHandle handle2 = handle
					.getExpressionProperty("key");
			String keyJSExpr2 = DAExpressionUtil.getJsExpression(handle2, BindingType.CUBE);

			boolean matched = false;
			if (keyJSExpr != null) {
				if (keyJSExpr.equals(keyJSExpr2)) {
					matched = true;
				}
			} else {
				Object[] result = isCurrentLevelExpression(keyJSExpr2);
				if (((Boolean) result[0]).booleanValue()) {
					matched = true;
					if (info != null) {
						info.put(SORT_INFO_MAP_KEY_LEVEL_ATTRIBUTE_NAME,
								result[1]);
					}
				}
			}

			if (matched) {
				return handle;
			}
		}

		return null;
	}

	@Override
	public CrosstabSorter getSorter() throws DAExecutionException {
		// With no key and no member, this finds the level's own member-less sort whose key
		// resolves to this level.
		return getSorter(null, null);
	}

	@Override
	public void clearSorts() throws DAExecutionException {
		try {
			// Clears the whole sort property of the level view, removing every sort element on it
			// at once.
			this.designElementHandle
					.clearProperty("sort");
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}

	}

	/**
	 * Drops sorts whose keys no longer hold. On the innermost level, a member-less sort whose key
	 * does not refer to this level is dropped first. Every sort that survives that step must also
	 * pass isValidSortKey against the given binding names.
	 */
	public void verifySorts(Set<String> columnBindingNames)
			throws DAExecutionException {

		boolean isInnermost = isInnerMost();

		Iterator<SortElementHandle> iter = this.viewHandle.sortsIterator();
		while (iter.hasNext()) {
			SortElementHandle handle = iter.next();
			ExpressionHandle expressionHandle = handle
					.getExpressionProperty("key");
			boolean dropped = false;

			// if sorter has no member and is not expression of innermost level.
			if (isInnermost && handle.getMember() == null) {

				String cubeJsExpression = DAExpressionUtil.getJsExpression(
						expressionHandle, BindingType.CUBE);

				Object[] result = isCurrentLevelExpression(cubeJsExpression);

				dropped = !((Boolean) result[0]).booleanValue();
			}

			if (!dropped) {
				// see if sorter is valid.
				dropped = !isValidSortKey(expressionHandle, columnBindingNames);
			}

			if (dropped) {
				try {
					handle.drop();
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}
		}
	}

	/**
	 * Recursive check on a key expression. Every binding it references must exist, every entry of
	 * that binding's aggregate-on list must be in columnBindingNames, and the binding's own
	 * expression must pass the same check. An expression that references no bindings is valid, and
	 * so is a binding with an empty aggregate-on list at its level of the check.
	 */
	private boolean isValidSortKey(ExpressionHandle expressionHandle,
			Set<String> columnBindingNames) throws DAExecutionException {
		Set<String> bindings = DAExpressionUtil
				.getColumnBindingNames(expressionHandle);

		Iterator<String> iter = bindings.iterator();
		while (iter.hasNext()) {
			String s = iter.next();
			DAColumnBinding binding = getColumnBinding(s);
			if (binding == null) {
				return false;
			}

			List<String> aggs = binding.getAggregateOnList();
			if (!columnBindingNames.containsAll(aggs)) {
				return false;
			}

			// to see if expression is valid.
			ExpressionHandle expr = binding.getExpression();
			if (!isValidSortKey(expr, columnBindingNames)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void applySorter(CrosstabSorter sorter) throws DAExecutionException {
		// A null key stays null, which makes the sort below use a binding synthesized from the
		// level or one of its attributes.
		String key = sorter.getKey();
		Expression keyExpression = null;
		if (key != null) {
			keyExpression = new Expression(key, sorter.getKeyExpressionType());
		}

		DAMemberValue member = null;
		CrosstabMemberValue mv = sorter.getMember();
		if (mv != null) {
			DACube cube = getCrosstab().getCube();
			member = new DAMemberValue(mv, cube);
		}

		SortingDirection sortDir = sorter.getSortDir();
		// Direction none only removes the one sort that getSortElementHandle matches. With no key,
		// that is any member-matching sort whose key refers to this level.
		if (sortDir.equals(SortingDirection.none)) {
			// try to remove this sort.
			SortElementHandle handle = getSortElementHandle(keyExpression,
					member, null);
			if (handle != null) {
				try {
					handle.drop();
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}

		} else {

			// Any other direction replaces all existing sorts of this level with the single new
			// sort built below.
			this.clearSorts();

			SortElementHandle sort = this.designElementHandle
					.getElementFactory().newSortElement();

			if (member != null) {
				try {
					MemberValueHandle value = member
							.createMemberValueHandle(sort.getElementFactory());
					sort.add("member", value);
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}

			// With no key, a column binding for the level, or for the requested attribute, is
			// created on the crosstab, and the key becomes data["<binding name>"].
			if (keyExpression == null) {

				// put level attribute into key expression.
				String[] levelNames = CubeUtil
						.splitLevelName(getFullLevelName());
				LevelHandle levelHandle = getCubeLevel();
				String dimName = levelNames[0];
				String levelName = levelNames[1];
				String levelAttributeName = sorter.getLevelAttributeName();

				String dataType = null;
				String expr = null;
				String bindingName = null;
				// An attribute sort uses the dimension attribute expression and the binding name
				// level_attribute; level City with attribute Code gives "City_Code". The data type
				// comes from the matching attribute. A "DisplayName" that is not defined as an
				// attribute uses the level's display-name data type.
				if (levelAttributeName != null) {

					expr = ExpressionUtil.createJSDimensionExpression(dimName,
							levelName, levelAttributeName);
					StringBuffer aliasName = new StringBuffer();
					aliasName.append(levelName).append("_")
							.append(levelAttributeName);
					bindingName = aliasName.toString();

					Iterator<LevelAttributeHandle> iter = levelHandle
							.attributesIterator();

					boolean found = false;
					while (iter.hasNext()) {
						LevelAttributeHandle handle = iter.next();
						if (handle.getName().equals(levelAttributeName)) {
							dataType = handle.getDataType();
							found = true;
							break;
						}
					}

					if (!found) {
						if (levelAttributeName
								.equals("DisplayName")) {
							dataType = DACrosstabUtil
									.getLevelDisplayNameDataType(levelHandle);
						}
					}

				} else {
					// A level sort builds the level expression through DAFilterHelper and binds it
					// under the level name. Linked data models rename it: a linked time dimension
					// "OrderDate" with level "Year" gives "OrderDate-Year", and a non-time
					// dimension "Geo" gives "Geo".
					IDACube cube = getCrosstab() != null ? getCrosstab()
							.getCube() : null;
					expr = DAFilterHelper.createCubeLevelExpression(cube,
							dimName, levelName);
					bindingName = levelName;

					// linked data models bind by dimension name; time
					// dimensions also append the level name
					if (cube != null && cube.isLinkedDataModel()) {
						final DimensionHandle dimensionHandle = cube
								.findDimension(dimName);

						if (dimensionHandle != null
								&& dimensionHandle.isTimeType()
								&& !dimName.equals(levelName)) {
							bindingName = dimName + "-"
									+ levelName;
						} else {
							bindingName = dimName;
						}
					}

					dataType = levelHandle.getDataType();
				}

				// A data type still unknown here, such as a DisplayName with no type, falls back
				// to "string".
				if (dataType == null) {
					dataType = "string";
				}

				ComputedColumnHandle computedColumnHandle = getCrosstab()
						.addColumnBinding(bindingName, null, dataType, expr,
								"javascript", null, null, null, false);

				// The key references the name reported by the created binding handle, not the
				// requested bindingName.
				keyExpression = new Expression(
						ExpressionUtil.createJSDataExpression(computedColumnHandle.getName()),
						"javascript");
			}

			try {
				sort.setExpressionProperty("key",
						keyExpression);
				sort.setDirection(sortDir.getValue());
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}

			// Adds the new sort to the level view's sort property through the superclass.
			this.addItem("sort", sort);
		}

	}

	@Override
	public void setAggregationHeaderLocation(String location)
			throws DAExecutionException {
		try {
			this.viewHandle.setAggregationHeaderLocation(location);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	@Override
	public boolean isInnerMost() {
		return this.viewHandle.isInnerMost();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void addSubTotal(List<MeasureViewHandle> measures,
			List<String> bindingExpressions) throws DAExecutionException {
		CrosstabCellHandle cellHandle;
		try {
			cellHandle = this.viewHandle.addSubTotal(measures,
					bindingExpressions);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
		DACrosstabCell cell = new DACrosstabCell(designHandle, cellHandle);

		// An empty new subtotal cell gets a data item showing the level value plus a localized
		// suffix. With data["City"] and suffix " Total", the expression is data["City"] == null ?
		// " Total" : data["City"]+" Total", bound as a string under "<level>_TOTAL". This relies
		// on the level cell holding a data item.
		if (cell.isEmpty()) {
			String exp = this.getCell().getDataItem().getJSDataExpression();
			String add = DAMessages.getString(
					"messages.defaultSubTotalSubfix", DAThreadLocal
							.getContext().getLocale());
			StringBuffer totalExp = new StringBuffer();
			totalExp.append(exp).append(" == null ?").append(" ").append("\"")
					.append(add).append("\"").append(" : ").append(exp)
					.append("+\"").append(add).append("\"");

			StringBuffer totalBindingName = new StringBuffer();
			totalBindingName
					.append(this.viewHandle.getCubeLevel()
							.getName()).append("_TOTAL");
			ComputedColumnHandle column = this.getCrosstab()
					.addColumnBinding(totalBindingName.toString(), null,
							"string", totalExp.toString(), null,
							null, null, null, false);
			cell.addNewDataItem(column.getName());

		}

		// A crosstab option of "before" or "after", in any case, is applied to the aggregation
		// header location, but only when a header exists. Other values leave the location
		// unchanged.
		String subtotalDisplayOption = getCrosstab().getSubtotalsDisplayOption();
		if (subtotalDisplayOption != null) {
			String applyLocation = null;
			if (subtotalDisplayOption.equalsIgnoreCase("before")) {
				applyLocation = "before";
			} else if (subtotalDisplayOption.equalsIgnoreCase("after")) {
				applyLocation = "after";
			}
			if (applyLocation != null) {

				if (this.viewHandle.getAggregationHeader() != null) {
					try {
						this.viewHandle
								.setAggregationHeaderLocation(applyLocation);
					} catch (SemanticException e) {
						throw new DAExecutionException(e);
					}
				}
			}
		}
	}

	@Override
	public void removeSubTotal(List<Integer> aggregationIndice)
			throws DAExecutionException {
		// Removes subtotals in the order the indices are given. The first failure stops the loop,
		// and the removals already made stay.
		for (int i : aggregationIndice) {
			try {
				this.viewHandle.removeSubTotal(i);

			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}

	}

	@Override
	public void removeSubTotal() throws DAExecutionException {

		try {
			this.viewHandle.removeSubTotal();
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	@Override
	public String getFilterPropName() {
		return "filter";
	}

	@Override
	public LevelHandle getCubeLevel() {
		return this.viewHandle.getCubeLevel();
	}

	// IDALevelView
	@Override
	public DAAggregationCell getSubTotalAggreagtionCell(
			MeasureViewHandle measureHandle) throws DAExecutionException {
		if (measureHandle == null) {
			return null;
		}

		int oppoSiteAxisType = getAxisType();
		LevelViewHandle levelView = CrosstabModelUtil.getInnerMostLevel(
				this.viewHandle.getCrosstab(),
				CrosstabModelUtil.getOppositeAxisType(oppoSiteAxisType));
		String rowLevel = null, columnLevel =null;
		if (levelView != null) {
			columnLevel = levelView.getCubeLevelName();
		}

		String bindingName = getFullLevelName();

		AggregationCellHandle aggCell = null;
		// For example, with this level X on axis 0 and opposite innermost level Y, the lookup is
		// row X and column Y. On axis 1 it becomes row Y and column X.
		if (oppoSiteAxisType == 0) {
			rowLevel = bindingName;
		} else {
			rowLevel = columnLevel;
			columnLevel = bindingName;
		}

		aggCell = measureHandle.getAggregationCell(null, rowLevel, null,
				columnLevel);
		if (aggCell != null) {
			return new DAAggregationCell(designHandle, aggCell);
		}

		return null;
	}

	/**
	 * For a level that is not innermost, collects the cells where this level crosses each
	 * aggregation level of the opposite axis. The innermost opposite level is left out; it is
	 * compared by reference, and getSubTotalAggreagtionCell covers that crossing. The list is
	 * empty for an innermost level or when the opposite axis has no innermost level. Axis 1 places
	 * this level in the column slot.
	 */
	@Override
	public List<DAAggregationCell> getCornerSubTotalAggregationCells(
			MeasureViewHandle measureHandle) {
		List<DAAggregationCell> ret = new ArrayList<DAAggregationCell>();

		LevelViewHandle oppHandle = CrosstabModelUtil.getInnerMostLevel(
				this.viewHandle.getCrosstab(),
				CrosstabModelUtil.getOppositeAxisType(getAxisType()));

		if (isInnerMost() || oppHandle == null) {
			return ret;
		}

		List<LevelViewHandle> levelViews = (List) CrosstabModelUtil
				.getAllAggregationLevels(this.viewHandle.getCrosstab(),
						CrosstabModelUtil.getOppositeAxisType(getAxisType()));

		for (LevelViewHandle lv : levelViews) {
			if (lv != oppHandle) {
				AggregationCellHandle aggCell = null;

				String columnLevel = null, rowLevel = null;
				if (getAxisType() == 1) {
					rowLevel = lv.getCubeLevelName();
					columnLevel = getFullLevelName();
				} else {
					rowLevel = getFullLevelName();
					columnLevel = lv.getCubeLevelName();
				}

				aggCell = measureHandle.getAggregationCell(null, rowLevel, null,
						columnLevel);

				if (aggCell != null) {
					ret.add(new DAAggregationCell(designHandle, aggCell));
				}

			}
		}

		return ret;
	}

	/**
	 * Sync the corner cell's expression with SubTotal Aggregation Cell
	 * expression.
	 * 
	 * @exclude
	 */
	@Override
	public void syncCornerSubTotalAggrCellBindingExpr(
			MeasureViewHandle measureHandle) throws DAExecutionException {
		// Runs only for levels on axis 1. It checks whether the subtotal cell's binding is a
		// measure expression and passes that flag to updateTotalBindingExpr for each corner cell's
		// binding.
		if (this.getAxisType() == 1) {
			// subtotal cell of the measure
			DAAggregationCell subTotalCell = getSubTotalAggreagtionCell(measureHandle);
			// get the binding
			if (subTotalCell != null) {

				DAColumnBinding subTotalBind = subTotalCell.getColumnBinding();

				if (subTotalBind != null) {
					// whether summary expression
					boolean isSummary = DAExpressionUtil.isJSMeasureExpr(
							subTotalBind,
							getCrosstab() != null ? getCrosstab()
									.isLinkedDataModel() : false);
					// update all related bindings
					for (DAAggregationCell cornerCell : getCornerSubTotalAggregationCells(measureHandle)) {
						getCrosstab().updateTotalBindingExpr(
								cornerCell.getColumnBinding(), isSummary);
					}
				}
			}
		}
	}

	@Override
	public List<? extends IDAAggregationCell> getSubTotalAggreagtionCells()
			throws DAExecutionException {
		// Holds one cell per aggregation measure whose subtotal cell exists; measures without one
		// are skipped.
		List<IDAAggregationCell> cells = new LinkedList<IDAAggregationCell>();
		List<MeasureViewHandle> measureHandles = this.viewHandle
				.getAggregationMeasures();
		if (!measureHandles.isEmpty()) {
			Iterator<MeasureViewHandle> iter = measureHandles.iterator();
			while (iter.hasNext()) {
				MeasureViewHandle measureHandle = iter.next();

				DAAggregationCell cell = getSubTotalAggreagtionCell(measureHandle);
				if (cell != null) {
					cells.add(cell);
				}
			}
		}
		return cells;
	}

	@Override
	public void loadNonRequiredColumnBindingNames(Set<String> nonebindingNames)
			throws DAExecutionException {
		// Collects from the level cell and, when present, the aggregation header cell, adding into
		// the caller's set.
		DACrosstabCell cell = getCell();
		if (cell != null) {
			cell.loadNonRequiredColumnBindingNames(nonebindingNames);
		}

		DACrosstabCell aggHeaderCell = getAggregationHeaderCell();
		if (aggHeaderCell != null) {
			aggHeaderCell
					.loadNonRequiredColumnBindingNames(nonebindingNames);
		}
	}

	// special for levelview: also collects the sort key bindings.
	@Override
	public void loadColumnBindingNames(Set<String> bindingNames)
			throws DAExecutionException {
		DACrosstabCell cell = getCell();
		if (cell != null) {
			cell.loadColumnBindingNames(bindingNames);
		}

		DACrosstabCell aggHeaderCell = getAggregationHeaderCell();
		if (aggHeaderCell != null) {
			aggHeaderCell.loadColumnBindingNames(bindingNames);
		}

		// Binding names referenced by each sort key are added too, so they count as used by this
		// level.
		Iterator<SortElementHandle> iter = viewHandle.sortsIterator();
		while (iter.hasNext()) {
			SortElementHandle sortHandle = iter.next();
			ExpressionHandle expr = sortHandle
					.getExpressionProperty("key");
			Set<String> colBindings = DAExpressionUtil
					.getColumnBindingNames(expr);
			bindingNames.addAll(colBindings);
		}
	}

	/**
	 * Adds one new attribute data item per name to the level cell. Each call creates a fresh
	 * binding, even if one already exists. The dimension name is read from the level's container's
	 * container, cast to DimensionHandle. Names that are not defined on the level are skipped.
	 */
	public void addLevelAttribute(String[] attrNames)
			throws DAExecutionException {
		DACrosstabCell cell = getCell();
		LevelHandle levelHandle = getCubeLevel();
		String dimName = ((DimensionHandle) levelHandle.getContainer()
				.getContainer()).getName();
		String levelName = levelHandle.getName();

		for (String attrName : attrNames) {
			DataItemHandle ide = createLevelAttributeDataItem(dimName,
					levelName, attrName);

			if (ide != null) {
				cell.addContent(ide);
			}
		}

	}

	/**
	 * Rebuilds the level cell's attribute items to match the requested list, in that list's order.
	 * It returns true when no level data item remains and the whole dimension was deleted from the
	 * crosstab.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean setLevelAttributes(LevelAttribute[] levelAttributes)
			throws DAExecutionException {
		// A null or empty array drops every attribute item of this level and adds none back.
		boolean allAttributesHide = (levelAttributes == null || levelAttributes.length == 0);

		DACrosstabCell cell = getCell();
		Map<String, List<DADataItem>> itemMap = new HashMap<String, List<DADataItem>>();

		Iterator<DADesignElement> elements = cell.getAllDesignElements()
				.iterator();
		while (elements.hasNext()) {
			DADesignElement element = elements.next();

			if (!(element instanceof DADataItem)) {
				continue;
			}

			DADataItem item = (DADataItem) element;

			Object[] ret = isCurrentLevelDataItem(item);
			if (!((Boolean) ret[0]).booleanValue()) {
				continue;
			}

			String levelAttributeName = (String) ret[1];
			if (levelAttributeName == null) {
				continue;
			}

			if (getLevelAttributeHandle(levelAttributeName) == null) {
				continue;
			}

			boolean bFound = false;
			if (!allAttributesHide) {
				for (LevelAttribute attribute : levelAttributes) {
					if (levelAttributeName.equals(attribute.getName())) {
						bFound = true;
						break;
					}
				}
			}

			// Every attribute item of this level is dropped from the cell. Only items whose
			// attribute is requested are kept in itemMap so they can be added back.
			if (bFound) {
				List<DADataItem> itemList = itemMap.get(levelAttributeName);
				if (itemList == null) {
					itemList = new ArrayList<DADataItem>();
					itemMap.put(levelAttributeName, itemList);
				}
				itemList.add(item);
			}

			DesignElementHandle itemHandle = element.getElementHandle();
			try {
				itemHandle.drop();
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}

		if (!allAttributesHide) {
			// Ids claimed by requested attributes. An attribute that carries no id may only reuse
			// an item whose id none of them claims.
			List<Long> possibleDataItemIds = new ArrayList<Long>();
			for (LevelAttribute attribute : levelAttributes) {
				Long itemId = attribute.getItemId();
				if (itemId != null) {
					possibleDataItemIds.add(itemId);
				}
			}

			String dimName = null;
			String levelName = null;
			for (LevelAttribute attribute : levelAttributes) {
				DataItemHandle itemHandle = null;
				String levelAttributeName = attribute.getName();

				List<DADataItem> itemList = itemMap.get(levelAttributeName);
				if (itemList != null) {
					Long itemId = attribute.getItemId();

					for (DADataItem item : itemList) {
						long elementID = item.getId();
						// For example, a request for Code with id 7 and Name with no id, against
						// dropped items Code 7, Code 9 and Name 8, reuses 7 and 8. Item 9 stays
						// dropped, and a request with no reusable item gets a newly created data
						// item.
						if ((itemId != null && itemId.equals(elementID))
								|| (itemId == null && !possibleDataItemIds
										.contains(elementID))) {
							itemHandle = item.handle();
							break;
						}

					}
				}

				if (itemHandle == null) {
					// The dimension and level names are looked up once, the first time a new item
					// has to be created.
					if (dimName == null) {
						LevelHandle levelHandle = getCubeLevel();
						dimName = ((DimensionHandle) levelHandle.getContainer()
								.getContainer()).getName();
						levelName = levelHandle.getName();
					}

					itemHandle = createLevelAttributeDataItem(dimName,
							levelName, levelAttributeName);
				}

				if (itemHandle != null) {
					cell.addContent(itemHandle);
				}
			}

		}

		// detect level view has data item or not
		boolean hasDataItem = false;
		elements = cell.getAllDesignElements().iterator();
		while (elements.hasNext()) {
			DADesignElement element = elements.next();

			if (!(element instanceof DADataItem)) {
				continue;
			}

			DataItemHandle itemHandle = (DataItemHandle) element
					.getElementHandle();
			int type = DACrosstabUtil
					.getLevelDataItemType(
							(ExtendedItemHandle) this.itemHandle
									.getCrosstabHandle(), itemHandle, null);
			// Only the item types 0 through 4 from getLevelDataItemType count as a remaining level
			// data item.
			if (type >= 0 && type <= 4) {
				hasDataItem = true;
				break;
			}
		}

		if (!hasDataItem) {
			// no level data item left: remove the dimension
			String dimName = getCubeLevel().getContainer().getContainer()
					.getName();
			List<LevelView> list = new ArrayList<LevelView>();
			// The view is described before deletion, so the dimension delete call receives this
			// level's current state.
			list.add(this.getView());
			getCrosstab().deleteDimension(dimName, list);
			return true;
		}

		return false;
	}

	/**
	 * Returns null when the attribute is not defined on the level. Otherwise it creates a binding
	 * named level_attribute, with the attribute's data type and dimension attribute expression,
	 * and a new data item bound to it. The item is styled italic, normal weight, with 8px left
	 * padding, and is not yet added to any cell.
	 */
	private DataItemHandle createLevelAttributeDataItem(String dimName,
			String levelName, String levelAttributeName)
			throws DAExecutionException {

		LevelAttributeHandle handle = getLevelAttributeHandle(levelAttributeName);
		if (handle != null) {
			String expr = ExpressionUtil.createJSDimensionExpression(dimName,
					levelName, levelAttributeName);
			ComputedColumnHandle computedColumnHandle = getCrosstab()
					.addColumnBinding(levelName + "_" + levelAttributeName,
							null, handle.getDataType(), expr, "javascript",
							null, null, null, false);

			DataItemHandle ret = itemHandle
					.getModelHandle().getElementFactory().newDataItem(null);
			try {
				ret.setResultSetColumn(computedColumnHandle.getName());
				ret.setProperty("fontStyle",
						"italic");
				ret.setProperty("fontWeight",
						"normal");
				ret.setProperty("paddingLeft",
						"8px");
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}

			return ret;
		}

		return null;
	}

	@Override
	public IDADimensionView getDADimensionView() {
		// The level view's container is cast to DimensionViewHandle and wrapped anew on each call.
		DimensionViewHandle dimensionViewHandle = (DimensionViewHandle) this.viewHandle
				.getContainer();
		return new DADimensionView(designHandle, dimensionViewHandle);
	}

	@Override
	public boolean isBadLevelView() {
		DACrosstabCell cell = getCell();
		cell.getDataItem();
		// A level view is bad when its key item is not a level data item and no hidden text item
		// is present. A level-typed key item is never bad.
		if (DACrosstabUtil.DATAITM_TYPE_LEVEL != cell.getKeyItemType()) {
			return !cell.hasHiddenTextItem();
		}
		return false;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @exclude
	 */
	@Override
	public int addHiddenTextItem() throws DAExecutionException {
		int hiddenTextId = -1;
		// As in addMember, a missing cell is created and attached before the text item is added.
		// The dimension view's time-type flag is passed when the text item is created.
		CrosstabCellHandle cellHandle = this.viewHandle.getCell();
		try {

			if (cellHandle == null) {
				ExtendedItemHandle cell = CrosstabExtendedItemFactory
						.createCrosstabCell(designHandle);
				cellHandle = (CrosstabCellHandle) cell.getReportItem();
				viewHandle.getMemberProperty().add(cell);
			}

			LevelHandle levelHandle = viewHandle.getCubeLevel();
			ReportItemHandle crosstabHandle = (ReportItemHandle) viewHandle
					.getCrosstab().getModelHandle();
			TextItemHandle textItemHandle = DACrosstabUtil
					.createTextItemHandleForLevel(crosstabHandle, levelHandle,
							getDADimensionView().isTimeType());
			cellHandle.addContent(textItemHandle);

			// The element id is narrowed to int and recorded through setHiddenTextPropety on the
			// cell's model handle before it is returned.
			hiddenTextId = (int) textItemHandle.getID();
			DACrosstabUtil.setHiddenTextPropety(
					cellHandle.getModelHandle(),
					hiddenTextId);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}

		return hiddenTextId;
	}

	/**
	 * Returns sort iterator.
	 * 
	 * @return sort iterator
	 * 
	 * @exclude
	 */
	@Override
	public Iterator<SortElementHandle> sortsIterator() {
		return this.viewHandle.sortsIterator();
	}

	/**
	 * Clear the aggregation header.
	 * 
	 * @exclude
	 */
	@Override
	public void clearAggregationHeader() {
		// Drops the aggregation header cell if one exists. A SemanticException is ignored, so the
		// header can remain in place without any error being reported.
		DACrosstabCell aggregationHeader = this.getAggregationHeaderCell();
		if (aggregationHeader != null) {
			final DesignElementHandle cellHandle = aggregationHeader
					.getElementHandle();
			try {
				cellHandle.drop();
			} catch (SemanticException e) {
				// ignore
			}
		}
	}

	/**
	 * Equality and hashing both delegate to DACrosstabItem, so the two stay consistent with each
	 * other.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
