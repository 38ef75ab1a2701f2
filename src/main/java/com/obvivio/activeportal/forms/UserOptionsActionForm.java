/*
 * Backs a tabbed user options page with three copies of many settings: the values posted by the
 * current request, "saved" copies of the checkboxes on the general and notification tabs, and
 * "original" values that the is...Changed methods compare against to detect edits. Before each
 * request is populated, reset clears the checkbox fields. populateBooleans then stores the
 * checkboxes posted from previousTab and loads the stored ones for selectedTab, so values survive
 * while the user switches tabs. setInitialized(true) takes the first snapshot of the checkboxes,
 * and restoreBoolean copies every snapshot back at once. The change-detection methods read the
 * current fields, so a checkbox only counts after it has been loaded or restored.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class UserOptionsActionForm extends BaseActionForm {

    private static final long serialVersionUID = 1L;
    /**
     * Tab IDs. The first one is the default tab.
     */
    public final static String[] TABNAMES_KEY = 
        new String[]{"general","notification","channels","about","license","dashboard"};

    /**
     * Stays false until setInitialized(true) runs. Calling setInitialized(false) also returns both
     * tabs to "general" and clears the three key fields.
     */
    private boolean initialized = false;

    private String systemName = "";
    private String systemVersion = "";
    private String iportalVersion = "";

    /* Original values, compared with the current ones to detect changes */
    private String originalEmail;              
    private String originalDashboardLayout;
    private boolean originalFreeFormLayoutShowGrid = true;
    private boolean originalFreeFormLayoutSnapToGrid = true;
    private String originalFreeFormLayoutDefaultGridSpacing;
    private boolean originalAutoSavePersonalDashboard = true;
    private String originalAutoSaveDashboardDelay;
    private String originalAutoSaveDashboardDelayCustom;
    private boolean originalUseDefaultAutoSaveSettings = true;

    /**
     * This is the tab selected on the page.
     */
    private String selectedTab = TABNAMES_KEY[0];  // Default

    /**
     * Names the tab whose checkbox values came with this request. reset sets it to "", which
     * matches no tab name, so saveTab does nothing unless the request sends a previousTab value.
     */
    private String previousTab = TABNAMES_KEY[0];  // Default

    private int securityIntegrationOption;
    private String email;
    /**
     * These default to "". isUserPropertiesChanged treats an oldKey equal to newKey, for example
     * both "", as no change to the password.
     */
    private String oldKey = "";
    private String newKey = "";
    private String confirmKey = "";
    /* The fields with the "saved" prefix hold the checkbox values of a tab
     * while the user switches to another tab.
     */
    private boolean showFilters;
    private boolean savedShowFilters;
    private boolean viewNewBrowserWindow;
    private boolean savedViewNewBrowserWindow;
    private String currentSkin = null;
    private String currentView = null;
    /**
     * Being transient, this is null after deserialization. getSkins reloads it on the next call.
     */
    private transient java.util.Collection skins = null;
    private java.util.Collection views = null;
    private String currentAnalyticsExpLevel;
    private java.util.Collection analyticsExpLevels = null;

    // Notification checkboxes with their saved and original values.
    private boolean originalSuccEmail = false;
    private boolean succEmail;
    private boolean savedSuccEmail;
    private boolean succComp;
    private boolean savedSuccComp;
    private boolean originalSuccComp = false;
    private boolean failEmail;
    private boolean savedFailEmail;
    private boolean originalFailEmail = false;
    private boolean failComp;
    private boolean savedFailComp;
    private boolean originalFailComp = false;

    private String defaultDashboardLayout;
    private boolean freeFormLayoutShowGrid = true; 
    private boolean freeFormLayoutSnapToGrid = true;
    private String freeFormLayoutDefaultGridSpacing;
    private java.util.Collection freeFormLayoutDefaultGridSpacingOptions = null;
    
    private boolean canChangePassword = true;
    
    // Dashboard templates
    private boolean useDashboardTemplate = false;
    private boolean useDashboardPersonalTemplate = false;
    private String dashboardTemplateType = "";
    private String dashboardTemplatePath = null;

    // Personal dashboard settings
    private boolean resetPersonalDashboard = false;
    private boolean autoSavePersonalDashboard = true;
    private String autoSaveDashboardDelay;
    private String autoSaveDashboardDelayCustom;
    private boolean useDefaultAutoSaveSettings = true;

    /**
     * A browser does not submit an unchecked checkbox, so without this clearing a box the user
     * unticked would keep its earlier true value. Only the tab's checkboxes and previousTab are
     * cleared here. Text fields and the saved and original copies keep their values.
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        /* set the checkboxes to false */
        previousTab = "";
        showFilters = false;
        viewNewBrowserWindow = false;
        succEmail = false;
        succComp = false;
        failEmail = false;
        failComp = false;
    }

    /**
     * Only TABNAMES_KEY[0] ("general") and TABNAMES_KEY[1] ("notification") have checkboxes to
     * store. Any other tab name, "" or null matches neither branch and leaves the saved fields
     * untouched.
     */
    public void saveTab (String tab) {
        if (this.TABNAMES_KEY[0].equals(tab)) {
            // general tab
            this.savedShowFilters = this.showFilters;
            this.savedViewNewBrowserWindow = this.viewNewBrowserWindow;
        }

        else if (this.TABNAMES_KEY[1].equals(tab)) {
            // notifications
            this.savedSuccEmail = this.succEmail;
            this.savedSuccComp = this.succComp;
            this.savedFailEmail = this.failEmail;
            this.savedFailComp = this.failComp;
        }
    }

    /**
     * Mirror of saveTab for the same two tabs. Any other name leaves the current checkbox fields
     * as reset or the request set them.
     */
    public void loadTab (String tab) {
        if (this.TABNAMES_KEY[0].equals(tab)) {
            this.showFilters = this.savedShowFilters;
            this.viewNewBrowserWindow = this.savedViewNewBrowserWindow;
        }

        else if (this.TABNAMES_KEY[1].equals(tab)) {
            this.succEmail = this.savedSuccEmail;
            this.succComp = this.savedSuccComp;
            this.failEmail = this.savedFailEmail;
            this.failComp = this.savedFailComp;
        }
    }

    /**
     *  Save and Load the checkbox values.
     */
    public void populateBooleans () {
        this.saveTab(this.previousTab);
        this.loadTab(this.selectedTab);
    }

    // Restore all checkbox values from their saved copies.
    public void restoreBoolean () {
        this.showFilters = savedShowFilters;
        this.viewNewBrowserWindow = savedViewNewBrowserWindow;
        this.succEmail = savedSuccEmail;
        this.succComp = savedSuccComp;
        this.failEmail = savedFailEmail;
        this.failComp = savedFailComp;
    }

    /**
     * Fix user properties for the utf-8 browser / server encoding. 
     */
    @Override
    public void fixUTF8 () {
        // Only email is converted. The key fields and other strings are left as posted.
        this.email = StaticFuncs.fixUTF8(this.email);
    }

    /**
     * Writes the class's simple name, a tab and the message to standard output. For example,
     * "com.obvivio.activeportal.forms.UserOptionsActionForm" becomes "UserOptionsActionForm". A
     * name without a '.' gives -1 from lastIndexOf and is printed whole.
     */
    private void dbg (String msg) {
        String className = getClass().getName();
        int lastPeriod;
        if (-1 < (lastPeriod = className.lastIndexOf('.')))
            className = className.substring(lastPeriod+1);
        System.out.println(className + "\t" + msg);
    }

    // getters & setters

    public String getConfirmKey () {
        return this.confirmKey;
    }

    public boolean isShowFilters () {
        return this.showFilters;
    }

    public String getEmail () {
        return this.email;
    }

    public boolean isFailComp () {
        return this.failComp;
    }


    public boolean isFailEmail () {
        return this.failEmail;
    }

    public String getNewKey () {
        return this.newKey;
    }

    public String getOldKey () {
        return this.oldKey;
    }

    public String getSelectedTab () {
        return this.selectedTab;
    }

    public boolean isSuccComp () {
        return this.succComp;
    }

    public boolean isSuccEmail () {
        return this.succEmail;
    }

    public boolean isViewNewBrowserWindow () {
        return this.viewNewBrowserWindow;
    }

    public String getDefaultDashboardLayout () {
        return this.defaultDashboardLayout;
    }

    public boolean getFreeFormLayoutShowGrid () {
        return this.freeFormLayoutShowGrid;
    }

    public boolean getFreeFormLayoutSnapToGrid () {
        return this.freeFormLayoutSnapToGrid;
    }
    
    public String getFreeFormLayoutDefaultGridSpacing () {
        return this.freeFormLayoutDefaultGridSpacing;
    }

    public void setConfirmKey (String newValue) {
        this.confirmKey = newValue;
    }

    public void setShowFilters (boolean newValue) {
        this.showFilters = newValue;
    }

    public void setEmail (String newValue) {
        this.email = newValue;
    }

    public void setFailComp (boolean newValue) {
        this.failComp = newValue;
    }

    public void setFailEmail (boolean newValue) {
        this.failEmail = newValue;
    }

    public void setNewKey (String newValue) {
        this.newKey = newValue;
    }

    public void setOldKey (String newValue) {
        this.oldKey = newValue;
    }

    public void setSelectedTab (String newValue) {
        this.selectedTab = newValue;
    }

    public void setSuccComp (boolean newValue) {
        this.succComp = newValue;
    }

    public void setSuccEmail (boolean newValue) {
        this.succEmail = newValue;
    }

    public void setViewNewBrowserWindow (boolean newValue) {
        this.viewNewBrowserWindow = newValue;
    }

    public void setDefaultDashboardLayout (String newValue) {
        this.defaultDashboardLayout = newValue;
    }
    
    public void setFreeFormLayoutShowGrid (boolean newValue) {
        this.freeFormLayoutShowGrid = newValue;
    }
    
    public void setFreeFormLayoutSnapToGrid (boolean newValue) {
        this.freeFormLayoutSnapToGrid = newValue;
    }
    
    public void setFreeFormLayoutDefaultGridSpacing (String newValue) {
        this.freeFormLayoutDefaultGridSpacing = newValue;
    }

    public java.util.Collection getFreeFormLayoutDefaultGridSpacingOptions () {
        return this.freeFormLayoutDefaultGridSpacingOptions;
    }

    public void setFreeFormLayoutDefaultGridSpacingOptions (java.util.Collection newValue) {
        this.freeFormLayoutDefaultGridSpacingOptions = newValue;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * With true, the six current checkbox values become the saved copies that loadTab and
     * restoreBoolean later return. With false, both tabs go back to "general" and the keys are
     * cleared, but the checkbox and saved fields are left as they are.
     */
    public void setInitialized(boolean initialized) {
        if(initialized) {
            this.savedShowFilters = this.showFilters;
            this.savedViewNewBrowserWindow = this.viewNewBrowserWindow;
            this.savedSuccEmail = this.succEmail;
            this.savedSuccComp = this.succComp;
            this.savedFailEmail = this.failEmail;
            this.savedFailComp = this.failComp;
        } else {
            // Do a default initialization
            selectedTab = TABNAMES_KEY[0];
            previousTab = TABNAMES_KEY[0];
            oldKey = "";
            newKey = "";
            confirmKey = "";
        }
        this.initialized = initialized;
    }

    public String getPreviousTab() {
        return previousTab;
    }

    public void setPreviousTab(String previousTab) {
        this.previousTab = previousTab;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getIportalVersion() {
        return iportalVersion;
    }

    public void setSystemName (String value) {
        this.systemName = value;
    }

    public void setSystemVersion (String value) {
        this.systemVersion = value;
    }

    public void setIportalVersion (String value) {
        this.iportalVersion = value;
    }

    public int getSecurityIntegrationOption() {
        return securityIntegrationOption;
    }

    public void setSecurityIntegrationOption(int securityIntegrationOption) {
        this.securityIntegrationOption = securityIntegrationOption;
    }

    /**
     * This method returns true if the information currently typed in
     * the Email field is different than the original one.
     * @return true if the information currently typed in the Email field is
     * different than the original one.
     */
    public boolean isEmailChanged () {
        // A null email counts as unchanged. A non-null email against a null original counts as
        // changed, and the comparison is case-sensitive.
        return ((this.email != null) && (! this.email.equals (this.originalEmail)));
    }

    /**
     * This method saves the original email in order to compare changes later.
     * @param originalEmail original version of the Email field.
     */
    public void setOriginalEmail (String originalEmail) {
        this.originalEmail = originalEmail;
    }

    // Dashboard Layout
    public boolean isDashboardLayoutChanged () {
        // Same rule as isEmailChanged: a null layout is unchanged, and any other value must equal
        // the original exactly.
        return ((this.defaultDashboardLayout != null) && (! this.defaultDashboardLayout.equals (this.originalDashboardLayout)));
    }

    public boolean isFreeFormLayoutSettingsChanged () {
        // The grid flags compare directly against originals that default to true. The spacing is
        // compared ignoring case, so "Small" against "small" is unchanged, and a null spacing
        // never counts as changed.
        return ((this.freeFormLayoutShowGrid != this.originalFreeFormLayoutShowGrid) || (this.freeFormLayoutSnapToGrid != this.originalFreeFormLayoutSnapToGrid) || ((this.freeFormLayoutDefaultGridSpacing != null) && (! this.freeFormLayoutDefaultGridSpacing.equalsIgnoreCase(this.originalFreeFormLayoutDefaultGridSpacing))));
    }

    public void setOriginalDashboardLayout (String value) {
        this.originalDashboardLayout = value;
    }

    public void setOriginalFreeFormLayoutShowGrid (boolean value) {
        this.originalFreeFormLayoutShowGrid = value;
    }

    public void setOriginalFreeFormLayoutSnapToGrid (boolean value) {
        this.originalFreeFormLayoutSnapToGrid = value;
    }

    public void setOriginalFreeFormLayoutDefaultGridSpacing (String value) {
        this.originalFreeFormLayoutDefaultGridSpacing = value;
    }

    public String getCurrentSkin() {
        return currentSkin;
    }

    public String getCurrentView () {
        return currentView;
    }

    public void setCurrentSkin(String currentSkin) {
        this.currentSkin = currentSkin;
    }

    public void setCurrentView (String currentView) {
        this.currentView = currentView;
    }

    public java.util.Collection getSkins() {
        // Fetches the public skins from the SkinManagerEx instance obtained with a null argument
        // once, then keeps returning the cached collection. Passing null to setSkins makes the
        // next call fetch again.
        if (null == skins) {
            skins = com.obvivio.activeportal.skin.SkinManagerEx.getInstance(null).getPublicSkins();
        }
        return skins;
    }

    public void setSkins(java.util.Collection skins) {
        this.skins = skins;
    }

    public String getCurrentAnalyticsExpLevel () {
        return currentAnalyticsExpLevel;
    }

    public void setCurrentAnalyticsExpLevel (String currentAnalyticsExpLevel) {
        this.currentAnalyticsExpLevel = currentAnalyticsExpLevel;
    }

    public java.util.Collection getAnalyticsExpLevels () {
        return analyticsExpLevels;
    }

    public void setAnalyticsExpLevels (java.util.Collection analyticsExpLevels) {
        this.analyticsExpLevels = analyticsExpLevels;
    }

    public java.util.Collection getViews () {
        return views;
    }

    public void setViews (java.util.Collection views) {
        this.views = views;
    }

    /**
     * Reports a change if the email changed, if oldKey is non-null and differs from newKey, or if
     * any notification checkbox differs from its original. Example: oldKey "" and newKey "" is
     * unchanged, while oldKey "x" and newKey "" is changed. confirmKey, the general-tab checkboxes
     * and the dashboard settings are not part of this check. The notification fields read here are
     * the current ones, which reset clears to false.
     */
    public boolean isUserPropertiesChanged () {
       if (! isEmailChanged () &&
           ((null == oldKey) ||
           oldKey.equals (newKey)) &&
           (originalSuccEmail == succEmail) &&
           (originalSuccComp == succComp) &&
           (originalFailEmail == failEmail) &&
           (originalFailComp == failComp))
        {
            return false;
        }

        else {
            return true;
        }
    }

    public void setOriginalFailComp (boolean value) {
        this.originalFailComp = value;
    }


    public void setOriginalFailEmail (boolean value) {
        this.originalFailEmail = value;
    }

    public void setOriginalSuccComp (boolean value) {
        this.originalSuccComp = value;
    }

    public void setOriginalSuccEmail (boolean value) {
        this.originalSuccEmail = value;
    }

    public boolean isCanChangePassword () {
        return this.canChangePassword;
    }

    public void setCanChangePassword (boolean value) {
        this.canChangePassword = value;
    }
    
    public void setUseDashboardTemplate(boolean value) {
    	this.useDashboardTemplate = value;
    }
    
    public boolean isUseDashboardTemplate() {
    	return this.useDashboardTemplate;
    }

    public void setUseDashboardPersonalTemplate(boolean value) {
    	this.useDashboardPersonalTemplate = value;
    }
    
    public boolean isUseDashboardPersonalTemplate() {
    	return this.useDashboardPersonalTemplate;
    }

    public void setDashboardTemplateType(String value) {
    	this.dashboardTemplateType = value;
    }
    
    public String getDashboardTemplateType() {
    	return this.dashboardTemplateType;
    }
    
    public void setDashboardTemplatePath(String value)
    {
    	this.dashboardTemplatePath = value;
    }
    
    public String getDashboardTemplatePath()
    {
    	return this.dashboardTemplatePath;
    }

    public void setResetPersonalDashboard(boolean value) {
        this.resetPersonalDashboard = value;
    }
    
    public boolean isResetPersonalDashboard() {
        return this.resetPersonalDashboard;
    }
    
    /**
     * The bean property is autoSaveDashboard, while the field it sets is
     * autoSavePersonalDashboard. The same holds for the getter and setOriginalAutoSaveDashboard.
     */
    public void setAutoSaveDashboard(boolean value) {
        this.autoSavePersonalDashboard = value;
    }
    
    public boolean isAutoSaveDashboard() {
        return this.autoSavePersonalDashboard;
    }
    
    public void setAutoSaveDashboardDelay(String value) {
        this.autoSaveDashboardDelay = value;
    }
    
    public String getAutoSaveDashboardDelay() {
        return this.autoSaveDashboardDelay;
    }
    
    public void setAutoSaveDashboardDelayCustom(String value) {
        this.autoSaveDashboardDelayCustom = value;
    }
    
    public String getAutoSaveDashboardDelayCustom() {
        return this.autoSaveDashboardDelayCustom;
    }
    
    public void setUseDefaultAutoSaveSettings(boolean value) {
        this.useDefaultAutoSaveSettings = value;
    }
    
    public boolean getUseDefaultAutoSaveSettings() {
        return this.useDefaultAutoSaveSettings;
    }
   
    /**
     * Switching the use-defaults flag always counts as a change. The auto-save on/off flag is
     * compared only when defaults are off. Both delay strings are always compared with
     * Objects.equals, so null against null is equal and the match is case-sensitive. Example:
     * defaults on in both, with delay "30" against an original "60", returns true at the first
     * delay check.
     */
    public boolean isAutoSaveSettingsChanged() {
        if(this.useDefaultAutoSaveSettings != this.originalUseDefaultAutoSaveSettings) {
            return true;
        }
        if(!this.useDefaultAutoSaveSettings) {
            if(this.autoSavePersonalDashboard != this.originalAutoSavePersonalDashboard) {
                return true;
            }
        }
        // This check runs even while defaults are in use. An edited delay therefore reports a
        // change although the on/off flag was skipped above.
        if(!Objects.equals(this.autoSaveDashboardDelay, this.originalAutoSaveDashboardDelay)) {
                return true;
        }
        if(!Objects.equals(this.autoSaveDashboardDelayCustom, this.originalAutoSaveDashboardDelayCustom)) {
                return true;
        }
        return false;
    }
    
    public void setOriginalUseDefaultAutoSaveSettings(boolean value){
        this.originalUseDefaultAutoSaveSettings = value;
    }
    
    public void setOriginalAutoSaveDashboard(boolean value){
        this.originalAutoSavePersonalDashboard = value;
    }
    
    public void setOriginalAutoSaveDashboardDelay(String value) {
        this.originalAutoSaveDashboardDelay = value;
    }
    
    public void setOriginalAutoSaveDashboardDelayCustom(String value) {
        this.originalAutoSaveDashboardDelayCustom = value;
    }
}
