/*
 * Reads, creates, updates and deletes the filter condition elements held in a list property of a
 * filter owner's design element, and converts them to and from DAFilter and DAFilterCondition
 * objects. Each filter is tagged with user properties: an integer id taken from a counter kept on
 * the owner element, a flag marking it as a DA filter, and, for to-date operators, the operator
 * and reference date. To-date filters are stored as an is-true expression over year, quarter,
 * month and day-of-year levels, and that expression is regenerated and checked whenever the filter
 * is read back. Most traversals run through processFilters, where a FilterSelector chooses handles
 * and a FilterProcessor acts on them. The rest converts filter values between user-locale display
 * text and default-locale literals, looks up data types of levels, attributes and measures, and
 * extracts date parts.
 */
package com.obvivio.da.model.crosstab.helper;

import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;
import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAFilter;
import com.obvivio.da.datatype.DAFilterCondition;
import com.obvivio.da.datatype.DAFilterConditionValue;
import com.obvivio.da.datatype.DAFilterOperatorAndValue;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.exception.DAWarning;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDAFilterOwner;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.impl.DAAggregationCell;
import com.obvivio.da.model.crosstab.impl.DAMeasureView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.da.utility.ValueValidator;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterCondition;
import com.obvivio.schemas.CrosstabFilterConditionValue;
import com.obvivio.schemas.CrosstabFormatRule;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.NumberCategoryChoice;
import com.ibm.icu.util.ULocale;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExpressionListHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.model.metadata.BooleanPropertyType;
import org.eclipse.birt.report.model.metadata.IntegerPropertyType;
import org.eclipse.birt.report.model.metadata.StringPropertyType;

/**
 * Utility methods for reading, creating and converting crosstab filters.
 */
public class DAFilterHelper
{
	/**
	 * User property names stored on filter handles and on the owner element; the id counter lives
	 * on the owner, while the id, the to-date operator, the reference date and the DA flag live on
	 * each filter.
	 */
	private static final String PROPERTY_NAME_FILTER_ID          = "__DA_FILTER_ID";
	private static final String PROPERTY_NAME_FILTER_ID_COUNTER  = "__DA_FILTER_ID_COUNTER";
	private static final String PROPERTY_NAME_FILTER_TODATEOPER  = "__DA_FILTER_TODATEOPER";
	private static final String PROPERTY_NAME_FILTER_REFDATEVALUE= "__DA_FILTER_REFDATEVALUE";
	private static final String PROPERTY_NAME_IS_DAFILTER        = "__DA_IS_DAFILTER";
	
	/**
	 * Operator names for the to-date filters; the "p" forms cover the same period one year
	 * earlier, measured up to the same point.
	 */
	private static final String FILTER_OPERATOR_YTD = "ytd";
	private static final String FILTER_OPERATOR_QTD = "qtd";
	private static final String FILTER_OPERATOR_MTD = "mtd";
	private static final String FILTER_OPERATOR_PYTD = "pytd";
	private static final String FILTER_OPERATOR_PQTD = "pqtd";
	private static final String FILTER_OPERATOR_PMTD = "pmtd";
	
	/**
	 * Boolean user property on a filter handle; when it is true, toDAFilter rebuilds the filter's
	 * complex value from the JSON held in the binding-info properties.
	 */
	public static final String PROPERTY_NAME_IS_FILTER_WITH_COMPLEX_VALUE = "__DA_IS_FILTER_WITH_COMPLEX_VALUE";
	/**
	 * Prefix joined to a binding name by getBindingInfoPropName to form the property that holds a
	 * JSON-serialized DAFilterConditionValue for that binding.
	 */
	private static final String PROPERTY_NAME_PREFIX_ADV_FILTER_BINDING_INFO = "__DA_ADV_FILTER_BINDING_INFO_";
	/**
	 * Opening text of a JavaScript reference to a data binding, as in data["name"].
	 */
	public static final String DATA_PREFIX = "data[\"";
	
	/**
	 * Reads the list property named by the owner's getFilterPropName; a missing property handle
	 * gives an empty iterator, so every caller can loop without a null check.
	 */
	private static Iterator<FilterConditionElementHandle> filtersIterator( IDAFilterOwner filterOwner ) 
	{
		PropertyHandle handle = filterOwner.getElementHandle( ).getPropertyHandle( filterOwner.getFilterPropName( ) );
		if( handle == null )
		{
			return Collections.<FilterConditionElementHandle>emptyList( ).iterator( );
		}
		return handle.getListValue( ).iterator( );
	}

	/**
	 * Predicate used to pick filter handles during a traversal; it may throw so that selectors can
	 * evaluate expressions.
	 */
	public interface FilterSelector
	{
		boolean match( FilterConditionElementHandle filterHandle ) throws DAExecutionException;
	}

	/**
	 * Action applied to each selected handle by processFilters, for example collecting,
	 * retargeting or dropping it.
	 */
	public interface FilterProcessor
	{
		void process( FilterConditionElementHandle filterHandle ) throws DAExecutionException;
	}
	
	/**
	 * Selector that matches filters by their stored expression text and member value, and also
	 * matches to-date filters when no axis type is given.
	 */
	private static class FilterSelectorByExprAndMemberValue implements FilterSelector
	{

		private String expression;
		private DAMemberValue memberValue;
		private Integer axisType;

		private FilterSelectorByExprAndMemberValue( String expression, DAMemberValue memberValue, Integer axisType )
		{
			super( );
			this.expression = expression;
			this.memberValue = memberValue;
			this.axisType = axisType;
		}

