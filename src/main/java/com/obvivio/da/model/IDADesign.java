/*
 * Declares the design-level contract: producing BIRT report designs either empty or from a
 * template, adding crosstabs over cubes, creating and looking up cubes, linked data models and
 * data marts, exposing report parameters, and setting the page layout. Creation and handle lookups
 * declare DAExecutionException, while the plain getters for cubes, parameters and data marts do
 * not.
 */
package com.obvivio.da.model;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.data.IDAParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ModuleOption;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public interface IDADesign extends IDAElement {
	public ReportDesignHandle createReportDesign(ModuleOption option)
			throws DAExecutionException;

	public ReportDesignHandle createReportDesignFromTemplate(
			String templateFileName, ModuleOption option)
			throws DAExecutionException;

	/**
	 * Takes the template contents from the stream, with templateName supplied separately, instead
	 * of locating the template by file name as the overload above does.
	 */
	public ReportDesignHandle createReportDesignFromTemplate(
			String templateName, InputStream inputStream, ModuleOption option)
			throws DAExecutionException;

	public ExtendedItemHandle createCrosstab(String cubeName, String crosstabName)
			throws DAExecutionException;

	/**
	 * Variant that takes an already resolved cube handle rather than a cube name.
	 */
	public ExtendedItemHandle createCrosstab(CubeHandle cubeHandle,
			String crosstabName) throws DAExecutionException;
	
	public IDACube createCube(String name,String dataSetName) throws DAExecutionException;

	public IDALinkedDataModel createLinkedDataModel(String name,String dataSetName) throws DAExecutionException;

	public IDACube getCube(String cubeName);

	/**
	 * Lookup keyed by both a name and a data set name, unlike the single-name overload above.
	 */
	public IDACube getCube(String name, String dataSetName);

	public IDALinkedDataModel getLinkedDataModel(String name, String dataSetName);

	public List<IDACube> getCubes();

	public List<CubeHandle> getCubeHandles() throws DAExecutionException;

	public CubeHandle findCubeHandle(String name) throws DAExecutionException;

	public List<IDAParameter> getParameters();

	public Map<String, IDAParameter> getParameterMap();

	/**
	 * Creates a data mart from the given data source and data set paths; dataMartVersion is
	 * passed through as given.
	 */
	public IDADataMart createDataMart(String name, String dataSourcePath,
			String dataSetPath, int dataMartVersion) throws DAExecutionException;

	public IDADataMart getDataMart(String dataSetName);

	public List<IDADataMart> getDataMarts();

	public boolean isParameterReady(List<ReportParameterValue> paramList);
	
	/**
	 * Proxy lookups are addressed by a data mart name plus the cube or linked data model name, and
	 * may throw, unlike getCube.
	 */
	public IDACube getProxyCube(String dataMartName,String cubeName) throws DAExecutionException;

	public IDALinkedDataModel getProxyLinkedDataModel(String dataMartName,
			String ldmName) throws DAExecutionException;
	
	public void setLayout( String pageSize ) throws DAExecutionException;
}
