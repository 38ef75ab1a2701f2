/*
 * Form bean for the page that inserts or edits one table row. It holds field definitions, column
 * names, type descriptions and an array of FieldValue objects, which the indexed value accessors
 * read and change in place. mode starts as "insert" and title as "Insert Row"; reset sets mode
 * back to "insert" and clears the postback flag but keeps the title and the arrays. fixUTF8 is a
 * separate step that rewrites every held value through StaticFuncs.fixUTF8.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldValue;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class TableRowEditorActionForm extends BaseActionForm {
	private static final long serialVersionUID = 1L;

	private transient FieldDefinition[] fieldDefinitions;
	private String mode = "insert";
	private String title = "Insert Row";
	private transient String[] columnNames = null;
	private transient FieldValue[] fieldValues = null;
	private transient String[] columnTypeDescription = null;

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		mode = "insert";
		setPostback(false);
	}

	public String getMode() {
		return mode;
	}

	public String getTitle() {
		return title;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public String getColumnName(int index) {
		return columnNames[index];
	}

	public void setFieldValues(FieldValue[] fieldValues) {
		this.fieldValues = fieldValues;
	}

	public FieldValue[] getFieldValues() {
		return fieldValues;
	}

	/**
	 * getValue can return null when the FieldValue itself holds null, and this turns that into ""
	 * for display.
	 */
	public String getNonNullValue(int index) {
		String value = getValue(index);
		if (value == null)
			return "";
		else
			return value;
	}

	/**
	 * When no field values are set, this returns "" for any index; otherwise the index must fall
	 * within the array.
	 */
	public String getValue(int index) {
		if (fieldValues != null)
			return fieldValues[index].getValue();
		else
			return "";
	}

	/**
	 * When no field values are set, the value is discarded.
	 */
	public void setValue(int index, String value) {
		if (fieldValues != null)
			fieldValues[index].setValue(value);
	}

	public void fixUTF8() {
		if (fieldValues != null)
			for (int i = 0; i < fieldValues.length; ++i)
				fieldValues[i].setValue(StaticFuncs.fixUTF8(fieldValues[i]
							.getValue()));
	}

	public void setFieldDefinitions(FieldDefinition[] fieldDefinitions) {
		this.fieldDefinitions = fieldDefinitions;
	}

	public FieldDefinition[] getFieldDefinitions() {
		return fieldDefinitions;
	}

	public String[] getColumnTypeDescription() {
		return columnTypeDescription;
	}

	public void setColumnTypeDescription(String[] columnTypeDescription) {
		this.columnTypeDescription = columnTypeDescription;
	}
}
