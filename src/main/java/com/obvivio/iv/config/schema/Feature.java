package com.obvivio.iv.config.schema;

/**
 * One allowed feature, named as in FeatureNameType. The three mode flags say where it is allowed: in a
 * report outside a dashboard, in a dashboard gadget, and in a maximized gadget. A flag left out of
 * the file counts as true.
 * Bound to XML by FeatureDescriptor.
 */
public class Feature implements java.io.Serializable {

	private java.lang.String _name;

	private boolean _nonDashboard;

	/**
	 * Whether NonDashboard was given in the file.
	 */
	private boolean _hasNonDashboard;

	private boolean _dashboardNormal;

	/**
	 * Whether DashboardNormal was given in the file.
	 */
	private boolean _hasDashboardNormal;

	private boolean _dashboardMax;

	/**
	 * Whether DashboardMax was given in the file.
	 */
	private boolean _hasDashboardMax;

	public java.lang.String getName() {
		return this._name;
	}

	public void setName(java.lang.String name) {
		this._name = name;
	}

	public boolean getNonDashboard() {
		return this._nonDashboard;
	}

	public void setNonDashboard(boolean nonDashboard) {
		this._nonDashboard = nonDashboard;
		this._hasNonDashboard = true;
	}

	public boolean hasNonDashboard() {
		return this._hasNonDashboard;
	}

	public void deleteNonDashboard() {
		this._hasNonDashboard = false;
	}

	public boolean getDashboardNormal() {
		return this._dashboardNormal;
	}

	public void setDashboardNormal(boolean dashboardNormal) {
		this._dashboardNormal = dashboardNormal;
		this._hasDashboardNormal = true;
	}

	public boolean hasDashboardNormal() {
		return this._hasDashboardNormal;
	}

	public void deleteDashboardNormal() {
		this._hasDashboardNormal = false;
	}

	public boolean getDashboardMax() {
		return this._dashboardMax;
	}

	public void setDashboardMax(boolean dashboardMax) {
		this._dashboardMax = dashboardMax;
		this._hasDashboardMax = true;
	}

	public boolean hasDashboardMax() {
		return this._hasDashboardMax;
	}

	public void deleteDashboardMax() {
		this._hasDashboardMax = false;
	}

}
