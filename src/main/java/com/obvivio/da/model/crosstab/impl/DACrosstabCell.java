/*
 * Wraps a BIRT crosstab cell so the DA services can read and change what the cell contains: its
 * data items, labels, text items and charts. getDataItem picks the cell's key data item. In a
 * level-view cell it prefers the item classified as the level item, and in a non-computed
 * measure-view cell it takes the first measure item; otherwise it falls back to the first data
 * item. The same call caches the level classification that getKeyItemType reports. Format,
 * format-rule, font, alignment and style operations first act on the cell and then go down to its
 * contents through createDesignElement wrappers, while width and height are set through the owning
 * crosstab handle.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.DAFilterCondition;
import com.obvivio.da.datatype.DAFormatRule;
import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.metadata.DAMetaDataHelper;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.da.resource.DAMessages;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.item.crosstab.core.CrosstabException;
import org.eclipse.birt.report.item.crosstab.core.de.AbstractCrosstabItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

/**
 * Concrete class implements IDACrosstabCell delegates DA Services invoke
 */
public class DACrosstabCell extends DACrosstabItem implements IDACrosstabCell {

	/**
	 * Classification of the key data item, written only by getDataItem and only when the container
	 * is a level view; it stays null for other cells, so getKeyItemType reports
	 * DATAITM_TYPE_INVALID for them.
	 */
	private Integer keyItemType = null;

	public DACrosstabCell(ReportDesignHandle reportDesign, CrosstabCellHandle item) {
		super(reportDesign, item);
	}

	protected DACrosstabCell(ReportDesignHandle reportDesign, ExtendedItemHandle item) {
		super(reportDesign, item);
	}

	@Override
	protected CrosstabCellHandle getReportItem() {
		// Narrows the base handle to a cell handle; every cell-specific method below depends on
		// this cast holding for the wrapped item.
		return (CrosstabCellHandle) super.getReportItem();
	}

	@Override
	public DADataItem getDataItem() {
		DataItemHandle findDataHandle = null;
		DataItemHandle firstDataHandle = null;
		AbstractCrosstabItemHandle container = getReportItem().getContainer();
		boolean bContainerIsLevel = false;
		// Computed measure views are left out, so cells under them take the first-data-item
		// fallback.
		boolean bContainerIsMeasure = false;
		if (container instanceof LevelViewHandle) {
			bContainerIsLevel = true;
		} else if ((container instanceof MeasureViewHandle) && !(container instanceof ComputedMeasureViewHandle)) {
			bContainerIsMeasure = true;
		}

		// Starts at DATAITM_TYPE_OTHER as an upper bound: a non-level candidate replaces the
		// current pick only if its type lies strictly between DATAITM_TYPE_LEVEL and the best type
		// found so far, so the lowest such type wins.
		int currentDataItemType = DACrosstabUtil.DATAITM_TYPE_OTHER;
		// The classification helpers share this per-thread cache, so a DA context must already be
		// set on the calling thread.
		Map cachedMap = DAThreadLocal.getContext().getCachedMap();
		for (DesignElementHandle element : (List<DesignElementHandle>) getReportItem().getContents()) {
			if (!(element instanceof DataItemHandle)) {
				continue;
			}
			// Remembered as the fallback when no content qualifies by level or measure type.
			if (firstDataHandle == null) {
				firstDataHandle = (DataItemHandle) element;
			}
			if (bContainerIsLevel) {
				// check the DataItem type with level
				int itemType = DACrosstabUtil.getLevelDataItemType(getCrosstab().getElementHandle(),
						(DataItemHandle) element, cachedMap);
				if (itemType != DACrosstabUtil.DATAITM_TYPE_LEVEL) {
					if ((itemType > DACrosstabUtil.DATAITM_TYPE_LEVEL) && (itemType < currentDataItemType)) {
						currentDataItemType = itemType;
						findDataHandle = (DataItemHandle) element;
					}
				} else {
					// An exact level item settles the choice at once, and later contents are not
					// examined.
					currentDataItemType = DACrosstabUtil.DATAITM_TYPE_LEVEL;
					findDataHandle = (DataItemHandle) element;
					break;
				}
			} else if (bContainerIsMeasure) {
				// check the DataItem type with measure
				if (DACrosstabUtil.isMeasureDataItem(getCrosstab().getElementHandle(), (DataItemHandle) element,
						cachedMap)) {
					// The first measure data item wins; any later ones are ignored.
					findDataHandle = (DataItemHandle) element;
					break;
				}
			} else {
				// should not be gotten here
			}
		}

		if (bContainerIsLevel) {
			// With no data items at all, a level cell still records DATAITM_TYPE_OTHER here, not
			// null.
			keyItemType = currentDataItemType;
		}
		if (findDataHandle == null) {
			findDataHandle = firstDataHandle;
		}

		if (findDataHandle != null) {
			// A new wrapper is built on every call, so results are not identical instances.
			return new DADataItem(designHandle, findDataHandle);
		}
		return null;
	}

