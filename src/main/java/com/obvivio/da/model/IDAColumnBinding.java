package com.obvivio.da.model;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.cube.IDACube;

import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.model.api.ExpressionHandle;

/**
 * A column binding of a report item: its name, expression, data type and aggregation settings.
 * Data type lookups take the cube the binding is evaluated against.
 */
public interface IDAColumnBinding {

	/**
	 * Deletes this column binding.
	 * 
	 * 
	 */
	public void delete();

	/**
	 * Gets the binding name of aggregate delegate target.
	 * 
	 * 
	 * 
	 * @return the binding name of aggregate delegate target.
	 * 
	 */
	public String getAggregateOn();

	/**
	 * Gets the list of binding names of aggregate delegate targets.
	 * 
	 * 
	 * 
	 * @return the list of binding names of aggregate delegate targets.
	 * 
	 */
	public List getAggregateOnList();

	/**
	 * Gets the data type code of this column binding.
	 * 
	 * @return the data type code of this column binding.
	 */
	public int getDataTypeCode(IDACube cube) throws DAExecutionException;

	/**
	 * Gets expression data type of this column binding.
	 * 
	 * 
	 * 
	 * @return expression data type of this column binding.
	 * 
	 */
	public String getDataType(IDACube cube) throws DAExecutionException;

	/**
	 * Gets the display name of this column binding.
	 * 
	 * 
	 * 
	 * @return the display name of this column binding.
	 * 
	 */
	public String getDisplayName();

	/**
	 * Gets the expression of this column binding.
	 * 
	 * 
	 * 
	 * @return the <code>Expression</code> of this column binding.
	 * 
	 */
	public ExpressionHandle getExpression();

	/**
	 * Gets the name of this column binding.
	 * 
	 * 
	 * 
	 * @return the name of this column binding.
	 * 
	 */
	public String getName();

	/**
	 * Checks if this column binding is an aggregation.
	 * 
	 * 
	 * 
	 * @return <code>true</code> if it is, <code>false</code> otherwise.
	 * 
	 */
	public boolean isAggregation();

	/**
	 * Checks if this column binding is internal.
	 * 
	 * 
	 * 
	 * @return <code>true</code> if it is, <code>false</code> otherwise.
	 * 
	 */
	public boolean isInternal();

	/**
	 * Sets the data type of this column binding.
	 * 
	 * 
	 * 
	 * @param dataType
	 *            data type of this column binding.
	 * @throws DAExecutionException
	 * 
	 */
	public void setDataType(String dataType) throws DAExecutionException;

	/**
	 * Returns the aggregate function of this binding; it is the third value that setExpression
	 * stores alongside the two expressions.
	 */
	public String getAggregateFunction();

	/**
	 * Returns the expression as script for the given binding type, which can differ from the
	 * design expression returned by getExpression.
	 */
	public String getJsExpression(IBirtExpressionParser.BindingType bindingType)
			throws DAExecutionException;

	/**
	 * Sets the design expression, its script form and the aggregate function together, so the
	 * three stay consistent with one another.
	 */
	public void setExpression(String expression, String jsExpression,
			String aggregateFunction) throws DAExecutionException;

	/**
	 * Collects the names of the data bindings this binding refers to within the given crosstab.
	 */
	public Set<String> getRefDataBindingNames(IDACrosstab crosstab,
			boolean b) throws DAExecutionException;

	/**
	 * Sets the display name of this column binding; getDisplayName returns it.
	 */
	public void setDisplayName(String displayName) throws DAExecutionException;
}
