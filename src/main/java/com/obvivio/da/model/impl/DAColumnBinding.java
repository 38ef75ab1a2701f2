package com.obvivio.da.model.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.utility.DAExpressionUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.CalculationArgumentHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

/**
 * Wrapper class for {@link ComputedColumnHandle} objects.
 */
public final class DAColumnBinding extends DAElement implements IDAColumnBinding
{

	/**
	 * Matched exactly and case-sensitively against argument names in getExpression when the
	 * "expression" property has no value.
	 */
	private static final String ARGUMNETS_KEY_EXPR = "Expression"; //$NON-NLS-1$

	/**
	 * The columnBindingHandle represented in the {@link DAColumnBinding} class.
	 */
	private final ComputedColumnHandle columnBindingHandle;

	/**
	 * Constructs a new DAColumnBinding object.
	 * 
	 * @param designHandle
	 *        The reportDesignHandle that the ColumnBinding belongs to.
	 * @param columnBinding
	 *        The columnBinding that is being wrapped.
	 */
	public DAColumnBinding(ReportDesignHandle designHandle, ComputedColumnHandle columnBinding)
	{
		super(designHandle);
		this.columnBindingHandle = columnBinding;
	}

	public ComputedColumnHandle getColumnBindingHandle()
	{
		return this.columnBindingHandle;
	}

	/**
	 * Remove the columnBind from the model.
	 */
	@Override
	public void delete()
	{
		try
		{
			// A PropertyValueException is printed and not rethrown, so delete returns normally
			// either way.
			this.columnBindingHandle.drop();
		}
		catch ( PropertyValueException e )
		{
			// It is not expected that an expection will happen here, but in the
			// future then this function should be changed to throw an execption
			// so
			// any possible errors can be dealt with in a nice way.
			e.printStackTrace();
		}
	}

	/**
	 * Gets the column that this column is aggregated on. This should be the
	 * name of the column. The returned string could be null. If the returned
	 * string is null, it generally means that this ColumnBinding is not
	 * aggregated.
	 * 
	 * @return The column that this column is marked as aggregated on.
	 */
	@Override
	public String getAggregateOn()
	{
		return this.columnBindingHandle.getAggregateOn();
	}

	/**
	 * Gets the list of column names that this column is aggregated on.
	 * 
	 * Return the list of columns that this column is marked as aggregated on
	 */
	@Override
	public List getAggregateOnList()
	{
		List list = this.columnBindingHandle.getAggregateOnList();
		// When the handle has no list, a fresh empty list is returned. Adding to that list does
		// not change the binding.
		if ( list == null )
		{
			// To make sure the return value is not null -- Add return empty
			// list here
			list = new ArrayList( );
		}
		return list;
	}

	/**
	 * Set the list of column names that this column is aggregated on.
	 * 
	 * @param aggregateOnList
	 *        The list of columns this column is marked as aggregated on
	 */
	public void setAggregateOnList( Set<String> aggregateOnList ) throws SemanticException
	{
		// Clean aggregateOnList before add element
		cleanAggregateOnList( );

		// The list was cleared above, so the given set replaces the old entries. A null set leaves
		// the list empty. Entries are added in the set's iteration order.
		if ( aggregateOnList != null )
		{
			Iterator iter = aggregateOnList.iterator( );
			while ( iter.hasNext( ) )
			{
				this.columnBindingHandle.addAggregateOn( (String) iter.next( ) );
			}
		}
	}

	/**
	 * Clean the list of column names that this column is aggregated on.
	 */
	public void cleanAggregateOnList( ) throws SemanticException
	{
		this.columnBindingHandle.clearAggregateOnList( );
	}

	/**
	 * Sets the column that this column should be aggregated on.
	 * 
	 * @param aggreateOn
	 *        The name of the column that this column should be aggregated on.
	 */
	public void setAggregateOn( String aggreateOn )
	{
		this.columnBindingHandle.setAggregateOn( aggreateOn );
	}

