/*
 * Defines the common contract for a gadget report item that is at once an element, a bound element
 * and a cube-bound element. It covers the value range, font, type, title, bindings, value
 * definitions, actions, hyperlinks, format, size and theme. It also exposes the underlying
 * ExtendedItemHandle and Gadget instance. Most mutators that touch the report design declare the
 * checked IVExecutionException.
 */
package com.obvivio.iv.model.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GadgetFont;
import com.obvivio.birt.flash.gadgets.ValueDefinition;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetType;
import com.obvivio.schemas.Font;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;

public interface IIVFlashGadget extends IIVElement, IIVBoundElement,
		IIVCubeBoundElement
{

	/**
	 * Property name for the cube filter; the trailing marker tells Eclipse string-externalization
	 * tooling to skip this literal.
	 */
	public static final String PROPERTY_CUBE_FILTER = "cubeFilter";//$NON-NLS-1$
	/**
	 * Bounds are kept as strings to match the String type of getMinValue, setMinValue, getMaxValue
	 * and setMaxValue.
	 */
	public static final String AUTOVALUE_MAX = "100";
	public static final String AUTOVALUE_MIN = "0";
	public static final String AUTO_FORMAT_LITERAL = "auto";
	public static final int EMPTY_COLOR_SCHEME = 0;


	public abstract boolean isShowTooltip( );
	public abstract void setShowTooltip( boolean show );
	public abstract boolean isAllowExport( );

	public abstract String getMinValue( );
	public abstract void setMinValue( String value );
	public abstract String getMaxValue( );
	public abstract void setMaxValue( String value );
	public abstract void setAutoValues( );
	public abstract boolean isAutoValues( );

	/**
	 * The getter returns the gadget library's GadgetFont while the setter takes the schema Font,
	 * so a value read here cannot be passed straight back to setBaseFont.
	 */
	public abstract GadgetFont getBaseFont( );
	public abstract void setBaseFont( Font font );

	public abstract String getHyperlinkProperty( );

	/**
	 * The type is held as a plain string here; getFlashGadgetType gives the schema FlashGadgetType
	 * instead.
	 */
	public abstract String getType( );
	public abstract void setType( String type );
	public abstract FlashGadgetType getFlashGadgetType();

	public abstract String getTitle( );

	public abstract ExtendedItemHandle getFlashGadgetHandle( );
	public abstract void setTitle( String name );
	/**
	 * Raw List return types carry no element type, so callers must cast each element they read.
	 */
	public abstract List getColumnBindings( );
	public abstract List getDataSetBindings( );
	public abstract boolean isSharedBinding( );
	/**
	 * Declares the checked IVExecutionException, so every caller must catch or rethrow it.
	 */
	public abstract void addColumnBinding( String name, String expression )
			throws IVExecutionException;
	public abstract ArrayList<ValueDefinition> getValueDefinition( );

	/**
	 * Builds the value definitions from the given data, grouped by the given grouping expression.
	 */
	public abstract void setValueDefinition( DataMartData values[],
			IIVElement iveditpart, boolean enableAction, String groupingExpression );

	public abstract void initializeDefaults( String chartType );
	public abstract Gadget getGadgetInstance( );
	public abstract ActionHandle getActionHandle( IIVElement iveditpart,
			String property );
	/**
	 * With enableAction true the given action is applied; with false any existing action is removed.
	 */
	public abstract void copyAction( ActionHandle actionHandle, boolean enableAction )
			throws IVExecutionException;
	public abstract void copyHyperlink( ) throws IVExecutionException;
	public abstract void removeHyperlink( ) throws IVExecutionException;
	public abstract void setFormat( FlashGadget flashgadget )
			throws IVExecutionException;

	public abstract void setProperty(); 
	public abstract void resize( String width, String height ) throws IVExecutionException;
	public abstract void setHeight( String height ) throws IVExecutionException;
	public abstract void setWidth( String width ) throws IVExecutionException;
	public abstract void setTheme( ReportItemThemeHandle theme ) throws IVExecutionException;
	/**
	 * Maps a type string to the schema FlashGadgetType, the same kind of value getFlashGadgetType
	 * returns.
	 */
	public abstract FlashGadgetType convertFlashGadgetType(String type);

	public abstract String getBindingNameAsExpression( String name );

	/**
	 * Declared without abstract but still abstract, as is every bodiless interface method, and it
	 * declares no checked exception.
	 */
	public void StartUpdate();
	public void EndUpdate();
}
