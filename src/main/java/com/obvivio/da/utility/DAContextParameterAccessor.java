package com.obvivio.da.utility;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Work with the init parameters in web.xml file.
 */
public class DAContextParameterAccessor
{
    /**
     * Set only at the end of a complete initParameters run; later calls keep the first values
     * until the class is reloaded.
     */
    protected static boolean isInitContext = false;
 
    // parameter in web.xml
    public static final String DIMENSION_SIZE_THRESHOLD = "DIMENSION_SIZE_THRESHOLD";

    public static final String ENABLE_CHECK_DIMENSION_SIZE = "ENABLE_CHECK_DIMENSION_SIZE";

    public static final String WEBXML_MAX_PAGE_SIZE = "MAX_PAGE_SIZE";

    public static final String WEBXML_GADGET_GENERATION_WAITING_TIME = "GADGET_GENERATION_WAITING_TIME";

    public static final String WEBXML_ROW_PAGE_BREAK_INTERVAL = "DEFAULT_ROW_PAGE_BREAK_INTERVAL";

    public static final String WEBXML_COLUMN_PAGE_BREAK_INTERVAL = "DEFAULT_COLUMN_PAGE_BREAK_INTERVAL";

    public static final String WEBXML_CUBE_FETCH_LIMIT_ROW_EDGE = "BIRT_CUBE_FETCH_LIMIT_ROW_EDGE";

    public static final String WEBXML_CUBE_FETCH_LIMIT_COLUMN_EDGE = "BIRT_CUBE_FETCH_LIMIT_COLUMN_EDGE";

    public static final String WEBXML_MAX_DRILL_SIZE = "MAX_DRILL_SIZE";
    
    public static final String WEBXML_DISPLAY_ATTRIBUTE_ITEM = "DISPLAY_ATTRIBUTE_ITEM";

    /**
     * Raw WORKGROUP_PRODUCT_MODE value, null when the parameter is absent; isAJC and isBRDPro then
     * both return false.
     */
    public static String workgroupMode = null;

    public static final int DEFAULT_DIMENSION_SIZE_THRESHOLD = 100;

    public static final int DEFAULT_MAX_PAGE_SIZE = 256;

    public static final int DEFAULT_GADGET_GENERATION_WAITING_TIME = 20;

    public static final int DEFAULT_ROW_PAGE_BREAK_INTERVAL = 40;

    public static final int DEFAULT_COLUMN_PAGE_BREAK_INTERVAL = 10;

    public static final int DEFAULT_MAX_DRILL_SIZE = 2000;
    
    public static final boolean DEFAULT_DISPLAY_ATTRIBUTE_ITEM = true;

    // current values
    private static boolean isCheckDimensionSize = false;
    
    /**
     * Never read from web.xml in initParameters, so this stays at 100 unless assigned elsewhere in
     * this class.
     */
    private static int dimensionSizeThreshold = DEFAULT_DIMENSION_SIZE_THRESHOLD;

    private static int maxPageSize = DEFAULT_MAX_PAGE_SIZE;

    private static int generationWaitingTime = DEFAULT_GADGET_GENERATION_WAITING_TIME;

    private static int rowPageBreakInterval = DEFAULT_ROW_PAGE_BREAK_INTERVAL;

    private static int columnPageBreakInterval = DEFAULT_COLUMN_PAGE_BREAK_INTERVAL;

    // SUPPORT BIRT CUBE API
    private static int cubeFectchLimitRowEdge = -1;

    private static int cubeFectchLimitColumnEdge = -1;

    private static int maxDrillSize = DEFAULT_MAX_DRILL_SIZE;
    
    private static boolean displayAttributeItem = DEFAULT_DISPLAY_ATTRIBUTE_ITEM;

    /**
     * Init parameters from ServletConfig.
     */
    synchronized public static void initParameters( ServletConfig servletConfig )
    {
        // Skips the context lookup once loaded; the overload checks the flag again under the same
        // class lock.
        if ( !isInitContext )
        {
            initParameters( servletConfig.getServletContext( ) );
        }
    }

