/*
 * Reads and edits the sort keys stored in the "sort" list property of one table or group design
 * element. Each key holds a row expression built from a binding name, plus a direction. Readers
 * turn a key back into a binding name with ExpressionUtil.getColumnBindingName, and writers build
 * the key with createRowExpression. The element is fixed at construction and every method fetches
 * the property afresh, so edits made by one call are seen by the next.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.datatype.SortingDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.SortKey;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

public class SortHelper
{

    private static Logger logger = Logger.getLogger( SortHelper.class.getName( ) );

    /**
     * Holds either a TableHandle or a GroupHandle, set by the constructor. setSort treats the
     * group case specially.
     */
    private ReportElementHandle containElement = null;

    public SortHelper( TableHandle tableHandle )
    {
        containElement = tableHandle;
    }

    public SortHelper( GroupHandle groupHandle )
    {
        containElement = groupHandle;
    }

    /**
     * Returns null when the element has no "sort" property, and an empty array when the list is
     * empty. Keys whose expression cannot be parsed are logged and left out, so the array can be
     * shorter than the list. Each definition is built with the fixed arguments true and -1.
     * isAscending is true only for the exact direction "asc", so null or any other value gives
     * false.
     */
    public SortingDefinition[] getSortingDefinitions( )
    {
        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        if ( sortProp != null )
        {
            SortingDefinition[] sortingDefinitions = null;
            ArrayList tempList = new ArrayList( );
            Iterator iterator = sortProp.iterator( );
            while ( iterator.hasNext( ) )
            {
                SortKeyHandle sortKeyHandle = (SortKeyHandle) iterator.next( );
                boolean isAscending = "asc".equals( sortKeyHandle.getDirection( ) );
                String bindingExpr = sortKeyHandle.getKey( );
                try
                {
                    String bindingName = ExpressionUtil.getColumnBindingName( bindingExpr );
                    SortingDefinition sortDef = new SortingDefinition( true,
                            isAscending,
                            -1,
                            bindingName );
                    tempList.add( sortDef );
                }
                catch ( BirtException e )
                {
                    logger.log( Level.WARNING,
                            "Encounter error when get sorting.",
                            e );
                }
            }
            sortingDefinitions = new SortingDefinition[tempList.size( )];
            tempList.toArray( sortingDefinitions );

            return sortingDefinitions;
        }
        return null;
    }

    /**
     * Adds the binding names of all parsed sort keys into the caller's collection, skipping null
     * names. Passing a Set drops repeated names.
     */
    public void getAllDependedBindingInSorting( Collection<String> bindings )
    {
        if ( bindings == null )
            return;

        // add all the binding names used by sorting.
        SortingDefinition[] sorts = getSortingDefinitions( );
        for ( int i = 0; i < sorts.length; i++ )
        {
            String sortBinding = sorts[i].getBindingName( );
            if ( sortBinding != null )
            {
                bindings.add( sortBinding );
            }
        }
    }

    /**
     * Appends a key at the end of the list, so it sorts after the existing keys. There is no check
     * for an existing key with the same binding, so calling twice adds two keys. For a group, the
     * group's own direction attribute is cleared first.
     */
    public void setSort( String bindingName, String direction )
            throws SemanticException
    {
        // for a group, clear its own sort direction first.
        if ( containElement instanceof GroupHandle )
        {
            ( (GroupHandle) containElement ).setSortDirection( null );
        }

        // add to the sort list

        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        SortKey sortKey = StructureFactory.createSortKey( );
        sortKey.setKey( ExpressionUtil.createRowExpression( bindingName ) );
        sortKey.setDirection( direction );

        sortProp.addItem( sortKey );
    }

    public void clearSortDefinitions( ) throws SemanticException
    {
        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        sortProp.clearValue( );
    }

    /**
     * Clears sorting definition for given binding
     * 
     * @param bindingName
     * @throws SemanticException
     */
    public void clearSortDefinitions( String bindingName )
            throws SemanticException
    {
        // Drops only the first key whose binding matches. index counts every key visited,
        // including ones whose parse failed, so it stays equal to the list position passed to
        // drop. Parse errors are ignored.
        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        Iterator iterator = sortProp.iterator( );
        int index = 0;
        while ( iterator.hasNext( ) )
        {
            SortKeyHandle sortKeyHandle = (SortKeyHandle) iterator.next( );
            try
            {
                String sortBinding = ExpressionUtil.getColumnBindingName( sortKeyHandle.getKey( ) );
                if ( sortBinding != null
                        && sortBinding.equals( bindingName ) )
                {
                    sortProp.drop( index );
                    return;
                }
            }
            catch ( BirtException e )
            {
                // ignore
            }
            index++;
        }
    }

    /**
     * Copies the list into a set, dropping repeats, and hands it to removeSorts(Set).
     */
    public void removeSorts( List<String> sortList )
            throws PropertyValueException
    {
        if ( sortList == null || sortList.isEmpty( ) )
            return;

        HashSet removeSet = new HashSet( );
        for ( int i = 0; i < sortList.size( ); i++ )
        {
            removeSet.add( sortList.get( i ) );
        }

        removeSorts( removeSet );
    }

    /**
     * Wraps a single binding in a set for removeSorts(Set). A null name is ignored.
     */
    public void removeSort( String bindingName )
            throws PropertyValueException
    {
        if ( bindingName == null )
            return;

        HashSet removeSet = new HashSet( );
        removeSet.add( bindingName );

        removeSorts( removeSet );
    }

    /**
     * Resets sort list with given binding name and given direction with
     * following rules: <li>if sort direction is determined and not null, then
     * set the sort direction to given value</li>
     * <li>if the sort direction is null, then remove this sort definition</li>
     * <li>if no such a binding exists and new sort direction is not null then
     * add a new sort rule for the specified expression. If such a binding
     * exists and its sorting direction is not null then it won't change.</li>
     * 
     * 
     * @param bindingName
     *            binding name
     * @param direction
     *            new sort direction
     * @throws SemanticException
     */
    public String resetSortDirection( String bindingName, String direction )
            throws SemanticException
    {
        if ( bindingName == null )
            return null;

        // Matching compares the whole key expression with the one createRowExpression builds, not
        // a parsed binding name. A key written in another expression form for the same binding is
        // therefore not matched, and a new key may be added.
        String sortBindingExpr = ExpressionUtil.createRowExpression( bindingName );

        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        Iterator iterator = sortProp.iterator( );
        while ( iterator.hasNext( ) )
        {
            SortKeyHandle sortKeyHandle = (SortKeyHandle) iterator.next( );
            String bindingExpr = sortKeyHandle.getKey( );
            if ( sortBindingExpr.equals( bindingExpr ) )
            {
                String oldDirection = sortKeyHandle.getDirection( );
                // A null direction removes the matched key and returns the direction it had, so
                // the caller learns what was removed. Otherwise the new direction is set and
                // returned. Only the first matching key is touched.
                if ( direction == null )
                {
                    sortProp.removeItem( sortKeyHandle.getStructure( ) );
                    direction = oldDirection;
                }
                else
                {
                    sortKeyHandle.setDirection( direction );
                }

                return direction;
            }
        }

        // add a new definition
        if ( direction != null )
        {
            // No key matched: a non-null direction is added as a new key at the end of the list
            // and returned. A null direction changes nothing, and the method returns null.
            SortKey sortKey = StructureFactory.createSortKey( );
            sortKey.setKey( sortBindingExpr );
            sortKey.setDirection( direction );

            sortProp.addItem( sortKey );

            return direction;
        }
        return null;
    }

    /**
     * Checks whether there is any sorting definition
     * 
     * @return true if a sorting definition exists
     */
    public boolean hasSortingDefinition( )
    {
        // Only tests whether the list has a first item; no key is parsed.
        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        if ( sortProp != null && sortProp.iterator( ).hasNext( ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Removes a set of sortings by bindings
     * 
     * @param bindings
     */
    public void removeSorts( Set<String> bindings )
    {
        // Matching keys are gathered first and removed in one removeItems call after the
        // iteration, so the list is not changed while it is being iterated. A key whose expression
        // cannot be parsed is logged and kept. A failed removal is logged rather than thrown.
        if ( bindings == null || bindings.isEmpty( ) )
        {
            return;
        }

        PropertyHandle sortProp = containElement.getPropertyHandle( "sort" );
        if ( sortProp != null )
        {
            ArrayList sortKeys = new ArrayList( );
            Iterator iterator = sortProp.iterator( );
            while ( iterator.hasNext( ) )
            {
                SortKeyHandle sortKeyHandle = (SortKeyHandle) iterator.next( );
                try
                {
                    String bindingExpr = sortKeyHandle.getKey( );
                    String bindingName = ExpressionUtil.getColumnBindingName( bindingExpr );
                    if ( bindings.contains( bindingName ) )
                    {
                        sortKeys.add( sortKeyHandle );
                    }
                }
                catch ( BirtException e )
                {
                    logger.log( Level.WARNING,
                            "Encounter error when get deleted sorting.",
                            e );
                }
            }

            try
            {
                sortProp.removeItems( sortKeys );
            }
            catch ( PropertyValueException e )
            {
                logger.log( Level.WARNING,
                        "Encounter error when remove sorting.",
                        e );
            }
        }
    }

}
