/*
 * Serves document-level design requests from the SOAP client. Each public handleXxx method reads
 * the Operation's Data and operands and works on the session's BIRT report design through the
 * context, RptDesignFacade or ERNISessionInfo. It adds its results to the
 * GetUpdatedObjectsResponse through getUpdateData. Handlers that change the design usually
 * delegate to an action handler via executeAction, naming follow-up Get operations through
 * getMethodHandle. Undo, redo, open and template loading resend the data sets, visibility, themes,
 * page layout, table layout, bindings and parameters before re-rendering the page, so the client
 * gets a full refresh. Save and open steps call the extension manager hooks before and after the
 * design work.
 */
package com.obvivio.erni.soapengine.processor;

import com.obvivio.birt.report.engine.api.IDatamartRunnable;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.erni.config.ConfigManager;
import com.obvivio.erni.config.OdaConfiguration;
import com.obvivio.erni.context.BirtMetadataConfig;
import com.obvivio.erni.context.ERNIContextBase;
import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.ERNIDesignInfoManager;
import com.obvivio.erni.context.ERNIDesignSession;
import com.obvivio.erni.context.ERNIServerContext;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.ERNIUserSession;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.context.IRptTemplateCategory;
import com.obvivio.erni.context.IRptTemplateInfo;
import com.obvivio.erni.context.OdaDesignSessionUtil;
import com.obvivio.erni.context.RptTemplateConfig;
import com.obvivio.erni.context.RptTemplateDefaultCategory;
import com.obvivio.erni.context.RptTemplateVolumeCategory;
import com.obvivio.erni.controller.actionhandler.common.SetVisibilityActionHandler;
import com.obvivio.erni.controller.actionhandler.dataset.SyncDataSetActionHandler;
import com.obvivio.erni.controller.actionhandler.document.BindDataMartActionHandler;
import com.obvivio.erni.controller.actionhandler.document.ChangeParameterActionHandler;
import com.obvivio.erni.controller.actionhandler.document.ChangeThemeActionHandler;
import com.obvivio.erni.controller.actionhandler.document.SetPageLayoutActionHandler;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.datatype.ConditionFunction;
import com.obvivio.erni.controller.datatype.ConditionValue;
import com.obvivio.erni.controller.datatype.ERNIPageLayout;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.facade.IVProxyDesignFacade;
import com.obvivio.erni.controller.facade.RptDesignFacade;
import com.obvivio.erni.exception.ERNIWarning;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.service.ERNIReportServiceFactory;
import com.obvivio.erni.service.JREMService;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.erni.utility.ERNIParameterAccessor;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDataMartMetadata;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.data.IVExternalDataMart;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSetList;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.DataSourceList;
import com.obvivio.schemas.DesignState;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.FileList;
import com.obvivio.schemas.FormRequest;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.PageLayout;
import com.obvivio.schemas.ParameterSelection;
import com.obvivio.schemas.ParameterSelections;
import com.obvivio.schemas.RepositoryFile;
import com.obvivio.schemas.RepositoryPathSegment;
import com.obvivio.schemas.RepositoryPathSegmentList;
import com.obvivio.schemas.RptTemplateInfo;
import com.obvivio.schemas.TemplateCategory;
import com.obvivio.schemas.TemplateCategoryList;
import com.obvivio.schemas.ThemeList;
import com.obvivio.schemas.Value;
import com.obvivio.schemas.ValueList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.elements.TableItem;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class ERNIDocumentProcessor extends AbstractERNIComponentProcessor {

    /**
     * Used only to log a warning when a template thumbnail cannot be encoded.
     */
    private static Logger logger = Logger.getLogger(ERNIDocumentProcessor.class
            .getName());

    /**
     * Operator names this processor accepts, handed to the base class by getOperatorList. Several
     * of these names are also passed to getMethodHandle when one handler asks executeAction to run
     * follow-up operations, for example "GetThemes" after a theme change.
     */
    protected static String[] opList = new String[] { "GetDatasets",
            "GetPage", "GetParameter", "ChangeParameter",
            "ParseReportParameters", "SyncData", "GetThemes",
            "GetVisibility", "ChangeTheme", "SetVisibility", "BrowseFolder",
            "BrowseIO", "SaveFile", "DeleteFile", "SaveAndRunReport",
            "RunReport", "GetDataSources", "GetDataToBind", "GetDesignState",
            "GetTableLayout", "SetCacheRowCount", "SetPageLayout",
            "GetPageLayout", "ReleaseSession", "Ping", "Undo", "Redo",
            "LoadTemplate", "CancelTemplate", "OpenFile", "GetBindings",
            "UpdateBindings", "ValidateValue", "BindDataMart",
            "QueryDataMartFileList", "QueryDataMartFileMetadata",
            "GetDataMartsMetadata", "DataMartMoreValuesFilter",
            "DataSourceMoreValuesFilter", "ValidateFilterExpression",
            "GetRptTemplates", "GetRptTemplateCategories", "GetOperatorMap","GetOdaDesignSession",
            "SyncDataMartMetaData"

    };

    /**
     * Raw, static table that starts empty and is returned by getOpMap to the base class; being
     * static, it is shared by every instance of this processor.
     */
    protected static Hashtable operatorMap = new Hashtable();
    
    
    @Override
    protected String[] getOperatorList() {
        return ERNIDocumentProcessor.opList;
    }

    @Override
    protected Hashtable getOpMap() {
        return ERNIDocumentProcessor.operatorMap;
    }

    /**
     * Builds a fresh RptDesignFacade over the current design and sends the data sets it reports as
     * usable for binding, under the dataSetsToUse field.
     */
    public void handleGetDataToBind(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
        ReportDesignHandle handle = context.getRptDesignHandle();
        RptDesignFacade designFacade = new RptDesignFacade(handle);
        DataSetList dsList = designFacade.getDataSetsToUse();
        Data data = new Data();
        data.setDataSetsToUse(dsList);
        getUpdateData(data, op, response);
    }

    /**
     * Passes false to getRequesterDialog; handleSaveAndRunReport passes true on the same call, and
     * that flag is the only difference between the two uses.
     */
    public void handleGetParameter(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) {
        getRequesterDialog(context, response, false);
    }

    /**
     * Only re-renders the current page with the same doRunAndRenderReport call that ends most
     * design-changing handlers here.
     */
    public void handleGetPage(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException {
        doRunAndRenderReport(context, op, response, false);
    }

    /**
     * Validates the submitted values against the dataset-level filters and then the table-level
     * filters before the change is applied. A value that fails a filter's check throws
     * ExecutionException, so ChangeParameterActionHandler never runs for that request. After the
     * action the dataset filters are refreshed, and an optional JSON flag can swap the whole
     * response for the pending table-builder data.
     */
    public void handleChangeParameter(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException,
            ExecutionException, SemanticException {
        Data d = op.getData();
        if (d != null) {
            ParameterSelections selections = d.getParameterSelections();
            if (selections != null) {
                ParameterSelection[] ss = selections.getParameterSelection();
                // Validation runs only when at least one selection is present; an empty or missing
                // selection array goes straight to the action.
                if (ss != null && ss.length > 0) {
                    ReportDesignHandle designHandle = context
                            .getRptDesignHandle();
                    validateOnDatasetLevelFilters(designHandle, ss);
                    validateOnTableLevelFilters(designHandle, ss);
                }

            }
        }

        // Asks executeAction to follow the action with the ParseReportParameters operation, and
        // uses the overload with three extra flags, all true here, unlike the theme, visibility
        // and page-layout handlers.
        executeAction(new ChangeParameterActionHandler(context, op), context,
                op, response, new Method[] {
                        getMethodHandle("ParseReportParameters") },
                true, true, true);

        // Runs after the action so the filter data sent back reflects the parameter values just
        // applied.
        handleRefreshDatasetFilter(context, op, response);
        if (d != null) {
            String jsonString = d.getJson();
            if (jsonString != null) {
                // The JSON text is parsed only when the client sent some; invalid text makes
                // fromObject throw JSONException.
                JSONObject jsonObj = JSONObject.fromObject(jsonString);

                // The flag is read as a string; Boolean.valueOf yields true only for "true" in any
                // case, and a missing key gives null and so false.
                boolean showBuilderDialog = Boolean.valueOf(
                        (String) jsonObj.get("showTableBuilder"))
                        .booleanValue();
                if (showBuilderDialog) {
                    Data tableBuilderData = context.getDesignInfo()
                            .getTableBuilderData();
                    if (tableBuilderData != null) {
                        // Clears the updates collected so far, including the results of the action
                        // and filter refresh, so the response carries only the table-builder data.
                        response.setUpdate(null);
                        // Retargets the caller's Operation object to the table builder dialog, so
                        // getUpdateData addresses the data there.
                        op.getTarget().setId("g_tableBuilderDialog");
                        getUpdateData(tableBuilderData, op, response);
                        // Cleared after it is queued, so the same table-builder data is sent only
                        // once.
                        context.getDesignInfo().resetTableBuilderData();
                    }
                }
            }
        }
    }

    /**
     * Looks up a parameter named inputValueString and, when it is scalar, converts the id text to
     * a typed value using that parameter's data type and display pattern in the given locale.
     * Returns null when the parameter is missing or not scalar; a conversion failure is rethrown
     * as an AxisFault wrapping the ExecutionException.
     */
    protected Object getParameterValueObject(ReportDesignHandle designHandle,
            String inputValueString, String id, Locale locale)
            throws AxisFault {

        ParameterHandle handle = designHandle.findParameter(inputValueString);
        if ((handle != null) && (handle instanceof ScalarParameterHandle)) {
            ScalarParameterHandle sHandle = (ScalarParameterHandle) handle;
            String dataType = sHandle.getDataType();

            String format = sHandle.getPattern();
            try {
                return ERNIValueValidator
                        .getValueObject(id, dataType, format, locale);
            } catch (ExecutionException ex) {
                throw AxisFault.makeFault(ex);
            }
        }
        return null;
    }

    /**
     * Accepted but adds nothing to the response.
     */
    public void handleGetToc(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException {

    }

    /**
     * Accepted but adds nothing to the response.
     */
    public void handleQueryExport(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException {

    }

    /**
     * Turns every ODA configuration of the user session into a DataSource entry with type, display
     * name and description. With no configuration it throws instead of sending an empty list.
     */
    public void handleGetDataSources(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException,
            MarshalException, ValidationException,
            UnsupportedEncodingException, FileNotFoundException {

        DataSourceList dsList = new DataSourceList();
        ERNIUserSession session = ERNISessionInfo.getUserSession();
        Collection odaConfigs = session.getOdaConfigurations();

        int size = odaConfigs.size();
        if (size > 0) {
            DataSource[] dsArray = new DataSource[size];
            // size is reused as the write index: with three configurations the loop fills slots 0,
            // 1 and 2 and ends at 3, the array length.
            size = 0;

            for (Iterator iter = odaConfigs.iterator(); iter.hasNext(); size++) {
                OdaConfiguration config = (OdaConfiguration) iter.next();

                dsArray[size] = new DataSource();
                dsArray[size].setType(config.getOdaType());
                dsArray[size].setDisplayName(config.getDisplayName());
                dsArray[size].setDescription(config.getDescription());
                // Native support is flagged only when true; for other configurations isNative is
                // left unset rather than set to false.
                if (config.isNativeSupported())
                    dsArray[size].setIsNative(Boolean.TRUE);
            }
            // Checked only when assertions are enabled with -ea.
            assert (size == dsArray.length);
            dsList.setDataSource(dsArray);
        } else {
            throw new ExecutionException(
                    "No data source available to create a new data set.", null);
        }

        Data data = new Data();
        data.setDataSources(dsList);
        getUpdateData(data, op, response);
    }

    /**
     * Sends the theme list the facade reads from the current design.
     */
    public void handleGetThemes(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {

        ReportDesignHandle handle = context.getRptDesignHandle();
        RptDesignFacade designFacade = new RptDesignFacade(handle);
        ThemeList themes = designFacade.getThemes();
        Data data = new Data();
        data.setThemes(themes);
        getUpdateData(data, op, response);
    }

    /**
     * Applies the theme change, then asks for GetThemes so the client receives the theme list
     * after the change.
     */
    public void handleChangeTheme(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws Exception {

        executeAction(new ChangeThemeActionHandler(context, op), context, op,
                response,
                new Method[] { getMethodHandle("GetThemes") });
    }

    /**
     * Applies the visibility change, then asks for GetVisibility so the client receives the
     * updated visibility state.
     */
    public void handleSetVisibility(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws Exception {

        executeAction(new SetVisibilityActionHandler(context, op), context, op,
                response,
                new Method[] { getMethodHandle("GetVisibility") });
    }

    /**
     * File-selection mode: a blank path falls back to the open design's folder or the last browsed
     * folder.
     */
    public void handleBrowseFolder(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws Exception {
        processBrowseFile(false, context, op, response);
    }

    /**
     * IO-selection mode: a blank path falls back to the last IO folder or the configured IO
     * starting folder.
     */
    public void handleBrowseIO(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws Exception {
        processBrowseFile(true, context, op, response);

    }

    /**
     * Resolves the folder to show, lists its subfolders and matching files, and sends them with a
     * breadcrumb of path segments. Folders come first, then files, each group sorted by name
     * ignoring case, and modification times are formatted in the user's time zone and locale. The
     * folder actually shown is remembered per mode, so the next blank-path request in the same
     * mode starts there.
     */
    private void processBrowseFile(boolean ioSelection, IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response) throws Exception {

        // op.getData() must be present; only the FileBrowsing block inside it may be missing.
        FileBrowsing fb = op.getData().getFileBrowsing();

        String filePath = (fb != null) ? fb.getPath() : null;
        String reportName = null;

        // In IO mode a blank path tries the remembered IO folder, then the configured starting
        // folder for the current server and volume, and sets the report name to empty.
        if (ioSelection) {
            if ((filePath == null) || (filePath.trim().length() == 0)) {
                reportName = "";
                filePath = context.getIOSelectionDir();
                if ((filePath == null) || (filePath.trim().length() == 0)) {
                    filePath = ConfigManager.getInstance().getIOStartingDir(
                            ERNISessionInfo.getServerurl(),
                            ERNISessionInfo.getVolume());
                }
            }
        } else {
            // A savable open design is browsed from its own folder with its base name prefilled.
            // Otherwise the last file-selection folder or the user's home folder is used, with an
            // empty name.
            if ((filePath == null) || (filePath.trim().length() == 0)) {
                ERNIDesignInfo designInfo = context.getDesignInfo();
                if ((designInfo != null) && designInfo.canSave()) {
                    reportName = context.getReportBaseName();
                    filePath = context.getContainingFolder();
                } else {

                    filePath = context.getFileSelectionDir();
                    if ((filePath == null) || (filePath.trim().length() == 0)) {
                        filePath = ERNISessionInfo.getUserHomeFolder();
                    }
                    reportName = "";
                }
            }
        }

        RepositoryProxy repositorySink = ERNISessionInfo.getRepositoryProxy();

        // Fall back to the root folder when the path is missing or cannot be checked.
        try {
            if (filePath == null || filePath.trim().length() == 0
                    || (!repositorySink.itemExists(filePath))) {
                filePath = "/";
            }
        } catch (Exception e) {
            filePath = "/";
        }

        // A trailing asterisk is removed so it can be added back uniformly: "abc*" becomes "abc",
        // giving the folder pattern "abc*".
        String fileTxt = CommonUtil.getOprandValuebyName(op, "FilterText");

        if (fileTxt != null && fileTxt.endsWith("*"))
            fileTxt = fileTxt.substring(0, fileTxt.length() - 1);

        // With no filter text the folder pattern passed to getFolderList is null.
        String folderTxt = fileTxt != null ? (fileTxt + "*") : null;
        ArrayList folderList = repositorySink.getFolderList(filePath,
                folderTxt);

        // Stores the folder after the root fallback, so a missing folder is remembered as "/".
        if (ioSelection)
            context.setIOSelectionDir(filePath);
        else
            context.setFileSelectionDir(filePath);

        // One comparator instance sorts both the folder list and the file list.
        FileFolderComparator fileFolderComparator = new FileFolderComparator();
        Collections.sort(folderList, fileFolderComparator);

        ArrayList fileList = null;
        String fileName = "";

        // The search file type, lowercased, is the base pattern. A non-empty FileType operand
        // replaces it with "*." plus that type. A Save As dialog keeps only the part before the
        // first comma. Filter text with a dot becomes the whole pattern. Otherwise it is put in
        // front of each comma-separated entry: filter "sales" with "*.rptdesign,*.bizdesign" gives
        // "sales*.rptdesign,sales*.bizdesign".
        if (fb != null && fb.getSearch() != null
                && fb.getSearch().getFileType() != null) {
            fileName = fb.getSearch().getFileType().toLowerCase();
            String fileType = CommonUtil.getOprandValuebyName(op, "FileType");
            if (fileType != null && !fileType.isEmpty()) {
                fileName = "*." + fileType;
            } else {
                if (op.getTarget().getId().contains("SaveAsDialog")) {
                    int firstComma = fileName.indexOf(",");
                    if (firstComma != -1) {
                        fileName = fileName.substring(0, firstComma);
                    }
                }
            }
            if (fileTxt != null) {
                if (fileTxt.contains(".")) {
                    // It is a file name ended with extension name.
                    fileName = fileTxt;
                } else {
                    String[] fileTypes = fileName.split(",");
                    String tempStr = "";
                    for (int i = 0; i < fileTypes.length; i++) {
                        fileTypes[i] = fileTxt + fileTypes[i];
                        tempStr += fileTypes[i].concat(",");
                    }
                    // Drops the trailing comma left by the loop.
                    fileName = tempStr.substring(0, tempStr.length() - 1);
                }
            }
        } else {
            // With no file-type search the filter text is used as a prefix; null filter text gives
            // the pattern "*".
            fileName = (fileTxt != null ? fileTxt : "") + "*";
        }

        fileList = repositorySink.getFileList(filePath, fileName);

        Collections.sort(fileList, fileFolderComparator);

        // Folders fill indices 0 to n-1 and files follow, and each entry's index equals its slot
        // in the array.
        int totalFiles = folderList.size() + fileList.size();

        RepositoryFile[] rfList = new RepositoryFile[totalFiles];

        // The formatter is built once for all entries: short date and short time from the user's
        // AcLocale, with a Gregorian calendar for that locale and its date symbols. The cast
        // requires getDateTimeInstance to return a SimpleDateFormat.
        AcTimeZone tzone = ERNISessionInfo.getUserInfoBean().getTimezone();
        AcLocale acLocale = ERNISessionInfo.getAcLocale();
        SimpleDateFormat finalDtSdf = (SimpleDateFormat) acLocale
                .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        finalDtSdf.setCalendar(new GregorianCalendar(acLocale.getJavaLocale()));
        finalDtSdf.setDateFormatSymbols(acLocale.getDateFormatSymbols());

        for (int i = 0; i < folderList.size(); i++) {
            IRepositoryFolder folder = (IRepositoryFolder) folderList.get(i);

            RepositoryFile rFile = new RepositoryFile();

            rFile.setIsFile(false);
            rFile.setName(folder.getObjectName());
            rFile.setDisplayName(folder.getObjectName());

            rFile.setDescription(folder.getDescription());

            Date date;
            // Converts the repository modification time into the user's time zone before it is
            // formatted.
            GregorianCalendar c = StaticFuncs.adjustTimezone(folder.getLastModificationTime(), tzone,
                    acLocale);

            date = c.getTime();

            rFile.setModifiedDate(finalDtSdf.format(date));

            rFile.setIndex(i);

            rfList[i] = rFile;
        }

        for (int i = 0; i < fileList.size(); i++) {
            IRepositoryFile file = (IRepositoryFile) fileList.get(i);
            RepositoryFile rFile = new RepositoryFile();

            rFile.setIsFile(true);
            rFile.setName(file.getObjectName());
            rFile.setDisplayName(file.getObjectName());

            rFile.setDescription(file.getDescription());

            Date date;
            GregorianCalendar c = StaticFuncs.adjustTimezone(file.getLastModificationTime(), tzone,
                    acLocale);

            date = c.getTime();

            rFile.setModifiedDate(finalDtSdf.format(date));
            // The five known file types get a localized description; any other type is shown as it
            // is.
            String description = convertFileTypeToDescription(file.getFileType());
            rFile.setFileType(description);

            rFile.setIndex(folderList.size() + i);

            rfList[folderList.size() + i] = rFile;
        }
        FileList fList = new FileList();
        fList.setFile(rfList);

        // The segment list is written in reverse order: with three folders, the element at
        // position 2 gets index 0 and the element at position 0 gets index 2. A segment with an
        // empty logical path or an empty name is shown as "/".
        ArrayList folders = repositorySink.getFolderSegments(filePath);
        RepositoryPathSegment[] PathSegments = new RepositoryPathSegment[folders.size()];
        for (int i = folders.size() - 1; i >= 0; i--) {
            IRepositoryFolder folder = (IRepositoryFolder) folders.get(i);
            RepositoryPathSegment pathsegment = new RepositoryPathSegment();
            pathsegment.setIndex(folders.size() - 1 - i);

            String name = folder.getObjectName();
            if ((folder.getLogicalPath() == null || folder.getLogicalPath()
                    .length() == 0)
                    || name == null || name.length() == 0)
                name = "/";
            pathsegment.setName(name);
            pathsegment.setRPath(folder.getLogicalPath());
            PathSegments[folders.size() - 1 - i] = pathsegment;
        }
        RepositoryPathSegmentList pathSegmentList = new RepositoryPathSegmentList();
        pathSegmentList.setSegment(PathSegments);

        FileBrowsing fBrowse = new FileBrowsing();
        // reportName stays null when the client supplied a path, and then no file name is set in
        // the reply.
        if (reportName != null) {
            fBrowse.setFileName(reportName);
        }
        fBrowse.setPath(filePath);
        fBrowse.setCurrentWorkingFolder(pathSegmentList);
        fBrowse.setFileList(fList);

        Data data = new Data();
        data.setFileBrowsing(fBrowse);
        getUpdateData(data, op, response);
    }

    /**
     * Two fixed pairs prepended to every run-report form built by updateRunReportURL;
     * Executable_name is the pair name that carries the report path.
     */
    private static final String[][] Params__executable = {
            { "invokeSubmit", "true" }, { "__requesttype", "immediate" } };
    private static final String Executable_name = "__executableName";

    /**
     * Saves the design, marks it saved under its new name, then either shows the parameter dialog,
     * which runs the report after submission, or sends the run-report form at once when the design
     * has no parameters.
     */
    public void handleSaveAndRunReport(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response)
            throws RepositoryFileInvalidItemException, RepositoryFileException,
            ExecutionException, IOException, ReportServiceException,
            SemanticException {

        String rptAbsPath = getFilePathToSave(op);
        boolean changeVersion = getCreateNewVersionFlag(op);

        doSaveFile(context, op, response, rptAbsPath, changeVersion);

        handleUpdateReportName(context, op, response);

        if (context.getDesignInfo().hasParameter()) {
            getRequesterDialog(context, response, true);
        } else
            updateRunReportURL(context, op, response, null);

    }

    /**
     * Checks the parameter selections against dataset and table filters, turns each into a
     * name/value pair, and adds the current locale last before building the run-report form. The
     * design is taken from ERNISessionInfo rather than from the context, and
     * getParameterSelections must be present.
     */
    public void handleRunReport(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response)
            throws RepositoryFileInvalidItemException, RepositoryFileException,
            ExecutionException, IOException, SemanticException {

        ArrayList nvList = new ArrayList();
        com.obvivio.schemas.ParameterSelection[] ar = op.getData()
                .getParameterSelections().getParameterSelection();

        if (ar != null && ar.length > 0) {

            ReportDesignHandle designHandle = ERNISessionInfo
                    .getReportDesignHandle();
            validateOnDatasetLevelFilters(designHandle, ar);

            validateOnTableLevelFilters(designHandle, ar);

            for (int i = 0; i < ar.length; i++) {
                String pName = ar[i].getParameterName();
                String pValueStr = ar[i].getParameterValue();

                NameValuePair pair = new NameValuePair();
                pair.setName(pName);
                pair.setValue(pValueStr);
                nvList.add(pair);
            }
        }

        // replace the parameter locale with current locale.

        NameValuePair pair = new NameValuePair();
        // The value is the ID of the context's AcLocale, sent under the parameter name "locale".
        pair.setName("locale");
        pair.setValue(context.getAcLocale().getID());
        nvList.add(pair);

        updateRunReportURL(context, op, response, nvList);
    }

    /**
     * Checks submitted values against the filters of every table in the design. Each TableItem is
     * turned into a TableHandle through its root module, and its table-level filters are read with
     * an empty list and a false flag before being validated.
     */
    private void validateOnTableLevelFilters(ReportDesignHandle designHandle,
            ParameterSelection[] parameterSelections) throws ExecutionException, SemanticException {
        // name space 1 holds the report elements
        List elements = designHandle.getModule().getNameHelper()
                .getNameSpace(1).getElements();
        Iterator tables = elements.iterator();

        while (tables.hasNext()) {
            DesignElement element = (DesignElement) tables.next();
            if (element instanceof TableItem){
               TableHandle table = (TableHandle)element.getHandle(element.getRoot());
               TableAdapter tableAdapter = new TableAdapter(table, designHandle);
               FilterInfo filterInfo = tableAdapter.getTableLevelFilters(new ArrayList<>(), false);
               validateParameterValueOnFilter(filterInfo, designHandle, table, parameterSelections);
            }
        }
    }

	/**
	 * Only data sets returned by getVisibleDataSets are checked; each one's filter is read through
	 * its DatasetAdapter with an empty list and a false flag.
	 */
	private void validateOnDatasetLevelFilters(
            ReportDesignHandle designHandle, ParameterSelection[] parameterSelections)
            throws ExecutionException, SemanticException {
        List datasets = designHandle.getVisibleDataSets();
        Iterator iter = datasets.iterator();
        while (iter.hasNext()) {
            DataSetHandle dataSet = (DataSetHandle) iter.next();

            DatasetAdapter dsAdapter = DatasetAdapter.getDatasetAdapter(
                    dataSet, designHandle);
            FilterInfo filterInfo = dsAdapter
                    .getFilter(new ArrayList<>(), false);
           
            validateParameterValueOnFilter(filterInfo, designHandle, dataSet, parameterSelections);
        }
    }

    /**
     * Walks every condition line of the filter and skips dynamic ones. Each operand that refers to
     * a report parameter is validated under the line's condition function and the operand's data
     * type, in the session locale. A null filter checks nothing.
     */
    private void validateParameterValueOnFilter(FilterInfo filterInfo, ReportDesignHandle designHandle, DesignElementHandle table, ParameterSelection[] parameterSelections)
            throws  ExecutionException {
        if (filterInfo != null) {
            Locale acLocale = ERNISessionInfo.getLocale();
            
            for (FilterConditionLine[] conditions : (List<FilterConditionLine[]>) filterInfo
                    .getConditions()) {
                
                for (int j = 0; j < conditions.length; j++) {
                    FilterConditionLine fcl =conditions[j];
                    if(fcl.isDynamicFilter()){
                        continue;
                    }
                    ConditionFunction function = ConditionFunction
                            .getCondFuncByOp(fcl
                                    .getOperator());
                    int operandCount = fcl.getOperandCount();
                    for (int i = 0; i < operandCount; i++) {
                        ConditionValue operand = fcl
                                .getValue(i);
                        if (operand != null && operand.isParameter()) {
                            String name = operand.getParameterName();
                            validateParameterValueOnFilter(designHandle, name, parameterSelections, function, operand.getDataType(), acLocale);
                            
                        }
                    }

                }
            }
        }
        
    }

    /**
     * The named parameter must resolve to a scalar parameter; multi-value parameters are not
     * checked. Each selection with that name and a non-null value is validated, and the first
     * failure is rethrown under a resource key with the parameter's prompt text and the original
     * message.
     */
    private void validateParameterValueOnFilter(ReportDesignHandle designHandle, String name,
            ParameterSelection[] parameterSelections, ConditionFunction function, int dataType, Locale acLocale) throws ExecutionException {
        ScalarParameterHandle scalarParm = (ScalarParameterHandle)designHandle.findParameter(name);
        if("multi-value".equals(scalarParm.getParamType())){
            return;
        }
        for (int k = 0; k < parameterSelections.length; k++) {
            if(parameterSelections[k].getParameterName().equals(name)){
                if(parameterSelections[k].getParameterValue()==null){
                    continue;
                }
                try{
                    ConditionValue.validate(parameterSelections[k].getParameterValue(), function, dataType, acLocale);
                }catch (ExecutionException e) {
                    throw new ExecutionException("ERNIDocumentProcessor.Error.InvalidParameterValue",new String[]{scalarParm.getPromptText(),e.getLocalizedMessage()}, e);                    
                }
            }
        }
        
}

    /**
     * Builds a form request posted to the relative action ./executereport.do. Every pair is
     * inserted at the front, so later insertions come first. The final order is the incoming
     * request parameters, then __vp when a volume profile exists, then __requesttype, invokeSubmit
     * and __executableName, then the caller's pairs (selections, then locale).
     */
    private void updateRunReportURL(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response, ArrayList nvList)
            throws RepositoryFileInvalidItemException, RepositoryFileException,
            ExecutionException, IOException {

        HttpServletRequest request = context.getRequest();
        if (nvList == null)
            nvList = new ArrayList();

        String actionPath = ".";

        FormRequest fRequest = new FormRequest();
        fRequest.setAction(actionPath + "/executereport.do");

        NameValuePair dssidNv = new NameValuePair();
        dssidNv.setName(Executable_name);
        dssidNv.setValue(context.getReportPath());
        // Carries the current report path under __executableName.
        nvList.add(0, dssidNv);

        for (int i = 0; i < Params__executable.length; i++) {
            NameValuePair nv = new NameValuePair();
            nv.setName(Params__executable[i][0]);
            nv.setValue(Params__executable[i][1]);
            nvList.add(0, nv);
        }

        if (context.getVolumeProfile() != null) {
            NameValuePair nv = new NameValuePair();
            nv.setName("__vp");
            nv.setValue(context.getVolumeProfile());
            nvList.add(0, nv);
        }

        String tmpValue = "";
        for (Enumeration enums = request.getParameterNames(); enums
                .hasMoreElements();) {
            String key = (String) enums.nextElement();
            // The design session id parameter of the incoming request is not copied into the
            // run-report form.
            if (key.equals("__dsSessionId"))
                continue;

            NameValuePair nv = new NameValuePair();
            nv.setName(key);

            tmpValue = request.getParameter(key);

            // A request parameter without a value is sent as an empty string, not as null.
            if (tmpValue == null) {
                tmpValue = "";
            }

            nv.setValue(tmpValue);

            nvList.add(0, nv);
        }

        // A pair whose value is null is replaced by an __isnull pair naming it: a selection
        // "Region" with no value is sent as ("__isnull", "Region").
        NameValuePair[] dNvData = new NameValuePair[nvList.size()];
        int index = 0;
        for (Iterator iter = nvList.iterator(); iter.hasNext(); index++) {
            NameValuePair element = (NameValuePair) iter.next();
            if (element.getValue() == null) {
                NameValuePair nvp = new NameValuePair();
                nvp.setName("__isnull");
                nvp.setValue(element.getName());
                dNvData[index] = nvp;
            } else
                dNvData[index] = element;
        }
        fRequest.setNameValuePair(dNvData);

        Data data = new Data();
        data.setFormRequest(fRequest);

        getUpdateData(data, op, response);

    }

    /**
     * Saves the design and sends the saved-state update. The page is re-rendered only when
     * doSaveFile returns true, which happens only when the design was reopened from its new
     * location.
     */
    public void handleSaveFile(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response)
            throws RepositoryFileInvalidItemException, RepositoryFileException,
            IOException, ExecutionException, ReportServiceException,
            SemanticException {
        String rptAbsPath = getFilePathToSave(op);
        boolean changeVersion = getCreateNewVersionFlag(op);

        boolean result = doSaveFile(context, op, response, rptAbsPath,
                changeVersion);

        handleUpdateReportName(context, op, response);

        if (result) {
            doRunAndRenderReport(context, op, response, false);
        }
    }

    /**
     * An empty name returns null, which doSaveFile treats as saving to the current path. A name
     * without a design extension gets ".rptdesign": "/Home/sales" becomes "/Home/sales.rptdesign",
     * while "a.bizdesign" is kept. getData().getFile() must be present.
     */
    protected String getFilePathToSave(Operation op) {
        String filePath = op.getData().getFile().getName();

        boolean emptyPath = ((filePath == null) || (filePath.length() == 0));

        if (emptyPath) {
            filePath = null;
        } else if (!filePath.endsWith(".bizdesign")
                && !filePath.endsWith(".rptdesign")) {
            filePath = filePath + ".rptdesign";
        }
        return filePath;
    }

    /**
     * Defaults to false when the operation has no data or no file block.
     */
    protected boolean getCreateNewVersionFlag(Operation op) {
        boolean changeVersion = false;
        if ((op.getData() != null) && (op.getData().getFile() != null)) {
            changeVersion = op.getData().getFile().isCreateNewVersion();
        }
        return changeVersion;
    }

    /**
     * Saves the design and reports whether it had to be reopened. A null or empty path means the
     * current path, which is allowed only when the design can be saved. The extension's
     * beforeDesignSave can veto the save, which then returns false. When the design and target
     * differ in folder and relative drill-through targets exist, the design is reopened from the
     * new path and true is returned.
     */
    protected boolean doSaveFile(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response, String rptAbsPath,
            boolean changeVersion) throws RepositoryFileInvalidItemException,
            RepositoryFileException, IOException, ExecutionException,
            ReportServiceException, SemanticException {

        String curDesignpath = context.getReportPath();

        String versionComments = op.getData().getFile().getDescription();

        ERNIDesignInfo designInfo = context.getDesignInfo();

        if ((rptAbsPath == null) || (rptAbsPath.length() == 0)) {
            if (!designInfo.canSave()) {
                throw new ExecutionException(
                        "ERNIDesignSession.Error.UseSaveAs", null);
            }
            rptAbsPath = context.getReportPath();
        }

        ReportDesignHandle designHandle = context.getRptDesignHandle();

        if (beforeDesignSave(context, op, response, designHandle, rptAbsPath)) {
            // When the context asks for it, optimization runs inside a "Save" transaction that is
            // rolled back in the finally block, so those changes reach only the saved file and are
            // undone even if saving throws.
            boolean updateDesign = context.updateDesignOnSave();

            try {
                if (updateDesign) {
                    designHandle.getCommandStack().startTrans("Save");
                    RptDesignFacade designFacade = getDesignFacade(context);
                    designFacade.forceOptimize(true, true);
                }

                ERNIReportServiceFactory.getReportService().saveDesign(context.getRequest(),
                        context.getViewerDesignHandle(), rptAbsPath,
                        changeVersion, versionComments);

                afterDesignSave(context, op, response, designHandle,
                        rptAbsPath);
            } finally {
                if (updateDesign)
                    designHandle.getCommandStack().rollback();
            }

            // same file or same folder
            boolean similarPath = (curDesignpath != null)
                    && rptAbsPath.equals(curDesignpath);
            // Different file names in the same parent folder still count as a similar path:
            // "/a/r1.rptdesign" and "/a/r2.rptdesign" share "/a".
            if (!similarPath && curDesignpath != null) {
                similarPath = (getParentPath(curDesignpath)
                        .equals(getParentPath(rptAbsPath)));
            }

            // relative drill-through targets must be resolved from the new location
            boolean newDesign = !similarPath
                    && hasRelativePathDrillThroughAction(designHandle);

            // Reopens the saved file and registers a new design info for this design session under
            // the new path.
            if (newDesign) {

                IViewerReportDesignHandle viewerDesignHandle = ERNIReportServiceFactory
                        .getReportService().openDesign(context.getRequest(),
                                rptAbsPath, true);

                ERNIDesignInfo oldDesignInfo = context.getDesignInfo();

                ERNIDesignInfo di = ERNIDesignInfoManager.getInstance()
                        .createDesignInfo(context.getDesignSessionId(),
                                rptAbsPath, true, viewerDesignHandle);

                // When the old and new design infos are different objects but share one report
                // runnable, the old info's reference is released.
                if ((oldDesignInfo != null) && (di != null)
                        && (oldDesignInfo != di)) {
                    IReportRunnable oldReport = oldDesignInfo
                            .getReportRunnable();
                    IReportRunnable newReport = di.getReportRunnable();
                    if (oldReport == newReport) {
                        oldDesignInfo.releaseReference();
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first referenced data set or cube that carries a drill-through action to
     * a relative report path.
     */
    private boolean hasRelativePathDrillThroughAction(
            ReportDesignHandle designHandle) throws ExecutionException {
        Iterator datasetIter = designHandle.getDataSets().iterator();
        while (datasetIter.hasNext()) {
            DataSetHandle dataset = (DataSetHandle) datasetIter.next();
            if (hasRelativePathDrillThroughAction(dataset, designHandle)) {
                return true;
            }
        }
        Iterator cubeIter = designHandle.getCubes().iterator();
        while (cubeIter.hasNext()) {
            CubeHandle cube = (CubeHandle) cubeIter.next();
            if (hasRelativePathDrillThroughAction(cube)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only data sets that have clients are checked; their column hints' actions are inspected one
     * by one.
     */
    private boolean hasRelativePathDrillThroughAction(DataSetHandle dataset,
            ReportDesignHandle designHandle) throws ExecutionException {
        if (dataset.clientsIterator().hasNext()) {
            // Dataset is referenced.

            Iterator columnhints = DatasetAdapter.getDatasetAdapter(dataset,
                    designHandle).columnHintsIterator();
            while (columnhints != null && columnhints.hasNext()) {
                ColumnHintHandle hint = (ColumnHintHandle) columnhints.next();

                if (isRelativePathDrillThroughAction(hint.getActionHandle())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A target is relative when its report name does not start with "/": "detail.rptdesign" is
     * relative, "/Home/detail.rptdesign" is not. A null action or null report name gives false.
     */
    private boolean isRelativePathDrillThroughAction(ActionHandle action) {
        if (action != null) {
            String reportName = action.getReportName();
            if (reportName != null && !reportName.startsWith("/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only cubes that have clients are checked. The levels of each dimension's default hierarchy
     * and the measures of each measure group count only when their action is relative and they
     * have clients of their own.
     */
    private boolean hasRelativePathDrillThroughAction(CubeHandle cube) {
        if (cube.clientsIterator().hasNext()) {
            // Cube is referenced.

            List dimensions = cube.getListProperty(CubeHandle.DIMENSIONS_PROP);

            Iterator dimensionIter = dimensions.iterator();
            while (dimensionIter.hasNext()) {
                DimensionHandle dim = (DimensionHandle) dimensionIter.next();
                HierarchyHandle ha = dim.getDefaultHierarchy();
                if (ha != null) {
                    int levelCount = ha.getLevelCount();

                    for (int i = 0; i < levelCount; i++) {
                        LevelHandle level = ha.getLevel(i);

                        ActionHandle action = level.getActionHandle();

                        if (isRelativePathDrillThroughAction(action)
                                && level.clientsIterator().hasNext()) {
                            return true;
                        }
                    }
                }
            }

            List groups = cube.getListProperty(CubeHandle.MEASURE_GROUPS_PROP);
            Iterator groupIter = groups.iterator();
            while (groupIter.hasNext()) {
                MeasureGroupHandle group = (MeasureGroupHandle) groupIter
                        .next();

                List measures = group
                        .getListProperty(MeasureGroupHandle.MEASURES_PROP);
                Iterator measureIter = measures.iterator();
                while (measureIter.hasNext()) {
                    MeasureHandle measure = (MeasureHandle) measureIter.next();
                    ActionHandle action = measure.getActionHandle();

                    if (isRelativePathDrillThroughAction(action)
                            && measure.clientsIterator().hasNext()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the text before the last slash: "/a/b/r.rptdesign" gives "/a/b", "/r.rptdesign"
     * gives "", and a name without a slash gives "".
     */
    private String getParentPath(String filePath) {
        int lastIndex = filePath.lastIndexOf("/");
        if (lastIndex == -1) {
            return "";
        }
        return filePath.substring(0, lastIndex);
    }

    /**
     * Reads the first operand as an integer. A positive count is stored in the session, echoed as
     * curRowFetched and followed by a re-render; zero or a negative count changes nothing.
     * Non-numeric text throws NumberFormatException.
     */
    public void handleSetCacheRowCount(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException {
        if (op.getOprand().length > 0) {

            String ar = op.getOprand(0).getValue();
            int cacheRows = new Integer(ar).intValue();
            if (cacheRows > 0) {

                ERNISessionInfo.setCacheRowCount(cacheRows);
                DesignState state = new DesignState();
                state.setCurRowFetched(cacheRows);

                Data data = new Data();
                data.setDesignState(state);
                getUpdateData(data, op, response);

                doRunAndRenderReport(context, op, response, false);
            }

        }

    }

    /**
     * Applies the page layout change, then asks for GetPageLayout so the client receives the
     * resulting layout.
     */
    public void handleSetPageLayout(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException,
            ExecutionException, SemanticException {
        executeAction(new SetPageLayoutActionHandler(context, op), context, op,
                response,
                new Method[] { getMethodHandle("GetPageLayout") });
    }

    /**
     * Copies each page setting from the facade into the SOAP PageLayout; the layout preference is
     * sent as layoutType.
     */
    public void handleGetPageLayout(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException,
            ExecutionException, SemanticException {

        ERNIPageLayout paresLayout = new RptDesignFacade(
                context.getRptDesignHandle()).getPageLayout();

        PageLayout pageLayout = new PageLayout();

        pageLayout.setOrientation(paresLayout.getOrientation());
        pageLayout.setType(paresLayout.getType());
        pageLayout.setHeight(paresLayout.getHeight());
        pageLayout.setWidth(paresLayout.getWidth());
        pageLayout.setLayoutType(paresLayout.getLayoutPreference());

        pageLayout.setMarginTop(paresLayout.getTopMargin());
        pageLayout.setMarginBottom(paresLayout.getBottomMargin());
        pageLayout.setMarginLeft(paresLayout.getLeftMargin());
        pageLayout.setMarginRight(paresLayout.getRightMargin());

        Data data = new Data();
        data.setPageLayout(pageLayout);
        getUpdateData(data, op, response);
    }

    /**
     * With JREM enabled, fetching the viewer design handle checks the design is still usable, and
     * a failure is reported as a warning under the invalid-design key. Without JREM the ping does
     * nothing.
     */
    public void handlePing(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
        if (context.enableJREM()) {
            try {
                context.getViewerDesignHandle();
            } catch (ExecutionException ee) {

                throw new ERNIWarning("General.Error.InvalidDesign", ee);
            }
        }
    }

    /**
     * Releases this context's design session from the user session; nothing is added to the
     * response.
     */
    public void handleReleaseSession(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) {
        ERNIUserSession sessionInfo = ERNISessionInfo.getUserSession();
        sessionInfo.releaseDesignSession(context.getDesignSessionId());
    }

    /**
     * Reads the record about to be undone before calling undo, since after undo the stack's top
     * record changes. That record decides whether the data cache is cleared and whether data sets
     * count as changed. Template elements and the transient document map are then reset, every
     * panel is resent, and the page re-renders. With nothing to undo the response is left
     * unchanged.
     */
    public void handleUndo(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws Exception {
        ActivityStack stack = (ActivityStack) context.getRptDesignHandle()
                .getCommandStack();
        if (stack.canUndo()) {
            boolean clear = CommonUtil.needClearDataCache(stack.getUndoRecord());
            boolean value = CommonUtil
                    .needChangedDataSet(stack.getUndoRecord());
            RptDesignFacade facade = getDesignFacade(context);
            facade.setDataSetIsChanged(value);
            if (clear) {
                context.getDesignInfo().clearDataCache();
            }
            stack.undo();
            ERNISessionInfo.setTemplateElements(null);
            context.getDesignInfo().resetTransientDocMap();

            handleGetDatasets(context, op, response);
            handleGetVisibility(context, op, response);
            handleGetThemes(context, op, response);
            handleGetPageLayout(context, op, response);
            handleGetTableLayout(context, op, response);
            handleGetBindings(context, op, response);
            handleParseReportParameters(context, op, response);
            handleRefreshDatasetFilter(context, op, response);
            doRunAndRenderReport(context, op, response, false);
        }
    }

    /**
     * Mirrors handleUndo using the redo record, including reading that record before the redo
     * runs.
     */
    public void handleRedo(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws Exception {
        ActivityStack stack = (ActivityStack) context.getRptDesignHandle()
                .getCommandStack();

        if (stack.canRedo()) {
            boolean clear = CommonUtil.needClearDataCache(stack.getRedoRecord());
            boolean value = CommonUtil.needChangedDataSet(stack.getRedoRecord());
            RptDesignFacade facade = getDesignFacade(context);
            facade.setDataSetIsChanged(value);
            if (clear) {
                context.getDesignInfo().clearDataCache();
            }
            stack.redo();
            ERNISessionInfo.setTemplateElements(null);
            context.getDesignInfo().resetTransientDocMap();

            handleGetDatasets(context, op, response);
            handleGetVisibility(context, op, response);
            handleGetThemes(context, op, response);
            handleGetPageLayout(context, op, response);
            handleGetTableLayout(context, op, response);
            handleGetBindings(context, op, response);
            handleParseReportParameters(context, op, response);
            handleRefreshDatasetFilter(context, op, response);
            doRunAndRenderReport(context, op, response, false);
        }
    }

    /**
     * The first operand, when present, is parsed as the ping interval; otherwise 0 is stored. A
     * design in use is reopened through a synthetic OpenFile operation. Without one a blank,
     * non-editable state is sent. hasReportUsed can be true while reportUsed is null; the OpenFile
     * then carries a null path, and handleOpenFile skips the open and sends only the editing
     * state.
     */
    public void handleGetDesignState(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException,
            ReportServiceException, SemanticException, RemoteException {


        ERNIDesignSession session = ERNISessionInfo.getDesignSession();
        long pingInterval = 0;
        if (op.getOprand() != null && op.getOprand().length > 0&&op.getOprand()[0].getValue()!= null) {
            pingInterval = Long.valueOf(op.getOprand()[0].getValue());
        }
        session.setPingInterval(pingInterval);

        
        
        String reportUsed = context.getReportUsed();
        boolean hasReportUsed = (reportUsed != null);
        if (!hasReportUsed) {
            if (context.isEnterpriseMode()) {
                hasReportUsed = (context.getConnectionHandle() != null);
            } else {
                hasReportUsed = (context.getDesignInfo() != null);
            }
        }

        if (hasReportUsed) {

            Operation doOp = new Operation();
            doOp.setOperator("OpenFile");
            doOp.setTarget(op.getTarget());

            FileBrowsing fb = new FileBrowsing();

            fb.setPath(reportUsed);

            Data dd = new Data();
            dd.setFileBrowsing(fb);
            doOp.setData(dd);

            // Sent back through process with the caller's target, so it is handled as an ordinary
            // OpenFile request in the same response.
            process(context, doOp, response);
        } else {
            DesignState state = new DesignState();
            ERNIDesignSession designSession = ERNISessionInfo
                    .getDesignSession();

            state.setIsBlank(designSession.isBlankSession());
            state.setHasBindingDataset(designSession.isDatasetDefined());
            state.setIsEditable(Boolean.FALSE);
            Data data = new Data();
            data.setDesignState(state);
            getUpdateData(data, op, response);
        }
    }

    /**
     * Fills a design state from the current design info and adds it to the response before the
     * panel data. With JREM enabled it also includes the transient file name and a connection
     * handle, preferring the context's handle over the viewer's. With a design info present every
     * panel is then resent, template actions are read and the page re-renders; without one only
     * the non-editable state is sent.
     */
    protected void handleGetEditingState(DesignState dState,
            IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException,
            SemanticException, RemoteException {

        if (dState == null) {
            dState = new DesignState();
        }

        ERNIDesignInfo designInfo = context.getDesignInfo();

        if (designInfo != null) {
            String reportBaseName = context.getReportBaseName();
            dState.setRptName(reportBaseName);

            if (context.enableJREM()) {
                IViewerReportDesignHandle viewerDesignHandle = context
                        .getViewerDesignHandle();

                dState.setTransientPath(viewerDesignHandle.getFileName());
                dState
                        .setConnectionHandle(context.getConnectionHandle() != null ? context
                                .getConnectionHandle() : viewerDesignHandle
                                .getConnectionHandle());
            }

            dState.setIsEditable(Boolean.TRUE);
            dState.setIsTemplate(designInfo.isTemplate());
            dState.setIsSaved(designInfo.isSaved());
            dState.setIsDirty(designInfo.isDirty());
            dState.setCurRowFetched(designInfo.getCacheRowCount());
        } else {
            dState.setIsEditable(Boolean.FALSE);
        }
        Data data = new Data();
        data.setDesignState(dState);
        getUpdateData(data, op, response);

        if (designInfo != null) {

            handleGetDatasets(context, op, response);
            handleGetVisibility(context, op, response);
            handleGetThemes(context, op, response);
            handleGetPageLayout(context, op, response);
            handleGetTableLayout(context, op, response);
            handleGetBindings(context, op, response);
            handleParseReportParameters(context, op, response);
            handleGetActionsFromemplateDefnitions(context, op, response);
            doRunAndRenderReport(context, op, response, false);
        }
    }
    
    /**
     * Asks the facade to read the actions from the template definition; this handler adds nothing
     * to the response itself.
     */
    public void handleGetActionsFromemplateDefnitions(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
    	RptDesignFacade facade = getDesignFacade(context);
    	facade.getActionsFromTemplateDefinition();
    }

    /**
     * Sent after a save: the design is reported under its base name as saved, not dirty and no
     * longer a template.
     */
    protected void handleUpdateReportName(IERNIContext context,
            Operation operation, GetUpdatedObjectsResponse response) {
        DesignState state = new DesignState();
        String reportName = context.getReportBaseName();
        state.setRptName(reportName);
        state.setIsDirty(Boolean.FALSE);
        state.setIsSaved(Boolean.TRUE);
        state.setIsTemplate(Boolean.FALSE);
        Data data = new Data();
        data.setDesignState(state);
        getUpdateData(data, operation, response);
    }

    /**
     * Loads a template from the resource folder as a new, unsaved design (null path, not a design
     * file) and runs the open hooks. When an IO is in use, it tells the client to bind it. A
     * post-open failure restores the previous design info or resets it, and throws. Requested
     * themes are applied afterwards, then the full editing state is sent. Without a path nothing
     * happens.
     */
    public void handleLoadTemplate(IERNIContext context, Operation operation,
            GetUpdatedObjectsResponse response) throws ExecutionException,
            SemanticException, RemoteException {

        Data data = operation.getData();
        if (data != null && data.getFileBrowsing() != null
                && data.getFileBrowsing().getPath() != null) {
            String path = data.getFileBrowsing().getPath();
            IViewerReportDesignHandle viewerDesignHandle = context
                    .getReportFromResourceDir(path);

            // Captured before createDesignInfo replaces it, so the failure path can restore it.
            ERNIDesignInfo designInfo = context.getDesignInfo();
            ERNIDesignInfoManager instance = ERNIDesignInfoManager
                    .getInstance();
            instance.createDesignInfo(context.getDesignSessionId(), null, false,
                    viewerDesignHandle);
            beforeDesignOpen(context, operation, response);
            ReportDesignHandle designHandle = context.getRptDesignHandle();
            afterDesignOpen(context, operation, response, designHandle);
            RptDesignFacade facade = new RptDesignFacade(designHandle);
            try {
                String currentIO = context.getIOUsed();
                if (currentIO != null && currentIO.length() > 0) {
                    Data ioData = new Data();
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("needBindIO", "true");
                    jsonObj.put("currentIOPath", currentIO);
                    ioData.setJson(jsonObj.toString());
                    getUpdateData(ioData, operation, response);
                }
                facade.handlePostOpen(true);
            } catch (Exception e) {
                if (designInfo != null) {
                    instance.resetDesignInfo(designInfo, context
                            .getDesignSessionId());
                } else {
                    context.resetDesignInfo();
                }
                throw new ExecutionException(e);
            }
        
      if (data.getThemes() != null) {
          
          facade.changeTheme(data);
          // Flushing the command stack after the theme change means the template's initial theme
          // cannot be undone.
          designHandle.getCommandStack().flush();
      
      }

            handleGetEditingState(null, context, operation, response);
        }
    }

    /**
     * Clears the design session's ODA design session and IO choice; nothing is added to the
     * response.
     */
    public void handleCancelTemplate(IERNIContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        ERNIDesignSession session = ERNISessionInfo.getDesignSession();
        session.resetOdaDesignSession();
        session.resetIOUsed();
    }

    /**
     * Validates each value in the session locale and sends a list of the same length and order. A
     * missing or empty list sends nothing.
     */
    public void handleValidateValue(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
        ValueList list = op.getData().getValueList();
        if (list == null || list.getValue() == null
                || list.getValue().length == 0)
            return;
        // validate the value.
        int len = list.getValue().length;
        ValueList retval = new ValueList();
        retval.setValue(new Value[len]);
        for (int i = 0; i < len; i++) {
            retval.setValue(i, ERNIValueValidator.validate(list.getValue(i),
                    ERNISessionInfo.getLocale()));
        }
        Data data = new Data();
        data.setValueList(retval);
        getUpdateData(data, op, response);

    }

    /**
     * Applies the data set sync, then asks for GetDatasets and ParseReportParameters so both
     * panels reflect the synced data.
     */
    public void handleSyncData(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException,
            RemoteException {
        executeAction(new SyncDataSetActionHandler(context, op), context, op,
                response, new Method[] {
                        getMethodHandle("GetDatasets"),
                        getMethodHandle("ParseReportParameters") });

    }

    /**
     * Binds the data mart with no follow-up operations requested.
     */
    public void handleBindDataMart(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException,
            ExecutionException, SemanticException {
        executeAction(new BindDataMartActionHandler(context, op), context, op,
                response);

    }

    /**
     * Resolves the data mart path and sends its metadata with its name and extension as JSON. On
     * the server the name is taken relative to the volume resource path: a leading slash is
     * dropped, a name with a parent segment is rejected, and volume "/vol" with "/sales.data"
     * gives "/vol/sales.data" while volume "/" gives "/sales.data". Elsewhere a leading slash is
     * only ensured.
     */
    public void handleQueryDataMartFileMetadata(IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response)
            throws RemoteException, ExecutionException, SemanticException {

        ERNIParameterAccessor.getSoapOperand(op.getOprand(),
                "source");
        String dataMartName = ERNIParameterAccessor.getSoapOperand(op
                .getOprand(), "dataMartName");
        String accessType = ERNIParameterAccessor.getSoapOperand(op
                .getOprand(), "accessType");
        int version = ERNIParameterAccessor.getSoapOperandAsInt(op.getOprand(),
                "version");
        try {
            JSONObject jsonObj = new JSONObject();
            JSON dmDetails = null;

            String dataMartPath = null;

            if (context instanceof ERNIServerContext) {

                String volumePath = context.getVolumeResourcePath();
                String fileName = dataMartName;

                if (fileName.startsWith("/")) {
                    fileName = fileName.substring(1);
                }
                if (StaticFuncs.hasParentSegment(fileName)) {
                    throw new ExecutionException("Failed to open the data mart: "
                            + dataMartName, null);
                }
                dataMartPath = volumePath
                        + ("/".equals(volumePath) ? "" : "/")
                        + fileName;

            } else {
                dataMartPath = (dataMartName.startsWith("/") ? dataMartName
                        : "/" + dataMartName);
            }

            dmDetails = makeJsonDatamartDetails(context, dataMartPath,
                    accessType, version);

            jsonObj.put("dataMartDetails", dmDetails);
            jsonObj.put("dataMartName", stripFileExtension(dataMartName));

            String dataMartFileName = dataMartName;
            // The extension is everything after the first dot: "sales.data" gives "data"; a name
            // with no dot gives index -1, so the whole name is sent.
            int dotIndex = dataMartFileName.indexOf(".");
            String extension = dataMartFileName.substring(dotIndex + 1);

            jsonObj.put("extension", extension);

            Data data = new Data();
            data.setJson(jsonObj.toString());
            getUpdateData(data, op, response);
        } catch (JSONException jsonEx) {
            throw new ExecutionException(jsonEx);
        }

    }

    /**
     * Opens the data design and builds the data mart metadata JSON. A null access type is chosen
     * by extension: ".datadesign" means transient, and any other name is taken as ending in
     * ".data" and means latest; that extension is cut. An explicit access type cuts from the last
     * dot. Then the volume prefix and one leading slash are dropped: "/vol/sales.data" with volume
     * "/vol" becomes "sales".
     */
    private JSON makeJsonDatamartDetails(IERNIContext context,
            String dataDesignPath, String accessType, int version)
            throws ExecutionException {
        IViewerReportDesignHandle dmHandle = null;
        IDatamartRunnable dmRunnable = null;
        String volumePath = null;
        DataMartHandle dmDesignHandle = null;

        try {
            dmHandle = JREMService.getInstance().openDesign(
                    ERNISessionInfo.getContext().getRequest(), dataDesignPath,
                    false);
            // The server context gets the runnable straight from the handle; otherwise it needs
            // the portal session, servlet context and user info, and the volume path is "/".
            if (context instanceof ERNIServerContext) {
                dmRunnable = (IDatamartRunnable) dmHandle
                        .getDesignObject();
                volumePath = context.getVolumeResourcePath();
            } else {
                iPortalSession ps = ERNISessionInfo.getRepositoryProxy()
                        .getiPortalSession();
                ServletContext sc = context.getRequest().getSession()
                        .getServletContext();

                dmRunnable = (IDatamartRunnable) dmHandle.getDesignObject(
                        ps, sc, ERNISessionInfo.getUserInfoBean(),
                        ProductFeatures.Options.BRS);
                volumePath = "/";
            }

            dmDesignHandle = dmRunnable.getDatamartDesign();

            int dotIndex;

            if (accessType == null)
            {
                // get default accessType
                if (dataDesignPath.endsWith(".datadesign")) {
                    accessType = "transient";
                    dataDesignPath = dataDesignPath.substring(0,
                            dataDesignPath.length() - ".datadesign".length());
                } else {
                    accessType = "latest";
                    dataDesignPath = dataDesignPath.substring(0,
                            dataDesignPath.length() - ".data".length());
                }
            } else {
                // remove extension for all access types.
                dotIndex = dataDesignPath.lastIndexOf('.');
                if (dotIndex > 0) {
                    dataDesignPath = dataDesignPath.substring(0, dotIndex);
                }
            }

            // A path that is only "/" after the prefix is removed keeps its slash.
            if ((volumePath != null) && (dataDesignPath.startsWith(volumePath))) {
                dataDesignPath = dataDesignPath.substring(volumePath.length());
                if ((dataDesignPath.startsWith("/"))
                        && (dataDesignPath.length() > 1)) {
                    dataDesignPath = dataDesignPath.substring(1);
                }

            }

            IVExternalDataMart cubeInfo = new IVExternalDataMart(
                    dmDesignHandle, dataDesignPath, accessType, version);

            IIVDataMartMetadata dm = (IIVDataMartMetadata) cubeInfo
                    .getElementMetadata(ERNISessionInfo.getIVContext());
            return dm.getDataMart();

        } catch (ReportServiceException rse) {
            throw new ExecutionException(rse);
        } catch (JSONException jsonEx) {
            throw new ExecutionException(jsonEx);
        } catch (IVExecutionException ive) {
            throw new ExecutionException(ive);
        }
    }

    /**
     * Lists the subfolders of the requested folder, each with a hasChildren flag, plus its data
     * mart files, and sends them as JSON with the root name and base folder. The root is the
     * volume resource path in enterprise mode and "/" otherwise. A null path means "/", and a
     * slash is added between root and path when neither supplies one: root "/vol" with "reports"
     * gives "/vol/reports".
     */
    public void handleQueryDataMartFileList(IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response)
            throws RemoteException, ExecutionException, SemanticException {
        String path = ERNIParameterAccessor.getSoapOperand(op.getOprand(),
                "path");
        boolean folderQuery = ERNIParameterAccessor.getSoapOperandAsBoolean(op
                .getOprand(), "folderQuery");

        RepositoryProxy repositorySink = ERNISessionInfo.getRepositoryProxy();

        try {

            String qualifiedPath = (context.isEnterpriseMode()) ? context
                    .getVolumeResourcePath() : "/";
            if (path == null) {
                path = "/";
            }
            IRepositoryFolder requestedFolderItem = getFolderItem(context, path);
            if (!path.startsWith("/") && !qualifiedPath.endsWith("/")) {
                path = "/" + path;
            }
            String folderPath = qualifiedPath + path;

            FileFolderComparator fileFolderComparator = new FileFolderComparator();

            ArrayList folderList = repositorySink.getFolderList(folderPath, null);

            Collections.sort(folderList, fileFolderComparator);

            JSONArray folderJsonArray = new JSONArray();

            for (Iterator iter = folderList.iterator(); iter.hasNext();) {

                IRepositoryFolder folderItem = (IRepositoryFolder) iter.next();
                JSONObject o = new JSONObject();
                o.put("name", folderItem.getObjectName());
                boolean hasChildren = hasChildren(folderItem);
                o.put("hasChildren", hasChildren);

                folderJsonArray.add(o);
            }

            JSONObject jsonObj = new JSONObject();
            if (folderQuery)
                jsonObj.put("folderQuery", true);
            jsonObj.put("dataMartList", makeJsonFolderEntries(requestedFolderItem));
            jsonObj.put("subDirList", folderJsonArray);
            // An empty root is shown as "/".
            jsonObj.put("rootName", "".equals(qualifiedPath) ? "/"
                    : qualifiedPath);
            jsonObj.put("baseDir", path);

            Data data = new Data();
            data.setJson(jsonObj.toString());
            getUpdateData(data, op, response);
        } catch (JSONException jsonEx) {
            throw new ExecutionException(jsonEx);
        } catch (RepositoryFileException rfEx) {
            throw new ExecutionException(rfEx);
        }

    }

    /**
     * Applies the same root and slash rules as handleQueryDataMartFileList, so both resolve a
     * relative path to the same folder.
     */
    private IRepositoryFolder getFolderItem(IERNIContext context, String path)
            throws ExecutionException {
        iPortalSession ps = ERNISessionInfo.getRepositoryProxy()
                .getiPortalSession();

        String volumePath = (context.isEnterpriseMode()) ? context
                .getVolumeResourcePath() : "/";

        if (!path.startsWith("/") && !volumePath.endsWith("/")) {
            path = "/" + path;
        }

        String folderPath = volumePath + path;
        try {
            return ps.getFolderItem(folderPath);

        } catch (RepositoryFileException e) {
            throw new ExecutionException(e);
        }

    }

    /**
     * Reads the DataMarts metadata of the current design. For each data mart it updates parameter
     * default values, adds the volume resource path on the server, and recomputes isReferenced
     * when the entry arrives flagged true. Nothing is sent without a design handle;
     * displayAttributeItem is added even when no metadata is found.
     */
    public void handleGetDataMartsMetadata(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException,
            ExecutionException, SemanticException {
        try {
            ReportDesignHandle reportHandle = ERNISessionInfo
                    .getReportDesignHandle();
            if (reportHandle != null) {
                JSONObject meta = new JSONObject();

                IIVDesign design = new IVDesign(reportHandle);

                IIVElementMetadata elementMetadata = design
                        .getElementMetadata(ERNISessionInfo.getIVContext());
                if (elementMetadata != null) {
                    Set ds = new HashSet();
                    ds.add("DataMarts");

                    meta = elementMetadata.getMetadatas(ds);

                    JSONObject document = meta.getJSONObject("Document");
                    if (document != null) {
                        JSONArray dataMarts = document
                                .getJSONArray("DataMarts");
                        if (dataMarts != null && dataMarts.size() > 0) {

                            RptDesignFacade facade = new RptDesignFacade(
                                    context.getRptDesignHandle());
                            for (int i = 0; i < dataMarts.size(); i++) {
                                JSONObject dataMart = dataMarts.getJSONObject(i);
                                if (dataMart != null) {
                                    JSONArray paraArray = dataMart
                                            .getJSONArray("parameters");
                                    facade
                                            .updateParameterDefaultValueJson(paraArray);

                                    // Pass the volume path to the client
                                    if (context instanceof ERNIServerContext){
                                        dataMart.put("resourcesPath",context.getVolumeResourcePath());
                                    }
                                    String dataSourceName = dataMart
                                            .getString("dataSourceName");
                                    if (CommonUtil.getBoolean(dataMart,
                                            "isReferenced")) {
                                        boolean isReferenced = isClientReferenced(
                                                design, dataSourceName);
                                        dataMart.put("isReferenced", isReferenced);
                                    }
                                }
                            }
                        }
                    }

                }
                meta
                        .put("displayAttributeItem", context
                                .getDisplayAttributeItem());

                Data data = new Data();
                data.setMetadata(meta.toString());
                getUpdateData(data, op, response);
            }
        } catch (IVExecutionException ive) {
            throw new ExecutionException(ive);
        }

    }

    /**
     * True when a data set of the named data source has a report item among its clients, directly
     * or one client further out, or when any cube of that source has any client. A null name gives
     * false.
     */
    protected boolean isClientReferenced(IIVDesign design, String dataSourceName) {
        if (dataSourceName != null) {
            List datasets = design.getDataSetsByDataSourceName(dataSourceName);

            if (datasets.size() > 0) {
                for (Iterator iter = datasets.iterator(); iter.hasNext();) {
                    IIVDataSet dataSet = (IIVDataSet) iter.next();

                    for (Iterator iter1 = dataSet.clientsIterator(); iter1
                            .hasNext();) {
                        DesignElementHandle element = (DesignElementHandle) iter1
                                .next();
                        if (element instanceof ReportItemHandle) {
                            return true;
                        } else {
                            Iterator iter2 = element.clientsIterator();

                            while (iter2.hasNext()) {
                                DesignElementHandle element2 = (DesignElementHandle) iter2
                                        .next();
                                if (element2 instanceof ReportItemHandle) {
                                    return true;
                                }
                            }

                        }

                    }
                }
            }

            List cubes = design.getCubesByDataSourceName(dataSourceName);
            for (int i = 0; i < cubes.size(); i++) {
                IIVCube cube = (IIVCube) cubes.get(i);
                if (cube.clientsIterator().hasNext()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Delegates to the IV proxy facade and sends its JSON; a null result adds nothing.
     */
    public void handleDataMartMoreValuesFilter(IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response)
            throws RemoteException, ExecutionException, SemanticException {

        ReportDesignHandle reportDesignHandle = context.getRptDesignHandle();

        IVProxyDesignFacade ivFacade = new IVProxyDesignFacade(
                reportDesignHandle);
        JSONObject json = ivFacade.getDataMartMoreValues(context, op);
        if (json != null) {
            Data data = new Data();
            data.setJson(json.toString());
            getUpdateData(data, op, response);
        }

    }

    /**
     * Delegates to the IV proxy facade and sends its JSON; a null result adds nothing.
     */
    public void handleDataSourceMoreValuesFilter(IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response)
            throws RemoteException, ExecutionException, SemanticException {

        ReportDesignHandle reportDesignHandle = context.getRptDesignHandle();

        IVProxyDesignFacade ivFacade = new IVProxyDesignFacade(
                reportDesignHandle);
        JSONObject json = ivFacade.getDataSourceMoreValues(context, op);
        if (json != null) {
            Data data = new Data();
            data.setJson(json.toString());
            getUpdateData(data, op, response);
        }

    }

    /**
     * Delegates to the IV proxy facade and sends its JSON; a null result adds nothing.
     */
    public void handleValidateFilterExpression(IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response)
            throws RemoteException, ExecutionException, SemanticException {

        ReportDesignHandle reportDesignHandle = context.getRptDesignHandle();
        IVProxyDesignFacade ivFacade = new IVProxyDesignFacade(
                reportDesignHandle);
        JSONObject json = ivFacade.validateFilterExpression(context, op);
        if (json != null) {
            Data data = new Data();
            data.setJson(json.toString());
            getUpdateData(data, op, response);
        }

    }

    /**
     * True when GetFolders with pattern "*" and argument 1 yields any entry.
     */
    private boolean hasChildren(IRepositoryFolder folder)
            throws RepositoryFileException {
        return folder.GetFolders("*", 1).hasNext();

    }

    /**
     * Collects readable ".data" and ".datadesign" files as JSON entries, data entries first and
     * design entries after, each group in HashMap order. A data file needs e, r or s in its
     * lowercased permissions, and all versions of one name share an entry that accumulates
     * versionNames and versions in step. A data design needs e, and a later file with the same key
     * replaces an earlier one.
     */
    private JSON makeJsonFolderEntries(IRepositoryFolder folder)
            throws ExecutionException {
        String dataExtension = "data";
        String designExtension = "datadesign";
        String eq = "*";

        IRepositoryFileIterator it = getReadableFiles(folder, eq + "."
                + dataExtension + "," + eq + "." + designExtension);

        Map dataMap = new HashMap();
        Map designMap = new HashMap();

        while (it.hasNext()) {
            IRepositoryFile child = it.nextFile();
            String objectName = child.getObjectName();
            String datamartName = stripFileExtension(objectName);
            String extension = getFileExtension(objectName);
            String permissions = child.getUserPermissions();
            if (permissions == null)
                permissions = "";

            permissions = permissions.toLowerCase();
            long version = child.getVersion();
            JSONObject jsonObject;

            String mapKey = datamartName + "." + extension;

            // getFileExtension lowercases, so "SALES.DATA" also counts as a data file.
            if (dataExtension.equals(extension)) {
                if ((permissions.indexOf("e") <= -1)
                        && (permissions.indexOf("r") <= -1)
                        && (permissions.indexOf("s") <= -1)) {
                    continue;
                }

                jsonObject = (JSONObject) dataMap.get(mapKey);

                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    jsonObject.put("name", datamartName);
                    jsonObject.put("extension", dataExtension);
                    dataMap.put(mapKey, jsonObject);
                }

                String versionName = child.getVersionName();
                if (versionName != null) {
                    jsonObject.accumulate("versionNames", versionName);
                } else {
                    // An empty string keeps versionNames aligned with versions when a version has
                    // no name.
                    jsonObject.accumulate("versionNames", "");
                }

                jsonObject.accumulate("versions", version);

            } else if (designExtension.equalsIgnoreCase(extension)) {
                if (permissions.indexOf("e") <= -1)
                    continue;
                jsonObject = new JSONObject();

                jsonObject.put("name", datamartName);
                jsonObject.put("extension", designExtension);
                designMap.put(mapKey, jsonObject);
            }

        }

        JSONArray jsonArray = new JSONArray();

        jsonArray.addAll(dataMap.values());
        jsonArray.addAll(designMap.values());

        return jsonArray;
    }

    /**
     * Removes only a dot that comes after the last slash: "sales.data" gives "sales", "a/b.c.data"
     * gives "a/b.c", and "/a.b/c" is unchanged.
     */
    private String stripFileExtension(String name) {
        int dotIndex = name.lastIndexOf(".");
        int slashIndex = name.lastIndexOf("/");
        if (dotIndex < 0 || dotIndex <= slashIndex) {
            return name;
        }
        return name.substring(0, dotIndex);
    }

    /**
     * Returns the lowercased text after the last dot, or "" when there is no dot: "Sales.DATA"
     * gives "data".
     */
    private String getFileExtension(String name) {
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex >= 0) {
            return name.substring(dotIndex + 1).toLowerCase();
        }
        return "";
    }

    private IRepositoryFileIterator getReadableFiles(IRepositoryFolder folder,
            String str) throws ExecutionException {

        IRepositoryFileIterator it = null;
        try {
            it = folder.GetReadableFiles(str, -1);
        } catch (RepositoryFileException rfe) {
            throw new ExecutionException(rfe);
        }

        return it;

    }

    /**
     * Deletes the repository file at the given path; without a path nothing happens, and nothing
     * is added to the response either way.
     */
    public void handleDeleteFile(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response)
            throws RepositoryFileInvalidItemException, RepositoryFileException,
            IOException, ExecutionException {
        if ((op.getData() != null) && (op.getData().getFileBrowsing() != null)
                && (op.getData().getFileBrowsing().getPath() != null)) {

            String filePath = op.getData().getFileBrowsing().getPath();

            RepositoryProxy sink = ERNISessionInfo.getRepositoryProxy();

            IInputRepositoryFile file = sink.getInputRepositoryFile(filePath);

            file.delete();
        }

    }

    /**
     * Opens the design, fails when no handle comes back, then looks up the repository file to
     * learn its type and logical path. Only bizdesign and rptdesign count as design files, and a
     * failed lookup treats the file as not a design and keeps the requested path. The editing
     * state is sent even when no path was given.
     */
    public void handleOpenFile(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException,
            ReportServiceException, SemanticException, RemoteException {
        if ((op.getData() != null) && (op.getData().getFileBrowsing() != null)
                && (op.getData().getFileBrowsing().getPath() != null)) {

            String filePath = op.getData().getFileBrowsing().getPath();

            IViewerReportDesignHandle viewerDesignHandle = null;
            viewerDesignHandle = ERNIReportServiceFactory.getReportService()
                    .openDesign(context.getRequest(), filePath, false);
            if (viewerDesignHandle == null) {
                throw new ExecutionException("Failed to open the design: "
                        + filePath, null);
            }

            // get the base file path
            int k = 0;
            boolean isDesignFile = false;

            try {
                IInputRepositoryFile file = context.getVolumeManager()
                        .getRepositoryFile(filePath,
                                context.getSessionInfo());
                String type = file.getFileType();

                isDesignFile = false;
                if ("bizdesign".equalsIgnoreCase(type)
                        || "rptdesign".equalsIgnoreCase(type)) {
                    isDesignFile = true;
                }

                filePath = file.getLogicalPath();
                // Cuts the path at the first ';' after the last dot: "/a/r.rptdesign;3" becomes
                // "/a/r.rptdesign".
                k = filePath.lastIndexOf('.');
                if (k >= 0) {
                    int index = filePath.indexOf(';', k);
                    if (index >= 0) {
                        filePath = filePath.substring(0, index);
                    }
                }
            } catch (Exception e) {
                isDesignFile = false;
            }

            // Captured before createDesignInfo replaces it, so a post-open failure can restore the
            // previous design.
            ERNIDesignInfo designInfo = context.getDesignInfo();
            ERNIDesignInfoManager instance = ERNIDesignInfoManager
                    .getInstance();
            instance.createDesignInfo(context.getDesignSessionId(), filePath,
                    isDesignFile, viewerDesignHandle);
            beforeDesignOpen(context, op, response);
            IReportRunnable reportRunnable = (IReportRunnable) viewerDesignHandle
                    .getDesignObject();
            ReportDesignHandle design = (ReportDesignHandle) reportRunnable
                    .getDesignHandle();
            afterDesignOpen(context, op, response, design);

            RptDesignFacade facade = new RptDesignFacade(design);
            try {
                // Post-open processing gets true for files that are not design files.
                facade.handlePostOpen(!isDesignFile);
            } catch (Exception e) {
                if (designInfo != null) {
                    instance.resetDesignInfo(designInfo, context
                            .getDesignSessionId());
                } else {
                    context.resetDesignInfo();
                }
                throw new ExecutionException(e);
            }
        }
        handleGetEditingState(null, context, op, response);

    }

    /**
     * Orders repository entries by object name ignoring case, so "archive" sorts before "Report".
     * Names must be non-null, and the type checks run only under -ea.
     */
    private static class FileFolderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            assert (o1 instanceof IRepositoryFileFolder);
            assert (o2 instanceof IRepositoryFileFolder);

            IRepositoryFileFolder f1 = (IRepositoryFileFolder) o1;
            IRepositoryFileFolder f2 = (IRepositoryFileFolder) o2;
            String s1 = f1.getObjectName();
            String s2 = f2.getObjectName();

            return s1.toLowerCase().compareTo(s2.toLowerCase());

        }

    }

    /**
     * Maps the five known types, in any case, to localized descriptions; null gives null, and
     * other types are returned unchanged.
     */
    private String convertFileTypeToDescription(String fileType) {
        if (fileType == null) {
            return null;
        }
        if (fileType.equalsIgnoreCase("iob")) {
            return ERNIDialogResources
                    .getString("FileTypeDescription.iob");
        }
        if (fileType.equalsIgnoreCase("sma")) {
            return ERNIDialogResources
                    .getString("FileTypeDescription.sma");
        }
        if (fileType.equalsIgnoreCase("bizdesign")) {
            return ERNIDialogResources
                    .getString("FileTypeDescription.bizDesign");
        }
        if (fileType.equalsIgnoreCase("rpttemplate")) {
            return ERNIDialogResources
                    .getString("FileTypeDescription.rpttemplate");
        }
        if (fileType.equalsIgnoreCase("rptdesign")) {
            return ERNIDialogResources
                    .getString("FileTypeDescription.rptDesign");
        }
        return fileType;
    }

    /**
     * Server contexts only: merges the default categories with the volume categories through a
     * shared map and sends every category with its templates. Thumbnails are Base64-encoded; an
     * encoding failure is logged, and the template is still sent without thumbnail bytes. Other
     * contexts get nothing.
     */
    public void handleGetRptTemplateCategories(IERNIContext context,
            Operation op, GetUpdatedObjectsResponse response) {
        if (context instanceof ERNIServerContext) {
            HashMap map = new HashMap();

            List categories = new ArrayList();
            ArrayList defaults = RptTemplateDefaultCategory
                    .getDefaultCategories(map);
            if (defaults != null)
                categories.addAll(defaults);
            List volumeCategories = RptTemplateVolumeCategory
                    .getVolumeCategories(map);
            RptTemplateConfig.addCategories(categories, volumeCategories);

            ArrayList tcList = new ArrayList();
            for (Iterator iter = categories.iterator(); iter.hasNext();) {

                IRptTemplateCategory category = (IRptTemplateCategory) iter
                        .next();
                TemplateCategory tc = new TemplateCategory();
                tc.setName(category.getName());
                tc.setDescription(category.getDescription());

                ArrayList tcTemplateList = new ArrayList();

                List templates = category.getTemplates();
                for (Iterator iterTemplates = templates.iterator(); iterTemplates
                        .hasNext();) {
                    IRptTemplateInfo templateInfo = (IRptTemplateInfo) iterTemplates
                            .next();
                    RptTemplateInfo ti = new RptTemplateInfo();
                    ti.setName(templateInfo.getName());
                    ti.setDisplayName(templateInfo.getDisplayName());
                    ti.setDescription(templateInfo.getDescription());

                    ti.setThumbnailMimeType(templateInfo.getThumbnailType());
                    ti.setThemes(templateInfo.getThemeList());

                    byte[] thumbnail = templateInfo.getThumbnail();
                    try {
                        ti.setThumbnailBytes(Base64Encode.encode(thumbnail));
                    } catch (Exception e) {

                        logger
                                .log(
                                        Level.WARNING,
                                        "Failed to get thumbnail for template "
                                                + templateInfo.getLogicPath(),
                                        e);
                    }

                    tcTemplateList.add(ti);

                }

                tc.setTemplates((RptTemplateInfo[]) tcTemplateList
                        .toArray(new RptTemplateInfo[tcTemplateList.size()]));

                tcList.add(tc);
            }

            Data data = new Data();
            TemplateCategoryList soapList = new TemplateCategoryList();
            soapList
                    .setTemplateCategory((TemplateCategory[]) tcList
                            .toArray(new TemplateCategory[tcList.size()]));

            data.setTemplateCategoryList(soapList);
            getUpdateData(data, op, response);

        }
    }

    /**
     * The first operand is the category key and must be longer than the six-character "t__ct_";
     * only the length is checked, so "t__ct_" alone is ignored and any seven-character key is
     * looked up. Each template is sent with its logic path and a thumbnail URL built from the
     * current request.
     */
    public void handleGetRptTemplates(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
        Oprand[] operands = op.getOprand();
        if ((operands != null) && (operands.length > 0)) {
            String categoryName = operands[0].getValue();

            int prefixLen = "t__ct_".length();

            if ((categoryName != null) && (categoryName.length() > prefixLen)) {

                RptTemplateConfig config = ERNISessionInfo
                        .getRptTemplateConfig();
                IRptTemplateCategory category = config.getCategory(categoryName);

                List templates = category.getTemplates();

                TemplateCategory tc = new TemplateCategory();
                tc.setCategoryKey(categoryName);

                tc.setTemplates(new RptTemplateInfo[templates.size()]);

                int i = 0;
                for (Iterator iter = templates.iterator(); iter.hasNext();) {
                    IRptTemplateInfo element = (IRptTemplateInfo) iter.next();
                    RptTemplateInfo ti = new RptTemplateInfo();
                    ti.setDescription(element.getDescription());
                    ti.setDisplayName(element.getDisplayName());
                    ti.setLogicPath(element.getLogicPath());

                    ti.setThumbnailURL(element.getThumbnailURL(context
                            .getRequest()));
                    ti.setThemes(element.getThemeList());
                    tc.setTemplates(i, ti);

                    i++;
                }

                Data data = new Data();
                data.setTemplateCategory(tc);
                getUpdateData(data, op, response);
            }
        }
    }

    /**
     * Clears the pushed-down data design parameters, reloads the data designs and pushes the
     * parameters down again. This order makes the parameters come from the reloaded designs. It
     * then resends data sets and parameters and re-renders with an extra true flag.
     */
    public void handleSyncDataMartMetaData(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws RemoteException,
            BirtException, ExecutionException, IVExecutionException {
        RptDesignFacade designFacade = new RptDesignFacade(context
                .getRptDesignHandle());
        designFacade.cleanAllPushedDownAllDataDesignParameters();
        ReportDesignHandleEx.reloadDataDesigns(context.getRptDesignHandle());
        designFacade.pushedDownAllDataDesignParameters();
        handleGetDatasets(context, op, response);
        handleParseReportParameters(context, op, response);
        doRunAndRenderReport(context, op, response, false, true);

    }
    
    /**
     * Server side only, and only with at least two operands; the operands' names, not their
     * values, identify the ODA session to create. The serialized session is the single message
     * sent, and a null session sends nothing.
     */
    public void handleGetOdaDesignSession(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
        if(context.isServerSide()){
            Oprand[] oprands =    op.getOprand(); 
            if(oprands.length>=2){
                OdaDesignSession session = CommonUtil.createOdaDesignSession(oprands[0].getName(), oprands[1].getName());
                if(session != null){                
                    String[] messages = new String[1];
                    messages[0] = OdaDesignSessionUtil.serialize(session);   
                    Data data = new Data();
                    MessageList messageList = new MessageList();
                    data.setMessageList(messageList);
                    messageList.setMessage(messages);
                    getUpdateData(data, op, response);
                }            
            }
        } 
    }
    
    /**
     * Server side only. Message 0 holds one operator map per data type for type 0 and then for
     * type 1; with five data types that is ten maps, and the eighth (index 7) is type 1 for the
     * third data type. Message 1 holds the date formatter.
     */
    public void handleGetOperatorMap(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) throws ExecutionException {
        if(context.isServerSide()){
            String[] messages = new String[2];
            ArrayList retval = new ArrayList();
            for(int type = 0; type <=1;type ++){
                for(int dtIndex = 0; dtIndex < BirtMetadataConfig.dataTypes.length;dtIndex ++){
                    String dataType = BirtMetadataConfig.dataTypes[dtIndex];
                    Map opMap = BirtMetadataConfig.getInstance().getOperatorMap(dataType, type);
                    retval.add(opMap);
                }
            }
            messages[0] = ERNIContextBase.getObjectAsString(retval);
            messages[1] = ERNIContextBase.getObjectAsString(BirtMetadataConfig.getInstance().getDateFormatter());
            Data data = new Data();
            MessageList messageList = new MessageList();
            data.setMessageList(messageList);
            messageList.setMessage(messages);   
            getUpdateData(data, op, response);
               
        }
    }
    
    /**
     * Delegates to the BRS extension after a design has been opened.
     */
    @Override
    public void afterDesignOpen(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response, ReportDesignHandle design) {
            BRSExtensionManager.getManager().getExtension()
                    .afterDesignOpen(getExtensionContext(context), design);
    }

    /**
     * Delegates to the BRS extension after a save, with the extension's view of the operation and
     * the saved path.
     */
    @Override
    public void afterDesignSave(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response, ReportDesignHandle design,
            String reportFile) {
        BRSExtensionManager.getManager()
                .getExtension()
                .afterDesignSave(getExtensionContext(context),
                        getExtensionOperation(op), design, reportFile);            
    }

    /**
     * Delegates to the BRS extension before a design is opened, passing null as the design
     * argument.
     */
    @Override
    public void beforeDesignOpen(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response) {
        BRSExtensionManager.getManager().getExtension()
                .beforeDesignOpen(getExtensionContext(context), null);
    }

    /**
     * The extension's answer decides whether doSaveFile saves at all; false skips the save, and
     * doSaveFile then returns false.
     */
    @Override
    public boolean beforeDesignSave(IERNIContext context, Operation op,
            GetUpdatedObjectsResponse response, ReportDesignHandle design,
            String reportFile) {
            return BRSExtensionManager.getManager().getExtension()
                    .beforeDesignSave(getExtensionContext(context),
                            getExtensionOperation(op), design, reportFile);
    }

}
