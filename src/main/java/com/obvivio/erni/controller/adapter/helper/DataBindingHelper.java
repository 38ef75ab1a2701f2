package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.IBindingConsumer;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * Wraps the column bindings of a single report item: lookup, creation, editing and removal, plus
 * conversion to TableBoundDataColumn. It keeps no copy of the bindings, so every method iterates
 * the item's live binding list.
 */
public class DataBindingHelper 
{
	private static Logger logger = Logger.getLogger(DataBindingHelper.class.getName());
	
	protected ReportItemHandle itemHandle;
	protected DatasetAdapter datasetAdapter = null;
	
	public DataBindingHelper(ReportItemHandle itemHandle)
	{
		this.itemHandle = itemHandle;
	}
	

	/**
	 * Get the ComputedColumn corresponding to the binding with the specified name.
	 * 
	 * @param bindingName the name of the binding
	 * @return the ComputedColumn corresponding to the binding with the specified name.
	 * 		<code>null</code> will be returned if no match is found.
	 */
	public ComputedColumnHandle getBindingColumnHandle(String bindingName)
	{
		if (bindingName == null || bindingName.trim().length() == 0)
			return null;
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
			if (handle.getName().equals(bindingName))
				return handle;
		}
		return null;
	}
	
	/**
	 * Get the ComputedColumn corresponding to the binding for the specified summary table name.
	 * 
	 * @param _summaryTableName the binding name, or the binding name as a valid group name
	 * @return the matching ComputedColumn.
	 * 		<code>null</code> will be returned if no match is found.
	 */
	public ComputedColumnHandle getSummaryTableBindingColumnHandle(String _summaryTableName)
	{
		if (_summaryTableName == null || _summaryTableName.trim().length() == 0)
			return null;
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
			
			if (handle.getName().equals(_summaryTableName))
				return handle;
			
			// also match the binding name as converted into a valid group name
			String adjustedName=ModuleUtil.validteGroupName(null, handle.getName());
			if (adjustedName.equals(_summaryTableName))
				return handle;
		}
		return null;
	}
	
	/**
	 * Return a matching binding of the report item, or add the specified
	 * ComputedColumn if none matches.
	 */
	public ComputedColumnHandle getOrAddColumnBinding(
			ComputedColumn computedColumnInfo)
			throws SemanticException 
	{
		return getOrAddColumnBinding(computedColumnInfo, false);
	}

	/**
	 * Return a matching binding of the report item, or add the specified
	 * ComputedColumn if none matches.
	 */
	public ComputedColumnHandle getOrAddColumnBinding(
			ComputedColumn computedColumnInfo, boolean matchName)
			throws SemanticException 
	{
		ComputedColumnHandle bindingHandle = null;
		Iterator iter = itemHandle.columnBindingsIterator();
		boolean found = false;
		while (iter.hasNext())
		{
			bindingHandle = (ComputedColumnHandle)iter.next();
			
			String name = bindingHandle.getName();
			// Bindings without a name can never be returned, and cannot block a new one from being
			// added.
			if (name == null)
			{
				continue;
			}
			
			boolean valid=false;
			// With matchName, only the name is compared. Otherwise, either the expression or the
			// aggregate function must agree, and then the aggregate-on and the name must agree as
			// well.
			if(matchName)
			{
				if(!name.equals(computedColumnInfo.getName()))
					continue;
				valid=true;
			}
			else
			{
				if (bindingHandle.getExpression() != null 
						&& bindingHandle.getExpression().equals(computedColumnInfo.getExpression()))
				{
					valid=true;
				}
				else if (bindingHandle.getAggregateFunction() != null
						&& bindingHandle.getAggregateFunction().equals(computedColumnInfo.getAggregateFunction()))
				{
					// An aggregate-function match also needs the names to agree. That same
					// condition is required again below, whichever branch set valid.
					if (name.equals(computedColumnInfo.getName()))
						valid=true;
				}
				if(!valid)
					continue;
				
				// the aggregate-on and the name must match as well
				String aggregateon1 = bindingHandle.getAggregateOn();
				String aggregateon2 = computedColumnInfo.getAggregateOn();
				// A null aggregate-on on the existing binding matches only a null on the new one.
				if ((aggregateon1 == null && aggregateon2 != null)
						|| (aggregateon1 != null && !aggregateon1
								.equals(aggregateon2))
						|| !name.equals(computedColumnInfo.getName()))
				{
					continue;
				}
			}
					
			// The last iterated handle is kept as the result. It is overwritten below only when
			// nothing matched.
			found = true;
			break;
		}

		if (!found)
		{
			// Passing true is the second argument of addColumnBinding. Whether the model renames
			// the binding on a name clash depends on that library.
			bindingHandle = itemHandle.addColumnBinding(computedColumnInfo, true);
		}
		return bindingHandle;
	}
	
	/**
	 * Create the ComputedColumn structure for the binding to be added. The
	 * ComputedColumn structure will contain all the necessary information
	 * like expression, name, dataType, etc. Note that no binding object
	 * will be created after this method is called.
	 * 
	 * @param bindingName the column name to be set
	 * @param displayName the display name to be set, ignored if null or empty
	 * @param aggregateFunc the aggregation function name
	 * @param dataType the binding data type
	 * @param isExpressionString not used when creating the structure
	 * @param isExpression true to set the value as an expression property
	 * @param aggrList a list of AggregationArgument objects, can be null
	 * @return the ComputedColumn structure representing the binding
	 */
	public ComputedColumn createBoundDataColumn(
		String bindingName, 
		String displayName,
		String aggregateFunc, 
		String dataType,
		boolean isExpressionString,
		boolean isExpression,
		List aggrList)
	throws SemanticException, ExecutionException
	{
		// create the ComputedColumn structure
		ComputedColumn columnInfo = StructureFactory.newComputedColumn(itemHandle, bindingName);
		// The expression string is built from the function, the type and the arguments. When
		// isExpression is true it is stored as an Expression of type "bre"; otherwise it is stored
		// as a plain expression string.
		String expressionString = AggregationUtil.getComplexAggregationExpression(aggregateFunc, dataType, aggrList);
		columnInfo.setDataType(dataType);
		if (isExpression)
		{
			Expression expression = new Expression(expressionString, "bre");
			columnInfo.setExpressionProperty("expression", expression);
		}
		else 
		{
			columnInfo.setExpression(expressionString);
		}
		if (displayName != null && displayName.length() != 0)
			columnInfo.setDisplayName(displayName);
		
		return columnInfo;
	}
	

	/**
	 * Add the specified binding to the report item.
	 * 
	 * @throws SemanticException 
	 */
	public ComputedColumnHandle addBoundDataColumn(
			String bindingName,
			String displayName,
		    String aggregateFunc, 
		    String dataType,
		    boolean isExpressionString,
		    boolean isExpression,
		    List aggrList)
		throws SemanticException, ExecutionException 
	{
		// create the ComputedColumn structure
		ComputedColumn columnInfo = createBoundDataColumn(bindingName, displayName, aggregateFunc, dataType, isExpressionString, isExpression, aggrList);
		// Helper bindings implied by the aggregation are added before the main binding. The main
		// binding's expression may refer to them.
		addAggregateArgumentStructure(aggregateFunc, dataType, isExpressionString, aggrList);
		
		return itemHandle.addColumnBinding(columnInfo, isExpressionString);
	}
	
	/**
	 * Drop the binding with the specified name from the report item.
	 * 
	 * @param bindingName the name of the binding to remove
	 */
	public void removeBoundDataColumn(String bindingName)
	{
		if (bindingName != null && bindingName.trim().length() != 0)
		{
			HashSet set = new HashSet();
			set.add(bindingName);
			removeBoundDataColumn(set, null);
		}
	}
	
	/**
	 * Convert the ComputedColumn to a formal ComputedColumnHandle.
	 * 
	 * @param columnInfo The ComputedColumn structure to be handled
	 * @return The ComputedColumnHandle of the ComputedColumn in the list
	 */
	public ComputedColumnHandle getBindingByStructure(ComputedColumn columnInfo)
	{
		// We have to pick one from the array column bindings
		List list = (List)itemHandle.getProperty("boundDataColumns");

		Iterator iterator = getMatchedColumns(list, columnInfo).iterator();
		while (iterator.hasNext())
		{
			ComputedColumn infoLoop = (ComputedColumn)iterator.next();
			// Of all the structurally matching columns, only the one with the same name is
			// converted. Its handle position is its index in the full boundDataColumns list, not
			// in the matched subset.
			if (infoLoop.getName().equals(columnInfo.getName()))
			{
				return (ComputedColumnHandle)infoLoop.handle(
						itemHandle.getColumnBindings(), list.indexOf(infoLoop));
			}
		}
		return null;
	}
	
	/**
	 * Choose a list of 'should be' equal ComputedColumn for a specific
	 * ComputedColumn object from the ComputedColumn array. A ComputedColumn
	 * is considered to be equal to another if they have the same
	 * expression, aggregateFunction, filterExpression, dataType
	 * and aggregateOnList. If more than one ComputedColumn are available,
	 * return all the match set back to caller.
	 * 
	 * @param array The array of ComputedColumn objects to choose from
	 * @param info The ComputedColumn object used for comparison
	 * @return A list of ComputedColumn objects equal to the info object
	 */
	private List<ComputedColumn> getMatchedColumns(List<ComputedColumn> array, ComputedColumn info)
	{
		List<ComputedColumn> list = new ArrayList<ComputedColumn>();
		
	  	if (array == null || array.size() == 0 || info == null)
			return list;

		String stringValue = info.getExpression();
		String aggrFuncValue = info.getAggregateFunction();
		String filterValue = info.getFilterExpression();
		List aagrOnList = info.getAggregateOnList();
		String dataTypeValue = info.getDataType();
		
		for (int i = 0; i < array.size(); i++)
		{
			ComputedColumn loop = array.get(i);
			String stringLoop = loop.getExpression();
			String aggrFuncLoop = loop.getAggregateFunction();
			String filterLoop = loop.getFilterExpression();
			String dataTypeLoop = loop.getDataType();

			// Expression, aggregate function and filter must all match exactly; two nulls count as
			// equal.
			if ((stringValue == null && stringLoop == null)
					|| (stringValue != null && stringValue.equals(stringLoop)))
			{
				
				if ((aggrFuncValue == null && aggrFuncLoop == null)
						|| (aggrFuncValue != null && aggrFuncValue.equals(aggrFuncLoop)))
				{
					if ((filterValue == null && filterLoop == null)
							|| (filterValue != null && filterValue.equals(filterLoop)))
					{
						// Unlike the other fields, a null data type on either side counts as a
						// match, and the comparison ignores case.
						if ((dataTypeValue == null || dataTypeLoop == null)
								|| (dataTypeValue != null && dataTypeValue.equalsIgnoreCase(dataTypeLoop)))
						{
							List aagrOnListLoop = loop.getAggregateOnList();
							boolean notOnTop1 = (aagrOnList == null || aagrOnList.isEmpty());
							boolean notOnTop2 = (aagrOnListLoop == null || aagrOnListLoop.isEmpty());
							if (notOnTop1 && notOnTop2)
							{
								list.add(loop);
							}
							else if ((notOnTop1 && !notOnTop2)
									|| (!notOnTop1 && notOnTop2))
							{
								// only one of them is single-layer aggregate
								continue;
							}
							else
							{
								assert aagrOnListLoop != null && aagrOnList != null;
								// Lists of equal size match if each element of one appears in the
								// other, so order does not matter. For example, [g1, g2] matches
								// [g2, g1]. With duplicates this is a looser test than set
								// equality: [a, a, b] matches [a, b, b].
								if (aagrOnListLoop.size() == aagrOnList.size())
								{
									boolean same = true;
									for (int k = 0; k < aagrOnListLoop.size(); k++)
									{
										String name1 = (String)aagrOnListLoop.get(k);
										String name2 = (String)aagrOnList.get(k);
										if (!(aagrOnList.contains(name1) && aagrOnListLoop.contains(name2)))
										{
											same = false;
											break;
										}
									}
									if (same)
									{
										list.add(loop);
									}
								}
							}
						}
					}
				}
			}
		}
		return list;
	}
		
	/**
	 * Drop the bindings named in allBindings, except those kept in
	 * unusedBindings or still needed by other bindings.
	 * 
	 * @return the names of the bindings that were dropped
	 */
	public Set<String> removeBoundDataColumn(Collection<String> allBindings, Collection<String> unusedBindings)
	{
		HashSet<String> cannotdeleteSet = new HashSet<String>();
		if (allBindings == null || allBindings.size() == 0)
			return cannotdeleteSet;

		// With no protected set, every requested binding that exists is dropped, and no dependency
		// check is made. With a protected set, getBindingsCannotDelete adds to the caller's
		// collection, so the caller sees the extra protected names.
		if (unusedBindings == null)
			unusedBindings = new HashSet<String>();
		else
			getBindingsCannotDelete(allBindings, unusedBindings);

		// Matches are collected first and dropped afterwards, so the item's binding list is never
		// changed while columnBindingsIterator is walking it.
		List<ComputedColumnHandle> columnToDelete = new ArrayList<ComputedColumnHandle>();
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
			String bindingName = handle.getName();
			if (allBindings.contains(bindingName) && !unusedBindings.contains(bindingName))
				columnToDelete.add(handle);
		}

		Iterator iter2 = columnToDelete.iterator();
		while (iter2.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iter2.next();
			try 
			{
				String _name = handle.getName();
				handle.drop();
				// Despite its name, this set collects the names that were dropped. It is filled
				// only after drop() succeeds, so a binding that fails with PropertyValueException
				// is logged and left out.
				cannotdeleteSet.add(_name);
			} 
			catch (PropertyValueException e)
			{
				// report cannot remove information
				logger.log(Level.WARNING, "Cannot remove binding " + handle.getName(), e);
			}
		}
		return cannotdeleteSet;
	}
	
	/**
	 * Return the set of the bindings that can not or should not be deleted 
	 * even they are passed as the input. 
	 * 
	 * @param interestedBindings the bindings requested for deletion
	 * @param unusedBindings the protected bindings, extended by this method
	 * @return the unusedBindings collection
	 */
	private Collection<String> getBindingsCannotDelete(Collection<String> interestedBindings, Collection<String> unusedBindings)
	{
		// Maps each requested binding to the bindings whose expressions reference it. Bindings
		// outside the request get no entry, so references to them are ignored.
		HashMap<String, Set<String>> bindingedges=new HashMap<String, Set<String>>();
		
		for(Object obj: interestedBindings)
		{
			bindingedges.put((String)obj, new HashSet<String>());
		}
		
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
			Set<String> exprBrgs=new HashSet<String>();
			Set<String> parameterNames=new HashSet<String>();
			ExpressionHandle expressionBrg = null;
			// An aggregation binding is checked through its "Expression" argument, and any other
			// binding through its main expression property.
			if(handle.getAggregateFunction()!=null)
			{
				expressionBrg=AggregationUtil.getArgumentExpressionByName(handle, "Expression");
			}
			else
			{
				expressionBrg=handle.getExpressionProperty("expression");
			}
			
			if(expressionBrg!=null && expressionBrg.getStringExpression()!=null)
			{
				ExpressionUtil.getBindingNamesInExpression(expressionBrg, exprBrgs, parameterNames);
				
				for(String brg: exprBrgs)
				{
					Set<String> edges=bindingedges.get(brg);
					if(edges!=null)
					{
						edges.add(handle.getName());
					}
				}
			}
		}
		
		HashSet<String> visitedNodes=new HashSet<String>();
		// The visited set is shared across all roots. Once a node is found deletable, it is not
		// checked again.
		for(String interested: interestedBindings)
		{
			canDelete(interested, interestedBindings, bindingedges, visitedNodes, unusedBindings);
		}
		return unusedBindings;
	}
	
	/**
	 * Check whether a node can be deleted, i.e. whether all the bindings
	 * depending on it can be deleted as well.
	 * 
	 * @param node the binding to check
	 * @param interestedBindings the bindings requested for deletion
	 * @param bindingedges the bindings depending on each requested binding
	 * @param deletableNodes : nodes reserved to be deleted
	 * @param protectNodes : nodes protected from being deleted
	 * @return true if the node can be deleted
	 */
	private boolean canDelete(final String node, Collection<String> interestedBindings, HashMap<String, Set<String>> bindingedges,
			Set<String> deletableNodes, Collection<String> protectNodes)
	{
		boolean deleted = false;
		// A node outside the requested set returns false. So a binding that is referenced by one
		// that was not requested keeps its source protected.
		if (interestedBindings.contains(node))
		{
			if (deletableNodes.contains(node))
			{
				deleted = true;
			}
			else
			{
				if (protectNodes.contains(node))
				{
					deleted = false;
				}
				else
				{
					// iterate under the assumption that it can be deleted
					deleted = true;
					Set<String> successorNodes = bindingedges.get(node);
					// bindingedges has an entry for every requested name, so the lookup is not
					// null here.
					for (String nextNode : successorNodes)
					{
						deleted = canDelete(nextNode, interestedBindings, bindingedges, deletableNodes, protectNodes);
						if (!deleted)
							break;
					}

					if (deleted)
					{
						deletableNodes.add(node);
					}
					else
					{
						protectNodes.add(node);
					}
				}
			}
		}
		return deleted;
	}
	
	public void removeBoundDataColumnOnGroup(Collection<String> groupIndices)
	{
		if (groupIndices != null && groupIndices.size() != 0)
		{
			List<ComputedColumnHandle> columnToDelete = new ArrayList<ComputedColumnHandle>();
			Iterator iter = itemHandle.columnBindingsIterator();
			while (iter.hasNext())
			{
				ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
				// Each binding's aggregate-on is compared against the given collection; the
				// comparison depends on case.
				if (groupIndices.contains(handle.getAggregateOn()))
					columnToDelete.add(handle);
			}

			Iterator iter2 = columnToDelete.iterator();
			while (iter2.hasNext())
			{
				ComputedColumnHandle handle = (ComputedColumnHandle)iter2.next();
				try 
				{
					handle.drop();
				} 
				catch (PropertyValueException e)
				{
					// report cannot remove information
					logger.log(Level.WARNING, "Cannot remove binding " + handle.getName(), e);
				}
			}
		}	
	}


	public List getDependingComputedColumns(String aggrOn, List list)
	{
		List handleList;
		if (list == null)
		{
			handleList = new ArrayList();
		}
		else
			handleList = list;
		
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle) iter.next();

			// aggrOn must not be null. Bindings are appended to the caller's list when one is
			// given, and that same list is returned.
			if (aggrOn.equalsIgnoreCase(handle.getAggregateOn()))
			{
				handleList.add(handle);
			}
		}
		return handleList;
	}
	
	
	/**
	 * Get the BindingDataType for the detail data row.
	 * @param name the column name
	 * @return the BIRT data type correponding to the specified column.
	 */
	public String getBindingDataType(String name)
	{
		ComputedColumnHandle handle = getBindingColumnHandle(name); 
		if (handle != null)
		{
			return handle.getDataType();
		}
		return null;
	}
	
	/**
	 * Get the BindingDataType as in java.sql.Types for the detail data row.
	 * @param name the column name
	 * @return the SQL type code correponding to the specified column.
	 */
	public int getBindingDataTypeCode(String name)
	{
		return DataTypeMappingUtil.colDataType2SQLTypeCode(getBindingDataType(name));
	}
	
	/**
	 * Edits the column binding for the specified column name.
	 */
	public void editBoundDataColumn(
			String bindingName,
			String aggregateFunc,
			String dataType,
			boolean isExpression,
			List aggrList) 
		throws SemanticException, ExecutionException
	{
		ComputedColumnHandle bindingHandle = getBindingColumnHandle(bindingName);
		if (bindingHandle != null) 
		{
			String expressionValue = AggregationUtil.getComplexAggregationExpression(aggregateFunc, dataType, aggrList);
				
			bindingHandle.setDataType(dataType);
			if (isExpression)
			{
				Expression newE = new Expression(expressionValue, "bre");
				bindingHandle.setExpressionProperty("expression", newE);
			}
			else
			{
				bindingHandle.setExpression(expressionValue);
			}
			
			// Editing always adds missing argument bindings with true, whatever isExpression is.
			addAggregateArgumentStructure(aggregateFunc, dataType, true, aggrList);
		}
	}
	
	protected TableBoundDataColumn createTableBoundDataColumn
	(
			HashMap displayNameMap, 
			IBindingConsumer bindingConsumer, 
			boolean applyDatePattern, 
			boolean applyNumberPattern, 
			boolean applyDisplayFormat,
			boolean ignoreAggregation,
			boolean metaInfoOnly,
			ComputedColumnHandle handle
	) 
	throws SemanticException
	{
		ExpressionHandle expr = handle.getExpressionProperty("expression");
		String expressionValue = null;
		String expressionType = null;
		if (expr != null)
		{
			expressionValue = expr.getStringExpression();
			expressionType=expr.getType();
		}
		
		// When ignoreAggregation is set, aggregation bindings produce null. Callers skip these.
		if (ignoreAggregation && AggregationUtil.isAggregationBinding(handle, itemHandle))
		{
			return null;
		}
		
		TableBoundDataColumn tableDS = new TableBoundDataColumn();
		
		String bindingName = handle.getName();
		tableDS.setName(bindingName);
		
		String dataType = handle.getDataType();
		tableDS.setType(dataType);
		
		if (!metaInfoOnly)
		{
			// A binding with no main expression, typically an aggregation, gets its expression
			// from the "Expression" argument.
			if (expressionValue == null)
			{
				ExpressionHandle expressionArg = AggregationUtil.getArgumentExpressionByName(
						handle, "Expression");
	            if (expressionArg != null && expressionArg.getStringExpression() != null)
	            {
	            	expressionValue = expressionArg.getStringExpression();
	            	expressionType=expressionArg.getType();
	            }
			}
			
			if (expressionValue != null) 
			{
				tableDS.setExpression(expressionValue);
				tableDS.setExpressionType(expressionType);
			}
		}
		
		if (applyDatePattern && (("date-time".equals(dataType)) || ("date".equals(dataType)) || ("time".equals(dataType))))
		{
			try
			{
				// The type code comes from the type set above, so setType must run first. Failure
				// to look up a pattern is ignored, which leaves the pattern unset.
				String pattern = bindingConsumer.getBoundDataColumnFormatPattern(bindingName, tableDS.getTypeCode());
				tableDS.setPattern(pattern);
			}
			catch (ExecutionException e1)
			{
			}
		}
		
		if (applyNumberPattern && (("float".equals(dataType)) || ("decimal".equals(dataType))))
		{
			try
			{
				String pattern = bindingConsumer.getBoundDataColumnFormatPattern(bindingName, tableDS.getTypeCode());
				tableDS.setPattern(pattern);
			}
			catch (ExecutionException e1)
			{
			}
		}
		
		if (applyDisplayFormat)
		{
			String displayName = getFieldDisplayName(handle);
			assert displayName!=null;
			if(displayNameMap!=null)
			{
				// When display names collide, both get "[bindingName]" appended. The first holder
				// is renamed only once, while its display name still equals the bare name. For
				// example, two "Sales" columns named s1 and s2 become "Sales[s1]" and "Sales[s2]".
				Object obj=displayNameMap.get(displayName);
				if(obj!=null)
				{
					TableBoundDataColumn conf=(TableBoundDataColumn)obj;
					if(displayName.equals(conf.getDisplayName()))
					{
						conf.setDisplayName(conf.getDisplayName()+"["+conf.getName()+"]");
					}
					displayName+="["+bindingName+"]";
				}
				else
				{
					displayNameMap.put(displayName, tableDS);
				}
			}
			tableDS.setDisplayName(displayName);
		}
		else if (metaInfoOnly)
		{
			// With metaInfoOnly, a display name is set only when it differs from the binding name.
			String displayName = getFieldDisplayName(handle);
			if (!bindingName.equals(displayName))
				tableDS.setDisplayName(displayName);
		}
		
		String aggrOnValue = handle.getAggregateOn();
		if (aggrOnValue != null) 
		{
			tableDS.setAggregateOn(aggrOnValue);
		}
		
		Iterator argIter = handle.argumentsIterator();
		HashMap arguments = new HashMap();
		while (argIter.hasNext())
		{
			AggregationArgumentHandle argHandle = (AggregationArgumentHandle) argIter.next();
			String name = argHandle.getName();
			
			// Assumes every argument has a "value" expression property. Arguments with a null name
			// or null value are left out of the map.
			Expression value = (Expression) argHandle.getExpressionProperty("value").getValue();
			if (name != null && value != null) 
			{
				arguments.put(name, value);
			}
		}
		tableDS.setArguments(arguments);
		
		String aggrFuncValue = handle.getAggregateFunction();
		if (aggrFuncValue != null)
		{
			tableDS.setAggregateFunction(aggrFuncValue);
		}
		
		return tableDS;
	}
	
	private String getFieldDisplayName(ComputedColumnHandle bindingHandle)
	{
		String displayName=bindingHandle.getDisplayName();
		if(displayName!=null && displayName.length()>0) return displayName;
		String bindingName = bindingHandle.getName();
		String bindingExpression = bindingHandle.getExpression();
		try 
		{
			// The dataset adapter is looked up lazily and cached. If the lookup fails, the field
			// is left null, and it is tried again on the next call.
			if (datasetAdapter == null)
			{
				datasetAdapter = DatasetAdapter.getDatasetAdapter(itemHandle.getDataSet(), itemHandle.getDesignHandle());
			}
		} 
		catch (ExecutionException ee) 
		{
			// ignore exception, but the following
			// code will handle this gracefully
			datasetAdapter = null;
		}
		
		if (bindingExpression != null && datasetAdapter != null && bindingHandle.getAggregateFunction() == null)
		{
			// only direct columns will be converted to display names
			if (bindingExpression != null && bindingExpression.startsWith("dataSetRow[\"") && bindingExpression.endsWith("\"]"))
			{
				String fieldName = JSExpressionUtil.expression2DataField(bindingExpression);
				displayName = datasetAdapter.getFieldDisplayName(fieldName);
			}
		}
		
		if(displayName==null)
			displayName=bindingName;
		
		return displayName;
	}
	
	public String getFieldDisplayName(String fieldName)
	{
		ComputedColumnHandle bindingHandle = getBindingColumnHandle(fieldName);
		if (bindingHandle != null)
		{
			return getFieldDisplayName(bindingHandle);
		}
		// Use field name if the binding handle doesn't exist.
		return fieldName;
	}
	
	public TableBoundDataColumn getBindingByName(IBindingConsumer bindingConsumer, 
			boolean applyDatePattern, boolean applyNumberPattern, String bindingName) 
			throws SemanticException
	{
		TableBoundDataColumn tableDS = null;
		ComputedColumnHandle bindingHandle = getBindingColumnHandle(bindingName);
		
		if (bindingHandle != null)
		{
			tableDS = createTableBoundDataColumn(null, bindingConsumer, applyDatePattern, applyNumberPattern, 
					false, false, false, bindingHandle);
		}
		
		return tableDS;
	}
	
	public TableBoundDataColumn getSummaryTableBindingByGroupName(IBindingConsumer bindingConsumer, 
			boolean applyDatePattern, boolean applyNumberPattern, String bindingName) 
			throws SemanticException
	{
		TableBoundDataColumn tableDS = null;
		ComputedColumnHandle bindingHandle = getSummaryTableBindingColumnHandle(bindingName);
		
		if (bindingHandle != null)
		{
			tableDS = createTableBoundDataColumn(null, bindingConsumer, applyDatePattern, applyNumberPattern, 
					false, false, false, bindingHandle);
		}
		
		return tableDS;
	}
	
	/**
	 * Get a set of the binding names that currently exist
	 * in this element.
	 */
	public Set<String> getAllBindingNames() throws SemanticException
	{
		HashSet<String> bindingNames = new HashSet<String>();
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
			if (handle != null)
         	{
				bindingNames.add(handle.getName());
         	}
		}
		return bindingNames;
	}
	
	public ArrayList<TableBoundDataColumn> getAllBindings(IBindingConsumer bindingConsumer)
	throws SemanticException
	{
	 	ArrayList<TableBoundDataColumn> tableDSList = new ArrayList<TableBoundDataColumn>();
        Iterator iter = itemHandle.columnBindingsIterator();
        while(iter.hasNext())
        {
        	ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
        	if (handle != null)
        	{
        		TableBoundDataColumn column = createTableBoundDataColumn(null, bindingConsumer, 
        				false, false, false, false, false, handle);
        		tableDSList.add(column);
        	}
        }
        return tableDSList;
	}
	
	public boolean getBindingsForCalculation(IBindingConsumer bindingConsumer, List list, String exceptName)
	throws SemanticException
	{
		return getBindings(bindingConsumer, null, list, false, false, false, false, false, true, exceptName);
	}
	
	public boolean getAllBindings(IBindingConsumer bindingConsumer, List list, String exceptName)
	throws SemanticException
	{
		return getBindings(bindingConsumer, null, list, false, false, false, false, false, false, exceptName);
	}
	
	public boolean getAllBindings(IBindingConsumer bindingConsumer, 
			Map byNameMap, List list, 
			boolean applyDateFormat, boolean applyNumericFormat, boolean applyDisplayFormat, boolean needDisplayNameInfo, boolean ignoreAggrBinding)
			throws SemanticException
	{
		return getBindings(bindingConsumer, byNameMap, list, applyDateFormat, applyNumericFormat, applyDisplayFormat, needDisplayNameInfo, ignoreAggrBinding, false, null);
	}
	
	private boolean getBindings(IBindingConsumer bindingConsumer, 
			Map<String, TableBoundDataColumn> byNameMap, List<TableBoundDataColumn> list, 
			boolean applyDateFormat, boolean applyNumericFormat, boolean applyDisplayFormat, 
			boolean needDisplayNameInfo, boolean ignoreAggrBinding, boolean metaInfoOnly, String exceptOne)
	throws SemanticException
	{
		Iterator iter = itemHandle.columnBindingsIterator();
		HashMap displayNameMap = needDisplayNameInfo ? new HashMap() : null;
		while(iter.hasNext())
		{	
			ComputedColumnHandle handle = (ComputedColumnHandle)iter.next();
			// Skips the binding named exceptOne. A null exceptOne skips nothing.
			if (handle.getName().equals(exceptOne))
			{
				continue;
			}
			
			TableBoundDataColumn tableDS = createTableBoundDataColumn(displayNameMap, bindingConsumer, 
					applyDateFormat, applyNumericFormat, applyDisplayFormat, ignoreAggrBinding, metaInfoOnly, handle);
			
			if (tableDS == null)
			{
				continue;
			}

			if (list != null) 
			{
				list.add(tableDS);
			}
			
			if (byNameMap != null)
			{
				byNameMap.put(tableDS.getName(), tableDS);
			}
		}
		
		// Always returns true; the results are delivered through list and byNameMap.
		return true;
	}
	
	public String setFilterAggregation(String aggrOn, String aggrFunc, String dataType, String filterExpression,
			String measureExpression, boolean insert, boolean isGroup)
	throws SemanticException, ExecutionException
	{
		ComputedColumn columnInfo = AggregationUtil.createAggrFilterBinding(aggrOn, aggrFunc, dataType,
				filterExpression, measureExpression, insert, isGroup);
		String bindingName = columnInfo.getName();
		// The name comes from AggregationUtil, so the same filter aggregation asked for twice
		// reuses the existing binding.
		if (!isBindingExist(bindingName))
		{
			// add ComputedColumn for the new binding
			itemHandle.addColumnBinding(columnInfo, true);
		}
		
		return bindingName;
	}
	
	public String createSubtotalBinding(String aggregateOn, String newAgg,
			String dataType, String measureExpr, String origBindingName, String orgiDisplayName)
	throws SemanticException
	{
		ComputedColumn columnInfo = AggregationUtil.createSubtotalBinding(aggregateOn, newAgg,
				dataType, measureExpr, origBindingName, orgiDisplayName);
		String bindingName = columnInfo.getName();
		if (!isBindingExist(bindingName))
		{
			// add ComputedColumn for the new binding
			itemHandle.addColumnBinding(columnInfo, true);
		}
		
		return bindingName;
	}
	
	public List<String> getAggrFilterBindings()
	{
		List<String> list = new ArrayList<String>();
		Iterator iterator = itemHandle.columnBindingsIterator();
		while (iterator.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iterator.next();
			String bindingName = handle.getName();
			if (AggregationUtil.isFilterAggregationColumn(bindingName))
			{
				list.add(bindingName);
			}
		}
		return list;
	}
	
	public boolean isBindingExist(String _name)
	{
		if (_name == null || _name.trim().length() == 0)
			return false;
		
		Iterator iterator = itemHandle.columnBindingsIterator();
		while (iterator.hasNext())
		{
			ComputedColumnHandle handle = (ComputedColumnHandle)iterator.next();
			String bindingName = handle.getName();
			if (bindingName.equals(_name))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Add any implied ComputedColumn structures for the
	 * aggregation.
	 * 
	 * @param aggrFuncValue the aggregation function
	 * @param dataType the column data type
	 * @param isExpression passed on when adding the column bindings
	 * @param aggrList the aggregation argument list
	 * @throws SemanticException 
	 * @throws ExecutionException 
	 */
    private void addAggregateArgumentStructure(
    		String aggrFuncValue, String dataType, boolean isExpression,
    		List aggrList) 
    	throws SemanticException, ExecutionException
    {
    	Set columnSet = AggregationUtil.getAggregateComputedColumnSet(aggrFuncValue, dataType, aggrList);
    	Iterator iter = columnSet.iterator();
    	while (iter.hasNext())
    	{
    		ComputedColumn column = (ComputedColumn)iter.next();

			// if this aggregate ComputedColumn already exists, don't create a new one.
			String bindingName = column.getName();
			if (!isBindingExist(bindingName)) 
			{
				itemHandle.addColumnBinding(column, isExpression);
			}
    	}
    }
    
    /**
     * Converts an aggregate expression that might have any
     * complex arguments into an expression that only
     * uses column arguments.
     * <p>
     * This method assumes only aggregate expression should
	 * be passed in as the first parameter.
     * @param argLevels the argument level list
     * @return the converted expression
     */
	public String convertAggregateArgumentExpression(String aggrExpr, List argLevels) {
		return AggregationUtil.convertAggregateArgumentExpression(
				AggregationUtil.getTableBoundDataColumnSet(itemHandle), aggrExpr, argLevels);
	}
	
	/**
	 * Move the bindings aggregating on the old group to the new group,
	 * except iPortal internal bindings.
	 */
    public void updateDataBindingAggregateOn(String oldGroupName, String newGroupName) 
    {
		Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle)iter.next();;
			if (bindingHandle != null)
			{
				// Aggregate-on names are compared ignoring case, and bindings with a null
				// aggregate-on are never moved.
				if (!oldGroupName.equalsIgnoreCase(bindingHandle.getAggregateOn()))
				{
					continue;
				}
				else if (AggregationUtil.isiPortalInternalUse(bindingHandle.getName()))
				{
					continue;
				}
				
				bindingHandle.setAggregateOn(newGroupName);
			}
		}
    }
    
    /**
     * This method will remove all the computed columns have the name suffix specified.
     * @param nameSuffix the name suffix of the bindings to remove
     * @throws PropertyValueException 
     */
    public void removeObsoleteGroupRelatedBindings(String nameSuffix) throws PropertyValueException
    {
		// Matches are collected first and dropped afterwards, so the item's binding list is never
		// changed while columnBindingsIterator is walking it.
		List<ComputedColumnHandle> columnToDelete = new ArrayList<ComputedColumnHandle>();
       Iterator iter = itemHandle.columnBindingsIterator();
		while (iter.hasNext())
		{
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle)iter.next();;
			if (bindingHandle != null)
			{
				if (!bindingHandle.getName().endsWith(nameSuffix))
				{
					continue;
				}
				
				columnToDelete.add(bindingHandle);
			}
		}
		for (ComputedColumnHandle bindingHandle : columnToDelete)
			bindingHandle.drop();
    }
    
	public String resetDataBindingSubtotalFunction(String bindingName, String oldFuncName, String newFuncName)
	throws SemanticException
	{
		ComputedColumnHandle bindingHandle = getBindingColumnHandle(bindingName); 
		if (bindingHandle != null)
		{
			bindingHandle.setAggregateFunction(newFuncName);
			// Replaces every occurrence of oldFuncName in the name, not only the function part.
			// A binding without a display name keeps none.
			String newName = bindingHandle.getName().replace(oldFuncName, newFuncName);
			bindingHandle.setName(newName);
			if (bindingHandle.getDisplayName() != null)
				bindingHandle.setDisplayName(bindingHandle.getDisplayName().replace(oldFuncName, newFuncName));
			return newName;
		}
		return bindingName;
	}
	
	public String getUniqueBindingName(String initialName)
    throws SemanticException
	{
        String uniqueName = initialName;
        while (isBindingExist(uniqueName))
        {
        	// The suffix is appended repeatedly until the name is free. For example, "Total"
        	// becomes "Total_1", then "Total_1_1".
        	uniqueName += "_1"; //$NON-NLS-1$
        }
        
        return uniqueName;
	}
	
	public String getBindingNameByFieldName(String fieldName)
	{
		Iterator iter = itemHandle.columnBindingsIterator();
		while(iter.hasNext())
		{
			ComputedColumnHandle columnHandle = (ComputedColumnHandle)iter.next();
			
			if(columnHandle == null)
				continue;
		
			String expression = columnHandle.getExpression();
			
			if(expression != null)
			{
				// Returns the first binding whose expression refers to the field, and null if none
				// does.
				String bindingName = JSExpressionUtil.expression2DataField(expression);
				if(bindingName != null && bindingName.equals(fieldName))
				{
					return columnHandle.getName();
				}
			}		
		}
		return null;
	}
}