	@Override
	public TextItemHandle getHiddenTextItemHandle() {
		// A positive stored id is looked up directly in the design. If that id no longer resolves
		// to a text item, null is returned without falling back to searching the cell contents.
		int textId = DACrosstabUtil.getHiddenTextItemId(getElementHandle());
		if (textId > 0) {
			DesignElementHandle elementHandleByID = designHandle.getElementByID(textId);
			if (elementHandleByID == null || !(elementHandleByID instanceof TextItemHandle)) {
				return null;
			}
			return (TextItemHandle) elementHandleByID;
		} else {
			return DACrosstabUtil.findHiddenTextItem(getReportItem());
		}
	}

	@Override
	public boolean hasHiddenTextItem() {
		// True whenever an id is stored, even if that id would not resolve in
		// getHiddenTextItemHandle.
		if (DACrosstabUtil.getHiddenTextItemId(getElementHandle()) > 0) {
			return true;
		}
		TextItemHandle textHandle = DACrosstabUtil.findHiddenTextItem(getReportItem());
		return textHandle != null;
	}

	@Override
	public String getHiddenTextColumnBinding() {
		return DACrosstabUtil.getHiddenTextColumnBinding(getHiddenTextItemHandle());
	}

	@Override
	public int getKeyItemType() {
		// Lazily triggers getDataItem, which fills keyItemType as a side effect.
		if (keyItemType == null) {
			getDataItem();
		}
		if (keyItemType != null) {
			return keyItemType;
		}
		return DACrosstabUtil.DATAITM_TYPE_INVALID;
	}

	@Override
	public boolean hasAxisChart() {
		for (DesignElementHandle element : (List<DesignElementHandle>) getReportItem().getContents()) {
			if (element instanceof ExtendedItemHandle) {
				// An axis chart is recognised only by its "chartType" property being exactly
				// "axisChart".
				Object chartType = ((ExtendedItemHandle) element).getProperty("chartType"); //$NON-NLS-1$
				if (chartType != null && chartType.equals("axisChart")) { //$NON-NLS-1$
					return true;
				}
			}
		}

		return false;
	}

	public boolean isEmpty() {
		// Any content counts, not just data items.
		return getReportItem().getContents().isEmpty();
	}

	public DADataItem addNewDataItem(String boundColumnName) throws DAExecutionException {
		// Creates an unnamed data item bound to the given column and appends it to the cell; a
		// model rejection is rethrown as DAExecutionException.
		DataItemHandle dataHandle = designElementHandle.getElementFactory().newDataItem(null);

		try {
			dataHandle.setResultSetColumn(boundColumnName);
			getReportItem().addContent(dataHandle);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}

		return new DADataItem(designHandle, dataHandle);
	}

	public void addNewLabel(String label) throws DAExecutionException {
		LabelHandle labelHandle = designElementHandle.getElementFactory().newLabel(null);
		try {
			labelHandle.setText(label);
			getReportItem().addContent(labelHandle);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}

	}

	@Override
	public void copyStylesFrom(DACrosstabCell fromItem) throws DAExecutionException {
		// copy style of cell itself
		copyStyle(fromItem.designElementHandle, designElementHandle);

		DesignElementHandle fromHandle = null;
		DADataItem fromDataItem = fromItem.getDataItem();
		if (fromDataItem != null) {
			fromHandle = fromDataItem.getElementHandle();
		} else {
			fromHandle = fromItem.getFirstElementHandle();
		}

		DesignElementHandle toHandle = null;
		DADataItem dataItem = getDataItem();
		if (dataItem != null) {
			toHandle = dataItem.getElementHandle();
		} else {
			toHandle = getFirstElementHandle();
		}
		if (fromHandle != null && toHandle != null) {
			copyStyle(fromHandle, toHandle);
		}
	}

