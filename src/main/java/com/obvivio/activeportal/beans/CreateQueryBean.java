/*
 * Holds the working state of a query-building wizard: a working Query, the selected and available
 * columns, sort columns, filter criteria, parameter values, a tree of groups with their heading
 * columns, and a list of summary (aggregation) entries, plus save, output and schedule settings.
 * setQueryDefinition is the entry point. It derives every one of these from a query definition and
 * then decides which wizard tabs to show. UI mutators then edit the vectors, tree and arrays.
 * getQuery and getUpdatedQuery write groups, summaries and parameters back into the working Query
 * before handing it out; getUpdatedQuery also writes the sort columns. Most helpers read
 * columnDefinitions, which starts null, so setQueryDefinition has to run with a non-null
 * definition before they are used.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.activeportal.actions.AcCreateQueryAction;
import com.obvivio.activeportal.control.HtmlTree;
import com.obvivio.activeportal.control.HtmlTreeNode;
import com.obvivio.activeportal.idapiadapter.AcBaseJobAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.Aggregation;
import com.obvivio.schemas.ArrayOfAggregation;
import com.obvivio.schemas.ArrayOfFilterCriteria;
import com.obvivio.schemas.ArrayOfGrouping;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ArrayOfSortColumn;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ColumnDefinition;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.FilterCriteria;
import com.obvivio.schemas.Grouping;
import com.obvivio.schemas.GroupingGroupSortOrder;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitionControlType;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.schemas.Query;
import com.obvivio.schemas.Record;
import com.obvivio.schemas.SortColumn;
import com.obvivio.schemas.SortColumnSortOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public class CreateQueryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // values for original query storage, e.g. Repository Files, Personal folder
    public static final String PERSONAL_FOLDER = "personalFolder";
    public static final String OTHER_FOLDER = "otherFolder";

    /**
     * Zero-length typed arrays passed to toArray, so the Vector contents come back as a new array
     * of the right element type and size.
     */
    private static final SortColumn[] emptySortColumnArray = new SortColumn[0];
    private static final ParameterDefinition[] emptyParameterDefinitionArray = new ParameterDefinition[0];
    private static final ColumnDefinition[] emptyColumnDefinitionArray = new ColumnDefinition[0];

    protected String dataSourceName;
    protected String dataSourceID;
    protected Query queryDefinition;
    protected Query query;
    protected NewFile queryFile;

    /**
     * Every column from the definition's available column list; indexes returned by findColumn
     * point into this array, and it stays null until setQueryDefinition runs.
     */
    private ColumnDefinition[] columnDefinitions = null;
    /**
     * parameterDefinitions is the flattened list: structure fields are expanded and grouped
     * entries are moved to the end. It is index-parallel to parameters. origParameterDefinitions
     * is the definition's own array as received, and getUpdatedQuery sends that one back.
     */
    private ParameterDefinition[] parameterDefinitions;
    private ParameterDefinition[] origParameterDefinitions;
    /**
     * Names of Structure parameters whose fields were expanded into separate entries; used to
     * recognise structure values in the report parameter list and passed on to
     * AcBaseJobAdapter.constructParameters.
     */
    private LinkedList<String> alStructureNames = new LinkedList<>();

    /**
     * Subset of columnDefinitions whose EnableFilter is TRUE; its length helps decide whether the
     * design-mode filters tab appears.
     */
    private ColumnDefinition[] columnFilters = null;

    /**
     * Chooses between the design-time tab set and the run-time tab set in processDisplayedTab.
     */
    private boolean forRunning;
    private boolean promptFilterPage;
    private boolean viewInNewWindow = true;

    private int visibleParameterCount;
    private int visiblePromptParameterCount;

    /**
     * Parameters whose value is prompted and whose definition's isHidden is exactly FALSE;
     * recomputed in updateParameterInfo and passed to processDisplayedTab.
     */
    private int promptedNonHiddenParameterCount = 0;

    private String[] displayedTabs;

    private String jobId;
    private boolean submitQuery = false;
    private String timeZoneName;

    private String jobName;
    private String scheduleType = "immediate";
    private String onceDate;
    private String onceTime;
    private String recurringDay;
    private String recurringTime;
    private boolean useStartDateTime;
    private boolean useEndDateTime;
    private String startDate;
    private String endDate;

    private Vector<ColumnDefinition> availableColumns = new Vector<>();
    private Vector<ColumnDefinition> selectedColumns = new Vector<>();
    /**
     * Selected columns keyed by their exact name and rebuilt together with selectedColumns. Group,
     * summary and sort refreshes test membership here, which is case-sensitive, unlike findColumn.
     */
    private Hashtable<String, ColumnDefinition> htSelectedColumns = new Hashtable<>();
    private Vector<SortColumn> sortColumns = new Vector<>();
    /**
     * parameters lines up by index with parameterDefinitions; filters is the current criteria
     * list, which newFilterColumn grows one entry at a time.
     */
    private ParameterValue[] parameters;
    private FilterCriteria[] filters;

    private String queryName = "";
    private String queryLocation = "";
    private String otherFolder = "";
    private String locationButton = PERSONAL_FOLDER;
    private boolean documentSave; // default false
    private String documentOutputLocation = "other";
    private NewFile newFile;
    private String documentLocation = "";
    private String headline = "";
    private boolean progressiveViewing = true;
    private int priority = 500;
    private String[] notifyUsersByName;
    private String[] notifyGroupsByName;
    private String[] notifyChannelsByName;
    private boolean notify = false;
    private String notificationAttachment = "no";

    /**
     * Root children are group nodes: name is the group key column, data is the sort-order string.
     * Their children are heading columns. selectedNode is the UI selection that addGroup inserts
     * relative to.
     */
    private HtmlTree groups = new HtmlTree();
    private HtmlTreeNode selectedNode = null;
    /**
     * One SummaryBean per numeric or date selected column; the bean's state value serves as a
     * keep-marker during refreshSummaryColumns.
     */
    private Vector<SummaryBean> summaryColumns = new Vector<>(10);

    private boolean bWritable = true;

    /**
     * Defaults: prompt for columns, output format and sorting, DHTML output, empty page header.
     * Both the query file and the document file replace existing files.
     */
    public CreateQueryBean() {
        query = new Query();
        query.setPromptSelectColumnList(true);
        query.setPromptOutputFormat(true);
        query.setPromptSortColumnList(true);
        query.setOutputFormat("DHTML");
        query.setPageHeader("");
        queryFile = new NewFile();
        queryFile.setReplaceExisting(true);
        queryFile.setDescription("");
        newFile = new NewFile();
        newFile.setReplaceExisting(true);
    }

    /**
     * In design mode (forRunning false) the tabs are always content, sorting and finish. Groups
     * and summary are added when grouping is enabled, and filters when visible parameters plus
     * filterable columns exceed zero; the arguments are not used in this mode. In run mode each
     * tab needs its own prompt flag TRUE, filters needs nParmCount + nFilterCount > 0, schedule
     * needs submitQuery, and run.finish ends the list. Example: run mode, prompt-select TRUE,
     * grouping off, prompt-sort FALSE, no prompted parameters, one prompted filter, no submit
     * gives content, filters, run.finish.
     */
    private void processDisplayedTab(int nParmCount, int nFilterCount) {
        Vector<String> v = new Vector<>();
        if (!forRunning) {
            v.add("content");
            if (Boolean.TRUE.equals(query.getGroupingEnabled())) {
                v.add("groups");
                v.add("summary");
            }
            v.add("sorting");
            // columnFilters must already be set by setQueryDefinition here, or reading its length
            // fails.
            promptFilterPage = getVisibleParameterCount() + columnFilters.length > 0;
            if (promptFilterPage) {
                v.add("filters");
            }
            v.add("finish");
        } else {
            if (Boolean.TRUE.equals(query.getPromptSelectColumnList())) {
                v.add("content");
            }
            if (Boolean.TRUE.equals(query.getGroupingEnabled())) {
                if (Boolean.TRUE.equals(query.getPromptGroupingList())) {
                    v.add("groups");
                }
                if (Boolean.TRUE.equals(query.getPromptAggregationList())) {
                    v.add("summary");
                }
            }
            if (Boolean.TRUE.equals(query.getPromptSortColumnList())) {
                v.add("sorting");
            }
            promptFilterPage = true;
            promptFilterPage = (nParmCount + nFilterCount) > 0;
            if (promptFilterPage) {
                v.add("filters");
            }
            if (submitQuery) {
                v.add("schedule");
            }
            v.add("run.finish");
        }
        displayedTabs = v.toArray(new String[v.size()]);
    }

    /**
     * Linear, case-insensitive match on column name; the first match wins, and columnName must be
     * non-null because it is the receiver of equalsIgnoreCase.
     */
    int findColumn(String columnName) {
        for (int i = 0; i < columnDefinitions.length; i++) {
            if (columnName.equalsIgnoreCase(columnDefinitions[i].getName())) {
                return i;
            }
        }
        // If we got here. Then we don't have the value in our list for columns. Return -1
        return -1;
    }

    /**
     * Case-insensitive match against the current parameter values; a null name yields -1, and
     * parameters must have been built by updateParameterInfo.
     */
    int findParameter(String parmName) {

        for (int i = 0; i < parameters.length; i++) {
            if (null != parmName && parmName.equalsIgnoreCase(parameters[i].getName())) {
                return i;
            }
        }
        // If we got here. Then we don't have the value in our list for parameters. Return -1
        return -1;
    }

    /**
     * Same lookup over filters, so filters must be non-null; a null name yields -1.
     */
    int findFilter(String fltName) {
        for (int i = 0; i < filters.length; i++) {
            if (null != fltName && fltName.equalsIgnoreCase(filters[i].getName())) {
                return i;
            }
        }
        // If we got here. Then we don't have the value in our list for filters. Return -1
        return -1;
    }

    /**
     * Prints the simple class name, a tab and the message to standard output.
     */
    private void dbg(String msg) {
        String className = getClass().getName();
        int dotPos = className.lastIndexOf('.');
        if (-1 < dotPos) {
            className = className.substring(dotPos + 1);
        }
        System.out.println(className + "\t" + msg);
    }

    /**
     * Names not among columnDefinitions are ignored. Existing sort entries are matched
     * case-sensitively: a match gets its order updated in place, otherwise a new entry is
     * appended. Example: with sortColumns [A ASC], ("A","DESC") turns A to DESC, while
     * ("a","DESC") passes findColumn but misses the exact match and appends a second entry "a".
     */
    public void newSortColumn(String colName, String sortOrder)
    {
        int idx = findColumn(colName);
        SortColumn sc = null;
        if (-1 != idx) {
            int i = 0;
            for (i = 0; i < sortColumns.size(); i++) {
                sc = sortColumns.get(i);
                if (sc.getName().equals(colName)) {
                    break;
                }
            }
            // i reaches size only when the loop ran out without a break, meaning no entry had this
            // exact name.
            if (i == sortColumns.size()) {  //no match found, add in new sort order
                sc = new SortColumn();
                sortColumns.add(sc);
                sc.setName(colName);

            }
            SortColumnSortOrder sOrder = SortColumnSortOrder.fromString(sortOrder);
            sc.setSortOrder(sOrder);
        }
    }


    /**
     * Sets both the column name and sort order.
     */
    public void setSortNameOrder(String[] colNames, String[] sortOrders)
    {
        // The whole sort list is replaced. colNames and sortOrders are parallel, so sortOrders
        // must be at least as long as colNames.
        sortColumns.removeAllElements();
        for (int i = 0; i < colNames.length; i++) {
            newSortColumn(colNames[i], sortOrders[i]);
        }

        // Update Query record with this sorting information
        ArrayOfSortColumn aoSortCol = new ArrayOfSortColumn();
        // Pushed into the working query at once, so the query's sort list matches sortColumns
        // after every call.
        aoSortCol.setSortColumn(sortColumns.toArray(emptySortColumnArray));

        query.setSortColumnList(aoSortCol);
    }


    /**
     * Columns unknown to findColumn are ignored. Otherwise the criterion is appended by copying
     * filters into an array one longer, so filters must be non-null. Example: two filters plus one
     * call gives three, with the new one at index 2.
     */
    public void newFilterColumn(String colName, String sOperation, String sValue, boolean isParmColumn) {
        int idx = findColumn(colName);
        FilterCriteria fc = null;
        if (-1 != idx) {
            fc = new FilterCriteria();
            fc.setName(colName);
            fc.setOperation(sOperation);
            fc.setPromptFilterCriteria(isParmColumn);
            fc.setValue(sValue);
            // sOperation must be non-null; the two null-test operators take no operand, so their
            // value is cleared to an empty string.
            if (sOperation.equalsIgnoreCase("IS NOT NULL") || sOperation.equalsIgnoreCase("IS NULL")) {
                fc.setValue("");
            }

            // Append the new criteria to the filter array
            FilterCriteria[] arFilterColumn = new FilterCriteria[filters.length + 1];
            for (int i = 0; i < filters.length; i++) {
                arFilterColumn[i] = filters[i];
            }
            arFilterColumn[filters.length] = fc;
            filters = arFilterColumn;
        }
    }

    /**
     * Returns false when the control type is not ControlListAllowNew or when the value is already
     * present (exact match). The plain string list takes priority over the name/value list. When
     * both lists are null nothing changes, yet true is returned.
     */
    public boolean addSelectValueList(ParameterDefinition pd, String sNewListValue) {
        // ensure that the control type for the parameter allows additions to the list of values...
        if (ParameterDefinitionControlType.ControlListAllowNew != pd.getControlType()) {
            return false;
        }

        ArrayOfString aos = pd.getSelectValueList();
        ArrayOfNameValuePair aonvp = pd.getSelectNameValueList();
        String[] arStrings = null;
        NameValuePair[] arNameValuePairs = null;
        if (null != aos) {
            arStrings = aos.getString();
            // Duplicate check over the existing strings, so adding "X" twice leaves one "X" and
            // the second call returns false.
            for (int i = 0; i < arStrings.length; i++) {
                if (arStrings[i].equals(sNewListValue)) {
                    return false;
                }
            }
            String[] arNewStrings = new String[arStrings.length + 1];
            int i;
            for (i = 0; i < arStrings.length; i++) {
                arNewStrings[i] = arStrings[i];
            }
            arNewStrings[i] = sNewListValue;

            aos = new ArrayOfString();
            aos.setString(arNewStrings);
            pd.setSelectValueList(aos);
        } else if (null != aonvp) {
            arNameValuePairs = aonvp.getNameValuePair();
            for (int i = 0; i < arNameValuePairs.length; i++) {
                if (arNameValuePairs[i].getValue().equals(sNewListValue)) {
                    return false;
                }
            }
            NameValuePair[] arNewNVPs = new NameValuePair[arNameValuePairs.length + 1];
            int i;
            for (i = 0; i < arNameValuePairs.length; i++) {
                arNewNVPs[i] = arNameValuePairs[i];
            }
            // A new name/value pair uses the same text for both name and value; duplicates are
            // judged by value only.
            arNewNVPs[i] = new NameValuePair();
            arNewNVPs[i].setName(sNewListValue);
            arNewNVPs[i].setValue(sNewListValue);

            aonvp = new ArrayOfNameValuePair();
            aonvp.setNameValuePair(arNewNVPs);
            pd.setSelectNameValueList(aonvp);
        }
        return true;
    }

    /**
     * Copies name, operation, value and prompt flag into new FilterCriteria objects, so later
     * edits to the bean's filters do not touch the definition's criteria; null input yields an
     * empty array.
     */
    private static FilterCriteria[] copyFilterCriterias(FilterCriteria[] afc) {
        if (null == afc) {
            return new FilterCriteria[0];
        }
        FilterCriteria[] rc = new FilterCriteria[afc.length];
        for (int i = 0; i < afc.length; i++) {
            rc[i] = new FilterCriteria();
            rc[i].setName(afc[i].getName());
            rc[i].setOperation(afc[i].getOperation());
            rc[i].setValue(afc[i].getValue());
            rc[i].setPromptFilterCriteria(afc[i].isPromptFilterCriteria());
        }
        return rc;
    }


    /**
     * afc is the incoming list and safc the current one. First, at each index present in both
     * where the prompt flag changed, the new flag is copied to every incoming criterion with the
     * same exact name. Then filters is rebuilt from the first safc.length incoming entries only,
     * through newFilterColumn, which drops unknown columns. Example: current [A off, B off] and
     * incoming [A on, B off, A off] give [A on, B off]; the third entry is dropped.
     */
    private FilterCriteria[] newFilterLogic(FilterCriteria[] afc, FilterCriteria[] safc) {
        if (null == safc) {
            return afc;
        }

        for (int i = 0; i < afc.length; i++) {
            if (i < safc.length) {
                if (afc[i].isPromptFilterCriteria() != safc[i].isPromptFilterCriteria()) {
                    for (int j = 0; j < afc.length; j++) {
                        if (afc[j].getName().equals(afc[i].getName())) {
                            afc[j].setPromptFilterCriteria(afc[i].isPromptFilterCriteria());
                        }
                    }
                }
            }
        }

        // Reset so that newFilterColumn appends onto an empty array rather than onto the old
        // criteria.
        filters = new FilterCriteria[0];
        for (int i = 0; i < afc.length; i++) {
            if (i < safc.length) {
                newFilterColumn(afc[i].getName(), afc[i].getOperation(), afc[i].getValue(), afc[i].isPromptFilterCriteria());
            }
        }
        return filters;
    }


    /**
     * Setup all variables that depend on the query definition.
     */
    public void setQueryDefinition(Query q, TableParameterListBean parameterListBean) {
        // A null definition only logs through dbg and leaves every derived field as it was.
        queryDefinition = q;
        if (null != queryDefinition) {
            // The definition's available column list must be non-null; columnDefinitions itself
            // may be null, which leaves columnFilters empty.
            columnDefinitions = q.getAvailableColumnList().getColumnDefinition();
            Vector<ColumnDefinition> vFilters = new Vector<>();
            if (null != columnDefinitions) {
                for (int i = 0; i < columnDefinitions.length; i++) {
                    if (Boolean.TRUE.equals(columnDefinitions[i].getEnableFilter())) {
                        vFilters.add(columnDefinitions[i]);
                    }
                }
            }
            columnFilters = vFilters.toArray(emptyColumnDefinitionArray);

            // Joins the definition's selected names with the 0x07 character as separator, the
            // format setSelectedColumnAsString splits on.
            ArrayOfString aos = q.getSelectColumnList();
            StringBuffer sb = new StringBuffer();
            if (null != aos) {
                String[] s = aos.getString();
                if (null != s) {
                    for (int i = 0; i < s.length; i++) {
                        if (i > 0) {
                            sb.append((char) 0x07);
                        }
                        sb.append(s[i]);
                    }
                }
            }
            // Must come before createGroupTree and createSummaryList, which keep only groups,
            // headings and aggregations whose column is in htSelectedColumns.
            setSelectedColumnAsString(sb.toString());

            // Null prompt flags become FALSE, so the primitive getters such as
            // isPromptSelectColumnList can unbox them.
            Boolean bTmp = q.getPromptSelectColumnList();
            if (null == bTmp) {
                bTmp = Boolean.FALSE;
            }
            query.setPromptSelectColumnList(bTmp);
            query.setGroupingList(queryDefinition.getGroupingList());
            query.setGroupingEnabled(queryDefinition.getGroupingEnabled());
            query.setSupportedQueryFeatures(q.getSupportedQueryFeatures());
            query.setSupportedQueryFeaturesExtended(q.getSupportedQueryFeaturesExtended());

            Boolean suppressDetailRows = q.getSuppressDetailRows();
            query.setSuppressDetailRows(suppressDetailRows);
            Boolean outputDistinctRowsOnly = q.getOutputDistinctRowsOnly();
            query.setOutputDistinctRowsOnly(outputDistinctRowsOnly);

            query.setPromptGroupingList(queryDefinition.getPromptGroupingList());
            if (null == queryDefinition.getPromptGroupingList()) {
                query.setPromptGroupingList(Boolean.FALSE);
            }

            // Built from the grouping list just copied into the working query.
            createGroupTree(query.getGroupingList());

            query.setAggregationList(queryDefinition.getAggregationList());

            query.setPromptAggregationList(queryDefinition.getPromptAggregationList());
            if (null == queryDefinition.getPromptAggregationList()) {
                query.setPromptAggregationList(Boolean.FALSE);
            }

            query.setShowRowCount(queryDefinition.getShowRowCount());

            createSummaryList(query.getAggregationList());

            // Each sort column is copied into a new SortColumn. When the definition has no sort
            // list, sortColumns is emptied but the working query's sort list is left as it was.
            ArrayOfSortColumn arrayOfSortColumn = q.getSortColumnList();
            sortColumns.clear();
            if (null != arrayOfSortColumn) {
                SortColumn[] sc = arrayOfSortColumn.getSortColumn();
                if (sc != null) {
                    for (int i = 0; i < sc.length; i++) {
                        SortColumn newSC = new SortColumn();
                        newSC.setName(sc[i].getName());
                        newSC.setSortOrder(sc[i].getSortOrder());
                        sortColumns.add(newSC);
                    }
                }
                ArrayOfSortColumn query_sort_columns = new ArrayOfSortColumn();
                SortColumn[] query_sort_columns_array = sortColumns.toArray(new SortColumn[sortColumns.size()]);
                query_sort_columns.setSortColumn(query_sort_columns_array);
                query.setSortColumnList(query_sort_columns);
            }
            bTmp = q.getPromptSortColumnList();
            if (null == bTmp) {
                bTmp = Boolean.FALSE;
            }
            query.setPromptSortColumnList(bTmp);

            // Runs before the filter copy and processDisplayedTab, because it computes
            // promptedNonHiddenParameterCount, which the tab decision needs.
            updateParameterInfo(q, parameterListBean);

            // copy the filter list and count the prompted filter criteria
            int nPrompted = 0;

            // The filter list is copied and prompted criteria are counted. When the definition has
            // no filter list, filters keeps its previous value and nPrompted stays 0.
            ArrayOfFilterCriteria afc = q.getFilterList();
            if (afc != null) {
                ArrayOfFilterCriteria afc2 = new ArrayOfFilterCriteria();
                FilterCriteria[] fc = afc.getFilterCriteria();
                fc = copyFilterCriterias(fc);
                filters = fc;

                afc2.setFilterCriteria(fc);
                query.setFilterList(afc2);

                for (FilterCriteria filter : filters) {
                    if (filter.isPromptFilterCriteria()) {
                        nPrompted++;
                    }
                }
            }

            // Only non-null values override, so the constructor defaults (prompt TRUE, DHTML,
            // empty header) survive missing settings.
            Boolean bPromptOutputFormat = q.getPromptOutputFormat();
            if (bPromptOutputFormat != null) {
                query.setPromptOutputFormat(bPromptOutputFormat);
            }

            String sOutputFormat = q.getOutputFormat();
            if (sOutputFormat != null) {
                query.setOutputFormat(sOutputFormat);
            }

            String sPageHeader = q.getPageHeader();
            if (sPageHeader != null) {
                query.setPageHeader(sPageHeader);
            }

            query.setAvailableColumnList(q.getAvailableColumnList());
            query.setParameterDefinitionList(q.getParameterDefinitionList());

            // populate actuate type
            if (q.getActuateQueryType() != null) {
                query.setActuateQueryType(q.getActuateQueryType());
            }

            // now set disabled tabs
            processDisplayedTab(promptedNonHiddenParameterCount, nPrompted);
        } else {
            dbg("setQueryDefinition(null)");
        }
    }

    /**
     * Splits on 0x07 and resolves each token case-insensitively, then rebuilds the selected
     * vector, the name table and the available vector in column order. Example: with columns [ID,
     * NAME, DATE], the string name+0x07+Id gives selected [NAME, ID] and available [DATE].
     * StringTokenizer skips empty tokens, so an empty string selects nothing and makes every
     * column available.
     */
    public void setSelectedColumnAsString(String columnNames) {
        int idx;
        int[] availableIndexes = new int[columnDefinitions.length];
        // -1 marks a column as not selected; any index still -1 after the token loop goes to
        // availableColumns.
        Arrays.fill(availableIndexes, -1);

        htSelectedColumns.clear();
        selectedColumns.removeAllElements();
        availableColumns.removeAllElements();

        StringTokenizer st = new StringTokenizer(columnNames, (char) 0x07 + "");
        int x;
        String[] names = new String[(x = st.countTokens())];
        ArrayOfString aos = new ArrayOfString();
        aos.setString(names);
        // The names array is handed to the query before it is filled and is filled in place below;
        // a token that matches no column leaves a null slot.
        query.setSelectColumnList(aos);

        for (int i = 0; i < x; i++) {
            idx = findColumn((String) st.nextElement());
            if (-1 != idx) {
                availableIndexes[idx] = idx;
                selectedColumns.add(columnDefinitions[idx]);
                htSelectedColumns.put(columnDefinitions[idx].getName(), columnDefinitions[idx]);
                names[i] = columnDefinitions[idx].getName();
            }
        }
        for (int i = 0; i < columnDefinitions.length; i++) {
            if (-1 == availableIndexes[i]) {
                availableColumns.add(columnDefinitions[i]);
            }
        }
    }

    /**
     * Inverse of setSelectedColumnAsString, using the canonical column names joined by 0x07.
     */
    public String getSelectedColumnsAsString() {
        Vector<ColumnDefinition> v = getSelectedColumns();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                sb.append((char) 0x07);
            }
            sb.append(v.elementAt(i).getName());
        }
        return sb.toString();
    }

    // ****************************** Accessor/Mutator Methods ****************************

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public Vector<ColumnDefinition> getAvailableColumns() {
        return availableColumns;
    }

    public Vector<ColumnDefinition> getSelectedColumns() {
        return selectedColumns;
    }


    public void setAvailableColumns(Vector<ColumnDefinition> availableColumns) {
        this.availableColumns = availableColumns;
    }

    public void setSelectedColumns(Vector<ColumnDefinition> selectedColumns) {
        this.selectedColumns = selectedColumns;
    }

    public ColumnDefinition[] getColumnDefinitions() {
        return columnDefinitions;
    }

    /**
     * These getters unbox the flags. The constructor sets all three, and setQueryDefinition never
     * stores null into them, as long as the query is not replaced through setQuery.
     */
    public boolean isPromptOutputFormat() {
        return query.getPromptOutputFormat();
    }

    public boolean isPromptSelectColumnList() {
        return query.getPromptSelectColumnList();
    }

    public boolean isPromptSortColumnList() {
        return query.getPromptSortColumnList();
    }

    public void setPromptOutputFormat(boolean promptOutputFormat) {
        query.setPromptOutputFormat(promptOutputFormat);
    }

    public void setPromptSelectColumnList(boolean promptSelectColumnList) {
        query.setPromptSelectColumnList(promptSelectColumnList);
    }

    public void setPromptSortColumnList(boolean promptSortColumnList) {
        query.setPromptSortColumnList(promptSortColumnList);
    }

    public Vector<SortColumn> getSortColumns() {
        return sortColumns;
    }

    public void setOutputFormat(String outputFormat) {
        query.setOutputFormat(outputFormat);
    }

    public void setQueryDescription(String description) {
        queryFile.setDescription(description);
    }

    public String getOutputFormat() {
        return query.getOutputFormat();
    }

    public String getQueryDescription() {
        return queryFile.getDescription();
    }

    public String getQueryLocation() {
        return queryLocation;
    }

    public String getQueryName() {
        return queryName;
    }

    /**
     * The query file name is rebuilt as location, a slash if needed, then queryName. Example:
     * "Reports" and "Sales" give "Reports/Sales". Setting name and location in either order gives
     * the same result.
     */
    public void setQueryLocation(String queryLocation) {
        this.queryLocation = queryLocation.trim();
        queryFile.setName(withTrailingSlash(queryLocation) + queryName);
    }

    public void setOtherFolder(String otherFolder) {
        this.otherFolder = otherFolder;
    }

    public String getOtherFolder() {
        return otherFolder;
    }

    /**
     * Recomputes the file name the same way as setQueryLocation, from the stored location and the
     * new name.
     */
    public void setQueryName(String queryName) {
        this.queryName = queryName;
        queryFile.setName(withTrailingSlash(queryLocation) + queryName);
    }

    /**
     * The location with '/' added when it is not empty and does not already end with one.
     */
    private static String withTrailingSlash(String location) {
        // Examples: "" stays "", "/a" becomes "/a/", and "/a/" is left unchanged.
        if (location.length() > 0 && !location.endsWith("/")) {
            return location + '/';
        }
        return location;
    }

    public FilterCriteria[] getFilters() {
        return filters;
    }

    /**
     * Merges the incoming criteria with the current ones through newFilterLogic, then stores the
     * result both in the bean and in the working query's filter list.
     */
    public void setFilters(FilterCriteria[] filters) {
        ArrayOfFilterCriteria afc = new ArrayOfFilterCriteria();

        FilterCriteria[] fc = newFilterLogic(filters, this.filters);

        afc.setFilterCriteria(fc);
        this.filters = afc.getFilterCriteria();
        query.setFilterList(afc);
    }

    /**
     * Sets the filter values.
     * If updateOnly = true, only the operation and value of prompted criteria are updated.
     */
    public void setFilters(FilterCriteria[] filters, Boolean updateOnly) {
        // A null array is ignored. A null current list is treated as empty so it can be padded.
        if (null == filters)
        {
            return;
        }
        if (null == this.filters) {
            this.filters = new FilterCriteria[0];
        }

        // pad with placeholder filters until there are as many as given
        while (filters.length > this.filters.length) {
            newFilterColumn(columnDefinitions[0].getName(), "=", "", false);
        }
        // In update-only mode, operation and value are copied by index only where the current
        // criterion at that index is prompted; names and prompt flags stay as they were.
        if (Boolean.TRUE.equals(updateOnly)) {
            for (int i = 0; i < filters.length; i++) {
                FilterCriteria srcFC = filters[i];
                if (this.filters[i].isPromptFilterCriteria()) {
                    FilterCriteria thisFC = this.filters[i];
                    if (thisFC != null) {
                        thisFC.setOperation(srcFC.getOperation());
                        thisFC.setValue(srcFC.getValue());
                    }
                }
            }
        } else {
            setFilters(filters);
        }
    }

    public ParameterDefinition[] getParameterDefinitions() {
        return parameterDefinitions;
    }

    public ParameterValue[] getParameters() {
        return this.parameters;
    }

    /**
     * Reused holder for the parameter array; getQuery refills it, while getUpdatedQuery replaces
     * it with the result of AcBaseJobAdapter.constructParameters.
     */
    ArrayOfParameterValue arrayOfParameterValue = new ArrayOfParameterValue();

    /**
     * Each incoming value is matched by case-insensitive name to an index shared by parameters and
     * parameterDefinitions; unknown names are ignored. The value is replaced, and a null value
     * falls back to that definition's default. When integratePresentation is not TRUE and the
     * current prompt flag is non-null, the flag is taken over, with null treated as FALSE.
     */
    public void setParameters(ParameterValue[] parameters, Boolean integratePresentation) {
        boolean bIntegratePrompts = Boolean.TRUE.equals(integratePresentation);

        for (int i = 0; i < parameters.length; i++) {
            int idx = findParameter(parameters[i].getName());
            if (-1 != idx) {
                ParameterValue pv = this.parameters[idx];
                ParameterDefinition parmDef = this.parameterDefinitions[idx];
                // Make sure that the value is seeded with the default value at the very least.
                pv.setValue(parameters[i].getValue());
                if (pv.getValue() == null) {
                    pv.setValue(parmDef.getDefaultValue());
                }
                // Only take over the prompt flag if we are not integrating new prompts.
                if (!bIntegratePrompts) {
                    if (null != pv.getPromptParameter()) {
                        pv.setPromptParameter(Boolean.TRUE.equals(parameters[i].getPromptParameter()) ? Boolean.TRUE : Boolean.FALSE);
                    }
                }
            }
        }
        // The query's report parameter list now refers to this bean's own parameters array, not a
        // copy.
        arrayOfParameterValue.setParameterValue(this.parameters);
        query.setReportParameterList(this.arrayOfParameterValue);
    }

    /**
     * Writes the flattened parameter values and definitions, the group tree and the summaries into
     * the working query. Unlike getUpdatedQuery, it does not rewrite the sort list, and it sends
     * parameterDefinitions rather than the original definitions.
     */
    public Query getQuery() {
        if (null != query) {
            // reset the parameters on the query
            arrayOfParameterValue.setParameterValue(this.parameters);
            query.setReportParameterList(this.arrayOfParameterValue);

            //reset parameter definition list
            ArrayOfParameterDefinition arrayOfParameterDefinition = new ArrayOfParameterDefinition();
            arrayOfParameterDefinition.setParameterDefinition(this.parameterDefinitions);
            query.setParameterDefinitionList(arrayOfParameterDefinition);
            setGroups(query);
            setSummaries(query);
        }
        return query;
    }

    public NewFile getQueryFile() {
        return queryFile;
    }

    public String getPageHeader() {
        return query.getPageHeader();
    }

    public void setPageHeader(String pageHeader) {
        query.setPageHeader(pageHeader);
    }

    public String getDocumentLocation() {
        return documentLocation;
    }

    public String getDocumentName() {
        return newFile.getName();
    }

    public String getDocumentOutputLocation() {
        return documentOutputLocation;
    }

    public boolean isDocumentReplaceExisting() {
        return newFile.getReplaceExisting();
    }

    public boolean isDocumentSave() {
        return documentSave;
    }

    public String getDocumentVersionName() {
        return newFile.getVersionName();
    }

    public void setDocumentLocation(String documentLocation) {
        this.documentLocation = documentLocation;
    }

    public void setDocumentName(String documentName) {
        newFile.setName(documentName);
    }

    public void setDocumentOutputLocation(String documentOutputLocation) {
        this.documentOutputLocation = documentOutputLocation;
    }

    public void setDocumentReplaceExisting(boolean documentReplaceExisting) {
        newFile.setReplaceExisting(documentReplaceExisting);
    }

    public void setDocumentSave(boolean documentSave) {
        this.documentSave = documentSave;
    }

    public void setDocumentVersionName(String documentVersionName) {
        newFile.setVersionName(documentVersionName);
    }

    public String[] getDisplayedTabs() {
        return displayedTabs;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getJobName() {
        return jobName;
    }

    public String getOnceDate() {
        return onceDate;
    }

    public String getOnceTime() {
        return onceTime;
    }

    public String getRecurringDay() {
        return recurringDay;
    }

    public String getRecurringTime() {
        return recurringTime;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isUseEndDateTime() {
        return useEndDateTime;
    }

    public boolean isUseStartDateTime() {
        return useStartDateTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setOnceDate(String onceDate) {
        this.onceDate = onceDate;
    }

    public void setOnceTime(String onceTime) {
        this.onceTime = onceTime;
    }

    public void setRecurringDay(String recurringDay) {
        this.recurringDay = recurringDay;
    }

    public void setRecurringTime(String recurringTime) {
        this.recurringTime = recurringTime;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUseEndDateTime(boolean useEndDateTime) {
        this.useEndDateTime = useEndDateTime;
    }

    public void setUseStartDateTime(boolean useStartDateTime) {
        this.useStartDateTime = useStartDateTime;
    }

    public boolean isSubmitQuery() {
        return submitQuery;
    }

    public void setSubmitQuery(boolean submitQuery) {
        this.submitQuery = submitQuery;
    }

    public void setDisplayedTabs(String[] displayedTabs) {
        this.displayedTabs = displayedTabs;
    }

    /**
     * Appends ".dov" unless the name already ends with it in any letter case. Example:
     * "Reports/Sales" becomes "Reports/Sales.dov" and "x.DOV" is unchanged. The query file name
     * must already be set.
     */
    public String getSaveName() {
        String ret = queryFile.getName();
        if (!ret.toLowerCase().endsWith(".dov")) {
            ret += ".dov";
        }
        return ret;
    }

    public ColumnDefinition[] getColumnFilters() {
        return columnFilters;
    }

    public boolean isForRunning() {
        return forRunning;
    }

    public void setForRunning(boolean forRunning) {
        this.forRunning = forRunning;
    }

    public boolean isPromptFilterPage() {
        return promptFilterPage;
    }

    public void setPromptFilterPage(boolean promptFilterPage) {
        this.promptFilterPage = promptFilterPage;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setViewInNewWindow(boolean viewInNewWindow) {
        this.viewInNewWindow = viewInNewWindow;
    }

    public boolean getViewInNewWindow() {
        return viewInNewWindow;
    }

    /**
     * The "personal" output location, in any case, gives "~/" plus the document name. Otherwise
     * AcCreateQueryAction.createFileName combines location and name. ".doi" is appended unless
     * present. Example: personal with name "Out" gives "~/Out.doi".
     */
    public String getNewFileName() {
        String ret;
        if ("personal".equalsIgnoreCase(getDocumentOutputLocation())) {
            ret = "~/" + getDocumentName();
        } else {
            ret = AcCreateQueryAction.createFileName(getDocumentLocation(), getDocumentName());
        }
        if (!ret.toLowerCase().endsWith(".doi")) {
            ret += ".doi";
        }

        return ret;
    }

    /**
     * Null when the field matches no column.
     */
    private DataType getColumnDataType(String field) {
        int index = findColumn(field);
        if (index != -1) {
            return getColumnDefinitions()[index].getDataType();
        }
        return null;
    }

    /**
     * String columns additionally get LIKE and NOT LIKE; Boolean columns get only equality, the
     * null tests and IN; every other type gets comparisons without LIKE.
     */
    public static final String[] operatorsString = {"=", "<", "<=", ">", ">=", "<>", "LIKE", "NOT LIKE", "IS NULL", "IS NOT NULL", "IN"};
    public static final String[] operatorsBoolean = {"=", "IS NULL", "IS NOT NULL", "IN"};
    public static final String[] operatorsDefault = {"=", "<", "<=", ">", ">=", "<>", "IS NULL", "IS NOT NULL", "IN"};

    /**
     * Returns one operator list per filter, in the same order as the filters. A filter whose
     * column is not found is reported through StaticFuncs.error and its entry stays null.
     */
    public String[][] getFilterOperators() {
        FilterCriteria[] filters = getFilters();
        if (filters == null) {
            return new String[0][];
        }
        String[][] ret = new String[filters.length][];
        for (int i = 0; i < filters.length; i++) {
            DataType dType = getColumnDataType(filters[i].getName());
            if (dType != null) {
                if (DataType.String.equals(dType)) {
                    ret[i] = operatorsString;
                } else if (DataType.Boolean.equals(dType)) {
                    ret[i] = operatorsBoolean;
                } else {
                    ret[i] = operatorsDefault;
                }
            } else {
                StaticFuncs.error("Class CreateQueryBean", "Filter item = " + filters[i].getName() + " not found in the AvailableColumnList");
            }
        }
        return ret;
    }

    public int getVisibleParameterCount() {
        return visibleParameterCount;
    }

    public void setVisibleParameterCount(int visibleParameterCount) {
        this.visibleParameterCount = visibleParameterCount;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public boolean isProgressiveViewing() {
        return progressiveViewing;
    }

    public void setProgressiveViewing(boolean progressiveViewing) {
        this.progressiveViewing = progressiveViewing;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public NewFile getNewFile() {
        return newFile;
    }

    public void setNewFile(NewFile newFile) {
        this.newFile = newFile;
    }

    /**
     * @return Returns the notifyChannelsByName.
     */
    public String[] getNotifyChannelsByName() {
        return notifyChannelsByName;
    }

    /**
     * @return Returns the notifyGroupsByName.
     */
    public String[] getNotifyGroupsByName() {
        return notifyGroupsByName;
    }

    /**
     * @return Returns the notifyUsersByName.
     */
    public String[] getNotifyUsersByName() {
        return notifyUsersByName;
    }

    /**
     * @param notifyChannelsByName The notifyChannelsByName to set.
     */
    public void setNotifyChannelsByName(String[] notifyChannelsByName) {
        this.notifyChannelsByName = notifyChannelsByName;
    }

    /**
     * @param notifyGroupsByName The notifyGroupsByName to set.
     */
    public void setNotifyGroupsByName(String[] notifyGroupsByName) {
        this.notifyGroupsByName = notifyGroupsByName;
    }

    /**
     * @param notifyUsersByName The notifyUsersByName to set.
     */
    public void setNotifyUsersByName(String[] notifyUsersByName) {
        this.notifyUsersByName = notifyUsersByName;
    }

    /**
     * True only when the output format is DHTML in any letter case and progressive viewing is
     * switched on.
     */
    public boolean isProgressiveViewingLogic() {
        return "DHTML".equalsIgnoreCase(getOutputFormat()) && progressiveViewing;
    }

    public int getVisiblePromptParameterCount() {
        return visiblePromptParameterCount;
    }

    /**
     * Emits one JavaScript assignment per column, with names encoded through StaticFuncs.jsEncode,
     * for example columnDefinitions[0] = 'ID'; on its own line. The result starts with a newline
     * and is just that newline when there are no columns.
     */
    public String getColumnDefinitionsJSArray() {
        StringBuffer ret = new StringBuffer("\n");
        if (null != columnDefinitions) {
            for (int i = 0; i < columnDefinitions.length; i++) {
                ret.append("columnDefinitions[").append(i).append("] = '")
                        .append(StaticFuncs.jsEncode(columnDefinitions[i].getName()))
                        .append("';\n");
            }
        }
        return ret.toString();
    }

    // Constructs an arrayList of ParameterDefinitions and a list of ParameterValues from the query returned from the table
    // parameter page.
    private final void updateParameterInfo(Query q, TableParameterListBean parameterListBean) {
        ParameterDefinition pd;
        ParameterValue pv;

        // The table bean is cleared on every call and tagged with the data source name before any
        // tables are added.
        parameterListBean.clearTables();
        parameterListBean.setExecutableID(getDataSourceName());

        // get the report parameter list
        ArrayOfParameterDefinition aopd = q.getParameterDefinitionList();
        alStructureNames = new LinkedList<>();

        // Without a definition list, all three arrays become empty, so later index loops over them
        // run zero times.
        if (null == aopd) {
            parameterDefinitions = emptyParameterDefinitionArray;
            origParameterDefinitions = emptyParameterDefinitionArray;
            parameters = new ParameterValue[0];
            return;
        }
        // keep a list of the parameter definitions.
        ArrayList<ParameterDefinition> parameterList = new ArrayList<>(10);

        // create a ParameterValue Hashtable - used to update the query
        Hashtable<String, ParameterValue> parameterValues = new Hashtable<>(10);

        // get the parameter definition array
        origParameterDefinitions = aopd.getParameterDefinition();
        visibleParameterCount = 0;

        // counter for when we have groups
        int groupCount = 0;

        for (int i = 0; i < origParameterDefinitions.length; i++) {
            // if it is a structure, create a parameter value for each
            if (origParameterDefinitions[i].getDataType().equals(DataType.Structure)) {
                // get the parameter field definitions
                if (origParameterDefinitions[i].getRecordDefinition() != null) {
                    FieldDefinition[] fdArray = origParameterDefinitions[i].getRecordDefinition().getFieldDefinition();

                    // get the parameter field values
                    Record[] recordArray = null;
                    if (origParameterDefinitions[i].getDefaultTableValues() != null) {
                        recordArray = origParameterDefinitions[i].getDefaultTableValues().getRecord();
                    }

                    // if we didn't get any field defs, bomb
                    if ((fdArray == null)) {
                        continue;    //goto next
                    }

                    // remember the name, it's needed for later
                    alStructureNames.add(origParameterDefinitions[i].getName());

                    // convert the parmDefs
                    for (int j = 0; j < fdArray.length; j++) {
                        Record record = null;

                        if (recordArray == null) {
                            pd = StaticFuncs.constructParameterDefinition(fdArray[j], origParameterDefinitions[i].getName(), null);
                        } else {
                            pd = StaticFuncs.constructParameterDefinition(fdArray[j], origParameterDefinitions[i].getName(), recordArray[0]);
                        }
                        parameterList.add(pd);

                        if (!pd.getIsHidden()) {
                            visibleParameterCount++;
                        }

                        // Add parameterValue to the Hashtable so that we can find it later if needed.
                        pv = StaticFuncs.constructParameterValue(pd);
                        // Values are keyed as group + "." + name; Java concatenation turns a null
                        // group into the text "null", so a parameter P without a group is keyed
                        // "null.P".
                        parameterValues.put(pv.getGroup() + "." + pv.getName(), pv);

                        // every structure field counts as a group parameter
                        groupCount++;
                    }
                }
            } else {
                // if it is a table parameter, register it with the table parameter bean
                if (origParameterDefinitions[i].getDataType().equals(DataType.Table)) {
                    // create the row model
                    parameterListBean.addTable(origParameterDefinitions[i]);
                    visibleParameterCount++;
                } else {
                    if (!origParameterDefinitions[i].getIsHidden()) {
                        visibleParameterCount++;
                    }

                    // if the parameter is in a group, add to the list of groups
                    if (origParameterDefinitions[i].getGroup() != null && origParameterDefinitions[i].getGroup().length() > 0) {
                        groupCount++;
                    }
                }
                parameterList.add(origParameterDefinitions[i]);

                // Add parameterValue to the Hashtable so that we can find it later if needed.
                pv = StaticFuncs.constructParameterValue(origParameterDefinitions[i]);
                parameterValues.put(pv.getGroup() + "." + pv.getName(), pv);
            }
        }

        // re-sort the parameter definition list so that the groups are at the end
        parameterDefinitions = new ParameterDefinition[parameterList.size()];
        int nonGroupIndex = 0;
        int groupIndex = (parameterDefinitions.length - groupCount);

        for (int i = 0; i < parameterDefinitions.length; i++) {
            pd = parameterList.get(i);
            if (pd.getGroup() != null && pd.getGroup().length() > 0) {
                parameterDefinitions[groupIndex++] = pd;
            } else {
                parameterDefinitions[nonGroupIndex++] = pd;
            }
        }

        // copy any values from the query
        ArrayOfParameterValue aopv = q.getReportParameterList();
        if (aopv != null) {
            ParameterValue[] pvArray = aopv.getParameterValue();

            if (pvArray != null) {
                for (int i = 0; i < pvArray.length; i++) {
                    // Structure values are recognised by exact name. Only the first record is
                    // read, each field value goes to the entry keyed structure name + "." + field
                    // name, the prompt flag comes from the structure value with null as FALSE, and
                    // null field values keep the default.
                    if (alStructureNames.indexOf(pvArray[i].getName()) != -1) {
                        // update the structure value in the work list
                        if (pvArray[i].getTableValue() != null) {
                            // get the parameter field values
                            Record[] recordArray = pvArray[i].getTableValue().getRecord();
                            if (recordArray != null && recordArray.length > 0) {
                                FieldValue[] fvArray = recordArray[0].getFieldValue();
                                if (fvArray != null) {
                                    for (int j = 0; j < fvArray.length; j++) {
                                        pv = parameterValues.get(pvArray[i].getName() + "." + fvArray[j].getName());
                                        pv.setPromptParameter(pvArray[i].getPromptParameter());
                                        if (pv.getPromptParameter() == null) {
                                            pv.setPromptParameter(Boolean.FALSE);
                                        }

                                        if (fvArray[j].getValue() != null) {
                                            pv.setValue(fvArray[j].getValue());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // see if it is a table parameter
                        ParameterDefinition def = parameterListBean.getTableDefinition(pvArray[i].getName());
                        pv = parameterValues.get(pvArray[i].getGroup() + "." + pvArray[i].getName());
                        pv.setPromptParameter(pvArray[i].getPromptParameter());
                        if (pv.getPromptParameter() == null) {
                            pv.setPromptParameter(Boolean.FALSE);
                        }

                        if (def != null) {
                            if (pvArray[i].getTableValue() != null) {
                                Record[] recordArray = pvArray[i].getTableValue().getRecord();
                                if (recordArray != null && recordArray.length > 0) {
                                    parameterListBean.clearAllRows(pvArray[i].getName());
                                    parameterListBean.addRows(pvArray[i].getName(), recordArray);
                                }
                            }
                        } else {
                            if (pvArray[i].getValue() != null) {
                                pv.setValue(pvArray[i].getValue());
                            }
                        }
                    }
                }
            }
        }

        // Allocate parameterValues and initialize them from parameterDefinitions
        parameters = new ParameterValue[parameterDefinitions.length];
        promptedNonHiddenParameterCount = 0;
        visiblePromptParameterCount = 0;
        for (int i = 0; i < parameterDefinitions.length; i++) {
            // get the parameter value
            pv = parameterValues.get(parameterDefinitions[i].getGroup() + "." + parameterDefinitions[i].getName());

            // Counts only values whose prompt flag is TRUE and whose definition's isHidden is
            // exactly FALSE; a null isHidden is not counted.
            if (pv != null && Boolean.TRUE.equals(pv.getPromptParameter()) && Boolean.FALSE.equals(parameterDefinitions[i].getIsHidden())) {
                promptedNonHiddenParameterCount++;
                visiblePromptParameterCount++;
            }

            parameters[i] = pv;
        }
    }

    /**
     * Rebuilds the report parameter list through AcBaseJobAdapter.constructParameters, using the
     * structure names, the flat values and the request handler. It then sends the original,
     * unflattened definitions plus groups, summaries and sort columns. Returns null when there is
     * no working query.
     */
    public Query getUpdatedQuery(AcRequestHandlerBean acRHB) {
        if (null != query) {
            // reset the parameters on the query
            arrayOfParameterValue = AcBaseJobAdapter.constructParameters(alStructureNames, parameters, acRHB);

            // copy the parameters to the queury
            query.setReportParameterList(this.arrayOfParameterValue);

            //reset parameter definition list
            ArrayOfParameterDefinition arrayOfParameterDefinition = new ArrayOfParameterDefinition();
            arrayOfParameterDefinition.setParameterDefinition(this.origParameterDefinitions);
            query.setParameterDefinitionList(arrayOfParameterDefinition);
            setGroups(query);
            setSummaries(query);
            setSortings(query);

            return query;
        } else {
            return null;
        }
    }

    public LinkedList<String> getStructureNames() {
        return alStructureNames;
    }

    public String getNotificationAttachment() {
        return notificationAttachment;
    }

    public boolean isNotify() {
        return notify;
    }

    /**
     * @param notificationAttachment The notificationAttachment to set.
     */
    public void setNotificationAttachment(String notificationAttachment) {
        this.notificationAttachment = notificationAttachment;
    }

    /**
     * @param notify The notify to set.
     */
    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    // **************************** End Accessor/Mutator Methods *************************


    /* group section functions */
    public Vector<ColumnDefinition> getColumnsAvailableToGroup() {
        Vector<ColumnDefinition> availableColumns = new Vector<>();
        ColumnDefinition columnDefinition;

        for (Iterator<ColumnDefinition> itr = selectedColumns.iterator(); itr.hasNext(); ) {
            columnDefinition = itr.next();
            if (null == groups.findByName(columnDefinition.getName())) {
                availableColumns.add(columnDefinition);
            }
        }
        return availableColumns;
    }

    public HtmlTree getGroups() {
        return groups;
    }

    /**
     * @param columnNames as array of column names, non-null, non-empty
     */
    public void addGroup(String[] columnNames) {
        if ((null == columnNames) || (0 >= columnNames.length)) {
            return;
        }


        HtmlTreeNode currentNode = (null == selectedNode) ? groups.getRoot() : selectedNode;
        int afterIndex = -1;
        if (1 < currentNode.getDepth()) {
            afterIndex = currentNode.getParentNode().getIndex(currentNode);
            currentNode = currentNode.getParentNode();
        }
        int startAt = 1;

        if (0 == currentNode.getDepth()) {
            startAt = 1;
            HtmlTreeNode htn = new HtmlTreeNode("group");
            htn.setName(columnNames[0]);
            // The group node gets "ASC" as its sort-order data only when its key is a selected
            // column; findColumn below then overwrites the label with the definition's display
            // name whenever the column exists.
            ColumnDefinition definition =  htSelectedColumns.get(columnNames[0]);
            if (definition != null) {
            	htn.setLabel(definition.getDisplayName());
            	htn.setData("ASC");
            }
            currentNode.addChild(htn);
            currentNode.setExpandable(true);
            int col = findColumn(columnNames[0]);
            if (-1 < col) {
                htn.setLabel(columnDefinitions[col].getDisplayName());
            }
            currentNode = htn;
        } else {
            startAt = 0;
        }

        for (int i = startAt; i < columnNames.length; i++) {
            HtmlTreeNode htn = new HtmlTreeNode("columnHeading");
            htn.setName(columnNames[i]);
            if (0 > afterIndex) {
                currentNode.addChild(htn);
            } else {
                // Offset by i - startAt so successive names land one after another following the
                // selected heading, instead of all at the same position.
                currentNode.insertChildAfter(afterIndex + i - startAt, htn);
            }
            int col = findColumn(columnNames[i]);
            if (-1 < col) {
                htn.setLabel(columnDefinitions[col].getDisplayName());
            }
        }
        if (0 < currentNode.getChildCount()) {
            currentNode.setExpandable(true);
            currentNode.setOpened(true);
        }
    }

    public HtmlTreeNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * Clears the selected flag on the previous node before marking the new one. Passing null
     * clears the selection, which makes addGroup target the root.
     */
    public void setSelectedNode(HtmlTreeNode selectedNode) {
        if (null != this.selectedNode) {
            this.selectedNode.setSelected(false);
        }
        this.selectedNode = selectedNode;
        if (null != this.selectedNode) {
            this.selectedNode.setSelected(true);
        }
    }

    /* END group section functions */


    /* summary section functions & private methods */
    public boolean isAllowGroupingChangeAtRuntime() {
        // A null flag counts as false, so this getter is safe to unbox.
        if (null == query.getPromptGroupingList()) {
            return false;
        }
        return query.getPromptGroupingList();
    }

    public void setAllowGroupingChangeAtRuntime(boolean allowGroupingChangeAtRuntime) {
        query.setPromptGroupingList(allowGroupingChangeAtRuntime);
    }

    public boolean isOutputDistinctRowsOnly() {
        if (null == query.getOutputDistinctRowsOnly()) {
            return false;
        }
        return query.getOutputDistinctRowsOnly();
    }

    public void setOutputDistinctRowsOnly(boolean outputDistinctRowsOnly) {
        query.setOutputDistinctRowsOnly(outputDistinctRowsOnly);
    }

    public boolean isSuppressDetailRows() {
        if (null == query.getSuppressDetailRows()) {
            return false;
        }
        return query.getSuppressDetailRows();
    }

    public void setSuppressDetailRows(boolean suppressDetailRows) {
        query.setSuppressDetailRows(suppressDetailRows);
    }

    /**
     * Refreshed lazily whenever the list is empty, so a query with no aggregations still offers
     * summary rows for numeric and date columns.
     */
    public Vector<SummaryBean> getSummaryColumns() {
        if (null == summaryColumns || 0 == summaryColumns.size()) {
            refreshSummaryColumns();
        }
        return summaryColumns;
    }

    /**
     * Mark and sweep. Each selected Currency, Integer, Double or Date column either reuses the
     * bean with the same exact name, keeping its function, or gets a new bean with an empty
     * function; every bean touched is marked with state 2 and is active only when its column is
     * not in the group tree. Unmarked beans are then removed. Example: beans [AMT sum, QTY] with
     * selected [AMT, PRICE Double, NAME String] give [AMT sum, PRICE]. Each selected column must
     * have a non-null data type.
     */
    public void refreshSummaryColumns() {
        if (null == summaryColumns) {
            summaryColumns = new Vector<>(10);
        }
        for (ColumnDefinition columnDefinition : selectedColumns) {
            DataType dataType = columnDefinition.getDataType();
            if (dataType.equals(DataType.Currency)
                    || dataType.equals(DataType.Integer)
                    || dataType.equals(DataType.Double)
                    || dataType.equals(DataType.Date)) {
                SummaryBean sb = null;
                for (SummaryBean tmp : summaryColumns) {
                    if (tmp.getColumnName().equals(columnDefinition.getName())) {
                        sb = tmp;
                        sb.setState(2);
                        break;
                    }
                }
                if (null == sb) {
                    sb = new SummaryBean();
                    sb.setColumnName(columnDefinition.getName());
                    sb.setDisplayName(columnDefinition.getDisplayName());
                    sb.setFunction("");
                    summaryColumns.addElement(sb);
                    sb.setState(2);
                    sb.setDataType(columnDefinition.getDataType().getValue());
                }

                if (null != groups.findByName(sb.getColumnName())) {
                    sb.setActive(false);
                } else {
                    sb.setActive(true);
                }

            }
        }
        // drop entries no longer backed by a selected column and reset the marker on the rest
        for (int i = summaryColumns.size() - 1; i >= 0; i--) {
            SummaryBean tmp = summaryColumns.elementAt(i);
            if (tmp.getState() != 2) {
                summaryColumns.removeElementAt(i);
            } else {
                tmp.setState(0);
            }
        }
    }

    /**
     * Positional: the function of entry i in the update is copied onto summaryColumns entry i, so
     * the update must not be longer and must follow the same order; nothing else is copied.
     */
    public void updateSummaryColumns(Vector<SummaryBean> updatedSummaryColumns) {
        if (updatedSummaryColumns != null) {
            for (int i = 0; i < updatedSummaryColumns.size(); i++) {
                SummaryBean updatedSummaryBean = updatedSummaryColumns.elementAt(i);
                SummaryBean currentSummaryBean = summaryColumns.elementAt(i);
                currentSummaryBean.setFunction(updatedSummaryBean.getFunction());
            }
        }
    }

    public boolean isAllowSummaryChangeAtRuntime() {
        if (null == query || null == query.getPromptAggregationList()) {
            return false;
        }
        return query.getPromptAggregationList();
    }

    public void setAllowSummaryChangeAtRuntime(boolean allowSummaryChangeAtRuntime) {
        query.setPromptAggregationList(allowSummaryChangeAtRuntime);
    }

    public boolean isShowRowCountsInTotal() {
        if (null == query || null == query.getShowRowCount()) {
            return false;
        }
        return query.getShowRowCount();
    }

    public void setShowRowCountsInTotal(boolean showRowCountsInTotal) {
        query.setShowRowCount(showRowCountsInTotal);
    }


    /**
     * Drops every non-root node, group or heading, whose name is no longer a selected column.
     */
    public void refreshGroups() {
        for (Iterator<HtmlTreeNode> itr = groups.iterator(); itr.hasNext(); ) {
            HtmlTreeNode htn = itr.next();
            if (0 < htn.getDepth()) {
                ColumnDefinition cd = htSelectedColumns.get(htn.getName());
                if (null == cd) {
                    itr.remove();
                }
            }
        }

    }

    /**
     * Walks backwards because entries are removed by index. In distinct-rows mode a sort column
     * must be a selected column; otherwise it only has to exist among columnDefinitions. In both
     * modes columns that appear in the group tree are removed.
     */
    public void refreshSortColumns() {
    	Vector<SortColumn> vscList = getSortColumns();
        if (vscList != null) {
            for (int i = vscList.size() - 1; i >= 0; i--) {
                SortColumn sc = vscList.elementAt(i);
                if (isOutputDistinctRowsOnly()) {
                    ColumnDefinition cd = htSelectedColumns.get(sc.getName());
                    if (cd == null) {
                        vscList.removeElementAt(i);
                    } else {
                        HtmlTreeNode htn = groups.findByName(sc.getName());
                        if (null != htn) {
                            vscList.removeElementAt(i);
                        }
                    }
                } else {
                    int col = findColumn(sc.getName());
                    if (-1 == col) {
                        vscList.removeElementAt(i);
                    } else {
                        HtmlTreeNode htn = groups.findByName(sc.getName());
                        if (null != htn) {
                            vscList.removeElementAt(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Positional: the data (sort order) of UI group i is copied onto root child i, so the UI list
     * must not be longer than the tree's group list and must follow the same order.
     */
    public void updateGroupSortOrder(List<HtmlTreeNode> uiGroups) {
        if (uiGroups != null) {
            List<HtmlTreeNode> groupsList = groups.getRoot().getChildList();
            for (int i = 0; i < uiGroups.size(); i++) {
                HtmlTreeNode myGroupNode = groupsList.get(i);
                HtmlTreeNode uiGroupNode = uiGroups.get(i);
                myGroupNode.setData(uiGroupNode.getData());
            }
        }
    }
    
    /**
     * Columns in definition order, minus any that appear in the group tree; in distinct-rows mode,
     * columns that are not selected are excluded as well.
     */
    public Collection<ColumnDefinition> getSortableColumns() {
    	LinkedList<ColumnDefinition> sortableColumns = new LinkedList<>();
    	if (columnDefinitions != null) {
    		for (int i=0; i < columnDefinitions.length; i++) {
    			ColumnDefinition cd = columnDefinitions[i];

    			boolean isSortable = true;
    			
    			//Eliminate sortedcolumns that are group columns
    			if (groups != null) {
	    			if (groups.findByName( cd.getName()) != null) {
	    				isSortable = false;
	    			}
    			}
    			
                if (isSortable && isOutputDistinctRowsOnly()) {
                    ColumnDefinition cdSel = htSelectedColumns.get(cd.getName());
                    if (cdSel == null) {
                    	isSortable = false;
                	}
                }

                if (isSortable) {
                	sortableColumns.add(cd);
                }
    		}
    	}
    	return sortableColumns;
    }

    /**
     * Copies the sort columns into the given query.
     */
    private void setSortings(Query query) {
        // Replaces the query's sort list with an array copy of sortColumns.
        ArrayOfSortColumn aoSortCol = new ArrayOfSortColumn();
        aoSortCol.setSortColumn(sortColumns.toArray(emptySortColumnArray));
        query.setSortColumnList(aoSortCol);
    }

    /**
     * Each active bean with a non-blank function becomes an Aggregation with that single function,
     * so bean functions must be non-null. When none qualifies, an empty ArrayOfAggregation still
     * replaces the query's list.
     */
    private void setSummaries(Query query) {
        ArrayOfAggregation aoa = new ArrayOfAggregation();
        if (null != summaryColumns && 0 < summaryColumns.size()) {
            Vector<Aggregation> temp = new Vector<>();
            for (SummaryBean bean : summaryColumns) {
                if (bean.isActive() && 0 < bean.getFunction().trim().length()) {
                    Aggregation aggregation = new Aggregation();
                    aggregation.setColumnName(bean.getColumnName());
                    ArrayOfString aos = new ArrayOfString();
                    aos.setString(new String[]{bean.getFunction()});
                    aggregation.setAggregationFunctions(aos);
                    temp.addElement(aggregation);
                }
            }
            if (0 < temp.size()) {
                aoa.setAggregation(temp.toArray(new Aggregation[temp.size()]));
            }
        }
        query.setAggregationList(aoa);
    }

    /**
     * Each root child becomes a Grouping whose key is the node name and whose sort order is parsed
     * from the node's data string by GroupingGroupSortOrder.fromValue; its child names, in order,
     * become the heading fields. A list is always set, empty when there are no groups.
     */
    private void setGroups(Query query) {
        Grouping grouping = null;

        ArrayOfGrouping aog = new ArrayOfGrouping();
        if (null != groups.getRoot()) {
            Collection<HtmlTreeNode> children = groups.getRoot().getChildren();
            if (null != children && 0 < children.size()) {
                Grouping[] gsp = new Grouping[children.size()];
                int idx = 0;
                for (HtmlTreeNode htn : children) {
                    grouping = new Grouping();
                    grouping.setGroupKey(htn.getName());
                    grouping.setGroupSortOrder(GroupingGroupSortOrder.fromValue((String) htn.getData()));
                    gsp[idx++] = grouping;
                    Collection<HtmlTreeNode> children2 = htn.getChildren();
                    if (null != children2 && 0 < children2.size()) {
                        String[] strings = new String[children2.size()];
                        int idx1 = 0;
                        for (Iterator<HtmlTreeNode> itr = children2.iterator(); itr.hasNext(); ) {
                            HtmlTreeNode htn2 = itr.next();
                            strings[idx1++] = htn2.getName();
                        }
                        ArrayOfString aos = new ArrayOfString();
                        aos.setString(strings);
                        grouping.setGroupHeadingFields(aos);
                    }
                }
                aog.setGrouping(gsp);
            }
        }
        query.setGroupingList(aog);
    }
    
    public String getSupportedQueryFeatures() {
    	String returnString = "";
    	// Empty string when there is no query or no feature value; otherwise the value's toString.
    	if ((query != null) && (query.getSupportedQueryFeatures() != null)) {
    		returnString = query.getSupportedQueryFeatures().toString();
    	}
    	
    	return returnString;

    }    

    
    public String getUiVersion() {
    	String uiVersion = "";
    	// Case-insensitive search for UI_Version; the first match wins, and the result is "" when
    	// it is absent.
    	if ((query != null) && (query.getSupportedQueryFeaturesExtended() != null)) {
    		PropertyValue[] sqfe = query.getSupportedQueryFeaturesExtended().getPropertyValue();
    		for (int i = 0; i < sqfe.length; i++) {
    			if (sqfe[i].getName().equalsIgnoreCase("UI_Version")) {
    				uiVersion = sqfe[i].getValue();
    				break;
    			}
    		}
    	}
    	
    	return uiVersion;
    }
    
    
    public String getValueFromSupportedQueryFeaturesExtended(String findName) {
    	String featureValue = "";
    	// Same search for any name: the first case-insensitive match wins, and "" comes back when
    	// nothing matches or there is no extended feature list.
    	if ((query != null) && (query.getSupportedQueryFeaturesExtended() != null)) {
    		PropertyValue[] sqfe = query.getSupportedQueryFeaturesExtended().getPropertyValue();
    		for (int i = 0; i < sqfe.length; i++) {
    			if (sqfe[i].getName().equalsIgnoreCase(findName)) {
    				featureValue = sqfe[i].getValue();
    				break;
    			}
    		}
    	}
    	
    	return featureValue;
    }
    
    
    public boolean isGroupingEnabled() {
    	// A null query or null flag counts as false.
    	if ((query != null) && (query.getGroupingEnabled() != null)) {
    		return query.getGroupingEnabled().booleanValue();
    	} else {
    		return false;
    	}
    }



    
    /**
     * Rebuilds the summary list from the aggregation list, keeping only aggregations whose column
     * is selected by exact name and only their first function. Display name and data type come
     * from the selected column.
     */
    private void createSummaryList(ArrayOfAggregation aoa) {
        if (summaryColumns == null) {
            summaryColumns = new Vector<>(10);
        }
        summaryColumns.clear();
        if (aoa != null) {
            Aggregation[] aggregations = aoa.getAggregation();
            if (aggregations != null) {
                for (int i = 0; i < aggregations.length; i++) {
                    SummaryBean sb = new SummaryBean();
                    sb.setColumnName(aggregations[i].getColumnName());
                    ColumnDefinition cd = htSelectedColumns.get(sb.getColumnName());
                    if (cd != null) {
                        sb.setFunction(aggregations[i].getAggregationFunctions().getString(0));
                        sb.setDisplayName(cd.getDisplayName());
                        sb.setDataType(cd.getDataType().getValue());
                        summaryColumns.addElement(sb);
                    }
                }
            }
        }
    }

    /**
     * Clears the root's children in place, then rebuilds one node per grouping whose key is a
     * selected column, with its sort-order value as node data. Groups with unknown keys are
     * skipped together with all their headings, and headings that are not selected columns are
     * skipped.
     */
    private void createGroupTree(ArrayOfGrouping aog) {
        if (groups == null) {
            groups = new HtmlTree();
        }

        HtmlTreeNode groupNode = groups.getRoot();

        groupNode.getChildren().clear();        // to reset 
        if (aog != null) {
            Grouping[] groupings = aog.getGrouping();
            if (groupings != null) {
                // The root becomes expandable whenever a grouping array exists, even if none of
                // its keys survive the selected-column check.
                groupNode.setExpandable(true);
                for (int i = 0; i < groupings.length; i++) {
                    ColumnDefinition grpColDef = htSelectedColumns.get(groupings[i].getGroupKey());
                    if (grpColDef != null) {// Check for column name being valid
                        HtmlTreeNode grpChildNode = new HtmlTreeNode(groupings[i].getGroupKey());
                        grpChildNode.setLabel(grpColDef.getDisplayName());
                        grpChildNode.setData(groupings[i].getGroupSortOrder().getValue());
                        groupNode.addChild(grpChildNode);

                        ArrayOfString headings = groupings[i].getGroupHeadingFields();
                        if (headings != null) {
                            String headings_array[] = headings.getString();
                            if (headings_array != null && headings_array.length > 0) {
                                for (int j = 0; j < headings_array.length; j++) {
                                    ColumnDefinition headingColDef = htSelectedColumns.get(headings_array[j]);
                                    if (headingColDef != null ) {  // Check for column name being valid
                                        HtmlTreeNode headingChildNode = new HtmlTreeNode(headings_array[j]);
                                        headingChildNode.setLabel(headingColDef.getDisplayName());
                                        grpChildNode.addChild(headingChildNode);
                                    }
                                }
                                grpChildNode.setExpandable(true);
                            }
                        }
                    }

                }
            }
        }
    }

    public boolean isAnyGroupPresent()
    {
    	// True when the root has at least one group child.
    	if ((getGroups() != null) && (getGroups().getRoot() != null))
    	{
    		return (getGroups().getRoot().getChildCount()>0);
    	}
    	else
    	{
    		return false;
    	}
    }
    
    public boolean isAnySummaryActive()
    {
    	// getSummaryColumns may run refreshSummaryColumns first, so this check can rebuild the
    	// list before scanning it for an active bean.
    	if ((getSummaryColumns() != null))
    	{
    	   for(SummaryBean sb : getSummaryColumns() ) {
    		   if (sb.isActive())
    		   {
    			   return true;
    		   }
    	   }
    	}
	   return false;
    }
   
    
    
    /**
     * The writable flag is only stored and returned here.
     */
    public void setWritable(boolean bWritable)
    {
    	this.bWritable = bWritable;	
    }
    
    public boolean getWritable()
    {
    	return bWritable;
    }

	/**
	 * @param locationButton the locationButton to set
	 */
	public void setLocationButton(String locationButton) {
		this.locationButton = locationButton;
	}

	/**
	 * @return the locationButton
	 */
	public String getLocationButton() {
		return locationButton;
	}

    
}  // end of class
