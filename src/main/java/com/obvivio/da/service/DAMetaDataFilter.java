/*
 * Decides which metadata flags each report design element gets and caches the answer per element
 * handle. needMetaData checks the cache and otherwise calls createMetaData, which branches on the
 * element's kind (extended item, list, table, column, row, template, text data, text item, label,
 * data item). It returns a map of flags such as iid, bookmark, element_type and iid_list, or type,
 * row-type and group-id for table rows. While building row flags it also records in
 * rowHeaderFooterCache whether a row is a header or footer, and data items are classified through
 * DACrosstabUtil using crosstabBindingsCache. A null result is replaced by a shared empty map, so
 * every handle is computed once per filter instance.
 */
package com.obvivio.da.service;

import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;

import java.util.HashMap;

import org.eclipse.birt.report.engine.api.IMetadataFilter;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ListHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;

/**
 * This class implements IMetadataFilter class, help BIRT generate proper
 * metadata.
 * 
 */
public class DAMetaDataFilter implements IMetadataFilter {

	/**
	 * One map shared by all instances and all elements that need no flags, so a caller that
	 * modified a returned map would change the result for all of them.
	 */
	private static final HashMap EMPTY_METADATA = new HashMap();

	/**
	 * Values written under element_type; extended items instead use their extensionName, with
	 * TYPE_EXTENDED only as a fallback.
	 */
	static final String TYPE_DATA = "DATA";
	static final String TYPE_TABLE = "TABLE";
	static final String TYPE_LIST = "LIST";
	static final String TYPE_LABEL = "LABEL";
	static final String TYPE_EXTENDED = "EXTENDED";
	static final String TYPE_TEXT = "TEXT";
	static final String TYPE_TEMPLATE = "TEMPLATE";

	/**
	 * Holds EMPTY_METADATA for elements without flags as well, so a cache hit never reruns
	 * createMetaData.
	 */
	private HashMap<ReportElementHandle, HashMap<String, String>> cachedMetaDatas = new HashMap();

	/**
	 * A cache used when checking if a row belongs to the table header or footer.
	 */
	private HashMap rowHeaderFooterCache = new HashMap();
	
