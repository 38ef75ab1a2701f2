// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
