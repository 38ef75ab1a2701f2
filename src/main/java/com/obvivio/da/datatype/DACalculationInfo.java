/*
 * Collects what one calculation needs: its binding columns, user property values keyed by their
 * definitions, one direct reference binding, parameter bindings, and bindings that refer to cube
 * measures. Every field starts as null.
 */
package com.obvivio.da.datatype;

import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public class DACalculationInfo {
	
	private List<DABoundDataColumn> bindings = null;
	private Map<UserPropertyDefn, String> userProperties = null;
	private DABoundDataColumn directRefBinding = null;
	private List<DABoundDataColumn> paramBindings = null;
	private List<DABoundDataColumn> refCubeMeasureBindings = null;
	
	public List<DABoundDataColumn> getParamBindings() {
		return paramBindings;
	}

	public void setParamBindings(List<DABoundDataColumn> paramBindings) {
		this.paramBindings = paramBindings;
	}

	public DABoundDataColumn getDirectRefBinding() {
		return directRefBinding;
	}

	public void setDirectRefBinding(DABoundDataColumn directRefBinding) {
		this.directRefBinding = directRefBinding;
	}

	public List<DABoundDataColumn> getBindings() {
		return bindings;
	}

	public void setBindings(List<DABoundDataColumn> bindings) {
		this.bindings = bindings;
	}

	public Map<UserPropertyDefn, String> getUserProperties() {
		return userProperties;
	}

	public void setUserProperties(Map<UserPropertyDefn, String> userProperties) {
		this.userProperties = userProperties;
	}

	/**
	 * bindings starts as null, so setBindings must supply a list before this is called.
	 */
	public void addBinding( DABoundDataColumn binding ) {
		bindings.add( binding );
	}

	/**
	 * Like addBinding, this needs setUserProperties to have supplied a map first. An existing
	 * definition key has its value replaced.
	 */
	public void addUserPropery( UserPropertyDefn udp, String value ) {
		userProperties.put( udp, value );
	}

	public void setRefCubeMeasureBindings( List<DABoundDataColumn> refCubeMeasureBindings ) {
		this.refCubeMeasureBindings = refCubeMeasureBindings;
	}

	public List<DABoundDataColumn> getRefCubeMeasureBindings() {
		return refCubeMeasureBindings;
	}
	
}
