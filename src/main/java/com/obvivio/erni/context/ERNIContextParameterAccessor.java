/*
 * Reads the web application's context init parameters once, turns each into a checked, clamped or
 * defaulted setting, and keeps the results in one shared instance that the rest of the program
 * reads through getters. Call init with the servlet's config before getInstance is used. Until
 * then getInstance returns null, and each later init call replaces the shared instance with a
 * newly built one. A missing value, a number that will not parse or a value out of range falls
 * back to a default rather than failing startup. Some settings depend on values computed before
 * them, so the order of steps in the constructor matters.
 */
package com.obvivio.erni.context;

import com.obvivio.birt.BirtViewerUtil;
import com.obvivio.common.util.OsUtil;
import com.obvivio.erni.utility.ERNIParameterAccessor;
import com.obvivio.reportservice.VolumeManager;

import java.io.File;

import javax.servlet.ServletConfig;

public class ERNIContextParameterAccessor
{
    /**
     * Holds the shared settings. Callers that already hold an older instance keep its values after
     * init runs again.
     */
    private static ERNIContextParameterAccessor instance = null;

    public static void init(ServletConfig config)
    {
        instance = new ERNIContextParameterAccessor(config);
    }

    /**
     * Returns null when init has not been called yet.
     */
    public static ERNIContextParameterAccessor getInstance()
    {
        return instance;
    }

