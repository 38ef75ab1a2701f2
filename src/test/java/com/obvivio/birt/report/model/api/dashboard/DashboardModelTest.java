package com.obvivio.birt.report.model.api.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.util.DashboardCopyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.icu.util.ULocale;

/**
 * The dashboard model of a design, made with BIRT's design engine: its
 * elements are report item extensions (registered by the plugin.xml of the
 * stand-ins), saved with the design.
 */
public class DashboardModelTest
{

	private static SessionHandle session;

	@BeforeClass
	public static void startBirt( ) throws Exception
	{
		DesignConfig config = new DesignConfig( );
		Platform.startup( config );
		IDesignEngine engine = ( (IDesignEngineFactory) Platform
				.createFactoryObject( IDesignEngineFactory.EXTENSION_DESIGN_ENGINE_FACTORY ) )
				.createDesignEngine( config );
		session = engine.newSessionHandle( ULocale.ENGLISH );
	}

	@AfterClass
	public static void stopBirt( )
	{
		Platform.shutdown( );
	}

	private static ReportDesignHandle newDesign( ) throws Exception
	{
		ReportDesignHandle design = session.createDesign( );
		design.getMasterPages( ).add( design.getElementFactory( ).newSimpleMasterPage( "Page" ) );
		return design;
	}

	@Test
	public void tabSectionAndGadgetSurviveSaveAndReopen( ) throws Exception
	{
		ReportDesignHandle design = newDesign( );
		ElementFactory factory = design.getElementFactory( );
		LabelHandle label = factory.newLabel( "sales" );
		label.setText( "Sales by region" );
		design.getBody( ).add( label );

		IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard( design );
		assertSame( dashboard, ReportDesignHandleEx.getDashboard( design ) );
		ITabHandle tab = ElementFactoryEx.newTab( factory, "overview" );
		dashboard.addTab( tab );
		tab.setTitle( "Overview" );
		ISectionHandle section = ElementFactoryEx.newSection( factory );
		tab.addSection( section );
		section.setWidth( "50%" );
		IGadgetItemHandle gadget = ElementFactoryEx.newGadget( factory, "salesGadget" );
		gadget.setTitle( "Sales" );
		IDataViewHandle view = ElementFactoryEx.newDataView( factory );
		gadget.setContent( view );
		view.setLocalReportlet( label );
		section.addGadget( gadget );
		dashboard.setActiveTab( tab );

		File file = File.createTempFile( "dashboard", ".rptdesign" );
		file.deleteOnExit( );
		design.saveAs( file.getAbsolutePath( ) );
		design.close( );

		ReportDesignHandle reopened = session.openDesign( file.getAbsolutePath( ) );
		assertTrue( reopened.getErrorList( ).isEmpty( ) );
		IDashboardHandle dashboard2 = ReportDesignHandleEx.getDashboard( reopened );
		assertEquals( 1, dashboard2.getTabs( ).size( ) );
		ITabHandle tab2 = (ITabHandle) dashboard2.getTabByName( "overview" );
		assertEquals( "Overview", tab2.getTitle( ) );
		assertSame( tab2, dashboard2.getActiveTab( ) );
		ISectionHandle section2 = tab2.getSections( ).get( 0 );
		assertEquals( "50%", section2.getWidth( ).getStringValue( ) );
		IGadgetItemHandle gadget2 = section2.getGadgetByName( "salesGadget" );
		assertEquals( "Sales", gadget2.getTitle( ) );
		assertSame( section2, gadget2.getContainer( ) );
		assertSame( gadget2, reopened.getElementByID( gadget2.getID( ) ) );
		assertEquals( "sales", ( (IDataViewHandle) gadget2.getContent( ) ).getReportLetHandle( ).getName( ) );

		// the engine runs the design and renders its body; the dashboard is no
		// obstacle
		IReportEngine engine = ( (IReportEngineFactory) Platform
				.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY ) )
				.createReportEngine( new EngineConfig( ) );
		IRunAndRenderTask task = engine.createRunAndRenderTask( engine.openReportDesign( reopened ) );
		HTMLRenderOption html = new HTMLRenderOption( );
		ByteArrayOutputStream out = new ByteArrayOutputStream( );
		html.setOutputFormat( "html" );
		html.setOutputStream( out );
		task.setRenderOption( html );
		task.run( );
		assertTrue( task.getErrors( ).toString( ), task.getErrors( ).isEmpty( ) );
		task.close( );
		engine.destroy( );
		assertTrue( out.toString( "UTF-8" ).contains( "Sales by region" ) );
	}

	@Test
	public void gadgetMovesBetweenSections( ) throws Exception
	{
		ReportDesignHandle design = newDesign( );
		ElementFactory factory = design.getElementFactory( );
		ITabHandle tab = ElementFactoryEx.newTab( factory, "tab" );
		ReportDesignHandleEx.getDashboard( design ).addTab( tab );
		ISectionHandle left = ElementFactoryEx.newSection( factory );
		ISectionHandle right = ElementFactoryEx.newSection( factory );
		tab.addSection( left );
		tab.addSection( right );
		IGadgetItemHandle first = ElementFactoryEx.newGadget( factory, "first" );
		IGadgetItemHandle second = ElementFactoryEx.newGadget( factory, "second" );
		left.addGadget( first );
		right.addGadget( second );

		first.moveTo( (DesignElementHandle) right, "gadgets", 0 );
		assertTrue( left.getAllGadgets( ).isEmpty( ) );
		assertEquals( first, right.getAllGadgets( ).get( 0 ) );
		assertSame( right, first.getContainer( ) );

		left.addGadget( second, 0 );
		assertEquals( second, left.getAllGadgets( ).get( 0 ) );
		assertEquals( 1, right.getAllGadgets( ).size( ) );
	}

	@Test
	public void copiedTabGetsUniqueNamesAndKeepsItsEvents( ) throws Exception
	{
		ReportDesignHandle design = newDesign( );
		ElementFactory factory = design.getElementFactory( );
		IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard( design );
		ITabHandle tab = ElementFactoryEx.newTab( factory, "tab" );
		dashboard.addTab( tab );
		IGadgetItemHandle selector = ElementFactoryEx.newGadget( factory, "selector" );
		IGadgetItemHandle chart = ElementFactoryEx.newGadget( factory, "chart" );
		tab.addFreeFormGadget( selector );
		tab.addFreeFormGadget( chart );
		chart.subscribeTo( "selector", "SELECT_EVENT", "SEMANTIC_filter", null );
		assertEquals( chart, selector.getObserverGadgetsByEvent( "SELECT_EVENT", "SEMANTIC_filter" ).get( 0 )
				.getGadget( ) );

		ITabHandle copy = (ITabHandle) DashboardCopyUtil.copyTab( tab, design );
		assertEquals( 2, dashboard.getTabs( ).size( ) );
		assertNotEquals( "tab", copy.getName( ) );
		IGadgetItemHandle selectorCopy = copy.getFreeFormGadgets( ).get( 0 );
		IGadgetItemHandle chartCopy = copy.getFreeFormGadgets( ).get( 1 );
		assertNotEquals( "selector", selectorCopy.getName( ) );
		assertNotEquals( "chart", chartCopy.getName( ) );
		assertNotNull( dashboard.findGadgetItem( "selector" ) );
		// the copy listens to the copied selector, the original to the original
		assertEquals( selectorCopy,
				chartCopy.getSubscribeToGadgetsByEvent( "SELECT_EVENT", "SEMANTIC_filter" ).get( 0 ).getGadget( ) );
		assertEquals( 1, selector.getObservers( ).size( ) );
	}
}
