// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CategoryChoiceList implements java.io.Serializable {
	private CategoryChoice[] categoryChoice;

	public CategoryChoiceList() {
	}

	public CategoryChoice[] getCategoryChoice() {
		return categoryChoice;
	}

	public void setCategoryChoice(CategoryChoice[] categoryChoice) {
		this.categoryChoice = categoryChoice;
	}

	public CategoryChoice getCategoryChoice(int i) {
		return this.categoryChoice[i];
	}
}
