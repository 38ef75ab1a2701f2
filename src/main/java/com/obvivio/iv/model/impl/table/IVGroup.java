/*
 * Wraps one BIRT table group so the IV table model can build, rearrange and query it: create
 * inserts a new group with a header and optional footer, and the other methods read or write the
 * group's properties. These cover sorting, page breaks, intervals, hidden detail, section type and
 * the view-time filters kept in the group's "filter" list. State is only the owning table and the
 * group handle; header and footer wrappers are made anew on each getHeader or getFooter call over
 * that same handle. Column lookups turn the key expression into a binding name, then into a table
 * column, falling back to suffix matches on header data items. Filters are split into plain and
 * top/bottom view-time filters by flags read through IVFilter.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupFooter;
import com.obvivio.iv.model.table.IIVGroupHeader;
import com.obvivio.iv.model.table.IIVTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.SortKey;
import org.eclipse.birt.report.model.api.metadata.IElementDefn;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * <p>
 * IV Table文档中分组对象的实现。
 * </p>
 */
public final class IVGroup extends IVElement implements IIVGroup {

	/**
	 * Not final because create replaces it with a newly built table group; every other method
	 * reads whichever handle is held at the time of the call.
	 */
	private GroupHandle groupHandle;

	/**
	 * Owning table, used for its table handle, its columns, its column bindings and the list of
	 * all groups.
	 */
	private final IIVTable ivTable;

	/**
	 * The design handle comes from the table; the given group handle serves all calls until create
	 * swaps in a new one.
	 */
	public IVGroup(IIVTable ivTable, GroupHandle groupHandle) {
		super(ivTable.getDesignHandle());
		this.ivTable = ivTable;
		this.groupHandle = groupHandle;
	}

