/*
 * Wraps one BIRT report design handle and exposes the edits and queries a report editor needs on
 * it: page setup, layout mode, group styles, themes, template and report item listings, data sets,
 * report parameters, included scripts and data mart bindings. The constructor builds two model
 * wrappers, ivDesign for data marts, data sets and parameters and daDesign for linked data models,
 * over the same handle the adapter edits directly. Session state from ERNISessionInfo decides
 * whether data mart result sets are filtered by a server-side access check, and it also caches the
 * template element list between calls. For data marts with access type "transient", the mart's own
 * parameters are copied into the design as new report parameters and the mart is bound to them;
 * cleanPushedDownDataDesignParameters undoes this, and updateParameters always cleans before it
 * pushes down again.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADesign;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.impl.DADesign;
import com.obvivio.erni.context.ERNIServerContext;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.datatype.DatasetDescriptor;
import com.obvivio.erni.controller.datatype.ERNIPageLayout;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.RptElementInfo;
import com.obvivio.erni.controller.datatype.RptParameterAttributes;
import com.obvivio.erni.controller.datatype.ThemeInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.service.JREMService;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.data.IIVParameter;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.LayoutType;
import com.obvivio.schemas.ReportIdType;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.IResultMetaData;
import org.eclipse.birt.report.engine.api.IResultSetItem;
import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.CascadingParameterGroupHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.IncludeScriptHandle;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.ParameterGroupHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.SimpleMasterPageHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.ThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.api.elements.structures.IncludeScript;
import org.eclipse.birt.report.model.api.elements.structures.SelectionChoice;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.birt.report.model.core.ContainerSlot;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.ReportDesign;
import org.eclipse.birt.report.model.elements.SimpleMasterPage;
import org.eclipse.birt.report.model.elements.TableItem;
import org.eclipse.birt.report.model.elements.TemplateParameterDefinition;
import org.eclipse.birt.report.model.elements.TemplateReportItem;
import org.eclipse.birt.report.model.i18n.ThreadResources;
import org.eclipse.birt.report.model.util.LevelContentIterator;

public class ReportDocumentAdapter extends DesignElementAdapter {
    private static Logger logger = Logger.getLogger(ReportDocumentAdapter.class.getName());
    /**
     * Model wrapper over rptDesignHandle used for data marts, proxy data sets and parameter
     * defaults; created once in the constructor.
     */
    private IIVDesign ivDesign;
    /**
     * Model wrapper over the same handle, used here only to get proxy linked data models in
     * bindDataMartDataset.
     */
    private IDADesign daDesign;

    @Override // com.obvivio.erni.controller.adapter.DesignElementAdapter
    protected Class getAdaptedElementType() {
        return ReportDesignHandle.class;
    }

    public ReportDocumentAdapter(ReportDesignHandle rptDesignHandle) throws ExecutionException {
        super(rptDesignHandle, rptDesignHandle);
        this.ivDesign = null;
        this.daDesign = null;
        this.rptDesignHandle = rptDesignHandle;
        // Both wrappers are given the same handle this adapter edits, so they work on the same
        // design.
        this.ivDesign = new IVDesign(rptDesignHandle);
        this.daDesign = new DADesign(rptDesignHandle);
    }

    /**
     * Applies the layout to the first master page only; a design without master pages is left
     * untouched and no error is raised.
     */
    public void setSimpleMasterPage(ERNIPageLayout layout) throws SemanticException {
        SlotHandle masterPages = this.rptDesignHandle.getMasterPages();
        if (masterPages == null || masterPages.getCount() <= 0) {
            return;
        }
        SimpleMasterPageHandle masterPage = (SimpleMasterPageHandle) masterPages.get(0);
        masterPage.setOrientation(layout.getOrientation());
        masterPage.setPageType(layout.getType());
        // Width and height are written only for the page type "custom", compared without case,
        // because other page types carry their own size.
        if (layout.getType().equalsIgnoreCase("custom")) {
            // parsing validates the dimension strings before they are applied
            StringUtil.parse(layout.getWidth());
            StringUtil.parse(layout.getHeight());
            masterPage.getHeight().setStringValue(layout.getHeight());
            masterPage.getWidth().setStringValue(layout.getWidth());
        }
        // All four margins are parsed before any is written, so a malformed margin leaves every
        // margin unchanged, although orientation, page type and a custom size above are already
        // applied by then.
        StringUtil.parse(layout.getTopMargin().getSize());
        StringUtil.parse(layout.getBottomMargin().getSize());
        StringUtil.parse(layout.getLeftMargin().getSize());
        StringUtil.parse(layout.getRightMargin().getSize());
        masterPage.getTopMargin().setValue(layout.getTopMargin().getSize());
        masterPage.getBottomMargin().setValue(layout.getBottomMargin().getSize());
        masterPage.getLeftMargin().setValue(layout.getLeftMargin().getSize());
        masterPage.getRightMargin().setValue(layout.getRightMargin().getSize());
    }

    /**
     * Reads the first master page into a fresh ERNIPageLayout; a null orientation or page type
     * leaves the layout's own defaults in place.
     */
    public ERNIPageLayout getSimpleMasterPage() throws SemanticException {
        ERNIPageLayout pageLayout = new ERNIPageLayout();
        SimpleMasterPageHandle masterPage = (SimpleMasterPageHandle) this.rptDesignHandle.getMasterPages().get(0);
        if (masterPage == null) {
            return pageLayout;
        }
        String orientation = masterPage.getOrientation();
        if (orientation != null) {
            pageLayout.setOrientation(orientation);
        }
        String pageType = masterPage.getPageType();
        if (pageType != null) {
            pageLayout.setType(pageType);
        }
        // Width and height are copied only for "custom" pages, mirroring setSimpleMasterPage, so
        // the two methods round-trip.
        if ("custom".equalsIgnoreCase(pageType)) {
            pageLayout.setHeight(masterPage.getHeight().getDisplayValue());
            pageLayout.setWidth(masterPage.getWidth().getDisplayValue());
        }
        // Margins are passed as their stored string values with a null second argument.
        pageLayout.setTopMargin(masterPage.getTopMargin().getStringValue(), null);
        pageLayout.setBottomMargin(masterPage.getBottomMargin().getStringValue(), null);
        pageLayout.setLeftMargin(masterPage.getLeftMargin().getStringValue(), null);
        pageLayout.setRightMargin(masterPage.getRightMargin().getStringValue(), null);
        return pageLayout;
    }

    /**
     * Every value other than fixed_layout maps to "auto layout", so only two property values are
     * ever written here.
     */
    public void setLayoutPreference(LayoutType layoutType) throws SemanticException {
        if (layoutType.equals(LayoutType.fixed_layout)) {
            this.rptDesignHandle.setLayoutPreference("fixed layout");
        } else {
            this.rptDesignHandle.setLayoutPreference("auto layout");
        }
    }

    /**
     * Only the exact string "fixed layout" reads back as fixed_layout; any other stored value,
     * including a differently cased one, reads as auto_layout.
     */
    public LayoutType getLayoutPreference() {
        String property = this.rptDesignHandle.getLayoutPreference();
        if (property.equals("fixed layout")) {
            return LayoutType.fixed_layout;
        }
        return LayoutType.auto_layout;
    }

    /**
     * Adds the style at most once: if a style named "groupHeaderStyle" already exists it is kept
     * as it is, so repeated calls neither duplicate nor reset it.
     */
    public void addGroupHeaderStyle() throws SemanticException {
        if (getGroupHeaderStyle() != null) {
            return;
        }
        // The style is created without a name and named afterwards; the name must match the one
        // getGroupHeaderStyle looks up.
        StyleHandle style = this.rptDesignHandle.getElementFactory().newStyle(null);
        style.setName("groupHeaderStyle");
        style.setFontWeight("bold");
        style.setProperty("backgroundColor", "0xAFC1DA");
        this.rptDesignHandle.getStyles().add(style);
    }

    /**
     * Same add-once rule as the header style, under the name "groupFooterStyle", with a thin solid
     * bottom border.
     */
    public void addGroupFooterStyle() throws SemanticException {
        if (getGroupFooterStyle() != null) {
            return;
        }
        StyleHandle style = this.rptDesignHandle.getElementFactory().newStyle(null);
        style.setName("groupFooterStyle");
        style.setBorderBottomStyle("solid");
        style.setProperty("borderBottomWidth", "thin");
        style.setProperty("backgroundColor", "0x95ADCE");
        this.rptDesignHandle.getStyles().add(style);
    }

    /**
     * Lookup by the fixed name written in addGroupHeaderStyle; returns null until that method has
     * run.
     */
    public StyleHandle getGroupHeaderStyle() {
        return this.rptDesignHandle.findStyle("groupHeaderStyle");
    }

    /**
     * Lookup by the fixed name written in addGroupFooterStyle; returns null until that method has
     * run.
     */
    public StyleHandle getGroupFooterStyle() {
        return this.rptDesignHandle.findStyle("groupFooterStyle");
    }

    /**
     * Themes are matched by element ID, not name; the first visible theme with that ID is applied
     * and the method returns at once.
     */
    public void changeTheme(long themeId) throws SemanticException, ExecutionException {
        for (Object theme : this.rptDesignHandle.getVisibleThemes(Integer.MAX_VALUE)) {
            ThemeHandle themeHandle = (ThemeHandle) theme;
            if (themeHandle.getID() == themeId) {
                this.rptDesignHandle.setTheme(themeHandle);
                return;
            }
        }
        // Reached only when no visible theme has the ID, so the current theme stays as it was.
        throw new ExecutionException("ReportDocumentAdapter.Error.InvalidTheme", null);
    }

    /**
     * Returns a boxed ID, or null when the design has no theme set, so callers must check for null
     * before unboxing.
     */
    public Long getCurrentThemeId() {
        ThemeHandle currentTheme = this.rptDesignHandle.getTheme();
        if (currentTheme != null) {
            return currentTheme.getID();
        }
        return null;
    }

    public List getTemplateElements(ULocale locale) throws ExecutionException {
        // Uses the session cache when it holds a list.
        return getTemplateElements(locale, false);
    }

    /**
     * Collects elements that are template parameter values, turns each into an RptElementInfo and
     * caches the list in the session.
     */
    public List getTemplateElements(ULocale locale, boolean forceReload) throws ExecutionException {
        List foundLeaves = null;
        // With forceReload false any cached list is returned as it is, whatever locale is passed,
        // so the labels stay in the locale of the call that filled the cache.
        if (!forceReload && (foundLeaves = ERNISessionInfo.getTemplateElements()) != null) {
            return foundLeaves;
        }
        ReportDesign rptstatement = (ReportDesign) this.rptDesignHandle.getModule();
        // The thread locale is switched so display labels and descriptions come out in the
        // requested locale; a null locale keeps the current one, and the saved locale is put back
        // before returning.
        ULocale curLocal = ThreadResources.getLocale();
        if (locale != null) {
            ThreadResources.setLocale(locale);
        }
        // Both slots are searched, body first, so the result lists the slot named bodyslot before
        // cpSlot.
        ContainerSlot bodyslot = rptstatement.getSlot(6);
        ContainerSlot cpSlot = rptstatement.getSlot(4);
        List<DesignElement> children = new ArrayList<>();
        Iterator elemIter = bodyslot.getContents().iterator();
        findTemplateItemIn(elemIter, children, rptstatement);
        Iterator cpIter = cpSlot.getContents().iterator();
        findTemplateItemIn(cpIter, children, rptstatement);
        // updateTemplateList may skip an element, so the result can be shorter than children.
        foundLeaves = new ArrayList();
        for (DesignElement elem : children) {
            updateTemplateList(foundLeaves, elem);
        }
        ThreadResources.setLocale(curLocal);
        // The fresh list replaces the session cache, so a later call without forceReload returns
        // this same list object.
        ERNISessionInfo.setTemplateElements(foundLeaves);
        return foundLeaves;
    }

    /**
     * Depth-first walk that adds each template parameter value to parent and does not look inside
     * it; other elements are entered only when getVisibility reports them visible, so templates in
     * hidden containers are not found.
     */
    private void findTemplateItemIn(Iterator iter, List parent, Module parentModule) {
        while (iter.hasNext()) {
            DesignElement aElem = (DesignElement) iter.next();
            if (aElem.isTemplateParameterValue(parentModule)) {
                parent.add(aElem);
            } else {
                try {
                    if (getVisibility(aElem.getID())) {
                        // Iterates the element's contents one level deep; deeper levels are
                        // reached through the recursion.
                        Iterator nestedIter = new LevelContentIterator(parentModule, aElem, 1);
                        findTemplateItemIn(nestedIter, parent, parentModule);
                    }
                } catch (ExecutionException e) {
                }
            }
        }
    }

    /**
     * Builds the info entry for one template element, or adds nothing when the element's type is
     * not allowed.
     */
    private void updateTemplateList(List foundLeaves, DesignElement leaf) throws ExecutionException {
        Module rootModule = this.rptDesignHandle.getModule();
        DesignElementHandle stmhandle = leaf.getHandle(rootModule);
        TemplateParameterDefinition tpdef = leaf.getTemplateParameterElement(rootModule);
        long elemId = stmhandle.getID();
        String displayLabel = stmhandle.getDisplayLabel(1);
        String description = null;
        // The template definition's description is preferred; a missing or empty one falls back to
        // the display label, so the description is never left empty when a label exists.
        if (tpdef != null) {
            description = tpdef.getDisplayDescription(rootModule);
        }
        if (description == null || description.length() == 0) {
            description = displayLabel;
        }
        RptElementInfo rptItem = new RptElementInfo(elemId, displayLabel, description);
        rptItem.setVisible(getVisibility(stmhandle));
        String type = null;
        // A TemplateReportItem is an unfilled placeholder, so its type comes from the allowed type
        // of the template; any other element already holds a real value and uses its element name.
        boolean haveValue = !(leaf instanceof TemplateReportItem);
        rptItem.setHasRealValue(haveValue);
        if (haveValue) {
            type = leaf.getElementName();
        } else {
            type = ((TemplateReportItem) leaf).getAllowedType(rootModule);
        }
        // Tables and labels are taken as they are; other types go through the extended item checks
        // below.
        if ("table".equalsIgnoreCase(type) || "label".equalsIgnoreCase(type)) {
            rptItem.setType(type);
        } else {
            boolean isAllowed = true;
            // For "ExtendedItem", a placeholder is accepted only when its default element is a
            // Crosstab extended item, typed "Crosstab_T"; a filled Crosstab is typed "Crosstab",
            // and any other filled extended item keeps "ExtendedItem". For example, a placeholder
            // whose default element is a chart is dropped from the list.
            if ("ExtendedItem".equalsIgnoreCase(type)) {
                if (!haveValue) {
                    isAllowed = false;
                    DesignElement def = ((TemplateReportItem) leaf).getDefaultElement(rootModule);
                    if (def != null) {
                        DesignElementHandle elemHandle = def.getHandle(rootModule);
                        if ((elemHandle instanceof ExtendedItemHandle) && "Crosstab".equalsIgnoreCase(((ExtendedItemHandle) elemHandle).getExtensionName())) {
                            isAllowed = true;
                            type = "Crosstab_T";
                        }
                    }
                } else if ((stmhandle instanceof ExtendedItemHandle) && "Crosstab".equalsIgnoreCase(((ExtendedItemHandle) stmhandle).getExtensionName())) {
                    type = "Crosstab";
                }
            }
            if (isAllowed) {
                rptItem.setType(type);
            } else {
                // Disallowed placeholders return before anything is added to foundLeaves.
                return;
            }
        }
        // -1 marks an element with no associated data set; it stays -1 for non-table elements and
        // for tables without a bound data set.
        long datasetId = -1;
        if (stmhandle instanceof TableHandle) {
            TableHandle tableHandle = (TableHandle) stmhandle;
            DataSetHandle dshandle = tableHandle.getDataSet();
            if (dshandle != null) {
                datasetId = dshandle.getID();
            }
            rptItem.setAssociatedDsId(datasetId);
            foundLeaves.add(rptItem);
            for (ExtendedItemHandle eiHandle : (List<ExtendedItemHandle>) new TableAdapter(tableHandle, this.rptDesignHandle).getErniCharts()) {
                long chartId = eiHandle.getID();
                String chartDisplayName = eiHandle.getDisplayName();
                RptElementInfo chartItem = new RptElementInfo(chartId, chartDisplayName, chartDisplayName);
                chartItem.setVisible(getVisibility(eiHandle));
                chartItem.setHasRealValue(true);
                chartItem.setType(eiHandle.getExtensionName());
            }
            // The table entry was already added above, so returning here keeps it from being added
            // a second time below.
            return;
        }
        rptItem.setAssociatedDsId(datasetId);
        foundLeaves.add(rptItem);
    }

    /**
     * Maps each template definition name to the actions of the data items in its default table;
     * the definitions are read from slot 8 of the report design.
     */
    public HashMap<String, HashMap<String, ActionHandle>> getActionsFromTemplateDefinitions() throws ExecutionException {
        ReportDesign rptstatement = (ReportDesign) this.rptDesignHandle.getModule();
        List rptContents = rptstatement.getSlot(8).getContents();
        return findTemplateDefinition(rptContents.iterator(), rptstatement);
    }

    /**
     * Only definitions whose default element is a TableItem produce an entry; other definitions
     * are left out of the map entirely.
     */
    private HashMap<String, HashMap<String, ActionHandle>> findTemplateDefinition(Iterator iter, Module parentModule) {
        HashMap<String, HashMap<String, ActionHandle>> templateDefinitions = new HashMap<>();
        while (iter.hasNext()) {
            DesignElement aElem = (DesignElement) iter.next();
            if (aElem instanceof TemplateParameterDefinition) {
                TemplateParameterDefinition tableTemplate = (TemplateParameterDefinition) aElem;
                DesignElement templateElement = tableTemplate.getDefaultElement();
                if (templateElement instanceof TableItem) {
                    HashMap<String, ActionHandle> actionPerTemplate = new HashMap<>();
                    TableItem tableItem = (TableItem) templateElement;
                    // The handle is taken from the table item's own root module, while the column
                    // count below is read against parentModule.
                    TableHandle tbHandle = (TableHandle) tableItem.getHandle(tableItem.getRoot());
                    Iterator rowIter = tbHandle.getDetail().iterator();
                    int colCount = tableItem.getColumnCount(parentModule);
                    while (rowIter.hasNext()) {
                        RowHandle aRow = (RowHandle) rowIter.next();
                        RowHelper rHelper = new RowHelper(aRow, this.rptDesignHandle);
                        // Each detail row is scanned for as many cells as the table has columns;
                        // cells without a data item add nothing.
                        for (int i = 0; i < colCount; i++) {
                            DataItemHandle bindingData = (DataItemHandle) rHelper.getCellHelper(i).getElementHandle(ReportIdType.Data);
                            if (bindingData != null) {
                                // Keyed by result set column, so when several detail rows bind the
                                // same column, the row scanned last wins.
                                actionPerTemplate.put(bindingData.getResultSetColumn(), bindingData.getActionHandle());
                            }
                        }
                    }
                    templateDefinitions.put(tableTemplate.getName(), actionPerTemplate);
                }
            }
        }
        return templateDefinitions;
    }

    /**
     * Lists every report item with its visibility, uncached, in the requested locale, which is
     * restored before returning.
     */
    public List getReportItems(ULocale locale) throws ExecutionException {
        ReportDesign rptstatement = (ReportDesign) this.rptDesignHandle.getModule();
        ULocale curLocal = ThreadResources.getLocale();
        if (locale != null) {
            ThreadResources.setLocale(locale);
        }
        ContainerSlot bodyslot = rptstatement.getSlot(6);
        ContainerSlot cpSlot = rptstatement.getSlot(4);
        List foundLeaves = new ArrayList();
        Iterator elemIter = bodyslot.getContents().iterator();
        // The top-level call passes null for allLeafParent, so items outside grids are not
        // recorded as anyone's content.
        getReportItemIn(elemIter, foundLeaves, null, rptstatement);
        Iterator cpIter = cpSlot.getContents().iterator();
        getReportItemIn(cpIter, foundLeaves, null, rptstatement);
        ThreadResources.setLocale(curLocal);
        return foundLeaves;
    }

    /**
     * Flattens the element tree into parent in document order, and gives each grid the IDs of its
     * own leaves. Rows and cells are not listed themselves; their contents pass through to the
     * grid above them. For example, a grid G whose cell holds label L and grid H, with H holding
     * text T, yields G, L, H, T, with G's content IDs [L, H] and H's content IDs [T].
     */
    private void getReportItemIn(Iterator iter, List parent, List allLeafParent, Module parentModule) throws ExecutionException {
        while (iter.hasNext()) {
            DesignElement aElem = (DesignElement) iter.next();
            String tagName = aElem.getElementName();
            if ("grid".equalsIgnoreCase(tagName)) {
                RptElementInfo rptItem = addReportItem(aElem, parentModule, parent);
                // A grid nested in another grid counts as one leaf of the outer grid, while its
                // own contents go only to its own subLeaves.
                if (allLeafParent != null) {
                    allLeafParent.add(aElem);
                }
                List subLeaves = new ArrayList();
                Iterator nestedIter = new LevelContentIterator(parentModule, aElem, 1);
                getReportItemIn(nestedIter, parent, subLeaves, parentModule);
                // The ID array follows the order in which leaves were collected.
                long[] leafIds = new long[subLeaves.size()];
                int i = 0;
                Iterator iter2 = subLeaves.iterator();
                while (iter2.hasNext()) {
                    leafIds[i] = ((DesignElement) iter2.next()).getID();
                    i++;
                }
                rptItem.setContentID(leafIds);
            } else if ("row".equalsIgnoreCase(tagName) || "cell".equalsIgnoreCase(tagName)) {
                Iterator nestedIter2 = new LevelContentIterator(parentModule, aElem, 1);
                getReportItemIn(nestedIter2, parent, allLeafParent, parentModule);
            } else if ("column".equalsIgnoreCase(tagName)) {
                // Columns carry no content and are neither listed nor entered.
                continue;
            } else if (aElem instanceof SimpleMasterPage) {
                SimpleMasterPage masterPage = (SimpleMasterPage) aElem;
                Iterator headerIter = masterPage.getSlot(0).getContents().iterator();
                getReportItemIn(headerIter, parent, allLeafParent, parentModule);
                Iterator footerIter = masterPage.getSlot(1).getContents().iterator();
                getReportItemIn(footerIter, parent, allLeafParent, parentModule);
            } else {
                addReportItem(aElem, parentModule, parent);
                if (allLeafParent != null) {
                    allLeafParent.add(aElem);
                }
            }
        }
    }

    /**
     * Appends one entry to parent, using the display label as both name and description, and
     * returns it so a grid caller can attach content IDs.
     */
    private RptElementInfo addReportItem(DesignElement aElem, Module parentModule, List parent) throws ExecutionException {
        DesignElementHandle stmhandle = aElem.getHandle(parentModule);
        long elemId = stmhandle.getID();
        String displayLabel = stmhandle.getDisplayLabel(1);
        RptElementInfo rptItem = new RptElementInfo(elemId, displayLabel, displayLabel);
        // Visibility comes from getVisibilityProp here, while the template listing uses
        // getVisibility.
        rptItem.setVisible(getVisibilityProp(stmhandle));
        parent.add(rptItem);
        return rptItem;
    }

    public void setElementVisibility(long elementId, boolean visible) throws SemanticException, ExecutionException {
        // Treats the change as made directly on the element, not through its parent.
        setVisibility(elementId, visible, false);
    }

    public void setElementVisibility(long elementId, boolean visible, boolean byParent) throws SemanticException, ExecutionException {
        setVisibility(elementId, visible, byParent);
    }

    public void clearDataCache() {
        DatasetAdapter.clearDataCache();
    }

    /**
     * Returns the ID of the bound data set or linked data model, or -1 when dataset is null or its
     * data source name is null or empty; dataset.getDataSource() must not be null.
     */
    public long bindDataMartDataset(DataSet dataset) throws SemanticException, ExecutionException {
        ReportElementHandle dataModelHandle;
        long datasetId = -1;
        if (dataset != null) {
            String dataSourceName = dataset.getDataSource().getName();
            if (dataSourceName != null && !"".equalsIgnoreCase(dataSourceName)) {
                String datasetName = dataset.getName();
                boolean isLinkedDataModel = false;
                String paramsStr = dataset.getMetadata();
                // The metadata is a JSON string; the data model is treated as linked only when its
                // "isLinkedDataModel" flag reads true, so a missing flag or "{}" takes the data
                // set path.
                if (paramsStr != null) {
                    JSONObject parasObj = JSONObject.fromObject(paramsStr);
                    isLinkedDataModel = parasObj != null && parasObj.optBoolean("isLinkedDataModel");
                }
                if (isLinkedDataModel) {
                    try {
                        IDALinkedDataModel drodm = this.daDesign.getProxyLinkedDataModel(dataSourceName, datasetName);
                        datasetId = drodm.getID();
                        dataModelHandle = drodm.getLinkedDataModelHandle();
                    } catch (DAExecutionException e) {
                        throw new ExecutionException(e);
                    }
                } else {
                    try {
                        IIVDataSet deployedDataSet = this.ivDesign.getProxyDataSet(dataSourceName, datasetName);
                        datasetId = deployedDataSet.getID();
                        dataModelHandle = deployedDataSet.getDataSetHandle();
                    } catch (IVExecutionException e2) {
                        throw new ExecutionException(e2);
                    }
                }
                // A default display name is set only when neither a display name nor a display
                // name key exists; data source "Sales" with data set "Orders" gets
                // "Sales::Orders".
                if (dataModelHandle.getDisplayName() == null && dataModelHandle.getDisplayNameKey() == null) {
                    dataModelHandle.setDisplayName(dataSourceName + "::" + datasetName);
                }
            }
        }
        return datasetId;
    }

    /**
     * True only in a server context and for any access type other than "transient"; a null access
     * type still requires the check.
     */
    private boolean needsSecurityCheck(String accessType) {
        return ERNISessionInfo.getContext() != null && (ERNISessionInfo.getContext() instanceof ERNIServerContext) && !"transient".equals(accessType);
    }

    /**
     * Lists the visible data sets of every data mart as DataSet descriptions, limited by the
     * server access check where it applies.
     */
    public List<DataSet> getDataMartDatasets() throws ExecutionException {
        List<DataSet> datamartDatasets = new ArrayList<>();
        Collection<IIVDataMart> dataMarts = this.ivDesign.getDataMarts();
        for (IIVDataMart mart : dataMarts) {
            String dataMartAccessType = mart.getAccessType();
            String dataMartURL = mart.getFileName();
            int dataMartVersion = mart.getVersion();
            boolean secCheckDone = needsSecurityCheck(dataMartAccessType);
            Collection allowedResultSets = null;
            if (secCheckDone) {
                // Allowed result sets are fetched once per data mart, not once per data set.
                allowedResultSets = JREMService.getInstance().getDatamartResultSetMetaData(dataMartURL, dataMartVersion, dataMartAccessType);
            }
            for (IIVDataSet ivdataset : mart.getAllDataSet()) {
                if (ivdataset.isVisible()) {
                    boolean isAllowed = false;
                    String datasetName = ivdataset.getName();
                    // Without the check every visible data set is allowed; with it, a data set is
                    // allowed only when its name equals the name of an allowed result set.
                    if (!secCheckDone) {
                        isAllowed = true;
                    } else {
                        Iterator iter = allowedResultSets.iterator();
                        while (true) {
                            if (!iter.hasNext()) {
                                break;
                            }
                            IResultSetItem rSet = (IResultSetItem) iter.next();
                            if (datasetName.equals(rSet.getResultSetName())) {
                                isAllowed = true;
                                break;
                            }
                        }
                    }
                    if (isAllowed) {
                        DataSet dataSet = new DataSet();
                        // The ID is set to -1 on each listed data set.
                        dataSet.setId(-1L);
                        dataSet.setName(datasetName);
                        DataSource dataSource = new DataSource();
                        dataSource.setName(mart.getDataSourceName());
                        JSONObject paramssJson = new JSONObject();
                        // The flag written here is the one bindDataMartDataset reads back to
                        // choose the linked data model path; other data sets get metadata "{}".
                        if (ivdataset instanceof IVLinkedDataSet) {
                            paramssJson.put("isLinkedDataModel", Boolean.TRUE);
                        }
                        dataSet.setMetadata(paramssJson.toString());
                        String fileType = "datadesign";
                        // Marts read as "latest" or "specificVersion" get the suffix ".data",
                        // every other access type ".datadesign"; file name "sales" with "latest"
                        // gives "sales.data".
                        if ("latest".equalsIgnoreCase(dataMartAccessType) || "specificVersion".equalsIgnoreCase(dataMartAccessType)) {
                            fileType = "data";
                        }
                        dataSource.setDataMartName(dataMartURL + "." + fileType);
                        dataSet.setDataSource(dataSource);
                        datamartDatasets.add(dataSet);
                    }
                }
            }
        }
        return datamartDatasets;
    }

    /**
     * Returns one descriptor per input object name, for data sets that use a single one.
     */
    public Collection<DatasetDescriptor> getIODatasets() throws ExecutionException {
        Hashtable<String, DatasetDescriptor> ioDatasets = new Hashtable<>();
        boolean isServer = ERNISessionInfo.getContext() instanceof ERNIServerContext;
        for (DataSetHandle handle : (List<DataSetHandle>) this.rptDesignHandle.getVisibleDataSets()) {
            // In a server context, data sets on a data mart source are skipped here.
            if (!isServer || !(handle.getDataSource() instanceof DataMartDataSourceHandle)) {
                DatasetAdapter adapter = DatasetAdapter.getDatasetAdapter(handle, this.rptDesignHandle);
                // Data sets created by a dynamic query or marked to be excluded are never listed.
                if (!DatasetAdapterUtil.isDynamicQueryCreatedInERNI(handle) && !DatasetAdapterUtil.isExcludeFromBRS(handle)) {
                    DatasetDescriptor descriptor = adapter.getDatasetInformation(true);
                    if (descriptor.isUseSingleIO()) {
                        String ioName = descriptor.getNameOfIO();
                        // The first descriptor seen for an input object name is kept and later
                        // ones are dropped; the order of the returned values follows the
                        // Hashtable, not the design.
                        if (!ioDatasets.containsKey(ioName)) {
                            ioDatasets.put(ioName, descriptor);
                        }
                    }
                }
            }
        }
        return ioDatasets.values();
    }

    /**
     * Builds one new data set handle for each linked data model of the design, through the
     * design's element factory.
     */
    public List<LinkedDataModelDataSetHandle> getLinkedDataSetHandles() throws ExecutionException {
        List<LinkedDataModelDataSetHandle> handleList = new ArrayList<>();
        List linkedDataModels = ReportDesignHandleEx.getAllLinkedDataModels(this.rptDesignHandle);
        try {
            Iterator iter = linkedDataModels.iterator();
            while (iter.hasNext()) {
                LinkedDataModelHandle lmHandle = (LinkedDataModelHandle) iter.next();
                handleList.add(ElementFactoryEx.newLinkedDataModelDataSetHandle(this.rptDesignHandle.getElementFactory(), lmHandle));
            }
            return handleList;
        } catch (SemanticException e) {
            // A failure while creating any handle aborts the whole list.
            throw new ExecutionException(e);
        }
    }

    /**
     * Lists descriptors for the visible data sets plus one for each linked data model. When
     * excludeColumns is true, data sets sharing a single input object are merged into one
     * descriptor; otherwise each gets its own, and server-checked ones show only their permitted
     * columns.
     */
    public Collection getDatasets(boolean excludeColumns) throws ExecutionException {
        DatasetDescriptor descriptor;
        Hashtable<String, DatasetDescriptor> ioDatasets = new Hashtable<>();
        List datasets = new ArrayList();
        List<DataSetHandle> totalDatasets = this.rptDesignHandle.getVisibleDataSets();
        // The linked data model handles are appended after the visible data sets, so they are
        // processed last.
        totalDatasets.addAll(getLinkedDataSetHandles());
        Map<DataMartDataSourceHandle, Collection> byDashboardDatasets = null;
        boolean isServer = ERNISessionInfo.getContext() instanceof ERNIServerContext;
        for (DataSetHandle handle : totalDatasets) {
            boolean isAllowed = true;
            Set dedicatedColumnSet = null;
            if (isServer) {
                DataSourceHandle dataSource = null;
                DataMartLinkedDataModelHandle dataModel = null;
                // For a linked data model, the data source comes from the model only when it is a
                // data mart model; other linked models keep a null source and skip the check.
                if (handle instanceof LinkedDataModelDataSetHandle) {
                    LinkedDataModelHandle lmHandle = ((LinkedDataModelDataSetHandle) handle).getLinkedDataModel();
                    if (lmHandle != null && (lmHandle instanceof DataMartLinkedDataModelHandle)) {
                        dataModel = (DataMartLinkedDataModelHandle) lmHandle;
                        dataSource = dataModel.getDataSource();
                    }
                } else {
                    dataSource = handle.getDataSource();
                }
                if (dataSource != null && (dataSource instanceof DataMartDataSourceHandle)) {
                    DataMartDataSourceHandle handle2 = (DataMartDataSourceHandle) dataSource;
                    String accessType = handle2.getAccessType();
                    // Once the check applies the data set is denied by default and allowed only on
                    // a matching result set name.
                    if (needsSecurityCheck(accessType)) {
                        isAllowed = false;
                        Collection collection = null;
                        // The cache map is created on first use; on that first pass the lookup is
                        // skipped because the map is empty.
                        if (byDashboardDatasets == null) {
                            byDashboardDatasets = new HashMap<>();
                        } else {
                            collection = byDashboardDatasets.get(handle2);
                        }
                        if (collection == null) {
                            String dataobj = handle2.getDataMartURL();
                            int version = handle2.getDataMartVersion();
                            collection = JREMService.getInstance().getDatamartResultSetMetaData(dataobj, version, accessType);
                            // Result sets are cached per data source handle, so data sets on the
                            // same data mart source share one service call.
                            byDashboardDatasets.put(handle2, collection);
                        }
                        String drsName = null;
                        // The name to match is the data object of a data mart data set or of the
                        // linked model; when neither applies the name stays null and nothing can
                        // match.
                        if (handle instanceof DataMartDataSetHandle) {
                            DataMartDataSetHandle datahandle = (DataMartDataSetHandle) handle;
                            drsName = datahandle.getDataObject();
                        } else if (dataModel != null) {
                            drsName = dataModel.getDataObject();
                        }
                        Iterator iter = collection.iterator();
                        while (true) {
                            if (!iter.hasNext()) {
                                break;
                            }
                            IResultSetItem rSet = (IResultSetItem) iter.next();
                            if (drsName != null && drsName.equals(rSet.getResultSetName())) {
                                isAllowed = true;
                                // Column names are gathered only when columns are wanted; each
                                // index from 0 to the column count minus one is read, and a read
                                // failure aborts the whole call.
                                if (!excludeColumns) {
                                    dedicatedColumnSet = new HashSet();
                                    IResultMetaData rsmeta = rSet.getResultMetaData();
                                    int colCount = rsmeta.getColumnCount();
                                    for (int i = 0; i < colCount; i++) {
                                        try {
                                            String colName = rsmeta.getColumnName(i);
                                            dedicatedColumnSet.add(colName);
                                        } catch (BirtException e) {
                                            throw new ExecutionException(e);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            if (isAllowed) {
                DatasetAdapter adapter = DatasetAdapter.getDatasetAdapter(handle, this.rptDesignHandle);
                if (!DatasetAdapterUtil.isDynamicQueryCreatedInERNI(handle) && !DatasetAdapterUtil.isExcludeFromBRS(handle)) {
                    if (excludeColumns) {
                        descriptor = adapter.getDatasetInformation(false);
                    } else {
                        descriptor = adapter.getDatasetInformation(true);
                        // A data set not subject to the check passes a null column set.
                        descriptor.setVisibleColumns(dedicatedColumnSet);
                    }
                    // Merging by input object name happens only when excludeColumns is true; with
                    // columns wanted, every descriptor is added on its own.
                    if (excludeColumns && descriptor.isUseSingleIO()) {
                        String ioName = descriptor.getNameOfIO();
                        if (!ioDatasets.containsKey(ioName)) {
                            ioDatasets.put(ioName, descriptor);
                        }
                    } else {
                        datasets.add(descriptor);
                    }
                }
            }
        }
        // Merged descriptors come after all others, in Hashtable order.
        datasets.addAll(ioDatasets.values());
        return datasets;
    }

    /**
     * Creates a required boolean parameter shown as true/false radio buttons; paramName becomes
     * only the prompt and display name, and the element name is read back from the handle because
     * it may differ from the requested base name.
     */
    public String createBooleanReportParameter(String paramName, String defaultValue) throws SemanticException {
        ScalarParameterHandle sparam = this.rptDesignHandle.getElementFactory().newScalarParameter("NewParameter");
        sparam.setPromptText(paramName);
        sparam.setDisplayName(paramName);
        sparam.setDataType("boolean");
        sparam.setIsRequired(true);
        List defaultValues = new ArrayList();
        // The default is stored as a constant expression; defaultValue is expected to be "true" or
        // "false" to match one of the two choices.
        defaultValues.add(new Expression(defaultValue, "constant"));
        sparam.setDefaultValueList(defaultValues);
        sparam.setControlType("radio-button");
        sparam.setValueType("static");
        sparam.setParamType("simple");
        sparam.setDataSetName(null);
        sparam.setValueExpr(null);
        sparam.setLabelExpr(null);
        // The selection list is cleared before the two choices are added, so it ends up holding
        // exactly these two.
        PropertyHandle sslHandle = sparam.getPropertyHandle("selectionList");
        sslHandle.setValue(null);
        SelectionChoice sc1 = new SelectionChoice();
        sc1.setLabel(Messages.getString("ReportDocumentAdapater.True"));
        sc1.setValue("true");
        SelectionChoice sc2 = new SelectionChoice();
        sc2.setLabel(Messages.getString("ReportDocumentAdapater.False"));
        sc2.setValue("false");
        sslHandle.addItem(sc1);
        sslHandle.addItem(sc2);
        PropertyHandle dvalHandle = sparam.getPropertyHandle("defaultValue");
        dvalHandle.setValue(defaultValue);
        this.rptDesignHandle.getParameters().add(sparam);
        return sparam.getName();
    }

    /**
     * Creates a required or optional single-value parameter, taking the handle from paramAttribute
     * when one is given and otherwise from the factory under the base name "NewParameter".
     */
    public String createSingleValueReportParameter(String paramName, String defaultValue, int dataType, boolean mandatory, RptParameterAttributes paramAttribute) throws SemanticException, ExecutionException {
        ScalarParameterHandle sparam = null;
        if (paramAttribute != null) {
            sparam = paramAttribute.createReportParameter();
        } else {
            sparam = this.rptDesignHandle.getElementFactory().newScalarParameter("NewParameter");
        }
        sparam.setPromptText(paramName);
        sparam.setDisplayName(paramName);
        // dataType is an SQL type code that is mapped to the parameter data type name.
        String pdtype = DataTypeMappingUtil.sqlTypeCode2ParDataType(dataType);
        sparam.setDataType(pdtype);
        String defaultValue2 = defaultValue;
        // An empty default counts as no default only for string parameters; for example, "" on a
        // string parameter clears the default list, while "" on another type is kept as a constant
        // expression.
        if (defaultValue != null && defaultValue.length() == 0 && "string".equals(pdtype)) {
            defaultValue2 = null;
        }
        if (defaultValue2 == null) {
            sparam.setDefaultValueList(null);
        } else {
            List defaultValues = new ArrayList();
            defaultValues.add(new Expression(defaultValue2, "constant"));
            sparam.setDefaultValueList(defaultValues);
        }
        sparam.setIsRequired(mandatory);
        this.rptDesignHandle.getParameters().add(sparam);
        return sparam.getName();
    }

    /**
     * Drops the named scalar parameters and removes each handled name from the caller's set, so
     * afterwards the set holds only names that were not found.
     */
    public void removeScalarReportParameter(HashSet parameters) throws SemanticException {
        if (parameters == null || parameters.size() == 0) {
            return;
        }
        Iterator iter = this.rptDesignHandle.getAllParameters().iterator();
        while (iter.hasNext()) {
            Object parmObj = iter.next();
            if (parmObj instanceof AbstractScalarParameterHandle) {
                AbstractScalarParameterHandle sparm = (AbstractScalarParameterHandle) parmObj;
                String paramName = sparm.getName();
                if (parameters.contains(paramName)) {
                    DataSetHandle dataset = sparm.getDataSet();
                    // Only data sets created by a dynamic query are candidates for removal; for a
                    // linked data model data set the model behind it is examined instead.
                    if (dataset != null && DatasetAdapterUtil.isDynamicQueryCreatedInERNI(dataset)) {
                        DesignElementHandle datamodel = dataset;
                        if (dataset instanceof LinkedDataModelDataSetHandle) {
                            datamodel = ((LinkedDataModelDataSetHandle) dataset).getLinkedDataModel();
                        }
                        if (datamodel != null) {
                            // The check runs while the parameter is still in the design: one
                            // client is skipped, and the model is dropped only when no further
                            // client follows.
                            Iterator candidateIt = datamodel.clientsIterator();
                            candidateIt.next();
                            if (!candidateIt.hasNext()) {
                                datamodel.drop();
                            }
                        }
                    }
                    // The parameter is dropped after its data model, so it still counts as a
                    // client during the check above.
                    sparm.drop();
                    parameters.remove(paramName);
                }
            }
        }
    }

    /**
     * Builds theme info in the requested locale and restores the previous thread locale
     * afterwards.
     */
    public ThemeInfo getThemes(ULocale locale) {
        ThemeInfo allThemesInfo = new ThemeInfo();
        ULocale curLocal = ThreadResources.getLocale();
        ThreadResources.setLocale(locale);
        for (ThemeHandle handle : (List<ThemeHandle>) this.rptDesignHandle.getVisibleThemes(Integer.MAX_VALUE)) {
            allThemesInfo.addTheme(handle);
        }
        ThreadResources.setLocale(curLocal);
        return allThemesInfo;
    }

    /**
     * Adds an included script unless the name is null, blank or already included; the duplicate
     * check ignores case.
     */
    public void includeScript(String scriptFileName) {
        if (scriptFileName == null || scriptFileName.trim().length() <= 0) {
            return;
        }
        boolean alreadyExist = false;
        Iterator scriptIt = this.rptDesignHandle.includeScriptsIterator();
        while (true) {
            if (!scriptIt.hasNext()) {
                break;
            }
            IncludeScriptHandle handle = (IncludeScriptHandle) scriptIt.next();
            if (scriptFileName.equalsIgnoreCase(handle.getFileName())) {
                alreadyExist = true;
                break;
            }
        }
        if (!alreadyExist) {
            IncludeScript includeScript = new IncludeScript(scriptFileName);
            try {
                this.rptDesignHandle.addIncludeScript(includeScript);
            } catch (SemanticException e) {
                // A failure to add the script is only logged, so callers receive no error.
                logger.log(Level.WARNING, "Cannot include script " + scriptFileName);
            }
        }
    }

    /**
     * Applies a list of data mart changes from data["dataMarts"], each an object whose "action" is
     * "add", "update" or "delete", and returns each added or updated fileName mapped to its data
     * source name.
     */
    public HashMap<String, String> updateDataMart(JSONObject data) throws IVExecutionException, SemanticException, ExecutionException {
        HashMap<String, String> pathMapToDataSource = new HashMap<>();
        if (data.get("dataMarts") == null) {
            return pathMapToDataSource;
        }
        JSONArray dataMartsJSON = data.getJSONArray("dataMarts");
        IERNIContext context = ERNISessionInfo.getContext();
        Iterator it = dataMartsJSON.iterator();
        while (it.hasNext()) {
            // Entries that are not JSON objects, and objects with any other action, are ignored.
            Object obj = it.next();
            if (obj instanceof JSONObject) {
                JSONObject dataMartJSON = (JSONObject) obj;
                String action = dataMartJSON.getString("action");
                if ("add".equals(action) || "update".equals(action)) {
                    // The version defaults to 0 unless given as an integer, and the access type
                    // defaults to "latest" unless given as a string.
                    int version = 0;
                    Object oversion = dataMartJSON.opt("version");
                    if (oversion instanceof Integer) {
                        version = ((Integer) oversion).intValue();
                    }
                    Object oaccessType = dataMartJSON.opt("accessType");
                    String accessType = null;
                    if (oaccessType instanceof String) {
                        accessType = (String) oaccessType;
                    } else {
                        accessType = "latest";
                    }
                    String fileName = dataMartJSON.getString("fileName");
                    // Data marts are stored and matched by the context's relative path, while the
                    // returned map is keyed by the fileName as sent.
                    String relativePath = context.getDataObjectRelativePath(fileName);
                    IIVDataMart dm = null;
                    // "update" finds the mart by data source name and changes its access type and
                    // version; "add" reuses a mart with the same path, access type and version.
                    if ("update".equals(action)) {
                        String dsName = dataMartJSON.getString("dataSourceName");
                        dm = this.ivDesign.getDataMart(dsName);
                        if (dm != null) {
                            dm.setAccessType(accessType);
                            dm.setVersion(version);
                        }
                    } else {
                        dm = getDataMartByFileName(relativePath, accessType, version);
                    }
                    // When no mart is found in either case a new one is created, so "update" of an
                    // unknown data source name also adds a mart.
                    if (dm == null) {
                        dm = this.ivDesign.createDataMart(null, relativePath, accessType, version);
                    }
                    // Parameter bindings are reapplied after every add or update, whether the mart
                    // was found or created.
                    updateParameters(dm, dataMartJSON);
                    pathMapToDataSource.put(fileName, dm.getDataSourceName());
                } else if ("delete".equals(action)) {
                    String dsName2 = dataMartJSON.getString("dataSourceName");
                    if (dsName2 != null) {
                        IIVDataMart dm2 = this.ivDesign.getDataMart(dsName2);
                        if (dm2 != null) {
                            // Pushed-down parameters are cleaned before the mart's data is
                            // removed.
                            cleanPushedDownDataDesignParameters(dm2);
                        }
                        this.ivDesign.removeUnusedData(dsName2);
                        DataSourceHandle datasource = this.rptDesignHandle.findDataSource(dsName2);
                        // The data source is dropped only when it is a data mart source with no
                        // clients left.
                        if (datasource != null && (datasource instanceof DataMartDataSourceHandle) && !datasource.clientsIterator().hasNext()) {
                            datasource.drop();
                        }
                    }
                }
            }
        }
        return pathMapToDataSource;
    }

    /**
     * Returns the first mart with the same file name and access type; for "latest" and "transient"
     * the version is ignored, for other access types it must match. A mart stored as
     * "specificVersion" version 3 is not found for version 4, so the caller creates a new one.
     */
    private IIVDataMart getDataMartByFileName(String fileName, String accessType, int version) {
        Collection<IIVDataMart> dataMarts = this.ivDesign.getDataMarts();
        for (IIVDataMart dm : dataMarts) {
            if (dm.getFileName().equals(fileName) && dm.getAccessType().equals(accessType)) {
                if ("latest".equals(accessType) || "transient".equals(accessType)) {
                    return dm;
                }
                if (dm.getVersion() == version) {
                    return dm;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when either argument is null; otherwise removes earlier pushed-down parameters
     * first, even when dmInfo carries no "parameters" entry.
     */
    public void updateParameters(IIVDataMart dm, JSONObject dmInfo) throws IVExecutionException, ExecutionException {
        if (dm == null || dmInfo == null) {
            return;
        }
        cleanPushedDownDataDesignParameters(dm);
        if (dmInfo.containsKey("parameters")) {
            // "parameters" holds a JSON string that is parsed again, and must contain a
            // "ReportParameterValues" array of objects with "Name" and "Value".
            String strParameter = dmInfo.getString("parameters");
            JSONObject paramJSON = JSONObject.fromObject(strParameter);
            JSONArray parameterJSON = paramJSON == null ? null : paramJSON.getJSONArray("ReportParameterValues");
            if (parameterJSON != null) {
                // Transient marts have their values pushed down as new report parameters; other
                // marts have the values set as binding expressions.
                if ("transient".equalsIgnoreCase(dm.getAccessType())) {
                    HashMap<String, Object> values = new HashMap<>();
                    Iterator it = parameterJSON.iterator();
                    while (it.hasNext()) {
                        JSONObject aParameter = (JSONObject) it.next();
                        String paramName = decode(aParameter.getString("Name"));
                        if (paramName != null) {
                            Object paramValue = aParameter.get("Value");
                            values.put(paramName, paramValue);
                        }
                    }
                    pushedDownDataDesignParameters(dm, values);
                } else {
                    Iterator it2 = parameterJSON.iterator();
                    while (it2.hasNext()) {
                        JSONObject aParameter2 = (JSONObject) it2.next();
                        String paramName2 = decode(aParameter2.getString("Name"));
                        if (paramName2 != null) {
                            Object paramValue2 = aParameter2.get("Value");
                            if (paramValue2 != null) {
                                // An array must hold only strings and is bound as decoded multiple
                                // values; a non-null JSON object binds its decoded string form, a
                                // null object or missing value clears the binding, and other value
                                // types leave the binding unchanged.
                                if (paramValue2 instanceof JSONArray) {
                                    String[] paramValues = (String[]) aParameter2.getJSONArray("Value").toArray(new String[0]);
                                    int i = 0;
                                    for (int n = paramValues.length; i < n; i++) {
                                        paramValues[i] = decode(paramValues[i]);
                                    }
                                    dm.setParameterBindingExpression(paramName2, paramValues);
                                } else if (paramValue2 instanceof JSONObject) {
                                    if (!((JSONObject) paramValue2).isNullObject()) {
                                        dm.setParameterBindingExpression(paramName2, decode(paramValue2.toString()));
                                    } else {
                                        dm.clearParameterBindingExpression(paramName2);
                                    }
                                } else if (paramValue2 instanceof String) {
                                    dm.setParameterBindingExpression(paramName2, decode((String) paramValue2));
                                }
                            } else {
                                dm.clearParameterBindingExpression(paramName2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reverses encode. "&amp;" is replaced first, so "&amp;lt;" becomes "&lt;", not "<".
     */
    private static String decode(String input) {
        String result = input;
        if (result != null) {
            result = result.replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&apos;", "'");
        }
        return result;
    }

    /**
     * Escapes "&" first so that existing entities are escaped again: "a<b" becomes "a&lt;b" and
     * "&lt;" becomes "&amp;lt;", which decode turns back into the original.
     */
    private static String encode(String input) {
        String result = input;
        if (result != null) {
            result = result.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
        }
        return result;
    }

    /**
     * Drops a data set or linked data model by ID only when nothing uses it and no template
     * placeholder refers to it; any other element type or an unknown ID is ignored.
     */
    public void removeUnusedDataset(long datasetId) throws SemanticException {
        DesignElementHandle datasetHandle = this.rptDesignHandle.getElementByID(datasetId);
        if (datasetHandle == null || !((datasetHandle instanceof DataSetHandle) || (datasetHandle instanceof LinkedDataModelHandle))) {
            return;
        }
        Set referenceByTemplateDs = new HashSet();
        ReportDesign rptstatement = (ReportDesign) this.rptDesignHandle.getModule();
        ContainerSlot bodyslot = rptstatement.getSlot(6);
        ContainerSlot cpSlot = rptstatement.getSlot(4);
        List<DesignElement> children = new ArrayList<>();
        Iterator elemIter = bodyslot.getContents().iterator();
        // Placeholders are found with the same visibility-limited walk as the template listing, so
        // those inside hidden containers are not taken into account.
        findTemplateItemIn(elemIter, children, rptstatement);
        Iterator cpIter = cpSlot.getContents().iterator();
        findTemplateItemIn(cpIter, children, rptstatement);
        for (DesignElement elem : children) {
            if (elem instanceof TemplateReportItem) {
                long refDatasetId = -1;
                // A placeholder refers to a data set through its "__erni_dataset_id" string
                // property; unparsable and non-positive values are ignored.
                String value = elem.getHandle(this.rptDesignHandle.getModule()).getStringProperty("__erni_dataset_id");
                if (value != null) {
                    try {
                        refDatasetId = Long.parseLong(value);
                    } catch (Exception e) {
                    }
                }
                if (refDatasetId > 0) {
                    referenceByTemplateDs.add(refDatasetId);
                }
            }
        }
        boolean isUnused = !datasetHandle.clientsIterator().hasNext();
        // The set holds autoboxed Long values, so the lookup must use a Long too; with ID 42 and a
        // placeholder whose property is "42", the data set is kept even with no clients.
        boolean isReferencedByTemplateElement = referenceByTemplateDs.contains(Long.valueOf(datasetId));
        if (isUnused && !isReferencedByTemplateElement) {
            datasetHandle.drop();
        }
    }

    /**
     * Removes the pushed-down parameters of every "transient" data mart; marts with other access
     * types are untouched.
     */
    public void cleanAllPushedDownAllDataDesignParameters() throws IVExecutionException {
        Collection<IIVDataMart> dataMarts = this.ivDesign.getDataMarts();
        for (IIVDataMart dm : dataMarts) {
            if ("transient".equalsIgnoreCase(dm.getAccessType())) {
                cleanPushedDownDataDesignParameters(dm);
            }
        }
    }

    /**
     * Pushes down the parameters of every "transient" mart with a null value for each bound name,
     * so the new report parameters get no default values.
     */
    public void pushedDownAllDataDesignParameters() throws IVExecutionException, ExecutionException {
        Collection<IIVDataMart> dataMarts = this.ivDesign.getDataMarts();
        for (IIVDataMart dm : dataMarts) {
            if ("transient".equalsIgnoreCase(dm.getAccessType())) {
                HashMap<String, Object> values = new HashMap<>();
                Collection<String> paramNames = dm.getParameterBindingValues(ERNISessionInfo.getLocale()).keySet();
                for (String name : paramNames) {
                    values.put(name, null);
                }
                pushedDownDataDesignParameters(dm, values);
            }
        }
    }

    /**
     * For a transient mart, copies each parameter or parameter group of the mart's own design into
     * the design returned by dm.getDesignHandle(), gives each copy a unique name, sets its default
     * from values by the original name, and binds the mart's parameter to the copy.
     */
    private void pushedDownDataDesignParameters(IIVDataMart dm, HashMap<String, Object> values) throws IVExecutionException, ExecutionException {
        if (!"transient".equalsIgnoreCase(dm.getAccessType())) {
            return;
        }
        // The count is read once before the loop; each iteration copies the parameter at index i
        // and advances only after the copy was added.
        int count = dm.getDataMartHandle().getParameters().getCount();
        int i = 0;
        while (i < count) {
            // The copy is taken from the mart's own parameters and given a handle in the target
            // module; it joins the design only at the add below, after it has been renamed.
            DesignElementHandle paramDef = dm.getDataMartHandle().getParameters().get(i).copy().getHandle(dm.getDesignHandle().getModule());
            try {
                if (paramDef instanceof ParameterGroupHandle) {
                    // A unique name is obtained by creating a throwaway factory element with the
                    // old name and taking the name it was given.
                    paramDef.setName(dm.getDesignHandle().getElementFactory().newParameterGroup(paramDef.getName()).getName());
                    DataSetHandle updatedDataset = null;
                    Iterator groupIter = ((ParameterGroupHandle) paramDef).getParameters().iterator();
                    while (groupIter.hasNext()) {
                        DesignElementHandle paramDef2 = (DesignElementHandle) groupIter.next();
                        if (paramDef2 instanceof AbstractScalarParameterHandle) {
                            String oldName2 = paramDef2.getName();
                            paramDef2.setName(dm.getDesignHandle().getElementFactory().newScalarParameter(oldName2).getName());
                            setParameterDefaultValue((AbstractScalarParameterHandle) paramDef2, values.get(oldName2));
                            // Each scalar in a group is re-bound to a data set in this design; the
                            // result of the last scalar processed decides the cascading group's
                            // data set.
                            updatedDataset = pushedDownDataDesignParametersRefDataset((AbstractScalarParameterHandle) paramDef2, dm);
                            // The binding is keyed by the parameter's original name and points to
                            // an expression that reads the renamed copy;
                            // cleanPushedDownDataDesignParameters later parses this expression
                            // back to find the copy.
                            dm.setParameterBindingExpression(oldName2, decode(JSExpressionUtil.parameterValue2Expression(paramDef2.getName())), false);
                        }
                    }
                    if (updatedDataset != null && paramDef instanceof CascadingParameterGroupHandle) {
                        ((CascadingParameterGroupHandle) paramDef).setDataSet(updatedDataset);
                    }
                } else if (paramDef instanceof AbstractScalarParameterHandle) {
                    String oldName = paramDef.getName();
                    paramDef.setName(dm.getDesignHandle().getElementFactory().newScalarParameter(paramDef.getName()).getName());
                    setParameterDefaultValue((AbstractScalarParameterHandle) paramDef, values.get(oldName));
                    pushedDownDataDesignParametersRefDataset((AbstractScalarParameterHandle) paramDef, dm);
                    dm.setParameterBindingExpression(oldName, decode(JSExpressionUtil.parameterValue2Expression(paramDef.getName())), false);
                }
                dm.getDesignHandle().getParameters().add(paramDef);
                i++;
            } catch (ContentException e) {
                throw new IVExecutionException(e);
            } catch (NameException e2) {
                throw new IVExecutionException(e2);
            } catch (SemanticException e3) {
                throw new IVExecutionException(e3);
            }
        }
    }

    /**
     * Null clears the defaults; strings in an array become constants as they are, while a non-null
     * JSON object or a string is decoded first, so array ["a&amp;b"] stays "a&amp;b" while string
     * "a&amp;b" becomes "a&b"; any other value type leaves an empty list.
     */
    private void setParameterDefaultValue(AbstractScalarParameterHandle param, Object jsonValue) throws IVExecutionException {
        List defaultValues = new ArrayList();
        if (jsonValue == null) {
            defaultValues = null;
        } else if (jsonValue instanceof JSONArray) {
            String[] array = (String[]) ((JSONArray) jsonValue).toArray(new String[0]);
            for (String str : array) {
                defaultValues.add(new Expression(str, "constant"));
            }
        } else if ((jsonValue instanceof JSONObject) && !((JSONObject) jsonValue).isNullObject()) {
            defaultValues.add(new Expression(decode(jsonValue.toString()), "constant"));
        } else if (jsonValue instanceof String) {
            defaultValues.add(new Expression(decode((String) jsonValue), "constant"));
        }
        try {
            param.setDefaultValueList(defaultValues);
        } catch (SemanticException e) {
            throw new IVExecutionException(e);
        }
    }

    /**
     * Binds the data set a pushed-down parameter reads its values from into this design and points
     * the parameter at it; returns null when there is no parameter, mart or data set name, or when
     * the data set is a linked data model.
     */
    private DataSetHandle pushedDownDataDesignParametersRefDataset(AbstractScalarParameterHandle param, IIVDataMart dm) throws SemanticException, ExecutionException {
        if (param == null || dm == null) {
            return null;
        }
        String datasetName = param.getDataSetName();
        if (datasetName == null) {
            return null;
        }
        IIVDataSet dataSet = dm.getDataSet(datasetName);
        if (dataSet instanceof IIVLinkedDataModel) {
            return null;
        }
        // The definition carries no metadata, so bindDataMartDataset takes the data set path.
        DataSet dsDefinition = new DataSet();
        DataSource dataSource = new DataSource();
        dataSource.setName(dm.getDataSourceName());
        dsDefinition.setDataSource(dataSource);
        dsDefinition.setName(dataSet.getName());
        long newDatasetId = bindDataMartDataset(dsDefinition);
        SlotHandle datasets = dm.getDesignHandle().getDataSets();
        // The bound data set is found in the design's data set slot by the ID bindDataMartDataset
        // returned; when none matches, the parameter keeps its old data set and null is returned.
        for (int j = 0; j < datasets.getCount(); j++) {
            DesignElementHandle datasetHandle = datasets.get(j);
            if ((datasetHandle instanceof DataSetHandle) && datasetHandle.getID() == newDatasetId) {
                param.setDataSet((DataSetHandle) datasetHandle);
                return (DataSetHandle) datasetHandle;
            }
        }
        return null;
    }

    /**
     * Removes what pushedDownDataDesignParameters added: each binding holding exactly one
     * expression that JSExpressionUtil.expression2Parameter turns into the name of a parameter in
     * the design marks that parameter for removal.
     */
    private void cleanPushedDownDataDesignParameters(IIVDataMart dm) throws IVExecutionException {
        Set<ParameterGroupHandle> pushedGroups = new HashSet<>();
        Map parameterBindingValues = dm.getParameterBindingValues(ERNISessionInfo.getLocale());
        try {
            Iterator keyIter = parameterBindingValues.keySet().iterator();
            while (keyIter.hasNext()) {
                String[] bindingValue = (String[]) parameterBindingValues.get(keyIter.next());
                if (bindingValue.length == 1) {
                    String paramName = JSExpressionUtil.expression2Parameter(bindingValue[0]);
                    if (paramName != null) {
                        ParameterHandle parameterHandle = dm.getDesignHandle().findParameter(paramName);
                        if (parameterHandle != null) {
                            // Groups are only collected here and dropped after all member
                            // parameters, each once, because the set removes duplicates.
                            if (parameterHandle.getContainer() instanceof ParameterGroupHandle) {
                                pushedGroups.add((ParameterGroupHandle) parameterHandle.getContainer());
                            }
                            if (parameterHandle instanceof AbstractScalarParameterHandle) {
                                DataSetHandle pushedDataset = ((AbstractScalarParameterHandle) parameterHandle).getDataSet();
                                String pushedDatasetName = pushedDataset != null ? pushedDataset.getName() : null;
                                if (pushedDatasetName != null) {
                                    // Every data set in the design whose name equals the
                                    // parameter's data set name is dropped with it.
                                    SlotHandle datasets = dm.getDesignHandle().getDataSets();
                                    for (int j = 0; j < datasets.getCount(); j++) {
                                        DesignElementHandle datasetHandle = datasets.get(j);
                                        if ((datasetHandle instanceof DataSetHandle) && datasetHandle.getName() != null && datasetHandle.getName().equals(pushedDatasetName)) {
                                            datasetHandle.drop();
                                        }
                                    }
                                }
                            }
                            parameterHandle.dropAndClear();
                        }
                    }
                }
            }
            for (ParameterGroupHandle group : pushedGroups) {
                group.dropAndClear();
            }
            // Finally every binding on the mart's data source is cleared, including bindings with
            // several values that the loop above skipped.
            Iterator paramBindingsIterator = dm.getDataSourceHandle().paramBindingsIterator();
            while (paramBindingsIterator.hasNext()) {
                ParamBindingHandle pbh = (ParamBindingHandle) paramBindingsIterator.next();
                dm.clearParameterBindingExpression(pbh.getParamName());
            }
        } catch (SemanticException e) {
            throw new IVExecutionException(e);
        }
    }

    /**
     * Replaces a default that refers to another parameter with that parameter's current default
     * values, encoded; a string default or a one-element array qualifies, and anything else is
     * left as it is.
     */
    public void updateParameterDefaultValueJson(JSONArray parametersObjects) {
        if (parametersObjects != null && parametersObjects.size() > 0) {
            for (int i = 0; i < parametersObjects.size(); i++) {
                JSONObject parameterObject = parametersObjects.getJSONObject(i);
                String oldDefaultValue = null;
                JSONArray defaultValueArray = null;
                Object defaultValueObject = parameterObject.get("defaultValue");
                if (defaultValueObject != null && (defaultValueObject instanceof String)) {
                    oldDefaultValue = (String) defaultValueObject;
                } else {
                    // A non-string default is read as an array; arrays with more or fewer than one
                    // element are not rewritten.
                    defaultValueArray = parameterObject.getJSONArray("defaultValue");
                    if (defaultValueArray != null && defaultValueArray.size() == 1) {
                        oldDefaultValue = defaultValueArray.getString(0);
                    }
                }
                if (oldDefaultValue != null) {
                    String parameterName = JSExpressionUtil.expression2Parameter(oldDefaultValue);
                    if (parameterName != null) {
                        JSONArray newDefaultValue = new JSONArray();
                        Collection<IIVParameter> parameters = this.ivDesign.getParameters();
                        // The first design parameter with the referenced name supplies the values.
                        for (IIVParameter par : parameters) {
                            if (par.getName() == null || !par.getName().equals(parameterName)) {
                                continue;
                            }
                            for (String val : par.getDefaultValue(ERNISessionInfo.getIVContext())) {
                                newDefaultValue.add(encode(val));
                            }
                            break;
                        }
                        // An array default is emptied and refilled with all values, possibly none;
                        // a string default is replaced by the first value only, and kept when
                        // there are no values. For example, a one-element array pointing to a
                        // parameter whose defaults are "a" and "b<c" becomes ["a", "b&lt;c"].
                        if (defaultValueArray != null) {
                            defaultValueArray.clear();
                            defaultValueArray.addAll(newDefaultValue);
                        } else if (newDefaultValue.size() > 0) {
                            parameterObject.put("defaultValue", newDefaultValue.get(0));
                        }
                    }
                }
            }
        }
    }
}
