package com.obvivio.da.datatype;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.schemas.CrosstabFilterCondition;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabMemberValueList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

/**
 * This class represents MemberValue and results can be converted from or into
 * MemberValue.
 * 
 */
public class DAMemberValue
{

	private LevelHandle level = null;
	private String value = null;
	private List<DAMemberValue> members = new ArrayList<DAMemberValue>( );
	private String[] filteredValues = null;
	private String expr = null;
	private boolean updateAggreagtion = true;

	/**
	 * constructor
	 * 
	 * @param member
	 *            an input CrosstabMemberValue object.
	 * 
	 * @exception DAExecutionException
	 *                DAExecutionException will be throw when get error.
	 */
	public DAMemberValue( CrosstabMemberValue member, IDACube cube )
			throws DAExecutionException
	{
		String fullLevel = member.getLevelName( );
		level = cube.findLevel( fullLevel );
		// A level that cannot be resolved is tolerated only when a filter condition is present;
		// otherwise error 36 names the level.
		if ( level == null && member.getCondition( ) == null )
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_NAME_INVALID,
					new Object[]{
						fullLevel
					} );
		}
		value = member.getValue( );
		CrosstabFilterCondition condition = member.getCondition( );
		if( condition != null )
		{
			filteredValues =  condition.getValue( );
			this.expr = condition.getKey( ).getExpression( );
			Boolean updateValue = condition.getUpdateAggregation( );
			if ( updateValue != null )
			{
				// Without an explicit flag, updateAggreagtion keeps its default of true.
				updateAggreagtion = updateValue;
			}
		}
		CrosstabMemberValueList mvl = member.getMembers( );
		if ( mvl != null )
		{
			// Sub members are converted recursively and all of them are kept, in order.
			for ( CrosstabMemberValue cmv : mvl.getMember( ) )
			{
				members.add( new DAMemberValue( cmv, cube ) );
			}
		}
	}

	/**
	 * constructor
	 * 
	 * @param member
	 *            an input MemberValueHandle object.
	 */
	@SuppressWarnings( "unchecked" )
	public DAMemberValue( MemberValueHandle member, IDACube cube )
	{
		level = member.getLevel( );
		if ( level == null && cube != null )
		{
			level = cube.findLevel( member.getCubeLevelName( ) );
		}
		value = member.getValue( );

		Iterator<FilterConditionHandle> it = member.filtersIterator( );
		// Only the first filter condition of the handle is read; later ones are ignored.
		if ( it.hasNext( ) )
		{
			FilterConditionHandle condition = it.next( );
			List<Expression> list = condition.getValue1ExpressionList( )
					.getListValue( );
			if ( list != null )
			{
				filteredValues = new String[list.size( )];
				for( int i = 0; i < list.size( ); i++ )
				{
					filteredValues[i] = list.get( i ).getStringExpression( );
				}

			}
			expr = condition.getExpr( );
			updateAggreagtion = condition.updateAggregation( );
		}

		// add sub member values
		List<MemberValueHandle> mvh = getSubMemberValueHandle( member );
		for ( MemberValueHandle aMV : mvh )
		{
			members.add( new DAMemberValue( aMV, cube ) );
		}
	}

	/**
	 * @return the value
	 */
	public String getValue( )
	{
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue( String value )
	{
		this.value = value;
	}

	/**
	 * convert this class into CrosstabMemberValue class.
	 * 
	 * @return result CrosstabMemberValue.
	 */
	public CrosstabMemberValue toCrosstabMemberValue( )
	{
		CrosstabMemberValue aMember = new CrosstabMemberValue( );

		aMember.setLevelName( level != null ? level.getFullName( ) : null );
		aMember.setValue( value );
		List<CrosstabMemberValue> list = new ArrayList<CrosstabMemberValue>( );
		// add member value
		for ( DAMemberValue aValue : members )
		{
			list.add( aValue.toCrosstabMemberValue( ) );
		}

		// A members list is always set, empty when there are no sub members.
		aMember.setMembers( new CrosstabMemberValueList( list.toArray( new CrosstabMemberValue[members.size( )] ) ) );

		return aMember;
	}

	/**
	 * create MemberValue handle
	 * 
	 * @param factory
	 *            an input ElementFactory object.
	 * @return result MemberValueHandle.
	 * @exception SemanticException
	 *                SemanticException will be throw when get error.
	 */
	public MemberValueHandle createMemberValueHandle( ElementFactory factory )
			throws SemanticException
	{
		// With neither level nor filter expression there is nothing to write, so null is returned
		// and the caller must handle it.
		if ( level == null && expr == null )
		{
			return null;
		}

		MemberValueHandle aHandle = factory.newMemberValue( );
		if ( level != null )
		{
			aHandle.setLevel( level );
			if ( value != null )
			{
				aHandle.setValue( value );
			}
		}

		if( expr != null )
		{
			FilterCondition condition = StructureFactory.createFilterCond();
			// The operator is always written as not-in, whatever operator the source condition
			// had.
			condition.setOperator( "not-in" );
			condition.setExpr( expr );
			condition.setUpdateAggregation( updateAggreagtion );
			if( filteredValues != null )
			{
				List<Expression> list = new ArrayList<Expression>();
				for( String s : filteredValues )
				{
					list.add( new Expression(s, "constant") );
				}
				condition.setValue1( list );
			}
			aHandle.getPropertyHandle( "filter" ).addItem( condition );
		}

		// add members
		for ( DAMemberValue aValue : members )
		{
			// A sub member may yield null here when it has neither level nor expression.
			aHandle.add( "memberValues",
					aValue.createMemberValueHandle( aHandle.getElementFactory( ) ) );
		}
		return aHandle;
	}

	/**
	 * check if the MemberValueHandle object is the same as this object.
	 * 
	 * @param handle
	 *            an input MemberValueHandle object.
	 * @return whether the MemberValueHandle is as same as this object.
	 */
	public boolean equalsMemberValue( MemberValueHandle handle )
	{
		if (handle == null)
		{
			return false;
		}

		// Levels match by handle or by full name against the cube level name; an unresolved level
		// matches only a handle without a level.
		if ( ( handle.getLevel( ) == null ? level != null : !handle.getLevel( ).equals( level ) )
				&& ( level == null || level.getFullName( ) == null || !level.getFullName( )
						.equals( handle.getCubeLevelName( ) ) ) )
		{
			return false;
		}

		if ( handle.getValue( ) == null ? value != null
				: !handle.getValue( ).equals( value ) )
		{
			return false;
		}

		List<MemberValueHandle> handleMembers = getSubMemberValueHandle( handle );
		// Sub members are matched as a subset: every local member needs a match, but extra handle
		// members are allowed once there is at least one local member.
		if ( members.isEmpty( ) )
		{
			if ( handleMembers.isEmpty( ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		boolean found;
		for ( DAMemberValue aValue : members )
		{
			found = false;
			for ( MemberValueHandle aHandle : handleMembers )
			{
				if ( aValue.equalsMemberValue( aHandle ) )
				{
					found = true;
					break;
				}
			}

			if ( !found )
			{
				return false;
			}
		}
		return true;
	}
	
	@SuppressWarnings( "unchecked" )
	private List<MemberValueHandle> getSubMemberValueHandle( MemberValueHandle handle )
	{
		return ( List<MemberValueHandle> )handle.getContents( "memberValues" );
	}

	/**
	 * @return the members
	 */
	public List<DAMemberValue> getMembers( )
	{
		return members;
	}

	/**
	 * @return the level
	 */
	public LevelHandle getLevel( )
	{
		return level;
	}

	/**
	 * get the filtered values.
	 * 
	 * @return Returns the filteredValue.
	 */
	public String[] getFilteredValue( )
	{
		return filteredValues;
	}

	/**
	 * get the filtered expression.
	 * 
	 * @return the filter expression
	 */
	public String getFilterExpr( )
	{
		return expr;
	}

	public boolean isUpdateAggreagtion( )
	{
		return updateAggreagtion;
	}

	
}
