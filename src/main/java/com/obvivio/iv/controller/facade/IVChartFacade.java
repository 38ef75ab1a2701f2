/*
 * Builds an IVChart model over a report design and one of its extended items once, in the
 * constructor, and keeps it in a protected field for subclasses and same-package code.
 */
package com.obvivio.iv.controller.facade;

import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.impl.chart.IVChart;

import java.util.Locale;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVChartFacade {

	private ReportDesignHandle designHandle = null;

	private ExtendedItemHandle extendedItemHandle = null;

	protected IIVChart ivChart;

	private Locale locale = null;

	public IVChartFacade(ReportDesignHandle designHandle,
	        ExtendedItemHandle extendedItemHandle, Locale locale) {
		this.designHandle = designHandle;
		this.extendedItemHandle = extendedItemHandle;
		this.locale = locale;
		// The returned name is not kept, but the call throws a NullPointerException for a null
		// item handle before the chart model is built.
		this.extendedItemHandle.getExtensionName();
		ivChart = new IVChart(this.designHandle, this.extendedItemHandle);
	}
}
