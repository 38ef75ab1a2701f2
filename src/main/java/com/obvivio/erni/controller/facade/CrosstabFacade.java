/*
 * Edits one crosstab element of a report design from client requests and describes it back as
 * JSON. The main path is updateCrosstab. It turns a template placeholder into a real item if
 * needed and attaches a DA crosstab built by getDaCrosstab from the session context. It then
 * resolves the cube through getCube and createDataMart, rewrites the layout, applies the advanced
 * filter and restores hidden visibility. revertCrosstab and deleteCrosstab go the other way, and
 * both may drop a data mart data source once nothing uses it. All methods share the design handle
 * and element handle from the superclass, the ivDesign wrapper built over that design, and the
 * request-scoped context from ERNISessionInfo.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabChartView;
import com.obvivio.da.service.DAReportServiceFactory;
import com.obvivio.erni.context.ERNIServerContext;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.BaseAdapterUtil;
import com.obvivio.erni.controller.adapter.CrosstabAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.DesignElementAdapter;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.JREMService;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.ConditionLineListConvertor;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.impl.IVCrosstabMetadata;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataField;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.ObjectIdentifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TemplateElementHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

/**
 * Facade for a single crosstab element, identified by id within the design handed to the
 * superclass.
 */
public class CrosstabFacade extends ReportItemFacade {
	/**
	 * Wrapper over the whole report design, used to find, create and drop data marts and proxy
	 * cubes.
	 */
	private IIVDesign ivDesign = null;
	/**
	 * Locale handed to the condition converter when filter lines are turned into filter
	 * conditions.
	 */
	private Locale locale = null;
	/**
	 * Stays null when the element is not a ReportItemHandle, for example a non-item element;
	 * getAdapter then returns null.
	 */
	private CrosstabAdapter adapter;

	/**
	 * The IVDesign wrapper is built once here, so every later data mart lookup sees the same
	 * design.
	 */
	public CrosstabFacade(ReportDesignHandle handle, long id, Locale locale)
			throws ExecutionException {
		super(handle, id);
		this.ivDesign = new IVDesign(handle);
		this.locale = locale;
		if (elementHandle instanceof ReportItemHandle) {
			this.adapter = new CrosstabAdapter((ReportItemHandle) elementHandle, handle);
		}
	}
	
	/**
	 * Builds a new wrapper on each call, so no state is carried between calls; returns null for a
	 * missing element or a template placeholder.
	 */
	protected IIVCrosstab getIVCrosstab()
	{
		if( elementHandle == null || !(elementHandle instanceof ExtendedItemHandle) )
		{
			return null;
		}
		return new IVCrosstab( rptDesignHandle, (ExtendedItemHandle) elementHandle);
	}	
	