    /**
     * Init parameters from ServletContext.
     */
    synchronized public static void initParameters( ServletContext context )
    {
        // Every value is read only once per class load; changing web.xml needs a redeploy to take
        // effect.
        if ( isInitContext )
        {
            return;
        }

        // Init max page size
        String m = context.getInitParameter( WEBXML_MAX_PAGE_SIZE );
        // A missing, blank or non-numeric value parses as -1, which the check below turns into the
        // default, as does 0 or a negative value.
        maxPageSize = getIntValue( m );
        if ( maxPageSize <= 0 )
        {
            maxPageSize = DEFAULT_MAX_PAGE_SIZE;
        }

        // Init gadget generation waiting time
        String g = context.getInitParameter( WEBXML_GADGET_GENERATION_WAITING_TIME );
        generationWaitingTime = getIntValue( g );
        if ( generationWaitingTime <= 0 )
        {
            generationWaitingTime = DEFAULT_GADGET_GENERATION_WAITING_TIME;
        }

        // Init default row page break interval
        String r = context.getInitParameter( WEBXML_ROW_PAGE_BREAK_INTERVAL );
        rowPageBreakInterval = getIntValue( r );
        if ( rowPageBreakInterval <= 0 )
        {
            rowPageBreakInterval = DEFAULT_ROW_PAGE_BREAK_INTERVAL;
        }

        // Init default column page break interval
        String c = context.getInitParameter( WEBXML_COLUMN_PAGE_BREAK_INTERVAL );
        columnPageBreakInterval = getIntValue( c );
        if ( columnPageBreakInterval <= 0 )
        {
            columnPageBreakInterval = DEFAULT_COLUMN_PAGE_BREAK_INTERVAL;
        }

        // Init the max fetch number of rows for BIRT Cube API. -1 means no limit.
        String rl = context.getInitParameter( WEBXML_CUBE_FETCH_LIMIT_ROW_EDGE );
        // Not reset to a default, so a missing, non-numeric or negative value leaves -1, meaning
        // no limit.
        cubeFectchLimitRowEdge = getIntValue( rl );

        // Init the max fetch number of columns for BIRT Cube API.
        // -1 means no limit.
        String cl = context.getInitParameter( WEBXML_CUBE_FETCH_LIMIT_COLUMN_EDGE );
        cubeFectchLimitColumnEdge = getIntValue( cl );

        // Init the max drill size
        String md = context.getInitParameter( WEBXML_MAX_DRILL_SIZE );
        // A missing, invalid or negative value falls back to DEFAULT_MAX_DRILL_SIZE.
        maxDrillSize = getIntValue( md );
        if ( maxDrillSize < 0 )
        {
            maxDrillSize = DEFAULT_MAX_DRILL_SIZE;
        }

        String di = context.getInitParameter( WEBXML_DISPLAY_ATTRIBUTE_ITEM );
        // Any value but a case-insensitive "false" gives true, so "no" or "0" still keeps the item
        // displayed.
        displayAttributeItem = getBooleanValue( di );

        workgroupMode = context.getInitParameter( "WORKGROUP_PRODUCT_MODE" );
        
        // Set last so a failure part way through leaves the flag false and a later call reads
        // everything again.
        isInitContext = true;
    }
    
    /**
     * No parameter sets this flag in initParameters, so it stays false.
     */
    public static boolean isCheckDimensionSize () {
    	return isCheckDimensionSize;
    }

    /**
     * Get the dimension threshold.
     * 
     * @return the dimension threshold
     */
    public static int getDimensionThreshold( )
    {
        return dimensionSizeThreshold;
    }
    
    /**
     * Get the max page size.
     * 
     * @return the max page size
     */
    public static int getMaxPageSize( )
    {
        return maxPageSize;
    }

    /**
     * Get the gadget generation waiting time.
     * 
     * @return the gadget generation waiting time
     */
    public static int getGenerationWaitingTime( )
    {
        return generationWaitingTime;
    }

    /**
     * Get the default row page break interval, based on limited rows per page.
     * 
     * @return the default row page break interval
     */
    public static int getRowPageBreakInterval( )
    {
        return rowPageBreakInterval;
    }

    /**
     * Get the default column page break interval, based on limited columns per
     * page.
     * 
     * @return the default column page break interval
     */
    public static int getColumnPageBreakInterval( )
    {
        return columnPageBreakInterval;
    }

    /**
     * Get the max number of rows that will be fetched for BIRT cube API. -1
     * means no limit.
     * 
     * @return the number of rows that will be fetched for birt cube API
     */
    public static int getCubeRowEdgeLimit( )
    {
        return cubeFectchLimitRowEdge;
    }

    /**
     * Get the max number of columns that will be fetched for BIRT cube API. -1
     * means no limit.
     * 
     * @return the number of columns that will be fetched for birt cube API
     */
    public static int getCubeColumnEdgeLimit( )
    {
        return cubeFectchLimitColumnEdge;
    }

    /**
     * Get the max drill size
     * 
     * @return the size of drill member
     */
    public static int getMaxDrillSize( )
    {
        return maxDrillSize;
    }
    
    /**
     * Get the display attribute item flag
     * 
     * @return true, if this attribute item will be displayed in cube level
     */
    public static boolean getDisplayAttributeItem( )
    {
        return displayAttributeItem;
    }
    
    /**
     * If the mode of product is Actuate Java Components.
     * 
     * @return true if the workgroup mode is Actuate Java Components
     */
    public static boolean isAJC()
    {
        // Case-insensitive exact match against the raw value; surrounding spaces make it fail.
        return "ActuateJavaComponent".equalsIgnoreCase(workgroupMode);
    }
    
    /**
     * If the mode of product is BIRT Report Professional.
     * 
     * @return true if the workgroup mode is BIRT Report Professional
     */
    public static boolean isBRDPro()
    {
        return "BIRTReportProfessional".equalsIgnoreCase(workgroupMode);
    }

    /**
     * Returns -1 for null, blank or unparsable input; callers treat -1 as unset or as no limit.
     * For example, " 42 " gives 42 and "4x" gives -1.
     */
    private static int getIntValue( String s )
    {
        int v = -1;
        if ( s != null && s.trim( ).length( ) > 0 )
        {
            try
            {
                v = Integer.parseInt( s.trim( ) );
            }
            catch ( Exception e )
            {

            }
        }
        return v;
    }
    
    /**
     * Defaults to true, so null or blank input also yields true.
     */
    private static boolean getBooleanValue( String s )
    {
        boolean b = true;
        if ( s != null && s.trim( ).length( ) > 0 )
        {
            if (s.trim( ).equalsIgnoreCase("false"))
            {
                b = false;
            }
        }
        return b;
    }
}
