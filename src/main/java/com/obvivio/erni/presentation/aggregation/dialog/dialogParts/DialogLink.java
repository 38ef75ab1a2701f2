package com.obvivio.erni.presentation.aggregation.dialog.dialogParts;

import com.obvivio.erni.resource.HelpLinks;
import com.obvivio.iportal.utils.Utility;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Creating and retrieving link information.
 * <p>
 * This class is created to deal with the various help links.
 */
public class DialogLink
{
    /**
     * Link name text key; key is used to identify the display
     * label for the dialog link.
     */
    private final String linkNameKey;

    /**
     * Resolved HREF for the dialog link.
     */
    private String linkHREF;

    /**
     * Resolved target for the dialog link.
     */
    private final String linkTarget;

    /**
     * key used to identify the HREF topic for the dialog link
     */
    private final String hrefKey;

    /*
     * Extensions used in building the Help Link properties keys
     */
    private final static String prefix     = "helpLink."; //$NON-NLS-1$
    /**
     * Each property key is prefix + name + one of these suffixes, for example
     * "helpLink.page_break.topic".
     */
    private final static String topicExt   = ".topic"; //$NON-NLS-1$
    private final static String nameExt    = ".txt"; //$NON-NLS-1$
    private final static String targetExt  = ".target"; //$NON-NLS-1$

    /**
     * Static method to get the Link Base from the Help Links.
     *
     * @return The current Link Base.
     */
    private final static String getLinkBase( )
    {
        // With no doc base this returns only the configured "hrefBase" value; otherwise the result
        // is base + "/" + hrefBase.
        String base = Utility.getHelpDocBase( null );
        String linkBase = HelpLinks.getString( prefix + "hrefBase" ); //$NON-NLS-1$
        if ( base != null ) {
            linkBase = base + "/" + linkBase; //$NON-NLS-1$
        }
        return linkBase;
    }

    /**
     * Static method to get the URL from the Help Links.
     *
     * @return The current URL
     */
    private final static String getHelpURL( )
    {
        String base = Utility.getHelpDocBase( null );
        String url = HelpLinks.getString( prefix + "hrefFile" ); //$NON-NLS-1$
        if ( base != null ) {
            // No separator is inserted here, so the "hrefFile" value must itself start with one if
            // one is needed.
            return base + url;
        }
        // Without a doc base the file path is relative to "help".
        return "help" + url; //$NON-NLS-1$
    }

    /**
     * These are shared, mutable statics, set once at class load and replaced by reset(); the
     * change affects every link and every request.
     */
    public static String linkBase = getLinkBase( );
    public static String helpURL = getHelpURL( );

    /** The default link type (help link). */
    public static final String DEFAULT_KEY = "default"; //$NON-NLS-1$

    /** Flag to output blank HRef parameter in form */
    public static final String BLANK_HREF = "blank"; //$NON-NLS-1$

    /* -------------------------------------------------------------------------
     * Constructors.
       ------------------------------------------------------------------------- */

    /**
     * Constructs a default link.
     */
    private DialogLink( )
    {
        // All three parts use "default": the label key is "helpLink.default.txt", the topic is
        // "helpLink.default.topic", and the target is "helpLink.default.target".
        this( DialogLink.DEFAULT_KEY, DialogLink.DEFAULT_KEY, DialogLink.DEFAULT_KEY );
    }

    /**
     * Constructs a help link.
     *
     * @param name
     *            the Help Link name
     */
    private DialogLink( final String name )
    {
        // Here the name selects the topic, not the label; every help link therefore shares the
        // label key "helpLink.default.txt" and the default target.
        this( DialogLink.DEFAULT_KEY, name, DialogLink.DEFAULT_KEY );
    }

    /**
     * Constructs a custom link.
     *
     * @param name
     *            the link name
     * @param hrefKey
     *            the link href
     * @param target
     *            the link target
     */
    private DialogLink( final String name, final String hrefKey, final String target )
    {
        // The label key is built from the first argument; for example, "x" gives "helpLink.x.txt".
        linkNameKey = new StringBuffer( prefix ).append( name ).append( nameExt ).toString();
        this.hrefKey = hrefKey;
        if ( target != null ) {
            // The target is looked up once, at construction; a null target leaves it null and
            // skips the lookup.
            linkTarget = HelpLinks.getString( prefix + target + targetExt );
        } else {
            linkTarget = null;
        }
    }

    /*
     * Static Helper Methods
     */

    /**
     * Creates a default help link.
     * @return DialogLink instances
     */
    public static DialogLink createHelpLink( )
    {
        return new DialogLink( );
    }

    /**
     * Creates a help link.
     * @param name Help link name
     * @return DialogLink instances
     */
    public static DialogLink createHelpLink( final String name )
    {
        return new DialogLink( name );
    }

    /**
     * Creates a custom link.
     * @param name Custom link name
     * @return DialogLink instances
     */
    public static DialogLink createCustomLink( final String name )
    {
        // A custom link has no target, and its href comes from the "blank" topic.
        return new DialogLink( name, DialogLink.BLANK_HREF, null );
    }

    /* -------------------------------------------------------------------------
     * Getters / setters.
       ------------------------------------------------------------------------- */

    /**
     * Gets the linkName key for this report designer Help Link.
     * @return the link name key
     */
    public String getLinkNameKey( )
    {
        return linkNameKey;
    }

    /**
     * Gets the HREF (Hypertext REFerence) for the help link.
     * @return link href URL
     */
    public String getLinkHREF( )
    {
        // if href is blank, we pull the URL directly from HelpLinks and return it.
        if ( hrefKey == DialogLink.BLANK_HREF ) {
            // This branch compares references, so it is taken for hrefKey values that are the
            // BLANK_HREF constant itself, as createCustomLink passes. The value is used as is,
            // with no link base.
            linkHREF = HelpLinks.getString( prefix  + hrefKey + topicExt );
        }
        // otherwise prepend the link base to the topic from HelpLinks
        else {
            // linkBase is read on every call, so a later reset() changes the hrefs of links that
            // already exist.
            linkHREF = linkBase + HelpLinks.getString( prefix  + hrefKey + topicExt );
        }
        // The href is recomputed on each call; the stored field only keeps the most recent result.
        return linkHREF;
    }

    /**
     * Gets the target for the help link.
     * @return link target
     */
    public String getLinkTarget( )
    {
        return linkTarget;
    }

    /* -------------------------------------------------------------------------
     * Public methods.
       ------------------------------------------------------------------------- */

    /**
     * Causes the link base and helpURL to be refreshed with a set of values in the localePath
     */
    public static void reset( final Locale loc, final HttpServletRequest request )
    {
        // Both values below are re-read from HelpLinks, so this also picks up the current property
        // values.
        String locPath = Utility.getHelpLocaleDocBase( loc, request );

        String base = HelpLinks.getString( prefix + "hrefBase" ); //$NON-NLS-1$
        String url = HelpLinks.getString( prefix + "hrefFile" ); //$NON-NLS-1$

        // When no locale path is found, the previous linkBase and helpURL stay unchanged.
        if ( locPath != null ) {
            // As in getHelpURL, the help URL gets no separator, while the link base gets a "/".
            linkBase = locPath + "/" + base; //$NON-NLS-1$
            helpURL = locPath + url;
        }
    }
}
