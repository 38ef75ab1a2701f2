/*
 * Builds and reads the BIRT column bindings that carry aggregations, top/bottom filters and
 * subtotals on report items. Expressions written as Total.func(arg,...,level) are parsed into
 * ComputedColumn structures whose names encode the function, any extra argument, the group and the
 * source binding. The same expression text is then rewritten to reference those generated names.
 * convertAggregateArgumentExpression goes the other way, turning [binding] references into JS
 * aggregation calls. Fixed name prefixes mark generated bindings, and several helpers recover the
 * function or source column from such names. Per-locale caches map function names to localized
 * display names and back, and checkAggregationRelation stores its answer on each
 * TableBoundDataColumn it visits.
 */
package com.obvivio.erni.controller.adapter.helper.util;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.model.AggregationFunction;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Format;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

/**
 * Every member is static; the only mutable state is the two per-locale display-name caches and the
 * aggregation flags that checkAggregationRelation sets on the columns passed to it.
 */
public class AggregationUtil
{

  /**
   * Function names as they appear inside Total.func(...) expressions; the parsing code compares
   * them case-insensitively, so Total.SUM( and Total.sum( are treated alike.
   */
  public static final String AGGR_FUNCTION_VARIANCE = "variance";

  public static final String AGGR_FUNCTION_STDDEV = "stdDev";

  public static final String AGGR_FUNCTION_MODE = "mode";

  public static final String AGGR_FUNCTION_MEDIAN = "median";

  public static final String AGGR_FUNCTION_LAST = "last";

  public static final String AGGR_FUNCTION_FIRST = "first";

  public static final String AGGR_FUNCTION_AVE = "ave";

  public static final String AGGR_FUNCTION_SUM = "sum";

  public static final String AGGR_FUNCTION_COUNTDISTINCT = "countDistinct";

  public static final String AGGR_FUNCTION_MIN = "min";

  public static final String AGGR_FUNCTION_MAX = "max";

  public static final String AGGR_FUNCTION_COUNT = "count";

  public static final String AGGR_FUNCTION_WEIGHTEDAVE = "weightedAve";

  public static final String AGGR_FUNCTION_QUARTILE = "quartile";

  public static final String AGGR_FUNCTION_ISBOTTOMN = "isBottomN";

  public static final String AGGR_FUNCTION_ISTOPN = "isTopN";

  public static final String AGGR_FUNCTION_ISTOPNPERCENT = "isTopNPercent";

  public static final String AGGR_FUNCTION_ISBOTTOMNPERCENT = "isBottomNPercent";

  public static final String AGGR_FUNCTION_MOVINGAVE = "movingAve";

  public static final String AGGR_FUNCTION_PERCENTILE = "percentile";

  public static final String AGGR_FUNCTION_RANK = "rank";

  /**
   * Argument names stored on ComputedColumn aggregation arguments;
   * createAggregateArgumentStructure writes them and convertAggregateArgumentExpression reads them
   * back by the same spelling, so the two must stay in step.
   */
  public static final String AGGR_ARGUMENT_EXPRESSION = "Expression";

  public static final String AGGR_ARGUMENT_WEIGHT = "weight";

  public static final String AGGR_ARGUMENT_QUART = "quart";

  public static final String AGGR_ARGUMENT_N = "n";

  public static final String AGGR_ARGUMENT_WINDOW = "window";

  public static final String AGGR_ARGUMENT_PERCENTAGE = "percentage";

  public static final String AGGR_ARGUMENT_ASCENDING = "ascending";

  /**
   * Name prefixes that mark generated bindings; the __aggregationColumn_ prefix is still
   * recognised by isiPortalInternalUse, isiPortalAggregationColumn and the name-parsing helpers
   * below.
   */
  public static final String IPORTAL_INTERNAL_USE_AGGR_OLD = "__aggregationColumn_";

  /**
   * The other three prefixes differ from aggregation_ at its final underscore (G, F or C instead),
   * so a group, filter or computed-column name never also starts with aggregation_, and each
   * predicate below sees only its own kind.
   */
  public static final String IPORTAL_INTERNAL_USE_AGGR = "aggregation_";

  public static final String IPORTAL_INTERNAL_USE_GROUP = "aggregationGroup_";

  public static final String IPORTAL_INTERNAL_USE_AGGR_FILTER = "aggregationFilter_";

  public static final String IPORTAL_INTERNAL_USE_AGGR_COMPUTEDCOLUMN = "aggregationComputedColumn_";

  /**
   * The twelve subtotal functions, in the order getSubtotalFunctions lists them. The first
   * argument is the canonical upper-case value, the second a message key for its localized display
   * name, and the third whether getSubtotalFunctions offers it for non-numeric columns; six are
   * flagged so: COUNTDISTINCT, COUNT, FIRST, LAST, MAX and MIN.
   */
  public static final AggregationFunction[] aggregationFunctions =
  { new AggregationFunction( "SUM",
      "Aggregation.Function.SUM.DisplayName", false ),
      new AggregationFunction( "AVE",
          "Aggregation.Function.AVE.DisplayName", false ),
      new AggregationFunction( "MEDIAN",
          "Aggregation.Function.MEDIAN.DisplayName", false ),
      new AggregationFunction( "STDDEV",
          "Aggregation.Function.STDDEV.DisplayName", false ),
      new AggregationFunction( "VARIANCE",
          "Aggregation.Function.VARIANCE.DisplayName", false ),
      new AggregationFunction( "MODE",
          "Aggregation.Function.MODE.DisplayName", false ),
      new AggregationFunction( "COUNTDISTINCT",
          "Aggregation.Function.COUNTDISTINCT.DisplayName", true ),
      new AggregationFunction( "COUNT",
          "Aggregation.Function.COUNT.DisplayName", true ),
      new AggregationFunction( "FIRST",
          "Aggregation.Function.FIRST.DisplayName", true ),
      new AggregationFunction( "LAST",
          "Aggregation.Function.LAST.DisplayName", true ),
      new AggregationFunction( "MAX",
          "Aggregation.Function.MAX.DisplayName", true ),
      new AggregationFunction( "MIN",
          "Aggregation.Function.MIN.DisplayName", true ) };

  /**
   * Collects the distinct Total.func(...) calls in an expression as literal text. The lazy groups
   * stop at the first closing parenthesis, so in Total.sum(row["A"],1) * 2 the match is
   * Total.sum(row["A"],1), and a call whose arguments hold their own parentheses is cut at the
   * first one. Repeated calls collapse in the set, so each yields one binding.
   */
  private static Set getAggregateExpressionSet(
      String expression )
  {
    Set expressions;
    String pattern;

    Matcher m;

    expressions = new HashSet( );
    pattern = "(Total\\.)(.*?)(\\()(.*?)(\\))";
    m = Pattern.compile( pattern ).matcher( expression );

    while ( m.find( ) )
    {
      expressions.add( m.group( ) );
    }

    return expressions;
  }

