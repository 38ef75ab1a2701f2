/*
 * Declares what a report data item must offer on top of IIVElement. It exposes the BIRT
 * DataItemHandle behind the item and where the item sits among cells, tables, groups and column
 * bindings. It also declares operations that change view-time filters, sorting, styling,
 * formatting rules and actions. Setters, clear, copy and remove methods declare
 * IVExecutionException, as does getFormatRules.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.SortDefinition;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public abstract interface IIVDataItem extends IIVElement
{

	public abstract DataItemHandle getDataItemHandle( );

	public abstract IIVCell getCell( );

	public abstract IIVTable getTable( );

	public abstract IIVGroup getGroup( );

	/**
	 * The interface declares isInGroup, isGroup and isContainerGroup as three separate checks and
	 * does not say how they relate.
	 */
	public boolean isInGroup( );

	public abstract IIVColumnBinding getColumnBinding( );

	/**
	 * A numeric identifier; getIId returns a separate String identifier, and the interface does
	 * not tie the two together.
	 */
	public abstract long getId( );

	public abstract String getIId( );

	public boolean isGroup( );

	public boolean isContainerGroup( );

	/**
	 * Takes a design element handle and returns a design element handle for the item's container.
	 */
	public abstract DesignElementHandle getItemContainer(
			DesignElementHandle designElementHandle );

	public abstract IIVFilter getViewTimeFilter( );

	/**
	 * The setter takes a raw BIRT FilterCondition, while getViewTimeFilter returns the IIVFilter
	 * wrapper type.
	 */
	public abstract void setViewTimeFilter( FilterCondition filter )
			throws IVExecutionException;

	public abstract void clearViewTimeFilter( ) throws IVExecutionException;

	/**
	 * The top/bottom filter has only a getter and a clear method in this interface.
	 */
	public abstract IIVFilter getViewTimeTopBottomFilter( );

	public abstract void clearViewTimeTopBottomFilter( )
			throws IVExecutionException;

	public abstract void sort( SortDefinition sort ) throws IVExecutionException;

	/**
	 * The direction is returned as a String and not as a typed value.
	 */
	public abstract String getSortDirection( );

	public abstract void setProperty( String propertyName, String value )
			throws IVExecutionException;

	public abstract void setStyleName( String name )
			throws IVExecutionException;

	public abstract void setFormat( Format format ) throws IVExecutionException;

	/**
	 * Two overloads: one takes the new and old JSON font descriptions, the other a schema Font.
	 */
	public abstract void setFont( JSONObject font, JSONObject oldFont )
			throws IVExecutionException;

	public abstract void setFont( Font font ) throws IVExecutionException;

	public abstract IIVFont getIVFont( );

	public abstract Format getFormat( );

	public abstract String getAlignment( );

	public abstract void setAlignment( String alignment )
			throws IVExecutionException;

	public abstract void setDateTimeStyle( FormatValue format )
			throws IVExecutionException;

	/**
	 * The item passed in is the target that receives this item's style.
	 */
	public abstract void copyStyleTo( IIVDataItem childDataItem )
			throws IVExecutionException;

	public abstract void copyMapRules( IIVDataItem childDataItem )
			throws IVExecutionException;

	public abstract void copyAction( ActionHandle action )
			throws IVExecutionException;

	public abstract void copyAction( IIVDataItem childDataItem )
			throws IVExecutionException;

	/**
	 * Format rules take the crosstab column bindings and a Locale, both when set and when read
	 * back.
	 */
	public abstract void setFormatRule( FormatRule formatRule,
			List<IIVColumnBinding> crosstabColumnBindings, Locale locale )
			throws IVExecutionException;

	public abstract List<FormatRule> getFormatRules(
			List<IIVColumnBinding> crosstabColumnBindings, Locale locale )
			throws IVExecutionException;

	public abstract void clearFormatRules( ) throws IVExecutionException;

	public void removeAction( ) throws IVExecutionException;

	/**
	 * Takes a property name and returns an untyped value, so callers must cast it.
	 */
	public Object getUserPropertyValue( String string );
	
}
