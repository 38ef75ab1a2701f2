/*
 * Table-editing contract over a BIRT table handle: column lookup, count and deletion, group
 * insertion and movement, and a flattened row list with its size. TableHandleAdapter numbers
 * column positions from 1.
 */
package com.obvivio.birt.report.model.adapter;

import java.util.List;

import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;

public interface ITableHandleAdapter
{
	/**
	 * Label under which deleteColumn opens its transaction on the command stack.
	 */
	public static final String TRANS_LABEL_DELETE_COLUMN = "TableHandleAdapter.transLabel.deleteColumn"; //$NON-NLS-1$
	
	TableHandle getTableHandle();
	
	List getColumns();
	
	Object getColumn(int position);
	
	int getColumnCount();
	
	void deleteColumn(int position)throws SemanticException;
	
	TableGroupHandle insertGroup(int position) throws ContentException, NameException;
	
	void moveGroup(int fromPos, int toPos)throws ContentException;
	
	int getRowCount(List rows);
	
	List getRows();
}
