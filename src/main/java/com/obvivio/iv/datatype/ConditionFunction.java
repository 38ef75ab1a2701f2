/*
 * Defines the fixed catalogue of filter functions, each pairing a JavaScript call prefix, an
 * operator name, a numeric type and an operand count. A static initializer builds one instance per
 * function. It registers that instance under its function name in one map and under its operator
 * name in the other, so both lookups return the same object. getCondFuncByFunc and getCondFuncByOp
 * read these maps and throw IVExecutionException for unknown keys. Instances are created only
 * inside the class and expose only getters.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.exception.IVExecutionException;

import java.util.HashMap;

/**
 * This class is the runtime function object of a filter expression. It maps each BIRT comparison function to its
 * filter operator and the number of operands it takes.
 */
public class ConditionFunction
{

   /**
    * Clear-filter uses the same text as both its function name and its operator name, and so do
    * the two anyOf variants.
    */
   public static final String CLEAR_FILTER = "clearFilter"; //$NON-NLS-1$// clear filter
   public static final String BIRTCOMP_ANYOF = "BirtComp.anyOf"; //$NON-NLS-1$// comma separated value
   public static final String BIRTCOMP_NOTANYOF = "!BirtComp.anyOf"; //$NON-NLS-1$
   public static final String BIRTCOMP_EQ = "BirtComp.equalTo"; //$NON-NLS-1$
   public static final String BIRTCOMP_NE = "BirtComp.notEqual"; //$NON-NLS-1$
   public static final String BIRTCOMP_GE = "BirtComp.greaterOrEqual"; //$NON-NLS-1$
   public static final String BIRTCOMP_GT = "BirtComp.greaterThan"; //$NON-NLS-1$
   public static final String BIRTCOMP_LE = "BirtComp.lessOrEqual"; //$NON-NLS-1$
   public static final String BIRTCOMP_LT = "BirtComp.lessThan"; //$NON-NLS-1$
   public static final String BIRTCOMP_BETWEEN = "BirtComp.between"; //$NON-NLS-1$// comma separated value
   public static final String BIRTCOMP_NOTBETWEEN = "!BirtComp.between"; //$NON-NLS-1$ // comma separated value
   public static final String BIRTCOMP_LIKE = "BirtComp.like"; //$NON-NLS-1$
   public static final String BIRTCOMP_NOTLIKE = "!BirtComp.like"; //$NON-NLS-1$
   /**
    * ConditionClause.toJSExpression writes these names as the call prefix in front of the
    * bracketed field and operands.
    */
   public static final String TOTAL_TOPPERCENT = "Total.isTopNPercent"; // $NON-NLS-1$ // always 1 operand
   public static final String TOTAL_BOTTOMPERCENT = "Total.isBottomNPercent"; //$NON-NLS-1$ // always 1 operand
   public static final String TOTAL_TOPN = "Total.isTopN"; //$NON-NLS-1$ // always 1 operand
   public static final String TOTAL_BOTTOMN = "Total.isBottomN"; //$NON-NLS-1$// always 1 operand
   /**
    * For the null checks and boolean tests the function name is a prefix placed before the
    * bracketed field, giving for example "null == ( F )" or "!(F)".
    */
   public static final String IS_NULL = "null == "; //$NON-NLS-1$  // always 0 operand
   public static final String IS_NOTNULL = "null != "; //$NON-NLS-1$// always 0 operand
   public static final String IS_TRUE = " ";    // 0 operand
   public static final String IS_FALSE = "!";   // 0 operand

   /**
    * These type codes are distinct, and only the clear filter's code is negative; ConditionClause
    * compares against them to pick special cases.
    */
   public static final int OP_CLEAR_FILTER = -1;// 0 operand
   public static final int OP_TYPE_ANYOF = 0;// comma separated value
   public static final int OP_TYPE_EQ = 1;
   public static final int OP_TYPE_NE = 2;
   public static final int OP_TYPE_GE = 3;
   public static final int OP_TYPE_GT = 4;
   public static final int OP_TYPE_LE = 5;
   public static final int OP_TYPE_LT = 6;
   public static final int OP_TYPE_BETWEEN = 7; // comma separated value
   public static final int OP_TYPE_NOTBETWEEN = 8; // comma separated value
   public static final int OP_TYPE_LIKE = 9;
   public static final int OP_TYPE_NOTLIKE = 10;
   public static final int OP_TYPE_TOPPERCENT = 11;// 1 operand
   public static final int OP_TYPE_BOTTOMPERCENT = 12;// 1 operand
   public static final int OP_TYPE_TOPN = 13;// 1 operand
   public static final int OP_TYPE_BOTTOMN = 14;// 1 operand
   public static final int OP_TYPE_NULL = 15; // always 0 operand
   public static final int OP_TYPE_NOTNULL = 16;// always 0 operand
   public static final int OP_TYPE_TRUE = 17; // 0 operand
   public static final int OP_TYPE_FALSE = 18; // 0 operand
   public static final int OP_TYPE_NOTANYOF = 19;// comma separated value

