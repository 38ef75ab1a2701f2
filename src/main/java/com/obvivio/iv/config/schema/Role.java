package com.obvivio.iv.config.schema;

/**
 * The features one role may use. The role named "All" applies to every user.
 * Bound to XML by RoleDescriptor.
 */
public class Role implements java.io.Serializable {

	private java.lang.String _name;

	private java.util.ArrayList _featureList = new java.util.ArrayList();

	public java.lang.String getName() {
		return this._name;
	}

	public void setName(java.lang.String name) {
		this._name = name;
	}

	public void addFeature(Feature vFeature) {
		_featureList.add(vFeature);
	}

	/**
	 * Returns a new array on each call; an empty list gives an empty array, never null.
	 */
	public Feature[] getFeature() {
		return (Feature[]) _featureList.toArray(new Feature[_featureList.size()]);
	}

	public int getFeatureCount() {
		return _featureList.size();
	}

}
