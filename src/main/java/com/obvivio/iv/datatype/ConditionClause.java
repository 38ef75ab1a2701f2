/*
 * Builds and converts one filter condition on a bound data column: an optional condition function
 * plus up to two operand converters. Static factories build a clause from raw operand text, two
 * separate strings, a simple Filter, a stored FilterClause or an operator with stored
 * FilterOperands. Each checks the operand count against the function and wraps operands in
 * FilterOperandConvertor before calling a private constructor. The built clause can be written
 * back as a FilterClause, rendered as a JavaScript condition expression, or applied to a
 * HighlightRule. A separate constructor yields an "empty" clause with no function or operands, for
 * which only the column fields are set.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.FilterType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;

/**
 * This class represents a filter condition on a bound data column of a report element in the Interactive Viewer.
 * It can be converted to a filter clause, a JavaScript expression or a highlight rule.
 */
public class ConditionClause
{

   /**
    * Get 'empty' condition expression. This kind of condition expression has no function and operands.
    * Only the name and type fields of the bound data columns are valid. It can only be used to construct
    * the 'empty' filter for the interactive table. 
    * 
    * @param columns
    * @param bindingName
    * @return
    * @throws IVExecutionException
    */
   public static ConditionClause constructEmptyFilter( Map columns, String bindingName )
      throws IVExecutionException
   {
      // The columns map is keyed by binding name and its values must be TableBoundDataColumn
      // instances, otherwise the cast fails with ClassCastException.
      TableBoundDataColumn tbdc = (TableBoundDataColumn) columns.get( bindingName );
      if ( tbdc == null )
      {
         try
         {
            // Throwing and catching in place only serves to wrap a CommonExecutionException as the
            // cause of the IVExecutionException that callers see; the same pattern recurs below.
            throw new CommonExecutionException( "Invalid BoundDataColumn: " + bindingName, null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }
      // The type comes from the column itself, and function and operand converters are left null.
      return new ConditionClause( columns,
         bindingName,
         tbdc.getTypeCode( ) );

   }

   /**
    * Get condition expression object from current BIRT formatted conditional expression states.
    * 
    * @param columns
    * @param bindingName
    * @param bindingType
    * @param function
    * @param value1
    * @param value2
    * @return
    */
   public static ConditionClause fromBirt( Map columns,
      String bindingName, int bindingType, ConditionFunction function,
      FilterOperandConvertor value1, FilterOperandConvertor value2 )
   {
      return new ConditionClause( columns, bindingName, bindingType, function,
         value1, value2 );
   }

   /**
    * Get condition expression object from current BIRT formatted conditional expression states.
    * 
    * @param columns
    * @param bindingName
    * @param bindingType
    * @param function
    * @param value
    * @param locale
    * @param strictMode
    * @return
    * @throws IVExecutionException
    */
   public static ConditionClause fromBirt( Map columns,
      String bindingName, int bindingType, ConditionFunction function,
      String value, Locale locale, boolean strictMode ) throws IVExecutionException
   {
      FilterOperandConvertor value1 = null;
      FilterOperandConvertor value2 = null;
      String operand1 = null;
      String operand2 = null;
      boolean isOperandsMismatch = false;

      // The operand count of the function decides how the single value string is split and
      // checked.
      switch ( function.getOperandsCount( ) )
      {
         case 0 :
            // A value made only of whitespace counts as no operand, so a zero-operand function
            // still accepts it.
            isOperandsMismatch = ( value != null && value.trim( ).length( ) > 0 );
            break;
         case 2 :
            // The comma-separated text must give exactly two tokens, otherwise the clause is
            // rejected.
            String[] values = ValueValidator.extractTokens( value, ',', true );
            isOperandsMismatch = ( values.length != 2 );
            if ( values.length == 2 )
            {
               operand1 = values[0];
               operand2 = values[1];
            }
            break;
         case 1 :
         case 3 :
            // above two case are the same: one operand
            operand1 = value;
            break;
         default :
            isOperandsMismatch = true;
            break;
      }
      if ( isOperandsMismatch )
      {
         try
         {
            throw new CommonExecutionException( "The number of operands is incorrect for this operator.", null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }

      if ( operand1 != null )
      {
         // Converters are built only for operands that are present, so missing operands reach the
         // constructor as null.
         value1 = new FilterOperandConvertor( operand1, function, bindingType,locale, strictMode );
      }

      if ( operand2 != null )
      {
         value2 = new FilterOperandConvertor( operand2, function, bindingType,locale, strictMode );
      }

      return fromBirt( columns, bindingName, bindingType, function, value1,
         value2 );
   }
   
   /**
    * Get condition expression object from two separate operand values.
    * 
    * @param columns
    * @param bindingName
    * @param bindingType
    * @param function
    * @param value1
    * @param value2
    * @param locale
    * @param strictMode
    * @return
    * @throws IVExecutionException
    */
   public static ConditionClause fromBirt( Map columns,
      String bindingName, int bindingType, ConditionFunction function,
      String value1, String value2, Locale locale, boolean strictMode ) throws IVExecutionException
   {
      // Unlike the single-string overload, a two-operand function is never rejected here, even
      // when one or both values are null.
      if ( isOperandsMismatch( function, value1, value2 ) )
      {
         try
         {
            throw new CommonExecutionException( "The number of operands is incorrect for this operator.", null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }
      
      FilterOperandConvertor converter1 = null;
      FilterOperandConvertor converter2 = null;
      
      if ( value1!= null )
      {
         converter1 = new FilterOperandConvertor( value1, function, bindingType,locale, strictMode);
      }

      if ( value2 != null )
      {
         converter2 = new FilterOperandConvertor( value2, function, bindingType,locale, strictMode  );
      }

      return fromBirt( columns, bindingName, bindingType, function, converter1,
         converter2 );
   }

   /**
    * Get condition expression object from a simple filter.
    * 
    * @param filter
    * @return
    * @throws IVExecutionException
    */
   public static ConditionClause getConditionClause( Map columns,
      Filter filter, Locale locale) throws IVExecutionException
   {
      // Only filters of the Simple type are accepted; any other type is rejected before the
      // expression is read.
      if ( !filter.getType( ).equals( FilterType.Simple ) )
      {
         try
         {
            throw new CommonExecutionException( "Invalid simple filter.", null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }
      if ( filter.getExpression( ) == null )
      {
         try
         {
            throw new CommonExecutionException( "Invalid filter expression specified.", null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }
      // Only the first clause of the filter expression is used.
      return getConditionClause( columns, filter.getExpression( ).getClause( ),locale );
   }

   /**
    * Get condition expression object from a stored filter clause.
    * 
    * @param fClause
    * @return
    */
   public static ConditionClause getConditionClause( Map columns,
      FilterClause fClause, Locale locale) throws IVExecutionException
   {
      if ( fClause == null || fClause.getColumnName( ) == null
         || fClause.getFilterOp( ) == null )
      {
         try
         {
            throw new CommonExecutionException( "Invalid filter expression specified.", null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }

      // The column object's name, not its display name, is the key looked up in the columns map.
      return getConditionClause( columns, fClause.getColumnName( ).getName( ),
         fClause.getFilterOp( ), fClause.getFilterOperand( ),locale );
   }

   /**
    * Get condition expression object from a stored filter expression.
    * 
    * @param columns
    * @param bindingName
    * @param operator
    * @param operand
    * @return
    */
   public static ConditionClause getConditionClause( Map columns,
      String bindingName, String operator, FilterOperand[] operand, Locale locale)
      throws IVExecutionException
   {
      ConditionFunction function = null;

      TableBoundDataColumn tbdc = (TableBoundDataColumn) columns.get( bindingName );
      if ( tbdc == null )
      {
         // Error code 49 is raised with the unknown binding name as its only message argument.
         throw new IVExecutionException( 49,
            new Object[]{
               bindingName
            } );
      }

      // The column's type code, not a caller-supplied type, drives the operand conversion and
      // escaping below.
      int bindingType = tbdc.getTypeCode( );
      function = ConditionFunction.getCondFuncByOp( operator );
      FilterOperandConvertor[] valueConverters = getOperands( operand,
         function,
         bindingType,locale );

      // getOperands always returns a two-element array, so both indexes are valid even for
      // functions with fewer operands.
      return fromBirt( columns, bindingName, bindingType, function,
         valueConverters[0],
         valueConverters[1] );
   }

   /**
    * Turns stored operands into up to two converters, changing the caller's FilterOperand literals
    * in place before conversion.
    */
   protected static FilterOperandConvertor[] getOperands(
      FilterOperand[] operand, ConditionFunction function, int bindingType, Locale locale)
      throws IVExecutionException
   {
      FilterOperandConvertor[] operands = null;
      FilterOperandConvertor value1 = null;
      FilterOperandConvertor value2 = null;

      // The count is checked before any literal is changed, so a rejected call leaves the operands
      // untouched.
      if ( isOperandsMismatch( function, operand ) )
      {
         try
         {
            throw new CommonExecutionException( "The number of operands is incorrect for this operator.", null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }

      if ( operand != null && operand.length > 0 )
      {
         if ( operand[0] != null )
         {
            // 12 is the string column type: escape the literal
            if( bindingType == Types.VARCHAR )
            {
               // getLiteral gives null when the literal, with or without surrounding quotes,
               // matches the null value text ignoring case; otherwise the literal comes back
               // unchanged and is escaped for JavaScript. For example, a quoted O'Neil keeps its
               // outer quotes while the apostrophe gains a backslash.
               operand[0].setLiteral( escapeLiteral( getLiteral( operand[0] ) ) );
            }
            else
            {
               // the localized null value text stands for a null literal
               if (IVResources.getString("com.obvivio.iv.resource.Control", "data.nullValue" ).equals(operand[0].getLiteral( )))
                  operand[0].setLiteral(null);
            }
         }
         // This converter is built without a strict-mode flag, unlike the ones built from raw
         // text.
         value1 = new FilterOperandConvertor( operand[0], function, bindingType, locale);
      }

      if ( operand != null && operand.length > 1 )
      {
         if ( operand[1] != null )
         {
            // Same treatment as the first operand: escaping for string columns, null mapping for
            // the others.
            if( bindingType == Types.VARCHAR )
            {
               operand[1].setLiteral( escapeLiteral( getLiteral( operand[1] ) ) );
            }
            else
            {
               if (IVResources.getString("com.obvivio.iv.resource.Control", "data.nullValue" ).equals(operand[1].getLiteral( )))
                  operand[1].setLiteral(null);
            }
         }
         value2 = new FilterOperandConvertor( operand[1], function, bindingType,locale );
      }

      operands = new FilterOperandConvertor[2];
      operands[0] = value1;
      operands[1] = value2;
      return operands;
   }

   /**
    * Escapes text for a JavaScript string literal. Surrounding double quotes are kept as
    * delimiters and only the text inside them is escaped. A null literal passes straight to
    * escapeJavaScript.
    */
   private static String escapeLiteral( String literal )
   {
      if ( literal != null
         && literal.startsWith( "\"" ) && literal.endsWith( "\"" ) )
      {
         // escape only for inner value
         return "\""
            + StringEscapeUtils.escapeJavaScript( literal.substring( 1,
               literal.length( ) - 1 ) )
            + "\"";
      }
      // escape directly
      return StringEscapeUtils.escapeJavaScript( literal );
   }

   /**
    * Surrounding quotes are removed only for the null-text comparison; a non-null result is always
    * the original literal with its quotes.
    */
   private static String getLiteral( FilterOperand operand )
   {
      String literal = ( operand == null ) ? null : operand.getLiteral( );
      if ( literal != null
         && literal.startsWith( "\"" ) && literal.endsWith( "\"" ) )
      {
         literal = literal.substring( 1, literal.length( ) - 1 );
      }
      if ( literal == null
         || IVResources.getString( "com.obvivio.iv.resource.Control",
            "data.nullValue" ).equalsIgnoreCase( literal ) )
      {
         return null;
      }
      return operand.getLiteral( );
   }

   /**
    * Checks stored operands against the function: count 0 wants none, except for the clear-filter
    * function, which accepts any array. Counts 1 and 3 need a non-null first element and allow
    * extra ones. Count 2 needs exactly two non-null elements. Any other count is always a
    * mismatch.
    */
   private static boolean isOperandsMismatch( ConditionFunction function,
      FilterOperand[] operand )
   {
      boolean isOperandsMismatch = false;
      switch ( function.getOperandsCount( ) )
      {
         case 0 :
            if ( function.getType( ) != ConditionFunction.OP_CLEAR_FILTER )
            {
               isOperandsMismatch = operand != null && operand.length > 0;
            }
            break;
         case 1 :
         case 3 :
            isOperandsMismatch = !(operand != null && operand.length > 0 && operand[0] != null);
            break;
         case 2 :
            isOperandsMismatch = !(operand != null && operand.length == 2 && operand[0] != null && operand[1] != null);
            break;
         default :
            isOperandsMismatch = true;
            break;
      }
      return isOperandsMismatch;
   }

   /**
    * Function to determine the if the number of operands are mismatching with the function.
    * 
    * @param function
    * @param operand1
    * @param operand2
    * @return
    */
   private static boolean isOperandsMismatch( ConditionFunction function,
      String operand1, String operand2 )
   {
      boolean isOperandsMismatch = false;
      switch ( function.getOperandsCount( ) )
      {
         case 0 :
            // With a zero-operand function, any non-null value is a mismatch; with one- or
            // three-operand functions, only a second value is.
            isOperandsMismatch = operand1 != null || operand2 != null;
            break;
         case 1 :
         case 3 :
            isOperandsMismatch = operand2 != null;
            break;
         case 2 :
            isOperandsMismatch = false;
            break;
         default :
            isOperandsMismatch = true;
            break;
      }
      return isOperandsMismatch;
   }

   /**
    * The display name stays null when the binding is not in the columns map; the other fields are
    * stored as given.
    */
   private ConditionClause( Map columns, String bindingName, int bindingType,
      ConditionFunction function, FilterOperandConvertor value1,
      FilterOperandConvertor value2 )
   {
      this.bindingName = bindingName;
      TableBoundDataColumn tbdc = (TableBoundDataColumn) columns.get( bindingName );
      if ( tbdc != null )
         bindingDisplayName = tbdc.getDisplayName( );
      this.bindingType = bindingType;

      this.function = function;
      this.value1 = value1;
      this.value2 = value2;
   }

   private ConditionClause( Map columns, String bindingName, int bindingType )
   {
      this.bindingName = bindingName;
      TableBoundDataColumn tbdc = (TableBoundDataColumn) columns.get( bindingName );
      if ( tbdc != null )
         bindingDisplayName = tbdc.getDisplayName( );
      this.bindingType = bindingType;
      // Marks the clause as empty, which makes toFilterClause stop after the column fields;
      // function stays null.
      isEmptyFilter = true;
   }

   /**
    * Get condition expression BirtComp.anyOf() function, javascript expression. This can only used in the
    * BirtComp.anyOf() function.
    * 
    * @return
    * @throws IVExecutionException
    */
   protected String getExprForAnyOf( ) throws IVExecutionException
   {
      // The assert runs only with assertions enabled; otherwise any function type is accepted.
      // value1 must be non-null.
      assert ( function.getType( ) == ConditionFunction.OP_TYPE_ANYOF );
      // Yields the any-of function name, then "( ", the unquoted field expression, a comma, the
      // unquoted value and " )".
      return ConditionFunction.BIRTCOMP_ANYOF
         + "( " + getFieldExpr( false ) + "," + value1.getBirtValue( false )
         + " )";
   }

   /**
    * Get condition expression !BirtComp.anyOf () function, javascript expression. This can only used in the
    * !BirtComp.anyOf () function.
    * 
    * @return
    * @throws IVExecutionException
    */
   protected String getExprForNotAnyOf( ) throws IVExecutionException
   {
      assert ( function.getType( ) == ConditionFunction.OP_TYPE_NOTANYOF );
      // Same layout as getExprForAnyOf, but with the not-any-of function name.
      return ConditionFunction.BIRTCOMP_NOTANYOF
         + "( " + getFieldExpr( false ) + "," + value1.getBirtValue( false )
         + " )";
   }

   /**
    * Get the field expression of condition expressions.
    * 
    * @param quoteField
    * @return
    */
   protected String getFieldExpr( boolean quoteField )
   {
      return getFieldExpr( quoteField, false );
   }

   /**
    * Get the field expression of condition expressions.
    * 
    * @param quoteField
    * @param highlightRule
    * @return
    */
   protected String getFieldExpr( boolean quoteField, boolean highlightRule )
   {
      // The function type goes into the field expression, so this needs a non-null function and
      // cannot be used on empty clauses.
      return JSExpressionUtil.bindingName2Expression( bindingName,
         bindingType,
         function.getType( ),
         quoteField,
         highlightRule );
   }

   public String getBindingName( )
   {
      return bindingName;
   }

   private String bindingDisplayName = null;
   private String bindingName = null;
   private int bindingType;
   private boolean isEmptyFilter = false;
   private ConditionFunction function = null;
   private FilterOperandConvertor value1 = null;
   private FilterOperandConvertor value2 = null;

   /**
    * Counts operands in order: a value2 set without value1 still gives 0.
    */
   public int getOperandCount( )
   {
      if ( value1 == null )
      {
         return 0;
      }
      if ( value2 == null )
      {
         return 1;
      }
      return 2;
   }

   public String getOperator( )
   {
      // Empty clauses have no function and report an empty operator.
      return function != null ? function.getOperator( ) : ""; //$NON-NLS-1$
   }

   public int getTypeCode( )
   {
      return bindingType;
   }

   public FilterOperandConvertor getValue( int i )
   {
      // Only indexes 0 and 1 map to operands; any other index gives null.
      switch ( i )
      {
         case 0 :
            return value1;
         case 1 :
            return value2;
         default :
            return null;
      }
   }

   public boolean isEmptyFilter( )
   {
      return isEmptyFilter;
   }

   public void setValue( int i, FilterOperandConvertor v )
   {
      // Indexes other than 0 and 1 are silently ignored.
      switch ( i )
      {
         case 0 :
            value1 = v;
            break;
         case 1 :
            value2 = v;
            break;
         default :
      }
   }

   /**
    * Translate this condition clause into a filter clause.
    * 
    * @return
    * @throws IVExecutionException
    */
   public FilterClause toFilterClause( ) throws IVExecutionException
   {
      FilterClause fClause = new FilterClause( );
      BoundDataColumn column = new BoundDataColumn( );

      // The column carries the binding name, display name and type in every result, including the
      // early returns below.
      fClause.setColumnName( column );
      column.setName( bindingName );
      column.setDisplayName( bindingDisplayName );
      column.setDataType( bindingType );

      if ( isEmptyFilter )
      {
         return fClause;
      }

      // A missing function is written as an empty operator string.
      fClause.setFilterOp( function != null ? function.getOperator( ) : ""
         ); //$NON-NLS-1$

      if ( value1 == null && value2 == null )
      {
         return fClause;
      }

      List ops = new ArrayList( );
      // value2 is written only when value1 is present, so operands stay positional.
      if ( value1 != null )
      {
         ops.add( value1.toFilterOperand( ) );
         if ( value2 != null )
         {
            ops.add( value2.toFilterOperand( ) );
         }
      }

      if ( ops.size( ) > 0 )
      {
         FilterOperand[] operands = new FilterOperand[ops.size( )];
         ops.toArray( operands );
         fClause.setFilterOperand( operands );
      }

      return fClause;
   }

   public String toJSExpression( boolean quoteField, boolean datafield )
      throws IVExecutionException
   {
      // True and false tests are written without inner spaces, for example F(field), while other
      // functions get F( field, value ).
      boolean fieldIsBoolean = ( function.getType( ) == ConditionFunction.OP_TYPE_TRUE )
         || ( function.getType( ) == ConditionFunction.OP_TYPE_FALSE );

      String result = ""; //$NON-NLS-1$
      String fieldExpr = null;
      // datafield selects a data-field expression for the column instead of the binding expression
      // used elsewhere.
      if ( datafield )
      {
         fieldExpr = JSExpressionUtil.dataField2Expression( bindingName,
            bindingType,
            function.getType( ),
            quoteField );
      }
      else
      {
         fieldExpr = getFieldExpr( quoteField );
      }
      result = function.getFunctionName( )
         + ( fieldIsBoolean ? "(" : "( " ) + fieldExpr; //$NON-NLS-1$ //$NON-NLS-2$

      // Values are chosen by the function's operand count, not by which values are set: counts 1
      // and 3 emit only value1, and count 2 emits both, so the needed values must be non-null.
      if ( function.getOperandsCount( ) > 0 )
      {
         result += ", " + value1.getBirtValue( quoteField ); //$NON-NLS-1$
      }

      if ( function.getOperandsCount( ) == 2 )
      {
         // For a two-operand function with field X and values 1 and 5, the result is the function
         // name followed by "( X, 1, 5 )".
         result += ", " + value2.getBirtValue( quoteField ); //$NON-NLS-1$
      }

      return result + ( fieldIsBoolean ? ")" : " )" ); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Update highlight rule by applying condition value to given highlight rule.
    * 
    * @param rule
    * @return
    * @throws IVExecutionException
    */
   public boolean updateHightlightRule( HighlightRule rule )
      throws IVExecutionException
   {
      // Empty clauses have no function; the rule is left unchanged and false is returned.
      if ( function == null )
         return false;

      List values;
      switch ( function.getType( ) )
      {
         case ConditionFunction.OP_TYPE_ANYOF :
            rule.setTestExpression( getExprForAnyOf( ) );
            // Any-of tests are encoded as a full JavaScript test expression that the rule checks
            // for truth.
            rule.setOperator( "is-true" );
            break;
         case ConditionFunction.OP_TYPE_NOTANYOF :
            rule.setTestExpression( getExprForNotAnyOf( ) );
            rule.setOperator( "is-true" );
            break;
         default :
            // Other functions test the field expression in highlight form and reuse the function's
            // operator for the rule.
            rule.setTestExpression( getFieldExpr( false, true ) );
            rule.setOperator( function.getOperator( ) );

            values = new ArrayList( );

            if ( value1 != null )
            {
               // value1 goes in as a one-element list holding a JavaScript Expression in its
               // highlight form, while value2 below is set as a plain string.
               values.add( new Expression( value1.getBirtValue( false, true ),
                  "javascript" ) );
               rule.setValue1( values );
            }

            if ( value2 != null )
            {
               rule.setValue2( value2.getBirtValue( false ) );
            }
            break;
      }
      return true;
   }
}
