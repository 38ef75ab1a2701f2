package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Border;
import com.obvivio.schemas.Font;

import java.util.List;

import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * <p>
 * Adapter for BIRT report items.
 */
public interface IReportItemAdapter {

	/**
	 * Returns the BIRT ReportItemHandle directly.
	 * 
	 * @return
	 */
	public ReportItemHandle getReportItemHandle();

	/**
	 * Returns a List of ErniBoundDataColumn.
	 * 
	 * @return a list of ErniBoundDataColumn.
	 */
	public List getBoundDataColumns();

	/**
	 * Get a result-set column as an expression.
	 * 
	 * @param columnNameOrID
	 *            the name or ID of the result-set column.
	 * @return the corresponding expression.
	 */
	public String getResultSetColumnAsExpression(String columnNameOrID);

	// ///////////////////////////
	// Font and/or Border methods.

	/**
	 * Get the font setting.
	 */
	public Font getFont() throws ExecutionException;

	/**
	 * Set font setting.
	 */
	public void setFont(Font newFont) throws SemanticException,
			ExecutionException;

	/**
	 * Get border setting.
	 */
	public Border getBorder() throws ExecutionException;

	/**
	 * Set border
	 */
	public void setBorder(Border newBorder) throws SemanticException,
			ExecutionException;

	/**
	 * Get the font seting for an element with a specific ID.
	 * <p>
	 * 
	 * @param ID
	 *            The element ID.
	 */
	public Font getFont(int ID) throws ExecutionException;

	/**
	 * Set font settings for an element with a specific ID.
	 * <p>
	 * 
	 * @param ID
	 *            The element ID.
	 * @param newFont
	 *            The new font setting.
	 */
	public void setFont(int ID, Font newFont) throws SemanticException,
			ExecutionException;

	/**
	 * Set the text for a static text with a specific ID.
	 * <p>
	 * 
	 * @param nID
	 *            The ID of a static text component.
	 * @param sText
	 *            The text to be set.
	 */
	public void setTextByID(long nID, String sText) throws SemanticException,
			ExecutionException;

	/**
	 * Get the text of a static text with a specific ID.
	 * <p>
	 * 
	 * @param nID
	 *            The ID of a static text component.
	 * @return The text defined if static text,or null if no static text
	 *         specified by the ID.
	 */
	public String getTextByID(long nID) throws ExecutionException;

	/**
	 * Get Data type set in dataset for a given result set column.
	 * 
	 * @param columnNameExp
	 *            The name specified for a result set column.
	 * @return The data type specified for that result column.
	 * @throws ExecutionException
	 */
	public String getResultsetColumnDataType(String columnNameExp)
			throws ExecutionException;

	/**
	 * Get Data type set in dataset for a given result set expression.
	 * 
	 * @param expression
	 *            The expression specified for a result set.
	 * @return The data type specified for that result expression.
	 * @throws ExecutionException
	 */
	public String getResultsetExpressionDataType(String expression)
			throws ExecutionException;

	/**
	 * Get alignment for the report item.
	 * 
	 * @return
	 */
	public String getAlignment();

	/**
	 * Set alignment for the report item.
	 * 
	 * @param alignment
	 */
	public void setAlignment(String alignment) throws SemanticException;

	/**
	 * Switch report item view.
	 */
	public void switchView() throws SemanticException;
}
