/*
 * Declares the operations offered over a report cube. These cover its name and underlying BIRT
 * handle, schema metadata through getCubeInfo, and the data mart, data object and data source
 * behind it. They also cover lookups of measures, dimensions and levels by name, listings of level
 * and measure handles, access to a linked data model, and drill-down paths for a column. Several
 * of these methods declare DAExecutionException.
 */
package com.obvivio.da.model.cube;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Dimension;

import java.util.List;

import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

public interface IDACube
{
	String getName();
	
	CubeHandle getCubeHandle();
	
	void updateTabularCubeHandle();
	
	Cube getCubeInfo() throws DAExecutionException;
	
	IDADataMart getDataMart();
	
	String getDataObject();
	
	String getDataSource();
	
	void addDimension(Dimension dimension) throws DAExecutionException;
	
	MeasureHandle findMeasure(String measureName);
	
	DimensionHandle findDimension(String dimensionName);
	
	LevelHandle findLevel(String dimensionName, String levelName);
	
	LevelHandle findLevel(String level);
	
	List<LevelHandle> getLevels(String dimensionName);
	
	List<LevelHandle> getLevels(String dimensionName, boolean includingHidden);
	
	List<LevelHandle> getLevelHandles() throws DAExecutionException;

	List<MeasureHandle> getMeasureHandles() throws DAExecutionException;
	
	IDALinkedDataModel getLinkedDataModel() throws DAExecutionException;

	boolean isLinkedDataModel();
	
	List<String> getDrillDownPath(String columnName) throws DAExecutionException;
}
