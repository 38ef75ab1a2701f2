// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setCategoryChoice(int i, CategoryChoice _value) {
		this.categoryChoice[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CategoryChoiceList.class);
	}
}