	/**
	 * @see IIVGroup#clearSortDirections()
	 */
	@Override
	public void clearSortDirections() throws IVExecutionException {
		// Clears the whole "sort" list of keys; the direction written by sort(boolean) goes
		// through setSortDirection instead of this list and is left as it is.
		PropertyHandle property = groupHandle.getPropertyHandle("sort");
		if (property != null) {
			try {
				property.clearValue();
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
		}
	}

	/**
	 * @see IIVGroup#clearViewTimeFilter()
	 */
	@Override
	public void clearViewTimeFilter() throws IVExecutionException {
		// First looks for a plain filter matched against the raw key expression; only if none
		// matches does it retry through the binding-name path, which matches against
		// bindingName2Expression of the converted name.
		IIVFilter c = this.getViewTimeFilter();
		if (c == null) {
			String bindingName = JSExpressionUtil.expression2BindingName(this.getKeyExpression());
			c = this.getViewTimeFilter(bindingName);
		}
		// Finding no filter is not an error; nothing is cleared.
		if (c != null) {
			c.clear();
		}
	}

	/**
	 * @see IIVGroup#clearViewTimeFilter(String)
	 */
	@Override
	public void clearViewTimeFilter(String bindingName) throws IVExecutionException {
		IIVFilter c = this.getViewTimeFilter(bindingName);
		if (c != null) {
			c.clear();
		}
	}

	/**
	 * @see IIVGroup#clearViewTimeTopBottomFilter()
	 */
	@Override
	public void clearViewTimeTopBottomFilter() throws IVExecutionException {
		// Unlike clearViewTimeFilter(), there is no binding-name retry here, so only a match on
		// the raw key expression is cleared.
		IIVFilter c = this.getViewTimeTopBottomFilter();
		if (c != null) {
			c.clear();
		}
	}

	/**
	 * @see IIVGroup#clearViewTimeTopBottomFilter(String)
	 */
	@Override
	public void clearViewTimeTopBottomFilter(String bindingName) throws IVExecutionException {
		IIVFilter c = this.getViewTimeTopBottomFilter(bindingName);
		if (c != null) {
			c.clear();
		}
	}

	/**
	 * @see IIVGroup#create(String, String, int, int)
	 */
	@Override
	public void create(String name, String keyExpression, int column, int level) throws IVExecutionException {
		TableHandle tableHandle = ivTable.getTableHandle();
		// The new group comes from the table's element factory and replaces the handle held so
		// far, even if the later steps fail.
		this.groupHandle = tableHandle.getElementFactory().newTableGroup();
		
		// Path and separator characters become underscores in the group name, so
		// "Sales/Region.East" becomes "Sales_Region_East"; the header still gets the unchanged
		// name.
		String from[] = {"/","\\",".","!",";",","};
		String to[] = new String[from.length];
		Arrays.fill(to, "_");
		String tempName = StringUtils.replaceEach(name, from, to);
		
		try {
			// The group is put into the table's group slot at position level before its name and
			// key are set; on any failure delete drops the new handle before the error is wrapped.
			tableHandle.getGroups().add(groupHandle, level);
			this.groupHandle.setName(tempName);
			this.groupHandle.setKeyExpr(keyExpression);
			this.groupHandle.addTOC(keyExpression);
		} catch (SemanticException e) {
			delete();
			throw new IVExecutionException(e);
		}
		IIVGroupHeader header = new IVGroupHeader(this, this.groupHandle);
		header.create(name, column);
		// setStyle is then called up to three times in this order: the first header row of group
		// 0, the first detail data item found in the column, and the first detail row's cell in
		// that column. With level 0 the group at index 0 is the one just added.
		GroupHandle preGroupHandle = (GroupHandle) tableHandle.getGroups().get(0);
		if (preGroupHandle.getHeader() != null && preGroupHandle.getHeader().get(0) != null) {
			header.setStyle(preGroupHandle.getHeader().get(0).getStyle());
		}
		IIVDataItem di = null;
		// Walks the column's detail rows until a cell holds a data item; if none does, di ends
		// null and the style and item copy below are skipped.
		int rowCount = ivTable.getColumn(column).getDetail().getRowCount();
		for (int i = 0; i < rowCount; i++) {
			di = ivTable.getColumn(column).getDetail().getCell(i).getDataItem();
			if (di != null) {
				break;
			}
		}
		if (di != null) {
			header.setStyle(di.getDataItemHandle().getStyle());
			di.copyStyleTo(header.getKeyDataItem());
		}
		// Detail slot entry 0 is cast to a row, and its cell at the same column index supplies the
		// last style.
		RowHandle rh=(RowHandle) tableHandle.getDetail().get(0);
		header.setStyle(rh.getCells().get(column).getStyle());
		if (!getTable().getTableHandle().isSummaryTable()) {
			// The footer is built over the new group handle. Summary tables get no footer.
			IIVGroupFooter footer = new IVGroupFooter(this, this.groupHandle);
			footer.create();
		}
	}

	/**
	 * @see IIVGroup#delete()
	 */
	@Override
	public void delete() throws IVExecutionException {
		try {
			// Removes the group from its table; this wrapper still holds the dropped handle
			// afterwards.
			groupHandle.drop();
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#deleteColumn(int)
	 */
	@Override
	public void deleteColumn(int index) throws IVExecutionException {
		getHeader().deleteColumn(index);
		getFooter().deleteColumn(index);
		// Once neither header nor footer has content left, the whole group is dropped, so removing
		// its last column removes the group.
		if (!hasContent()) {
			delete();
		}
	}

	/**
	 * @see IIVGroup#findGroupSort(String)
	 */
	@Override
	public SortKeyHandle findGroupSort(String string) {
		// Compares each sort key's expression with equals, so the match is exact and
		// case-sensitive; the first match is returned, or null when none matches.
		SortKeyHandle sortKey = null;
		Iterator sortIt = groupHandle.sortsIterator();
		while (sortIt.hasNext()) {
			SortKeyHandle sort = (SortKeyHandle) sortIt.next();
			if (sort.getKey().equals(string)) {
				sortKey = sort;
				break;
			}
		}
		return sortKey;
	}

	/**
	 * @see IVParent#getChildren()
	 */
	@Override
	public List getChildren() {
		// Goes over every slot the group's definition declares and passes each content element to
		// traverseChildren, handing the same result list into each call and keeping the list it
		// returns.
		IElementDefn elementDefn = groupHandle.getDefn();
		List result = new ArrayList();
		for (int i = 0; i < elementDefn.getSlotCount(); i++) {
			SlotHandle slotHandler = groupHandle.getSlot(i);
			if (slotHandler != null) {
				for (int j = 0; j < slotHandler.getCount(); j++) {
					result = traverseChildren((DesignElementHandle) slotHandler.getContents().get(j), result);
				}
			}
		}
		return result;
	}

	/**
	 * @see IIVGroup#getColumn()
	 */
	@Override
	public IIVColumn getColumn() {
		// Resolution order: table column by result-set binding with group info dropped, then a
		// suffix match against header data items, then for summary tables only a suffix match
		// using the group's name. A null key expression gives null.
		String rsName = getResultSetColumnName();
		if (rsName == null) {
			return null;
		}
		IIVColumn column = this.getColumnByBindingName(rsName, true);
		if (column == null) {
			column = getColumnByPosition();
		}

		if (column == null && ivTable.isSummaryTable()) {
			column = getColumnByPosition(getName());
		}

		return column;
	}

	/**
	 * @see IIVGroup#getColumnByBindingName(String, boolean)
	 */
	@Override
	public IIVColumn getColumnByBindingName(String bindingName, boolean dropGroupInfo) {
		return ivTable.getColumnByResultSetColumn(bindingName, dropGroupInfo);
	}

	/**
	 * @see IIVGroup#getColumnByPosition()
	 */
	@Override
	public IIVColumn getColumnByPosition() {
		// Returns the cell index of the first header data item whose result-set column ends with
		// the binding name, e.g. "REGION" matches both "REGION" and "GROUP_REGION".
		String rsName = this.getResultSetColumnName();
		if (rsName == null) {
			return null;
		}
		Iterator its = groupHandle.getHeader().iterator();
		while (its.hasNext()) {
			RowHandle rh = (RowHandle) its.next();
			CellHandle ch;
			DesignElementHandle deh;
			DataItemHandle ih;
			for (int i = 0; i < rh.getCells().getCount(); i++) {
				ch = (CellHandle) rh.getCells().get(i);
				for (Iterator it = ch.getContent().iterator(); it.hasNext();) {
					deh = (DesignElementHandle) it.next();
					if (deh instanceof DataItemHandle) {
						ih = (DataItemHandle) deh;
						String rsColumn = ih.getResultSetColumn();
						Pattern p = null;
						try {
							// The name is compiled as a regular expression; if compiling throws,
							// that data item is passed over and the scan goes on.
							p = Pattern.compile(".*" + rsName + "$");
						} catch (Exception e) {
							p = null;
						}
						if (p != null && p.matcher(rsColumn).find()) {
							return new IVColumn(this.ivTable, i);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same header scan as getColumnByPosition(), but with a caller-supplied name; getColumn passes
	 * the group name for summary tables.
	 */
	private IIVColumn getColumnByPosition(String name) {
		Iterator its = groupHandle.getHeader().iterator();
		while (its.hasNext()) {
			RowHandle rh = (RowHandle) its.next();
			CellHandle ch;
			DesignElementHandle deh;
			DataItemHandle ih;
			for (int i = 0; i < rh.getCells().getCount(); i++) {
				ch = (CellHandle) rh.getCells().get(i);
				for (Iterator it = ch.getContent().iterator(); it.hasNext();) {
					deh = (DesignElementHandle) it.next();
					if (deh instanceof DataItemHandle) {
						ih = (DataItemHandle) deh;
						String rsColumn = ih.getResultSetColumn();
						Pattern p = null;
						try {
							p = Pattern.compile(".*" + name + "$");
						} catch (Exception e) {
							p = null;
						}
						if (p != null && p.matcher(rsColumn).find()) {
							return new IVColumn(this.ivTable, i);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * @see IIVGroup#getDataType()
	 */
	@Override
	public String getDataType() {
		// Looks up the table binding named after the key expression's binding name; with no such
		// binding the type is null.
		IIVColumnBinding cb = this.getTable().getColumnBinding(getResultSetColumnName());
		if (cb != null) {
			return cb.getDataType();
		}
		return null;
	}

	/**
	 * @see IIVElement#getElementTypeString()
	 */
	@Override
	public String getElementTypeString() {
		return "GROUP";
	}

	/**
	 * @see IIVGroup#getFooter()
	 */
	@Override
	public IIVGroupFooter getFooter() {
		// A new wrapper over the same handle on each call; no header or footer object is kept.
		return new IVGroupFooter(this, groupHandle);
	}

	/**
	 * @see IIVGroup#getGroupHandle()
	 */
	@Override
	public GroupHandle getGroupHandle() {
		return groupHandle;
	}

	/**
	 * @see IIVGroup#getHeader()
	 */
	@Override
	public IIVGroupHeader getHeader() {
		return new IVGroupHeader(this, groupHandle);
	}

	/**
	 * @see IIVGroup#getId()
	 */
	@Override
	public long getId() {
		return groupHandle.getID();
	}

	/**
	 * @see IIVGroup#getIndex()
	 */
	@Override
	public int getIndex() {
		return groupHandle.getIndex();
	}

	/**
	 * @see IIVGroup#getIntervalType()
	 */
	@Override
	public String getIntervalType() {
		return groupHandle.getInterval();
	}

	/**
	 * @see IIVGroup#getKeyExpression()
	 */
	@Override
	public String getKeyExpression() {
		return groupHandle.getKeyExpr();
	}

	/**
	 * @see IIVGroup#getLevel()
	 */
	@Override
	public int getLevel() {
		// findPosn gives a zero-based slot position, so the outermost group reports level 1.
		return ivTable.getTableHandle().getGroups().findPosn(groupHandle) + 1;
	}

	/**
	 * @see IIVGroup#getName()
	 */
	@Override
	public String getName() {
		return groupHandle.getName();
	}

	/**
	 * @see IIVGroup#getPageBreakAfter()
	 */
	@Override
	public int getPageBreakAfter() {
		String breakAfter = groupHandle.getPageBreakAfter();
		// Maps the BIRT property to an index: 0 always, 1 always-excluding-last, 2 avoid, 3
		// anything else, including null or auto. The setter maps index 2 to "avoid".
		if ("always".equalsIgnoreCase(breakAfter)) {
			return 0;
		} else if ("always-excluding-last".equalsIgnoreCase(breakAfter)) {
			return 1;
		} else if ("avoid".equalsIgnoreCase(breakAfter)) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * @see IIVGroup#getPageBreakBefore()
	 */
	@Override
	public int getPageBreakBefore() {
		// Same mapping as getPageBreakAfter except index 1 is "always-excluding-first"; null,
		// "auto" and any other value give 3.
		String breakBefore = groupHandle.getPageBreakBefore();
		if ("always".equalsIgnoreCase(breakBefore)) {
			return 0;
		} else if ("always-excluding-first".equalsIgnoreCase(breakBefore)) {
			return 1;
		} else if ("avoid".equalsIgnoreCase(breakBefore)) {
			return 2;
		} else {
			return 3;
		}
	}

	@Override
	public String getResultSetColumnName() {
		// A null key expression returns null before any conversion; getColumn, getColumnByPosition
		// and getDataType rely on this.
		String expression = groupHandle.getKeyExpr();
		if (expression == null) {
			return null;
		}
		return JSExpressionUtil.expression2BindingName(expression);
	}

	/**
	 * @see IIVGroup#getSortDirection()
	 */
	@Override
	public String getSortDirection() {
		// The first entry of the sort list wins; the group's own sort direction is read only when
		// the list is empty or that entry's direction is null.
		String sortDirection = null;
		Iterator it = groupHandle.sortsIterator();
		if (it.hasNext()) {
			sortDirection = ((SortKeyHandle) it.next()).getDirection();
		}
		if (sortDirection == null) {
			sortDirection = groupHandle.getSortDirection();
		}
		return sortDirection;
	}

	/**
	 * @see IIVGroup#getSortKey()
	 */
	@Override
	public String getSortKey() {
		// Same rule as getSortDirection: the first sort key converted to a binding name, otherwise
		// the key expression converted.
		String sortKey = null;
		Iterator it = groupHandle.sortsIterator();
		if (it.hasNext()) {
			sortKey = JSExpressionUtil.expression2BindingName(((SortKeyHandle) it.next()).getKey());
		}
		if (sortKey == null) {
			sortKey = JSExpressionUtil.expression2BindingName(groupHandle.getKeyExpr());
		}
		return sortKey;
	}

	/**
	 * @see IIVGroup#getTable()
	 */
	@Override
	public IIVTable getTable() {
		return ivTable;
	}

	/**
	 * @see IIVGroup#getViewTimeFilter()
	 */
	@Override
	public IIVFilter getViewTimeFilter() {
		// Wraps each entry of the "filter" list and returns the first one that matches the raw key
		// expression and is a view-time but not top/bottom filter; null if the list is absent or
		// nothing matches.
		PropertyHandle viewFilterHandle = groupHandle.getPropertyHandle("filter");
		if (viewFilterHandle == null) {
			return null;
		}
		Iterator it = viewFilterHandle.iterator();
		while (it.hasNext()) {
			IIVFilter filter = new IVFilter(designHandle, it.next());
			if (filter.isMatched(groupHandle.getKeyExpr()) && filter.isViewTimeFilter() && !filter.isViewTimeTopBottomFilter()) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * @see IIVGroup#getViewTimeFilter(String)
	 */
	@Override
	public IIVFilter getViewTimeFilter(String bindingName) {
		// Searches only the plain view-time filters, matching each against the expression that
		// bindingName2Expression builds from the given name.
		List filters = this.getViewTimeFilters();
		for (int i = 0; i < filters.size(); i++) {
			IIVFilter filter = (IIVFilter) filters.get(i);
			if (filter.isMatched(JSExpressionUtil.bindingName2Expression(bindingName))) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * @see IIVGroup#getViewTimeFilters()
	 */
	@Override
	public List<IIVFilter> getViewTimeFilters() {
		// No key match here: every plain view-time filter is kept in stored order. A missing
		// "filter" property gives null, not an empty list.
		List filters = new ArrayList();
		PropertyHandle viewFilterHandle = groupHandle.getPropertyHandle("filter");
		if (viewFilterHandle == null) {
			return null;
		}
		Iterator it = viewFilterHandle.iterator();
		while (it.hasNext()) {
			IIVFilter filter = new IVFilter(designHandle, it.next());
			if (filter.isViewTimeFilter() && !filter.isViewTimeTopBottomFilter()) {
				filters.add(filter);
			}
		}
		return filters;
	}

	/**
	 * @see IIVGroup#getViewTimeTopBottomFilter()
	 */
	@Override
	public IIVFilter getViewTimeTopBottomFilter() {
		// Top/bottom counterpart of getViewTimeFilter(): same key-expression match, but only
		// filters flagged as top/bottom are returned.
		PropertyHandle viewFilterHandle = groupHandle.getPropertyHandle("filter");
		if (viewFilterHandle == null) {
			return null;
		}
		Iterator it = viewFilterHandle.iterator();
		while (it.hasNext()) {
			IIVFilter filter = new IVFilter(designHandle, it.next());
			if (filter.isMatched(groupHandle.getKeyExpr()) && filter.isViewTimeFilter() && filter.isViewTimeTopBottomFilter()) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * @see IIVGroup#getViewTimeTopBottomFilter(String)
	 */
	@Override
	public IIVFilter getViewTimeTopBottomFilter(String bindingName) {
		// Searches only the top/bottom view-time filters, matching each against the expression
		// built from the given binding name.
		List filters = this.getViewTimeTopBottomFilters();
		for (int i = 0; i < filters.size(); i++) {
			IIVFilter filter = (IIVFilter) filters.get(i);
			if (filter.isMatched(JSExpressionUtil.bindingName2Expression(bindingName))) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * @see IIVGroup#getViewTimeTopBottomFilters()
	 */
	@Override
	public List<IIVFilter> getViewTimeTopBottomFilters() {
		// Top/bottom counterpart of getViewTimeFilters(); also null when the "filter" property is
		// missing.
		List filters = new ArrayList();
		PropertyHandle viewFilterHandle = groupHandle.getPropertyHandle("filter");
		if (viewFilterHandle == null) {
			return null;
		}
		Iterator it = viewFilterHandle.iterator();
		while (it.hasNext()) {
			IIVFilter filter = new IVFilter(designHandle, it.next());
			if (filter.isViewTimeFilter() && filter.isViewTimeTopBottomFilter()) {
				filters.add(filter);
			}
		}
		return filters;
	}

	/**
	 * @see IIVElement#hasContent()
	 */
	@Override
	public boolean hasContent() {
		// Content in either band counts; deleteColumn uses this to decide whether to drop the
		// group.
		return getHeader().hasContent() || getFooter().hasContent();
	}

	/**
	 * @see IIVGroup#insertColumn(int, String)
	 */
	@Override
	public void insertColumn(int index, String content) throws IVExecutionException {
		// Only the header receives the new content; for index above 0 both bands copy the style of
		// the column to their left, and index 0 gets no style copy.
		getHeader().insertColumn(index, content);
		if (index > 0) {
			getHeader().copyStyle(index - 1, index);
			getFooter().copyStyle(index - 1, index);
		}
	}

	/**
	 * @see IIVGroup#isHiddenDetail()
	 */
	@Override
	public boolean isHiddenDetail() {
		return groupHandle.hideDetail();
	}

	/**
	 * @see IIVElement#isOccupyColumn(int)
	 */
	@Override
	public boolean isOccupyColumn(int index) {
		// The group occupies the column when its header or its footer does.
		if (this.getHeader().isOccupyColumn(index)) {
			return true;
		}
		if (this.getFooter().isOccupyColumn(index)) {
			return true;
		}
		return false;
	}

	/**
	 * @see IIVGroup#removeSort(String)
	 */
	@Override
	public void removeSort(String string) {
		SortKeyHandle foundKey = null;
		// Drops the first sort key whose expression equals the string exactly; a drop failure is
		// printed and not passed to the caller.
		Iterator it = groupHandle.getPropertyHandle("sort").iterator();
		while (it.hasNext()) {
			SortKeyHandle sortKey = (SortKeyHandle) it.next();
			if (string.equals(sortKey.getKey())) {
				foundKey = sortKey;
				break;
			}
		}
		if (foundKey != null) {
			try {
				foundKey.drop();
			} catch (PropertyValueException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @see IIVGroup#setAlignment(int, String)
	 */
	@Override
	public void setAlignment(int column, String align) throws IVExecutionException {
		// The same alignment goes to this column's cells in both header and footer.
		getHeader().setAlignment(column, align);
		getFooter().setAlignment(column, align);
	}

	/**
	 * @see IIVGroup#setHideDetail(boolean)
	 */
	@Override
	public void setHideDetail(boolean hideDetail) throws IVExecutionException {
		try {
			// Column visibility is adjusted only when the group resolves to a table column; the
			// hide-detail property itself is set either way.
			if (getColumn() != null) {
				for (int i = 0; i < getTable().getColumnCount(); i++) {
					IIVColumn column = getTable().getColumn(i);
					if (column != null) {
						if (hideDetail) {
							// When hiding, a column is looked at only if its detail band has data
							// items.
							if (column.getDetail().getDataItems().size() > 0) {
								boolean isSetVisible = false;
								// It stays visible if its own header or footer has a data item,
								// or, when it is not grouped, if any group's header or footer has
								// content in that column.
								if (!column.getHeader().hasDataItem() && !column.getFooter().hasDataItem()) {
									if (!column.isGrouped()) {
										Iterator groups = ivTable.getAllGroups().iterator();
										while (groups.hasNext()) {
											IIVGroup g = (IIVGroup) groups.next();
											if (g.getHeader().hasContent(i) || g.getFooter().hasContent(i)) { // 分组列具有数据项时
												isSetVisible = true;
												break;
											}
										}
									}
								} else {
									isSetVisible = true;
								}
								// Otherwise its header is hidden only when the column index
								// exceeds this group's slot index: with group index 1, column 3 is
								// hidden but column 0 is left alone.
								if (!isSetVisible && i > getIndex()) {
									column.getHeader().hide();
								}
							}
						} else {
							// When showing, a grouped column's header is always shown; an
							// ungrouped one is shown only if no other group, told apart by slot
							// index, still hides detail.
							if (!column.isGrouped()) {
								boolean isSetVisible = false;
								Iterator groups = ivTable.getAllGroups().iterator();
								while (groups.hasNext()) {
									IIVGroup g = (IIVGroup) groups.next();
									if (g.getIndex() != this.getIndex() && g.isHiddenDetail()) { // 存在其他分组隐藏了详细资料时
										isSetVisible = true;
										break;
									}
								}
								if (!isSetVisible) {
									column.getHeader().show();
								}
							} else {
								column.getHeader().show();
							}
						}
					}
				}
			}
			// Set after the loop, so the checks above read other groups' stored flags while this
			// group is excluded by its index.
			groupHandle.setHideDetail(hideDetail);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#setInterval(String, String, double, Locale)
	 */
	@Override
	public void setInterval(String intervalType, String intervalBase, double intervalRange, Locale locale) throws IVExecutionException {
		// "none" returns at once and leaves any interval already stored unchanged.
		if ("none".equalsIgnoreCase(intervalType)) {
			return;
		}
		try {
			groupHandle.setInterval(intervalType);
			groupHandle.setIntervalRange(intervalRange);
			groupHandle.setIntervalBase(intervalBase);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
		// Only date, time and date-time groups also get their header formatted for the interval
		// with the given locale.
		if ("date-time".equalsIgnoreCase(this.getDataType()) || "date".equalsIgnoreCase(this.getDataType()) || "time".equalsIgnoreCase(this.getDataType())) {
			getHeader().setInterval(this.getDataType(), intervalType, locale);
		}
	}

	/**
	 * @see IIVGroup#setPageBreakAfter(int)
	 */
	@Override
	public void setPageBreakAfter(int after) throws IVExecutionException {
		try {
			// Indexes 0 to 2 map to fixed values; any other index, negative ones included, writes
			// "auto", which getPageBreakAfter reads back as 3.
			switch (after) {
			case 0:
				groupHandle.setPageBreakAfter("always");
				break;
			case 1:
				groupHandle.setPageBreakAfter("always-excluding-last");
				break;
			case 2:
				// Index 2 writes "avoid".
				groupHandle.setPageBreakAfter("avoid");
				break;
			default:
				groupHandle.setPageBreakAfter("auto");
				break;
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#setPageBreakBefore(int)
	 */
	@Override
	public void setPageBreakBefore(int before) throws IVExecutionException {
		try {
			// Any index outside 0 to 2 writes "auto", read back as 3 by getPageBreakBefore.
			switch (before) {
			case 0:
				groupHandle.setPageBreakBefore("always");
				break;
			case 1:
				groupHandle.setPageBreakBefore("always-excluding-first");
				break;
			case 2:
				// Same mapping as for page break after: index 2 writes "avoid".
				groupHandle.setPageBreakBefore("avoid");
				break;
			default:
				groupHandle.setPageBreakBefore("auto");
				break;
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#setViewTimeFilter(FilterCondition)
	 */
	@Override
	public void setViewTimeFilter(FilterCondition filter) throws IVExecutionException {
		PropertyHandle propHandle = groupHandle.getPropertyHandle("filter");
		try {
			// Appends to the group's "filter" list with no check for an existing filter on the
			// same key, so repeated calls add more entries.
			propHandle.addItem(filter);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#shift(IIVGroup)
	 */
	@Override
	public void shift(IIVGroup target) throws IVExecutionException {
		// A null target is ignored; otherwise this group moves to the target group's current index
		// in the table's group slot.
		if (target == null) {
			return;
		}
		try {
			ivTable.getTableHandle().getGroups().shift(groupHandle, target.getIndex());
		} catch (ContentException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#shift(int, int)
	 */
	@Override
	public void shift(int source, int target) throws IVExecutionException {
		// Indexes are checked against the table's column count; out-of-range or equal indexes
		// return without a change.
		int count = ivTable.getTableHandle().getColumnCount();
		if ((source < 0) || (source >= count)) {
			return;
		}
		if ((target < 0) || (target >= count)) {
			return;
		}
		if (source == target) {
			return;
		}
		getHeader().shift(source, target);
		getFooter().shift(source, target);
	}

	/**
	 * @see IIVGroup#sort(boolean)
	 */
	@Override
	public void sort(boolean ascend) throws IVExecutionException {
		String direction = "asc";
		if (!ascend) {
			direction = "desc";
		}
		try {
			// Writes only the group's own direction; since getSortDirection reads the "sort" list
			// first, an existing sort key's direction still takes precedence.
			groupHandle.setSortDirection(direction);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * @see IIVGroup#sort(String, String)
	 */
	@Override
	public void sort(String bindingName, String direction) throws IVExecutionException {
		// Only exact lowercase "asc" or "desc" is accepted; any other value returns without a
		// change or an error.
		if (!"asc".equals(direction) && !"desc".equals(direction)) {
			return;
		}
		try {
			Iterator it = groupHandle.sortsIterator();
			while (it.hasNext()) {
				// 先删除分组已有的排序
				((SortKeyHandle) it.next()).drop();
				// The iterator is fetched again after each drop, because the drop has just changed
				// the list it was walking.
				it = groupHandle.sortsIterator();
			}
			// A binding name equal to the key expression, ignoring case, sets the group's own
			// direction; any other name becomes a new entry in the "sort" list.
			if (bindingName.equalsIgnoreCase(this.getKeyExpression())) {
				groupHandle.setSortDirection(direction);
			} else {
				SortKey key = new SortKey(bindingName, direction);
				groupHandle.getPropertyHandle("sort").addItem(key);
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public boolean isSection() {
		// The group is a section only when its "__erni_groupType" string property equals
		// "section", ignoring case; a null handle gives false.
		if(groupHandle!=null){
			return "section".equalsIgnoreCase(groupHandle.getStringProperty("__erni_groupType"));
		}
		return false;
	}
}