	/**
	 * Creates the metadata flags for the given design element.
	 * 
	 * @param designHandle
	 *            the object handle.
	 * @return the metadata, or null if none is needed.
	 */
	private HashMap createMetaData(ReportElementHandle designHandle) {
		// Stays null when no branch below matches; needMetaData turns that into the empty map.
		HashMap metadata = null;

		// Every path in this branch returns a non-null map, so an extended item never reaches the
		// column, row or other checks further down.
		if (designHandle instanceof ExtendedItemHandle) {
			metadata = new HashMap();
			String type = ((ExtendedItemHandle) designHandle)
					.getStringProperty("extensionName");
			
			// A missing extensionName becomes "EXTENDED", which the chart-like test below then
			// matches.
			if (type == null)
				type = TYPE_EXTENDED;

			// (Drop button directly into report)
			if (type.equalsIgnoreCase("HTMLButton")) {
				metadata.put("iid", Boolean.TRUE);
				metadata.put("element_type", type);
				return metadata;
			}

			// Chart, flash and crosstab elements
			if (type.equalsIgnoreCase("Chart") 
					|| type.equalsIgnoreCase("FlashCharts")
					|| type.equalsIgnoreCase("FlashGadgets") 
					|| type.equalsIgnoreCase("GeneralFlash")
					|| type.equalsIgnoreCase("EXTENDED")
					|| type.equalsIgnoreCase("Crosstab")) {
				// A fresh map is returned and the one created above is dropped.
				HashMap metadata2nd = new HashMap();

				metadata2nd.put("iid", Boolean.TRUE);
				metadata2nd.put("bookmark", Boolean.TRUE);
				metadata2nd.put("element_type", type);
				metadata2nd.put("iid_list", Boolean.TRUE);

				return metadata2nd;
			}

			// Other elements
			ExtendedItemHandle extendedColumn = (ExtendedItemHandle) designHandle;
			try {
				// Crosstab cells get the same four flags as charts; other extended items are
				// sorted next by the name of the container property that holds them.
				if (type.equalsIgnoreCase("CrosstabCell")) { 
					metadata = new HashMap();
					metadata.put("iid", Boolean.TRUE);
					metadata.put("bookmark", Boolean.TRUE);
					metadata.put("element_type", type);
					metadata.put("iid_list", Boolean.TRUE);
					return metadata;
				}
				else if("detail".equals(extendedColumn.getContainerPropertyHandle().getPropertyDefn().getName()) 
						|| "header".equals(extendedColumn.getContainerPropertyHandle().getPropertyDefn().getName())) {
					// Elements in a "detail" or "header" container only keep the iid
					metadata.put("iid", Boolean.TRUE);
					// Only iid and element_type, so no bookmark or iid_list for these items.
					metadata.put("element_type", type);

					return metadata;
				}
				else {
					// A report item that is not a CrosstabCellHandle gets no flags.
					final Object item = extendedColumn.getReportItem();
					// Any report item that is not a CrosstabCellHandle becomes null here and falls
					// through to the empty map.
					final CrosstabCellHandle reportItem = item instanceof CrosstabCellHandle
							? (CrosstabCellHandle) item : null;
					if (reportItem != null && (reportItem instanceof AggregationCellHandle
							|| reportItem.getContainer() instanceof MeasureViewHandle
							|| reportItem.getContainer() instanceof CrosstabViewHandle)) { // 这里只针对crosstab中所有不是header/detail的地方
						metadata.put("iid", Boolean.TRUE);
						metadata.put("element_type", type);
						return metadata;
					}
				}
				
				// Reached when none of the cases above apply; the result is the empty map created
				// at the top of the branch, not null.
				return metadata;
			} catch (ExtendedElementException e) {
				// A failure here gives the same empty map, so the element is cached with no flags.
				return metadata;
			}
		}
		// Table in report design
		else if (designHandle instanceof ListHandle) {
			metadata = new HashMap();
			metadata.put("iid", Boolean.TRUE);
			metadata.put("element_type", TYPE_LIST);
		} 
		else if(designHandle instanceof TableHandle) {
			metadata = new HashMap();
			metadata.put("iid", Boolean.TRUE);
			metadata.put("element_type", TYPE_TABLE);
		}

		//Table columns
		if (designHandle instanceof ColumnHandle) {
			// Columns get iid only, with no element_type.
			metadata = new HashMap();
			metadata.put("iid", Boolean.TRUE);
		}

		// if type Header/Footer, set attribute "type" : "wrth"/"wrtf"
		// if type Group Header/Footer, set attr-name-value pair "type":"wrgh<n>"/"wrgf<n>"
		if (designHandle instanceof RowHandle) {
			// For table
			DesignElementHandle container = designHandle.getContainer();
			// Slots 0, 2 and 3 of the table are read as header, detail and footer; a row in any
			// other slot gets no flags.
			if (container instanceof TableHandle) {

				int slot = ((TableHandle) container)
						.findContentSlot((RowHandle) designHandle);

				// header slot
				if (0 == slot) 
				{
					// True marks header and footer rows, false marks detail rows.
					rowHeaderFooterCache.put(designHandle, Boolean.TRUE);

					metadata = new HashMap();
					metadata.put("type", "wrth"); 
					metadata.put("row-type", "header");
					metadata.put("group-id", Boolean.TRUE);

				// footer slot
				} else if (3 == slot) {
					rowHeaderFooterCache.put(designHandle, Boolean.TRUE);

					metadata = new HashMap();
					metadata.put("type", "wrtf"); 
					metadata.put("row-type", "footer");
					metadata.put("group-id", Boolean.TRUE);

				}
				// detail slot
				else if (2 == slot) {
					rowHeaderFooterCache.put(designHandle, Boolean.FALSE);

					metadata = new HashMap();
					metadata.put("group-id", Boolean.TRUE);
				}
			} 
			// For table group
			else if (container instanceof TableGroupHandle) {
				// The group index is the group's position in its table's groups slot, found by
				// identity. For example, the second group gets index 1, so its header row gets
				// type "wrgh1". With no break, the last match wins.
				TableGroupHandle tableGourp = (TableGroupHandle) container;
				int groupIndex = -1;

				SlotHandle groupSlot = ((TableHandle) tableGourp.getContainer())
						.getGroups();
				for (int i = 0; i < groupSlot.getCount(); i++) {
					if (tableGourp == groupSlot.get(i)) {
						groupIndex = i;
					}
				}

				int slot = tableGourp.findContentSlot((RowHandle) designHandle);

				// group header slot
				if (0 == slot) {
					rowHeaderFooterCache.put(designHandle, Boolean.TRUE);

					metadata = new HashMap();
					// If the group was not found, type is left out while row-type and group-id are
					// still set.
					if (groupIndex != -1)
						metadata.put("type", "wrgh" + groupIndex);
					metadata.put("row-type", "group-header");
					metadata.put("group-id", Boolean.TRUE);

				// group footer slot
				} else if (1 == slot) {
					rowHeaderFooterCache.put(designHandle, Boolean.TRUE);

					metadata = new HashMap();
					if (groupIndex != -1)
						metadata.put("type", "wrgf" + groupIndex);
					metadata.put("row-type", "group-footer");
					metadata.put("group-id", Boolean.TRUE);

				}
			}
		} else if (designHandle instanceof TemplateReportItemHandle) {
			metadata = new HashMap();
			metadata.put("iid", Boolean.TRUE);
			metadata.put("bookmark", Boolean.TRUE);
			metadata.put("element_type", TYPE_TEMPLATE);
			metadata.put("iid_list", Boolean.TRUE);
		}
		else if (designHandle instanceof TextDataHandle) {
			metadata = new HashMap();
			metadata.put("iid", Boolean.TRUE);
			metadata.put("element_type", TYPE_TEXT);
		}
		else if (designHandle instanceof TextItemHandle) {
			// A text whose id is stored in the container's "__DA_HIDDEN_TEXT"
			// user property gets no iid.
			metadata = new HashMap();
			// Cleared only when this text is the one named by its container's hidden-text
			// property.
			boolean bAddiid = true;

			DesignElementHandle extendedItemHandle = designHandle.getContainer();

			// The check needs only the property definition on the container; its int value is then
			// compared with this element's ID.
			if (extendedItemHandle.getUserPropertyDefnHandle("__DA_HIDDEN_TEXT") != null) {
				int ExID = extendedItemHandle.getIntProperty("__DA_HIDDEN_TEXT");

				if (ExID == designHandle.getID())
					bAddiid = false;
			}
			// A hidden text still gets an empty, non-null map, so it is cached without flags.
			if (bAddiid) {
				metadata.put("iid", Boolean.TRUE);
				metadata.put("element_type", TYPE_TEXT);
			}
		} 
		else if (designHandle instanceof LabelHandle) {
			metadata = new HashMap();
			metadata.put("iid", Boolean.TRUE);
			metadata.put("element_type", TYPE_LABEL);
		} else if (designHandle instanceof DataItemHandle) {			
			// Only types in the range above DATAITM_TYPE_INVALID and up to
			// DATAITM_TYPE_LEVEL_MAPRULE get flags. All of them get element_type DATA; LEVEL adds
			// raw_data and LEVEL_ATTRIBUTE adds iid. The check depends on the order of these
			// constants.
			final int nLvlDataItmType = DACrosstabUtil.getLevelDataItemType(
					null, (DataItemHandle) designHandle,
					crosstabBindingsCache);
			
			if (nLvlDataItmType > DACrosstabUtil.DATAITM_TYPE_INVALID
					&& nLvlDataItmType <= DACrosstabUtil.DATAITM_TYPE_LEVEL_MAPRULE) {
				metadata = new HashMap();
				metadata.put("element_type", TYPE_DATA);
				if (nLvlDataItmType == DACrosstabUtil.DATAITM_TYPE_LEVEL) {
					metadata.put("raw_data", Boolean.TRUE);
				} else if (nLvlDataItmType == DACrosstabUtil.DATAITM_TYPE_LEVEL_ATTRIBUTE) {
					metadata.put("iid", Boolean.TRUE);
				}
			}
		}

		return metadata;
	}
	/**
	 * Handed to DACrosstabUtil on every data item lookup and kept for the life of this filter.
	 */
	private HashMap crosstabBindingsCache = new HashMap();


