package com.obvivio.iv.config.schema;

/**
 * A named group of functions of the calculation dialog.
 * Bound to XML by CategoryDescriptor.
 */
public class Category implements java.io.Serializable {

	private java.lang.String _categoryName;

	private java.util.ArrayList _functionList = new java.util.ArrayList();

	public java.lang.String getCategoryName() {
		return this._categoryName;
	}

	public void setCategoryName(java.lang.String categoryName) {
		this._categoryName = categoryName;
	}

	public void addFunction(Function vFunction) {
		_functionList.add(vFunction);
	}

	/**
	 * Returns a new array on each call; an empty list gives an empty array, never null.
	 */
	public Function[] getFunction() {
		return (Function[]) _functionList.toArray(new Function[_functionList.size()]);
	}

	public int getFunctionCount() {
		return _functionList.size();
	}

}
