package com.obvivio.infoapp.soapengine;

/**
 * Defines a set of fixed names used to get context values.
 */
public interface IContextConstants
{
    /**
     * The name of the property for getting the InfoApp name.
     */
    String CONTEXT_APPNAME = "AppName";//$NON-NLS-1$

    /**
     * The name of the property for getting the originating design for a screen
     * in the InfoApp.
     */
    String CONTEXT_SCREENDESIGNNAME = "ScreenDesignName";//$NON-NLS-1$

    /**
     * The name of the property for getting the screen name of the InfoApp.
     */
    String CONTEXT_SCREENNAME = "ScreenName";//$NON-NLS-1$
}
