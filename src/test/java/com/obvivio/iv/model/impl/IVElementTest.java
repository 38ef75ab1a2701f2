package com.obvivio.iv.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.icu.util.ULocale;

/** The viewer's wrappers of design elements. */
public class IVElementTest {

	private static ReportDesignHandle design;

	@BeforeClass
	public static void startBirt() throws Exception {
		DesignConfig config = new DesignConfig();
		Platform.startup(config);
		design = ((IDesignEngineFactory) Platform.createFactoryObject(IDesignEngineFactory.EXTENSION_DESIGN_ENGINE_FACTORY))
				.createDesignEngine(config).newSessionHandle(ULocale.ENGLISH).createDesign();
	}

	@AfterClass
	public static void stopBirt() {
		Platform.shutdown();
	}

	@Test
	public void classicChartIsWrappedAsAClassicChart() throws Exception {
		ExtendedItemHandle chart = design.getElementFactory().newExtendedItem("sales", "Chart");
		design.getBody().add(chart);
		assertTrue(new IVHTML5Chart(design, null, "/7").createElement(chart) instanceof IVChart);
		assertEquals("/7", ((IVChart) new IVChart(design, null, "/7").createElement(chart)).getIid(false));
	}
}
