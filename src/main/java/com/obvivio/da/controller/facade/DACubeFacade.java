/*
 * Wraps one cube of a report design in a DACube, built once in the constructor. It gives out that
 * cube's description as the schema Cube type, and also the design the cube came from.
 */
package com.obvivio.da.controller.facade;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.schemas.Cube;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public class DACubeFacade {
	private ReportDesignHandle design;
	private IDACube daCube;
	
	public DACubeFacade( ReportDesignHandle design, CubeHandle cube ) {
		this.daCube = new DACube( design, cube );
		this.design = design;
	}
	
	public Cube getCubeInfo() throws DAExecutionException {
		return daCube.getCubeInfo( );
	}

	public ReportDesignHandle getDesign() {
		return design;
	}
}