	/**
	 * Returns the first content only if it is a design element; an empty cell gives null.
	 */
	private DesignElementHandle getFirstElementHandle() {
		List contents = getReportItem().getContents();
		if (!contents.isEmpty()) {
			Object element = contents.get(0);
			if (element instanceof DesignElementHandle) {
				return (DesignElementHandle) element;
			}
		}
		return null;
	}

	protected ReportElementHandle getFirstElementHandle(String typeName) {
		for (DesignElementHandle element : (List<DesignElementHandle>) getReportItem().getContents()) {
			// Matches the element definition's name case-insensitively, and the first match in
			// content order is returned.
			if (typeName.equalsIgnoreCase(element.getDefn().getName())) {
				return (ReportElementHandle) element;
			}
		}
		return null;
	}

	/**
	 * Sets the alignment of the cell and of every element inside the cell.
	 * 
	 * @param alignment : value
	 * @throws DAExecutionException : DAExecutionException
	 */
	@Override
	public void setAlignment(String alignment) throws DAExecutionException {
		super.setAlignment(alignment);

		for (Object element : getReportItem().getContents()) {
			if (element instanceof DesignElementHandle) {
				createDesignElement(designHandle, (DesignElementHandle) element).setAlignment(alignment);
			}
		}
	}

	/**
	 * Loads the non-required column binding names used by the current crosstab
	 * item and the design elements in its contents.
	 * 
	 */
	@Override
	public void loadNonRequiredColumnBindingNames(Set<String> columnBindingSet) throws DAExecutionException {
		// The base call collects the cell's own bindings, and then each non-crosstab content adds
		// its own into the same set.
		super.loadNonRequiredColumnBindingNames(columnBindingSet);
		for (Object element : getReportItem().getContents()) {
			if (element instanceof DesignElementHandle) {
				DADesignElement designElement = createDesignElement(designHandle, (DesignElementHandle) element);
				if (designElement instanceof DACrosstab) {
					// nested crosstabs are skipped
				} else {
					designElement.loadNonRequiredColumnBindingNames(columnBindingSet);
				}
			}
		}
	}

	@Override
	public void loadColumnBindingNames(Set<String> columnBindingSet) throws DAExecutionException {
		super.loadColumnBindingNames(columnBindingSet);
		for (Object element : getReportItem().getContents()) {
			if (element instanceof DesignElementHandle) {
				DADesignElement designElement = createDesignElement(designHandle, (DesignElementHandle) element);
				if (designElement instanceof DACrosstab) {
					// nested crosstabs are skipped
				} else {
					designElement.loadColumnBindingNames(columnBindingSet);
				}
			}
		}
	}

	/**
	 * Sets the format rules for this item.
	 * <p>
	 * Format rules are defined to affect the format of a result data item.
	 * <p>
	 * For {@link DACrosstabCell}, set format rules for all items in this cell.
	 * 
	 * @param formatRules The list of format rules to set.
	 */
	@Override
	public void setFormatRules(List<DAFormatRule> formatRules) throws DAExecutionException {

		// Rules whose condition has no expression are bound to the key data item's expression.
		// This mutates the caller's rule objects and is skipped when the cell has no data item.
		DADataItem dataItem = getDataItem();
		if (formatRules != null && dataItem != null) {
			String expression = dataItem.getJSDataExpression();
			for (DAFormatRule rule : formatRules) {
				DAFilterCondition condition = rule.getCondition();
				Expression jsExpression = condition.getExpression();
				if (jsExpression == null) {
					condition.setExpression(new Expression(expression, "javascript")); //$NON-NLS-1$
				}
			}
		}

		// Once missing expressions are filled in, the same rule objects are stored on the cell and
		// on each data item inside it; labels and text items get none.
		super.setFormatRules(formatRules);

		for (Object element : getReportItem().getContents()) {
			if (element instanceof DataItemHandle) {
				createDesignElement(designHandle, (DesignElementHandle) element).setFormatRules(formatRules);
			}
		}
	}

	@Override
	public void removeFormatRules(String ruleName) throws DAExecutionException {
		// Mirrors setFormatRules, removing the named rule from the cell and from every contained
		// data item.
		super.removeFormatRules(ruleName);
		for (Object element : getReportItem().getContents()) {
			if (element instanceof DataItemHandle) {
				createDesignElement(designHandle, (DesignElementHandle) element).removeFormatRules(ruleName);
			}
		}
	}

