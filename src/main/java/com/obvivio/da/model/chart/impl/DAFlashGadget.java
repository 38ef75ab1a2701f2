/*
 * Wraps a report item that holds a flash gadget model and keeps the gadget's queries in step with
 * renamed measure bindings. The constructor reads the gadget from the item's "gadget.instance"
 * property, or creates one and stores it there. updateValueDefinition takes the old and new
 * measure binding maps from the thread-local context's cached measure data. It rewrites each value
 * definition query whose bindings were renamed, then rebuilds that definition's grouping
 * expressions from the new binding's aggregate-on levels. getRefBindingNames reports which
 * bindings the gadget queries refer to.
 */
package com.obvivio.da.model.chart.impl;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GroupingDefinition;
import com.obvivio.birt.flash.gadgets.ValueDefinition;
import com.obvivio.birt.flash.gadgets.util.GadgetsModelUtil;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.DACachedMeasureData;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.chart.IDAFlashGadget;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DAReportItem;
import com.obvivio.da.utility.DAExpressionUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.emf.common.util.EList;

public class DAFlashGadget extends DAReportItem implements IDAFlashGadget {
	protected Gadget flashGadget;
	private final ExtendedItemHandle flashGadgetHandle;

	public DAFlashGadget( ReportDesignHandle reportDesignHandle, ExtendedItemHandle flashGadgetHandle ) {
		super( reportDesignHandle, flashGadgetHandle );
		this.flashGadgetHandle = flashGadgetHandle;
		if( flashGadgetHandle != null ) {
			try {
				flashGadget = (Gadget) flashGadgetHandle.getReportItem().getProperty(
						"gadget.instance" );
				if( flashGadget == null ) {
					flashGadget = GadgetsModelUtil.createGadget( );
					flashGadgetHandle.getReportItem( ).setProperty( "gadget.instance", flashGadget );
				}
			} catch ( ExtendedElementException e ) {
			}
		}
	}
	
	@Override
	public void updateValueDefinition( ReportItemHandle reportItemHandle ) throws DAExecutionException {
		if( reportItemHandle == null ) {
			return;
		}
		// Both maps share keys, so the old name and the new name of one measure are linked through
		// a common key.
		DACachedMeasureData cachedData = DAThreadLocal.getContext( ).getCachedMeasureData( );
		Map<String, String> oldMeasureBindingMap = cachedData.getOldMeasureBindingMap( );
		Map<String, String> newMeasureBindingMap = cachedData.getNewMeasureBindingMap( );
		if( oldMeasureBindingMap == null || newMeasureBindingMap == null ) {
			return;
		}
		for( Iterator<ValueDefinition> iter = flashGadget.getValueDefinition( ).iterator( ); iter.hasNext( ); ) {
			ValueDefinition valueDef = iter.next( );
			String query = valueDef.getQuery( );
			if( query == null ) {
				continue;
			}
			boolean hasChanged = false;
			String refBindingName = null;
			// For each binding the query names, find the old map entry with that name as its value
			// and take the new name stored under the same key. For example, if the old map holds
			// m1 → Sales and the new map holds m1 → Sales_1, then Sales is replaced by Sales_1.
			for( String bindingName: DAExpressionUtil.getColumnBindingNames( query ) ) {
				for( Map.Entry<String, String> entry : oldMeasureBindingMap.entrySet( ) ) {
					if( bindingName.equals( entry.getValue() ) ) {
						String key = entry.getKey( );
						refBindingName = newMeasureBindingMap.get( key );
						if( !bindingName.equals( refBindingName ) ) {
							// String.replace swaps every occurrence of the old name as plain text,
							// not only whole binding references.
							query = query.replace( bindingName, refBindingName );
							hasChanged = true;
						}
						break;						
					}
				}
			}
			if( hasChanged ) {
				valueDef.setQuery( query );
				// refBindingName holds the name from the last mapping matched in the loop above,
				// so the grouping is rebuilt from that single binding.
				DAColumnBinding columnBinding = getColumnBinding( reportItemHandle, refBindingName );
				if( columnBinding != null ) {
					GroupingDefinition groupDef = valueDef.getGroupingDefinition( );
					if( groupDef != null && groupDef.getExpressions( )!= null ) {
						EList<String> expressionList = groupDef.getExpressions( );
						// Existing grouping expressions are dropped and rebuilt from scratch, so
						// only levels from the binding's aggregate-on list remain.
						expressionList.clear( );
						for( String aggregateOnLevel : (List<String>) columnBinding.getAggregateOnList( ) ) {
							String[] splitedLevels = CubeUtil.splitLevelName( aggregateOnLevel );
							// Only entries that split into more than one part contribute, and only
							// the second part is kept as a data expression.
							if( splitedLevels.length > 1 ) {
								expressionList.add( ExpressionUtil.createJSDataExpression( splitedLevels[1] ) );
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public Set<String> getRefBindingNames( ) throws DAExecutionException {
		// A set is used so that a binding referenced by several value definitions is reported
		// once.
		Set<String> bindingsNames = new HashSet<String>( );
		for( Iterator<ValueDefinition> iter = flashGadget.getValueDefinition( ).iterator( ); iter.hasNext( ); ) {
			ValueDefinition valueDef = iter.next( );
			String query = valueDef.getQuery( );
			if( query != null ) {
				bindingsNames.addAll( DAExpressionUtil.getColumnBindingNames( query ) );
			}
		}
		return bindingsNames;
	}
	
	@Override
	public boolean equals( Object obj ) {
		return super.equals( obj );
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
