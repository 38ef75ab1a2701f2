/*
 * Copies style settings between design elements, and finds or creates named styles in a report
 * design. The static copy methods read only properties set locally on the source. They skip string
 * values that are blank or "none", so the target keeps its own value for those. Name lookups
 * search the design's own styles before the theme's. The date-time variant creates and registers a
 * design style when no match exists, so repeated calls for one format share a single style.
 * Design-model failures are rethrown as IVExecutionException.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVStyle;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.ThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.metadata.IElementPropertyDefn;

public final class IVStyle extends IVElement implements IIVStyle
{
	/**
	 * Copies the shared style and a fixed set of local font, color,
	 * alignment, border, margin and padding properties. Rules and formats are
	 * not copied.
	 * 
	 * @param sourceHandle
	 * @param targetHandle
	 * @throws IVExecutionException
	 */
	public static void copyStyle( DesignElementHandle sourceHandle,
			DesignElementHandle targetHandle ) throws IVExecutionException
	{
		try
		{
			// Copying an element onto itself, or to or from a missing element, is a silent no-op.
			if ( targetHandle == sourceHandle
					|| sourceHandle == null
					|| targetHandle == null )
			{
				return;
			}
			SharedStyleHandle styleHandle = sourceHandle.getStyle( );
			if ( styleHandle != null )
			{
				// The shared style is assigned first; the selected local values below are then set
				// directly on the target.
				targetHandle.setStyle( styleHandle );
			}
			List properties = sourceHandle.getDefn( ).getProperties( );
			for ( int i = 0; i < properties.size( ); i++ )
			{
				// Only properties the definition marks as style properties are considered; the
				// name checks that follow ignore case.
				IElementPropertyDefn propDefn = (IElementPropertyDefn) ( properties.get( i ) );
				if ( propDefn.isStyleProperty( ) )
				{
					String styleName = propDefn.getName( );

					// Skip rules and formats.
					if ( "highlightRules".equalsIgnoreCase( styleName )
							|| "mapRules".equalsIgnoreCase( styleName )
							|| "stringFormat".equalsIgnoreCase( styleName )
							|| "dateTimeFormat".equalsIgnoreCase( styleName )
							|| "dateTimeFormat".equalsIgnoreCase( styleName )
							|| "dateTimeFormat".equalsIgnoreCase( styleName )
							|| "numberFormat".equalsIgnoreCase( styleName ) )
						continue;

					// Only copy following styles.
					if ( !( "fontFamily".equalsIgnoreCase( styleName )
							|| "fontSize".equalsIgnoreCase( styleName )
							|| "fontWeight".equalsIgnoreCase( styleName )
							|| "fontStyle".equalsIgnoreCase( styleName )
							|| "fontVariant".equalsIgnoreCase( styleName )
							|| "color".equalsIgnoreCase( styleName )
							|| "textAlign".equalsIgnoreCase( styleName )
							|| "textUnderline".equalsIgnoreCase( styleName )
							|| "backgroundColor".equalsIgnoreCase( styleName )
							|| "borderBottomColor".equalsIgnoreCase( styleName )
							|| "borderBottomStyle".equalsIgnoreCase( styleName )
							|| "borderBottomWidth".equalsIgnoreCase( styleName )
							|| "borderLeftColor".equalsIgnoreCase( styleName )
							|| "borderLeftStyle".equalsIgnoreCase( styleName )
							|| "borderLeftWidth".equalsIgnoreCase( styleName )
							|| "borderRightColor".equalsIgnoreCase( styleName )
							|| "borderRightStyle".equalsIgnoreCase( styleName )
							|| "borderRightWidth".equalsIgnoreCase( styleName )
							|| "borderTopColor".equalsIgnoreCase( styleName )
							|| "borderTopStyle".equalsIgnoreCase( styleName )
							|| "borderTopWidth".equalsIgnoreCase( styleName )
							|| "marginTop".equalsIgnoreCase( styleName )
							|| "marginBottom".equalsIgnoreCase( styleName )
							|| "marginLeft".equalsIgnoreCase( styleName )
							|| "marginRight".equalsIgnoreCase( styleName )
							|| "paddingTop".equalsIgnoreCase( styleName )
							|| "paddingBottom".equalsIgnoreCase( styleName )
							|| "paddingLeft".equalsIgnoreCase( styleName ) || "paddingRight".equalsIgnoreCase( styleName ) ) )
						continue;
					// getLocalProperty returns only a value set directly on the source, so values
					// the source gets from its shared style are not copied here.
					Object value = sourceHandle.getElement( )
							.getLocalProperty( sourceHandle.getModule( ),
									styleName );
					if ( value != null )
					{
						if ( value instanceof String )
						{
							// For example, a string color of "none" or a blank string is skipped,
							// while a string "10pt" is copied; non-string values are copied as
							// they are.
							if ( !"none".equalsIgnoreCase( (String) value )
									&& ( ( (String) value ).trim( ).length( ) > 0 ) )
							{
								targetHandle.setProperty( styleName, value );
							}
						}
						else
						{
							targetHandle.setProperty( styleName, value );
						}
					}
				}
			}
		}
		catch ( SemanticException se )
		{
			throw new IVExecutionException( se );
		}

	}

	/**
	 * 
	 * @param sourceHandle
	 * @param targetHandle
	 * @param ruleNames the set of rule names.
	 * @throws IVExecutionException
	 */
	public static void copyStyleRules( DesignElementHandle sourceHandle,
			DesignElementHandle targetHandle, Set<String> ruleNames ) throws IVExecutionException
	{
		if ( targetHandle == sourceHandle
				|| sourceHandle == null
				|| targetHandle == null )
		{
			return;
		}

		// An empty rule set copies nothing, so the property scan is skipped.
		if ( ruleNames.isEmpty( ) )
		{
			return;
		}

		List properties = sourceHandle.getDefn( ).getProperties( );
		try
		{
			for ( int i = 0; i < properties.size( ); i++ )
			{
				IElementPropertyDefn propDefn = (IElementPropertyDefn) ( properties.get( i ) );
				if ( propDefn.isStyleProperty( ) )
				{
					String propName = propDefn.getName( );
					// Unlike copyStyle, names are matched with contains on the set, so case must
					// match exactly and no fixed allow list applies.
					if ( ruleNames.contains( propName ) )
					{
						Object value = sourceHandle.getElement( )
								.getLocalProperty( sourceHandle.getModule( ),
										propName );
						// Blank and "none" strings are skipped here as in copyStyle.
						if ( value != null )
						{
							if ( value instanceof String )
							{
								if ( !"none".equalsIgnoreCase( (String) value )
										&& ( ( (String) value ).trim( ).length( ) > 0 ) )
								{
									targetHandle.setProperty( propName, value );
								}
							}
							else
							{
								targetHandle.setProperty( propName, value );
							}
						}
					}
				}
			}
		}
		catch ( SemanticException se )
		{
			throw new IVExecutionException( se );
		}
	}

	/**
	 * A constructor.
	 * 
	 * @param designHandle
	 */
	public IVStyle( ReportDesignHandle designHandle )
	{
		super( designHandle );
	}

	/*
	 * Returns the name of the date-time style for the given format, creating
	 * the style if it does not exist yet.
	 */
	public String getStyleName( FormatValue format )
			throws IVExecutionException
	{
		// Create style name using format value.
		String validName = getValidIdentifier( "IVDateTimeStyle_"
				+ format.toString( ) );

		// Check if style already exists.
		String styleName = getStyleName( validName, null );
		// The format's string form is prefixed, made a valid identifier, and looked up in the
		// design styles and then the theme; null means neither has a style of that exact name.
		if ( styleName == null )
		{
			// Create new style.
			styleName = validName;
			// The new style gets the computed name and the format as its dateTimeFormat. It is
			// added to the design's own styles, so the next lookup for the same format finds it
			// instead of creating another.
			StyleHandle styleHandle = this.designHandle.getElementFactory( )
					.newStyle( null );
			try
			{
				styleHandle.setName( styleName );
				styleHandle.getPropertyHandle( "dateTimeFormat" )
						.setValue( format );
				this.designHandle.getStyles( ).add( styleHandle );
			}
			catch ( SemanticException se )
			{
				throw new IVExecutionException( se );
			}
		}

		return styleName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVStyle#getStyleName(java.lang.String,
	 * java.lang.Integer)
	 */
	public String getStyleName( String styleName, Integer count )
	{
		// The theme is consulted only when the design has no match and a theme is set, so a design
		// style hides a theme style of the same name.
		String localStyleName = getStyleName( styleName,
				count,
				this.designHandle.getStyles( ) );
		if ( localStyleName == null )
		{
			ThemeHandle themeHandle = designHandle.getTheme( );
			if ( themeHandle != null )
			{
				localStyleName = getStyleName( styleName,
						count,
						themeHandle.getStyles( ) );
			}
		}

		return localStyleName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.model.IIVStyle#getStyleName(java.lang.String,
	 * java.lang.Integer, org.eclipse.birt.report.model.api.SlotHandle)
	 */
	public String getStyleName( String styleName, Integer count,
			SlotHandle styles )
	{
		// A missing slot yields null, the same as no match.
		if ( styles == null )
		{
			return null;
		}

		// With count null, the first exact match is returned. With count 2 and name Header, an
		// exact Header is remembered but scanning continues. The first style named Header2 ends
		// the search and is returned; if there is none, the remembered Header, or null, is
		// returned.
		String retVal = null;
		Iterator iter = styles.iterator( );
		while ( iter.hasNext( ) )
		{
			// Each entry is cast to StyleHandle, so the slot must hold only styles.
			StyleHandle style = (StyleHandle) iter.next( );

			// Find matching style; with a count, keep looking for the counted name.
			if ( style.getName( ).equals( styleName ) )
			{
				retVal = style.getName( );
				if ( count == null )
				{
					return retVal;
				}
			}

			// Find matching style with count.
			if ( count != null
					&& style.getName( ).equals( styleName + count.toString( ) ) )
			{
				retVal = style.getName( );
				break;
			}
		}

		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVElement#getElementTypeString()
	 */
	public String getElementTypeString( )
	{
		return "STYLE";
	}
}
