package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.exception.ExecutionException;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * <p>
 * Implemented by report items that can be bound to a data set, to expose
 * their binding relations.
 */
public interface IBindingConsumer {

	/**
	 * Get the format pattern for a specified data column.
	 * 
	 * @param nPosOrColumnName
	 *            column position or column name.
	 * @param type
	 *            whether the column is referenced by position or by name.
	 * @return a format string.
	 */
	public String getBoundDataColumnFormatPattern(String nPosOrColumnName,
			int type) throws ExecutionException, SemanticException;
}