  /**
   * Turns one Total call into an unsaved ComputedColumn: the first field is the function, the
   * second the aggregated expression, an optional third the function's extra argument, and the
   * last the 1-based group level. Throws ExecutionException when fewer than three fields remain or
   * when the level is not a number or lies beyond groupLevels.
   */
  private static ComputedColumn createAggregateArgumentStructure(
      String aggrExpr, String dataType, List groupLevels ) throws ExecutionException
  {
    ComputedColumn computedColumn;
    String[] fields;
    int argumentNumber;
    String function;
    String lastField;
    String nameBuffer;
    String binding;
    String jsAggregationArg1;
    String jsAggregationArg2 = null;
    AggregationArgument argument;

    computedColumn = new ComputedColumn( );

    // Removing Total. and splitting on the characters ( , ) gives the fields; Java drops trailing
    // empty strings, so Total.sum(row["A"],1) becomes sum, row["A"], 1, three fields. A comma
    // inside an argument would split it further.
    fields = aggrExpr.replace( "Total.", "" ).split( "[\\(,\\)]" );

    argumentNumber = fields.length;

    // Three is the minimum (function, expression, level), so even COUNT must be written with an
    // expression, as in Total.count(row["A"],0).
    if ( argumentNumber < 3 )
    {
      throw new ExecutionException( "Common.Error.InvalidExpression", null );
    }

    lastField = fields[argumentNumber - 1];

    //The last field is the 1-based group level; 0 means no group,
    //any other level outside the group list is invalid.

    int level = -1;

    // Stays null when the level is 0 or groupLevels is null; the column then gets no aggregateOn
    // and the name gets no group part.
    String aggregateOnGroup = null;

    if ( lastField != null && groupLevels != null )
    {
      try
      {
        lastField = lastField.trim( );
        // Example: with groupLevels [Country, City], a last field of 2 gives index 1 and
        // aggregates on City; 0 gives -1 and no group; 3 or -4 fall outside and throw
        // invalidGroupLevel.
        level = Integer.parseInt( lastField ) - 1;

        if ( level >= 0 && level < groupLevels.size( ) )
        {
          aggregateOnGroup = (String) groupLevels.get( level );
          computedColumn.setAggregateOn( aggregateOnGroup );
        }
        else if ( level != -1 )
          throw new ExecutionException( "Common.Error.invalidGroupLevel",
              new Object[]{
                lastField
              }, null );

      }
      catch ( NumberFormatException e )
      {
        // A last field that is not an integer, such as x, is reported with the same message key,
        // with the parse error kept as the cause.
        throw new ExecutionException( "Common.Error.invalidGroupLevel",
            new Object[]{
              lastField
            }, e );
      }
    }

    function = fields[0];
    jsAggregationArg1 = fields[1];
    // The binding name is derived from the first argument even for COUNT, which gets no Expression
    // argument, so it still becomes part of the generated name.
    binding = JSExpressionUtil.expression2BindingName( jsAggregationArg1 );

    if ( !function.equalsIgnoreCase( AGGR_FUNCTION_COUNT ) )
    {
      argument = new AggregationArgument( );
      argument.setName( AGGR_ARGUMENT_EXPRESSION );
      argument.setValue( jsAggregationArg1 );
      computedColumn.addArgument( argument );
    }

    // The name takes the form
    // aggregationComputedColumn_<FUNC>[_<argName>_<argValue>][_<group>][_<binding>]. It depends
    // only on the parsed fields and groupLevels, so parsing the same call twice gives the same
    // name.
    nameBuffer = IPORTAL_INTERNAL_USE_AGGR_COMPUTEDCOLUMN
        + function.toUpperCase( );

    if ( function.equalsIgnoreCase( AGGR_FUNCTION_WEIGHTEDAVE ) )
    {

      // fields[2] is the second argument; its raw text, not a binding name, goes into both the
      // argument and the name, so weightedAve(row["A"],row["W"],1) yields a name containing
      // _WEIGHTEDAVE_weight_row["W"].
      jsAggregationArg2 = fields[2];
      argument = new AggregationArgument( );
      argument.setName( AGGR_ARGUMENT_WEIGHT );
      argument.setValue( jsAggregationArg2 );
      computedColumn.addArgument( argument );
      nameBuffer = nameBuffer + "_" + AGGR_ARGUMENT_WEIGHT;

    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_QUARTILE ) )
    {

      jsAggregationArg2 = fields[2];
      argument = new AggregationArgument( );
      argument.setName( AGGR_ARGUMENT_QUART );
      argument.setValue( jsAggregationArg2 );
      computedColumn.addArgument( argument );

      nameBuffer = nameBuffer + "_" + AGGR_ARGUMENT_QUART;

    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_ISBOTTOMN )
        || function.equalsIgnoreCase( AGGR_FUNCTION_ISTOPN )
        || function.equalsIgnoreCase( AGGR_FUNCTION_ISTOPNPERCENT )
        || function.equalsIgnoreCase( AGGR_FUNCTION_ISBOTTOMNPERCENT ) )
    {

      // The four top/bottom functions share the n argument name; the function part of the
      // generated name keeps them apart.
      jsAggregationArg2 = fields[2];
      argument = new AggregationArgument( );
      argument.setName( AGGR_ARGUMENT_N );
      argument.setValue( jsAggregationArg2 );
      computedColumn.addArgument( argument );

      nameBuffer = nameBuffer + "_" + AGGR_ARGUMENT_N;

    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_MOVINGAVE ) )
    {

      jsAggregationArg2 = fields[2];
      argument = new AggregationArgument( );
      argument.setName( AGGR_ARGUMENT_WINDOW );
      argument.setValue( jsAggregationArg2 );
      computedColumn.addArgument( argument );

      nameBuffer = nameBuffer + "_" + AGGR_ARGUMENT_WINDOW;

    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_PERCENTILE ) )
    {

      jsAggregationArg2 = fields[2];
      argument = new AggregationArgument( );
      argument.setName( AGGR_ARGUMENT_PERCENTAGE );
      argument.setValue( jsAggregationArg2 );
      computedColumn.addArgument( argument );

      nameBuffer = nameBuffer + "_" + AGGR_ARGUMENT_PERCENTAGE;

    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_RANK ) )
    {

      // Four fields mean function, expression, ascending flag and level.
      // When there are three fields, RANK carries no ascending argument.
      if ( fields.length == 4 )
      {//has argument "ascending"
        jsAggregationArg2 = fields[2];
        argument = new AggregationArgument( );
        argument.setName( AGGR_ARGUMENT_ASCENDING );
        argument.setValue( jsAggregationArg2 );
        computedColumn.addArgument( argument );

        nameBuffer = nameBuffer + "_" + AGGR_ARGUMENT_ASCENDING;
      }

    }

    // The extra argument's value follows its argument name and comes before group and binding, so
    // two calls that differ only in that value get different names.
    if ( jsAggregationArg2 != null )
      nameBuffer = nameBuffer + "_" + jsAggregationArg2;

    if ( aggregateOnGroup != null )
      nameBuffer = nameBuffer + "_" + aggregateOnGroup;

    if ( binding != null )
      nameBuffer = nameBuffer + "_" + binding;

    computedColumn.setName( nameBuffer );

    // Stored upper-case however the call was written, the same form aggrFunction2JSAggrFunction
    // produces.
    computedColumn.setAggregateFunction( function.toUpperCase( ) );
    computedColumn.setDataType( dataType );

    return computedColumn;
  }

  /**
   * Returns one generated ComputedColumn per distinct Total call in the expression, or an empty
   * set when there is none; a single malformed call aborts with its ExecutionException. Use the
   * same dataType and groupLevels as getComplexAggregationExpression so the rewritten expression
   * refers to exactly these names.
   */
  public static Set getAggregateComputedColumnSet(
      String originalOrAggregateExpr, String dataType,
      List groupLevels ) throws ExecutionException
  {
    Set aggregateExprSet;
    Iterator iter;
    Set jsComputedColumnSet;

    aggregateExprSet = AggregationUtil.getAggregateExpressionSet( originalOrAggregateExpr );

    iter = aggregateExprSet.iterator( );
    jsComputedColumnSet = new HashSet( );

    while ( iter.hasNext( ) )
    {
      jsComputedColumnSet.add( createAggregateArgumentStructure( (String) iter.next( ),
          dataType, groupLevels ) );
    }

    return jsComputedColumnSet;
  }

  /**
   * Rewrites the expression so each Total call becomes a reference to the binding
   * getAggregateComputedColumnSet creates for it. String.replace swaps every literal occurrence,
   * so a call repeated in the text is replaced throughout in one pass; text outside Total calls is
   * left as it is.
   */
  public static String getComplexAggregationExpression(
      String originalOrAggregateExpr, String dataType, List groupLevels ) throws ExecutionException
  {
    Set aggregateExprSet;
    Iterator iter;
    String newExpression;
    String newBinding;

    aggregateExprSet = AggregationUtil.getAggregateExpressionSet( originalOrAggregateExpr );

    iter = aggregateExprSet.iterator( );
    newExpression = originalOrAggregateExpr;
    String aggregateExpr;

    while ( iter.hasNext( ) )
    {
      aggregateExpr = (String) iter.next( );
      // The column is built only to obtain its name; it is not kept or added to any report item
      // here.
      newBinding = createAggregateArgumentStructure( aggregateExpr, dataType,
          groupLevels ).getName( );
      newBinding = JSExpressionUtil.bindingName2Expression( newBinding );
      newExpression = newExpression.replace( aggregateExpr, newBinding );
    }
    return newExpression;
  }

  /**
   * Case-insensitive map from function name to its upper-case form. A name not listed comes back
   * unchanged, not upper-cased, matches none of the checks in convertAggregateArgumentExpression
   * and is emitted with only its Expression argument.
   */
  private static String aggrFunction2JSAggrFunction(
      String function )
  {
    //Maps the function name to the upper-case name used in JS aggregations.

    if ( function.equalsIgnoreCase( AGGR_FUNCTION_MAX ) )
    {
      function = "MAX";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_MIN ) )
    {
      function = "MIN";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_COUNT ) )
    {
      function = "COUNT";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_COUNTDISTINCT ) )
    {
      function = "COUNTDISTINCT";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_SUM ) )
    {
      function = "SUM";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_AVE ) )
    {
      function = "AVE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_FIRST ) )
    {
      function = "FIRST";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_LAST ) )
    {
      function = "LAST";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_MEDIAN ) )
    {
      function = "MEDIAN";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_MODE ) )
    {
      function = "MODE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_STDDEV ) )
    {
      function = "STDDEV";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_VARIANCE ) )
    {
      function = "VARIANCE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_WEIGHTEDAVE ) )
    {
      function = "WEIGHTEDAVE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_QUARTILE ) )
    {
      function = "QUARTILE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_ISBOTTOMN ) )
    {
      function = "ISBOTTOMN";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_ISTOPN ) )
    {
      function = "ISTOPN";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_ISTOPNPERCENT ) )
    {
      function = "ISTOPNPERCENT";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_ISBOTTOMNPERCENT ) )
    {
      function = "ISBOTTOMNPERCENT";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_MOVINGAVE ) )
    {
      function = "MOVINGAVE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_PERCENTILE ) )
    {
      function = "PERCENTILE";
    }
    else if ( function.equalsIgnoreCase( AGGR_FUNCTION_RANK ) )
    {
      function = "RANK";
    }
    return function;
  }

  /**
   * Copies every column binding of the report item into a new TableBoundDataColumn so later
   * lookups can work on plain objects. Arguments are collected by name into a map; one with a null
   * name or a null value is dropped, and a repeated name keeps the later value.
   */
  public static Set<TableBoundDataColumn> getTableBoundDataColumnSet( ReportItemHandle handle )
  {
    Set<TableBoundDataColumn> bindingSet = new HashSet<TableBoundDataColumn>( );

    for ( Iterator columnIt = handle.columnBindingsIterator( ); columnIt.hasNext( ); )
    {
      ComputedColumnHandle ch = (ComputedColumnHandle) columnIt.next( );
      TableBoundDataColumn col = new TableBoundDataColumn( );
      Iterator<AggregationArgumentHandle> argIt = ch.argumentsIterator();
      Map<String, Expression> arguments = new HashMap<String, Expression>();
      while(argIt.hasNext())
      {
        AggregationArgumentHandle aah = argIt.next();
        String name = aah.getName();
        // The value is read through its expression property, so the Expression object keeps its
        // type (bre or JS), which later parsing uses to choose a parser.
        Expression value = (Expression)aah.getExpressionProperty( "value" ).getValue();
        
        if(name!=null && value!=null)
          arguments.put( name, value);
      }
      
      col.setName( ch.getName( ) );
      col.setAggregateFunction( ch.getAggregateFunction( ) );
      col.setType( ch.getDataType( ) );
      col.setExpression( ch.getExpression( ));
      col.setAggregateOn(ch.getAggregateOn( ) );
      col.setArguments( arguments );
      
      bindingSet.add( col );
    }

    return bindingSet;
  }

  /**
   * Linear search by exact, case-sensitive name; returns null for a null or blank name or when
   * nothing matches. If several columns share a name, whichever the set's iterator yields first
   * wins.
   */
  private static TableBoundDataColumn getAggregateBoundDataColumn(
      Set bindingSet, String bindingName )
  {
    TableBoundDataColumn binding;

    if ( bindingName != null && bindingName.trim( ).length( ) != 0 )
    {
      Iterator iter = bindingSet.iterator( );

      while ( iter.hasNext( ) )
      {
        binding = (TableBoundDataColumn) iter.next( );

        if ( binding.getName( ).equals( bindingName ) )
        {
          return binding;
        }
      }
    }

    return null;
  }
  
  /**
   * Returns the argument map of the first binding with that name, or null when the name is blank
   * or not present.
   */
  private static Map<String, Expression> getArguments(
      Set<TableBoundDataColumn> bindingSet, String bindingName )
  {
    

    if ( bindingName != null && bindingName.trim( ).length( ) != 0 )
    {
      for(TableBoundDataColumn binding: bindingSet)
      {
        if ( binding.getName( ).equals( bindingName ) )
          return binding.getArguments( );
      }
    }

    return null;
  }

  /**
   * Returns one named argument's expression text, or null when the binding has no such argument.
   * The binding itself must be in the set, because its argument map is used without a null check.
   */
  private static String getArgumentValueByName( Set<TableBoundDataColumn> bindingSet,
      String bindingName, String arg )
  {
   Expression value = getArguments( bindingSet, bindingName ).get( arg );
   return value == null ? null : value.getStringExpression( );
  }
  
  /**
   * A null result covers both a name that is not in the set and a binding that has no expression;
   * callers cannot tell the two apart.
   */
  private static String getBindingExpr( Set<TableBoundDataColumn> bindingSet, String bindingName )
  {
    if(bindingSet==null || bindingName == null ||bindingName.trim( ).length( ) == 0) return null;
    
    for(TableBoundDataColumn binding: bindingSet)
    {
      if ( binding.getName( ).equals( bindingName ) )
        return binding.getExpression( );
    }
    
    return null;
  }
  
  /**
   * Same search as getAggregateBoundDataColumn but also accepts a null set, and returns the whole
   * column for callers that need more than its expression.
   */
  private static TableBoundDataColumn findBindingByName( Set bindingSet, String bindingName )
  {
    if(bindingSet==null || bindingName == null ||bindingName.trim( ).length( ) == 0) return null;
    
    for ( Iterator iter = bindingSet.iterator( ); iter.hasNext( ); )
    {
      TableBoundDataColumn binding = (TableBoundDataColumn) iter.next( );
      if ( binding.getName( ).equals( bindingName ) )
        return binding;
    }
    return null;
  }
  
  /**
   * 
   * @param rih
   * @param bindingName
   * @return the binding expression, or null if not a binding
   */
  public static String getBindingExpr( ReportItemHandle rih, String bindingName )
  {
    // Builds a new binding set on every call, so each lookup walks all of the item's bindings
    // again.
    return  getBindingExpr( AggregationUtil.getTableBoundDataColumnSet( rih ), bindingName );
  }
  
  /**
   * Generated computed columns are recognised only by the aggregationComputedColumn_ prefix that
   * createAggregateArgumentStructure gives them; a null handle counts as not generated.
   */
  public static boolean isAggregationAtomicComputedColumn(ComputedColumnHandle handle)
  {
    if(handle == null)
      return false;
    
    return isAggregationAtomicComputedColumn( handle.getName( ) );
  }
  
  public static boolean isAggregationAtomicComputedColumn(String bindingName)
  {
    if(bindingName == null) return false;
    
    return bindingName.startsWith( IPORTAL_INTERNAL_USE_AGGR_COMPUTEDCOLUMN ); 
  }
  
  /*
   * True if the expression refers, directly or indirectly, to a binding that does not exist
   */
  private static boolean isAggregationComplexComputedColumn( Set bindings, String bindingExpr )
  {
    if(bindings==null|| bindingExpr==null) return false;
    
    // Matches each row["name"] reference, the lazy group ending at the first quote followed by ].
    // Each reference is resolved and, when it has an expression, followed recursively, so a chain
    // A to B to an unknown name is reported as true at the top.
    String pattern = "(row\\[\\\")(.*?\\\"\\])";
    Matcher m = Pattern.compile( pattern ).matcher( bindingExpr );
    while(m.find( ))
    {
     String name = JSExpressionUtil.expression2BindingName( m.group( ) );
     // getBindingExpr returns null for an unknown name and also for a known binding without an
     // expression, so either case makes the result true.
     String expr = getBindingExpr( bindings, name );
     
     if(expr == null) return true;//The referenced binding does not exist
     
     if ( isAggregationComplexComputedColumn( bindings, expr ) )
       return true;
    }
    return false;
  }
  
  /**
   * Resolves the named binding on the report item and checks its expression; a top-level name that
   * is unknown or has no expression gives false, although the same situation one reference deeper
   * gives true.
   */
  public static boolean isAggregationComplexComputedColumn( ReportItemHandle rih, String bindingName )
  {
    Set bindings = getTableBoundDataColumnSet( rih);
    String bindingExpr = getBindingExpr( bindings, bindingName );
    if(bindingExpr!=null)
      return isAggregationComplexComputedColumn( bindings, bindingExpr );
    
    return false;
  }
  
  /**
   * Group variant: an unknown reference still yields true, but a referenced binding without an
   * expression yields true only when it aggregates on a group and is otherwise skipped. Bindings
   * with expressions are followed recursively. Example: row["T"], where T has no expression and
   * aggregateOn City, gives true; if T has no aggregateOn, the scan moves on to the next
   * reference.
   */
  public static boolean isAggregationComplexComputedColumnOnGroup( Set bindings, String bindingExpr )
  {
    if(bindings==null|| bindingExpr==null) return false;
    
    String pattern = "(row\\[\\\")(.*?\\\"\\])";
    Matcher m = Pattern.compile( pattern ).matcher( bindingExpr );
    while(m.find( ))
    {
     String name = JSExpressionUtil.expression2BindingName( m.group( ) );
     // A reference to an unknown binding counts as true, as in the non-group variant, which
     // treats a missing binding as true.
     TableBoundDataColumn tbdc = findBindingByName( bindings, name);
     if(tbdc == null) return true;//The referenced binding does not exist
     String expr = tbdc.getExpression( );
     
     if(expr == null) 
     {//This binding is not an expression binding, it may be aggregated on a group
       String aggrOn = tbdc.getAggregateOn( );
       // A reference aggregated on a group decides the result; otherwise the remaining
       // references are examined.
       if(aggrOn!=null) return true;
       else
         continue;
     }
     
     if ( isAggregationComplexComputedColumnOnGroup( bindings, expr ) )
       return true;
    }
    return false;
  }

  /**
   * True when the binding has an aggregate function or when any binding its expression refers to
   * is one, checked recursively. Referenced names come from
   * TableBoundDataColumn.getRefBindingNames and are matched against the item's column bindings by
   * exact name; a name with no matching binding is ignored.
   */
  public static boolean isAggregationBinding(ComputedColumnHandle cch, ReportItemHandle rih)
  {
    String aggrFunc = cch.getAggregateFunction( );
    if(aggrFunc !=null) return true;
    
    ExpressionHandle argumentExprHandle = cch.getExpressionProperty( ComputedColumn.EXPRESSION_MEMBER );
    if(argumentExprHandle!=null){
      String expr = argumentExprHandle.getStringExpression();
      String type = argumentExprHandle.getType( );
      TableBoundDataColumn tbdc = new TableBoundDataColumn( );
      tbdc.setExpression( expr );
      tbdc.setExpressionType( type );
      
      Collection<String> refNames = tbdc.getRefBindingNames( );
      
      for(Iterator it= refNames.iterator( );it.hasNext( );)
      {
       String refName = (String)it.next( );
       
       // The item's bindings are rescanned for every reference, so the cost grows with references
       // times bindings at each level of the recursion.
       for(Iterator iter = rih.columnBindingsIterator( ) ; iter.hasNext( ); )
       {
         ComputedColumnHandle ch = (ComputedColumnHandle)iter.next( );
         if(ch.getName( ).equals( refName ))
         {
           boolean aa = isAggregationBinding( ch, rih );
           if(aa) return true;
         }
       }
      }
    }
    return false;
  }
  
  /**
   * Replaces each [name] whose binding has an aggregate function with the matching JS call and
   * leaves other bracketed text as it was. Example: for a SUM binding aggregating on City, with
   * groupLevels [Country, City] and an Expression argument that maps to binding Amount, the
   * bracketed reference becomes SUM([Amount],2). boundDataColumnSet must be non-null because it is
   * iterated for every match.
   */
  public static String convertAggregateArgumentExpression( Set boundDataColumnSet,
      String originalExpr, List groupLevels )
  {
    StringBuffer buffer;//buffer stores all the replacements for the regular expression.
    Matcher matcher;//matcher is used to find regular expression.
    String pattern;//pattern is the regular expression.
    String matchedString;//matchedString stores the found string.
    String function;//function stores the aggregation function of matchedString.
    String aggregationJS;//aggregationJS stores the converted aggregation js function for
    //matchedString.
    String allArgumentValue;//allArgumentValue stores the value of the Expression argument.
    String remainingArgumentValue;//remainingArgumentValue stores the function's extra argument.

    buffer = new StringBuffer( );
    // The lazy group stops at the first ], so group 2 is the text inside one pair of brackets;
    // nested brackets are not handled as a unit.
    pattern = "(\\[)(.*?)(\\])";

    matcher = Pattern.compile( pattern ).matcher( originalExpr );

    while ( matcher.find( ) )
    {
      matchedString = matcher.group( 2 ); //Bindingname

      function = null;

      TableBoundDataColumn aggrColumn = getAggregateBoundDataColumn( boundDataColumnSet,
          matchedString );

      if ( aggrColumn != null )
      {
        function = aggrColumn.getAggregateFunction( );
      }

      // A binding that is not found or has no function gets no appendReplacement call; its text is
      // copied later by the next replacement or by appendTail, so it survives unchanged.
      if ( function != null )

      {
        function = aggrFunction2JSAggrFunction( function );

        remainingArgumentValue = null;

        // The Expression argument is read for every function and then dropped for COUNT, whose
        // call takes only a level.
        allArgumentValue = getArgumentValueByName( boundDataColumnSet,
            matchedString, AGGR_ARGUMENT_EXPRESSION );

        if ( function.equals( "COUNT" ) )
        {
          allArgumentValue = null;
        }
        else if ( function.equals( "WEIGHTEDAVE" ) )
        {
          remainingArgumentValue = getArgumentValueByName( boundDataColumnSet,
              matchedString, AGGR_ARGUMENT_WEIGHT );
        }
        else if ( function.equals( "QUARTILE" ) )
        {
          remainingArgumentValue = getArgumentValueByName( boundDataColumnSet,
              matchedString, AGGR_ARGUMENT_QUART );
        }
        else if ( function.equals( "ISBOTTOMN" )
            || function.equals( "ISTOPN" )
            || function.equals( "ISTOPNPERCENT" )
            || function.equals( "ISBOTTOMNPERCENT" ) )
        {
          remainingArgumentValue = getArgumentValueByName( boundDataColumnSet,
              matchedString, AGGR_ARGUMENT_N );
        }
        else if ( function.equals( "MOVINGAVE" ) )
        {
          remainingArgumentValue = getArgumentValueByName( boundDataColumnSet,
              matchedString, AGGR_ARGUMENT_WINDOW );
        }
        else if ( function.equals( "PERCENTILE" ) )
        {
          remainingArgumentValue = getArgumentValueByName( boundDataColumnSet,
              matchedString, AGGR_ARGUMENT_PERCENTAGE );
        }
        else if ( function.equals( "RANK" ) )//has argument "ascending"
        {
          remainingArgumentValue = getArgumentValueByName( boundDataColumnSet,
              matchedString, AGGR_ARGUMENT_ASCENDING );
        }

        //Get the 1-based level of the group the aggrColumn aggregates on.
        //A level of 0 or less means no group.

        String aggregateOnGroup = aggrColumn.getAggregateOn( );
        int level = -1;

        if ( aggregateOnGroup != null )
        {

          if ( groupLevels != null )

          {
            // indexOf plus one turns a list position into the 1-based level; a group not in
            // groupLevels gives 0, which, like -1, adds no level argument.
            level = groupLevels.indexOf( aggregateOnGroup ) + 1;
          }

        }

        aggregationJS = createAggregationJSExpression( function,
            allArgumentValue,
            remainingArgumentValue,
            level );

        // appendReplacement treats backslashes and dollar signs in the replacement text specially;
        // the backslash-escaped parentheses from createAggregationJSExpression come out as plain
        // parentheses here.
        matcher.appendReplacement( buffer, aggregationJS );
      }
    }

    matcher.appendTail( buffer );

    return buffer.toString( );
  }

  /**
   * Builds the replacement text for convertAggregateArgumentExpression, writing each parenthesis
   * with a leading backslash so that appendReplacement emits a plain one. Traces: COUNT at level 2
   * gives COUNT(2); COUNT at level 0 gives COUNT(); SUM over Amount at level 1 gives
   * SUM([Amount],1); QUARTILE with extra argument 3 and no level gives QUARTILE([Amount],3).
   */
  private static String createAggregationJSExpression( String function,
      String allArgumentValue, String remainingArgumentValue, int aggrOnLevel )
  {
    assert function != null;

    String aggregationJS;

    aggregationJS = null;

    if ( allArgumentValue == null )
    {
      aggregationJS = function + "\\(";
    }
    else
    {
      if ( remainingArgumentValue != null )
      {
        // The extra argument is appended as raw text, unlike the Expression argument, which is
        // reduced to a binding name in brackets.
        aggregationJS = function + "\\([" + JSExpressionUtil.expression2BindingName( allArgumentValue ) + "]," + remainingArgumentValue;
      }
      else
      {
        aggregationJS = function + "\\([" + JSExpressionUtil.expression2BindingName( allArgumentValue ) + "]";
      }
    }

    // Without an Expression argument the level is the only argument and takes no leading comma.
    if ( aggrOnLevel > 0 )
      if ( allArgumentValue == null )
        aggregationJS += aggrOnLevel;
      else
        aggregationJS += ( "," + aggrOnLevel );

    aggregationJS += "\\)";

    return aggregationJS;
  }

  /**
   * Case-insensitive test for the four top/bottom filter operators; null gives false.
   */
  public static boolean isTopBottomOperator( String op)
  {
    if( "top-n".equalsIgnoreCase( op )||
        "bottom-n".equalsIgnoreCase( op )||
        "bottom-percent".equalsIgnoreCase( op )||
        "top-percent".equalsIgnoreCase( op )
        )
      return true;
    else
      return false;
  }
  
  /**
   * Returns the SQL type the filter's n value must have: INTEGER for top-n and bottom-n, FLOAT for
   * the percent forms, otherwise the field's own type. The comparison here is case-sensitive and
   * op must be non-null.
   */
  public static int getValueDataTypeCode( int fieldTypeCode, String op )
  {
    if ( op.equals( "top-n" )
        || op.equals( "bottom-n" ) )
    {// n must be integer
      return Types.INTEGER;
    }
    else if ( op.equals( "bottom-percent" )
        || op.equals( "top-percent" ) )
    {
      return Types.FLOAT;
    }
    else
      return fieldTypeCode;
  }

  /**
   * Builds an unsaved top/bottom filter binding: a bre Expression argument naming the data-set
   * field or binding, an n argument, an optional group, and a name from
   * createFilterAggregationColumnName. Example: field Sales, operator top-n, n 5, group City,
   * data-set field gives function ISTOPN and name aggregationFilter_ISTOPN_DATASET_n_5_City_Sales.
   */
  public static ComputedColumn createAggrFilterBinding( String fieldName,
      String filterOption, String dataType, String nValue, String aggregateOnGroup,
      boolean nValueIsExpression, boolean isDataSetField ) throws ExecutionException
  {
    ComputedColumn column = new ComputedColumn( );
    if ( dataType != null )
    {
      column.setDataType( dataType );
    }

    AggregationArgument arg1 = new AggregationArgument( );
    arg1.setName( AGGR_ARGUMENT_EXPRESSION );
    
    String expression = null;
    if(isDataSetField)
    {
      expression = BREExpressionUtil.dataField2Expression( fieldName );
    }
    else
    {
      expression = BREExpressionUtil.bindingName2Expression( fieldName );
    }
    arg1.setExpressionProperty( "value", new  Expression( expression, "bre" ) );
    column.addArgument( arg1 );

    AggregationArgument arg = new AggregationArgument( );
    arg.setName( AGGR_ARGUMENT_N );
    
    // With nValueIsExpression set, the stored n value is converted by nParameter2Expression, while
    // the name still uses the raw nValue.
    if(nValueIsExpression)
    {
      arg.setValue( JSExpressionUtil.nParameter2Expression( nValue ));
    }
    else
      arg.setValue( nValue );
    
    column.addArgument( arg );

    if ( aggregateOnGroup != null )
      column.setAggregateOn( aggregateOnGroup );

    // An operator other than the four top/bottom ones passes through unchanged and is then only
    // upper-cased.
    String filterFuncion = TopBottomFilterOp2AggreFunction( filterOption );
    column.setAggregateFunction( filterFuncion.toUpperCase( ) );
    column.setName( createFilterAggregationColumnName( filterFuncion,
        nValue,
        aggregateOnGroup,
        fieldName,
        isDataSetField?"DataSet":null ) );

    return column;
  }
  
  /**
   * Builds an unsaved subtotal binding: a JS Expression argument over the data-set field with its
   * type left null, the function, an optional group, and the caller's name and display name. The
   * function goes through TopBottomFilterOp2AggreFunction, so a plain name such as sum passes
   * through and is stored as SUM. No n argument is added.
   */
  public static ComputedColumn createSubtotalBinding( String dataSetField,
      String displayName,
      String filterOption,
      String dataType,
      String aggregateOnGroup,
      String columnName )
  {
    ComputedColumn column = new ComputedColumn( );
    if ( dataType != null )
    {
      column.setDataType( dataType );
    }

    String expression = JSExpressionUtil.dataField2Expression( dataSetField );

    AggregationArgument arg1 = new AggregationArgument( );
    arg1.setName( AGGR_ARGUMENT_EXPRESSION );
    arg1.setExpressionProperty( "value", new  Expression( expression, null ) );
    column.addArgument( arg1 );

    if ( aggregateOnGroup != null )
      column.setAggregateOn( aggregateOnGroup );

    String filterFuncion = TopBottomFilterOp2AggreFunction( filterOption );
    column.setAggregateFunction( filterFuncion.toUpperCase( ) );
    column.setName( columnName );
    column.setDisplayName( displayName );

    return column;
  }
  
  /**
   * Name layout: aggregationFilter_<FUNC>[_<MARKER>]_n_<n>[_<group>]_<field>, with function and
   * marker upper-cased. This fixed layout lets isTOPBOTTOMFilterAggregationColumn and
   * isDatasetTOPBOTTOMFilterAggregationColumn classify a name by its prefix alone.
   */
  private static String createFilterAggregationColumnName( String filterFunction,
      String n,
      String aggregateOnGroup,
      String fieldName, String datasetOrBinding )
  {
    String name;
    name = IPORTAL_INTERNAL_USE_AGGR_FILTER
        + filterFunction.toUpperCase( );

    if ( datasetOrBinding != null )
    {
      name += ( "_" + datasetOrBinding.toUpperCase( ) );
    }

    name = name + "_" + AGGR_ARGUMENT_N + "_" + n;

    if ( aggregateOnGroup != null )
      name = name + "_" + aggregateOnGroup;

    name = name + "_" + fieldName;

    return name;
  }

  /**
   * Rebuilds a filter name from an existing binding using its function, n text, group and the
   * field named by its Expression argument. Returns null when the handle, function, n or field is
   * missing, or when deriving the field name throws. No marker is passed, so the result never
   * contains _DATASET.
   */
  public static String createFilterAggregationColumnName( ComputedColumnHandle cch )
  {
    if ( cch == null )
      return null;
    
    String function = cch.getAggregateFunction( );
    if(function == null)
      return null;
    
    ExpressionHandle nExprHandle = getArgumentExpressionByName( cch, AGGR_ARGUMENT_N );
    if ( nExprHandle == null || nExprHandle.getStringExpression( ) == null )
      return null;

    String fieldName = null;
    ExpressionHandle exprHandle = getArgumentExpressionByName( cch,
        AggregationUtil.AGGR_ARGUMENT_EXPRESSION );
    if ( exprHandle != null )
    {
      if ( exprHandle.getStringExpression( ) != null )
      {
        try
        {
          // The parser is chosen by the argument's expression type: bre, compared
          // case-insensitively, or JS for any other type.
          if("bre".equalsIgnoreCase( exprHandle.getType( ) ))
            fieldName = BREExpressionUtil.complexExpr2BindingName( exprHandle.getStringExpression( ) );
          else
            fieldName = JSExpressionUtil.complexExpr2BindingName( exprHandle.getStringExpression( ) );
          
        }
        catch ( ExecutionException e )
        {
          //ignore
        }
      }
    }

    if ( fieldName == null )
      return null;

    String aggregateOnGroup = cch.getAggregateOn( );
     return createFilterAggregationColumnName( function, nExprHandle.getStringExpression( ), aggregateOnGroup, fieldName, null );
  }
  
  /**
   * Checks n for the top/bottom operators. For top-n and bottom-n it must parse as an int of 0 or
   * more: 5 passes, while -1 and abc fail, because a parse failure leaves result at -1. For the
   * percent forms it must parse as a float from 0 to 100 inclusive: 100 passes, 150 fails. A null
   * nValue or any other operator passes; filterOp must be non-null when nValue is set.
   */
  public static void validateAggFiterParamValue( String filterOp, String nValue )
      throws ExecutionException
  {
    if ( nValue != null )
    {
      if ( filterOp.equals( "top-n" )
          || filterOp.equals( "bottom-n" ) )
      {
        int result = -1;
        try
        {
          result = Integer.parseInt( nValue );
        }
        catch ( NumberFormatException nfe )
        {

        }

        if ( result < 0 )
        {
          throw new ExecutionException( "ERNIValueValidator.Error.InvalidValueForTopBottomNOp",
              null );
        }
      }
      else if ( filterOp.equals( "top-percent" )
          || filterOp.equals( "bottom-percent" ) )
      {
        float result = -1.0f;
        try
        {
          result = Float.parseFloat( nValue );
        }
        catch ( NumberFormatException nfe )
        {

        }

        if ( result < 0.0f || result > 100.0f )
        {
          throw new ExecutionException( "ERNIValueValidator.Error.InvalidValueForTopBottomPercentOp",
              null );
        }
      }
    }
  }

  /**
   * Exact, case-sensitive mapping from filter operator to aggregation function; any other text,
   * null included, is returned unchanged.
   */
  public static String TopBottomFilterOp2AggreFunction( String filter )
  {
    String aggrFunc = filter;
    if ( "top-n".equals( filter ) )
      aggrFunc = "ISTOPN";
    else if ( "bottom-n".equals( filter ) )
      aggrFunc = "ISBOTTOMN";
    else if ( "top-percent".equals( filter ) )
      aggrFunc = "ISTOPNPERCENT";
    else if ( "bottom-percent".equals( filter ) )
      aggrFunc = "ISBOTTOMNPERCENT";
    
    return aggrFunc;
  }
  
  /**
   * Inverse of TopBottomFilterOp2AggreFunction. A function that is not top/bottom but has a
   * display value from getFunctionDisplayValue, such as SUM, yields null, marking it as a plain
   * aggregation rather than a filter; any other text is returned unchanged.
   */
  public static String TopBottomAggreFunction2FilterOp(String func)
  {
    String filter = func;
    if( "ISTOPN".equals( func ) )
      filter = "top-n";
    else if( "ISBOTTOMN".equals( func ) )
      filter = "bottom-n";
    else if("ISTOPNPERCENT".equals( func ))
      filter = "top-percent";
    else if("ISBOTTOMNPERCENT".equals( func ))
      filter = "bottom-percent";
    else if( func!=null && getFunctionDisplayValue( func )!=null)
      filter = null;
    
    return filter;
  }
  
  /**
   * Reads the argument map built by getTableBoundDataColumnSet; gives null when the column or name
   * is null or when that argument was dropped or never present.
   */
  public static Expression getArgumentExpressionByName(
      TableBoundDataColumn cch, String name )
  {
    if(cch == null || name==null) return null;
    
    return cch.getArguments( ).get( name );
  }
  
  public static ExpressionHandle getArgumentExpressionByName(
      ComputedColumnHandle cch, String name )
  {
    if(cch == null || name==null) return null;
    
    return getArgumentExpressionByName( cch.argumentsIterator( ), name );
  }
  
  /**
   * Returns the value expression of the first argument with that exact name, consuming the
   * iterator up to it; name must be non-null, which the public overload checks.
   */
  protected static ExpressionHandle getArgumentExpressionByName(
      Iterator<AggregationArgumentHandle> argIt, String name )
  {
    if(argIt == null)
      return null;
    
    while(argIt.hasNext(  ))
    {
      AggregationArgumentHandle argHandle = argIt.next( );
      String aName = argHandle.getName( );
      
      if ( name.equals( aName ) )
      {
        return argHandle.getExpressionProperty( "value" );
      }
    }
    return null;
  }
  
  /**
   * True for any of the five generated-name prefixes, the old one included; null gives false.
   */
  public static boolean isiPortalInternalUse(String binding)
  {
    if(binding!=null)
    {
      if ( binding.startsWith( IPORTAL_INTERNAL_USE_AGGR )
          || binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_OLD )
          || binding.startsWith( IPORTAL_INTERNAL_USE_GROUP )
          || binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER )
          || binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_COMPUTEDCOLUMN )
          )
        return true;
    }
    
    return false;
  }
  
  /**
   * needMark selects the aggregation prefix, otherwise the group prefix: Amount becomes
   * aggregation_Amount or aggregationGroup_Amount.
   */
  public static String markAsiPortalInternalUse(String binding, boolean needMark)
  {
    if (binding == null )
      return null;
    
    return needMark?IPORTAL_INTERNAL_USE_AGGR+binding:IPORTAL_INTERNAL_USE_GROUP+binding;
  }
  
  /**
   * Only the aggregation_ and old __aggregationColumn_ prefixes count; group, filter and
   * computed-column names do not, because their prefixes differ from aggregation_ at its last
   * character.
   */
  public static boolean isiPortalAggregationColumn( String binding )
  {
    if ( binding != null )
    {
      if ( binding.startsWith( IPORTAL_INTERNAL_USE_AGGR ) || binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_OLD ))
        return true;
    }

    return false;
  }
  
  public static boolean isAggregationGroupColumn(String binding)
  {
    if(binding!=null)
    {
      if(binding.startsWith( IPORTAL_INTERNAL_USE_GROUP ))
        return true;
    }
    
    return false;
  }
  
  /**
   * Accepts any filter binding name, whether top/bottom or not.
   */
  public static boolean isFilterAggregationColumn(String binding)
  {
    if(binding!=null)
    {
      return binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER );
    }
      
      return false;
    
  }
  
  public static boolean isTOPBOTTOMFilterAggregationColumn(String binding  )
  {
    if(binding!=null)
    {
      // A name starting with the ISTOPNPERCENT prefix also starts with the ISTOPN prefix, and
      // likewise for bottom, so the first two tests already accept all four functions.
      return ( binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
          + "ISTOPN" ) ||
         binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
          + "ISBOTTOMN" ) || 
          binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
          + "ISTOPNPERCENT" ) || 
          binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
          + "ISBOTTOMNPERCENT" ) );
      
    }
      
    return false;

  }
  
  /*
   * Only valid if it is indeed a filter aggregation column
   * 
   */
  public static boolean isDatasetTOPBOTTOMFilterAggregationColumn( String binding )
  {
    if ( binding != null )
    {
      // DataSet upper-cased is the same DATASET marker that createFilterAggregationColumnName
      // writes. Here the marker follows the function directly, so ISTOPN_DATASET does not match
      // ISTOPNPERCENT_DATASET and all four tests are needed.
      return binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
          + "ISTOPN" + "_" + "DataSet".toUpperCase( ) ) ||
          binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
              + "ISBOTTOMN" + "_" + "DataSet".toUpperCase( ) ) ||
              binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
                  + "ISTOPNPERCENT" + "_" + "DataSet".toUpperCase( ) ) ||
                  binding.startsWith( IPORTAL_INTERNAL_USE_AGGR_FILTER
                      + "ISBOTTOMNPERCENT" + "_" + "DataSet".toUpperCase( ) );
    }

    return false;
  }
  
  /**
   * Finds the source binding of an aggregation column. For a column with a function, it uses the
   * binding named by its Expression argument, parsed as bre or JS by the argument's type;
   * otherwise, or when that argument is absent, it parses the column's own expression.
   */
  public static String getAggregateExpressionBinding( TableBoundDataColumn cch ) throws ExecutionException
  {
    if(cch == null) return null;
    
    if ( cch.getAggregateFunction( ) != null )
    {
      {
        Expression expr = getArgumentExpressionByName( cch,
            AggregationUtil.AGGR_ARGUMENT_EXPRESSION );
        if ( expr != null && expr.getStringExpression( ) != null )
        {
          if ( "bre".equalsIgnoreCase( expr.getType( ) ) )
            return BREExpressionUtil.complexExpr2BindingName( expr.getStringExpression( ) );
          else
            return JSExpressionUtil.complexExpr2BindingName( expr.getStringExpression( ) );
        }
      }

    }
    
    return getAggregateExpressionBindingFromExpression(cch.getExpression(  ));
  }
  
  /**
   * Same resolution as the TableBoundDataColumn overload, reading the arguments from the design
   * handle instead of a copied map.
   */
  public static String getAggregateExpressionBinding( ComputedColumnHandle cch ) throws ExecutionException
  {
    if(cch == null) return null;
    
    if ( cch.getAggregateFunction( ) != null )
    {
      {
        ExpressionHandle expr = getArgumentExpressionByName( cch,
            AggregationUtil.AGGR_ARGUMENT_EXPRESSION );
        if ( expr != null && expr.getStringExpression( ) != null )
        {
          if ( "bre".equalsIgnoreCase( expr.getType( ) ) )
            return BREExpressionUtil.complexExpr2BindingName( expr.getStringExpression( ) );
          else
            return JSExpressionUtil.complexExpr2BindingName( expr.getStringExpression( ) );
        }
      }

    }
    
    return getAggregateExpressionBindingFromExpression(cch.getExpression(  ));
  }
  
  /*
   * Falls back to reading the function from an iPortal aggregation binding name
   */
  public static String getAggregationFunction(ComputedColumnHandle cch)
  {
    String func = cch.getAggregateFunction( );
    // Falls back to the name only when the handle has no function; the name must then follow the
    // generated aggregation layout that getAggregationFunctionFromAggregationColumn expects.
    if(func == null)
    {
      String name = cch.getName( );
      func = getAggregationFunctionFromAggregationColumn(name);
    }
    
    return func;
  }
  
  /**
   * Returns the text between the generated prefix and the next underscore, so aggregation_X_Y
   * gives X. The old prefix is tested first because such names do not contain aggregation_. The
   * name must be non-null and have an underscore after that text; otherwise substring receives -1
   * and throws.
   */
  public static String getAggregationFunctionFromAggregationColumn(String aggrName)
  {
    String prefix = AggregationUtil.IPORTAL_INTERNAL_USE_AGGR;

    if ( aggrName.startsWith( AggregationUtil.IPORTAL_INTERNAL_USE_AGGR_OLD )  )
    {
      prefix = AggregationUtil.IPORTAL_INTERNAL_USE_AGGR_OLD;
    }
    
    int startPos = aggrName.indexOf( prefix ) + prefix.length( );

    String subName = aggrName.substring( startPos );
    int endPos = subName.indexOf( "_" );
    return  subName.substring( 0, endPos );
  }
  
  /**
   * Extracts the binding from a Total call or a plain expression: Total.sum(row["A"],1) becomes
   * sum(row["A"],1), and its second field row["A"] goes to expression2BindingName. An expression
   * not starting with Total. is passed whole, and null gives null.
   */
  public static String getAggregateExpressionBindingFromExpression(String expr)
  {
    if(expr == null) return null;
    String bindingName = expr;

    if ( expr.startsWith( "Total." ) )
    {
      expr = expr.replace( "Total.", "" );
      bindingName = expr;
      String fields[] = expr.split( "[\\(,\\)]" ); 

      if ( fields != null && fields.length > 1 )
      {
        bindingName = fields[1].trim( );
      }
    }
    
    return JSExpressionUtil.expression2BindingName(bindingName);
  }
  
  /**
   * Recovers the source column from a name like aggregation_SUM_Amount_Country. With function SUM
   * and groupOn Country, startPos is 15, the end of aggregation_SUM; Country is last found at 23,
   * so the result is the text from 16 to 22, which is Amount. Without groupOn it is everything
   * after that underscore, Amount_Country.
   */
  public static String getColumnNameFromAggregationColumn(String aggrName, String function, String groupOn)
  {
    String prefix = AggregationUtil.IPORTAL_INTERNAL_USE_AGGR;

    if ( aggrName.startsWith( AggregationUtil.IPORTAL_INTERNAL_USE_AGGR_OLD )  )
    {
      prefix = AggregationUtil.IPORTAL_INTERNAL_USE_AGGR_OLD;
    }
    int startPos = aggrName.indexOf( prefix + function ) + (prefix + function).length();
    int endPos = -1;
    if( groupOn != null && groupOn.length() > 0 )
    {
      endPos = aggrName.lastIndexOf( groupOn, aggrName.length( ) );
    }
    // The group must be found after the function part; if it occurs only earlier or not at all,
    // the whole rest of the name is returned.
    if(endPos > startPos)
    return aggrName.substring( startPos+1, endPos-1 );
    
    return aggrName.substring( startPos+1 );
  }
  
  /**
   * Per-locale caches from function name to display name and back, filled from Messages the first
   * time each locale is used. Hashtable methods are synchronized; the explicit locks below only
   * stop two threads from creating or filling the same inner table twice.
   */
  private static Hashtable<Locale, Hashtable<String, String>> name2DisplaynameMap = new Hashtable<Locale, Hashtable<String, String>>( );
  
  private static Hashtable<Locale, Hashtable<String, String>> displayname2NameMap = new Hashtable<Locale, Hashtable<String, String>>( );
  
  //Name to display name
  public static String getSubtotalFuncDisplayName(String name)
  {
    if(name == null) return null;
    
    Locale locale = ERNISessionInfo.getLocale();
    Hashtable<String, String> name2Display = name2DisplaynameMap.get( locale );
    
    // The locale's table is created under a lock on the outer map and looked up again inside it,
    // so only one table per locale is kept.
    if(name2Display == null)
    {
      synchronized(name2DisplaynameMap)
      {
        name2Display = name2DisplaynameMap.get( locale );
        if( name2Display == null)
        {
          name2Display = new Hashtable<String, String>( );
          name2DisplaynameMap.put( locale, name2Display );
        }
      }
    }
    
    // An empty table is filled under its own lock, with the size checked again inside, so only the
    // first caller fills it. A function whose message is missing is left out and later looks up as
    // null.
    if(name2Display.size() == 0)
    {
      synchronized(name2Display)
      {
        if( name2Display.size() == 0)
        {
          for ( int i = 0; i < AggregationUtil.aggregationFunctions.length; i++ )
          {
            AggregationFunction af = AggregationUtil.aggregationFunctions[i];
            String dn = Messages.getString( af.getDisplayNameKey() );
            if(dn!=null)
            {
              name2Display.put( af.getValue( ).trim( ).toUpperCase( ), dn );
            } 
          }
        }
      }
    }
    
    // The lookup trims and upper-cases the name, so " sum " finds the entry stored for SUM.
    return name2Display.get( name.trim( ).toUpperCase( ) );
  }
  
  /**
   * Reverse lookup: the display name, trimmed and upper-cased, maps back to the canonical value
   * such as SUM, and unknown text gives null. If two functions share a display name in one locale,
   * the later one in aggregationFunctions wins.
   */
  public static String getSubtotalFuncName(String dn)
  {
    if(dn == null) return null;
    
    Locale locale = ERNISessionInfo.getLocale();
    Hashtable<String, String> display2Name = displayname2NameMap.get( locale );
    
    if(display2Name == null)
    {
      synchronized(displayname2NameMap)
      {
        display2Name = displayname2NameMap.get( locale );
        if( display2Name == null)
        {
          display2Name = new Hashtable<String, String>( );
          displayname2NameMap.put( locale, display2Name );
        }
      }
    }
    
    if(display2Name.size() == 0)
    {
      synchronized(display2Name)
      {
        if( display2Name.size() == 0)
        {
          for ( int i = 0; i < AggregationUtil.aggregationFunctions.length; i++ )
          {
            AggregationFunction af = AggregationUtil.aggregationFunctions[i];
            String dn_new = Messages.getString( af.getDisplayNameKey() );
            if(dn_new!=null)
            {
              display2Name.put( dn_new.trim( ).toUpperCase( ), af.getValue( )  );
            } 
          }
        }
      }
    }
    
    return display2Name.get( dn.trim( ).toUpperCase( ) );
  }
  
  /**
   * Only INTEGER, FLOAT and DECIMAL count; other numeric SQL codes such as DOUBLE or BIGINT give
   * false, which also limits the functions getSubtotalFunctions offers for such columns.
   */
  public static boolean isNumericType(int  type)
  {
    return type == Types.INTEGER || type == Types.FLOAT||type==Types.DECIMAL;
  }
  
  public static boolean isDateTimeType(int  type)
  {
    return type == Types.DATE || type == Types.TIME || type==Types.TIMESTAMP;
  }
  
  /**
   * SUM for the three numeric codes above, otherwise COUNTDISTINCT, one of the functions allowed
   * on non-numeric columns.
   */
  public static String getDefaultSubtotalFunc(String columnType)
  {
    int type = DataTypeMappingUtil.colDataType2SQLTypeCode(columnType);
    
    if(AggregationUtil.isNumericType( type ))
      return "SUM";
    else
      return "COUNTDISTINCT";
  }
  
  /**
   * Creates a definition with separate grand-total and subtotal settings. When trans2Dn is set,
   * func is treated as a display name and converted by getSubtotalFuncName, which gives null if
   * the current locale has no such display name; func itself must be non-null.
   */
  public static AggregateDefinition createSingleAggregateDefs(String func, boolean gEnable, boolean gShowInfooter, boolean sEnable, boolean sShowInfooter, boolean trans2Dn)
  {
    AggregateDefinition ad = new AggregateDefinition( );
    AggregateSetting as1 = new AggregateSetting( );
    as1.setEnable( gEnable );
    as1.setShowInFooter( gShowInfooter );
    
    AggregateSetting as2 = new AggregateSetting();
    as2.setEnable( sEnable );
    as2.setShowInFooter( sShowInfooter );
    ad.setGrandTotal( as1 );
    ad.setSubTotal( as2 );
    
    String f = func.trim( );
    if(trans2Dn)
      f = getSubtotalFuncName( f.toUpperCase( ) );
    
    ad.setFunc( f );
    return ad;
  }
  
  /**
   * The binding comes before the function: Amount with SUM gives aggregation_Amount_SUM, and
   * adding custom name X gives aggregation_Amount_SUM_X.
   */
  public static String constructAggregationBindingName(String binding, String function, String customName)
  {
    return customName!=null? IPORTAL_INTERNAL_USE_AGGR + binding + "_"+function + "_" + customName:
      IPORTAL_INTERNAL_USE_AGGR + binding + "_"+ function ;
  }
  
  /**
   * Lists the allowed functions in the order of aggregationFunctions, minus those in exclude.
   * Non-numeric types get only the six functions flagged for them, numeric types all twelve.
   * exclude must be non-null and is matched against the upper-case values, not display names. With
   * convertWithDisplayName the entries are localized names, null where a message is missing.
   * Throws when nothing is left.
   */
  public static String[] getSubtotalFunctions(String dataType, Set<String> exclude, boolean convertWithDisplayName) throws ExecutionException
  {
    List<String> items = new ArrayList<String>();
    int baseDataType = DataTypeMappingUtil.colDataType2SQLTypeCode( dataType );
    boolean isNumericType = AggregationUtil.isNumericType( baseDataType );
    for ( int i = 0; i < aggregationFunctions.length; i++ )
    {
      String funcName = aggregationFunctions[i].getValue();
      if ( !aggregationFunctions[i].isSupportNonNumeric( ) && !isNumericType)
        continue;

      if(exclude.contains(funcName))
        continue;
      
      if(convertWithDisplayName)
        items.add(getSubtotalFuncDisplayName( funcName ));//use display name
      else
        items.add( funcName );//use function name
    }
    
    if(items.size()==0) 
      throw new ExecutionException("AggregationUtil.Warning.NoMoreSubtotalFunctionToSelect",null);
    
    String[] subtotalFunctions = new String[items.size( )];
    items.toArray(subtotalFunctions);

    return subtotalFunctions;
  }
  
  /**
   * @param bindings
   * @param bindingName
   * @param adapter
   * @return true if the binding aggregates, directly or through the bindings it refers to
   */
 
  public static boolean checkAggregationRelation( Map<String, TableBoundDataColumn> bindings,
      String bindingName, TableAdapter adapter )
  {
    // Looks in the supplied map first, then asks the adapter; a SemanticException from the adapter
    // is swallowed and treated as not found.
    TableBoundDataColumn tbdc = bindings.get( bindingName );

    if ( tbdc == null && adapter != null )
    {
      try
      {
        tbdc = adapter.getBindingByName( bindingName );
      }
      catch ( SemanticException e )
      {
      }

    }

    // A binding found in neither place is judged by its name alone: true only for aggregation_ or
    // __aggregationColumn_ names.
    if ( tbdc == null )
    {
      return isiPortalAggregationColumn( bindingName );
    }

    // A stored answer is returned at once; each path below that has a column stores its answer on
    // it before returning, so later calls for the same object skip the walk.
    Boolean aggregationBinding = tbdc.isAggregationBinding( );

    if ( aggregationBinding != null )
      return aggregationBinding;

    if ( tbdc.getAggregateFunction( ) != null )
    {
      tbdc.setIsAggregationBinding( true );
      return true;
    }

    String bindingExpr = tbdc.getExpression( );

    // References are extracted with the parser matching the expression type, bre or otherwise JS;
    // data-set row fields are not followed, and any other reference that aggregates makes this
    // binding aggregate too.
    if ( "bre".equalsIgnoreCase( tbdc.getExpressionType( ) ) )
    {
      List<String> refBindingNames = BREExpressionUtil.getAllBindingNameinExpression( bindingExpr );

      for ( String refBindingName : refBindingNames )
      {
        if ( !BREExpressionUtil.isDataSetRowField(refBindingName) && checkAggregationRelation( bindings, BREExpressionUtil.expression2BindingName( refBindingName ), adapter ) )
        {
          tbdc.setIsAggregationBinding( true );
          return true;
        }
      }
    }
    else
    {
      List<String> refBindingNames = JSExpressionUtil.getAllBindingNameinExpression( bindingExpr );

      for ( String refBindingName : refBindingNames )
      {
        if ( !JSExpressionUtil.isDataSetRowField(refBindingName) && checkAggregationRelation( bindings, JSExpressionUtil.expression2BindingName( refBindingName ), adapter ) )
        {
          tbdc.setIsAggregationBinding( true );
          return true;
        }
      }
    }

    // False is cached as well, so a later call for this object returns it without walking the
    // references again.
    tbdc.setIsAggregationBinding( false );

    return false;
  }
  
  /**
   * Returns the canonical upper-case value of the function among the twelve in
   * aggregationFunctions that matches case-insensitively, so sum gives SUM; type appears only in
   * the error message. Functions outside that list, such as RANK, are rejected.
   */
  public static String validateAndGetAggregationFunction( String func, String type ) throws ExecutionException
  {
    for ( int i = 0; i < AggregationUtil.aggregationFunctions.length; i++ )
    {
      AggregationFunction af = AggregationUtil.aggregationFunctions[i];
      
      String f = af.getValue( );
      if(f.equalsIgnoreCase( func ))
        return f;
    }
    
    throw new ExecutionException("Common.Error.InvalidAggregationType",new String[]{func, type},null);
  }
  
  /**
   * @param function
   *          the aggregation function, or null if no aggregation is applied
   * @return
   */
  public static String getDataTypeForMeasureColumn( String baseDataType, String function )
  {
    // COUNT and COUNTDISTINCT yield integer and AVE, STDDEV and VARIANCE yield float whatever the
    // column type; any other function keeps the base type, so SUM over decimal stays decimal.
    if ( function == null )
      return baseDataType;

    if ( function.equalsIgnoreCase( "COUNT" )
        || function.equalsIgnoreCase( "COUNTDISTINCT" ) )
    {
      return "integer";
    }
    else if ( function.equalsIgnoreCase( "AVE" )
        || function.equalsIgnoreCase( "STDDEV" )
        || function.equalsIgnoreCase( "VARIANCE" ))
    {
      return "float";
    }
    else
    {
      return baseDataType;
    }
  }
  
  /**
   * Returns the dialog display name for fourteen functions; several resource keys differ from the
   * function names (STDDEV uses STDEV, VARIANCE VAR, COUNTDISTINCT COUNTVALUE, AVE AVERAGE). Any
   * other function, such as RANK or ISTOPN, or null gives null, which lets
   * TopBottomAggreFunction2FilterOp keep top/bottom names.
   */
  public static String getFunctionDisplayValue(String function)
  {
    String name = null;

    if ( "FIRST".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.FIRST" );
    else if ( "LAST".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.LAST" );
    else if ( "MEDIAN".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.MEDIAN" );
    else if ( "MODE".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.MODE" );
    else if ( "STDDEV".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.STDEV" );
    else if ( "VARIANCE".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.VAR" );
    else if ( "COUNT".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.COUNT" );
    else if ( "MIN".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.MIN" );
    else if ( "MAX".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.MAX" );
    else if ( "COUNTDISTINCT".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.COUNTVALUE" );
    else if ( "SUM".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.SUM" );
    else if ( "AVE".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.AVERAGE" );
    else if ( "WEIGHTEDAVE".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.WEIGHTEDAVERAGE" );
    else if ( "QUARTILE".equalsIgnoreCase( function ) )
      name = ERNIDialogResources.getJSString( "columnAggregationDialog.functionItem.QUARTILE" );

    return name;
  }
  
  /**
   * If the old binding's Format is valid to the new binding and its aggregation function <br>
   * The switch eligibility between some functions is restricted <br>
   * No eligibility of switch between functions will be keep the format(return false)
   * Eligible: the new aggregation function is the same as the one of old binding
   * 
   * @param format
   * @param oldBinding
   * @param bindingName
   * @param oldAgg
   * @param newAgg
   * @return
   */
  public static boolean keepFormatAfterSubtotalChange( Format format, String oldBinding,
      String bindingName, String oldAgg, String newAgg )
  {
    // With a format and an unchanged binding name: COUNT or COUNTDISTINCT keeps the format only if
    // the new function is one of those two; FIRST, LAST, MAX, MIN, SUM, MODE, MEDIAN or AVE keep
    // it unless the new function is STDDEV or VARIANCE; STDDEV or VARIANCE keep it only for the
    // same function; any other old function drops it. So SUM to AVE keeps, SUM to COUNT keeps,
    // COUNT to SUM drops.
    boolean keepFormat = false;

    if ( format != null )
    {
      // Names are compared case-insensitively; once a format is given, oldBinding, oldAgg and
      // newAgg must all be non-null.
      if ( oldBinding.equalsIgnoreCase( bindingName ) == false )
      {
        keepFormat = false;
      }
      else if ( oldAgg.equalsIgnoreCase( "COUNT" )
          || oldAgg.equalsIgnoreCase( "COUNTDISTINCT" ) )
      {
        if ( newAgg.equalsIgnoreCase( "STDDEV" )
            || newAgg.equalsIgnoreCase( "VARIANCE" ) )
        {
          keepFormat = false;
        }
        else
        {
          keepFormat = newAgg.equalsIgnoreCase( "COUNT" )
              || newAgg.equalsIgnoreCase( "COUNTDISTINCT" );
        }
      }
      else if ( oldAgg.equalsIgnoreCase( "FIRST" )
          || oldAgg.equalsIgnoreCase( "LAST" )
          || oldAgg.equalsIgnoreCase( "MAX" )
          || oldAgg.equalsIgnoreCase( "MIN" )
          || oldAgg.equalsIgnoreCase( "SUM" )
          || oldAgg.equalsIgnoreCase( "MODE" )
          || oldAgg.equalsIgnoreCase( "MEDIAN" )
          || oldAgg.equalsIgnoreCase( "AVE" ) )
      {
        if ( newAgg.equalsIgnoreCase( "STDDEV" )
            || newAgg.equalsIgnoreCase( "VARIANCE" ) )
        {
          keepFormat = false;
        }
        else
        {
          // This comparison is always true here, since differing names were already handled by the
          // first branch.
          keepFormat = oldBinding.equalsIgnoreCase( bindingName );
        }
      }
      else if ( oldAgg.equalsIgnoreCase( "STDDEV" )
          || oldAgg.equalsIgnoreCase( "VARIANCE" ) )
      {
        keepFormat = newAgg.equalsIgnoreCase( oldAgg );
      }
    }

    return keepFormat;
  }
  
}