   /**
    * Holds the result of initialize, which always returns true.
    */
   protected static final boolean initialized;// only used to trigger the initialization

   /**
    * Keyed by function name such as "BirtComp.equalTo"; it is filled once during class
    * initialization and only read afterwards by the lookup methods.
    */
   private static HashMap func2opMap;
   /**
    * Keyed by operator name such as "eq"; for the clear filter and both anyOf variants the key
    * equals the function name.
    */
   private static HashMap op2funcMap;

   // initialize the static member.
   static
   {
      initialized = initialize( );
   }

   /**
    * Each entry is built once and put into both maps, so the two lookups return the identical
    * instance. The three-argument constructor gives 1 operand. The four-argument form gives 0 for
    * clear, the null checks and the boolean tests, 2 for the between pair and 3 for the anyOf
    * pair.
    */
   private static boolean initialize( )
   {
      func2opMap = new HashMap( );
      op2funcMap = new HashMap( );

      ConditionFunction condFunc;
      condFunc = new ConditionFunction( ConditionFunction.CLEAR_FILTER,
         ConditionFunction.CLEAR_FILTER,
         ConditionFunction.OP_CLEAR_FILTER, 0 );
      func2opMap.put( ConditionFunction.CLEAR_FILTER, condFunc );
      op2funcMap.put( ConditionFunction.CLEAR_FILTER, condFunc );

      // A count of 3 marks a list function: ConditionClause treats its comma-separated values as
      // one operand and leaves that text unsplit when building from a string.
      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_ANYOF,
         ConditionFunction.BIRTCOMP_ANYOF,
         ConditionFunction.OP_TYPE_ANYOF, 3 );
      func2opMap.put( ConditionFunction.BIRTCOMP_ANYOF, condFunc );
      op2funcMap.put( ConditionFunction.BIRTCOMP_ANYOF, condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_NOTANYOF,
         ConditionFunction.BIRTCOMP_NOTANYOF,
         ConditionFunction.OP_TYPE_NOTANYOF, 3 );
      func2opMap.put( ConditionFunction.BIRTCOMP_NOTANYOF, condFunc );
      op2funcMap.put( ConditionFunction.BIRTCOMP_NOTANYOF, condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_EQ,
         "eq",
         ConditionFunction.OP_TYPE_EQ );
      func2opMap.put( ConditionFunction.BIRTCOMP_EQ, condFunc );
      op2funcMap.put( "eq", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_NE,
         "ne",
         ConditionFunction.OP_TYPE_NE );
      func2opMap.put( ConditionFunction.BIRTCOMP_NE, condFunc );
      op2funcMap.put( "ne", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_GE,
         "ge",
         ConditionFunction.OP_TYPE_GE );
      func2opMap.put( ConditionFunction.BIRTCOMP_GE, condFunc );
      op2funcMap.put( "ge", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_GT,
         "gt",
         ConditionFunction.OP_TYPE_GT );
      func2opMap.put( ConditionFunction.BIRTCOMP_GT, condFunc );
      op2funcMap.put( "gt", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_LE,
         "le",
         ConditionFunction.OP_TYPE_LE );
      func2opMap.put( ConditionFunction.BIRTCOMP_LE, condFunc );
      op2funcMap.put( "le", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_LT,
         "lt",
         ConditionFunction.OP_TYPE_LT );
      func2opMap.put( ConditionFunction.BIRTCOMP_LT, condFunc );
      op2funcMap.put( "lt", condFunc );

