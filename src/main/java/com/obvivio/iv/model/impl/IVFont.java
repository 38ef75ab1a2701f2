/*
 * Builds a font description held in a schema Font. Each constructor first fills the Font with
 * "auto", "normal" and false defaults through buildAuto, then overlays values read from a report
 * design element, another Font or a chart font. The design-element path reads style and border
 * properties and falls back to the enclosing cell's background colour when the element sets none.
 * compareTo, both equals overloads and hashCode compare field values. A static table of colour
 * names and hex codes is also loaded into rgbMap, keyed by hex code.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.schemas.Font;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.util.ColorUtil;

public final class IVFont implements IIVFont
{

    /**
     * Placeholder written by buildAuto into family, size, colour and background colour; a field
     * keeps it when no source value replaces it.
     */
    private static final String AUTO_FORMAT_LITERAL = "auto";
    /**
     * Pairs of colour name and hex code; rgbMap stores them in reverse, keyed by the code.
     */
    static final String[][] colors = {
        {
            "maroon", "#800000"
        }, {
            "red", "#FF0000"
        }, {
            "orange", "#ffA500"
        }, {
            "yellow", "#FFFF00"
        }, {
            "olive", "#808000"
        }, {
            "purple", "#800080"
        }, {
            "fuchsia", "#FF00FF"
        }, {
            "white", "#FFFFFF"
        }, {
            "lime", "#00FF00"
        }, {
            "green", "#008000"
        }, {
            "navy", "#000080"
        }, {
            "blue", "#0000FF"
        }, {
            "aqua", "#00FFFF"
        }, {
            "teal", "#008080"
        }, {
            "black", "#000000"
        }, {
            "silver", "#C0C0C0"
        }, {
            "gray", "#808080"
        }
    };

    /**
     * Trims whitespace, then strips one pair of surrounding double quotes, so " \"Arial\" "
     * becomes "Arial". A null argument is returned as null.
     */
    private static String trimQuotes( String str )
    {
        if ( str == null )
        {
            return str;
        }

        str = str.trim( );
        if ( str.startsWith( "\"" ) && str.endsWith( "\"" ) )
        {
            return str.substring( 1, str.length( ) - 1 );
        }

        return str;
    }

    /**
     * Shared instance that holds only the buildAuto defaults.
     */
    public static final IVFont DEFAULT = new IVFont( );

    /**
     * A colour written as the text "null" is treated as no colour and leaves the current value in
     * place.
     */
    private static final String NULL_FORMAT_LITERAL = "null";

    /**
     * Keys keep the case of the table, such as "#FF0000" mapping to "red", so a lookup must use
     * that same case. The names are stored lower-cased.
     */
    static Map rgbMap = new HashMap( );

    static
    {
        for ( int i = 0; i < colors.length; i++ )
        {
            rgbMap.put( colors[i][1], colors[i][0].toLowerCase( ) ); // $NON-NLS-1$
        }
    }

    /**
     * Starting multiplier of hashCode.
     */
    public static final int SEED = 23;

    /**
     * getFont returns this same instance, so changes a caller makes to it show up in this object.
     */
    private final Font font;

    public IVFont( )
    {
        font = new Font( );
        buildAuto( );
    }

    /**
     * Reads font, decoration, colour and right-border properties from the element; the handle must
     * not be null because it is used directly.
     */
    public IVFont( DesignElementHandle handle )
    {
        font = new Font( );
        buildAuto( );
        DesignElementHandle ddh = handle;

        // Family and size are copied only when the property handle reports the value as set on
        // this element, so unset values keep "auto".
        String fontFamily = (String) ddh.getProperty( "fontFamily" );
        if ( fontFamily != null
                && ddh.getPropertyHandle( "fontFamily" ) != null
                && ddh.getPropertyHandle( "fontFamily" )
                        .isSet( ) )
        {
            font.setFamily( fontFamily );
        }

        Object fontSize = ddh.getProperty( "fontSize" );
        if ( fontSize != null
                && ddh.getPropertyHandle( "fontSize" ) != null
                && ddh.getPropertyHandle( "fontSize" ).isSet( ) )
        {
            String fontSizeStr = fontSize.toString( );
            font.setSize( fontSizeStr );
        }


        // Style and weight are read whether set or not, and each sets both the Boolean flag and
        // the matching style or weight text.
        String fontStyle = (String) ddh.getProperty( "fontStyle" );
        boolean italic = ( fontStyle != null && fontStyle.equalsIgnoreCase( "italic" ) );
        font.setItalic( new Boolean( italic ) );
        if ( italic )
        {
            font.setStyle( "italic" ); //$NON-NLS-1$
        }
        String fontWeight = (String) ddh.getProperty( "fontWeight" );
        boolean bold = ( fontWeight != null && fontWeight.equalsIgnoreCase( "bold" ) );
        font.setBold( new Boolean( bold ) );
        if ( bold )
        {
            font.setWeight( "bold" );
        }

        String textDecoration = (String) ddh.getProperty( "textUnderline" );
        boolean underline = ( textDecoration != null && textDecoration.equalsIgnoreCase( "underline" ) );
        font.setUnderline( underline );

        textDecoration = (String) ddh.getProperty( "textLineThrough" );
        underline = ( textDecoration != null && textDecoration.equalsIgnoreCase( "line-through" ) );
        font.setLineThrough( underline );

        // An Integer colour is turned into text with ColorUtil.format, and a String is used as
        // given unless it is "null".
        Object fontColor = ddh.getProperty( "color" );
        if ( ddh.getPropertyHandle( "color" ) != null
                && ddh.getPropertyHandle( "color" ).isSet( ) )
        {
            if ( fontColor instanceof String )
            {
                String fontColorStr = (String) fontColor;
                if ( !NULL_FORMAT_LITERAL.equalsIgnoreCase( fontColorStr ) )
                {

                    font.setColor( fontColorStr );
                }
            }
            else if ( fontColor instanceof Integer )
            {
                String fontColorStr = ColorUtil.format( ( (Integer) fontColor ).intValue( ),
                        3 );
                font.setColor( fontColorStr );
            }
        }

        // Unlike the font colour, the background does not require the property to be set, and it
        // may come from the enclosing cell.
        Object backgroungColor = getComputedBgColor( ddh );

        if ( backgroungColor instanceof String )
        {
            String bgColor = (String) backgroungColor;
            if ( !NULL_FORMAT_LITERAL.equalsIgnoreCase( bgColor ) )
            {
                font.setBackgroundColor( bgColor );
            }
        }
        else if ( backgroungColor instanceof Integer )
        {
            String bgColor = ColorUtil.format( ( (Integer) backgroungColor ).intValue( ),
                    3 );
            font.setBackgroundColor( bgColor );
        }
        
        // Border
        Object borderColor = ddh.getProperty( "borderRightColor" );
        if ( borderColor instanceof String )
        {
            String bdColor = (String) borderColor;
            if ( !NULL_FORMAT_LITERAL.equalsIgnoreCase( bdColor ) )
            {
                font.setBorderColor( bdColor );
            }
        }
        else if ( borderColor instanceof Integer )
        {
            String bgColor = ColorUtil.format( ( (Integer) borderColor ).intValue( ),
                    3 );
            font.setBorderColor( bgColor );
        }
        
        Object borderStyle = ddh.getProperty( "borderRightStyle" );
        if ( borderStyle instanceof String )
        {
            String bdStyle = (String) borderStyle;
            if ( !NULL_FORMAT_LITERAL.equalsIgnoreCase( bdStyle ) )
            {
                font.setBorderStyle( bdStyle );
            }
        }
        
        // Any non-null width is stored through its toString form.
        Object borderWidth = ddh.getProperty( "borderRightWidth" );
        if ( borderWidth != null )
        {
            String bdWidth = borderWidth.toString( );
            if ( bdWidth != null )
            {
                font.setBorderWidth( bdWidth );
            }
        }
        
    }

    /**
     * Copies from another Font only the fields it has. Family, size and colours are taken when
     * non-blank and lose surrounding quotes, colours also skip "null", and the three Boolean flags
     * are taken when non-null. Style, weight, line-through and border keep their defaults.
     */
    public IVFont( Font fontToCopy )
    {
        font = new Font( );
        buildAuto( );

        if ( fontToCopy != null )
        {
            if ( fontToCopy.getFamily( ) != null )
            {
                String family = fontToCopy.getFamily( );
                if ( family.trim( ).length( ) > 0 )
                    font.setFamily( trimQuotes( family ) );
            }

            if ( fontToCopy.getSize( ) != null )
            {
                String fontSizeStr = fontToCopy.getSize( );
                if ( fontSizeStr.trim( ).length( ) > 0 )
                    font.setSize( trimQuotes( fontSizeStr ) );
            }

            if ( fontToCopy.getUnderline( ) != null )
            {
                font.setUnderline( fontToCopy.getUnderline( ) );
            }

            if ( fontToCopy.getBold( ) != null )
            {
                font.setBold( fontToCopy.getBold( ) );
            }

            if ( fontToCopy.getItalic( ) != null )
            {
                font.setItalic( fontToCopy.getItalic( ) );
            }

            if ( fontToCopy.getBackgroundColor( ) != null )
            {
                String bgColor = fontToCopy.getBackgroundColor( );
                if ( bgColor.trim( ).length( ) > 0
                        && !NULL_FORMAT_LITERAL.equalsIgnoreCase( fontToCopy.getBackgroundColor( ) ) )
                    font.setBackgroundColor( trimQuotes( bgColor ) );
            }

            if ( fontToCopy.getColor( ) != null )
            {
                String clr = fontToCopy.getColor( );
                if ( clr.trim( ).length( ) > 0
                        && !NULL_FORMAT_LITERAL.equalsIgnoreCase( fontToCopy.getColor( ) ) )
                    font.setColor( trimQuotes( clr ) );
            }
        }
    }

    /**
     * Seeded by buildAuto, so style, weight and line-through keep their defaults. The size is
     * truncated to an int, so 10.5 becomes "10".
     */
    public IVFont( IIVChartFont newFont )
    {
        font = new Font( );
        buildAuto( );
        font.setFamily( newFont.getFamily( ) );
        String size = String.valueOf( (int) ( newFont.getSize( ) ) );
        font.setSize( size );
        font.setUnderline( newFont.isUnderline( ) );
        font.setBold( newFont.isBold( ) );
        font.setItalic( newFont.isItalic( ) );
        // Both colours are copied as given, including null or "null", unlike in the other
        // constructors.
        font.setBackgroundColor( newFont.getBackgroundColor( ) );
        font.setColor( newFont.getColor( ) );

    }

    /**
     * Gives every field that compareTo, both equals overloads and hashCode compare a non-null
     * starting value before any constructor overlays its source.
     */
    protected void buildAuto( )
    {
        font.setFamily( AUTO_FORMAT_LITERAL );
        font.setSize( AUTO_FORMAT_LITERAL );
        font.setColor( AUTO_FORMAT_LITERAL );
        font.setBackgroundColor( AUTO_FORMAT_LITERAL );
        font.setStyle( "normal" );
        font.setWeight( "normal" );

        font.setBold( Boolean.FALSE );
        font.setUnderline( Boolean.FALSE );
        font.setLineThrough( Boolean.FALSE );
        font.setItalic( Boolean.FALSE );
    }

    /**
     * Returns 0 when all ten compared fields match exactly and -1 otherwise; it never returns a
     * positive value, so it works only as an equality test. The string comparisons are
     * case-sensitive.
     */
    public int compareTo( IVFont that )
    {
        Font font1 = this.font;
        Font font2 = that.getFont( );

        if ( !font1.getFamily( ).equals( font2.getFamily( ) ) )
            return -1;
        if ( !font1.getSize( ).equals( font2.getSize( ) ) )
            return -1;
        if ( !font1.getColor( ).equals( font2.getColor( ) ) )
            return -1;
        if ( !font1.getBackgroundColor( ).equals( font2.getBackgroundColor( ) ) )
            return -1;
        if ( !font1.getStyle( ).equals( font2.getStyle( ) ) )
            return -1;
        if ( !font1.getWeight( ).equals( font2.getWeight( ) ) )
            return -1;
        if ( font1.getBold( ).booleanValue( ) != font2.getBold( ).booleanValue( ) )
            return -1;
        if ( font1.getUnderline( ).booleanValue( ) != font2.getUnderline( )
                .booleanValue( ) )
            return -1;
        if ( font1.getLineThrough( ).booleanValue( ) != font2.getLineThrough( )
                .booleanValue( ) )
            return -1;

        if ( font1.getItalic( ).booleanValue( ) != font2.getItalic( )
                .booleanValue( ) )
            return -1;

        return 0;
    }

    /**
     * An overload chosen when the argument's static type is IVFont. It compares case-sensitively
     * and includes style, weight and line-through, which equals(Object) leaves out.
     */
    public boolean equals( IVFont that )
    {
        return ( compareTo( that ) == 0 );
    }

    /**
     * Equal to a schema Font or to another IVFont whose font matches, and it compares
     * case-insensitively on fewer fields than compareTo.
     */
    public boolean equals( Object o )
    {
        if ( this == o )
            return true;

        // Unwraps another IVFont so that it is compared through its Font.
        if ( o instanceof IVFont )
            o = ( (IVFont) o ).getFont( );

        if ( ! ( o instanceof Font ) )
            return false;

        // Compares size, family, colour, background colour, bold, underline and italic, with
        // strings ignoring case; style, weight, line-through and border are left out.
        if ( this.font.getSize( ).equalsIgnoreCase( ( (Font) o ).getSize( ) )
                && this.font.getFamily( )
                        .equalsIgnoreCase( ( (Font) o ).getFamily( ) )
                && this.font.getColor( )
                        .equalsIgnoreCase( ( (Font) o ).getColor( ) )
                && this.font.getBackgroundColor( )
                        .equalsIgnoreCase( ( (Font) o ).getBackgroundColor( ) )
                && this.font.getBold( ).booleanValue( ) == ( (Font) o ).getBold( )
                        .booleanValue( )
                && this.font.getUnderline( ).booleanValue( ) == ( (Font) o ).getUnderline( )
                        .booleanValue( )
                && this.font.getItalic( ).booleanValue( ) == ( (Font) o ).getItalic( )
                        .booleanValue( ) )
        {
            return true;
        }

        return false;
    }

    /**
     * When the element has no backgroundColor and is a data item, it walks up the containers until
     * the next container is a table, remembering the last cell passed. For a data item inside a
     * cell inside a row of a table, it stops at the row with that cell remembered.
     */
    private Object getComputedBgColor( DesignElementHandle ddh )
    {
        if ( ddh == null )
        {
            return null;
        }
        Object backgroundColor = ddh.getProperty( "backgroundColor" );

        // for compute the backgroundcolor when user has not define his custom
        // style,get the color value from his cell.
        if ( backgroundColor == null )
        {
            CellHandle cell = null;
            if ( ddh instanceof DataItemHandle )
            {
                DesignElementHandle currentHandle = ddh;
                while ( currentHandle != null
                        && !( currentHandle.getContainer( ) instanceof TableHandle ) )
                {
                    if ( currentHandle.getContainer( ) instanceof CellHandle )
                    {
                        cell = (CellHandle) ( currentHandle.getContainer( ) );
                    }
                    currentHandle = ( currentHandle.getContainer( ) );
                }
                // The cell's colour is used only when that cell holds exactly one content element.
                if ( cell != null && cell.getContent( ).getContents( ).size( ) == 1 )
                {
                    backgroundColor = cell.getProperty( "backgroundColor" );
                }

            }
        }

        return backgroundColor;
    }

    public Font getFont( )
    {
        return font;
    }

    /**
     * Covers exactly the fields that equals(Object) compares and upper-cases the strings to match
     * its case-insensitive check, so fonts that are equal under it hash alike.
     */
    public int hashCode( )
    {
        /*
         * Multiplies the case-insensitive field hashes; collisions are likely
         * for large collections.
         */

        return ( SEED
                * font.getSize( ).toUpperCase( ).hashCode( ) * 7
                * font.getFamily( ).toUpperCase( ).hashCode( ) * 6
                * font.getColor( ).toUpperCase( ).hashCode( ) * 5
                * font.getBackgroundColor( ).toUpperCase( ).hashCode( ) * 4
                * font.getBold( ).hashCode( ) * 3
                * font.getUnderline( ).hashCode( ) * 2 * font.getItalic( )
                .hashCode( ) );
    }

    /**
     * Overwrites all three border fields from the given font, even with null values.
     */
    public void setBorder( Font font )
    {
        this.font.setBorderColor( font.getBorderColor( ) );
        this.font.setBorderStyle( font.getBorderStyle( ) );
        this.font.setBorderWidth( font.getBorderWidth( ) );
    }

}
