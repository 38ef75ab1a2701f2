/*
 * Base class for the DA wrappers around BIRT crosstab elements, exposing each element both as an
 * extended item handle and as its crosstab-specific handle. createItem maps each handle type to
 * its wrapper: crosstab, view, measure view, dimension view, level view or cell. getCrosstab
 * lazily builds and caches the wrapper of the owning crosstab, and setCrosstab can inject one
 * instead. Collecting column bindings adds filter bindings for items that own filters.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabItem;
import com.obvivio.da.model.crosstab.IDAFilterOwner;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.impl.DAExtendedItem;

import java.util.Set;

import org.eclipse.birt.report.item.crosstab.core.de.AbstractCrosstabItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 *Base class implements IDACrosstabItem delegates DA Services invoke
 * 
 * extends DAExtendedItem
 * 
 * @see DAExtendedItem
 * @see IDACrosstabItem
 * 
 *
 */
public abstract class DACrosstabItem extends DAExtendedItem implements IDACrosstabItem {
	/**
	 * @deprecated Use getReportItem() instead
	 */
	@Deprecated
	protected AbstractCrosstabItemHandle itemHandle;
	/**
	 * Cached owning-crosstab wrapper, created on the first getCrosstab call unless setCrosstab
	 * supplied one earlier.
	 */
	private DACrosstab crosstab = null;

	public DACrosstabItem(ReportDesignHandle designHandle, AbstractCrosstabItemHandle itemHandle) {
		// The extended item comes from the crosstab handle's model handle; the deprecated field
		// keeps a direct reference for older subclasses.
		super(designHandle, (ExtendedItemHandle) itemHandle.getModelHandle(), itemHandle);
		this.itemHandle = itemHandle;
	}

	protected DACrosstabItem(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle) {
		// Objects built through this constructor leave the deprecated itemHandle field null, so
		// code should go through getReportItem().
		super(designHandle, itemHandle);
	}

	@Override
	protected AbstractCrosstabItemHandle getReportItem() {
		return (AbstractCrosstabItemHandle) super.getReportItem();
	}

	@Override
	public ExtendedItemHandle getElementHandle() {
		return super.getElementHandle();
	}

	@Override
	public DACrosstab getCrosstab() {
		if (crosstab == null) {
			CrosstabReportItemHandle crossItemHandle = getReportItem().getCrosstab();
			crosstab = new DACrosstab(designHandle, crossItemHandle);
		}
		return crosstab;
	}

	@Override
	public void setCrosstab(DACrosstab dacrosstab) {
		crosstab = dacrosstab;
	}

	public static DACrosstabItem createItem(ReportDesignHandle designHandle,
			AbstractCrosstabItemHandle itemHandle) throws DAExecutionException {
		// Types are tested in this order and the first match wins; an unmatched handle raises
		// EXCEPTION_INVALID_ELEMENT_HANDLE.
		if (itemHandle instanceof CrosstabReportItemHandle) {
			return new DACrosstab(designHandle, (CrosstabReportItemHandle) itemHandle);
		}

		if (itemHandle instanceof CrosstabViewHandle) {
			return new DACrosstabView(designHandle, (CrosstabViewHandle) itemHandle);
		}

		if (itemHandle instanceof MeasureViewHandle) {
			return new DAMeasureView(designHandle, (MeasureViewHandle) itemHandle);
		}

		if (itemHandle instanceof DimensionViewHandle) {
			return new DADimensionView(designHandle, (DimensionViewHandle) itemHandle);
		}

		if (itemHandle instanceof LevelViewHandle) {
			return new DALevelView(designHandle, (LevelViewHandle) itemHandle);
		}

		if (itemHandle instanceof CrosstabCellHandle) {
			// Cells go through createCell so aggregation cells get their own subclass.
			return DACrosstabCell.createCell(designHandle, (CrosstabCellHandle) itemHandle);
		}

		throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_ELEMENT_HANDLE, null);
	}

	@Override
	public void loadColumnBindingNames(Set<String> all) throws DAExecutionException {
		super.loadColumnBindingNames(all);
		// Filter owners also add the bindings referenced by their filters to the same set.
		if (this instanceof IDAFilterOwner) {
			DAFilterHelper.loadColumnBindingNames((IDAFilterOwner) this, all);
		}
	}

	@Override
	public void verify() throws DAExecutionException {
	}

}