	@Override
	public Font getFont() throws DAExecutionException {
		Font font = null;
		// First get font from data item label or text.
		if (getReportItem().getContents().size() > 0) {
			Object obj = getReportItem().getContents().get(0);
			if (obj instanceof DataItemHandle || obj instanceof LabelHandle || obj instanceof TextItemHandle
					|| obj instanceof TextDataHandle) {
				DADesignElement createDesignElement = createDesignElement(designHandle, (DesignElementHandle) obj);
				font = createDesignElement.getFont(true, super.getFontHelper());
			}
		}

		if (font != null) {
			if ((font.getBackgroundColor() == null)) {
				// A content font without its own background color takes the cell's backgroundColor
				// style, so the returned font shows the color actually painted behind the text.
				font.setBackgroundColor(super.getFontHelper().getFontStyle("backgroundColor")); //$NON-NLS-1$
				return font;
			} else {
				return font;
			}
		} else {
			// If the cell does't contain data item or label element, then get font
			// from cell itself.
			return super.getFont(false, null);
		}
	}

	@Override
	public void setFont(Font font, List<Long> elementIds) throws DAExecutionException {
		if (elementIds != null && elementIds.size() > 0) {
			// Each listed id is checked against the cell and against each content element. When
			// the cell's own id is listed, the cell font is set once per content element: for
			// example, two contents set it twice. Every content is cast to DesignElementHandle
			// here.
			for (Object obj : getReportItem().getContents()) {
				for (int i = 0; i < elementIds.size(); i++) {
					if (elementIds.get(i).equals(super.getId())) {
						super.setFont(font);
						continue;
					}
					if (elementIds.get(i).equals(((DesignElementHandle) obj).getElement().getID())) {
						createDesignElement(designHandle, (DesignElementHandle) obj).setFont(font);

					}
				}
			}
			// With no contents the loop above never runs, so a listed cell id is handled here
			// instead.
			if (getReportItem().getContents().isEmpty() && elementIds.contains(super.getId())) {
				super.setFont(font);
			}
		} else {

			// Without ids the font goes to the cell and to every text-like content; other contents
			// such as charts are left alone.
			super.setFont(font);
			for (Object obj : getReportItem().getContents()) {
				if (obj instanceof DataItemHandle || obj instanceof LabelHandle || obj instanceof TextItemHandle
						|| obj instanceof TextDataHandle) {
					createDesignElement(designHandle, (DesignElementHandle) obj).setFont(font);
				}
			}
		}
	}

	@Override
	public DACrosstabItem getContainer() throws DAExecutionException {
		return (DACrosstabItem) super.getContainer();
	}

	/**
	 * create DA cell by cell type
	 * 
	 * @param designHandle : ReportDesignHandle
	 * @param cell         : CrosstabCellHandle
	 * @return DACrosstabCell instance
	 * @throws DAExecutionException : DAExecutionException
	 */
	public static DACrosstabCell createCell(ReportDesignHandle designHandle, CrosstabCellHandle cell)
			throws DAExecutionException {
		// Aggregation cells get the DAAggregationCell subclass; all other cell handles get this
		// class.
		if (cell instanceof AggregationCellHandle) {
			return new DAAggregationCell(designHandle, (AggregationCellHandle) cell);
		} else {
			return new DACrosstabCell(designHandle, cell);
		}
	}

	@Override
	public Format getFormat() throws DAExecutionException {
		DADataItem dataItem = getDataItem();
		// The cube is looked up even when the cell has no data item, in which case null is
		// returned.
		DACube cube = getCrosstab().getCube();
		if (dataItem != null) {
			return dataItem.getFormat(cube);
		} else {
			return null;
		}
	}

	@Override
	public void setFormat(Format format) throws DAExecutionException {
		DADataItem dataItem = getDataItem();
		if (dataItem == null) {
			return;
		}

		// The key data item's bound data type decides whether the format applies at all. A null
		// format type stops here unless the data type is "boolean".
		String vnetype = dataItem.getColumnBinding().getDataType(getCrosstab().getCube());
		String firstFormatType = FormatConverter.toFormatType(vnetype);
		if (firstFormatType == null) {// boolean type
			if (!"boolean".equalsIgnoreCase(vnetype)) { //$NON-NLS-1$
				return;
			}
		}

		dataItem.setFormat(format);

		for (Object element : getReportItem().getContents()) {
			if (element instanceof DataItemHandle) {
				DADataItem dataItem2 = new DADataItem(designHandle, (DataItemHandle) element);
				// The key item was already formatted above and is skipped.
				if (dataItem2.equals(dataItem)) {
					continue;
				}
				vnetype = dataItem2.getColumnBinding().getDataType(getCrosstab().getCube());
				String currentType = FormatConverter.toFormatType(vnetype);
				boolean isEqualsType = false;
				// Another data item gets the same format only if its format type matches the key
				// item's; two null format types count as a match.
				if (firstFormatType == null && currentType == null) {
					isEqualsType = true;
				} else if (firstFormatType != null && firstFormatType.equals(currentType)) {
					isEqualsType = true;
				}

				if (isEqualsType) {
					dataItem2.setFormat(format);
				}
			}
		}
	}