	/**
	 * Gets report design hanlde from current element hanlde.
	 * 
	 * @param designHandle
	 *            the current element handle
	 * @return report design handle.
	 */
	protected static ReportDesignHandle getReportDesignHandle(
			ReportElementHandle designHandle) {
		// The search starts at the element's container, not the element. Passing the design itself
		// gives null, because its container is null.
		ReportDesignHandle reportDesignHandle = null;

		DesignElementHandle handle = designHandle.getContainer();

		// The loop ends at the first ReportDesignHandle, or at null when the chain of containers
		// runs out.
		while (!(handle instanceof ReportDesignHandle) && (handle != null)) {
			handle = handle.getContainer();
		}

		if (handle != null)
			reportDesignHandle = (ReportDesignHandle) handle;

		return reportDesignHandle;
	}

	public HashMap needMetaData(ReportElementHandle designHandle) { 
		HashMap metadata ;
		
		// Lookup is by handle key, so a handle that is not equal to a cached one is computed
		// again.
		metadata = (HashMap) cachedMetaDatas.get(designHandle);
		if (metadata != null) {
			return metadata;
		}

		metadata = createMetaData(designHandle);

		if (metadata == null) // No metadata is required for the element.
		{
			metadata = EMPTY_METADATA;
		}

		// Empty results are cached too, so elements without flags are not computed again.
		cachedMetaDatas.put(designHandle, metadata);

		return metadata;
	}
}