	/**
	 * Gets the dataType that the column represents. If the binding has no
	 * data type or "any", the data type is looked up in the cube; if it still
	 * cannot be found, "string" is returned.
	 * 
	 * @param cube
	 * 
	 * @return The dataType of the column.
	 * @throws DAExecutionException
	 */
	@Override
	public String getDataType(IDACube cube) throws DAExecutionException
	{
		String dataType = this.columnBindingHandle.getDataType();

		// A null type and "any" in any case are both treated as unknown and resolved through the
		// cube.
		if ( dataType == null || "any".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
		{
			dataType = getDataTypeFromCube( cube );

		}

		// Last fallback. It also covers a null cube, so this method never returns null.
		if ( dataType == null )
		{
			dataType = "string"; //$NON-NLS-1$

		}

		return dataType;
	}

	/**
	 * Gets the DataType from the cube.
	 * 
	 * @param cube
	 * @return
	 * @throws DAExecutionException
	 */
	public String getDataTypeFromCube( IDACube cube ) throws DAExecutionException
	{
		if ( cube != null )
		{
			// Its possible that the binding handle's reference is a measure.
			// Check here to see if that is the case.
			String ex = getJsExpression( IBirtExpressionParser.BindingType.CUBE );

			// For Classic/V1 model the measure info is represented in
			// columnBindingHandle(ComputedHandle)'s aggregation function,
			// however in linkedDataSet model, it has aggregateFunction = "" and
			// the measure name can only be found in expression. So it is needed
			// to find the measure differently between the two types of cube.
			String refMeasureName = null;
			// The cube-typed expression is parsed once and reused for both the measure lookup and
			// the level lookup.
			boolean isLinkedDateModel = cube.isLinkedDataModel( );

			if ( isLinkedDateModel )
			{
				// In the linked model a measure is only looked for when the aggregate function is
				// non-empty. Otherwise refMeasureName stays null and the level lookup decides.
				if ( null != this.columnBindingHandle.getAggregateFunction( )
						&& !this.columnBindingHandle.getAggregateFunction( )
								.isEmpty( ) )
				{
					refMeasureName = DACrosstabUtil.getRefMeasureNameForLinkedDateSet( ex );
				}
			}
			else
			{
				refMeasureName = DACrosstabUtil.getRefMeasureName( ex );
			}

			if ( refMeasureName != null )
			{
				if ( isLinkedDateModel )
				{

					// The linked model's type is returned even if it is null, and the level lookup
					// is skipped. In the classic branch a measure that is not found falls through
					// to the level lookup.
					return cube.getLinkedDataModel( )
							.getDataType( refMeasureName );
				}
				else
				{
					MeasureHandle measureHandle = cube.findMeasure( refMeasureName );

					if ( measureHandle != null )
					{
						return measureHandle.getDataType( );
					}
				}
			}

			// Maybe the columnbinding handle references a level. In this case,
			// the dataType is taken from the first referenced level.
			Set refDimensions = new HashSet( );

			if ( isLinkedDateModel )
			{
				// For the linked dataSet cube only a single level name is
				// resolved from the expression.
				String refDimesion = DACrosstabUtil.getRefLevelName( ex, true );

				if ( refDimesion != null )
				{
					refDimensions.add( refDimesion );
				}
			}
			else
			{
				refDimensions = DACrosstabUtil.getRefLevelNames( ex );
			}
			// Only the first name the set yields is used, so with several referenced levels the
			// set's iteration order picks the type.
			if ( !refDimensions.isEmpty( ) )
			{
				String levelname = (String) refDimensions.iterator( ).next( );
				// The first two parts of the split name are passed to findLevel as the dimension
				// and level names.
				String levels[] = CubeUtil.splitLevelName( levelname );

				LevelHandle level = cube.findLevel( levels[0], levels[1] );
				if ( level != null )
				{
					return level.getDataType( );
				}
			}
		}
		return null;
	}

	/**
	 * Returns the int value corresponding to the datatype of this columnbinding
	 * 
	 * @param cube
	 * @return
	 * @throws DAExecutionException
	 */
	@Override
	public int getDataTypeCode( IDACube cube ) throws DAExecutionException
	{

		String datatype = getDataType( cube );

		// Stays Types.OTHER for any unrecognised name. For example "date-time" maps to
		// Types.TIMESTAMP. Matching is case-sensitive, unlike the "any" check in getDataType.
		int i_datatype = Types.OTHER;

		if ( "decimal".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.DECIMAL;
		}
		else if ( "integer".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.INTEGER;
		}
		else if ( "float".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.FLOAT;
		}
		else if ( "date-time".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.TIMESTAMP;
		}
		else if ( "date".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.DATE;
		}
		else if ( "time".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.TIME;
		}
		else if ( "boolean".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.BOOLEAN;
		}
		else if ( "string".equals( datatype ) ) //$NON-NLS-1$
		{
			i_datatype = Types.VARCHAR;
		}
		return i_datatype;
	}

	/**
	 * This method is used to get the getDisplayName of the column binding
	 * 
	 * @return The getDisplayName name of column binding
	 */
	@Override
	public String getDisplayName( )
	{
		return this.columnBindingHandle.getDisplayName( );
	}

	/**
	 * Gets the expression associated with the given binding.
	 * 
	 * @param bindingHandle
	 *        The binding to read the expression from.
	 * @return The expression for this binding.
	 */
	public static ExpressionHandle getExpression( ComputedColumnHandle bindingHandle )
	{
		// A null binding gives null rather than an exception.
		if ( bindingHandle == null )
			return null;

		ExpressionHandle exprHandle;
		// Get expr from expression property
		exprHandle = bindingHandle.getExpressionProperty( "expression" ); //$NON-NLS-1$

		// Falls back to the aggregation arguments when the "expression" property is missing or has
		// a null value. The first argument named "Expression" wins. If there is none, the original
		// handle is returned, which may be null or hold a null value.
		if ( exprHandle == null || exprHandle.getValue( ) == null )
		{
			// Get expr from arguments property
			for ( Iterator it = bindingHandle.argumentsIterator( ); it.hasNext( ); )
			{
				// The arguments iterator is expected to yield AggregationArgumentHandle objects;
				// any other type fails the cast.
				AggregationArgumentHandle arrArg = (AggregationArgumentHandle) it.next( );
				if ( ARGUMNETS_KEY_EXPR.equals( arrArg.getName( ) ) )
				{
					exprHandle = arrArg.getExpressionProperty( "value" ); //$NON-NLS-1$
					break;
				}
			}
		}
		return exprHandle;
	}

	/**
	 * Gets the expression associated with this binding.
	 * 
	 * @return The expression for this binding.
	 */
	@Override
	public ExpressionHandle getExpression( )
	{
		return getExpression( columnBindingHandle );
	}

	/**
	 * Gets the bind type expression associated with this binding.
	 * 
	 * @param bindType
	 *        indicates whether the expresion should be for cube, element or
	 *        dataset.
	 * @return The expression for this binding.
	 * @throws DAExecutionException
	 */
	@Override
	public String getJsExpression( IBirtExpressionParser.BindingType bindType ) throws DAExecutionException
	{
		return DAExpressionUtil.getJsExpression( getExpression( ), bindType );
	}

	/**
	 * Gets the name of the column binding.
	 * 
	 * @return The name of the column binding.
	 */
	@Override
	public String getName( )
	{
		return this.columnBindingHandle.getName( );
	}

	/**
	 * Gets the aggregation used to generate this column.
	 * 
	 * This should be one of the values in
	 * {@link DesignChoiceConstants#CONSTANT_VALUE} ...
	 * {@link DesignChoiceConstants#SIMPLE_RUNNING_AGGR}, or null if this column
	 * is not an aggregation.
	 * 
	 * @return The aggregation function used to generate this column, null if not
	 *         generated by an aggregation.
	 */
	@Override
	public String getAggregateFunction( )
	{
		return this.columnBindingHandle.getAggregateFunction( );
	}

	/**
	 * Sets the aggregation function for the column.
	 * 
	 * @param aggreateFunction
	 */
	public void setAggregateFunction( String aggreateFunction )
			throws DAExecutionException
	{
		try
		{
			this.columnBindingHandle.setAggregateFunction( aggreateFunction );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Returns true if this column binding contains an aggregation expression.
	 * 
	 * @return <code>true</code> if this column binding contains an aggregation
	 *         expression, <code>false</code> otherwise.
	 */
	@Override
	public boolean isAggregation( )
	{
		// Judged only by aggregateOn being non-null. A binding with an aggregate function but no
		// aggregateOn counts as not aggregated.
		return this.columnBindingHandle.getAggregateOn( ) != null;
	}

	@Override
	public void setExpression( String expression, String expressionType, String dataType )
			throws DAExecutionException
	{
		try
		{
			// The data type is set before the expression, so if setDataType throws, the expression
			// is left unchanged. A null dataType keeps the current type.
			if ( dataType != null )
				this.columnBindingHandle.setDataType( dataType );
			// Without an expression type the handle's plain setter is used. Otherwise the
			// "expression" property is set with the given type.
			if ( expressionType == null )
				this.columnBindingHandle.setExpression( expression );
			else
				this.columnBindingHandle.setExpressionProperty( "expression", new Expression( expression, expressionType ) ); //$NON-NLS-1$
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public void setDataType( String dataType ) throws DAExecutionException
	{
		try
		{
			this.columnBindingHandle.setDataType( dataType );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public Set<String> getRefDataBindingNames( IDACrosstab crosstab,
			boolean resolveLevels ) throws DAExecutionException
	{
		// Names come from the main expression and from every aggregation argument's "value"
		// expression. The set drops duplicates.
		Set refDataBindingNames = new HashSet( );
		refDataBindingNames.addAll( DAExpressionUtil.getColumnBindingNames( getExpression( ) ) );

		for ( Iterator it = this.columnBindingHandle.argumentsIterator( ); it.hasNext( ); )
		{
			AggregationArgumentHandle arrArg = (AggregationArgumentHandle) it.next( );
			ExpressionHandle exprHandle = arrArg.getExpressionProperty( "value" ); //$NON-NLS-1$
			if ( exprHandle != null )
			{
				refDataBindingNames.addAll( DAExpressionUtil.getColumnBindingNames( exprHandle ) );
			}
		}
		// Each aggregateOn level view found in the crosstab adds the name of the binding behind
		// its cell's data item. Level views with no cell, data item or binding add nothing.
		if ( crosstab != null && resolveLevels )
		{
			List aggregateOnList = getAggregateOnList( );
			Iterator i = aggregateOnList.iterator( );
			while ( i.hasNext( ) )
			{
				String levelView = (String) i.next( );
				IDALevelView dLevelView = crosstab.getLevelView( levelView );
				if ( dLevelView != null
						&& dLevelView.getCell( ) != null )
				{
					IDACrosstabCell dCell = dLevelView.getCell( );
					if ( dCell != null && dCell.getDataItem( ) != null )
					{
						IDAColumnBinding columnBinding = dCell.getDataItem( )
								.getColumnBinding( );
						if ( columnBinding != null )
							refDataBindingNames.add( columnBinding.getName( ) );
					}
				}
			}
		}
		return refDataBindingNames;
	}

	/**
	 * Get the referenced measure name
	 * 
	 * @return referenced measure name
	 * @throws DAExecutionException
	 */
	public String getRefMeasureName( boolean isLinkedDateModel )
			throws DAExecutionException
	{

		String expression = getJsExpression( IBirtExpressionParser.BindingType.CUBE );

		// For Classic/V1 model the measure info is represented in
		// columnBindingHandle(ComputedHandle)'s aggregation function,
		// however in linkedDataSet model, it has aggregateFunction = "" and the
		// measure name can only be found in expression. So it is needed to find
		// the measure differently between the two types of cube.
		String refMeasureName = null;
		if ( isLinkedDateModel )
		{
			// Unlike getDataTypeFromCube, a binding with a calculation type gets no measure name
			// here, even when it has an aggregate function.
			if ( this.columnBindingHandle.getAggregateFunction( ) != null
					&& !this.columnBindingHandle.getAggregateFunction( )
							.isEmpty( )
					&& this.columnBindingHandle.getCalculationType( ) == null )
			{
				refMeasureName = DACrosstabUtil.getRefMeasureNameForLinkedDateSet( expression );
			}
		}
		else
		{
			refMeasureName = DACrosstabUtil.getRefMeasureName( expression );
		}

		return refMeasureName;
	}

	/**
	 * Get the referenced level names and viewname
	 * 
	 * @return May be empty set for rowLevel =
	 *         <'Custom$Expr','Measure>Measure</none>' cases or contain referenced
	 *         levelview name
	 * @throws DAExecutionException
	 */
	public Set<String> getRefLevelViewNames( boolean isLinkedDateModel )
			throws DAExecutionException
	{
		Set<String> refLevelViewName = new HashSet<String>( );
		String expression = getJsExpression( IBirtExpressionParser.BindingType.CUBE );

		// Level names are only resolved from the expression for the classic
		// cube model.
		if ( !isLinkedDateModel )
		{
			// For the linked model only the aggregateOn entries are returned.
			refLevelViewName.addAll( DACrosstabUtil.getRefLevelNames( expression ) );
		}

		Iterator itAggOn = this.columnBindingHandle.getAggregateOnList( )
				.iterator( );
		while ( itAggOn.hasNext( ) )
		{
			String aggLevelViewName = (String) itAggOn.next( );
			refLevelViewName.add( aggLevelViewName );
		}
		return refLevelViewName;
	}

	/**
	 * Notice: If this is the columnbinding for a cube, this value should always
	 * be false.
	 * 
	 * If this is a dataset or a filter condition, this works as the following:
	 * 
	 * if this was the columnbinding used to save a cube level, then this should
	 * be true, otherwise false
	 * 
	 * @return
	 */
	@Override
	public boolean isInternal( )
	{
		// Always false for this class, matching the cube case described above.
		return false;
	}

	/**
	 * Gets the calculation type for a multi dimensional calculation column
	 * binding.
	 * 
	 * @return calculation type for a multi dimensional calculated column
	 *         binding. Return <code>null</code> if it is not a multi
	 *         dimensional calculated column binding.
	 */
	public String getCalculationType( )
	{
		return this.columnBindingHandle.getCalculationType( );
	}

	/**
	 * Gets the calculation arguments for a multi dimensional calculation column
	 * binding. Argument name and value pairs are maintained in a map.
	 * 
	 * @return calculation arguments for a multi dimensional calculated column
	 *         binding. Empty if it is not a multi dimensional calculated
	 *         column binding.
	 */
	public Map<String, String> getCalculationArguments( )
	{
		// Arguments with a null name or value are skipped. A repeated name overwrites the earlier
		// value.
		Map<String, String> calArguments = new HashMap<String, String>( );

		for ( Iterator iter = this.columnBindingHandle.calculationArgumentsIterator( ); iter.hasNext( ); )
		{
			CalculationArgumentHandle calArg = (CalculationArgumentHandle) iter.next( );
			String argName = calArg.getName( );
			ExpressionHandle argValue = calArg.getValue( );

			if ( argName != null && argValue != null )
			{
				calArguments.put( argName, argValue.getStringValue( ) );
			}
		}

		return calArguments;
	}

	/**
	 * Gets the time dimension name for a multi dimensional calculation column
	 * binding.
	 * 
	 * @return the time dimension name . Return <code>null</code> if it is not
	 *         a multi dimensional time based calculated column binding.
	 */
	public String getTimeDimension( )
	{
		return this.columnBindingHandle.getTimeDimension( );
	}

	/**
	 * Gets the reference date type for a multi dimensional time calculation
	 * column binding.
	 * 
	 * @return reference date type for a multi dimensional calculated column
	 *         binding. Return <code>null</code> if it is not a multi
	 *         dimensional calculated column binding.
	 */
	public String getRefDateType( )
	{
		return this.columnBindingHandle.getReferenceDateType( );
	}

	/**
	 * Gets the reference date value for a multi dimensional time calculation
	 * column binding. The reference value can be for example,
	 * "2009-1-15 11:15:02.453" or the expression need to be evaluated, for
	 * example: row[0]-1.
	 * 
	 * Return <code>null</code> if it is not a multi dimensional time based
	 * calculated column binding.
	 */
	public String getRefDateValue( )
	{
		ExpressionHandle refDateValueExpr = this.columnBindingHandle.getReferenceDateValue( );

		if ( refDateValueExpr != null )
		{
			return refDateValueExpr.getStringValue( );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Update the column binding's display name with given name
	 * 
	 * @param newname
	 * @throws DAExecutionException
	 */
	@Override
	public void setDisplayName( String newname ) throws DAExecutionException
	{
		try
		{
			this.columnBindingHandle.setDisplayName( newname );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Check whether two data binding have the same structure by comparing
	 * their calculation arguments, aggregation function, calculation type,
	 * expression, reference date and time dimension.
	 * 
	 * @param dataBinding
	 * @return boolean
	 * @throws DAExecutionException
	 */
	public boolean structureEquals( DAColumnBinding dataBinding )
			throws DAExecutionException
	{
		boolean isEqual = false;

		if ( dataBinding == null )
			return false;

		boolean isequalCalArg = false;

		if ( getCalculationArguments( ) == null
				&& dataBinding.getCalculationArguments( ) == null )
		{
			isequalCalArg = true;
		}
		if ( getCalculationArguments( ) != null
				&& dataBinding.getCalculationArguments( ) != null )
		{
			Map<String, String> calgs = dataBinding.getCalculationArguments( );
			Set<String> calgKeys = calgs.keySet( );
			Map<String, String> calgs1 = getCalculationArguments( );
			Set<String> calgKeys1 = calgs1.keySet( );

			// The maps are equal when they have the same size and every key of this map finds an
			// equal value in the other. A key missing from the other map looks up as null, and
			// null values are never stored, so it never matches.
			if ( calgKeys.size( ) == calgKeys1.size( ) )
			{
				int count = 0;
				for ( Iterator<String> iter = calgKeys1.iterator( ); iter.hasNext( ); )
				{
					Object key = iter.next( );

					if ( objectEquals( calgs1.get( key ), calgs.get( key ) ) )
						count++;
				}

				if ( count == calgKeys1.size( ) )
					isequalCalArg = true;
			}
		}

		boolean isequalAggrFun = objectEquals( getAggregateFunction( ),
				dataBinding.getAggregateFunction( ) );

		boolean isequalCalType = objectEquals( getCalculationType( ),
				dataBinding.getCalculationType( ) );

		String expr = getExpression( ).getStringExpression( );
		String expr1 = dataBinding.getExpression( ).getStringExpression( );
		boolean isequalExpr = objectEquals( expr, expr1 );

		boolean isequalDateType = objectEquals( getRefDateType( ),
				dataBinding.getRefDateType( ) );
		boolean isequalDateValue = objectEquals( getRefDateValue( ),
				dataBinding.getRefDateValue( ) );

		boolean isequalTimeD = objectEquals( getTimeDimension( ),
				dataBinding.getTimeDimension( ) );

		// All seven parts must agree. Name and display name are not compared.
		isEqual = isequalAggrFun
				&& isequalCalArg
				&& isequalCalType
				&& isequalExpr
				&& isequalDateType
				&& isequalDateValue
				&& isequalTimeD;

		return isEqual;
	}

	private boolean objectEquals( Object o1, Object o2 )
	{
		boolean isequal = false;
		// Null-safe equality: two nulls are equal, and a null is never equal to a non-null value.
		if ( ( o1 == null && o2 == null ) || ( o1 != null && o1.equals( o2 ) ) )
			isequal = true;
		return isequal;
	}

}
