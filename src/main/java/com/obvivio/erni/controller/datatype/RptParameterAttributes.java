/*
 * Keeps a server-side Parameter together with the BIRT data set and report design it belongs to,
 * so the BIRT scalar parameter can be built later with one call and the original Parameter can
 * still be read back.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.controller.data.io.Parameter;
import com.obvivio.erni.exception.ExecutionException;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Data structure use to associate birt parameter element and server report parameter attribute 
 *
 */
public class RptParameterAttributes {
	Parameter ioParameter = null; 
	
	private DataSetHandle setHandle;
	
	private ReportDesignHandle rptDesignHandle;

	public RptParameterAttributes(Parameter p, DataSetHandle setHandle, ReportDesignHandle rptDesignHandle) {
		this.ioParameter = p;
		this.setHandle = setHandle;
		this.rptDesignHandle = rptDesignHandle;
	}

	/**
	 * Hands the stored data set and design handles to the held Parameter, which does the actual
	 * creation; BIRT SemanticException and ExecutionException pass straight through.
	 */
	public ScalarParameterHandle createReportParameter() throws SemanticException, ExecutionException{
		return ioParameter.createReportParameter(setHandle, rptDesignHandle);
	}
	
	public Parameter getIOParameter(){
		return ioParameter;
	}
}
