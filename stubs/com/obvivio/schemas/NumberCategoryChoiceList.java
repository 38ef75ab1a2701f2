// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class NumberCategoryChoiceList implements java.io.Serializable {
	private NumberCategoryChoice[] numberCategoryChoice;

	public NumberCategoryChoiceList() {
	}

	public NumberCategoryChoice[] getNumberCategoryChoice() {
		return numberCategoryChoice;
	}

	public void setNumberCategoryChoice(NumberCategoryChoice[] numberCategoryChoice) {
		this.numberCategoryChoice = numberCategoryChoice;
	}

	public NumberCategoryChoice getNumberCategoryChoice(int i) {
		return this.numberCategoryChoice[i];
	}

	public void setNumberCategoryChoice(int i, NumberCategoryChoice _value) {
		this.numberCategoryChoice[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(NumberCategoryChoiceList.class);
	}
}
