package com.obvivio.iv.controller.actionhandler.datamart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.builder.IVCreateParameterSelectorActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Applies data-manager changes to a dashboard: adds, updates or drops data marts, then creates
 * parameter selectors for them and links the selectors of each cascading group.
 */
public class IVApplyDataManagerActionHandler
		extends
			IVCreateParameterSelectorActionHandler
{
	/**
	 * maps data design file names to data source aliases
	 */
	private final Map<String, String> dataSourceMap = new HashMap<String, String>();
	// group by group name
	private final HashMap<String, List<IIVSelector>> parameterGroups = new HashMap<String, List<IIVSelector>>();

	public IVApplyDataManagerActionHandler(IIVContext context,
			Operation anOperation, GetUpdatedObjects aRequest,
			GetUpdatedObjectsResponse aResponse) throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
	}

	@Override
	protected Data adjustOperationData(Data data)
	{
		// Requests may name a data source by its data design file; when that file was mapped
		// during this run, the alias replaces it.
		ReportParameter rParam = data.getParameter();
		if (rParam != null)
		{
			DataSource dataSource = rParam.getDataSource();
			if (dataSource != null)
			{
				String dataSourceName = dataSource.getName();
				if (dataSourceName != null)
				{
					// Paths are stripped the same way as the map keys, so a lookup with a resource
					// path still matches.
					dataSourceName = stripResourcePath(dataSourceName);
					String alias = dataSourceMap.get(dataSourceName);
					if (alias != null)
					{
						// replace the data design file name by the data source alias
						dataSource.setName(alias);
						dataSource.setDataMartName(alias);
					}
				}
			}
		}
		return data;
	}

	/**
	 * Create dependencies from cascading groups. Those parameters that
	 * reference data marts with the same cascading group name have
	 * dependencies by index. A parameter that depends on another parameter,
	 * subscribes to it.
	 */
	@Override
	protected void createDependencies() throws IVExecutionException
	{
		super.createDependencies();
		// Within each group a selector subscribes only to the selector whose index is exactly one
		// lower. For indexes 0, 1 and 2, selector 1 follows 0 and selector 2 follows 1, but 2 does
		// not follow 0.
		for (Map.Entry<String, List<IIVSelector>> grpEntry : parameterGroups
				.entrySet())
		{
			for (IIVSelector selector1 : grpEntry.getValue())
			{
				for (IIVSelector selector2 : grpEntry.getValue())
				{
					// Ids are compared with != here; if getId returns objects, the comparison is
					// by reference.
					if (selector1.getId() != selector2.getId())
					{
						IIVDataMartParameter param1 = selector1
								.getDataMartParameter();
						IIVDataMartParameter param2 = selector2
								.getDataMartParameter();
						int idxDiff = param2.getIndex() - param1.getIndex();
						if (idxDiff == 1)
						{
							// increase strictly, only consecutive parameters
							selector2.getGadget().subscribeTo(
									selector1.getGadget().getName(),
									"SELECT_EVENT", "SEMANTIC_parameter", null,
									null);
						}
					}
				}
			}
		}
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException
	{
		// The maps are cleared before each run so that aliases and groups from an earlier
		// execution are not reused.
		dataSourceMap.clear();
		parameterGroups.clear();
		if (getOperationData().getJson() != null)
		{
			// A request with no "dataMarts" key, or a null array, ends without changes or a
			// response.
			if (!jsonData.containsKey("dataMarts"))
			{
				return null;
			}
			JSONArray dataMarts = jsonData.getJSONArray("dataMarts");
			if (dataMarts == null)
			{
				return null;
			}
			boolean hasParams = false;
			for (Iterator<?> iter = dataMarts.iterator(); iter.hasNext();)
			{
				JSONObject jsonDataMart = (JSONObject) iter.next();
				IIVDataMart dataMart = updateDataMart(jsonDataMart);
				if (dataMart != null)
				{
					Map params = updateParameters(dataMart, jsonDataMart);
					// A mart that was added or updated is enough to trigger selector creation,
					// even when it returns no parameter values.
					hasParams = true;
					if (params != null)
					{
						datamartParamValues.put(dataMart.getDataSourceName(),
								params);
					}
					updatedDataSources.add(dataMart.getDataSourceName());
				}
			}

			// When every entry was a delete or an unknown action, no selectors are created and
			// nothing is written to the response.
			if (hasParams)
			{
				// create parameter selectors for new datamart parameters
				Collection<IIVSelector> selectors = createParameterSelectors();
				storeResponse(selectors);
			}
		}
		return null;
	}

	@Override
	protected String getActionName()
	{
		return "ApplyDataManager";
	}

	@Override
	protected IIVElement getCurrentElement()
	{
		// This handler works on the whole dashboard, so it has no single current element.
		throw new UnsupportedOperationException();
	}

	@Override
	protected String getDashBoardName()
	{
		return jsonData.getString("dashboardDesign");
	}

	/**
	 * Store parameter selectors for new parameters. This method is overridden in
	 * subclasses.
	 * 
	 * @param selectors
	 *            enumeration of parameter selector elements.
	 * @throws IVExecutionException
	 */
	protected void storeResponse(Collection<IIVSelector> selectors)
			throws IVExecutionException
	{
		if (selectors != null)
		{
			for (IIVSelector selector : selectors)
			{
				// collect the metadata of the selector gadget
				IIVGadgetMetadata metadata = (IIVGadgetMetadata) selector
						.getGadget().getElementMetadata(context);
				metadata.getBasicMetadata(this.dashboardCookie);
			}
		}
		// Runs even when no selectors were created, so the response always holds a "Startup"
		// update.
		processUpdatedDataSource(this.dashboardCookie, null);

		Data data = new Data();
		data.setMetadata(this.dashboardCookie.toString());
		appendUpdate(response,
				createUpdateData("Startup",
						null, data));
	}

	/**
	 * Update data mart in dashboard identified by a data source name.
	 * 
	 * @param jsonDataMart
	 *            data mart description with its action
	 * @return the updated or added data mart, or null
	 */
	protected IIVDataMart updateDataMart(JSONObject jsonDataMart)
			throws IVExecutionException
	{
		// Returns null for deletes, for missing marts and for entries without "fileName", so the
		// caller skips them.
		IIVDataMart dataMart = null;
		String action = jsonDataMart.getString("action");
		if ("delete".equals(action))
		{
			dataMart = ivDesign.getDataMart(jsonDataMart
					.getString("dataSourceName"));
			if (dataMart != null)
			{
				// drop data mart from data design
				dataMart.drop();
				// data mart has been removed from design
				dataMart = null;
			}
		}
		else if (jsonDataMart.containsKey("fileName"))
		{
			String fileName = jsonDataMart.getString("fileName");
			String alias = null;
			if ("update".equals(action))
			{
				Object accessTypeObj = jsonDataMart.opt("accessType");
				Object versionObj = jsonDataMart.opt("version");
				String accessType = "latest";
				// Defaults mean "latest" with version -1; only an Integer version or a String
				// access type overrides them.
				int version = -1;
				if (versionObj instanceof Integer)
				{
					version = ((Integer) versionObj).intValue();
				}
				if (accessTypeObj instanceof String)
				{
					accessType = (String) accessTypeObj;
				}
				alias = jsonDataMart.getString("dataSourceName");
				dataMart = ivDesign.getDataMart(alias);
				if (dataMart != null)
				{
					dataMart.setVersion(version);
					dataMart.setAccessType(accessType);
				}
			}
			else if ("add".equals(action))
			{

				dataMart = addDataMart(jsonDataMart);
				if (dataMart != null)
				{
					alias = dataMart.getDataSourceName();
				}
			}

			// A file is mapped only when the action resolved to a data source alias.
			if (fileName != null && alias != null)
			{
				// create a mapping between the data design file name and the
				// data source.
				if (!fileName.endsWith(".datadesign"))
				{
					fileName += ".datadesign";
				}
				fileName = stripResourcePath(fileName);

				dataSourceMap.put(fileName, alias);
			}
		}
		return dataMart;
	}

	@Override
	protected IIVElement updateElement(IIVElement ivElm)
			throws IVExecutionException
	{
		IIVElement element = super.updateElement(ivElm);

		// Selectors are recorded by cascading group here so createDependencies can link them
		// later; selectors without a group stay unlinked.
		if (element instanceof IIVSelector)
		{
			IIVSelector selector = (IIVSelector) element;

			IIVDataMartParameter dataMartParam = selector
					.getDataMartParameter();
			String groupName = null;
			if (dataMartParam != null)
			{
				groupName = dataMartParam.getCascadingGroupName();
				if (groupName != null)
				{
					// group selectors by cascading group name
					List<IIVSelector> paramEntries = parameterGroups
							.get(groupName);
					if (paramEntries == null)
					{
						paramEntries = new ArrayList<IIVSelector>();
						parameterGroups.put(groupName, paramEntries);
					}
					paramEntries.add(selector);
				}
			}
		}
		return element;
	}
}
