/*
 * Configures a gadget whose content is a data view. Through updateElement it applies the base
 * update, then sets the title, then populates the view from the operation's parameters and JSON,
 * then sets the toolbar flag. Last, it rebuilds parameter selectors. Before those selectors are
 * created, updateAssociatedSelectors fills paramDefaultValues from the submitted report parameter
 * values, and geParameterDefaultValue answers from that map. updateDependencies applies the
 * "GadgetDependencies" list as subscribe or unsubscribe actions and returns the gadgets it names.
 * It also chains each cascading group so every gadget subscribes to the one before it.
 * findGadgetRealName maps a parameter name to a gadget's real name by scanning dashboardCookie.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVApplyReportletBuilderHandler extends
		IVCreateParameterSelectorActionHandler {
	/**
	 * Keyed by report parameter name. It is cleared and refilled on each updateAssociatedSelectors
	 * call. A value is the raw JSON value, a one-element array holding null, or the parsed
	 * multi-list value.
	 */
	private final HashMap<String, Object> paramDefaultValues = new HashMap<String, Object>();

	public IVApplyReportletBuilderHandler(IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException {
		super(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	@Override
	protected void associateElementToGadget(IIVElement element)
			throws IVExecutionException {
		// The data view itself becomes the gadget content, replacing whatever was there.
		ivGadget.setGadgetContent(element);
	}

	@Override
	protected void beforeRemoveDependencies(IIVElement currentElement)
			throws IVExecutionException {
	}

	@Override
	protected IIVElement createElement() throws IVExecutionException {
		return ivDesign.createDataView();
	}

	/**
	 * Checks every dashboardCookie entry that has a non-empty "Details". For each, it takes the
	 * detail keyed by that entry's Base.gadgetContent.selectorId. If that detail's
	 * Base.parameterName equals id, it returns Base.realName. It returns id unchanged when nothing
	 * matches or when id is null.
	 */
	private String findGadgetRealName(String id) {
		if (id != null) {
			for (Iterator iterator2 = dashboardCookie.keySet().iterator(); iterator2
					.hasNext();) {
				String key = (String) iterator2.next();
				JSONObject obj = dashboardCookie.getJSONObject(key);
				JSONObject base = obj.getJSONObject("Base");
				JSONObject details = obj.getJSONObject("Details");
				if (details != null && !details.isEmpty()) {
					JSONObject detail = details.getJSONObject(base
							.getJSONObject("gadgetContent").getString(
									"selectorId"));
					if (detail != null && detail.containsKey("Base")) {
						JSONObject baseObj = detail.getJSONObject("Base");
						if (baseObj != null) {
							if (baseObj.containsKey("parameterName")) {
								if (id.equals(baseObj
										.getString("parameterName"))) {
									return base.getString("realName");
								}
							}
						}
					}
				}
			}
		}
		return id;
	}

	@Override
	protected Object geParameterDefaultValue(IIVSelector selector,
			String paramName) {
		String refName = selector.getReportParameterName();
		if (refName != null) {
			// Only the segment after the first slash is used: "ds/Country" gives "Country", and a
			// name without a slash is used whole.
			String[] temp = refName.split("/");
			if (temp.length > 1) {
				refName = temp[1];
			}
			return paramDefaultValues.get(refName);
		}
		return null;
	}

	@Override
	protected String getActionName() {
		return "ApplyReportletBuilder";
	}

	@Override
	protected IIVElement getCurrentElement() {
		if (ivGadget != null) {
			return ivGadget.getGadgetContent();
		}
		return null;
	}

	@Override
	protected String getElementType() {
		return "Document";
	}

	@Override
	protected boolean isNeedsDependencyUpdate(IIVElement currentElement) {
		// An update is needed when a non-empty "Url" differs from the view's current external
		// content URL. Otherwise it is needed when jsonData has a non-empty "GadgetDependencies"
		// array. The cast requires currentElement to be a data view.
		String newExternalContentURL = DashboardUtil.findParameterValue(
				operation.getData().getParameterValues(), "Url");
		String oldExternalContentURL = ((IIVDataView) currentElement)
				.getExternalContentUrl();

		boolean bNeedUpdate = (newExternalContentURL != null
				&& newExternalContentURL.length() != 0 && !newExternalContentURL
				.equals(oldExternalContentURL));
		if (!bNeedUpdate) {
			// gadget dependencies
			JSONArray dependencies = null;
			if (jsonData != null && jsonData.containsKey("GadgetDependencies")) {
				dependencies = jsonData.getJSONArray("GadgetDependencies");
			}
			bNeedUpdate = (dependencies != null && dependencies.size() > 0);
		}

		return bNeedUpdate;
	}

	@Override
	protected void removeDependencies(IIVElement currentElement)
			throws IVExecutionException {
	}

	private void updateAssociatedSelectors() throws IVExecutionException {
		/*
		 * create all necessary selectors no matter whether the report changed
		 * or not.
		 */
		if (operation.getData().getSelectorDatas() != null) {
			JSONArray params = jsonData.getJSONArray("ReportParameterValues");
			paramDefaultValues.clear();
			for (Iterator iterator = params.iterator(); iterator.hasNext();) {
				JSONObject param = (JSONObject) iterator.next();
				// A parameter flagged ParamIsNull "true" gets no map entry, so its default lookup
				// returns null.
				if (param.containsKey("ParamIsNull")
						&& "true".equals(param.getString("ParamIsNull"))) {
					continue;
				}
				Object paramValue = null;
				boolean isNull = false;
				if (param.containsKey("ValueIsNull")) {
					isNull = param.getBoolean("ValueIsNull");
				}

				// An explicit null is stored as a one-element array containing null, which keeps
				// it distinct from a parameter that has no entry.
				if (isNull) {
					paramValue = new String[] { null };
				} else {
					paramValue = param.get("Value");
					boolean isMultiList = false;
					if (param.containsKey("isMultiList")) {
						isMultiList = param.getBoolean("isMultiList");
					}
					// A JSON null value is stored the same way. A multi-list value sent as a
					// single string is parsed by StaticFuncs.getAdHocParamValue using the context
					// locale.
					if (paramValue instanceof JSONObject
							&& ((JSONObject) paramValue).isNullObject()) {
						paramValue = new String[] { null };
					} else if (isMultiList && paramValue instanceof String) {
						paramValue = StaticFuncs.getAdHocParamValue(
								(String) paramValue, context.getAcLocale());
					}
				}

				// If two entries share a name, the later one overwrites the earlier.
				paramDefaultValues.put(param.getString("Name"), paramValue);
			}

			// Runs only after the map is complete, so the selectors being created can read the
			// current defaults.
			createParameterSelectors();
		}
	}

	@Override
	protected List<IIVGadget> updateDependencies()
			throws IVExecutionException {
		if (this.jsonData != null) {
			JSONObject jsonData = this.jsonData;

			List<IIVGadget> dependencies = new ArrayList<IIVGadget>();
			JSONArray subscription = null;
			if (jsonData != null && jsonData.containsKey("GadgetDependencies")) {
				subscription = jsonData.getJSONArray("GadgetDependencies");
			}
			if (subscription != null) {
				for (Iterator iterator = subscription.iterator(); iterator
						.hasNext();) {
					JSONObject param = (JSONObject) iterator.next();
					String eventName = param.getString("eventName");
					String semantic = param.getString("semantic");
					String action = param.getString("action");
					String applyTo = param.getString("applyTo");
					String name = param.getString("name");
					
					String jsFilterScripts = null;

					// A blank name falls back to the real name that findGadgetRealName finds for
					// applyTo.
					if (name == null || name.trim().length() <= 0) {
						name = findGadgetRealName(applyTo);
					}
					
					jsFilterScripts = JsonUtil.getString(param, "script");

					// An action other than "add" or "delete" changes no subscription. The named
					// gadget is still collected below.
					if ("add".equals(action)) {
						ivGadget.subscribeTo(name, eventName, semantic,
								applyTo, jsFilterScripts);
					} else if ("delete".equals(action)) {
						ivGadget.unsubscribeFrom(name, eventName, semantic,
								applyTo);
					}

					// Only names that resolve to a gadget in the dashboard are added to the
					// returned list.
					IIVGadget gadgetTMP = ivDashboard.getGadget(name);
					if (gadgetTMP != null) {
						dependencies.add(gadgetTMP);
					}
				}
			}

			// update cascading group gadgets' subscription info
			Object paramValues = jsonData.get("cascadingGroupParameters");
			// Expects each group key to map to an ordered array of objects that each carry a
			// "gadget" name. A value that is not a JSON object is ignored.
			if (paramValues instanceof JSONObject) {
				JSONObject paramValuesO = (JSONObject) paramValues;
				for (Iterator<Map.Entry> iter = paramValuesO.entrySet()
						.iterator(); iter.hasNext();) {
					Map.Entry element = iter.next();
					JSONArray values = (JSONArray) element.getValue();
					int idx = 0;
					IIVGadget prevGadget = null;
					for (Iterator iterator = values.iterator(); iterator
							.hasNext();) {

						JSONObject param = (JSONObject) iterator.next();
						IIVGadget gadget = null;

						String name = findGadgetRealName(param
								.getString("gadget"));
						// A literal "null" name, or a name with no gadget, is skipped without
						// advancing idx or prevGadget.
						if (!"null".equals(name)) {
							gadget = ivDashboard.getGadget(name);
						}
						if (gadget == null) {
							continue;
						}

						// Every gadget after the first found one loses all its subscriptions and
						// then subscribes to the previous gadget's SELECT_EVENT with parameter
						// semantics. For example, gadgets A, B, C give B→A and C→B, while A keeps
						// its own subscriptions.
						if (idx > 0) {
							gadget.clearAllSubscriptions();
							if (prevGadget != null) {
								gadget.subscribeTo(prevGadget.getName(),
										"SELECT_EVENT", "SEMANTIC_parameter",
										null, null);
							}
						}

						prevGadget = gadget;
						idx++;
					}
				}
			}

			return dependencies;
		}
		// Null when the request has no JSON data.
		return null;
	}

	@Override
	protected IIVElement updateElement(IIVElement element)
			throws IVExecutionException {
		element = super.updateElement(element);

		// An element that is not a data view gets only the base update.
		if (!(element instanceof IIVDataView)) {
			return element;
		}

		ParameterValues values = operation.getData().getParameterValues();

		String title = DashboardUtil.findParameterValue(values, "Title");
		// The title is set only when it is given and differs from the current one.
		if (title != null && !title.equals(ivGadget.getTitle())) {
			ivGadget.setTitle(title);
		}

		try {
			// Fills the data view's design handle from the parameter values and raw JSON, using a
			// newly created external content reference. Failures of either checked type become
			// IVExecutionException.
			DashboardUtil
					.populateDataViewObject(values, operation.getData()
							.getJson(), context.getReportDesignHandle(),
							(IDataViewHandle) element.getElementHandle(),
							((IIVDataView) element).createExternalContentRef(),
							context.getLocale());
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		} catch (DashboardExecutionException e) {
			// A dashboard error while populating the data view stops the update.
			throw new IVExecutionException(e);
		}

		JSONObject json = DashboardUtil.findParameterValueJSON(values,
				"GeneralAttr");
		if (json != null && !json.isNullObject()) {
			if (json.containsKey("showViewerToolbar")) {
				((IIVDataView) element).setShowViewerToolbar(json
						.getBoolean("showViewerToolbar"));
			}
		}

		// Selectors are refreshed on every update, after the view has been populated.
		updateAssociatedSelectors();

		return element;
	}
}
