package com.obvivio.da.model.impl;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DAThemeHelper;
import com.obvivio.da.model.IDAReportItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.CalculationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

/**
 * A report item of the design: a design element that owns column bindings and can carry a
 * report item theme.
 * <p>
 * The bindings available to an item are its own bindings followed by those of the report items
 * that contain it, so the parts of a crosstab (level views, cells) see the bindings held by the
 * crosstab itself. A name bound on an inner item hides the same name further out.
 */
public class DAReportItem extends DADesignElement implements IDAReportItem
{

	public DAReportItem( ReportDesignHandle designHandle, ReportItemHandle itemHandle )
	{
		super( designHandle, itemHandle );
	}

	/**
	 * Creates the wrapper matching the kind of report item: data items and extended items get
	 * their own wrappers, any other report item this plain one.
	 *
	 * @param designHandle
	 *            the report design handle
	 * @param itemHandle
	 *            the report item handle
	 * @return the report item wrapper
	 * @throws DAExecutionException
	 */
	public static DAReportItem createReportItem( ReportDesignHandle designHandle,
			ReportItemHandle itemHandle ) throws DAExecutionException
	{
		if ( itemHandle instanceof DataItemHandle )
		{
			return new DADataItem( designHandle, (DataItemHandle) itemHandle );
		}

		if ( itemHandle instanceof ExtendedItemHandle )
		{
			return DAExtendedItem.createItem( designHandle, (ExtendedItemHandle) itemHandle );
		}

		return new DAReportItem( designHandle, itemHandle );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#getElementHandle()
	 */
	@Override
	public ReportItemHandle getElementHandle( )
	{
		return (ReportItemHandle) super.getElementHandle( );
	}

	/**
	 * Adds the binding to this item. When inForce is false and the item already holds a binding
	 * of the same structure, that binding is returned instead of a new one. A binding whose name
	 * is already taken is added under a unique name derived from it, so callers read the name
	 * back from the returned handle.
	 *
	 * @see com.obvivio.da.model.IDAReportItem#addColumnBinding(ComputedColumn, boolean)
	 */
	public ComputedColumnHandle addColumnBinding( ComputedColumn computedColumn,
			boolean inForce ) throws DAExecutionException
	{
		if ( computedColumn == null )
		{
			return null;
		}

		ReportItemHandle itemHandle = getElementHandle( );
		try
		{
			if ( computedColumn.getName( ) != null
					&& itemHandle.findColumnBinding( computedColumn.getName( ) ) != null )
			{
				// Reuse a binding of the same structure before renaming, unless forced.
				if ( !inForce )
				{
					ComputedColumnHandle same = findSameBinding( itemHandle, computedColumn );
					if ( same != null )
					{
						return same;
					}
				}
				StructureFactory.makeUniqueNameComputedColumn( itemHandle, computedColumn );
			}

			ComputedColumnHandle handle = itemHandle.addColumnBinding( computedColumn, inForce );
			if ( handle == null )
			{
				// The model skips bindings without an expression (for example those whose
				// expression is held in their aggregation arguments), so these are added to the
				// binding list directly.
				handle = (ComputedColumnHandle) itemHandle.getColumnBindings( )
						.addItem( computedColumn );
			}
			return handle;
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Finds a binding of this item whose name and structure (expression, aggregation and data
	 * type) equal the given column.
	 */
	private ComputedColumnHandle findSameBinding( ReportItemHandle itemHandle,
			ComputedColumn column )
	{
		ComputedColumnHandle existing = itemHandle.findColumnBinding( column.getName( ) );
		if ( existing == null )
		{
			return null;
		}
		ComputedColumn structure = (ComputedColumn) existing.getStructure( );
		if ( sameValue( structure.getExpression( ), column.getExpression( ) )
				&& sameValue( structure.getDataType( ), column.getDataType( ) )
				&& sameValue( structure.getAggregateFunction( ), column.getAggregateFunction( ) )
				&& sameValue( structure.getFilterExpression( ), column.getFilterExpression( ) )
				&& sameValue( structure.getAggregateOnList( ), column.getAggregateOnList( ) )
				&& sameValue( structure.getProperty( null, ComputedColumn.ARGUMENTS_MEMBER ),
						column.getProperty( null, ComputedColumn.ARGUMENTS_MEMBER ) )
				&& sameValue( structure.getProperty( null, ComputedColumn.CALCULATION_ARGUMENTS_MEMBER ),
						column.getProperty( null, ComputedColumn.CALCULATION_ARGUMENTS_MEMBER ) ) )
		{
			return existing;
		}
		return null;
	}

	private static boolean sameValue( Object o1, Object o2 )
	{
		if ( o1 == null || ( o1 instanceof List && ( (List) o1 ).isEmpty( ) ) )
		{
			return o2 == null || ( o2 instanceof List && ( (List) o2 ).isEmpty( ) );
		}
		return o1.equals( o2 );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#addColumnBinding(String, String, String, String,
	 * String, String, String[], String, boolean)
	 */
	public ComputedColumnHandle addColumnBinding( String bindingName, String displayName,
			String dataType, String expression, String expressionType,
			String aggregateFunction, String[] aggregateOnList, String filterExpression,
			boolean inForce ) throws DAExecutionException
	{
		return addColumnBinding( bindingName,
				displayName,
				dataType,
				expression,
				expressionType,
				aggregateFunction,
				aggregateOnList,
				null,
				filterExpression,
				null,
				null,
				null,
				null,
				null,
				inForce );
	}

	/**
	 * Adds a binding built from its parts, including the aggregation arguments and, for a
	 * calculation binding, the calculation type, its arguments, the time dimension and the
	 * reference date. Expressions and argument values are stored with the given expression type
	 * (e.g. "javascript" or "bre"); a null type stores them as plain script.
	 */
	public ComputedColumnHandle addColumnBinding( String bindingName, String displayName,
			String dataType, String expression, String expressionType,
			String aggregateFunction, String[] aggregateOnList,
			Map<String, String> arguments, String filterExpression,
			String calculationType, Map<String, String> calculationArguments,
			String timeDimension, String refDateType, String refDateValue,
			boolean inForce ) throws DAExecutionException
	{
		ComputedColumn column = StructureFactory.createComputedColumn( );
		column.setName( bindingName );
		if ( displayName != null )
		{
			column.setDisplayName( displayName );
		}
		if ( dataType != null )
		{
			column.setDataType( dataType );
		}
		if ( expression != null )
		{
			if ( expressionType == null )
				column.setExpression( expression );
			else
				column.setExpressionProperty( "expression", //$NON-NLS-1$
						new Expression( expression, expressionType ) );
		}
		if ( aggregateFunction != null && aggregateFunction.length( ) > 0 )
		{
			column.setAggregateFunction( aggregateFunction );
		}
		if ( aggregateOnList != null )
		{
			for ( String aggregateOn : aggregateOnList )
			{
				if ( aggregateOn != null )
				{
					column.addAggregateOn( aggregateOn );
				}
			}
		}
		if ( arguments != null )
		{
			for ( Map.Entry<String, String> entry : arguments.entrySet( ) )
			{
				AggregationArgument argument = StructureFactory.createAggregationArgument( );
				argument.setName( entry.getKey( ) );
				if ( expressionType == null )
					argument.setValue( entry.getValue( ) );
				else
					argument.setExpressionProperty( "value", //$NON-NLS-1$
							new Expression( entry.getValue( ), expressionType ) );
				column.addArgument( argument );
			}
		}
		if ( filterExpression != null )
		{
			column.setFilterExpression( filterExpression );
		}
		if ( calculationType != null )
		{
			column.setCalculationType( calculationType );
			if ( calculationArguments != null )
			{
				for ( Map.Entry<String, String> entry : calculationArguments.entrySet( ) )
				{
					CalculationArgument argument = StructureFactory.createCalculationArgument( );
					argument.setName( entry.getKey( ) );
					argument.setValue( new Expression( entry.getValue( ), expressionType ) );
					column.addCalculationArgument( argument );
				}
			}
			if ( timeDimension != null )
			{
				column.setTimeDimension( timeDimension );
			}
			if ( refDateType != null )
			{
				column.setReferenceDateType( refDateType );
			}
			if ( refDateValue != null )
			{
				column.setReferenceDateValue( new Expression( refDateValue, expressionType ) );
			}
		}

		return addColumnBinding( column, inForce );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#getAvailableBindings()
	 */
	public List<DAColumnBinding> getAvailableBindings( )
	{
		return new ArrayList<DAColumnBinding>( getAvailableBindingMap( ).values( ) );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#getAvailableBindingMap()
	 */
	public Map<String, DAColumnBinding> getAvailableBindingMap( )
	{
		Map<String, DAColumnBinding> bindings = new LinkedHashMap<String, DAColumnBinding>( );
		DesignElementHandle element = designElementHandle;
		while ( element != null )
		{
			if ( element instanceof ReportItemHandle )
			{
				collectBindings( (ReportItemHandle) element, bindings );
			}
			element = element.getContainer( );
		}
		return bindings;
	}

	private void collectBindings( ReportItemHandle itemHandle,
			Map<String, DAColumnBinding> bindings )
	{
		for ( Iterator it = itemHandle.columnBindingsIterator( ); it.hasNext( ); )
		{
			ComputedColumnHandle column = (ComputedColumnHandle) it.next( );
			String name = column.getName( );
			if ( name != null && !bindings.containsKey( name ) )
			{
				bindings.put( name, new DAColumnBinding( designHandle, column ) );
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#getColumnBinding(String)
	 */
	public DAColumnBinding getColumnBinding( String name )
	{
		if ( name == null )
		{
			return null;
		}
		return getAvailableBindingMap( ).get( name );
	}

	/**
	 * Returns the handle of the available binding of that name, or null.
	 */
	protected ComputedColumnHandle getComputedColumnHandle( String name )
	{
		DAColumnBinding binding = getColumnBinding( name );
		return binding == null ? null : binding.getColumnBindingHandle( );
	}

	/**
	 * Shows the given view of this item (for example a chart view); null shows the item itself.
	 */
	protected void setCurrentView( DesignElementHandle view ) throws DAExecutionException
	{
		try
		{
			getElementHandle( ).setCurrentView( view );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Looks the binding name up in the bindings available to the given report item, rather than
	 * to this one.
	 */
	protected DAColumnBinding getColumnBinding( ReportItemHandle itemHandle, String name )
	{
		if ( itemHandle == null || name == null )
		{
			return null;
		}
		return new DAReportItem( designHandle, itemHandle ).getColumnBinding( name );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#getAvailableThemes()
	 */
	public List<ReportItemThemeHandle> getAvailableThemes( ) throws DAExecutionException
	{
		return DAThemeHelper.getReportItemThemeList( getElementHandle( ) );
	}

	/**
	 * Applies the theme of the given qualified name; null removes the item's theme.
	 *
	 * @see com.obvivio.da.model.IDAReportItem#applyTheme(String)
	 */
	public void applyTheme( String themeName ) throws DAExecutionException
	{
		DAThemeHelper.applyReportItemTheme( getElementHandle( ), themeName );
	}

	/**
	 * Applies the named theme of the predefined theme library, if that library and theme are
	 * found and the theme fits this kind of item.
	 *
	 * @see com.obvivio.da.model.IDAReportItem#applyDefaultTheme(String)
	 */
	public void applyDefaultTheme( String themeName ) throws DAExecutionException
	{
		DAThemeHelper.applyDefaultReportItemTheme( getElementHandle( ), themeName );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAReportItem#hasTheme()
	 */
	public boolean hasTheme( )
	{
		return DAThemeHelper.hasReportItemTheme( getElementHandle( ) );
	}
}
