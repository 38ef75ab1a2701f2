package com.obvivio.da.model.impl;

import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.metadata.BooleanPropertyType;
import org.eclipse.birt.report.model.util.ModelUtil;

public final class DADataItem extends DAReportItem implements IDADataItem
{
	// Prefix of the auto-generated "mapRules" test expression, used to tell
	// the empty cell value map rule apart from other map rules.
	public static final String AUTO_EMPTY_VALUE_EXPR_PREFIX = "/*AUTO_EXPR_EMPTY_VALUE*/";

	public DADataItem( ReportDesignHandle designHandle, DataItemHandle dataItemHandle )
	{
		super( designHandle, dataItemHandle );
	}

	public DAColumnBinding getColumnBinding( )
	{
		return getColumnBinding( getResultSetColumn( ) );
	}

	public void setResultSetColumn( String columName ) throws DAExecutionException
	{
		try
		{
			handle( ).setResultSetColumn( columName );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public String getResultSetColumn( )
	{
		return handle( ).getResultSetColumn( );
	}

	public DataItemHandle handle( )
	{
		return (DataItemHandle) this.designElementHandle;
	}

	/**
	 * Boolean columns keep their format in map rules rather than a format property. Returns null
	 * when the result set column has no binding.
	 */
	public Format getFormat( IDACube cube ) throws DAExecutionException
	{
		DAColumnBinding columnBinding = getColumnBinding( );
		if ( columnBinding != null )
		{
			String columnName = columnBinding.getName( );
			String dataType = columnBinding.getDataType( cube );

			PropertyHandle propertyHandle;
			if ( "boolean".equalsIgnoreCase( dataType ) )
			{
				propertyHandle = handle( ).getPropertyHandle( "mapRules" );
			}
			else
			{
				String formatType = FormatConverter.toFormatType( dataType );
				propertyHandle = handle( ).getPropertyHandle( formatType );
			}

			return FormatConverter.from( columnName, dataType, propertyHandle );
		}
		return null;
	}

	public String getJSDataExpression( )
	{
		return ExpressionUtil.createJSDataExpression( getResultSetColumn( ) );
	}

	/**
	 * A boolean format takes over: only the map rules are rewritten, and the binding data type and
	 * format property stay unchanged. Otherwise the binding data type is updated when the
	 * converter gives one, then the format property is written.
	 */
	public void setFormat( Format format ) throws DAExecutionException
	{
		if ( format.getBooleanFormat( ) != null )
		{
			// Update map rules.
			try
			{
				// Clearing every map rule also removes the empty cell value rule added by
				// applyEmptyCellValueMapRule, so it has to be applied again afterwards if it is
				// still wanted.
				handle( ).clearProperty( "mapRules" );

				// FIXME!!!
				// What if result set column has not been bound yet?
				// What is the result of calling getJSDataExpression( )?

				MapRule[] mapRules = FormatConverter.to( format,
						getJSDataExpression( ) );
				PropertyHandle propertyHandle = handle( ).getPropertyHandle(
						"mapRules" );
				for ( int i = 0; i < mapRules.length; i++ )
				{
					propertyHandle.addItem( mapRules[i] );
				}

				// The map rules changed, so the context is flagged to run again.
				DAThreadLocal.getContext( )
						.setNeedReRun( true );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
			return;
		}

		DAColumnBinding columnBinding = getColumnBinding( );
		if ( columnBinding != null )
		{
			String bindingType = FormatConverter.toBindingType( format );
			if ( bindingType != null )
			{
				columnBinding.setDataType( bindingType );
			}
		}

		// A null format type means no format property is written.
		String formatType = FormatConverter.toFormatType( format );
		if ( formatType != null )
		{
			setFormat( formatType, FormatConverter.to( format ) );
		}
	}

	/**
	 * For DADataItem, subclass this method to achieve the purpose of
	 * remembering the target column bindings of input report element. Certainly,
	 * the target column binding re-mentioned here refers to that of the data
	 * item as a complete, hierarchical element.
	 */
	public void loadColumnBindingNames( Set<String> columnBindingNames ) throws DAExecutionException
	{
		// The result set column holds a plain binding name, so it is added as is. The set absorbs
		// a name already added by the superclass.
		super.loadColumnBindingNames( columnBindingNames );

		// The property <code>resultSetColumn</code> of a data item stores a
		// name rather than anything, e.g., an E.L. So, why not just save it
		// prior to target column bindings processing.
		columnBindingNames.add( getResultSetColumn( ) );
	}

	public void setFormat( String formatType, FormatValue formatValue ) throws DAExecutionException
	{
		try
		{
			handle( ).clearProperty( formatType );
			handle( ).getPropertyHandle( formatType ).setValue( formatValue );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public void copyAction( ActionHandle action ) throws DAExecutionException
	{
		if ( action == null )
			return;

		List targetList = new ArrayList( );
		targetList.add( action.getStructure( ) );

		// cloneStructList takes a list, so the single structure is wrapped, and its only copy is
		// at index 0. The source action is left untouched.
		List targetCopies = ModelUtil.cloneStructList( targetList );

		try
		{
			handle( ).setAction( (Action) targetCopies.get( 0 ) );

			// Memo current data item user property.
			// A boolean user property "__DA_FROM_DEFAULT_HYPERLINK" marks
			// that this DADataItem has an action created by this default
			// 'copyAction' method, so that 'clearDefaultAction' can later
			// drop it again.

			if ( designElementHandle.getUserPropertyDefnHandle( "__DA_FROM_DEFAULT_HYPERLINK" ) == null )
			{
				// The definition is created only once; later calls reuse it.
				createUserPropertyDefn( "__DA_FROM_DEFAULT_HYPERLINK",
						new BooleanPropertyType( ) );
			}

			designElementHandle.setBooleanProperty( "__DA_FROM_DEFAULT_HYPERLINK",
					true );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * The action is dropped only when the marker holds true. Any Boolean marker, including false,
	 * is cleared and its definition dropped, so a later call drops nothing.
	 */
	public void clearDefaultAction( ) throws DAExecutionException
	{
		// Recall an existing user property first.
		// Scheme, user property exists => data item has an action set by
		// the default 'copyAction'.
		boolean hasDefaultAction = false;

		try
		{
			if ( designElementHandle.getUserPropertyDefnHandle( "__DA_FROM_DEFAULT_HYPERLINK" ) != null )
			{
				Object value = designElementHandle.getProperty( "__DA_FROM_DEFAULT_HYPERLINK" );
				if ( value != null && value instanceof Boolean )
				{
					hasDefaultAction = ( ( (Boolean) value ).booleanValue( ) );

					// Clear the value and drop the user property definition.
					designElementHandle.clearProperty( "__DA_FROM_DEFAULT_HYPERLINK" );
					designElementHandle.dropUserPropertyDefn( "__DA_FROM_DEFAULT_HYPERLINK" );
				}
			}

			ActionHandle actionHandle = handle( ).getActionHandle( );
			if ( hasDefaultAction && actionHandle != null )
			{
				actionHandle.drop( );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Returns the display text of the first rule with the prefix, or null when there is none.
	 */
	public String getEmptyCellValue( )
	{
		ArrayList rules = handle( ).getPropertyHandle( "mapRules" ).getListValue( );

		if ( rules != null )
		{
			ArrayList tmp = new ArrayList( );

			for ( Iterator iterator = rules.iterator( ); iterator.hasNext( ); )
			{
				MapRule rule = (MapRule) iterator.next( );

				if ( rule.getTestExpression( ) != null
						&& rule.getTestExpression( )
								.startsWith( AUTO_EMPTY_VALUE_EXPR_PREFIX ) )
					return rule.getDisplay( );
			}
		}

		return null;
	}

	/**
	 * Every prefixed rule is removed, not just the first. They are collected first and removed in
	 * one call, so the list is not changed while it is being iterated.
	 */
	public void removeEmptyCellValueMapRule( ) throws DAExecutionException
	{
		PropertyHandle mapRulesProp = handle( ).getPropertyHandle( "mapRules" );
		ArrayList rules = mapRulesProp.getListValue( );

		if ( rules != null )
		{
			List toBeRemove = new ArrayList( );

			for ( Iterator iterator = rules.iterator( ); iterator.hasNext( ); )
			{
				MapRule rule = (MapRule) iterator.next( );

				if ( rule.getTestExpression( ) != null
						&& rule.getTestExpression( )
								.startsWith( AUTO_EMPTY_VALUE_EXPR_PREFIX ) )
					toBeRemove.add( rule );
			}

			if ( toBeRemove.size( ) > 0 )
				try
				{
					mapRulesProp.removeItems( toBeRemove );
				}
				catch ( PropertyValueException e )
				{
					throw new DAExecutionException( e );
				}
		}
	}

	/**
	 * A null value adds nothing. Existing rules are kept, so two calls leave two prefixed rules,
	 * and getEmptyCellValue returns the first.
	 */
	public void applyEmptyCellValueMapRule( String emptyCellValue ) throws DAExecutionException
	{
		if (emptyCellValue != null)
		{
			PropertyHandle mapRulesProp = handle( ).getPropertyHandle( "mapRules" );
			
			MapRule rule = StructureFactory.createMapRule( );
			
			rule.setTestExpression( AUTO_EMPTY_VALUE_EXPR_PREFIX + ExpressionUtil.createJSDataExpression( handle( ).getResultSetColumn( ) ) );
			rule.setOperator( DesignChoiceConstants.MAP_OPERATOR_NULL );
			rule.setDisplay( emptyCellValue );
			
			try
			{
				mapRulesProp.addItem( rule );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}
}