    protected ERNIContextParameterAccessor(ServletConfig config)
    {
        // resources folder
        String resPath = VolumeManager.getInstance().getBIRTResourcePath();

        try
        {
            resourcesFolder = new File(resPath);
            if (!resourcesFolder.isDirectory())
            {
                resourcesFolder = null;
            }
        }
        catch (Exception ex)
        {
            resourcesFolder = null;
        }

        // Falls back to the BIRT_RESOURCE_PATH init parameter, resolved against the servlet
        // context. If that is not a directory either, resourcesFolder stays null.
        if (resourcesFolder == null)
        {
            String resPathRelative = config.getServletContext().getInitParameter("BIRT_RESOURCE_PATH");
            resPath = BirtViewerUtil.resolveRelativePath(resPathRelative, config.getServletContext());

            try
            {
                resourcesFolder = new File(resPath);
                if (!resourcesFolder.isDirectory())
                {
                    resourcesFolder = null;
                }
            }
            catch (Exception ex)
            {
                resourcesFolder = null;
            }
        }

        String cacheRowCountString = null;
        Integer rowCountInteger = null;

        try
        {
            // A parse failure from new Integer is caught and gives the default. For example, "abc"
            // gives 100, "0" gives 100 and "250" gives 250.
            cacheRowCountString = config.getServletContext().getInitParameter("DEFAULT_DATA_CACHE_ROW_COUNT");
            if (cacheRowCountString == null)
            {
                this.defaultCacheRowCount = DEFAULT_CACHE_ROW_COUNT;
            }
            else
            {
                rowCountInteger = new Integer(cacheRowCountString);
                this.defaultCacheRowCount = (rowCountInteger.intValue() > 0) ? rowCountInteger.intValue()
                        : DEFAULT_CACHE_ROW_COUNT;
            }
        }
        catch (Exception ex)
        {
            this.defaultCacheRowCount = DEFAULT_CACHE_ROW_COUNT;
        }

        try
        {
            // The maximum is never allowed below the default that was just computed. With a
            // default of 100, "50" gives 100, "500" gives 500, and a missing value gives 100.
            cacheRowCountString = config.getServletContext().getInitParameter("MAX_DATA_CACHE_ROW_COUNT");
            if (cacheRowCountString == null)
            {
                this.maxCacheRowCount = this.defaultCacheRowCount;
            }
            else
            {
                rowCountInteger = new Integer(cacheRowCountString);
                this.maxCacheRowCount = (rowCountInteger.intValue() > this.defaultCacheRowCount) ? rowCountInteger
                        .intValue() : this.defaultCacheRowCount;
            }
        }
        catch (Exception ex)
        {
            this.maxCacheRowCount = this.defaultCacheRowCount;
        }

        // Keeps the maximum strictly below MAX_CACHE_ROW_COUNT, so "20000" becomes 9999.
        if (this.maxCacheRowCount >= MAX_CACHE_ROW_COUNT)
        {
            this.maxCacheRowCount = MAX_CACHE_ROW_COUNT - 1;
        }
        if (this.maxCacheRowCount <= 0)
        {
            this.maxCacheRowCount = DEFAULT_CACHE_ROW_COUNT;
        }
        // Pulls the default down after clamping. For example, a default of "15000" with no maximum
        // sets max to 15000, the clamp lowers it to 9999, and the default is then lowered to 9999
        // too.
        if (this.defaultCacheRowCount > this.maxCacheRowCount)
        {
            this.defaultCacheRowCount = this.maxCacheRowCount;
        }

        try
        {
            // Non-positive or unparsable values give 50.
            cacheRowCountString = config.getServletContext().getInitParameter("MEMORY_DATA_CACHE_ROW_COUNT");
            if (cacheRowCountString == null)
            {
                this.memoryCacheRowCount = DEFAULT_MEMORY_CACHE_ROW_COUNT;
            }
            else
            {
                rowCountInteger = new Integer(cacheRowCountString);
                this.memoryCacheRowCount = (rowCountInteger.intValue() > 0) ? rowCountInteger.intValue()
                        : DEFAULT_MEMORY_CACHE_ROW_COUNT;
            }
        }
        catch (Exception ex)
        {
            this.memoryCacheRowCount = DEFAULT_MEMORY_CACHE_ROW_COUNT;
        }

        // Caps the memory count at the final maximum, so "500" with a maximum of 100 becomes 100.
        if (this.memoryCacheRowCount <= 0)
        {
            this.memoryCacheRowCount = DEFAULT_MEMORY_CACHE_ROW_COUNT;
        }
        else if (this.memoryCacheRowCount > this.maxCacheRowCount)
        {
            this.memoryCacheRowCount = this.maxCacheRowCount;
        }

        String sessionCountString = null;
        Integer sessionCountInteger = null;

        try
        {
            // The user session limit must be positive. Anything else gives 256.
            sessionCountString = config.getServletContext().getInitParameter("MAX_BRSTUDIO_USER_SESSION");

            if (sessionCountString == null)
            {
                maxUserSession = 256;
            }
            else
            {
                sessionCountInteger = new Integer(sessionCountString);
                maxUserSession = (sessionCountInteger.intValue() > 0) ? sessionCountInteger.intValue()
                        : 256;
            }
        }
        catch (Exception ex)
        {
            maxUserSession = 256;
        }

        try
        {
            // The design session limit must be positive. Anything else gives 10.
            sessionCountString = config.getServletContext().getInitParameter("MAX_BRSTUDIO_DESIGN_SESSION");

            if (sessionCountString == null)
            {
                maxDesignSession = 10;
            }
            else
            {
                sessionCountInteger = new Integer(sessionCountString);
                maxDesignSession = (sessionCountInteger.intValue() > 0) ? sessionCountInteger.intValue()
                        : 10;
            }
        }
        catch (Exception ex)
        {
            maxDesignSession = 10;
        }

        try
        {
            // A missing or unparsable value gives 30, zero or a negative value gives 0, 1 to 14
            // are raised to 15, and larger values are kept. For example, "5" gives 15, "-3" gives
            // 0 and "45" gives 45.
            sessionCountString = config.getServletContext().getInitParameter("BRSTUDIO_DESIGN_SESSION_TIMEOUT");
            if (sessionCountString == null)
            {
                defaultDesignSessionTimeout = 30;
            }
            else
            {
                sessionCountInteger = new Integer(sessionCountString);
                defaultDesignSessionTimeout = (sessionCountInteger.intValue() > 0) ? sessionCountInteger.intValue()
                        : 0;
                if ((defaultDesignSessionTimeout > 0) && (defaultDesignSessionTimeout < 15))
                {
                    // a positive timeout is at least 15
                    defaultDesignSessionTimeout = 15;
                }
            }
        }
        catch (Exception ex)
        {
            defaultDesignSessionTimeout = 30;
        }

        try
        {
            // Taken as given, with no checking. It is an empty string when the parameter is
            // absent.
            sessionCountString = config.getServletContext().getInitParameter("DEFAULT_REPORT_TEMPLATE_CATEGORY_NAME");
            if (sessionCountString == null)
            {
                defaultReportTemplateCategoryName = "";
            }
            else
            {
                defaultReportTemplateCategoryName = sessionCountString;
            }
        }
        catch (Exception ex)
        {
            defaultReportTemplateCategoryName = "";
        }

        try
        {
            // Any string is accepted without checking. A missing value gives "ascending".
            sessionCountString = config.getServletContext().getInitParameter("DATAFIELDS_DISPLAY_ORDER");
            if (sessionCountString == null)
            {
                dataFieldsDisplayOrder = DEFAULT_DATAFIELDS_DISPLAY_ORDER;
            }
            else
            {
                dataFieldsDisplayOrder = sessionCountString;
            }
        }
        catch (Exception ex)
        {
            dataFieldsDisplayOrder = DEFAULT_DATAFIELDS_DISPLAY_ORDER;
        }

        try
        {
            // Matching ignores case, and the stored value always uses one of four fixed spellings.
            // "always" becomes "Always", while a missing value gives "Performance" and an
            // unrecognised one such as "fast" gives "OnlyOnSave".
            sessionCountString = config.getServletContext().getInitParameter("ENABLE_FILTER_OPTIMIZATION");
            if (sessionCountString == null)
            {
                filterOptimizationType = DEFAULT_FILTER_OPTIMIZATION_TYPE;
            }
            else
            {
                if (sessionCountString.equalsIgnoreCase("Always"))
                {
                    filterOptimizationType = "Always";
                }
                else if (sessionCountString.equalsIgnoreCase("Never"))
                {
                    filterOptimizationType = "Never";
                }
                else if (sessionCountString.equalsIgnoreCase("Performance"))
                {
                    filterOptimizationType = "Performance";
                }
                else if (sessionCountString.equalsIgnoreCase("OnlyOnSave"))
                {
                    filterOptimizationType = "OnlyOnSave";
                }
                else
                {
                    filterOptimizationType = "OnlyOnSave";
                }
            }
        }
        catch (Exception ex)
        {
            filterOptimizationType = DEFAULT_FILTER_OPTIMIZATION_TYPE;
        }

        try
        {
            cacheRowCountString = config.getServletContext().getInitParameter("DEFAULT_PAGE_BREAK_INTERVAL");
            if (cacheRowCountString == null)
            {
                this.defaultPageBreakInterval = DEFAULT_PAGE_BREAK_INTERVAL;
            }
            else
            {
                rowCountInteger = new Integer(cacheRowCountString);
                // Zero is accepted here, unlike the cache counts. Negative or unparsable values
                // give 0.
                this.defaultPageBreakInterval = (rowCountInteger.intValue() >= 0) ? rowCountInteger.intValue()
                        : DEFAULT_PAGE_BREAK_INTERVAL;
            }
        }
        catch (Exception ex)
        {
            this.defaultPageBreakInterval = DEFAULT_PAGE_BREAK_INTERVAL;
        }

        try
        {
            cacheRowCountString = config.getServletContext().getInitParameter("MORE_VALUE_ROW_COUNT");
            if (cacheRowCountString == null)
            {
                this.moreValueRowCount = 0;
            }
            else
            {
                rowCountInteger = new Integer(cacheRowCountString);
                // Non-negative values are kept. Negative or unparsable values give 0.
                this.moreValueRowCount = (rowCountInteger.intValue() >= 0) ? rowCountInteger.intValue() : 0;
            }
        }
        catch (Exception ex)
        {
            this.moreValueRowCount = 0;
        }

        // No init parameter is read for this flag; it is always false.
        this.enableFilterOnFormattedValue = false;

        // The flag is preset to false, so the empty catch and any value other than "true"
        // (ignoring case) leave it off.
        this.enableCaseSensitiveStringFilter = false;
        try
        {
            sessionCountString = config.getServletContext().getInitParameter("ENABLE_CASE_SENSITIVE_STRING_FILTER");
            if (sessionCountString == null)
            {
                this.enableCaseSensitiveStringFilter = false;
            }
            else
            {
                if (sessionCountString.equalsIgnoreCase("true"))
                    this.enableCaseSensitiveStringFilter = true;
            }
        }
        catch (Exception ex)
        {
        }

        this.enableCascadingStyle = false;
        try
        {
            sessionCountString = config.getServletContext().getInitParameter("BIRT_HTMLRENDEROPTION_ENGCASSTYLE");
            // Calling equalsIgnoreCase on the literal returns false for a null parameter, so a
            // missing value needs no separate null check.
            if ("true".equalsIgnoreCase(sessionCountString))
            {
                this.enableCascadingStyle = true;
            }
        }
        catch (Exception ex)
        {
        }

        // The preset 0 stays in place when parsing throws and the empty catch runs.
        this.parameterValuesCount = 0;
        try
        {
            sessionCountString = config.getServletContext().getInitParameter(
                    "MAX_NUMBER_OF_VALUES_FOR_DYNAMIC_PARAMETER");
            if (sessionCountString == null)
            {
                this.parameterValuesCount = 0;
            }
            else
            {
                rowCountInteger = new Integer(sessionCountString);
                // -1 is accepted along with zero and positive values, and anything below -1
                // becomes 0. For example, "-1" gives -1 and "-5" gives 0.
                this.parameterValuesCount = (rowCountInteger.intValue() >= -1) ? rowCountInteger.intValue() : 0;
            }
        }
        catch (Exception ex)
        {
        }

        this.imageFolder = ERNIParameterAccessor.getImageFolder(config);

        // engine home
        platformPath = config.getServletContext().getRealPath("/WEB-INF/platform");
        if (!isPathValidDirectory(platformPath))
        {
            // The two fallback paths differ only in the case of the "Jar" folder name, which
            // matters on case-sensitive file systems.
            if (!OsUtil.isWindowsOS())
            {
                platformPath = config.getServletContext().getRealPath(ERNI_UNIX_BIRT_Engine_Home);
            }
            else
            {
                platformPath = config.getServletContext().getRealPath(ERNI_WINDOWS_BIRT_Engine_Home);
            }

            if (!isPathValidDirectory(platformPath))
            {
                // An empty string marks that no engine home directory was found.
                platformPath = "";
            }
        }

        try
        {
            // Remote BRS stays on unless the value is "false" ignoring case. A missing or any
            // other value keeps the field's initial true.
            String isBRSMode = config.getServletContext().getInitParameter("ENABLE_REMOTE_BRS");
            if ("false".equalsIgnoreCase(isBRSMode))
            {
                this.enableRemoteBRS = false;
            }
        }
        catch (Exception ex)
        {
        }

        try
        {
            // As with remote BRS, only "false" ignoring case turns this off.
            String isBRSMode = config.getServletContext().getInitParameter("DISPLAY_ATTRIBUTE_ITEM");
            if (isBRSMode != null)
            {
                if (isBRSMode.equalsIgnoreCase("false"))
                {
                    this.displayAttributeItem = false;
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Returns true only for a non-null path that exists and is a directory.
     */
    private boolean isPathValidDirectory(String path)
    {
        if (path == null) return false;
        File p = null;
        p = new File(path);
        if (p.exists() && p.isDirectory())
        {
            return true;
        }
        return false;
    }

    public String getImageFolder()
    {
        return this.imageFolder;
    }

    /**
     * May return null when neither resource path candidate was a directory.
     */
    public File getResourcesFolder()
    {
        return this.resourcesFolder;
    }

    public int getDefaultCacheRowCount()
    {
        return this.defaultCacheRowCount;
    }

    public int getMemoryCacheRowCount()
    {
        return this.memoryCacheRowCount;
    }

    /**
     * After construction this is between 1 and 9999 and is at least getDefaultCacheRowCount.
     */
    public int getMaxCacheRowCount()
    {
        return this.maxCacheRowCount;
    }

    public int getMaxUserSession()
    {
        return this.maxUserSession;
    }

    public int getMaxDesignSession()
    {
        return this.maxDesignSession;
    }

    /**
     * Returns 0 or a value of at least 15.
     */
    public int getDesignSessionTimeout()
    {
        return this.defaultDesignSessionTimeout;
    }

    public String getDefaultReportTemplateCategoryName()
    {
        return this.defaultReportTemplateCategoryName;
    }

    /**
     * Returns the configured string without checking, so callers cannot assume it is "ascending".
     */
    public String getdataFieldsDisplayOrder()
    {
        return this.dataFieldsDisplayOrder;
    }

    /**
     * Returns one of "Always", "Never", "Performance" or "OnlyOnSave".
     */
    public String getFilterOptimizationType()
    {
        return this.filterOptimizationType;
    }

    public int getDefaultPageBreakInterval()
    {
        return this.defaultPageBreakInterval;
    }

    public int getMoreValueRowCount()
    {
        return this.moreValueRowCount;
    }

    public boolean getEnableFilterOnFormattedValue()
    {
        return this.enableFilterOnFormattedValue;
    }

    public boolean getEnableCaseSensitiveStringFilter()
    {
        return this.enableCaseSensitiveStringFilter;
    }

    public boolean isRenderCascadingStyle()
    {
        return this.enableCascadingStyle;
    }

    /**
     * Returns -1 or more.
     */
    public int getParameterValuesCount()
    {
        return this.parameterValuesCount;
    }

    /**
     * Returns an empty string rather than null when no platform directory was found.
     */
    public String getEngineHome()
    {
        return this.platformPath;
    }

    public boolean enableRemoteBRS()
    {
        return this.enableRemoteBRS;
    }

    public boolean getDisplayAttributeItem() {
        return this.displayAttributeItem;
    }

    /**
     * Null when no candidate resource path named a directory.
     */
    protected File resourcesFolder = null;
    
    protected String imageFolder = null;

    private static final int DEFAULT_CACHE_ROW_COUNT = 100;

    private static final int DEFAULT_MEMORY_CACHE_ROW_COUNT = 50;

    private static final int DEFAULT_PAGE_BREAK_INTERVAL = 0;

    /**
     * Exclusive upper bound for the maximum cache row count.
     */
    private static final int MAX_CACHE_ROW_COUNT = 10000;

    private int defaultCacheRowCount = DEFAULT_CACHE_ROW_COUNT;

    private int memoryCacheRowCount = DEFAULT_MEMORY_CACHE_ROW_COUNT;

    private int defaultPageBreakInterval = DEFAULT_PAGE_BREAK_INTERVAL;

    private int moreValueRowCount = 0;

    /**
     * 0 only until the constructor assigns the clamped maximum.
     */
    private int maxCacheRowCount = 0;

    private int maxUserSession = 256;

    private int maxDesignSession = 10;

    private static final String DEFAULT_DATAFIELDS_DISPLAY_ORDER = "ascending";

    private static final String DEFAULT_FILTER_OPTIMIZATION_TYPE = "Performance";

    private int defaultDesignSessionTimeout = 30;

    private String defaultReportTemplateCategoryName = "";

    private String dataFieldsDisplayOrder = DEFAULT_DATAFIELDS_DISPLAY_ORDER;

    private String filterOptimizationType = DEFAULT_FILTER_OPTIMIZATION_TYPE;

    private boolean enableFilterOnFormattedValue = false;

    private boolean enableCaseSensitiveStringFilter = false;

    private boolean enableCascadingStyle = false;

    private int parameterValuesCount = 0;

    private String platformPath = "";

    /**
     * Relative to the web application root and resolved through getRealPath.
     */
    private static final String ERNI_WINDOWS_BIRT_Engine_Home = "../../Jar/BIRT/platform";

    private static final String ERNI_UNIX_BIRT_Engine_Home = "../../jar/BIRT/platform";

    private boolean enableRemoteBRS = true;

    private boolean displayAttributeItem = true;
}
