/*
 * Wraps a template report item whose default element may be a crosstab, so that the template can
 * be turned into a real report item or its default crosstab can be edited in place.
 * getCrosstabFacade builds and caches a DACrosstabFacade, and the other filter and cube methods go
 * through it, returning null or doing nothing when the default element is not a crosstab extended
 * item. getDACube makes sure the crosstab is bound to a cube, taking one from the design or a
 * linked data model by name, and applyFilter calls it first so a filter is never applied to an
 * unbound crosstab.
 */
package com.obvivio.da.controller.facade;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterList;

import java.util.Locale;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public class DACrosstabTemplateFacade {
	private ReportDesignHandle design;
	private TemplateReportItemHandle templateHandle;
	/**
	 * Created on the first getCrosstabFacade call that finds a crosstab and reused afterwards;
	 * while the default element is not a crosstab it stays null, so the check is repeated on each
	 * call.
	 */
	private DACrosstabFacade crosstabFacade = null;
	private Locale locale = null;
	
	public DACrosstabTemplateFacade( ReportDesignHandle design, TemplateReportItemHandle templateHandle, Locale locale ) {
		this.locale = locale;
		this.templateHandle = templateHandle;
		this.design = design;
	}
	
	public ExtendedItemHandle transformToReportItem() throws DAExecutionException {
		DesignElementHandle defaultHandle = templateHandle.getDefaultElement( );
		// Stays null, and null is returned, when the template has no default element or that
		// element is not an extended item.
		ExtendedItemHandle extHandle = null;
		if( defaultHandle != null && defaultHandle instanceof ExtendedItemHandle )
		{
			// A copy of the default element, owned by the design's module, becomes the replacement
			// item; the default element itself is not inserted.
			extHandle = (ExtendedItemHandle)defaultHandle.copy( ).getHandle( design.getModule( ) );
			try {
				// Display name and key are read before the transform replaces the template, then
				// set on the new item so its label carries over.
				String displayName  = templateHandle.getDisplayName();
				String displayNameKey = templateHandle.getDisplayNameKey( );
				templateHandle.transformToReportItem( extHandle );
				extHandle.setDisplayName( displayName );
				extHandle.setDisplayNameKey( displayNameKey );
			} catch (SemanticException e) {
				throw new DAExecutionException( e );
			}
		}
		return extHandle;
	}
	
	public DACrosstabFacade getCrosstabFacade( ) throws DAExecutionException {
		if( this.crosstabFacade == null ) {
			DesignElementHandle defaultHandle = templateHandle
					.getDefaultElement( );
			// Only an extended item whose extensionName is "Crosstab", in any letter case, gets a
			// facade; the facade works on the template's default element, not on the copy made by
			// transformToReportItem.
			if (defaultHandle != null
					&& defaultHandle instanceof ExtendedItemHandle
					&& "Crosstab"
							.equalsIgnoreCase( defaultHandle
									.getStringProperty( "extensionName" ) ) ) {
				this.crosstabFacade = new DACrosstabFacade( design,
						(ExtendedItemHandle) defaultHandle );
			}
		}
		return this.crosstabFacade;
	}

	public IDACube getDACube( String cubeName ) throws DAExecutionException {
		getCrosstabFacade( );
		if (crosstabFacade == null) {
			return null;
		}
		IDACube daCube =  crosstabFacade.getCube( );
		// A cube already bound to the crosstab wins, and cubeName is then ignored.
		if (daCube == null) {
			if (cubeName == null || cubeName.trim().length() <= 0) {
				throw new DAExecutionException( IDAConstants.EXCEPTION_CUBENAME_ISNULL, null );
			} else {
				// Lookup order: a cube declared in the design first, then a linked data model of
				// that name, from which a new cube handle is built; if neither yields a cube the
				// invalid-name exception is thrown.
				CubeHandle cubeHandle = design.findCube( cubeName );
				if (cubeHandle == null) {
					LinkedDataModelHandle linkedData = ReportDesignHandleEx.findLinkedDataModel( design, cubeName );
					if (linkedData != null) {
						try {
							cubeHandle = ElementFactoryEx.newLinkedDataModelCubeHandle( design.getElementFactory( ), linkedData );
						} catch (SemanticException e) {
							throw new DAExecutionException( e );
						}
					}
				}
				if (cubeHandle == null) {
					throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_CUBENAME, new Object[]{cubeName} );
				}
				// Binds the found cube to the crosstab, then reads the cube back through the
				// facade so the returned value reflects the new binding.
				crosstabFacade.getCrosstab( ).setCube( cubeHandle );
				daCube = crosstabFacade.getCube( );				
			}
		}
		return daCube;
	}
	
	public void applyFilter( CrosstabFilter filter, String cubeName ) throws DAExecutionException {
		DACrosstabFacade crosstabFacade = getCrosstabFacade( );
		if (crosstabFacade == null) {
			return;
		}
		// Called only for its side effect of binding a cube by cubeName when none is bound yet;
		// exceptions for a blank or unknown name stop the filter from being applied.
		getDACube( cubeName );
		crosstabFacade.applyFilter( filter );
	}
	
	/**
	 * Returns null, not an empty list, when the template's default element is not a crosstab.
	 */
	public CrosstabFilterList getCrosstabFilterList( ) throws DAExecutionException {
		DACrosstabFacade crosstabFacade = getCrosstabFacade( );
		if (crosstabFacade == null) {
			return null;
		}

		return crosstabFacade.getCrosstabFilterList( );
	}

	public void deleteFilters( CrosstabFilter[] filters ) throws DAExecutionException {
		DACrosstabFacade crosstabFacade = getCrosstabFacade( );
		if (crosstabFacade == null) {
			return;
		}

		crosstabFacade.deleteFilters( filters );
	}
	
	public Locale getLocale() {
		return locale;
	}
}