      // A count of 2 makes ConditionClause split a single value string on commas and require
      // exactly two parts, and it makes toJSExpression write both operands.
      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_BETWEEN,
         "between",
         ConditionFunction.OP_TYPE_BETWEEN, 2 );
      func2opMap.put( ConditionFunction.BIRTCOMP_BETWEEN, condFunc );
      op2funcMap.put( "between", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_NOTBETWEEN,
         "not-between",
         ConditionFunction.OP_TYPE_NOTBETWEEN, 2 );
      func2opMap.put( ConditionFunction.BIRTCOMP_NOTBETWEEN, condFunc );
      op2funcMap.put( "not-between",
         condFunc );

      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_LIKE,
         "like",
         ConditionFunction.OP_TYPE_LIKE );
      func2opMap.put( ConditionFunction.BIRTCOMP_LIKE, condFunc );
      op2funcMap.put( "like", condFunc );

      // Passing 1 explicitly gives the same count that the three-argument constructor gives like.
      condFunc = new ConditionFunction( ConditionFunction.BIRTCOMP_NOTLIKE,
         "not-like",
         ConditionFunction.OP_TYPE_NOTLIKE, 1 );
      func2opMap.put( ConditionFunction.BIRTCOMP_NOTLIKE, condFunc );
      op2funcMap.put( "not-like", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.TOTAL_TOPPERCENT,
         "top-percent",
         ConditionFunction.OP_TYPE_TOPPERCENT );
      func2opMap.put( ConditionFunction.TOTAL_TOPPERCENT, condFunc );
      op2funcMap.put( "top-percent",
         condFunc );

      condFunc = new ConditionFunction( ConditionFunction.TOTAL_BOTTOMPERCENT,
         "bottom-percent",
         ConditionFunction.OP_TYPE_BOTTOMPERCENT );
      func2opMap.put( ConditionFunction.TOTAL_BOTTOMPERCENT, condFunc );
      op2funcMap.put( "bottom-percent",
         condFunc );

      condFunc = new ConditionFunction( ConditionFunction.TOTAL_TOPN,
         "top-n",
         ConditionFunction.OP_TYPE_TOPN );
      func2opMap.put( ConditionFunction.TOTAL_TOPN, condFunc );
      op2funcMap.put( "top-n", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.TOTAL_BOTTOMN,
         "bottom-n",
         ConditionFunction.OP_TYPE_BOTTOMN );
      func2opMap.put( ConditionFunction.TOTAL_BOTTOMN, condFunc );
      op2funcMap.put( "bottom-n", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.IS_NULL,
         "is-null",
         ConditionFunction.OP_TYPE_NULL, 0 );
      func2opMap.put( ConditionFunction.IS_NULL, condFunc );
      op2funcMap.put( "is-null", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.IS_NOTNULL,
         "is-not-null",
         ConditionFunction.OP_TYPE_NOTNULL, 0 );
      func2opMap.put( ConditionFunction.IS_NOTNULL, condFunc );
      op2funcMap.put( "is-not-null",
         condFunc );

      // The function name is a single space, so the generated expression is a space followed by
      // the bracketed field; toJSExpression drops its usual inner padding for this and for
      // is-false.
      condFunc = new ConditionFunction( ConditionFunction.IS_TRUE,
         "is-true",
         ConditionFunction.OP_TYPE_TRUE, 0 );
      func2opMap.put( ConditionFunction.IS_TRUE, condFunc );
      op2funcMap.put( "is-true", condFunc );

      condFunc = new ConditionFunction( ConditionFunction.IS_FALSE,
         "is-false",
         ConditionFunction.OP_TYPE_FALSE, 0 );
      func2opMap.put( ConditionFunction.IS_FALSE, condFunc );
      op2funcMap.put( "is-false", condFunc );

      return true;
   }

   /**
    * Looks up by JavaScript function name; an unknown or null name raises an error that includes
    * the name given.
    */
   public static ConditionFunction getCondFuncByFunc( String func )
      throws IVExecutionException
   {
      ConditionFunction cf = (ConditionFunction) func2opMap.get( func );
      if ( cf == null )
      {
         try
         {
            throw new CommonExecutionException( "Invalid filter function: "
               + func, null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }
      return cf;
   }

   /**
    * Looks up by operator name, as stored in filter clauses; an unknown or null operator raises an
    * error that includes the operator given.
    */
   public static ConditionFunction getCondFuncByOp( String op )
      throws IVExecutionException
   {
      ConditionFunction cf = (ConditionFunction) op2funcMap.get( op );
      if ( cf == null )
      {
         try
         {
            throw new CommonExecutionException( "Invalid operator: " + op, null );
         }
         catch ( CommonExecutionException e )
         {
            throw new IVExecutionException( e );
         }
      }
      return cf;
   }

   /**
    * Starts at 0, but every construction path sets it.
    */
   protected int operandsCount = 0;

   protected int funcType;
   protected String func;
   protected String op;

   public int getType( )
   {
      return funcType;
   }

   public String getFunctionName( )
   {
      return func;
   }

   public String getOperator( )
   {
      return op;
   }

   public int getOperandsCount( )
   {
      return operandsCount;
   }

   // private constructor:
   private ConditionFunction( String func, String op, int funcType )
   {
      // Gives an operand count of 1 to every function registered without an explicit count.
      this( func, op, funcType, 1 );
   }

   private ConditionFunction( String func, String op, int funcType,
      int operandsCount )
   {
      this.func = func;
      this.op = op;
      this.funcType = funcType;
      this.operandsCount = operandsCount;
   }
}