	@Override
	public void setWidth(double width, String unit) throws DAExecutionException {
		// Width is set on the whole crosstab column that holds this cell; a cell with no crosstab
		// handle is left unchanged.
		CrosstabReportItemHandle crosstabHandle = getReportItem() == null ? null : getReportItem().getCrosstab();
		if (crosstabHandle != null) {
			try {
				crosstabHandle.setColumnWidth(getReportItem(), new DimensionValue(width, unit));
			} catch (CrosstabException e) {
				throw new DAExecutionException(e);
			}
		}

	}

	public void cleanWidth() throws DAExecutionException {
		CrosstabReportItemHandle crosstabHandle = getReportItem() == null ? null : getReportItem().getCrosstab();
		if (crosstabHandle != null) {
			try {
				// Passing null removes the explicit column width, in contrast to setWidth.
				crosstabHandle.setColumnWidth(getReportItem(), null);
			} catch (CrosstabException e) {
				throw new DAExecutionException(e);
			}
		}
	}

	@Override
	public void setHeight(double height, String unit) throws DAExecutionException {
		CrosstabReportItemHandle crosstabHandle = getReportItem() == null ? null : getReportItem().getCrosstab();
		if (crosstabHandle != null) {
			try {
				// Height is set on the whole crosstab row that holds this cell.
				crosstabHandle.setRowHeight(getReportItem(), new DimensionValue(height, unit));
			} catch (CrosstabException e) {
				throw new DAExecutionException(e);
			}
		}
	}

	@Override
	public List<CrosstabSorter> getSorterList() throws DAExecutionException {
		// The list holds at most one entry, the sorter of the level view that contains this cell;
		// for other containers it is empty.
		List<CrosstabSorter> sorterList = new ArrayList<CrosstabSorter>();
		DACrosstabItem container = getContainer();
		if (container instanceof DALevelView) {
			CrosstabSorter sorter = ((DALevelView) container).getSorter();
			sorterList.add(sorter);
		}
		return sorterList;
	}

	public List<DADesignElement> getAllDesignElements() throws DAExecutionException {
		List<DADesignElement> elements = new ArrayList<DADesignElement>();
		for (Object element : getReportItem().getContents()) {
			if (element instanceof DesignElementHandle) {
				// Each content is wrapped by the factory matching its element type, in content
				// order.
				elements.add(DADesignElement.createDesignElement(designHandle, (DesignElementHandle) element));
			}
		}
		return elements;
	}