		/**
		 * An exact expression match also requires the member values to agree: both absent, or
		 * equal according to equalsMemberValue. If the expression differs and axisType is null,
		 * any filter carrying both to-date properties matches. Such filters store a generated
		 * is-true expression that never equals the caller's level expression, so this branch is
		 * how a to-date filter is found again.
		 */
		public boolean match( FilterConditionElementHandle filterHandle )
		{
			if( filterHandle.getExpr( ).equals( expression ) )
			{
				MemberValueHandle member = filterHandle.getMember( );
				return ( memberValue == null && member == null )
						|| ( memberValue != null && memberValue.equalsMemberValue( member ) );
			}
			else if( axisType == null
					&& getFilterToDateOper(filterHandle) != null
					&& getFilterRefDateValue(filterHandle)!= null)
			{
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Returns the first view-time filter accepted by the expression/member selector, or null.
	 */
	public static FilterConditionElementHandle getFilterConditionElementHandle( IDAFilterOwner filterOwner, 
			String expression, DAMemberValue memberValue, Integer axisType ) throws DAExecutionException
	{
		return getFilterConditionElementHandle( filterOwner, new FilterSelectorByExprAndMemberValue( expression,
				memberValue, axisType ) );
	}
	
	/**
	 * Collects every view-time filter accepted by the expression/member selector. Unlike the
	 * selector-based overload below, it returns null rather than an empty list when nothing
	 * matches, so callers must test for null.
	 */
	public static List<FilterConditionElementHandle> getFilterConditionElementHandleList(IDAFilterOwner filterOwner, 
			String expression,DAMemberValue memberValue, Integer axisType ) throws DAExecutionException 
	{
		FilterSelectorByExprAndMemberValue filterSelector = new FilterSelectorByExprAndMemberValue( expression,memberValue, axisType );
		Iterator<FilterConditionElementHandle> it = filtersIterator( filterOwner );
		List<FilterConditionElementHandle> result = new ArrayList<FilterConditionElementHandle>();
		while( it.hasNext( ) )
		{
			FilterConditionElementHandle filterConditionElementHandle = it.next( );
			if( isViewTimeFilter( filterConditionElementHandle ) && filterSelector.match( filterConditionElementHandle ) )
			{
				result.add(filterConditionElementHandle);
			}
		}
		// result is never null here; only the size decides between the list and null.
		if(result!=null&&result.size()>0)
		{
			return result;
		}
		return null;
	}

	/**
	 * Stops at the first match in list order, and only filters targeting ResultSet are offered to
	 * the selector.
	 */
	public static FilterConditionElementHandle getFilterConditionElementHandle( IDAFilterOwner filterOwner, FilterSelector filterSelector )
			throws DAExecutionException
	{
		Iterator<FilterConditionElementHandle> it = filtersIterator( filterOwner );
		while( it.hasNext( ) )
		{
			FilterConditionElementHandle filterConditionElementHandle = it.next( );
			if( isViewTimeFilter( filterConditionElementHandle ) && filterSelector.match( filterConditionElementHandle ) )
			{
				return filterConditionElementHandle;
			}
		}
		return null;
	}
	
	/**
	 * Returns an empty list, never null, when no view-time filter matches.
	 */
	public static List<FilterConditionElementHandle> getFilterConditionElementHandleList( IDAFilterOwner filterOwner, FilterSelector filterSelector ) 
			throws DAExecutionException
	{
		Iterator<FilterConditionElementHandle> it = filtersIterator( filterOwner );
		List<FilterConditionElementHandle> list = new ArrayList<FilterConditionElementHandle>();
		while( it.hasNext( ) )
		{
			FilterConditionElementHandle filterHandle = it.next( );
			if( isViewTimeFilter( filterHandle ) && filterSelector.match( filterHandle ) )
			{
				list.add(filterHandle);
			}
		}
		return list;
	}
	
	/**
	 * A filter counts as view time only when its target is exactly "ResultSet"; filters on other
	 * targets, such as "DataSet", are skipped by every lookup that uses this check.
	 */
	private static boolean isViewTimeFilter( FilterConditionElementHandle filterHandle )
	{
		return "ResultSet".equals( filterHandle.getFilterTarget( ) );
	}

	/**
	 * A filter whose element has no definition of the DA flag property counts as a DA filter. Only
	 * an explicitly defined flag can exclude it, so filters created elsewhere are processed unless
	 * they are marked false.
	 */
	public static boolean isDAFilter(FilterConditionElementHandle filterHandle)
	{
		boolean result=false;
		if(filterHandle.getUserPropertyDefnHandle(PROPERTY_NAME_IS_DAFILTER)!=null)
		{
			result = filterHandle.getBooleanProperty(PROPERTY_NAME_IS_DAFILTER);
		}
		else
		{
			result= true;
		}
		return result;
	}

	/**
	 * Does nothing for a null handle. The boolean user property is defined on first use with a
	 * default of true before its value is set, because setting an undefined user property is not
	 * possible on the handle.
	 */
	public static void setIsDAFilter( FilterConditionElementHandle filterHandle, boolean isDAFilter)
			throws DAExecutionException
	{
		if(filterHandle==null)
		{
			return;
		}
		try
		{
			if(filterHandle.getUserPropertyDefnHandle(PROPERTY_NAME_IS_DAFILTER)==null)
			{
				UserPropertyDefn isDAFilterDefn = new UserPropertyDefn();
				isDAFilterDefn.setName(PROPERTY_NAME_IS_DAFILTER);
				isDAFilterDefn.setType(new BooleanPropertyType());
				isDAFilterDefn.setDefault(true);
				filterHandle.addUserPropertyDefn(isDAFilterDefn);
			}
			filterHandle.setBooleanProperty( PROPERTY_NAME_IS_DAFILTER, isDAFilter);							
		}
		catch (SemanticException e)
		{
			throw new DAExecutionException( e );
		}
	}
	
	/**
	 * Shortcut with no bindings and view-time filters only; without bindings, complex-value and
	 * level-view filters get no referenced measure name.
	 */
	public static List<DAFilter> getFilters(IDAFilterOwner filterOwner) throws DAExecutionException
	{
		return getFilters(filterOwner,null);
	}
	
	/**
	 * 
	 * @param filterOwner
	 * @return  Only ViewTime filter is returned.
	 * @throws DAExecutionException 
	 */
	public static List<DAFilter> getFilters( final IDAFilterOwner filterOwner,final List<DAColumnBinding> bindings ) throws DAExecutionException
	{
		return getFilters(filterOwner,bindings,true);
	}
	
	/**
	 * 
	 * @param filterOwner
	 * @param bindings
	 * @param viewTimeOnly true only return view time filter, false return filters of any target;
	 * @throws DAExecutionException
	 */
	public static List<DAFilter> getFilters( final IDAFilterOwner filterOwner, final List<DAColumnBinding> bindings, boolean viewTimeOnly ) throws DAExecutionException
	{
		// A null selector makes processFilters visit every DA filter. toDAFilter returns null for
		// to-date filters whose stored expression no longer matches the regenerated one, and those
		// filters are left out of the result.
		final List<DAFilter> filters = new ArrayList<DAFilter>();
		processFilters( filterOwner, null, new FilterProcessor()
		{
			public void process(FilterConditionElementHandle filterHandle) throws DAExecutionException
			{
				DAFilter aFilter = toDAFilter( filterOwner, filterHandle,bindings);
				if( aFilter != null )
				{
					filters.add( aFilter );
				}
			}
		}, false, viewTimeOnly );
		
		return filters;
	}
	
	/**
	 * Sets the target of all DA filters that have a filter id. If the target is DataSet and
	 * clearDAPropsIfTargetOnDs is true, the DA user properties of the filters and the filter id counter are removed.
	 * @param filterOwner
	 * @param target
	 * @param clearDAPropsIfTargetOnDs
	 * @throws DAExecutionException
	 */
	public static void modifyFiltersTarget(IDAFilterOwner filterOwner, String target, boolean clearDAPropsIfTargetOnDs) throws DAExecutionException
	{
		// A null or blank target falls back to "DataSet".
		final String targetStr = (target != null && target.trim( ).length( ) > 0) ? target : "DataSet";
		// DA properties are cleared only when the flag is set and the resolved target is DataSet,
		// compared case-insensitively.
		final boolean forceClearDAProps = clearDAPropsIfTargetOnDs && "DataSet".equalsIgnoreCase( targetStr );
		
		// Visits DA filters of every target, not only view-time ones, but retargets only those
		// that carry a filter id; filters without an id keep their target and properties.
		processFilters( filterOwner, null, new FilterProcessor() {
			
			@Override
			public void process(FilterConditionElementHandle filterHandle)
					throws DAExecutionException {
				try {
					String filterId = getFilterId(filterHandle);
					if( filterId!= null)
					{
						filterHandle.setFilterTarget(targetStr);
						if(forceClearDAProps)
						{
							DACrosstabUtil.cleanDAUserProperty( filterHandle );
						}
					}														
				} catch (SemanticException e) {
					throw new DAExecutionException(e);					
				}			}
		}, false, false);
		
		// The id counter is removed from the owner element after the loop, and only when the
		// filters themselves were cleared. A later createFilterId then starts again from id 1.
		DesignElementHandle filterElmHandle = filterOwner.getElementHandle( );
		try {
			if( forceClearDAProps && filterElmHandle!=null && filterElmHandle.getUserPropertyDefnHandle( PROPERTY_NAME_FILTER_ID_COUNTER ) != null )
			{
				filterElmHandle.clearProperty(PROPERTY_NAME_FILTER_ID_COUNTER);
				filterElmHandle.dropUserPropertyDefn(PROPERTY_NAME_FILTER_ID_COUNTER);
			}
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}

	
	/**
	 * create a new filter
	 * @param filterOwner
	 * @param dAFilter
	 * @return the new filter handle, or null if the condition has no operator
	 * @throws DAExecutionException
	 */
	public static FilterConditionElementHandle createFilter(IDAFilterOwner filterOwner, DAFilterCondition dAFilter) throws DAExecutionException
	{
		// The handle is set up before it is attached: target, type, DA flag and id first, then it
		// is added to the owner's filter list, then the member value child, then
		// update-aggregation. applyFilterOperatorAndValue finally writes operator, values and
		// expression. If the condition has no operator, that call drops the handle just added and
		// null is returned.
		DesignElementHandle filterElmHandle = filterOwner.getElementHandle( );
		ElementFactory factory = filterElmHandle.getElementFactory( );
		FilterConditionElementHandle newHandle = factory.newFilterConditionElement( );
		try
		{
			String target = dAFilter.getFilterTarget();
			if(target == null)
			{
				// With no explicit target the filter becomes view time, so the lookups in this
				// class, which accept only ResultSet filters, can find it again.
				target = "ResultSet";
			}
			newHandle.setFilterTarget( target );			
			newHandle.setType(dAFilter.getType());
			
			setIsDAFilter(newHandle, dAFilter.isDAFilter());
			
			// Takes the next id from the owner's counter before the handle joins the list, so the
			// counter advances even if a later step fails.
			createFilterId( filterOwner, newHandle );
			filterElmHandle.add(filterOwner.getFilterPropName(), newHandle);
			DAMemberValue dAMemberValue = dAFilter.getMemberValue( );
			if( dAMemberValue != null )
			{
				newHandle.add( "member",
						dAMemberValue.createMemberValueHandle( newHandle.getElementFactory( ) ) );
			}
			// Only an explicit FALSE is written here; TRUE or null leaves the element's default in
			// place.
			if( Boolean.FALSE.equals( dAFilter.getUpdateAggregation() ))
			{
				newHandle.setUpdateAggregation(false);
			}
		}
		catch( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		return applyFilterOperatorAndValue( newHandle, dAFilter, filterOwner );
	}
	
	/**
	 * Updates the filter that matches the condition's expression and member value, or creates one.
	 * axisType is null, so an existing to-date filter on the owner is also matched and replaced. A
	 * null operator on an existing filter makes applyFilterOperatorAndValue drop it and return
	 * null. With no match and a null operator, nothing is created and null is returned.
	 */
	public static FilterConditionElementHandle applyFilter( IDAFilterOwner filterOwner, DAFilterCondition dAFilter) throws DAExecutionException
	{
		FilterConditionElementHandle result = getFilterConditionElementHandle(filterOwner, dAFilter.getExpression( ).getStringExpression( ), dAFilter.getMemberValue( ), null);
		DAFilterOperatorAndValue dAOperatorAndValue = dAFilter.getOperatorAndValue( );
		if( result != null )
		{
			result = applyFilterOperatorAndValue( result, dAFilter, filterOwner );
		}
		else
		{
			if(dAOperatorAndValue.getOperator() != null)
			{
				result = createFilter(filterOwner, dAFilter);
			}
		}
		return result;
	}
	
	/**
	 * Rewrites a to-date condition in place before it is stored. Old to-date properties are
	 * removed first, so a filter switched to an ordinary operator loses them. For the six to-date
	 * operators, the first value1 expression is the reference date, and the dimension comes from
	 * the level view's cube level or from the crosstab expression. When an expression can be
	 * generated, the operator and reference date are saved as string user properties, and the
	 * caller's condition becomes is-true over a "bre" expression. When none can be generated, the
	 * condition is left as it was.
	 */
	private static void createToDateConditon(IDAFilterOwner filterOwner,FilterConditionElementHandle handle,DAFilterCondition dAFilter) throws DAExecutionException
	{
		cleanToDateUserProperty(handle);
		String operFilter = dAFilter.getOperatorAndValue().getOperator();
		if(!isDateTimeToDateOperator(operFilter))
		{
			return;
		}
		String refDateValue = dAFilter.getOperatorAndValue().getValue1().get(0).getStringExpression();
		DimensionHandle dimHandle = null;
		
		if( filterOwner instanceof IDALevelView )
		{
			// A cube level's container is its hierarchy and the hierarchy's container is the
			// dimension, which holds the levels the to-date expression needs.
			dimHandle = (DimensionHandle) ( (HierarchyHandle) ( (IDALevelView) filterOwner ).getCubeLevel( ).getContainer( ) )
					.getContainer( );
		}
		else if( filterOwner instanceof IDACrosstab && dAFilter.getExpression()!=null&&dAFilter.getExpression().getStringExpression() !=null )
		{
			String dimensionExpr = dAFilter.getExpression().getStringExpression();
			
			String dimName = DACrosstabUtil.getRefDimensionName( dimensionExpr, ((IDACrosstab)filterOwner).isLinkedDataModel( ));
			dimHandle = ( (IDACrosstab) filterOwner ).getCube( ).findDimension( dimName );
		}

		String filterExpr = null;
		if( dimHandle != null )
		{
			filterExpr = createToDateOperatorExpr( operFilter,dimHandle, refDateValue );
		}
		
		if(filterExpr==null)
		{
			return ;
		}
		UserPropertyDefn defn = new UserPropertyDefn( );
		defn.setName( PROPERTY_NAME_FILTER_TODATEOPER );
		defn.setType( new StringPropertyType( ) );
		
		UserPropertyDefn refDateValueDefn = new UserPropertyDefn( );
		refDateValueDefn.setName( PROPERTY_NAME_FILTER_REFDATEVALUE );
		refDateValueDefn.setType( new StringPropertyType( ) );
		try
		{
			handle.addUserPropertyDefn( defn );
			handle.setProperty( PROPERTY_NAME_FILTER_TODATEOPER, operFilter );
			
			handle.addUserPropertyDefn( refDateValueDefn );
			handle.setProperty( PROPERTY_NAME_FILTER_REFDATEVALUE, refDateValue );
		}
		catch( SemanticException e )
		{
			throw new DAExecutionException(e);
		}
		// The stored filter only tests the generated expression; updateToDateFilter reverses this
		// when the filter is read back.
		DAFilterOperatorAndValue dAFilterOperatorAndValue = new DAFilterOperatorAndValue("is-true", null, null);
		dAFilter.setExpression( new Expression( filterExpr, "bre" ) );
		dAFilter.setOperatorAndValue( dAFilterOperatorAndValue );
	}

	/**
	 * Hands out ids from an integer counter on the owner element. A missing counter is defined
	 * through the owner and treated as 0. Example: a counter of 3 gives this filter id 4 and
	 * stores 4 back on the owner. Dropping a filter does not lower the counter, so ids of dropped
	 * filters are not handed out again while the counter exists. The id is stored as an integer
	 * property and returned as text.
	 */
	private static String createFilterId( IDAFilterOwner filterOwner, FilterConditionElementHandle filterHandle )
			throws DAExecutionException
	{
		DesignElementHandle filterElmHandle = filterOwner.getElementHandle( );
		Integer filterIdCounter = (Integer) filterElmHandle.getProperty( PROPERTY_NAME_FILTER_ID_COUNTER );
		if( filterIdCounter == null)
		{
			filterOwner.createUserPropertyDefn( PROPERTY_NAME_FILTER_ID_COUNTER, new IntegerPropertyType( ) );
			filterIdCounter = 0;
		}
		Integer id = filterIdCounter + 1;
		try
		{
			filterElmHandle.setProperty( PROPERTY_NAME_FILTER_ID_COUNTER, id );
			UserPropertyDefn defn = new UserPropertyDefn( );
			defn.setName( PROPERTY_NAME_FILTER_ID );
			defn.setType( new IntegerPropertyType() );

			filterHandle.addUserPropertyDefn( defn );
			filterHandle.setProperty( PROPERTY_NAME_FILTER_ID, id );
		}
		catch( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		return id.toString();
	}
	
	/**
	 * Picks among the view-time filters that match the expression and member value. With topBottom
	 * set, it returns the first filter whose operator is top-n, bottom-n, top-percent or
	 * bottom-percent; otherwise the first with any other operator. It converts through the public
	 * toDAFilter, which ignores bindings and complex values, and returns null when nothing
	 * qualifies.
	 */
	public static DAFilter getFilter(IDAFilterOwner filterOwner,String expression ,DAMemberValue memberValue, Integer axisType,Boolean topBottom) throws DAExecutionException
	{
		List<FilterConditionElementHandle> conditionList = getFilterConditionElementHandleList(filterOwner,expression ,memberValue, axisType);
		if(conditionList!=null&&conditionList.size()>0)
		{
			for( FilterConditionElementHandle filterHandle : conditionList )
			{
				if(topBottom)
				{
					if(filterHandle.getOperator().equals("top-n")		
							|| filterHandle.getOperator().equals("bottom-n")
							|| filterHandle.getOperator().equals("bottom-percent")
							|| filterHandle.getOperator().equals("top-percent"))
					{
						return toDAFilter(filterOwner, filterHandle,expression ,memberValue );
					}
				}
				else
				{
					if( filterHandle.getOperator().equals("top-n")			
						|| filterHandle.getOperator().equals("bottom-n")	
						|| filterHandle.getOperator().equals("bottom-percent")
						|| filterHandle.getOperator().equals("top-percent")) 
					{
						continue;
					}
					else
					{
						return toDAFilter(filterOwner, filterHandle,expression ,memberValue );
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * A member child is wrapped in a DAMemberValue resolved against the crosstab's cube when the
	 * owner has one, and against a null cube otherwise; the stored expression is then converted by
	 * the full overload.
	 */
	private static DAFilter toDAFilter(IDAFilterOwner filterOwner, FilterConditionElementHandle filterConditionElementHandle, List<DAColumnBinding> bindings) throws DAExecutionException
	{
		MemberValueHandle memberHandle = filterConditionElementHandle.getMember();
		DAMemberValue dAMemberValue = null;
		if(memberHandle != null)
		{
			DACube cube = null;
			if(filterOwner !=null && filterOwner.getCrosstab( ) != null){
				cube = filterOwner.getCrosstab( ).getCube( );			
			}
			dAMemberValue = new DAMemberValue( memberHandle,cube );
		}
		return toDAFilter(filterOwner, filterConditionElementHandle, filterConditionElementHandle.getExpr(),dAMemberValue,bindings);
	}
	
	/**
	 * Reads the complex-value flag as a boolean property of the filter handle.
	 */
	private static boolean isComplexValueFilter(FilterConditionElementHandle filterHandle)
	{
		if(filterHandle.getBooleanProperty( PROPERTY_NAME_IS_FILTER_WITH_COMPLEX_VALUE ))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the JSON stored under the binding-info property for the single binding in
	 * bindingExpr and maps it onto a DAFilterConditionValue with json-lib. Returns null when no
	 * such property value exists.
	 */
	public static DAFilterConditionValue getFilterConditionValue( String bindingExpr, FilterConditionElementHandle filterHandle ) throws DAExecutionException
	{
		String prop = getFilterConditionValuePropName(bindingExpr);
		String json = filterHandle.getStringProperty( prop );
		if(json == null)
		{
			return null;
		}
		JSONObject jo = JSONObject.fromObject( json );
		return (DAFilterConditionValue)JSONObject.toBean(jo, DAFilterConditionValue.class);
	}
	
	/**
	 * BIRT's extractColumnExpressions collects the data["..."] references in the expression.
	 * Example: data["Sales"] yields one binding whose column name is Sales, giving the property
	 * name with Sales appended to the prefix.
	 */
	public static String getFilterConditionValuePropName( String bindingExpr ) throws DAExecutionException
	{
		List<IColumnBinding> bindingsList = null;
		try
		{
			bindingsList = ExpressionUtil.extractColumnExpressions( bindingExpr, "data" );
		}
		catch( BirtException e )
		{
			throw new DAExecutionException(e);
		}
		// An expression with zero references, or with two or more, gets no property name.
		if(bindingsList.size() != 1)
		{
			//only single binding supported now
			return null;
		}
		IColumnBinding binding = bindingsList.get( 0 );
		return getBindingInfoPropName(binding.getResultSetColumnName( ));
	}
	
	public static String getBindingInfoPropName( String bindingName )
	{
		return PROPERTY_NAME_PREFIX_ADV_FILTER_BINDING_INFO + bindingName;
	}
	
	/**
	 * Builds a DAFilter from a stored handle. value1 and value2 are copied and the expression is
	 * typed as JavaScript. updateToDateFilter either turns the condition back into its to-date
	 * form or reports it stale, in which case null is returned. The complex value, the measure
	 * name and the level or attribute names are then filled in according to the kind of owner.
	 */
	private static DAFilter toDAFilter(IDAFilterOwner filterOwner, FilterConditionElementHandle filterHandle,String expr,DAMemberValue dAMemberValue,List<DAColumnBinding> bindings) throws DAExecutionException
	{
		DAFilter dAFilter = new DAFilter( );
		
		DAFilterCondition dAFilterOperator = new DAFilterCondition( new Expression(expr, "javascript"),
				filterHandle.getOperator( ), filterHandle.getValue1ExpressionList( ).getListValue( ),
				(Expression) filterHandle.getExpressionProperty( "value2" ).getValue( ), dAMemberValue,filterHandle.updateAggregation( ));
		
		dAFilterOperator.setType(filterHandle.getType());
		if(updateToDateFilter(filterOwner, filterHandle, dAFilterOperator))
		{
			return null;
		}
		
		// The complex values are collected in a fixed order: the entry for the filter expression
		// itself, then one per value1 expression, then value2 when present. Each entry is read
		// from the binding-info property of the binding that the expression references.
		if(isComplexValueFilter(filterHandle))
		{
			List<CrosstabFilterConditionValue> values = new LinkedList<CrosstabFilterConditionValue>( );
			DAFilterConditionValue key = getFilterConditionValue( expr, filterHandle );
			values.add( key.toCrosstabFilterConditionValue( ) );
			for( Expression value1 : filterHandle.getValue1ExpressionList().getListValue() )
			{
				key = getFilterConditionValue( value1.getStringExpression( ), filterHandle );
				values.add( key.toCrosstabFilterConditionValue( ) );
			}
			String value2 = filterHandle.getValue2( );
			if(value2!=null)
			{
				key = getFilterConditionValue( value2, filterHandle );
				values.add( key.toCrosstabFilterConditionValue( ) );
			}
			dAFilterOperator.setComplexValue( values.toArray( new CrosstabFilterConditionValue[values.size()]));
			dAFilter.setMeasureName( getFilterRefMeasure(bindings,expr,filterOwner) );
		}
		
		// Reading can write: a filter without an id gets one here, which advances the owner's
		// counter and changes the design.
		String id = filterHandle.getStringProperty( PROPERTY_NAME_FILTER_ID );
		if(id == null)
		{
			id = createFilterId(filterOwner,filterHandle);
		}
		dAFilter.setId(id);
		dAFilter.setCondition( dAFilterOperator );
		
		// For a level view, the level name and any referenced measure are set. When there is no
		// member value, isCurrentLevelExpression returns a Boolean that says whether the
		// expression refers to this level, and then an optional attribute name.
		if( filterOwner instanceof IDALevelView )
		{
			dAFilter.setLevelName( ( (IDALevelView) filterOwner ).getFullLevelName( ) );
			dAFilter.setMeasureName( getFilterRefMeasure(bindings,expr,filterOwner) );
			if(dAMemberValue==null)
			{
				Object[] vals = ( (IDALevelView) filterOwner ).isCurrentLevelExpression(expr);
				if((Boolean) vals[0])
				{
					String levelAttrName = (String) vals[1];
					if(levelAttrName!=null)
					{
						dAFilterOperator.setLevelAttributeName( levelAttrName );
					}
				}
			}
		}
		else if(filterOwner instanceof IDAMeasureView)
		{
			dAFilter.setMeasureName( ( (IDAMeasureView) filterOwner ).getMeasureName( ) );
		}
		else
		{
			// For other owners, a dimension expression is split into dimension, level and
			// attribute names; the first two form the full level name.
			String[] arr = DAExpressionUtil.resolveDimensionExpression(expr);
			if(arr!= null)
			{
				dAFilterOperator.setLevelName( CubeUtil.getFullLevelName( arr[0], arr[1] ));
				dAFilterOperator.setLevelAttributeName( arr[ 2] );
			}
		}
		
		return dAFilter;
	}
	
	/**
	 * Scans the crosstab's measure views in order and returns the first one whose cell data item
	 * reads a result set column named like the binding, or null. Returns null at once when the
	 * owner or the binding is null.
	 */
	private static DAMeasureView getRefMeasureView( IDAFilterOwner viewElement,DAColumnBinding binding )
	{
		if( viewElement == null || binding == null)
		{
			return null;
		}
		int measuresCount = viewElement.getCrosstab( ).getMeasureCount( );
		for(int i= 0;i<measuresCount;i++)
		{
			DAMeasureView measure = viewElement.getCrosstab().getMeasureView(i);
			DAAggregationCell aggr = measure.getCell();
			if(aggr.getDataItem() != null)
			{
				String refColName = aggr.getDataItem().getResultSetColumn();
				if(refColName!=null&&refColName.equals(binding.getName()))
				{					
					return measure ;
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds the measure a filter refers to through its bindings. Only the first binding whose
	 * JavaScript data expression equals the filter expression is examined, and the method returns
	 * inside the loop. Example: a binding named Total matches the expression data["Total"].
	 * Returns null when the bindings or the expression are null, or when no binding matches.
	 */
	private static String getFilterRefMeasure(List<DAColumnBinding> bindings,String expr, IDAFilterOwner viewElement) throws DAExecutionException
	{
		String refMeasure = null;		
		String ds = null;
		if(bindings!=null && expr!=null)
		{
			for(DAColumnBinding binding: bindings)
			{
				try {
					String bindingName = ExpressionUtil.createJSDataExpression(binding.getName());
					if(!bindingName.equals(expr))
						continue;
					
					DAMeasureView view = null;
					
					//get the refer measure
					ds = binding.getJsExpression(BindingType.CUBE);
					// A runtime computed measure binding is its own measure, so its name is used
					// directly.
					if (DACalculationHelper.isRTPComputedMeasureBinding(binding)) {
						refMeasure = binding.getName();
					}else
					if(DAExpressionUtil.isDataExpr(ds))
					{
						for(DAColumnBinding innerBinding:bindings)
						{
							String innerBindingName = ExpressionUtil.createJSDataExpression(innerBinding.getName());
							if(innerBindingName.equals(ds))
							{
								String innerDs =  innerBinding.getJsExpression(BindingType.CUBE);									
								refMeasure = ExpressionUtil.getReferencedMeasure(innerDs);
								break;
							}
						}
						
						if (refMeasure != null) {
							// the binding refers to another measure binding: prefer the aggregated
							// binding itself or the computed measure of its view
							if (binding.getAggregateFunction() != null) {
								refMeasure = binding.getName();
							}else
							{
								view = getRefMeasureView(viewElement,binding);
								if (view != null) {
									if (view.isComputedMeasure() && !view.isLinkedDataModelMeasureView()) {
										refMeasure = view.getMeasureName();
									}
								}
							}
						}
					}
					else
					{
						// A cube expression that references a measure directly yields that
						// measure's name.
						refMeasure =  ExpressionUtil.getReferencedMeasure(binding.getJsExpression(BindingType.CUBE));	
					}
					// Fallback through the measure view showing the binding. A computed view names
					// itself when it comes from a linked data model and otherwise names the
					// binding. view is reused from the earlier branch so the crosstab is scanned
					// at most once here.
					if(refMeasure == null)
					{
						if(view == null)
						{
							view = getRefMeasureView(viewElement,binding);
						}
						if(view != null)
						{
							refMeasure = view.getRefMeasureName();
							if (view.isComputedMeasure()) {
								if (view.isLinkedDataModelMeasureView()) {
									refMeasure = view.getMeasureName();
								}else{
									refMeasure = binding.getName();
								}
							}
						}
					}
					
					// Last fallback: a dataset row expression counts as a measure only when the
					// binding aggregates it, and then the binding name is used.
					if(refMeasure==null && DAExpressionUtil.isJSDataSetRowExpr(ds))
					{
						if (binding.getAggregateFunction( ) != null) {
							refMeasure = binding.getName();
						}
					}
					return refMeasure;
				} catch (BirtException e) {
					throw new DAExecutionException(e);
				}		
			}
		}
		return null;
	}
	
	/**
	 * Lighter conversion used when the caller already knows the expression and member value. It
	 * handles to-date filters and ids like the private overload. It sets no complex value, level
	 * attribute or referenced measure, only the level or measure name of the owner.
	 */
	public static DAFilter toDAFilter(IDAFilterOwner filterOwner, FilterConditionElementHandle filterHandle,String expr,DAMemberValue dAMemberValue) throws DAExecutionException
	{
		DAFilterCondition dAFilterOperator;
		dAFilterOperator = new DAFilterCondition( new Expression( expr,
				"javascript" ), filterHandle.getOperator( ),
				filterHandle.getValue1ExpressionList( ).getListValue( ),
				(Expression) filterHandle.getExpressionProperty( "value2" ).getValue( ), dAMemberValue,
				filterHandle.updateAggregation( ) );
		if(updateToDateFilter(filterOwner, filterHandle,dAFilterOperator))
		{
			return null;
		}
		String id = filterHandle.getStringProperty( PROPERTY_NAME_FILTER_ID );
		if( id == null )
		{
			id = createFilterId( filterOwner, filterHandle );
		}

		DAFilter dAFilter = new DAFilter( );
		dAFilter.setId( id );
		dAFilter.setCondition( dAFilterOperator );
		if( filterOwner instanceof IDALevelView )
		{
			dAFilter.setLevelName( ( (IDALevelView) filterOwner ).getFullLevelName( ) );
		}
		else if( filterOwner instanceof IDAMeasureView )
		{
			dAFilter.setMeasureName( ( (IDAMeasureView) filterOwner ).getMeasureName( ) );
		}
		return dAFilter;
	}
	
	/**
	 * Returns true when the filter should be hidden from callers; in every such case the condition
	 * is left untouched. A filter that has both to-date properties must use is-true and have an
	 * expression. When the owner has a cube, the first [CUBE].[name] in the expression gives the
	 * dimension, matched case-insensitively; for example "[CUBE].[Time].[Y] = ..." gives Time. The
	 * expression regenerated from the stored operator and date must equal the stored one exactly;
	 * otherwise, or on a generation error, the filter is hidden. A current filter is turned back
	 * into the to-date operator with the reference date as a constant value1. Filters without both
	 * properties return false unchanged.
	 */
	private static boolean updateToDateFilter(IDAFilterOwner filterOwner, FilterConditionElementHandle filterHandle,DAFilterCondition dAFilter) throws DAExecutionException
	{
		String filterOperator = getFilterToDateOper(filterHandle);
		String refDateValue = getFilterRefDateValue(filterHandle);
		if(filterOperator != null && refDateValue != null)
		{
			if(!"is-true".equals(filterHandle.getOperator()))
			{
				return true;
			}
			String expr = filterHandle.getExpr();
			if(expr==null)
			{
				return true;
			}
			// Without a crosstab cube the stored expression cannot be regenerated, so the filter
			// is restored without that check.
			if(filterOwner.getCrosstab( ) != null  && filterOwner.getCrosstab( ).getCube( ) != null)
			{
				DACube cube = filterOwner.getCrosstab( ).getCube( );
				String dimName = null;
				Pattern p = Pattern.compile( "\\[CUBE\\]\\.\\[([^\\]]+)\\]", Pattern.CASE_INSENSITIVE );
				Matcher m = p.matcher( expr );
				if( m.find() )
				{
					dimName = m.group( 1 );
				}
				if( dimName==null )
				{
					return true;
				}
				DimensionHandle dim = cube.findDimension( dimName );
				if(dim == null)
				{
					return true;
				}
				
				try
				{
					if(!expr.equals(createToDateOperatorExpr(filterOperator,dim,refDateValue)))
					{						
						return true;
					}
				}
				catch( DAExecutionException e )
				{
					return true;
				}
			}
			
			// The second slot stays null because to-date operators take a single value.
			Expression[] arrExp = new Expression[2];
			arrExp[0] = new Expression(refDateValue,"constant");
			arrExp[1] = null;
			dAFilter.setOperatorAndValue( new DAFilterOperatorAndValue( filterOperator, arrExp ));
		}
		return false;
	}
	
	/**
	 * Drops DA filters of any target whose main expression references at least one of the given
	 * binding names. Only the expr property is checked; references in value1 or value2 are not.
	 */
	public static void deleteFilterByRefKeyBindings( IDAFilterOwner filterOwner, final Set<String> keyBindingNames ) throws DAExecutionException 
	{
		deleteFiltersBySelector( filterOwner, new FilterSelector() {
			public boolean match( FilterConditionElementHandle filterHandle ) throws DAExecutionException 
			{
				ExpressionHandle exprHandle = filterHandle.getExpressionProperty("expr");
				Set<String> filterBindings = DAExpressionUtil.getColumnBindingNames( exprHandle );
				if( !Collections.disjoint( filterBindings, keyBindingNames ) )
				{
					return true;
				}
				return false;
			}
		}, false, false );
	}
	
	/**
	 * Drops only the first view-time DA filter with this id; filterId must not be null.
	 */
	public static void deleteFilter( IDAFilterOwner filterOwner, final String filterId ) throws DAExecutionException
	{
		deleteFiltersBySelector( filterOwner , new FilterSelector() {
			public boolean match(FilterConditionElementHandle filterHandle) {
				return filterId.equals( filterHandle.getStringProperty( PROPERTY_NAME_FILTER_ID ) );
			}
		}, true, true );
	}

	/**
	 * Drops each filter that processFilters selects. Selection and dropping happen in the same
	 * pass over filtersIterator.
	 */
	public static void deleteFiltersBySelector( IDAFilterOwner filterOwner, FilterSelector filterSelector, boolean stopAfterMatch, boolean viewTimeOnly ) throws DAExecutionException
	{
		processFilters( filterOwner, filterSelector, new FilterProcessor() {
			public void process( FilterConditionElementHandle filterHandle ) throws DAExecutionException
			{
				try
				{					
					filterHandle.drop( );										
				}
				catch( SemanticException e )
				{
					throw new DAExecutionException( e );
				}
			}
		}, stopAfterMatch, viewTimeOnly );
	}

	/**
	 * Visits the owner's filters in list order. Filters whose DA flag is false are always skipped.
	 * viewTimeOnly limits the visit to ResultSet targets, and a null selector accepts every
	 * remaining filter. With stopAfterMatch the loop ends after the first filter processed.
	 * Exceptions from the selector or the processor end the traversal.
	 */
	public static void processFilters( IDAFilterOwner filterOwner, FilterSelector filterSelector, FilterProcessor filterProcessor,
			boolean stopAfterMatch, boolean viewTimeOnly) throws DAExecutionException
	{
		Iterator<FilterConditionElementHandle> it = filtersIterator( filterOwner );
		while( it.hasNext( ) )
		{
			FilterConditionElementHandle filterHandle = it.next( );
			if( isDAFilter(filterHandle) )
			{
				boolean filterOk = true;
				if( viewTimeOnly )
				{
					filterOk = isViewTimeFilter( filterHandle );
				}
				if( filterOk && (filterSelector == null || filterSelector.match( filterHandle )) )
				{
					filterProcessor.process( filterHandle );
					if( stopAfterMatch )
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Looks the id up among view-time filters only; filters on other targets are not found even
	 * when the id matches. filterId must not be null.
	 */
	public static FilterConditionElementHandle getFilterConditionElementHandle( IDAFilterOwner filterOwner, final String filterId )
			throws DAExecutionException
	{
		return getFilterConditionElementHandle( filterOwner, new FilterSelector() 
		{		
			public boolean match( FilterConditionElementHandle filterHandle) 
			{			
				return filterId.equals( filterHandle.getStringProperty( PROPERTY_NAME_FILTER_ID ) );
			}
		} );
	}

	/**
	 * Writes a condition onto an existing handle. A null operator removes the whole filter and
	 * returns null. Otherwise operator, value1, value2 and expression are replaced; the target is
	 * changed only when the condition names one, and update-aggregation only when it is set. The
	 * DA flag is only ever set to false here, so a filter already marked false stays false.
	 */
	public static FilterConditionElementHandle applyFilterOperatorAndValue( FilterConditionElementHandle filterHandle,
			DAFilterCondition dAFilterCondtion ,IDAFilterOwner filterOwner) throws DAExecutionException
	{
		// to-date operators are turned into an is-true expression first
		createToDateConditon(filterOwner, filterHandle, dAFilterCondtion);
		DAFilterOperatorAndValue dAOperatorAndValue = dAFilterCondtion.getOperatorAndValue( );
		String operator = dAOperatorAndValue.getOperator( );
		try
		{
			if(operator==null)
			{
				filterHandle.drop( );
				filterHandle = null;				
			}
			else
			{
				filterHandle.setOperator( operator );
				filterHandle.setValue1( dAOperatorAndValue.getValue1( ) );
				Expression value2 = dAOperatorAndValue.getValue2( );
				// A missing value2 clears the property, so a second bound left over from a
				// two-value operator does not survive a switch to a one-value operator.
				if( value2 == null )
				{
					filterHandle.clearProperty( "value2" );
				}
				else
				{
					filterHandle.setExpressionProperty( "value2", value2 );
				}
				filterHandle.setExpressionProperty( "expr", dAFilterCondtion.getExpression( ) );
				if( dAFilterCondtion.getFilterTarget( ) != null)
				{
					filterHandle.setFilterTarget( dAFilterCondtion.getFilterTarget( ) );
				}
				if(!dAFilterCondtion.isDAFilter())
				{
					setIsDAFilter(filterHandle, false);
				}
				Boolean updateAggregation = dAFilterCondtion.getUpdateAggregation();
				if(updateAggregation!=null)
				{
					filterHandle.setUpdateAggregation(updateAggregation);
				}
			}
		}
		catch( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		return filterHandle;
	}
	
	/**
	 * Returns null for filters that never received an id; modifyFiltersTarget uses that to leave
	 * such filters alone.
	 */
	public static String getFilterId(FilterConditionElementHandle handle)
	{
		return  handle.getStringProperty( PROPERTY_NAME_FILTER_ID );
	}

	public static String getFilterToDateOper(FilterConditionElementHandle handle)
	{
		return handle.getStringProperty(PROPERTY_NAME_FILTER_TODATEOPER);
	}
	
	public static String getFilterRefDateValue(FilterConditionElementHandle handle)
	{
		return handle.getStringProperty(PROPERTY_NAME_FILTER_REFDATEVALUE);
	}
	
	/**
	 * Acts only when both to-date properties have values. Clearing the values and dropping their
	 * definitions lets createToDateConditon define them again without a duplicate definition.
	 */
	private static void cleanToDateUserProperty(FilterConditionElementHandle handle) throws DAExecutionException
	{
		try
		{
			if(handle.getProperty(PROPERTY_NAME_FILTER_TODATEOPER)!=null&&handle.getProperty(PROPERTY_NAME_FILTER_REFDATEVALUE)!=null)
			{
				handle.clearProperty(PROPERTY_NAME_FILTER_REFDATEVALUE);
				handle.clearProperty(PROPERTY_NAME_FILTER_TODATEOPER);
				handle.dropUserPropertyDefn(PROPERTY_NAME_FILTER_REFDATEVALUE);
				handle.dropUserPropertyDefn(PROPERTY_NAME_FILTER_TODATEOPER);
			}
		}
		catch( SemanticException e )
		{
			throw new DAExecutionException(e);
		}		
	}
	
	/**
	 * True only for the six to-date operator names; the match is case-sensitive and null gives
	 * false.
	 */
	public static boolean isDateTimeToDateOperator( String operator )
	{
		List<String> operators = new ArrayList<String>();
		operators.add( FILTER_OPERATOR_YTD );
		operators.add( FILTER_OPERATOR_QTD );
		operators.add( FILTER_OPERATOR_MTD );
		
		operators.add( FILTER_OPERATOR_PYTD );
		operators.add( FILTER_OPERATOR_PQTD );
		operators.add( FILTER_OPERATOR_PMTD );		
		return operators.contains( operator );
	}
	
	/**
	 * Builds the is-true expression for a to-date operator, or null when any argument is null.
	 * Levels of the default hierarchy are classified by date-time level type; if two levels share
	 * a type, the later one is used. Year and day-of-year levels are always required. Quarter and
	 * month levels are required only by the operators that use them, and a missing level raises a
	 * DAWarning naming its type. The reference date must parse as a dateTime Date.
	 */
	private static String createToDateOperatorExpr(String operator, DimensionHandle dimHandle,String refDateValue)  throws DAExecutionException
	{
		if( operator == null || dimHandle==null||refDateValue ==null )
		{
			return null;
		}
		
		String result = null;
		HierarchyHandle hierarchyHandler = dimHandle.getDefaultHierarchy( );
		String dimName = dimHandle.getName( );
		String yearColumnExpr = null;
		String quarterColumnExpr = null;
		String monthColumnExpr = null;
		String dayOfYearColumnExpr = null;
		for( int i = 0, count = hierarchyHandler.getLevelCount( ); i < count; i++ )
		{
			LevelHandle levelHandler = hierarchyHandler.getLevel( i );
			String levelName = levelHandler.getName( );
			String levelType = levelHandler.getDateTimeLevelType( );
			if( "year".equals( levelType ) )
			{
				yearColumnExpr = "[CUBE].[" + dimName + "].[" + levelName + "]";
			}
			else if( "quarter".equals( levelType ) )
			{
				quarterColumnExpr = "[CUBE].[" + dimName + "].[" + levelName + "]";
			}
			else if( "month".equals( levelType ) )
			{
				monthColumnExpr = "[CUBE].[" + dimName + "].[" + levelName + "]";
			}
			else if( "day-of-year".equals( levelType ) )
			{
				dayOfYearColumnExpr = "[CUBE].[" + dimName + "].[" + levelName + "]";
			}
		}
		if(yearColumnExpr == null)
		{
			throw new DAWarning(IDAConstants.EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER,new String[]{"year"});
		}
		if( dayOfYearColumnExpr == null )
		{
			throw new DAWarning(IDAConstants.EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER,new String[]{"day-of-year"});
		}
		// getValueObject turns the stored reference text into a value of the dateTime type;
		// anything other than a Date is rejected with an invalid-value error naming the text and
		// the type.
		Object valueObj = ValueValidator.getValueObject( refDateValue, "dateTime", null, null );
		if(valueObj==null||!(valueObj instanceof Date))
		{
			throw new DAExecutionException( new CommonExecutionException( "ValueValidator.Error.InvalidValue",
					new Object[] { refDateValue, "dateTime" }, null ) );
		}
		// Previous-period operators shift the reference back one year inside the expression, so
		// YEAR, QUARTER and MONTH are evaluated on that shifted date when the filter runs.
		String addYearFunction = "ADD_YEAR(\"" + refDateValue + "\", " + "-1" + ")";
		Date refDate = (Date)valueObj;
		// Calendar.getInstance uses the JVM default time zone and locale, so the day-of-year
		// numbers follow that zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(refDate);
		int refDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		// The comparison day is taken from the date moved back a year, not copied from
		// refDayOfYear. Across a leap year, the same calendar date can have a day-of-year one
		// apart.
		cal.add( Calendar.YEAR, -1 );
		int compareDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		
		// Example: dimension Time with levels Y (year) and D (day-of-year), and a reference on day
		// 60 of its year, gives [CUBE].[Time].[Y] = YEAR("ref") AND [CUBE].[Time].[D] <= 60, where
		// "ref" is the reference text.
		if( FILTER_OPERATOR_YTD.equals( operator ) )
		{
			result = yearColumnExpr + " = YEAR(" +"\"" + refDateValue + "\")" + " AND " + dayOfYearColumnExpr + " <= "+refDayOfYear;
		}
		else if( FILTER_OPERATOR_QTD.equals( operator ) )
		{
			if( quarterColumnExpr == null )
			{
				throw new DAWarning(IDAConstants.EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER,new String[]{"quarter"});
			}
			
			result = yearColumnExpr + " = YEAR(" +"\"" + refDateValue + "\"" + ")" + " AND " + 
					quarterColumnExpr + " = QUARTER(" +"\"" + refDateValue + "\"" + ")" + " AND "
					+ dayOfYearColumnExpr + " <= " + refDayOfYear;
		}
		else if( FILTER_OPERATOR_MTD.equals( operator ) )
		{
			if( monthColumnExpr == null )
			{
				throw new DAWarning(IDAConstants.EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER,new String[]{"month"});
			}
			
			result = yearColumnExpr + " = YEAR(" +"\"" + refDateValue + "\"" + ")" + " AND " + 
					monthColumnExpr + " = MONTH(" +"\"" + refDateValue + "\"" + ")" + " AND "
					+ dayOfYearColumnExpr + " <= " + refDayOfYear;
		}
		else if( FILTER_OPERATOR_PYTD.equals( operator ) )
		{
			// Same shape as ytd, but the year comes from the shifted date and the day bound is the
			// day-of-year of that shifted date.
			result = yearColumnExpr + " = YEAR(" +addYearFunction+ ")"+ " AND " + 
					dayOfYearColumnExpr + " <= " + compareDayOfYear;
		}
		else if( FILTER_OPERATOR_PQTD.equals( operator ) )
		{
			if(quarterColumnExpr==null)
			{
				throw new DAWarning(IDAConstants.EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER,new String[]{"quarter"});
			}
			
			result = yearColumnExpr+" = YEAR("+addYearFunction+")"+" AND "+quarterColumnExpr+" = QUARTER("+addYearFunction+")"
					+" AND "+dayOfYearColumnExpr+" <= "+compareDayOfYear;
		}
		else if( FILTER_OPERATOR_PMTD.equals( operator ) )
		{
			if(monthColumnExpr==null)
			{
				throw new DAWarning(IDAConstants.EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER,new String[]{"month"});
			}
			
			result = yearColumnExpr+" = YEAR("+addYearFunction+")"+" AND "+monthColumnExpr+" = MONTH("+addYearFunction+")"
					+" AND "+dayOfYearColumnExpr+" <= "+compareDayOfYear;
		}
		return result;
	}

	/**
	 * Returns true when a filter on a level not in the used list has a member value that refers to
	 * a used level. Each level's filters of every target are read with the given bindings. Levels
	 * already in the list are skipped, and null or empty level lists return false. The scan stops
	 * at the first such filter.
	 */
	public static boolean checkLevelUsed( List<String> usedLevelFullNames, List<? extends IDALevelView> levels, List<DAColumnBinding> bindings )
			throws DAExecutionException
	{
		if( levels == null || levels.size( ) <= 0 )
			return false;
		for( IDALevelView level : levels )
		{
			if( usedLevelFullNames.contains( level.getFullLevelName( ) ) )
			{
				continue;
			}

			List<DAFilter> filters = DAFilterHelper.getFilters( level, bindings, false );
			if( filters != null && filters.size( ) > 0 )
			{
				for( DAFilter filter : filters )
				{
					if( filter.getCondition( ) != null
							&& filter.getCondition( ).getMemberValue( ) != null
							&& checkMemberValue( filter.getCondition( ).getMemberValue( ), usedLevelFullNames ) )
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first check of a member value and its nested members; true as soon as any member's
	 * level full name is in the list. Null arguments give false.
	 */
	public static boolean checkMemberValue( DAMemberValue member, List<String> usedLevelFullNames )
	{
		if( member == null || usedLevelFullNames == null )
		{
			return false;
		}
		if( member.getLevel( ) != null && usedLevelFullNames.contains( member.getLevel( ).getFullName( ) ) )
		{
			return true;
		}
		if( member.getMembers( ) != null )
		{
			for( DAMemberValue member_cursive : member.getMembers( ) )
			{
				if( checkMemberValue( member_cursive, usedLevelFullNames ) )
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds to the caller's set the binding names referenced by the main expression, by each value1
	 * expression and by value2 of every DA filter of any target. The set is only added to, never
	 * cleared.
	 */
	public static void loadColumnBindingNames(IDAFilterOwner owner, final Set<String> columns) throws DAExecutionException
	{
		processFilters(owner, null, new FilterProcessor() {
			
			@Override
			public void process(FilterConditionElementHandle filterHandle)
					throws DAExecutionException {
				ExpressionHandle exprHandle = filterHandle.getExpressionProperty("expr");
				columns.addAll(DAExpressionUtil.getColumnBindingNames(exprHandle));
				
				List listValues = filterHandle.getValue1ExpressionList().getListValue();
				if(listValues != null) {
					Iterator iterator = listValues.iterator();
					while(iterator.hasNext()){
						Expression expr = (Expression)iterator.next();
						columns.addAll(DAExpressionUtil.getColumnBindingNames(expr));
					}
				}
				
				ExpressionHandle exprValue2 = filterHandle.getExpressionProperty("value2");
				if(exprValue2 != null) {
					columns.addAll(DAExpressionUtil.getColumnBindingNames(exprValue2));
				}
			}
		}, false, false);
	}	
	
	/**
	 * Converts a user-locale display value to its literal form with ValueValidator; null or empty
	 * input is returned unchanged.
	 */
	private static String getDefaultLocaleDateTime( String type, String literal, String pattern, Locale locale) throws DAExecutionException
	{
		String result = literal;
		if( literal != null && literal.length() > 0 )
		{
			result = ValueValidator.displayValue2Literal( literal, type, pattern, locale);
		}
		return result;
	}
	
	/**
	 * Single-value form of getDefaultLocaleValues; null stays null, and the original value is
	 * returned if no converted value comes back.
	 */
	public static String getDefaultLocaleValue( String value, String type, String pattern, Locale locale ) throws DAExecutionException
	{
		if(value==null)
		{
			return null;
		}
		String[] values = getDefaultLocaleValues(new String[]{value},type,pattern, locale);
		if(values!=null && values.length>0)
		{
			return values[0];
		}
		return value;
	}
	
	/**
	 * Converts user-entered values into default-locale literals, editing the given array in place
	 * and returning it. A null locale means the ICU default. Both formatters parse to BigDecimal
	 * so that decimal digits are kept exactly. Date-time values go through ValueValidator. Numeric
	 * values are parsed in the user locale and reformatted in the default locale. Boolean values
	 * lose escaped quotes and commas, and other types are left untouched. A null or empty array is
	 * returned as it is.
	 */
	public static String[] getDefaultLocaleValues( String[] values, String type, String pattern, Locale locale ) throws DAExecutionException
	{
		if(values == null || values.length<=0)
		{
			return values;
		}
		if(locale==null)
		{
			locale = ULocale.getDefault().toLocale();
		}
		NumberFormatter defaultNumberFormat = new NumberFormatter(ULocale.getDefault());
		NumberFormatter userNumberFormat = new NumberFormatter(ULocale.forLocale(locale));
		defaultNumberFormat.setParseBigDecimal(true);
		userNumberFormat.setParseBigDecimal(true);
	
		if(type==null)
		{
			type="";
		}
		
		for(int i=0;i<values.length;i++)
		{
			if( isDateTimeType(type) )
			{
				// remove quotation mark
				String aValue = values[i].replaceAll("\\\\\"", "");
				String literal = getDefaultLocaleDateTime(type,aValue, pattern,locale);
				values[i] = literal;
			}
			else if(type.equalsIgnoreCase("decimal")||type.equalsIgnoreCase("float")||type.equalsIgnoreCase("integer"))
			{
				// remove quotation mark
				String aValue = values[i].replaceAll("\\\\\"", "");
				
				Number num = null;
				try
				{
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
				
					// A value ending in the locale's percent sign is parsed as a percentage, so
					// "50%" becomes the number 0.5 before formatting.
					if(aValue.charAt(aValue.length()-1)==symbols.getPercent())
					{
						NumberFormat percentFormat = NumberFormat.getPercentInstance(locale);
						num = percentFormat.parse(aValue);						
								
					}
					else
					{
						num = userNumberFormat.parse(aValue);						
					}
					aValue = defaultNumberFormat.format(num);
					
					// Commas are removed from the reformatted text, so grouping such as 1,234.5
					// becomes 1234.5.
					values[i]= aValue.replaceAll(",", "");
				}
				catch(ParseException ex)
				{
					// An unparsable number stops the whole conversion; values earlier in the array
					// are already converted at that point.
					throw new DAExecutionException( new CommonExecutionException( "ValueValidator.Error.InvalidValue",
							new Object[] { aValue, type }, null ) );
				}

			}
			else if(type.equalsIgnoreCase("boolean"))
			{
				String aValue = values[i].replaceAll("\\\\\"", "");
				aValue = aValue.replaceAll(",", "");
				values[i] = aValue;
			}
			else
			{
				continue;
			}
			
		}
		return values; 
	}
	
	/**
	 * Strips every leading double quote, then every trailing one. Example: ""abc" becomes abc, and
	 * a string made only of quotes becomes empty. Quotes inside the text stay, and null stays
	 * null.
	 */
	public static String cleanQuote(String value)
	{
		String temp = value;
		while(temp != null&&temp.startsWith("\""))
		{
			temp = temp.substring(1);
		}
		while(temp != null&&temp.endsWith("\""))
		{
			temp = temp.substring(0,temp.length()-1);
		}
		return temp;
	}
	
	/**
	 * Accepts the four spellings date-time, date, time and dateTime, ignoring case.
	 */
	public static boolean isDateTimeType(String dataType)
	{
		if("date-time".equalsIgnoreCase(dataType)||"date".equalsIgnoreCase(dataType)||"time".equalsIgnoreCase(dataType)||"dateTime".equalsIgnoreCase(dataType))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static boolean isBooleanType(String dataType)
	{
		if("boolean".equalsIgnoreCase(dataType))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Top and bottom operators count as numeric whatever the data type, so their values are
	 * handled as numbers.
	 */
	public static boolean isDecimalType(String dataType, String filterOperator)
	{
		if("decimal".equalsIgnoreCase(dataType)||"float".equalsIgnoreCase(dataType)
				||"integer".equalsIgnoreCase( dataType )||"bottom-n".equalsIgnoreCase( filterOperator )
				||"top-n".equalsIgnoreCase( filterOperator )||"bottom-percent".equalsIgnoreCase( filterOperator )
				||"top-percent".equalsIgnoreCase( filterOperator ))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Splits a full level name with CubeUtil and needs at least a dimension and a level part;
	 * otherwise null.
	 */
	public static String getLevelAttributeDataType( IDACrosstab crosstab, String fullName, String  levelAttributeName )
	{
		if( fullName != null )
		{
			String[] names = CubeUtil.splitLevelName( fullName );
			if( names != null && names.length > 1 )
			{
				return getLevelAttributeDataType(crosstab,names[ 0 ], names[ 1 ],levelAttributeName);
			}
		}
		return null;
	}

	/**
	 * Returns the data type of the first attribute of the cube level with the given name.
	 * DisplayName yields null. Failure to get the cube, a missing level or a missing attribute
	 * also yields null.
	 */
	public static String getLevelAttributeDataType( IDACrosstab crosstab, String dimensionName, String levelName,
			String attributeName )
	{
		if( crosstab != null && dimensionName != null && levelName != null && attributeName != null )
		{
			if( attributeName.equals( "DisplayName" ) )
			{
				return null;
			}
			String dataType = null;
			IDACube cube = null;
			try
			{
				cube = crosstab.getCube( );
			}
			catch( DAExecutionException e )
			{
			}
			if( cube == null )
			{
				return null;
			}
			LevelHandle handle = cube.findLevel( dimensionName, levelName );
			if( handle != null )
			{
				Iterator<LevelAttributeHandle> levelAttributeIterator = handle.attributesIterator( );
				while( levelAttributeIterator.hasNext( ) )
				{
					LevelAttributeHandle attributeHandle = levelAttributeIterator.next( );
					if( attributeName.equals( attributeHandle.getName( ) ) )
					{
						dataType = attributeHandle.getDataType( );
						break;
					}
				}
			}
			return dataType;
		}
		return null;
	}
	
	public static String getLevelDataType( IDACrosstab crosstab, String fullName )
	{
		if( fullName != null )
		{
			String[] names = CubeUtil.splitLevelName( fullName );
			if( names != null && names.length > 1 )
			{
				return getLevelDataType(crosstab,names[ 0 ], names[ 1 ]);
			}
		}
		return null;
	}
	
	/**
	 * Returns the column binding behind the level view's cell data item; a missing level view,
	 * cell or data item, or an error, yields null.
	 */
	public static IDAColumnBinding getLevelColumnBinding(IDACrosstab crosstab, String dimensionName, String levelName)
	{
		if(crosstab!= null&&dimensionName!=null&&levelName!=null)
		{
			try
			{
				IDALevelView level = crosstab.getLevelView( CubeUtil.getFullLevelName(dimensionName, levelName));
				if(level!=null&&level.getCell()!=null)
				{
					IDADataItem cellDataItem = level.getCell().getDataItem();
					if(cellDataItem != null)
					{
						return cellDataItem.getColumnBinding();
					}
				}
			}
			catch(DAExecutionException e)
			{}
		}
		return null;
	}
	
	/**
	 * Prefers the data type of the binding behind the level view's cell, resolved against the
	 * cube, and falls back to the cube level's declared type. An exception is swallowed, and
	 * whatever type was found so far, possibly null, is returned.
	 */
	public static String getLevelDataType( IDACrosstab crosstab, String dimensionName, String levelName )
	{
		if( crosstab != null && dimensionName != null && levelName != null )
		{
			String dataType = null;
			IDACube cube = null;
			try
			{
				cube = crosstab.getCube( );
				
				IDALevelView level = crosstab.getLevelView( CubeUtil.getFullLevelName(dimensionName, levelName));
				if(level!=null&&level.getCell()!=null)
				{
					IDADataItem cellDataItem = level.getCell().getDataItem();
					if(cellDataItem != null && cellDataItem.getColumnBinding()!=null)
					{
						dataType = cellDataItem.getColumnBinding().getDataType(cube);
					}
				}
				if(dataType == null)
				{
					dataType = getCubeLevelDataType(cube, dimensionName, levelName);
				}
			}
			catch( DAExecutionException e )
			{
			}
			return dataType;
		}
		return null;
	}
	
	/**
	 * Declared data type of the cube level, or null when the cube or the level is missing.
	 */
	public static String getCubeLevelDataType( IDACube cube, String dimensionName, String levelName )
	{
		String dataType = null;
		
		if( cube != null )
		{
			LevelHandle handle = cube.findLevel( dimensionName, levelName );
			if( handle != null )
			{
				dataType = handle.getDataType( );
			}
		}
		return dataType;
	}
	
	/**
	 * Same lookup order as getLevelDataType: the binding of the required measure view's cell
	 * first, then the cube measure's declared type. Errors are swallowed.
	 */
	public static String getMeasureDataType( IDACrosstab crosstab, String measureName )
	{
		if( crosstab != null && measureName != null )
		{
			String dataType = null;
			IDACube cube = null;
			try
			{
				cube = crosstab.getCube( );
				
				IDAMeasureView measure = crosstab.getRequiredMeasureView( measureName );
				if(measure!=null&&measure.getCell()!=null)
				{
					IDADataItem cellDataItem = measure.getCell().getDataItem();
					if(cellDataItem != null && cellDataItem.getColumnBinding()!=null)
					{
						dataType = cellDataItem.getColumnBinding().getDataType(cube);
					}
				}
				if(dataType == null && cube!=null)
				{
					MeasureHandle handle = cube.findMeasure( measureName );
					if( handle != null )
					{
						dataType = handle.getDataType( );
					}
				}
			}
			catch( DAExecutionException e )
			{
			}
			return dataType;
		}
		return null;
	}
	
	/**
	 * Converts a format rule's values to default-locale literals in place. The plain condition
	 * values use the given data type and no pattern. Member values inside the key and the complex
	 * values are converted with each member level's own type and cell pattern. Nothing happens
	 * without a rule, crosstab, data type or condition.
	 */
	public static void convertDefaultLocaleValues( CrosstabFormatRule formatRule, String dataType, IDACrosstab crosstab, Locale locale) throws DAExecutionException
	{
		if( formatRule != null && crosstab != null && dataType != null)
		{
			CrosstabFilterCondition condition = formatRule.getCondition();
			if(condition==null)
				return;
			condition.setValue( getDefaultLocaleValues( condition.getValue( ), dataType, null, locale) );
			
			CrosstabFilterConditionValue[] complexValues = condition.getComplexValue( );
			if(complexValues!=null&&complexValues.length>0)
			{
				for( CrosstabFilterConditionValue val: complexValues )
				{
					convertDefaultLocaleValues( val.getLevelValue( ), crosstab, locale );
				}
			}
			
			CrosstabFilterConditionValue key = condition.getKey( );
			if(key!=null)
			{
				convertDefaultLocaleValues( key.getLevelValue( ), crosstab, locale );
			}
		}
	}
	
	/**
	 * Uses the member level's data type and the pattern of its cell format; the value is cast to
	 * String. Nested members are converted recursively even when this member has no level name or
	 * value.
	 */
	public static void convertDefaultLocaleValues( CrosstabMemberValue memberValue, IDACrosstab crosstab, Locale locale) throws DAExecutionException
	{
		if(memberValue==null||crosstab==null)
			return ;
		String fullName = memberValue.getLevelName( );
		Object mValue = memberValue.getValue( );
		if( fullName != null &&mValue!=null)
		{
			String levelType = getLevelDataType( crosstab, fullName );
			String pattern = null;
			IDALevelView levelView = crosstab.getLevelView( fullName );
			if(levelView!=null&&levelView.getCell()!=null)
			{
				pattern = getPattern(levelView.getCell().getFormat(),levelType);
			}
			memberValue.setValue( getDefaultLocaleValue( (String)mValue, levelType, pattern, locale) );
		}
		if( memberValue.getMembers( ) != null )
		{
			for( CrosstabMemberValue member_cursive : memberValue.getMembers( ).getMember( ) )
			{
				convertDefaultLocaleValues( member_cursive, crosstab, locale );
			}
		}
	}
	
	/**
	 * Any exception while reading the level's cell format gives null instead of a pattern.
	 */
	public static String getPattern(IDALevelView level,String dataType)
	{
		if(level!=null&&level.getCell()!=null)
		{
			try {
				return getPattern( level.getCell( ).getFormat( ), dataType );
			} catch (Exception e) {

			}
		}
		return null;
	}
	
	public static String getPattern(IDAMeasureView measure,String dataType)
	{
		if(measure!=null&&measure.getCell()!=null)
		{
			try {
				return getPattern( measure.getCell( ).getFormat( ), dataType );
			} catch (Exception e) {

			}
		}
		return null;
	}
	
	/**
	 * Chooses the format section matching the data type family and returns the pattern of its
	 * first category choice. Numeric types read it through the nested category choice of the first
	 * number choice, and any type not covered by the other families uses the string format.
	 * Returns null when the section or its choices are missing.
	 */
	public static String getPattern(Format format, String dataType)
	{
		if(format==null||dataType==null)
		{
			return null;
		}
		String pattern = null;
		if(DAFilterHelper.isDateTimeType(dataType))
		{
			if(format.getDateTimeFormat( )!=null)
			{
				CategoryChoice[] choices = format.getDateTimeFormat( ).getCategoryChoice( );
				if(choices!=null&&choices.length>0)
					return choices[0].getPattern();
			}
		}
		else if(DAFilterHelper.isDecimalType(dataType,null))
		{
			NumberCategoryChoice[] choices;
			if(format.getNumberFormat()!=null)
			{
				choices = format.getNumberFormat().getNumberCategoryChoice( );
				if(choices!=null&&choices.length>0&&choices[0].getCategoryChoice( )!=null )
					return choices[0].getCategoryChoice().getPattern();
			}
		}
		else if(DAFilterHelper.isBooleanType(dataType))
		{
			if(format.getBooleanFormat( )!=null)
			{
				CategoryChoice[] choices = format.getBooleanFormat( ).getCategoryChoice( );
				if(choices!=null&&choices.length>0)
					return choices[0].getPattern();
			}
		}
		else 
		{
			if(format.getStringFormat( )!=null)
			{
				CategoryChoice[] choices = format.getStringFormat( ).getCategoryChoice( );
				if(choices!=null&&choices.length>0)
					return choices[0].getPattern();
			}
		}
		return pattern;
	}
	
	/**
	 * Single-value form of getDisplayValues; null stays null.
	 */
	public static String getDisplayValue(String value, String dataType,String pattern, Locale locale)
	{
		if(value==null)
		{
			return null;
		}
		String[] values = getDisplayValues(new String[]{value},dataType,pattern, locale);
		if(values!=null && values.length>0)
		{
			return values[0];
		}
		return value;
	}

	/**
	 * Converts default-locale literals into user-locale display text, editing the array in place
	 * and returning the same array. A null locale means the JVM default. Date-time values are
	 * replaced only when the converted text is not blank. Numbers are parsed in the default locale
	 * and formatted in the user locale, and a failed parse keeps the value. Booleans stay as they
	 * are. For other types the literal text null becomes an empty string. Any other exception ends
	 * the loop and leaves the remaining values as they were.
	 */
	public static String[] getLocalizedValues( String[] filterValues, String dataType, Locale locale )
	{
		String[] result = filterValues;
		if( filterValues != null && dataType != null )
		{
			if( locale == null )
			{
				locale = Locale.getDefault( );
			}

			// Now for I18n
			NumberFormatter defaultNumberFormat = new NumberFormatter( ULocale.getDefault( ) );
			NumberFormatter userNumberFormat = new NumberFormatter( ULocale.forLocale( locale ) );
			defaultNumberFormat.setParseBigDecimal( true );
			userNumberFormat.setParseBigDecimal( true );

			try
			{
				for( int i = 0; i < filterValues.length; i++ )
				{
					if( isDateTimeType( dataType ) )
					{
						String literal = getLocalizedDateTimeValue( dataType, filterValues[i], locale );
						if( literal != null && literal.trim( ).length( ) > 0 )
						{
							filterValues[i] = literal.trim( );
						}
					}
					else if( dataType.equalsIgnoreCase( "decimal" )
							|| dataType.equalsIgnoreCase( "float" )
							|| dataType.equalsIgnoreCase( "integer" ) )
					{
						String literal = filterValues[i];
						try
						{
							Number num = defaultNumberFormat.parse( literal );
							filterValues[i] = userNumberFormat.format( num ).trim( );
						}
						catch( Exception ex )
						{
							// Ignore such errors
						}
					}
					else if( dataType.equalsIgnoreCase( "boolean" ) )
					{
						// boolean values are kept as they are
					}
					else
					{
						String literal = filterValues[i];
						if( literal.equals( "null" ) )
						{
							literal = "";
						}
						filterValues[i] = literal;
					}
				}
			}
			catch( Exception ex )
			{
				//ignore exception
			}
		}
		return result;
	}

	/**
	 * Removes every double quote, escaped or not, before converting the literal to display text.
	 * Blank input or a conversion error returns the original text.
	 */
	private static String getLocalizedDateTimeValue( String dataType, String filterValue, Locale locale )
	{
		String literal = filterValue;
		if( filterValue != null && filterValue.trim( ).length( ) > 0 )
		{
			try
			{
				// strip quotation marks
				filterValue = filterValue.replaceAll( "\"", "" );
				literal = ValueValidator.literal2DisplayValue( filterValue, dataType, locale );
			}
			catch( Exception ex )
			{
				// ignore exception
			}
		}
		return literal;
	}
	
	/**
	 * 
	 * @param values
	 * @param dataType
	 * @param pattern
	 * @param locale
	 * @return the given array, with each value that could be parsed replaced by its display value.
	 */
	public static String[] getDisplayValues(String[] values,String dataType,String pattern, Locale locale)
	{
		String[] result = values;
		if( values != null && dataType != null)
		{
			try
			{
				for( int i = 0; i < values.length; i++ )
				{
					Object value = ValueValidator.getValueObject(values[i], dataType, null, null);
					if(value!=null)
					{
						values[i] = ValueValidator.getDisplayValue(value, dataType, pattern, locale);
					}
				}
			}
			catch(Exception ex)
			{
				// ignore the exception
			}

		}
		return result;
	}
	
	/**
	 * Display-direction counterpart of convertDefaultLocaleValues for format rules. The condition
	 * values use the given data type; the key and complex values are converted per member level.
	 */
	public static void convertDisplayValues( CrosstabFormatRule formatRule, IDACrosstab crosstab, String dataType, Locale locale)
	{
		if(formatRule != null && crosstab != null)
		{
			CrosstabFilterCondition condition = formatRule.getCondition();
			if(condition==null)
				return;
			condition.setValue(getLocalizedValues( condition.getValue( ), dataType,locale));
			
			CrosstabFilterConditionValue key = condition.getKey( );
			if(key != null)
			{
				convertDisplayValues( key.getLevelValue( ), crosstab, locale );
			}
			CrosstabFilterConditionValue[] complexValues = condition.getComplexValue( );
			if(complexValues!=null&&complexValues.length>0)
			{
				for( CrosstabFilterConditionValue value: complexValues )
				{
					if(value!=null)
					{
						convertDisplayValues( value.getLevelValue( ), crosstab, locale );
					}
				}
			}
		}
	}
	
	/**
	 * Converts a filter's values for display in place, using the thread context's locale or the
	 * ICU default. The data type defaults to string. To-date operators use date because their
	 * value is a reference date. Otherwise the key's level, or the filter's level, decides: the
	 * attribute type when an attribute is named, else the level type. A measure name overrides the
	 * level. Exceptions are swallowed.
	 */
	public static void convertDisplayValues( CrosstabFilter filter, IDACrosstab crosstab )
	{
		if( filter != null && crosstab != null)
		{
			CrosstabFilterCondition condition = filter.getCondition();
			if(condition==null)
				return ;
			
			String dataType = "string";
			IDAContext context = DAThreadLocal.getContext();
			Locale locale = ULocale.getDefault().toLocale();
			if(context!=null)
			{
				locale = context.getLocale( );
			}
			
			try 
			{
				if(isDateTimeToDateOperator(condition.getOperator()))
				{
					dataType = "date";
				}
				else
				{	
					String levelName = null;
					String levelAttriName = null;
					String measureName = null;
					
					if(filter.getCondition( )!= null && filter.getCondition( ).getKey( ) != null)
					{
						levelName = filter.getCondition( ).getKey( ).getLevelName( );
						levelAttriName = filter.getCondition( ).getKey( ).getLevelAttributeName( );
					}
					
					if(levelName == null)
					{
						levelName = filter.getLevelName( );
					}
					measureName = filter.getMeasureName( );
				
					if(levelName != null)
					{
						if(levelAttriName != null && levelAttriName.trim().length() > 0)
						{
							dataType = getLevelAttributeDataType( crosstab, levelName, levelAttriName.trim());
						}
						else
						{
							dataType = getLevelDataType( crosstab, levelName);
						}
					}
					if(measureName != null)
					{
						dataType = getMeasureDataType(crosstab, measureName);
					}
				}
		
				condition.setValue( getLocalizedValues(condition.getValue(), dataType, locale) );
				CrosstabFilterConditionValue key = condition.getKey( );
				if(key != null)
				{
					convertDisplayValues( key.getLevelValue( ), crosstab, locale );
				}
				CrosstabFilterConditionValue[] complexValues = condition.getComplexValue( );
				if(complexValues!=null&&complexValues.length>0)
				{
					for( CrosstabFilterConditionValue value: complexValues )
					{
						if(value!=null)
						{
							convertDisplayValues( value.getLevelValue( ), crosstab, locale );
						}
					}
				}
				
				
			} catch (Exception e) {
				//ignore exception
			}
			
		}
	}
	
	/**
	 * Converts a member value and its nested members to display text using the level's data type
	 * and cell pattern. A member without a level name returns at once, so its nested members are
	 * not visited.
	 */
	public static void convertDisplayValues( CrosstabMemberValue memberValue, IDACrosstab crosstab, Locale locale )
	{
		if(memberValue==null||crosstab==null)
			return ;
		String fullName = memberValue.getLevelName( );
		Object mValue = memberValue.getValue( );
		if( fullName == null )
		{
			return;
		}
		try
		{
			if( mValue != null )
			{
				String levelType = getLevelDataType(crosstab,fullName);
				String displayValue = getDisplayValue( (String) mValue, levelType,getPattern(crosstab.getLevelView( fullName ),levelType), locale);
				memberValue.setValue( displayValue );
			}
		}
		catch( DAExecutionException ex )
		{
			// ignore this exception
		}
		if( memberValue.getMembers( ) != null )
		{
			CrosstabMemberValue[] memberValues = memberValue.getMembers( ).getMember( );
			if( memberValues != null && memberValues.length > 0 )
			{
				for( CrosstabMemberValue memberVal : memberValues )
				{
					convertDisplayValues( memberVal, crosstab, locale );
				}
			}
		}
	}
	
	/**
	 * All targets are included when no target is given.
	 */
	public static List<DAFilterCondition> getCrosstabFilters( CrosstabReportItemHandle ih )
	{
		return getCrosstabFilters( ih, null);
	}
	
	/**
	 * Reads the crosstab's "filter" list directly, without checking the DA flag, and returns plain
	 * conditions without member values. Skipped filters include those with a blank operator and
	 * those whose target differs from a given one, compared ignoring case. Also skipped are
	 * filters whose expression is missing or of type bre, as the generated to-date filters are,
	 * and filters whose expression references a data binding. is-true and is-false conditions
	 * carry no values.
	 */
	public static List<DAFilterCondition> getCrosstabFilters( CrosstabReportItemHandle ih, String target )
	{
		if(ih==null)
		{
			return null;
		}
		PropertyHandle filtersHandle = ih.getModelHandle( ).getPropertyHandle( "filter" );
		if( filtersHandle == null )
		{
			return null;
		}
		List<DAFilterCondition> result = new ArrayList<DAFilterCondition>( );
		
		Iterator<FilterConditionElementHandle> it = getFilterIterator(filtersHandle);
		while(it != null && it.hasNext())
		{
			FilterConditionElementHandle filterHandle = it.next();
			String filterOperator = filterHandle.getOperator();
			if(filterOperator == null || filterOperator.trim().length() <= 0)
			{
				continue;
			}
			String filterTarget = filterHandle.getFilterTarget();
			if(target != null && !target.isEmpty( ) && !target.equalsIgnoreCase( filterTarget ))
			{
				continue;
			}
			ExpressionHandle expr = filterHandle.getExpressionProperty( "expr" );
			if(expr == null || "bre".equalsIgnoreCase( expr.getType() ))
			{
				continue;
			}
			String target_expr = expr.getStringExpression();
			if(target_expr.indexOf("data[\"")>=0)
			{
				continue;
			}
			else
			{
				if("is-true".equalsIgnoreCase(filterOperator)||"is-false".equalsIgnoreCase(filterOperator))
				{
					DAFilterCondition condition = new DAFilterCondition( new Expression(target_expr, "javascript"), filterOperator, filterHandle.updateAggregation( ));
					condition.setType( filterHandle.getType( ) );
					result.add(condition);
				}
				else
				{
					ExpressionListHandle value1 = filterHandle.getValue1ExpressionList();
					List<Expression> value1List = null;
					if(value1!=null)
					{
						value1List = value1.getListValue();
					}
					ExpressionHandle expressionHandle = filterHandle.getExpressionProperty("value2");
					Expression value2Expr = null;
					if(expressionHandle!=null)
					{
						value2Expr = (Expression) expressionHandle.getValue();
					}
					DAFilterCondition condition = new DAFilterCondition( new Expression( target_expr, "javascript" ),
							filterOperator, value1List, value2Expr, null,filterHandle.updateAggregation());
					condition.setType( filterHandle.getType( ) );
					result.add( condition );
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null rather than an empty iterator when the property or its list is missing;
	 * getCrosstabFilters checks for that.
	 */
	private static Iterator<FilterConditionElementHandle> getFilterIterator(PropertyHandle propHandle)
	{
		Iterator<FilterConditionElementHandle> it = null;
		if( propHandle != null)
		{
			ArrayList list = propHandle.getListValue();
			if(list!=null){
				it = list.iterator();
			}
		}
		return it;
	}
	
	/**
	 * Replaces each date-time value with the part that the level type selects, editing the array
	 * in place. Values that already parse as integers, values that do not parse as a Date, and
	 * unknown level types stay unchanged. Calendar.MONTH counts from 0, so a date in March gives
	 * 2. Quarter is the zero-based month divided by 3 plus 1, so the same date gives 1.
	 */
	public static String[] parseDateTimeLevelTypeValues(String[] values, String levelType)
	{
		if(values==null||values.length<=0||levelType==null)
		{
			return values;
		}
		for( int i = 0; i < values.length; i++)
		{
			String rValue = values[i];
			try
			{
				Integer.parseInt( rValue );
				continue;
			}
			catch( Exception ex )
			{
				try
				{
					Object value = ValueValidator.getValueObject( rValue, "date-time", null, null );
					if( value != null && ( value instanceof Date ) )
					{
						Date date = (Date) value;
						String partValue = rValue;
						Calendar cal = Calendar.getInstance( );
						cal.setTime( date );
						int field = -1;
						if( "day-of-year".equalsIgnoreCase( levelType )
								|| "day".equalsIgnoreCase( levelType ) 
								)
						{
							field = Calendar.DAY_OF_YEAR;
						}
						else if("day-of-month".equalsIgnoreCase( levelType )  )
						{
							field = Calendar.DAY_OF_MONTH;
						}
						else if( "day-of-week".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.DAY_OF_WEEK;
						}
						else if( "hour".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.HOUR_OF_DAY;
						}
						else if( "minute".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.MINUTE;
						}
						else if( "month".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.MONTH;
						}
						else if( "quarter".equalsIgnoreCase( levelType ) )
						{
							int month_val = cal.get( Calendar.MONTH );
							partValue = ( month_val / 3 + 1 ) + "";
						}
						else if( "second".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.SECOND;
						}
						else if( "week".equalsIgnoreCase( levelType ) || "week-of-year".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.WEEK_OF_YEAR;
						}
						else if( "week-of-month".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.WEEK_OF_MONTH;
						}
						else if( "year".equalsIgnoreCase( levelType ) )
						{
							field = Calendar.YEAR;
						}

						if( field > -1 )
						{
							partValue = cal.get( field ) + "";
						}
						values[i] = partValue;
					}
				}
				catch( DAExecutionException e )
				{
					continue;
				}
			}
		}
		return values;
	}
	
	/**
	 * True only for the four top and bottom operator names, matched case-sensitively.
	 */
	public static boolean isTopBottomOperator(String operator)
	{
		List<String> operators = new ArrayList<String>();
		operators.add( "top-n" );
		operators.add( "bottom-n" );
		operators.add( "top-percent" );
		operators.add( "bottom-percent" );
		return operators.contains( operator );
	}
	
	/**
	 * Builds the expression that refers to a cube level; a null dimension or level name gives
	 * null. For a linked data model, a time dimension whose level name differs from its own name
	 * gives the dataset row expression for the dimension followed by ["level"]; any other
	 * dimension gives the dataset row expression for the dimension alone. Other cubes, including a
	 * null cube, use the JavaScript dimension expression for the dimension and level.
	 */
	public static String createCubeLevelExpression( IDACube cube, String dimName, String levelName )
	{
		if( dimName == null || levelName == null )
		{
			return null;
		}
		
		String expr = null;
		if( cube != null && cube.isLinkedDataModel( ) )
		{
			DimensionHandle dim = cube.findDimension( dimName );
			if( dim != null && dim.isTimeType( ) && !dimName.equals( levelName ) )
			{
				expr = ExpressionUtil.createDataSetRowExpression( dimName ) + "[\"" + levelName + "\"]";
			}
			else
			{
				expr = ExpressionUtil.createDataSetRowExpression( dimName );
			}
		}
		else
		{
			expr = ExpressionUtil.createJSDimensionExpression( dimName, levelName );
		}
		
		return expr;
	}
}
