package com.obvivio.iv.config.schema;

/**
 * The functions offered by the calculation dialog, by category.
 * Bound to XML by CalculationDialogDescriptor.
 */
public class CalculationDialog implements java.io.Serializable {

	private java.util.ArrayList _categoryList = new java.util.ArrayList();

	public void addCategory(Category vCategory) {
		_categoryList.add(vCategory);
	}

	/**
	 * Returns a new array on each call; an empty list gives an empty array, never null.
	 */
	public Category[] getCategory() {
		return (Category[]) _categoryList.toArray(new Category[_categoryList.size()]);
	}

	public int getCategoryCount() {
		return _categoryList.size();
	}

}