	public void addContent(DesignElementHandle contentHandle) throws DAExecutionException {
		CrosstabCellHandle reportItem = getReportItem();
		try {
			reportItem.addContent(contentHandle);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	@Override
	public List<IDADataItem> getAllDataItems() {
		List<IDADataItem> items = new ArrayList<IDADataItem>();
		for (DesignElementHandle element : (List<DesignElementHandle>) getReportItem().getContents()) {
			if (element instanceof DataItemHandle) {
				items.add(new DADataItem(designHandle, (DataItemHandle) element));
			}
		}
		return items;
	}

	@Override
	public void clearEmptyCellValueMapRules() throws DAExecutionException {
		for (DesignElementHandle element : (List<DesignElementHandle>) getReportItem().getContents()) {
			if (element instanceof DataItemHandle) {
				DADataItem item = new DADataItem(designHandle, (DataItemHandle) element);
				item.removeEmptyCellValueMapRule();
			}
		}

	}

	@Override
	public void applyEmptyCellValueMapRules(String ruleName) throws DAExecutionException {
		// The existing empty-cell rule is removed before the named one is applied, so repeated
		// calls do not pile rules up on a data item.
		for (DesignElementHandle element : (List<DesignElementHandle>) getReportItem().getContents()) {
			if (element instanceof DataItemHandle) {
				IDADataItem item = new DADataItem(designHandle, (DataItemHandle) element);
				item.removeEmptyCellValueMapRule();
				item.applyEmptyCellValueMapRule(ruleName);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashing both defer to the superclass, which keeps the two consistent.
		return super.equals(obj);

	}

	@Override
	public int hashCode() {
	  return super.hashCode();
	}

	public Iterator<DADataItem> dataItemIterator() {
		// Iterates the live "content" property list, so remove() changes the cell itself.
		List contents = getElementHandle().getPropertyHandle("content").getContents(); //$NON-NLS-1$

		return new Iterator<DADataItem>() {
			final Iterator iterator = contents.iterator();
			private DataItemHandle dataItemHandle;

			// advances to the next data item and remembers it for next()
			@Override
			public boolean hasNext() {
				while (iterator.hasNext()) {
					Object element = iterator.next();
					if (element instanceof DataItemHandle) {
						dataItemHandle = (DataItemHandle) element;
						return true;
					}
				}
				return false;
			}

			@Override
			public DADataItem next() {
				// Wraps whatever hasNext() last cached; it does not advance by itself.
				return new DADataItem(designHandle, dataItemHandle);
			}

			@Override
			public void remove() {
				// Removes the element last read by the underlying iterator, which is the data item
				// found by the preceding hasNext().
				iterator.remove();
			}
		};
	}

	public DADataItem finaDataItem(String columnBinding) {
		for (Object obj : getReportItem().getContents()) {
			if (obj instanceof DataItemHandle) {
				// Calling equals on columnBinding means a null argument throws; the first data
				// item bound to that result-set column is returned.
				if (columnBinding.equals(((DataItemHandle) obj).getResultSetColumn())) {
					return new DADataItem(designHandle, (DataItemHandle) obj);
				}
			}
		}
		return null;
	}

	@Override
	public boolean getItems(JSONObject jsonTempObject) throws DAExecutionException {

		boolean flag = false;
		// Only cells with more than one content get an item list; a cell with one or no content
		// returns false and leaves jsonTempObject untouched.
		if (getReportItem().getContents().size() > 1) {
			String displayName = null;
			JSONArray itemJsonArray = new JSONArray();
			JSONArray subItemJsonArray = new JSONArray();
			JSONObject cellJsonObject = new JSONObject();
			for (DesignElementHandle obj : (List<DesignElementHandle>) getReportItem().getContents()) {
				Long itemId = obj.getID();
				if (obj instanceof DataItemHandle) {
					displayName = DAMessages.getString("messages.data", DAThreadLocal.getContext().getLocale());
				} else if (obj instanceof LabelHandle) {

					displayName = DAMessages.getString("messages.label", DAThreadLocal.getContext().getLocale());
				} else if (obj instanceof TextItemHandle) {
					displayName = DAMessages.getString("messages.text", DAThreadLocal.getContext().getLocale());

				} else if (obj instanceof TextDataHandle) {
					displayName = DAMessages.getString("messages.textData", DAThreadLocal.getContext().getLocale());
				}
				JSONObject jsonItemObject = DAMetaDataHelper.makeJsonItemObject(itemId, displayName, null);
				subItemJsonArray.add(jsonItemObject);

			}
			// Builds one "cellItem" entry for the cell, labelled with the localized cell name,
			// with each content's id and localized type name as its children, and stores it under
			// "itemList".
			cellJsonObject.put("cellItem", DAMetaDataHelper.makeJsonItemObject(super.getId(),
					DAMessages.getString("messages.cell", DAThreadLocal.getContext().getLocale()), subItemJsonArray));
			itemJsonArray.add(cellJsonObject);
			jsonTempObject.put("itemList", itemJsonArray);
			flag = true;
		}
		return flag;
	}

	@Override
	public Font getSelfFont(List<Long> elementIds) throws DAExecutionException {
		if (elementIds != null) {
			// Only the first id is used, so the list must be non-empty. A match with the cell's
			// own id returns the cell font; any other id is looked up anywhere in the design and
			// its font is returned.
			if (elementIds.get(0).equals(super.getId())) {// if it's itself
				return super.getFont(false, null);
			} else {
				long id = elementIds.get(0);
				DesignElementHandle handle = designHandle.getElementByID(id);
				return createDesignElement(designHandle, handle).getFont(false, null);
			}
		}
		return null;
	}
}
