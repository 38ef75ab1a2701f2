/*
 * Wraps a report-design data set so callers can read its columns, filters, bound columns and
 * descriptive metadata without touching the design handle directly. Static factories pick an
 * adapter subtype from the handle's class and its ODA checks, and cache each adapter in the
 * session under the handle's string form, so repeated lookups return the same instance.
 * Construction fills a field tree from cached result-set metadata when present, otherwise from the
 * declared result set, merging column hints into display names, formats, alignment, analysis type
 * and action flags. Filter reads and writes go through a lazily built helper over the data set's
 * filter property, fed a case-insensitive map of plain and computed columns. Static helpers also
 * create data sets from ODA designs and clear the data engine cache.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.FilterHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.Oda2BirtUtil;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.DataFieldTree;
import com.obvivio.erni.controller.datatype.DatasetDescriptor;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.RptParameterAttributes;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.impl.IVDataMartMetadata;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.schemas.DataField;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.JoinMetadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.data.adapter.api.IModelAdapter;
import org.eclipse.birt.report.model.adapter.oda.ModelOdaAdapter;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.CachedMetaDataHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSetParameterHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.ParameterGroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.InputParameterUIHints;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.emf.common.util.EList;

public class DatasetAdapter extends DesignElementAdapter {
	private static Logger logger = Logger.getLogger(DatasetAdapter.class
			.getName());
	protected final Map<String, Collection<ColumnHintHandle>> hintColumns = new HashMap();

	public static DatasetAdapter getDatasetAdapter(DataSetHandle dataSetHandle,
			ReportDesignHandle reportDesignHandle) throws ExecutionException {
		return getDatasetAdapter(dataSetHandle, reportDesignHandle, false);
	}

	public static DatasetAdapter getDatasetAdapter(DataSetHandle dataSetHandle,
			ReportDesignHandle reportDesignHandle, boolean onlyRealQuery)
			throws ExecutionException {
		// Convenience overload: equivalent to passing false for onlyRealQuery, so data sets whose
		// query is only dynamic get the plain IO adapter rather than the optimized one.
		DatasetAdapter datasetAdapter = null;

		// The cache key is the handle's toString, so two handles that print the same share one
		// adapter for the rest of the session.
		String key = dataSetHandle.toString();
		// A cache hit returns the existing adapter at once, so its field tree reflects the data
		// set as it was when first adapted until updateDatafieldTree is called.
		if ((datasetAdapter = ERNISessionInfo.getDatasetAdapter(key)) != null)
			return datasetAdapter;
		datasetAdapter = null;
		// Data sets outside the checked ODA type are split by handle class: data mart, linked data
		// model, or the plain base adapter.
		if (!DatasetAdapterUtil.isInfoObjOdaType(dataSetHandle)) {
			if ((dataSetHandle instanceof DataMartDataSetHandle))
				datasetAdapter = new DataMartDatasetAdapter(dataSetHandle,
						reportDesignHandle);
			else if ((dataSetHandle instanceof LinkedDataModelDataSetHandle))
				datasetAdapter = new LinkedDataModelDatasetAdapter(
						dataSetHandle, reportDesignHandle);
			else
				datasetAdapter = new DatasetAdapter(dataSetHandle,
						reportDesignHandle);
		} else if ((DatasetAdapterUtil.isBaseQueryCreatedInERNI(dataSetHandle))
				|| ((onlyRealQuery) && ((DatasetAdapterUtil
						.isDynamicQueryCreatedInERNI(dataSetHandle))))) {
			datasetAdapter = new OptimizedIODatasetAdapter(dataSetHandle,
					reportDesignHandle);
		} else {
			datasetAdapter = new IODatasetAdapter(dataSetHandle,
					reportDesignHandle);
		}
		// Every newly built adapter is stored, so construction cost (reading column hints and
		// metadata) is paid once per key.
		ERNISessionInfo.addDatasetAdapter(key, datasetAdapter);
		return datasetAdapter;
	}

	public static DatasetAdapter getDatasetAdapter(long id,
			ReportDesignHandle reportDesignHandle) throws ExecutionException {
		// Looks the handle up by element id; an unknown id yields null instead of an exception.
		DataSetHandle dataSetHandle = DatasetAdapterUtil.findDataSetHandleById(
				reportDesignHandle, id);
		return dataSetHandle != null ? getDatasetAdapter(dataSetHandle,
				reportDesignHandle) : null;
	}

	public static long getDatasetForNewBinding(long datasetId,
			ReportDesignHandle reportDesignHandle) throws ExecutionException,
			SemanticException, IllegalStateException {
		// Returns the same id unless the element is a data set of the checked ODA type with a base
		// query created here, in which case the id of a duplicate made by the optimized adapter is
		// returned.
		long newDatasetId = datasetId;
		DesignElementHandle dataSetHandle = getElementByID(datasetId,
				reportDesignHandle);
		// Any element that is not a data set, including a missing one, leaves the original id
		// unchanged.
		if ((dataSetHandle instanceof DataSetHandle)) {
			DataSetHandle dSetHandle = (DataSetHandle) dataSetHandle;
			if (DatasetAdapterUtil.isInfoObjOdaType(dSetHandle))
				if (DatasetAdapterUtil.isBaseQueryCreatedInERNI(dSetHandle)) {
					try {
						newDatasetId = OptimizedIODatasetAdapter
								.duplicateDataset(dSetHandle,
										reportDesignHandle);
					} catch (RemoteException e) {
						// A remote failure during duplication is printed and swallowed, so the
						// caller silently gets the original id back.
						e.printStackTrace();
					}
				}
		}
		return newDatasetId;
	}

	public static long createDataset(ReportDesignHandle reportDesignHandle,
			DataSourceDesign dataSourceDesign, DataSetDesign dataSetDesign)
			throws SemanticException, ExecutionException {
		// Builds BIRT design handles from ODA source and set designs and adds both to the report;
		// returns the new data set's element id.
		ModelOdaAdapter adaptor = new ModelOdaAdapter();

		OdaDataSourceHandle dataSourceHandle = adaptor.createDataSourceHandle(
				dataSourceDesign, reportDesignHandle);
		// The data source is added to the report before the data set is created, so the set can
		// resolve its source within the same design.
		reportDesignHandle.getDataSources().add(dataSourceHandle);

		OdaDataSetHandle dataSetHandle = adaptor.createDataSetHandle(
				dataSetDesign, reportDesignHandle);

		// Marks the data set as created here before it joins the design, which later drives
		// getIsDeletable and the factory's choice of adapter.
		DatasetAdapterUtil.setIsCreatedInERNI(dataSetHandle);
		reportDesignHandle.getDataSets().add(dataSetHandle);

		Iterator it = dataSetHandle.parametersIterator();
		// Only a data set that actually has parameters goes through report-parameter mapping; the
		// assertion states that the ODA design must then carry a non-empty parameter definition
		// list.
		if (it.hasNext()) {
			assert ((dataSetDesign.getParameters() != null)
					&& (dataSetDesign.getParameters()
							.getParameterDefinitions() != null) && (dataSetDesign
					.getParameters().getParameterDefinitions().size() > 0));

			EList paramDefnDesignList = dataSetDesign.getParameters()
					.getParameterDefinitions();

			// Two lookups are built first: ODA parameter definitions by name, and parameter groups
			// by their prompt display name, so each group is created only once even if many
			// parameters share it.
			Map paramDefinitionsMap = new HashMap();
			Map paramGroupHandleMap = new HashMap();

			for (int i = 0; i < paramDefnDesignList.size(); i++) {
				ParameterDefinition paramDefn = (ParameterDefinition) paramDefnDesignList
						.get(i);
				// getInputAttributes() is dereferenced without a check, so every ODA parameter
				// definition must carry input attributes; only the UI hints are allowed to be
				// null.
				InputParameterUIHints hints = paramDefn.getInputAttributes()
						.getUiHints();
				if (hints != null) {
					String groupName = hints.getGroupPromptDisplayName();
					ParameterGroupHandle groupHandle = (ParameterGroupHandle) paramGroupHandleMap
							.get(groupName);
					// First parameter in a group creates the group with a fixed element name and
					// the prompt as display name; later parameters with the same prompt reuse it
					// from the map.
					if (groupHandle == null) {
						groupHandle = reportDesignHandle.getElementFactory()
								.newParameterGroup("NewParameterGroup");
						groupHandle.setDisplayName(groupName);
						reportDesignHandle.getParameters().add(groupHandle);
						paramGroupHandleMap.put(groupName, groupHandle);
					}
				}
				paramDefinitionsMap.put(paramDefn.getAttributes().getName(),
						paramDefn);
			}

			// The iterator fetched above is consumed here; the earlier hasNext call did not
			// advance it, so the first parameter is not skipped.
			while (it.hasNext()) {
				OdaDataSetParameterHandle paramHandle = (OdaDataSetParameterHandle) it
						.next();

				// Each data set parameter is matched to its ODA definition by name; a parameter
				// with no matching definition passes null into the conversion.
				ParameterDefinition paramDefn = (ParameterDefinition) paramDefinitionsMap
						.get(paramHandle.getName());

				// The converted report parameter's name is bound to the data set parameter, so the
				// query reads its value from that report parameter at run time.
				paramHandle.setParamName(Oda2BirtUtil.OdaParameter2ReportParameter(
						paramDefn, paramHandle.getDataType(),
						paramGroupHandleMap, reportDesignHandle));
			}

		}

		return dataSetHandle.getID();
	}

	public static long createDataset(ReportDesignHandle reportDesignHandle,
			String templateTablename, ArrayList columns)
			throws ExecutionException {
		// Template-table creation is handled entirely by the optimized adapter; this overload only
		// forwards to it.
		return OptimizedIODatasetAdapter.createDataset(reportDesignHandle,
				templateTablename, columns);
	}

	/**
	 * Base-class defaults: the template update, join setters and query optimization methods do
	 * nothing here, the join getter returns null and the data set reports itself as not
	 * optimizable.
	 */
	public void updateDatasetForTemplateTable()
			throws SemanticException, ExecutionException, RemoteException {
	}

	public void setJoinMetadata(JoinMetadata joinMetadata)
			throws ExecutionException, SemanticException {
	}

	public JoinMetadata getJoinMetadata() throws ExecutionException {
		return null;
	}

	public boolean getIsOptimizable() {
		return false;
	}

	public void prepareOptimize(boolean isAddJoin, ArrayList fromColumns,
			ArrayList fromOperators, ArrayList toColumns,
			ArrayList lookupColumns, ArrayList lookupDisplayNames)
			throws SemanticException, ExecutionException {
	}

	public void optimizeQuery(ArrayList selectColumns, ArrayList filterColumns,
			ArrayList filterOperators, ArrayList filterValues,
			ArrayList displayNames, boolean skipMissingFields)
			throws SemanticException, ExecutionException {
	}

	public void optimizeQuery(ArrayList selectColumns, ArrayList filterColumns,
			ArrayList filterOperators, ArrayList filterValues,
			ArrayList displayNames, boolean withAssoDims, boolean removeUnHitCols)
			throws SemanticException, ExecutionException {
	}

	/**
	 * -1 means no associated real table for the base adapter; getDatasetInformation copies this
	 * value into the descriptor.
	 */
	public long getAssociatedRealTableID() {
		return -1L;
	}

	/**
	 * Per-adapter column model, filled at construction and refilled by updateDatafieldTree; all
	 * the per-field getters below read from it.
	 */
	DataFieldTree fieldTree = new DataFieldTree();
	protected DataSetHandle dataSetHandle;

	protected DatasetAdapter(DataSetHandle dataSetHandle,
			ReportDesignHandle reportDesignHandle) throws ExecutionException {
		// The name and description are set on the tree before columns are read, since both come
		// from the handle and do not depend on column metadata.
		super(dataSetHandle, reportDesignHandle);
		this.dataSetHandle = dataSetHandle;

		this.fieldTree.setName(getDisplayName());
		this.fieldTree.setDescription(getDescription());
		getColumnDef(dataSetHandle);
	}

	public void updateDatafieldTree() throws ExecutionException {
		// Re-reads the columns from the handle into the same tree after the design has changed.
		getColumnDef(this.dataSetHandle);
	}

	protected void getColumnDef(DataSetHandle dataSetHandle)
			throws ExecutionException {
		getColumnDef(dataSetHandle, this.fieldTree);
	}

	/**
	 * Chooses the column source: cached metadata wins whenever it exists, otherwise the declared
	 * result set is used; with neither, the tree is left as it was.
	 */
	protected void getColumnDef(DataSetHandle dataSetHandle,
			DataFieldTree fieldTree) throws ExecutionException {
		Iterator it = dataSetHandle.resultSetIterator();
		CachedMetaDataHandle cmdhandle = dataSetHandle.getCachedMetaDataHandle();
		if (cmdhandle != null) {
			getColumnDefFromDataSetHandle(dataSetHandle, fieldTree);
		} else if (it.hasNext()) {
			// Field ids are built from the adapter element's id and the column name, so the same
			// column name in two data sets gets distinct ids.
			String id = Long.valueOf(this.element.getID()).toString();
			Map fieldName2DisplayMap = new HashMap();
			while (it.hasNext()) {
				ResultSetColumnHandle handle = (ResultSetColumnHandle) it.next();
				String name = handle.getColumnName();
				String dataType = handle.getDataType();
				Integer dataTypeCode = handle.getNativeDataType();
				String fid = DatasetAdapterUtil.getFieldId(id, null, name);

				// The lookup map is created empty just above, so each lookup misses and
				// getNormalizedCategory turns the null into an empty category.
				String category = getNormalizedCategory((String) fieldName2DisplayMap
						.get(name));

				String tooltip = "";
				String displayName = "";
				String type = null;
				String associatedDimension = null;
				String alignment = null;
				String fformat = null;
				String pattern = null;
				boolean hasAction = false;
				String heading = null;

				// Width and word wrap are fixed defaults here; column hints do not change them.
				double width = 1.0D;
				boolean wordWrap = true;

				// Hints are scanned from the start for every column, so the cost is columns times
				// hints.
				Iterator iter = dataSetHandle.columnHintsIterator();

				while (iter.hasNext()) {
					ColumnHintHandle columnHintHandle = (ColumnHintHandle) iter
							.next();

					// Hints are matched on column name only here, unlike the cached-metadata path,
					// which also accepts a match on the alias.
					if (name.equals(columnHintHandle.getColumnName())) {
						displayName = getColumnHintsDisplayName(dataSetHandle,
								columnHintHandle);
						tooltip = columnHintHandle.getHelpText();
						associatedDimension = columnHintHandle
								.getAnalysisColumn();
						alignment = columnHintHandle.getHorizontalAlign();
						heading = columnHintHandle.getHeading();

						FormatValue formatV = columnHintHandle.getValueFormat();
						if (formatV != null) {
							pattern = formatV.getPattern();
							if (formatV.getCategory() != null) {
								fformat = formatV.getCategory();
							}
						}
						type = columnHintHandle.getAnalysis();

						ActionHandle actionHandle = columnHintHandle
								.getActionHandle();
						// Only hyperlink and drill-through actions, compared ignoring case, mark
						// the field as having an action.
						if (actionHandle != null) {
							String linkType = actionHandle.getLinkType();
							if (("hyperlink".equalsIgnoreCase(linkType))
									|| ("drill-through"
											.equalsIgnoreCase(linkType)))
								hasAction = true;
						}
						// The first hint that matches wins; later hints for the same column are
						// ignored.
						break;
					}

				}

				// The raw hint analysis string is kept as is; only when no hint supplies one is a
				// default derived from the data type, such as measure for integer.
				if (type == null) {
					type = getDefaultAnalysisType(dataType);
				}
				// A column with no hint ends up with an empty display name and an empty heading,
				// since heading falls back to displayName, which defaults to "".
				if (heading == null) {
					heading = displayName;
				}
				if (alignment == null) {
					alignment = getDefaultAlignment(dataType);
				}

				// Fields from the declared result set pass true in this flag position, while the
				// cached-metadata path passes false.
				fieldTree.addField(name, fid, displayName, heading, tooltip,
						category, dataType, dataTypeCode, width, wordWrap,
						alignment, fformat, pattern, type, "",
						associatedDimension, true, hasAction);
			}
		}
	}

	public String getColumnHintsDisplayName(DataSetHandle dataSetHandle,
			ColumnHintHandle columnHintHandle) {
		String displayName = null;
		// Local hints are read from the passed hint itself; inherited hints are looked up again on
		// the data object instance (data mart) or on the linked data model set, matching by column
		// name.
		boolean isLocalColumnHints = dataSetHandle
				.getPropertyHandle("columnHints").isLocal();
		if (isLocalColumnHints) {
			// Externalized lookup resolves the display name through its resource key in the
			// session locale before using the plain display name.
			displayName = columnHintHandle.getExternalizedValue(
					"displayNameID", "displayName", ERNISessionInfo
							.getULocale());
		} else {
			Iterator it = null;
			if ((dataSetHandle instanceof DataMartDataSetHandle)) {
				it = ((DataMartDataSetHandle) dataSetHandle)
						.getDataObjectInstance().columnHintsIterator();
			} else if ((dataSetHandle instanceof LinkedDataModelDataSetHandle)) {
				it = ((LinkedDataModelDataSetHandle) dataSetHandle)
						.columnHintsIterator();
			}

			// No break here, so when several hints share the column name the last one wins; for
			// any other handle type the iterator stays null and the result is null.
			while ((it != null) && (it.hasNext())) {
				ColumnHintHandle columnHintHandle1 = (ColumnHintHandle) it
						.next();
				if (columnHintHandle.getColumnName().equals(
						columnHintHandle1.getColumnName())) {

					displayName = columnHintHandle1.getExternalizedValue(
							"displayNameID", "displayName", ERNISessionInfo
									.getULocale());
				}
			}

		}

		return displayName;
	}

	protected void getColumnDefFromDataSetHandle(DataSetHandle dataSetHandle,
			DataFieldTree fieldTree) {
		// Reads columns from cached metadata; the result set of a handle with cached metadata is
		// expected to be present, since getResultSet() is dereferenced directly.
		CachedMetaDataHandle cmdhandle = dataSetHandle.getCachedMetaDataHandle();
		if (cmdhandle != null) {
			List column_list = cmdhandle.getResultSet().getListValue();
			if (column_list != null) {
				Iterator iter = column_list.iterator();

				while (iter.hasNext()) {
					ResultSetColumn column = (ResultSetColumn) iter.next();

					String name = column.getColumnName();
					String dataType = column.getDataType();
					Integer dataTypeCode = column.getNativeDataType();

					String id = Long.valueOf(this.element.getID()).toString();
					String fid = DatasetAdapterUtil.getFieldId(id, null, name);

					// Category is always the normalized empty string on this path.
					String category = getNormalizedCategory("");
					String tooltip = "";
					String displayName = "";
					String type = null;
					String associatedDimension = null;
					String alignment = null;
					String fformat = null;
					String pattern = null;
					boolean hasAction = false;
					String heading = null;

					double width = 1.0D;
					boolean wordWrap = true;

					Iterator iter2 = dataSetHandle.columnHintsIterator();
					while (iter2.hasNext()) {
						ColumnHintHandle columnHintHandle = (ColumnHintHandle) iter2
								.next();

						// A hint matches on either its column name or its alias, so metadata that
						// reports aliased names still finds its hint.
						if ((name.equals(columnHintHandle.getColumnName()))
								|| (name.equals(columnHintHandle.getAlias()))) {
							// a match on the alias maps the field back to the hint's column name
							if (name.equals(columnHintHandle.getAlias())) {
								// When matched by alias, the field is renamed to the hint's column
								// name and its id is rebuilt, e.g. alias "Rev" for column
								// "REVENUE" is stored as REVENUE with an id built from "REVENUE".
								name = columnHintHandle.getColumnName();
								fid = DatasetAdapterUtil.getFieldId(id, null,
										name);
							}
							displayName = getColumnHintsDisplayName(
									dataSetHandle, columnHintHandle);
							tooltip = columnHintHandle.getHelpText();
							associatedDimension = columnHintHandle
									.getAnalysisColumn();
							alignment = columnHintHandle.getHorizontalAlign();

							FormatValue formatV = columnHintHandle
									.getValueFormat();
							heading = columnHintHandle.getHeading();

							if (formatV != null) {
								pattern = formatV.getPattern();
								if (formatV.getCategory() != null) {
									fformat = formatV.getCategory();
								}

							}

							String analysisType = columnHintHandle
									.getAnalysis();
							// Unlike the other path, the hint analysis is normalized: measure and
							// attribute keep their lower-case form ignoring case, and any other
							// non-null value becomes dimension.
							if ("measure".equalsIgnoreCase(analysisType)) {
								type = "measure";
							} else if ("attribute"
									.equalsIgnoreCase(analysisType)) {
								type = "attribute";
							} else if (analysisType != null) {
								type = "dimension";
							}
							ActionHandle actionHandle = columnHintHandle
									.getActionHandle();
							if (actionHandle != null) {
								String linkType = actionHandle.getLinkType();
								if (("hyperlink".equalsIgnoreCase(linkType))
										|| ("drill-through"
												.equalsIgnoreCase(linkType)))
									hasAction = true;
							}
							break;
						}

					}

					if (heading == null) {
						heading = displayName;
					}

					if (alignment == null) {
						alignment = getDefaultAlignment(dataType);
					}

					if (type == null) {
						type = getDefaultAnalysisType(dataType);
					}

					// Cached-metadata fields pass false in the flag position where the result-set
					// path passes true.
					fieldTree.addField(name, fid, displayName, heading,
							tooltip, category, dataType, dataTypeCode, width,
							wordWrap, alignment, fformat, pattern, type, "",
							associatedDimension, false, hasAction);
				}
			}
		}
	}

	protected DatasetAdapter(long id, ReportDesignHandle reportDesignHandle)
			throws ExecutionException {
		// The id-based constructor gets the element from the superclass and casts it, so the id
		// must belong to a data set or the cast fails.
		super(id, reportDesignHandle);
		this.dataSetHandle = (DataSetHandle) this.element;

		this.fieldTree.setName(getDisplayName());
		this.fieldTree.setDescription(getDescription());
		getColumnDef(this.dataSetHandle);
	}

	protected Class getAdaptedElementType() {
		return DataSetHandle.class;
	}

	/**
	 * The per-field getters below all delegate to the field tree by field name.
	 */
	public String getFieldDataType(String name) {
		return this.fieldTree.getDataType(name);
	}

	public String getAggregationType(String name) {
		return this.fieldTree.getAggregationType(name);
	}

	public int getFieldDataTypeCode(String name) {
		// Maps the tree's data type name to an SQL type code, e.g. an "integer" field yields that
		// mapping's integer code.
		return DataTypeMappingUtil.colDataType2SQLTypeCode(getFieldDataType(name));
	}

	public String getAlignment(String name) {
		return this.fieldTree.getAlignment(name);
	}

	public ColumnFormat getColumnFormat(String name) {
		return this.fieldTree.getColumnFormat(name);
	}

	public String getFieldDisplayName(String name) {
		return this.fieldTree.getDisplayName(name);
	}

	public String getFieldHeading(String name) {
		return this.fieldTree.getHeading(name);
	}

	public double getSuggestedColumnWidth(String name) {
		// A width of zero or below is replaced by 1.0; e.g. 0.0 gives 1.0, while 2.5 is returned
		// as is.
		double width = this.fieldTree.getColumnWidth(name);

		return width > 0.0D ? width : 1.0D;
	}

	public boolean getWordWrap(String name) {
		return this.fieldTree.getWordWrap(name);
	}

	/**
	 * Base adapter never reports distinct rows, and setIsDistinct is ignored here.
	 */
	public boolean getIsDistinct() {
		return false;
	}

	public void setIsDistinct(boolean isDistinct) {
	}

	/**
	 * Builds a descriptor of identity, capability flags, optional field tree, data object and, for
	 * data mart or linked data sets, a data source entry with a JSON description.
	 */
	public DatasetDescriptor getDatasetInformation(boolean includeColumnInfo) {
		long id = this.element.getID();
		String name = getName();
		String displayName = getDisplayName();
		String description = getDescription();
		DatasetDescriptor datasetDescriptor = new DatasetDescriptor(id, name,
				displayName, description);

		if ((this.dataSetHandle instanceof LinkedDataModelDataSetHandle)) {
			datasetDescriptor.setLinkedDataSet(true);
		}

		datasetDescriptor.setDeletable(getIsDeletable());

		datasetDescriptor.setModifiable(getIsModifiable());
		datasetDescriptor.setHasFilter(hasFilter());
		datasetDescriptor.setHasIOParameter(hasIOParameter());
		datasetDescriptor.setUseSingleIO(getUseSingleIO());

		// The single-IO name is only filled in when single IO is used, which the base class never
		// reports.
		if (getUseSingleIO()) {
			datasetDescriptor.setNameOfIO(getNameOfSingleIOUsed());
		}

		datasetDescriptor.setOptimizable(getIsOptimizable());

		datasetDescriptor.setAssociatedRealTableID(getAssociatedRealTableID());

		// Passing false omits the field tree, keeping the descriptor light for listings.
		if (includeColumnInfo) {
			datasetDescriptor.setFieldTree(getFieldAsTree());
		}

		String dataobject = getDataObject();
		if (dataobject != null) {
			datasetDescriptor.setDataObject(dataobject);
		}

		// Data source details are only built for data mart and linked data model sets; other data
		// sets get no data source entry.
		if (((this.dataSetHandle instanceof DataMartDataSetHandle))
				|| ((this.dataSetHandle instanceof LinkedDataModelDataSetHandle))) {
			DataSource dataSourceWeb = new DataSource();
			DataMartDataSourceHandle dataSourceHandle = null;
			if ((this.dataSetHandle instanceof DataMartDataSetHandle)) {
				dataSourceHandle = (DataMartDataSourceHandle) (Object) ((DataMartDataSetHandle) this.dataSetHandle)
						.getDataSource();
			} else {
				// A linked model that is not a data mart linked model leaves the source null, so
				// an empty DataSource is attached.
				LinkedDataModelHandle ldm = ((LinkedDataModelDataSetHandle) this.dataSetHandle)
						.getLinkedDataModel();

				if ((ldm != null)
						&& ((ldm instanceof DataMartLinkedDataModelHandle))) {
					dataSourceHandle = (DataMartDataSourceHandle) (Object) ((DataMartLinkedDataModelHandle) ldm)
							.getDataSource();
				}
			}
			if (dataSourceHandle != null) {
				dataSourceWeb.setName(dataSourceHandle.getName());
				DataMartHandle dataMartHandle = dataSourceHandle.getDataMart();
				// The data mart name prefers the data mart handle's name and falls back to the
				// source's data mart URL.
				if ((dataMartHandle != null)
						&& (dataMartHandle.getName() != null)) {
					dataSourceWeb.setDataMartName(dataMartHandle.getName());
				} else {
					dataSourceWeb.setDataMartName(dataSourceHandle
							.getDataMartURL());
				}

				// The data mart is found in the design by that name, access type and version; if
				// none matches, the data source keeps only its name and data mart name, with no
				// description.
				IIVDataMart imeDataMart = getDataMartByFileName(
						dataSourceWeb.getDataMartName(),
						dataSourceHandle.getAccessType(),
						dataSourceHandle.getDataMartVersion());
				if (imeDataMart != null) {
					JSONObject jo = new JSONObject();
					try {
						IIVContext ctx = ERNISessionInfo.getIVContext();
						// With no session context the IV context is built from the current request
						// and response.
						if (ctx == null) {
							ctx = new IVServerContext(ERNISessionInfo
									.getContext().getRequest(),
									ERNISessionInfo.getContext().getResponse());
						}

						ctx.setAcLocale(ERNISessionInfo.getAcLocale());
						IVDataMartMetadata dmmd = new IVDataMartMetadata(
								imeDataMart, ctx);
						jo = dmmd.makeJsonDataMart(imeDataMart);
					} catch (JSONException e) {
						// On failure the JSON object stays empty, and the extension below then
						// reads as an empty string.
						logger.log(Level.SEVERE,
								"Error encountered while making Json DataMart.",
								e);
					} catch (IVExecutionException e) {
						logger.log(Level.SEVERE,
								"Error encountered while making Json DataMart.",
								e);
					}

					// The volume resource path is added to the details when one is available.
					String volumePath = ERNISessionInfo.getContext()
							.getVolumeResourcePath();
					if (volumePath != null) {
						jo.put("resourcesPath", volumePath);
					}

					// The description is a hand-built JSON string with one data mart entry whose
					// icon is "file-" plus the extension and whose details embed the metadata
					// object.
					dataSourceWeb
							.setDescription("{\"dataMarts\":[{\"data\":{\"accessType\":\""
									+ dataSourceHandle.getAccessType()
									+ "\",\"dataSourceName\":\""
									+ imeDataMart.getDataSourceName()
									+ "\",\"directory\":\"/\",\"icon\":\"file-"
									+ jo.optString("extension")
									+ "\",\"value\":\""
									+ dataSourceWeb.getDataMartName()
									+ "\",   \"details\":" + jo.toString()
									+ "}}]}");
				}

			}

			datasetDescriptor.setDataSource(dataSourceWeb);
		}

		return datasetDescriptor;
	}

	protected IIVDataMart getDataMartByFileName(String dataMartName,
			String accessType, int version) {
		// Scans the design's data marts in order and returns the first whose file name and access
		// type match exactly.
		IVDesign d = new IVDesign(this.rptDesignHandle);
		List<IIVDataMart> dms = d.getDataMarts();
		for (IIVDataMart dm : dms) {
			// For "latest" or "transient" access the version is ignored; otherwise it must equal
			// the requested one, e.g. access "versioned" with version 3 only matches a mart at
			// version 3.
			if ((dm.getFileName().equals(dataMartName))
					&& (dm.getAccessType().equals(accessType))
					&& (("latest".equals(accessType))
							|| ("transient".equals(accessType)) || (dm
							.getVersion() == version))) {
				return dm;
			}
		}

		return null;
	}

	/**
	 * Base defaults: no single IO name, no single IO use, not modifiable.
	 */
	protected String getNameOfSingleIOUsed() {
		return null;
	}

	protected boolean getUseSingleIO() {
		return false;
	}

	protected boolean getIsModifiable() {
		return false;
	}

	protected boolean getIsDeletable() {
		// Only data sets whose base query was created here report as deletable.
		return DatasetAdapterUtil.isBaseQueryCreatedInERNI(this.dataSetHandle);
	}

	/**
	 * Data mart sets report their own data object; linked sets report it only through a data mart
	 * linked model; others return null.
	 */
	protected String getDataObject() {
		String dataObject = null;
		if ((this.dataSetHandle instanceof DataMartDataSetHandle)) {
			dataObject = ((DataMartDataSetHandle) this.dataSetHandle)
					.getDataObject();
		} else if ((this.dataSetHandle instanceof LinkedDataModelDataSetHandle)) {
			LinkedDataModelHandle ldm = ((LinkedDataModelDataSetHandle) this.dataSetHandle)
					.getLinkedDataModel();

			if ((ldm != null) && ((ldm instanceof DataMartLinkedDataModelHandle))) {
				dataObject = ((DataMartLinkedDataModelHandle) ldm)
						.getDataObject();
			}
		}

		return dataObject;
	}

	protected String getName() {
		return this.element.getName();
	}

	/**
	 * Falls back to the element name when the display name is null or blank.
	 */
	protected String getDisplayName() {
		String displayName = this.dataSetHandle.getDisplayName();
		if ((displayName == null) || (displayName.trim().length() == 0)) {
			displayName = getName();
		}
		return displayName;
	}

	protected String getDescription() {
		// When the display name is null or blank this falls back to getDisplayName, which in turn
		// yields the element name.
		String description = this.dataSetHandle.getDisplayName();
		if ((description == null) || (description.trim().length() == 0)) {
			description = getDisplayName();
		}
		return description;
	}

	public DataFieldTree getFieldAsTree() {
		return this.fieldTree;
	}

	/**
	 * Normalizes to a leading slash and no trailing slash; null or blank input gives "".
	 */
	protected String getNormalizedCategory(String category) {
		String normalizedCategory;
		if (category == null) {
			normalizedCategory = "";
		} else {
			normalizedCategory = category.trim();
		}
		if ((normalizedCategory.length() > 0)
				&& (normalizedCategory.charAt(0) != '/')) {
			// Worked example: " a/b/ " trims to "a/b/", gains a slash as "/a/b/", then drops one
			// trailing slash to "/a/b"; a lone "/" becomes "".
			normalizedCategory = "/" + normalizedCategory;
		}
		// Only one trailing slash is removed, so "/a//" becomes "/a/".
		if ((normalizedCategory.length() > 0)
				&& (normalizedCategory
						.charAt(normalizedCategory.length() - 1) == '/')) {
			normalizedCategory = normalizedCategory.substring(0,
					normalizedCategory.length() - 1);
		}

		return normalizedCategory;
	}

	public static void clearDataCache() {
		// Clears cache by the design's cache id when design info exists, else by the context's
		// connection handle; with no context the id stays null.
		String connectionHandle = null;
		if (ERNISessionInfo.getContext() != null) {
			ERNIDesignInfo di = ERNISessionInfo.getContext().getDesignInfo();
			if (di != null)
				connectionHandle = di.getCacheId();
			else {
				connectionHandle = ERNISessionInfo.getContext()
						.getConnectionHandle();
			}
		}

		clearDataCacheById(connectionHandle);
	}

	public static void clearDataCacheById(String connectionHandle) {
		// Each call opens its own data session and shuts it down in finally, even when clearing
		// throws.
		DataRequestSession session1 = null;
		try {
			session1 = DataRequestSession
					.newSession(new DataSessionContext(3, null));

			session1.getModelAdaptor();

			session1.clearCache(connectionHandle);
		} catch (BirtException e) {
			// Cache clearing errors are logged and not rethrown, so callers cannot tell whether
			// the clear succeeded.
			logger.log(Level.SEVERE,
					"Error encountered while clearing data cache.", e);
		} finally {
			if (session1 != null)
				session1.shutdown();
		}
	}

	public static void clearDataCache(DataSetHandle dataSetHandle) {
		// Null and linked data model sets are skipped; no session is opened for them.
		if ((dataSetHandle == null)
				|| ((dataSetHandle instanceof LinkedDataModelDataSetHandle))) {
			return;
		}

		DataRequestSession session = null;
		try {
			// This session is tied to the data set's module so the model adapter can translate the
			// design source and set into data engine definitions for a targeted clear.
			session = DataRequestSession.newSession(new DataSessionContext(3,
					dataSetHandle.getModuleHandle()));
			IModelAdapter modelAdaptor = session.getModelAdaptor();

			session.clearCache(
					modelAdaptor.adaptDataSource(dataSetHandle.getDataSource()),
					modelAdaptor.adaptDataSet(dataSetHandle));
		} catch (BirtException e) {
			logger.log(Level.SEVERE,
					"Error encountered while clearing data cache.", e);
		} finally {
			if (session != null)
				session.shutdown();
		}
	}

	/**
	 * Numeric types "decimal", "integer" and "float" align right; every other type, including
	 * null, aligns left. The match is case-sensitive, unlike getDefaultAnalysisType.
	 */
	public static String getDefaultAlignment(String dataType) {
		String alignment = "left";

		if ("decimal".equals(dataType)) {
			alignment = "right";
		} else if ("integer".equals(dataType)) {
			alignment = "right";
		} else if ("float".equals(dataType)) {
			alignment = "right";
		}
		return alignment;
	}

	/**
	 * Built on first use by getFilterHelper and reused, so all filter calls on one adapter share
	 * one helper.
	 */
	protected FilterHelper dataSetFilterHelper;

	/**
	 * Asking whether a filter exists builds the filter helper if it is not built yet.
	 */
	public boolean hasFilter() {
		return getFilterHelper().hasFilter();
	}

	/**
	 * Base adapter has no IO parameters, and pushing filters down is ignored here.
	 */
	public boolean hasIOParameter() {
		return false;
	}

	public void setFilterPushedDown(boolean pushDownToDataEngine) {
	}

	public FilterInfo getFilter(List birtFilterConditions, boolean v2LOV)
			throws com.obvivio.erni.exception.ExecutionException, SemanticException {
		FilterHelper filterHelper = getFilterHelper();

		// The column map used to resolve filter expressions starts from the field tree and
		// computed columns, then computed columns are replaced by fully built entries with
		// expressions and arguments.
		Map boundDataColumnMap = getBoundDataColumnMap(true);
		addComputedBoundDataColumnMap(boundDataColumnMap);
		return filterHelper.getFilter(null, boundDataColumnMap,
				birtFilterConditions, true, v2LOV);
	}

	public void setFilter(BirtFilterCondition[] birtFilterConditions,
			Map parameters) throws SemanticException,
			com.obvivio.erni.exception.ExecutionException {
		FilterHelper filterHelper = getFilterHelper();

		// Writes the given conditions through the shared helper, passing the parameter map
		// alongside.
		filterHelper.setFilter(birtFilterConditions, parameters);
	}

	protected TableBoundDataColumn createTableBoundDataColumn(
			ComputedColumnHandle computedColumnHandle) throws SemanticException {
		// Builds a bound column from a computed column: name, type, expression, aggregate target,
		// arguments and aggregate function.
		ExpressionHandle expressionHandle = computedColumnHandle
				.getExpressionProperty("expression");
		String expressionString = null;
		String expressionType = null;

		if (expressionHandle != null) {
			expressionString = expressionHandle.getStringExpression();
			expressionType = expressionHandle.getType();
		}

		TableBoundDataColumn c = new TableBoundDataColumn();

		c.setName(computedColumnHandle.getName());
		c.setType(computedColumnHandle.getDataType());

		// When the computed column has no direct expression, the aggregation argument named
		// "Expression" is used instead, if it has a string expression.
		if (expressionString == null) {
			ExpressionHandle eh = AggregationUtil.getArgumentExpressionByName(
					computedColumnHandle, "Expression");
			if ((eh != null) && (eh.getStringExpression() != null)) {
				expressionString = eh.getStringExpression();
				expressionType = eh.getType();
			}

		}

		if (expressionString != null) {
			c.setExpression(expressionString);
			c.setExpressionType(expressionType);
		}

		String aggregationOn = computedColumnHandle.getAggregateOn();
		if (aggregationOn != null) {
			c.setAggregateOn(aggregationOn);
		}

		// Arguments with a null name or null value expression are left out of the map.
		Iterator iter = computedColumnHandle.argumentsIterator();
		if (iter != null) {
			Map arguments = new HashMap();
			while (iter.hasNext()) {
				AggregationArgumentHandle arg = (AggregationArgumentHandle) iter
						.next();
				String argument_name = arg.getName();
				Expression argument_expression = (Expression) arg
						.getExpressionProperty("value").getValue();
				if ((argument_name != null) && (argument_expression != null)) {
					arguments.put(argument_name, argument_expression);
				}
			}
			c.setArguments(arguments);
		}

		String aggr_function_name = computedColumnHandle.getAggregateFunction();
		if (aggr_function_name != null)
			c.setAggregateFunction(aggr_function_name);
		return c;
	}

	public void clearFilter(Map<String, TableBoundDataColumn> parameters)
			throws SemanticException {
		FilterHelper filterHelper = getFilterHelper();

		// Clears dataset filters through the helper, then drops the computed columns that were
		// added for filter aggregation.
		filterHelper.clearFilter(null, false, parameters);
		removeAggrFilterBinding();
	}

	public void removeAggrFilterBinding() throws SemanticException {
		PropertyHandle propHandle = this.dataSetHandle
				.getPropertyHandle("computedColumns");
		if ((propHandle == null) || (propHandle.getListValue() == null))
			return;

		// The list is walked from the end because drop removes an entry and shifts later indices;
		// a forward loop would skip the entry after each dropped one.
		for (int i = propHandle.getListValue().size(); i > 0; i--) {
			ComputedColumnHandle computedColumnHandle = (ComputedColumnHandle) propHandle
					.get(i - 1);
			if (AggregationUtil.isFilterAggregationColumn(computedColumnHandle
					.getName())) {
				computedColumnHandle.drop();
			}
		}
	}

	public FilterHelper getFilterHelper() {
		if (this.dataSetFilterHelper == null) {
			// A missing filter property handle is built directly on the data set, so the helper
			// always has a property to write to.
			PropertyHandle propHandle = this.dataSetHandle
					.getPropertyHandle("filter");
			if (propHandle == null) {
				propHandle = new PropertyHandle(this.dataSetHandle, "filter");
			}
			this.dataSetFilterHelper = new FilterHelper(propHandle, this.element,
					"dataset");
		}
		return this.dataSetFilterHelper;
	}

	public Map getBoundDataColumnMap(boolean ignoreUpperLowerCompare)
			throws com.obvivio.erni.exception.ExecutionException {
		// Orders keys by their string form ignoring case, with null before any non-null key, so
		// "Amount" and "AMOUNT" map to the same entry.
		class IgnoreUpperLowerComp implements Comparator {
			public int compare(Object obj, Object obj1) {
				if ((obj != null) && (obj1 != null)) {
					return obj.toString().compareToIgnoreCase(obj1.toString());
				}

				if (obj == obj1) {
					return 0;
				}

				return obj == null ? -1 : 1;
			}
		}

		TreeMap boundDataColumnMap = new TreeMap(new IgnoreUpperLowerComp());

		// Field tree entries go in first with name, display name and type.
		DataField[] fieldArray = this.fieldTree.getFieldArray();
		for (int i = 0; i < fieldArray.length; i++) {
			TableBoundDataColumn c = new TableBoundDataColumn();
			c.setName(fieldArray[i].getName());
			c.setDisplayName(fieldArray[i].getDisplayName());
			c.setType(fieldArray[i].getType());

			boundDataColumnMap.put(fieldArray[i].getName(), c);
		}

		// Computed columns are added afterwards, so a computed column whose name matches a field,
		// ignoring case, replaces that field's entry.
		List computedCols = getComputedColumnDefs();
		Iterator iter = computedCols.iterator();
		while (iter.hasNext()) {
			TableBoundDataColumn dataColumn = (TableBoundDataColumn) iter.next();
			boundDataColumnMap.put(dataColumn.getName(), dataColumn);
		}

		return boundDataColumnMap;
	}

	/**
	 * Lightweight computed column entries: name, aggregate function and arguments only, without
	 * expression or type.
	 */
	private List<TableBoundDataColumn> getComputedColumnDefs() {
		List<TableBoundDataColumn> computedCols = new ArrayList();
		Iterator iter = this.dataSetHandle.computedColumnsIterator();
		while (iter.hasNext()) {
			ComputedColumnHandle column = (ComputedColumnHandle) iter.next();

			TableBoundDataColumn c = new TableBoundDataColumn();
			c.setName(column.getName());
			c.setAggregateFunction(column.getAggregateFunction());

			Iterator iter2 = column.argumentsIterator();
			if (iter2 != null) {
				Map arguments = new HashMap();
				while (iter2.hasNext()) {
					AggregationArgumentHandle arg = (AggregationArgumentHandle) iter2
							.next();
					String argument_name = arg.getName();
					Expression argument_expression = (Expression) arg
							.getExpressionProperty("value").getValue();
					if ((argument_name != null) && (argument_expression != null)) {
						arguments.put(argument_name, argument_expression);
					}
				}
				c.setArguments(arguments);
			}
			computedCols.add(c);
		}

		return computedCols;
	}

	public void addComputedBoundDataColumnMap(Map boundDataColumnMap)
			throws SemanticException {
		PropertyHandle propHandle = this.dataSetHandle
				.getPropertyHandle("computedColumns");
		// No computed-column property or list means nothing is added.
		if ((propHandle == null) || (propHandle.getListValue() == null)) {
			return;
		}
		for (int i = 0; i < propHandle.getListValue().size(); i++) {
			ComputedColumnHandle computedColumnHandle = (ComputedColumnHandle) propHandle
					.get(i);
			TableBoundDataColumn boundColumn = createTableBoundDataColumn(computedColumnHandle);
			// Entries are keyed by computed column name, replacing any entry with the same name in
			// the given map.
			boundDataColumnMap.put(computedColumnHandle.getName(), boundColumn);
		}
	}

	/**
	 * Base adapter supplies no report parameter attributes for a column.
	 */
	public RptParameterAttributes getAttributesForColumn(String paramName) {
		return null;
	}

	public DataSetHandle getDatasetHandle() {
		return this.dataSetHandle;
	}

	public String getAssociatedDimension(String columnName) {
		return this.fieldTree.getAssociatedDimension(columnName);
	}

	public String getColumnAnalysisType(String dataType) {
		// Looks up the analysis type by field name in the field tree.
		return this.fieldTree.getAnalysisType(dataType);
	}

	/**
	 * The data type must be non-null, since it is compared with equalsIgnoreCase. Numeric types
	 * map to measure, date and time types to dimension, and everything else, string included, to
	 * attribute; e.g. "DATE-TIME" gives dimension.
	 */
	public static String getDefaultAnalysisType(String dataType) {
		String defaultAnalysis = null;

		if ((dataType.equalsIgnoreCase("decimal"))
				|| (dataType.equalsIgnoreCase("integer"))
				|| (dataType.equalsIgnoreCase("float"))) {
			defaultAnalysis = "measure";
		} else if ((dataType.equalsIgnoreCase("date"))
				|| (dataType.equalsIgnoreCase("date-time"))
				|| (dataType.equalsIgnoreCase("time"))) {
			defaultAnalysis = "dimension";
		} else if (dataType.equalsIgnoreCase("string")) {
			defaultAnalysis = "attribute";
		} else {
			defaultAnalysis = "attribute";
		}

		return defaultAnalysis;
	}

	/**
	 * Produces a JSON summary of the data set; the data object key is "dataObject" for data mart
	 * sets but "dataobject" for linked sets.
	 */
	public JSONObject getMetaData(boolean includeColumnInfo) {
		JSONObject dsJson = new JSONObject();
		dsJson.put("id", this.dataSetHandle.getID());
		dsJson.put("name", this.dataSetHandle.getName());
		dsJson.put("displayName", this.dataSetHandle.getDisplayName());
		dsJson.put("dataSourceName", this.dataSetHandle.getDataSourceName());

		if ((this.dataSetHandle instanceof DataMartDataSetHandle)) {
			dsJson.put("dataObject", ((DataMartDataSetHandle) this.dataSetHandle)
					.getDataObject());
		} else if ((this.dataSetHandle instanceof LinkedDataModelDataSetHandle)) {
			dsJson.put("isLinkedDataModel", Boolean.valueOf(true));

			String dataObjectName = null;
			LinkedDataModelHandle ldm = ((LinkedDataModelDataSetHandle) this.dataSetHandle)
					.getLinkedDataModel();

			if ((ldm != null)
					&& ((ldm instanceof DataMartLinkedDataModelHandle))) {
				dataObjectName = ((DataMartLinkedDataModelHandle) ldm)
						.getDataObject();
			}
			if (dataObjectName != null) {
				dsJson.put("dataobject", dataObjectName);
			}
		}
		// Columns come from the declared result set only, not from cached metadata or the field
		// tree, so this list can differ from getFieldAsTree.
		if (includeColumnInfo) {
			JSONArray columnsJson = new JSONArray();
			Iterator it = this.dataSetHandle.resultSetIterator();
			while (it.hasNext()) {
				ResultSetColumnHandle resultSetColumnHandle = (ResultSetColumnHandle) it
						.next();
				JSONObject colJson = new JSONObject();
				colJson.put("dataType", resultSetColumnHandle.getDataType());
				colJson.put("name", resultSetColumnHandle.getColumnName());

				columnsJson.add(colJson);
			}
			dsJson.put("columns", columnsJson);
		}
		return dsJson;
	}

	/**
	 * For data mart sets, hints come from the data mart's data set named like the data object,
	 * falling back to this handle if none matches; linked sets use their own hints; other types
	 * get null.
	 */
	public Iterator columnHintsIterator() {
		DataSetHandle dataSetHandle = this.dataSetHandle;
		if ((this.dataSetHandle instanceof DataMartDataSetHandle)) {
			DataMartDataSetHandle dataMartDataSetHandle = (DataMartDataSetHandle) this.dataSetHandle;
			// The data object name must be non-null, since equals is called on it for each
			// candidate set.
			String dataObjectName = dataMartDataSetHandle.getDataObject();
			List<DataSetHandle> dataSets = ((DataMartDataSourceHandle) (Object) dataMartDataSetHandle
					.getDataSource()).getDataMart().getAllDataSets();
			for (DataSetHandle dataSet : dataSets) {
				if (dataObjectName.equals(dataSet.getName())) {
					dataSetHandle = dataSet;
					break;
				}
			}
			return dataSetHandle.columnHintsIterator();
		}
		if ((this.dataSetHandle instanceof LinkedDataModelDataSetHandle))
			return ((LinkedDataModelDataSetHandle) this.dataSetHandle)
					.columnHintsIterator();
		return null;
	}

	/**
	 * Returns the action of the first hint whose column name matches exactly; a null column name,
	 * no hints, or no match give null.
	 */
	public ActionHandle getActionHandle(String columnName) {
		if (columnName == null)
			return null;
		Iterator iterator = columnHintsIterator();
		while ((iterator != null) && (iterator.hasNext())) {
			ColumnHintHandle columnHintHandle = (ColumnHintHandle) iterator
					.next();
			if (columnName.equals(columnHintHandle.getColumnName())) {
				return columnHintHandle.getActionHandle();
			}
		}
		return null;
	}
}