	/**
	 * Does nothing for a template placeholder, because getIVCrosstab returns null for it.
	 */
	public void deleteCrosstab() throws ExecutionException
	{
		try {
			IIVCrosstab ivCrosstab = getIVCrosstab();
			if (ivCrosstab == null )
			{
				return;
			}
			// The data source name is read before drop(), because it is looked up through the
			// crosstab being removed.
			String datasourceName= ivCrosstab.getDataSourceName();
			ivCrosstab.drop();
			removeUnusedData(ivDesign, datasourceName, true);
		}
		catch (IVExecutionException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Scans the "dataMarts" array of the request JSON for the entry whose fileName, made relative
	 * by the context and normalised, equals the normalised dataMartURL. "add" reuses a matching
	 * mart or creates one; "update" finds the mart by its dataSourceName and resets its access
	 * type and version. It returns the mart's data source name after its parameters are updated
	 * from the entry. It returns null if no entry matches, the action is neither value, or the
	 * update target is missing.
	 */
	protected String createDataMart(String dataMartURL, JSONObject json)
			throws IVExecutionException, ExecutionException {
		if (json.get("dataMarts") == null || dataMartURL == null) {
			return null;
		}

		JSONArray marts = json.getJSONArray("dataMarts");

		IERNIContext context = ERNISessionInfo.getContext();
			String inputURL = getDataMartURL(dataMartURL);

			// Non-object entries are skipped, and a matching entry that yields no mart does not
			// end the loop.
			for (Object obj : marts) {
				if (!(obj instanceof JSONObject)) {
					continue;
				}

				JSONObject jsonObj = (JSONObject) obj;
				String relativePath = context.getDataObjectRelativePath(jsonObj
						.getString("fileName"));
				if (inputURL.equals(getDataMartURL(relativePath))) {
					String action = jsonObj.getString("action");
					IIVDataMart dataMart = null;

					// A version that is absent or not an Integer stays 0, and an absent or
					// non-string accessType becomes "latest".
					int version = 0;
					Object obj2 = jsonObj.opt("version");
					if (obj2 instanceof Integer) {
						version = (Integer) obj2;
					}

					String accessType = null;
					obj2 = jsonObj.opt("accessType");
					if (obj2 instanceof String) {
						accessType = (String) obj2;
					} else {
						accessType = "latest";
					}

					if ("add".equals(action)) {
						dataMart = getDataMartByFileName(inputURL, accessType,
								version);
						if (dataMart == null) {
							dataMart = ivDesign.createDataMart(null, inputURL,
									accessType, version);
						}
					} else if ("update".equals(action)) {
						dataMart = ivDesign.getDataMart(jsonObj
								.getString("dataSourceName"));
						if (dataMart != null) {
							dataMart.setAccessType(accessType);
							dataMart.setVersion(version);
						}
					}

					if (dataMart != null) {
						ReportDocumentAdapter reportDocAdapter = new ReportDocumentAdapter(
								dataMart.getDesignHandle());
						reportDocAdapter.updateParameters(dataMart, jsonObj);
						return dataMart.getDataSourceName();
					}
				}
			}

		return null;
	}

	/**
	 * Normalises a path for comparison: trims it, strips leading slashes and backslashes, then
	 * cuts from the last ".data" and then from the last ".datadesign", ignoring case. Example:
	 * "/sales/Orders.datadesign" becomes "sales/Orders.datadesign"; ".data" is found at index 12,
	 * leaving "sales/Orders". A match at index 0 is not cut, so ".data" alone is kept.
	 */
	private String getDataMartURL(String dataMartURL) {
		if (dataMartURL == null) {
			return dataMartURL;
		}

		String url = dataMartURL.trim();

		while (url.length() > 0
				&& (url.charAt(0) == '/' || url.charAt(0) == '\\')) {
			url = url.substring(1);
		}

		// scan for extensions that are not wanted in file name
		String fixedExts[] = { ".data", ".datadesign" };

		for (String fixed : fixedExts) {
			int fixedIndex = url.toLowerCase().lastIndexOf(fixed);
			if (fixedIndex > 0) {
				url = url.substring(0, fixedIndex);
			}
		}

		return url;
	}

	/**
	 * Returns null when there is no cube in the request; otherwise returns the design's proxy cube
	 * for the resolved data source and the cube name.
	 */
	protected IIVCube getCube(Data data, Cube cubeObj)
			throws IVExecutionException, ExecutionException {
		if (cubeObj == null) {
			return null;
		}

		String dataSourceName = null;
		DataSource dataSource = cubeObj.getDataSource();

		if (dataSource != null) {
			String dataMartURL = dataSource.getDataMartName();
			if (dataMartURL != null && data.getJson() != null) {
				dataSourceName = createDataMart(dataMartURL, JSONObject
						.fromObject(data.getJson()));
			}

			// A non-blank explicit data source name overrides the name produced by the data mart
			// step, even when that step ran.
			if (dataSource.getName() != null
					&& dataSource.getName().trim().length() > 0) {
				dataSourceName = dataSource.getName();
			}
		}

		return ivDesign.getProxyCube(dataSourceName, cubeObj.getName());
	}

	/**
	 * Matches on file name and access type; the version must also match unless the access type is
	 * "latest" or "transient". Example: fileName "sales/Orders", "fixed", version 3 matches only a
	 * mart saved with version 3.
	 */
	protected IIVDataMart getDataMartByFileName(String fileName,
			String accessType, int version) {
		for (IIVDataMart mart : ivDesign.getDataMarts()) {
			if (mart.getFileName().equals(fileName)
					&& mart.getAccessType().equals(accessType)
					&& ("latest"
							.equals(accessType)
							|| "transient"
									.equals(accessType) || mart.getVersion() == version)) {
				return mart;
			}
		}

		return null;
	}

	/**
	 * Drops the named data source only when removeMartOnly is true, the source is a data mart
	 * source and no element is still its client; a null name returns at once.
	 */
	private void removeUnusedData(IIVDesign ivDesign, String datasetName, boolean removeMartOnly)
			throws ExecutionException {
		try {
			if (datasetName == null) {
				return;
			}

			if (removeMartOnly) {
				DataSourceHandle dataSource = rptDesignHandle
						.findDataSource(datasetName);
				if (dataSource != null
						&& (Object) dataSource instanceof DataMartDataSourceHandle) {
					Iterator iter = dataSource.clientsIterator();
					if (!iter.hasNext()) {
						dataSource.drop();
					}
				}
				return;
			}

		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}

	}

	/**
	 * Replaces the crosstab with a template placeholder and returns it, or returns null when the
	 * element is not an extended item.
	 */
	public TemplateElementHandle revertCrosstab() throws ExecutionException {
		IIVCrosstab ivCrosstab = getIVCrosstab();
		if (ivCrosstab == null) {
			// report item
			return null;
		}

		try {
			ExtendedItemHandle itemHandle = (ExtendedItemHandle) elementHandle;
			String datasourceName = ivCrosstab.getDataSourceName();

			// Name, display name, key, id and visibility are captured first, because
			// revertToTemplate replaces the item; an unnamed item is reverted under "Crosstab".
			String eName = itemHandle.getName();
			if (eName == null || eName.length() == 0) {
				eName = "Crosstab";
			}
			String ename_display = itemHandle.getDisplayName();
			String ename_key = itemHandle.getDisplayNameKey();
			long originalID = itemHandle.getID();

			boolean isVisible = DesignElementAdapter
					.getVisibility(itemHandle);

			TemplateElementHandle templateItem = itemHandle
					.revertToTemplate(eName);

			long newId = templateItem.getID();
			if (!isVisible) {
				DesignElementAdapter.setVisibility(templateItem, false);
			}
			IERNIContext context = ERNISessionInfo.getContext();
			// Records the old-to-new element id pairing in the session design info, since the
			// placeholder gets a fresh id.
			context.getDesignInfo().addIdMapping(originalID, newId);
			templateItem.setDisplayName(ename_display);
			templateItem.setDisplayNameKey(ename_key);

			removeUnusedData( ivDesign, datasourceName, false);
			return templateItem;

		} catch( SemanticException e )
		{
			throw new ExecutionException( e );
		}
		catch (IVExecutionException e) {
			throw new ExecutionException( e );
		}
	}

	/**
	 * Expects elementHandle to be a TemplateReportItemHandle; updateCrosstab checks this before
	 * calling. The template's default element is copied into the module and swapped in for the
	 * placeholder. It returns null when there is no extended default element.
	 */
	protected ExtendedItemHandle transformToReportItem()
			throws ExecutionException {
		ExtendedItemHandle itemHandle = null;

		TemplateReportItemHandle templateItem = (TemplateReportItemHandle) elementHandle;
		String eName = templateItem.getName();
		String ename_display = templateItem.getDisplayName();
		String ename_key = templateItem.getDisplayNameKey();
		DesignElementHandle extHandle = templateItem.getDefaultElement();
		if (extHandle == null || !(extHandle instanceof ExtendedItemHandle)) {
			// Cross tab template item doesn't have default element!
			return null;
		}
		itemHandle = (ExtendedItemHandle) extHandle.copy().getHandle(
				rptDesignHandle.getModule());

		try {
			// The "__erni_use_defaultHyperlink" user property on the placeholder, if defined, is
			// applied to the new item before the swap.
			if (templateItem.getUserPropertyDefnHandle("__erni_use_defaultHyperlink") != null) {
				BaseAdapterUtil.setHyperlink( itemHandle, templateItem.getIntProperty("__erni_use_defaultHyperlink") );
			}

			long originalID = templateItem.getID();

			// Ids, name, display name and key are carried over as in revertCrosstab, but in the
			// reverse direction.
			templateItem.transformToReportItem(itemHandle);

			long newId = itemHandle.getID();
			IERNIContext context = ERNISessionInfo.getContext();
			context.getDesignInfo().addIdMapping(originalID, newId);
			itemHandle.setName(eName);
			itemHandle.setDisplayName(ename_display);
			itemHandle.setDisplayNameKey(ename_key);

			/*
			 * Update format old crosstab when transform from template item into
			 * report item
			 */
			Object prop = extHandle.getProperty("textAlign");
			if (prop != null) {
				itemHandle.setProperty("textAlign", prop);
			}
			prop = extHandle.getProperty("fontFamily");
			if (prop != null) {
				itemHandle.setProperty("fontFamily", prop);
			}
			prop = extHandle.getProperty("fontSize");
			if (prop != null) {
				itemHandle.setProperty("fontSize", prop);
			}
			prop = extHandle.getProperty("fontWeight");
			if (prop != null) {
				itemHandle.setProperty("fontWeight", prop);
			}
			prop = extHandle.getProperty("fontStyle");
			if (prop != null) {
				itemHandle.setProperty("fontStyle", prop);
				}
			prop = extHandle.getProperty("textUnderline");
			if (prop != null) {
				itemHandle.setProperty("textUnderline", prop);
			}
			prop = extHandle.getProperty("textLineThrough");
			if (prop != null) {
				itemHandle.setProperty("textLineThrough", prop);
			}
			prop = extHandle.getProperty("color");
			if (prop != null) {
				itemHandle.setProperty("color", prop);
			}
			prop = extHandle.getProperty("backgroundColor");
			if (prop != null) {
				itemHandle.setProperty("backgroundColor", prop);
			}

		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}

		return itemHandle;
	}

	/**
	 * Returns null when the request lacks a crosstab or cube, when there is no element, or when
	 * the element is neither a placeholder nor an extended item. Otherwise it returns the updated
	 * crosstab handle.
	 */
	public ExtendedItemHandle updateCrosstab(Data data)
			throws ExecutionException {
		Crosstab crosstabObj = data.getCrosstab();
		Cube cubeObj = data.getCube();
		if (crosstabObj == null || cubeObj == null) {
			return null;
		}

		if (elementHandle == null) {
			return null;
		}

		ExtendedItemHandle extItem = null;
		if (elementHandle instanceof TemplateReportItemHandle) {
			extItem = transformToReportItem();
		} else if (elementHandle instanceof ExtendedItemHandle) {
			extItem = (ExtendedItemHandle) elementHandle;
		}

		if (extItem == null) {
			return null;
		}

		try {
			// Visibility is read from the original handle before the layout update, and is
			// reapplied at the end when it was hidden.
			boolean isVisible = DesignElementAdapter
					.getVisibility(elementHandle);

			IIVCrosstab ivCrosstab = new IVCrosstab(rptDesignHandle, extItem);
			// The DA crosstab is attached before the layout update, and the cube name is resolved
			// before it as well.
			ivCrosstab.setDACrosstab(getDaCrosstab(rptDesignHandle, extItem));
			String datasourceName = ivCrosstab.getDataSourceName();
			crosstabObj.setCubeName(getCube(data, cubeObj).getName());

			// Hyperlinks stay on unless the JSON has a "UseHyperlink" object whose "value" is
			// "false" in any letter case.
			boolean useHyperlink = true;
			if( data.getJson() != null )
			{
				Object obj = JSONObject.fromObject(data.getJson()).get("UseHyperlink");
				if( obj != null )
				{
					JSONObject json = (JSONObject) obj;
					if( json.get("value") != null && json.getString("value").equalsIgnoreCase("false") )
					{
						useHyperlink = false;
					}
				}
			}

			ivCrosstab.updateCrosstab(crosstabObj, null, useHyperlink );
			removeUnusedData(ivDesign, datasourceName, false);

			// The filter is applied after the layout update, so the filter columns come from the
			// cube now bound to the crosstab.
			setAdvancedFilter(ivCrosstab, data.getFilter() );

			ExtendedItemHandle handle = ivCrosstab.getCrosstabHandle();

			if (!isVisible) {
				DesignElementAdapter.setVisibility(handle,false);
			}
			return handle;

		} catch (IVExecutionException e) {
			throw new ExecutionException(e);
		} catch (DAExecutionException e) {
			throw new ExecutionException(e);
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Set advanced filter for crosstab
	 *
	 * @param ivCrosstab
	 * @param filterObj
	 * @throws IVExecutionException
	 * @throws ExecutionException
	 */
	private void setAdvancedFilter( IIVCrosstab ivCrosstab, Filter filterObj ) throws IVExecutionException, ExecutionException
	{
		// A null filter leaves the existing filters as they are.
		if( filterObj == null )
		{
			return;
		}
		// Only the first condition line list is read; an empty or null list of lines clears every
		// design-time filter.
		ConditionLine[] conditionLines = filterObj.getConditionLineList()[0].getConditionLine();
		if( conditionLines == null || conditionLines.length == 0 )
		{
			ivCrosstab.clearAllDesignTimeFilters();
		}
		else
		{
			List<FilterCondition> conditionList = getFilterCondition(ivCrosstab, conditionLines);
			ivCrosstab.setDesignTimeAdvancedFilter( conditionList );
		}
	}

	/**
	 * Builds a map from column name to bound column describing what filters may refer to, then
	 * converts the condition lines into sliced filter conditions.
	 */
	private List<FilterCondition> getFilterCondition(IIVCrosstab ivCrosstab, ConditionLine[] conditionLines )
			throws IVExecutionException, ExecutionException {
		Map<String, TableBoundDataColumn> columnMap = new HashMap<String, TableBoundDataColumn>();
		IIVCube ivCube = ivCrosstab.getCube();
		CubeHandle cubeHandle = ivCube.getCubeHandle();
		boolean isBirt4 = true;
		// For a linked data model cube, the columns are the fields of a data set built over that
		// model, with data set row expressions, and isBirt4 is false.
		if (cubeHandle instanceof LinkedDataModelCubeHandle) {
			isBirt4 = false;
			LinkedDataModelHandle linkedModel = ((LinkedDataModelCubeHandle) cubeHandle)
					.getLinkedDataModel();
			if (linkedModel != null) {
				try {
					DatasetAdapter datasetAdapter = DatasetAdapter
							.getDatasetAdapter(ElementFactoryEx
									.newLinkedDataModelDataSetHandle(rptDesignHandle
									.getElementFactory(), linkedModel),
									rptDesignHandle);
					DataField[] fields = datasetAdapter.getFieldAsTree()
							.getFieldArray();
					for (int i = 0; i < fields.length; i++) {
						TableBoundDataColumn tableDataColumn = new TableBoundDataColumn();
						String columnName = fields[i].getName();
						tableDataColumn.setName(columnName);
						tableDataColumn.setDisplayName(fields[i]
								.getDisplayName());
						tableDataColumn.setType(fields[i].getType());
						tableDataColumn.setExpression(ExpressionUtil
								.createDataSetRowExpression(columnName));
						columnMap.put(columnName, tableDataColumn);
					}
				} catch (SemanticException e) {
					throw new ExecutionException(e);
				}
			}
		} else {
			// For other cubes, each level of each dimension's default hierarchy becomes a column
			// named by its full name, with a dimension expression. A duplicate name replaces the
			// earlier entry.
			List dimensions = cubeHandle.getListProperty("dimensions");
			if (dimensions != null) {
				Iterator dimensionIt = dimensions.iterator();
				while (dimensionIt.hasNext()) {
					DimensionHandle tmpDimHadle = (DimensionHandle) dimensionIt
							.next();
					HierarchyHandle tmpHierHandle = tmpDimHadle
							.getDefaultHierarchy();
					if (tmpHierHandle != null) {
						List levels = tmpHierHandle.getListProperty("levels");
						if (levels != null) {
							Iterator levelsIt = levels.iterator();
							while (levelsIt.hasNext()) {
								LevelHandle tmpLevelHandle = (LevelHandle) levelsIt
										.next();
								TableBoundDataColumn tableDataColumn = new TableBoundDataColumn();
								String tmpColumnName = tmpLevelHandle
										.getFullName();
								tableDataColumn.setDisplayName(tmpColumnName);
								tableDataColumn
										.setExpression(ExpressionUtil
												.createJSDimensionExpression(
														tmpDimHadle.getName(),
														tmpLevelHandle
																.getName()));
								tableDataColumn.setName(tmpColumnName);
								tableDataColumn.setType(tmpLevelHandle
										.getDataType());
								columnMap.put(tmpColumnName, tableDataColumn);
							}
						}
					}
				}
			}
		}

		// The trailing true is passed to the converter as given; the locale is the one the facade
		// was built with.
		return ConditionLineListConvertor.toSlicedFilters(conditionLines, columnMap,
				locale, isBirt4, true);
	}

	/**
	 * Sets up a DA context and returns a DA facade for the item. A server context gets a
	 * DAServerContext plus an update request that names the transient document. Any other context
	 * gets a plain DAContext, with the portal session, possibly null, stored on the request.
	 */
	private DACrosstabFacade getDaCrosstab(ReportDesignHandle handle,
			ExtendedItemHandle extItem) throws DAExecutionException {
		IDAContext daContext = null;
		DACrosstabFacade daCrosstabFacade = null;
		IERNIContext context = ERNISessionInfo.getContext();

		GetUpdatedObjects goUpdateObjs = null;
		try {
			goUpdateObjs = new GetUpdatedObjects();
			goUpdateObjs.setViewerId("da");

			if (context instanceof ERNIServerContext) {
				String transientDoc = context.getTransientDocName();
				if (transientDoc == null) {
					context.getDesignInfo().getTransientDoc();
				}

				daContext = new DAServerContext(context.getRequest(),
						context.getResponse());

				Context agContext = new Context();
				agContext.setAppBaseUrl(context.getAppBaseURL());
				agContext.setHttpSessionId(context.getHttpSessionId());
				agContext.setIVMode(true);
				agContext.setVolumeResourceFolder(context
						.getVolumeResourcePath());

				ObjectIdentifier objId = new ObjectIdentifier();
				objId.setName(context.getTransientDocName());
				goUpdateObjs.setObject(objId);

				goUpdateObjs.setDAContext(agContext);
			} else {
				daContext = new DAContext(context.getRequest(),
						context.getResponse());

				iPortalSession portalSession = null;
				if ( ERNISessionInfo.getRepositoryProxy() != null ) {
					portalSession = ERNISessionInfo.getRepositoryProxy()
							.getiPortalSession();
				}

				context.getRequest().setAttribute(
						"__portalSession", portalSession);
			}

			// The report service factory is initialised before the context is initialised with the
			// update request, on every call.
			DAReportServiceFactory.init(JREMService.getInstance().getService());
			daContext.initialize(goUpdateObjs);

			daCrosstabFacade = new DACrosstabFacade(handle, extItem);

		} catch (DAExecutionException e) {
			// DA errors pass through unchanged; callers wrap them in ExecutionException.
			throw e;
		}
		return daCrosstabFacade;
	}

	/**
	 * Changes nothing when the crosstab has no chart view.
	 */
	public void updateChartViewOutputFormat(ReportDesignHandle handle,
			ExtendedItemHandle extItem, String outputFormat)
			throws ExecutionException {
		try {
			DACrosstabFacade daCrosstabFacade = getDaCrosstab(handle, extItem);

			IDACrosstabChartView chartView = daCrosstabFacade.getCrosstab()
					.getChartView(true);
			if (chartView == null) {
				return;
			}

			chartView.setOutputFormat(outputFormat);
		} catch (DAExecutionException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Returns an empty object when there is no crosstab or no IV context.
	 */
	public JSONObject createCrosstabMetadata() throws ExecutionException {
		JSONObject json = new JSONObject();
		IIVCrosstab ivCrosstab = getIVCrosstab();
		IIVContext context = ERNISessionInfo.getIVContext();

		if (ivCrosstab == null || context == null) {
			return json;
		}

		try {
			ivCrosstab.setDACrosstab(getDaCrosstab(rptDesignHandle,
					(ExtendedItemHandle) elementHandle));

			String iid = ivCrosstab.getIid();
			IVCrosstabMetadata metadata = (IVCrosstabMetadata) ivCrosstab
					.getElementMetadata(context);

			JSONObject tmpObj = null;
			if (metadata != null) {
				JSONObject temp = new JSONObject();
				// Basic metadata is written into a holder keyed by the crosstab iid, and only that
				// entry is kept.
				metadata.getBasicMetadata(temp);

				json = temp.getJSONObject(iid);
				if (json == null) {
					json = new JSONObject();
				}

				// DACrosstab, Cube and Filter are added only when the metadata has them.
				Object ivObj = metadata.getDACrosstab();
				if (ivObj != null) {
					json.put("DACrosstab", ivObj);
				}

				ivObj = metadata.getCube();
				if (ivObj != null) {
					json.put("Cube", (JSON) ivObj);
				}

				ivObj = metadata
						.getMetadata("Filter");
				if (ivObj != null) {
					json.put("Filter", ivObj);
				}
			}

			// "Element" carrying the iid is added in every non-empty result.
			tmpObj = new JSONObject();
			tmpObj.put("iid", iid);
			json.put("Element", tmpObj);
		} catch (IVExecutionException e) {
			throw new ExecutionException(e);
		} catch (DAExecutionException e) {
			throw new ExecutionException(e);
		}

		return json;
	}

	/**
	 * May return null; see the adapter field.
	 */
	@Override
	protected IReportItemAdapter getAdapter() throws ExecutionException {
		return adapter;
	}

}
