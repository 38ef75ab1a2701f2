/*
 * Adapts one report-design computed column handle to the column binding interface used by the
 * model layer. Getters read straight from the handle, adding fallbacks for a missing data type or
 * a blank display name. Setters write back into the handle and wrap SemanticException in
 * IVExecutionException. Several capability checks answer a fixed false. The plain-string
 * setExpression and setDisplayName throw UnsupportedOperationException, so callers must use
 * setExpression(Expression, String) to change the expression.
 */
package com.obvivio.iv.model.impl.binding;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVElement;

import java.sql.Types;
import java.util.Iterator;

import org.eclipse.birt.report.data.adapter.api.DataModelAdapterUtil;
import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVCubeBinding extends IVElement implements IIVColumnBinding
{

	private static final String IPORTAL_INTERNAL_USE_GROUP = "groupingColumn_";
	private static final String IPORTAL_INTERNAL_USE_AGGR = "aggregation_";
	/**
	 * The wrapped handle; every read and write goes through it, so setter calls change the report
	 * design it belongs to.
	 */
	private final ComputedColumnHandle columnBindingHandle;

	public IVCubeBinding(ReportDesignHandle designHandle, ComputedColumnHandle columnBindingHandle)
	{
		super(designHandle);
		this.columnBindingHandle = columnBindingHandle;
	}

	public boolean hasDataSetFilter()
	{
		return false;
	}

	public void delete()
	{
		try
		{
			// Removes the binding from its owner in the design; a SemanticException from the drop
			// is caught and the method returns normally.
			columnBindingHandle.drop();
		}
		catch(SemanticException semanticexception)
		{ }
	}

	public String getAggregateOn()
	{
		return columnBindingHandle.getAggregateOn();
	}

	public String getAggregationFunction()
	{
		return columnBindingHandle.getAggregateFunction();
	}

	public String getArgumentExpression()
	{
		// Scans the aggregation arguments in order and returns the value of the first one named
		// expression, ignoring case; with no such argument the result is null.
		for(Iterator iterator = columnBindingHandle.argumentsIterator(); iterator.hasNext();)
		{
			AggregationArgumentHandle argumentHandle = (AggregationArgumentHandle)iterator.next();
			if("expression".equalsIgnoreCase(argumentHandle.getName()))
				return argumentHandle.getValue();
		}

		return null;
	}

	public String getDataType()
	{
		String dataType = columnBindingHandle.getDataType();
		// A binding without a stored type is treated as string, which getDataTypeCode then maps to
		// VARCHAR.
		if(dataType == null)
			dataType = "string";
		return dataType;
	}

	/**
	 * The type name is compared exactly and case-sensitively, so integer gives INTEGER while
	 * Integer gives OTHER.
	 */
	public int getDataTypeCode()
	{
		// codes follow java.sql.Types; anything unknown maps to OTHER
		String sType = getDataType();
		int iType = Types.OTHER;
		if("decimal".equals(sType))
			iType = Types.DECIMAL;
		else
		if("integer".equals(sType))
			iType = Types.INTEGER;
		else
		if("float".equals(sType))
			iType = Types.FLOAT;
		else
		if("date-time".equals(sType))
			iType = Types.TIMESTAMP;
		else
		if("date".equals(sType))
			iType = Types.DATE;
		else
		if("time".equals(sType))
			iType = Types.TIME;
		else
		if("boolean".equals(sType))
			iType = Types.BOOLEAN;
		else
		if("string".equals(sType))
			iType = Types.VARCHAR;
		return iType;
	}

	public String getDisplayName()
	{
		String displayName = columnBindingHandle.getDisplayName();
		// A display name that is null, empty or only whitespace falls back to the binding name, so
		// a display name of three spaces yields the name.
		if(displayName != null && displayName.trim().length() > 0)
			return displayName;
		else
			return columnBindingHandle.getName();
	}

	public String getExpression()
	{
		return getBindingExpression();
	}

	public String getBindingExpression()
	{
		return columnBindingHandle.getExpression();
	}

	public IIVColumnBinding getExpressionBinding()
	{
		return null;
	}

	public String getName()
	{
		return columnBindingHandle.getName();
	}

	public boolean isAggregation()
	{
		// The cast requires the binding's owner element to be a ReportItemHandle, otherwise a
		// ClassCastException is thrown.
		return DataModelAdapterUtil.isAggregationBinding(columnBindingHandle, (ReportItemHandle)columnBindingHandle.getElementHandle());
	}

	public boolean isBREExpression()
	{
		return false;
	}

	public boolean isComputedColumn()
	{
		return false;
	}

	public boolean isInternal()
	{
		String name = getName();
		// Names starting with aggregation_ or groupingColumn_ count as internal, the same prefixes
		// held by the two constants above; getName must return a non-null name here.
		return name.startsWith("aggregation_") || name.startsWith("groupingColumn_");
	}

	public boolean isSharedBinding()
	{
		return false;
	}

	public void setAggregateOn(String aggregateOn)
	{
		columnBindingHandle.setAggregateOn(aggregateOn);
	}

	public void setDataType(String dataType)
		throws IVExecutionException
	{
		try
		{
			columnBindingHandle.setDataType(dataType);
		}
		catch(SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setDisplayName(String displayName)
	{
		throw new UnsupportedOperationException();
	}

	public void setExpression(Expression expression, String dataType)
		throws IVExecutionException
	{
		try {
			// The expression is written before the data type, so if setting the type fails the
			// expression has already changed.
			columnBindingHandle.setExpressionProperty("expression", expression);
			columnBindingHandle.setDataType(dataType);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	public void setExpression(String expression)
	{
		throw new UnsupportedOperationException();
	}

	public ComputedColumnHandle getComputedColumnHandle()
	{
		return columnBindingHandle;
	}

	public String getElementTypeString()
	{
		return "CUBE_BINDING";
	}

	public String getCalculationType()
	{
		return getComputedColumnHandle().getCalculationType();
	}

	public String getTimeDimension()
	{
		return getComputedColumnHandle().getTimeDimension();
	}

	public String getRefDateType()
	{
		return getComputedColumnHandle().getReferenceDateType();
	}

	public String getRefDateValue()
	{
		// The reference date value is optional; without one the result is null instead of a
		// string.
		ExpressionHandle eh = getComputedColumnHandle().getReferenceDateValue();
		if(eh != null)
			return eh.getStringValue();
		else
			return null;
	}

}
