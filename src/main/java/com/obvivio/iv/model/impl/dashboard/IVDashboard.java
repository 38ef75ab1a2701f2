/*
 * Wraps a dashboard design handle and manages the gadgets it holds across tabs, sections and
 * free-form areas, along with the select-event subscriptions that link them. When a gadget is
 * added or removed, updateDependencies compares it with each candidate gadget, and
 * processDependencyTo picks a rule by content type: selector to selector, selector to data view,
 * or either one to a current-selections gadget. These rules use shared data marts, data sources,
 * cube dimensions and level order to decide which gadget publishes to which, with filter or
 * parameter semantics. Filter values are applied through one lazily created event dispatcher that
 * all calls on the instance share.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ISystemTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVCurrentSelections;
import com.obvivio.iv.model.dashboard.IIVDashboard;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.data.IVDataMart;
import com.obvivio.mashboard.DashboardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;

/**
 * Lookups return new IVGadget wrappers around the stored handles on each call; the event
 * dispatcher is the only object cached on the instance.
 */
public class IVDashboard extends IVElement implements IIVDashboard {

	/**
	 * All subscriptions use this one event name; the two semantic types below say whether a
	 * subscriber receives the selection as a filter or as a parameter value.
	 */
	private static final String EVENT_SELECT = "SELECT_EVENT";
	private static final String SEMANTIC_SET_FILTER = "SEMANTIC_filter";
	private static final String SEMANTIC_SET_PARAM = "SEMANTIC_parameter";

	/**
	 * Two data marts match only when both are non-null and their name, file name, access type and
	 * version all match; the same mart at version 3 and at version 4 does not match, and a null on
	 * either side gives false.
	 */
	public static boolean isSameDataMart(IIVDataMart dataMart, IIVDataMart otherDataMart) {
		if (dataMart == null || otherDataMart == null) {
			return false;
		}
		if (!dataMart.getName().equals(otherDataMart.getName())) {
			return false;
		}
		if (!dataMart.getFileName().equals(otherDataMart.getFileName())) {
			return false;
		}
		if (!dataMart.getAccessType().equals(otherDataMart.getAccessType())) {
			return false;
		}

		if (dataMart.getVersion() != otherDataMart.getVersion()) {
			return false;
		}
		return true;
	}

	/**
	 * Decides whether two gadget contents read from the same data by first resolving a data mart
	 * for each side, then comparing data sets, cubes or linked data models.
	 */
	public static boolean isSameDataSource(IIVElement element, IIVElement otherElement) throws IVExecutionException {
		if (element == null || otherElement == null) {
			return false;
		}

		IIVCube cube = null;
		IIVCube otherCube = null;

		IIVDataSet dataSet = null;
		IIVDataSet otherDataSet = null;

		IIVDataMart dataMart = null;
		IIVDataMart otherDataMart = null;

		String dataSourceName = null;
		String otherDataSourceName = null;

		// A version-based selector is tied only to its data mart, so its data set and cube stay
		// null and the later checks treat it as matching any element on the same mart.
		if (element instanceof IIVSelector && ((IIVSelector) element).isDataMartVersionBased()) {
			dataMart = ((IIVSelector) element).getDataMart();
		} else {
			if (element instanceof IIVBoundElement) {
				IIVBoundElement boundElement = (IIVBoundElement) element;
				dataSourceName = boundElement.getDataSourceName();
				dataSet = boundElement.getDataSet();
				if (dataSet != null) {
					dataMart = dataSet.getDataMart();
				}
			}
			// When an element is bound to both a data set and a cube, the cube's data mart
			// replaces the data set's.
			if (element instanceof IIVCubeBoundElement) {
				cube = ((IIVCubeBoundElement) element).getCube();
				if (cube != null) {
					dataMart = cube.getDataMart();
				}
			}
		}

		if (otherElement instanceof IIVSelector && ((IIVSelector) otherElement).isDataMartVersionBased()) {
			otherDataMart = ((IIVSelector) otherElement).getDataMart();
		} else {
			if (otherElement instanceof IIVBoundElement) {
				IIVBoundElement boundElement = (IIVBoundElement) otherElement;
				otherDataSourceName = boundElement.getDataSourceName();
				otherDataSet = boundElement.getDataSet();
				if (otherDataSet != null) {
					otherDataMart = otherDataSet.getDataMart();
				}
			}
			if (otherElement instanceof IIVCubeBoundElement) {
				otherCube = ((IIVCubeBoundElement) otherElement).getCube();
				if (otherCube != null) {
					otherDataMart = otherCube.getDataMart();
				}
			}
		}

		if (!isSameDataMart(dataMart, otherDataMart)) {
			return false;
		}

		// When one side has neither a data set nor a cube, as with a version-based selector, a
		// matching data mart is all that is compared.
		if (dataSet == null && cube == null) {
			return true;
		}
		if (otherDataSet == null && otherCube == null) {
			return true;
		}

		IIVLinkedDataModel linkedDataModel = null;
		IIVLinkedDataModel otherLinkedDataModel = null;

		// The cube is preferred over the data set as the linked data model, the same precedence
		// used for the data mart above.
		if (cube instanceof IIVLinkedDataModel) {
			linkedDataModel = (IIVLinkedDataModel) cube;
		} else if (dataSet instanceof IIVLinkedDataModel) {
			linkedDataModel = (IIVLinkedDataModel) dataSet;
		}

		if (otherCube instanceof IIVLinkedDataModel) {
			otherLinkedDataModel = (IIVLinkedDataModel) otherCube;
		} else if (otherDataSet instanceof IIVLinkedDataModel) {
			otherLinkedDataModel = (IIVLinkedDataModel) otherDataSet;
		}

		// Without a linked model on both sides, data sets are compared by name first, then cubes;
		// a data set on one side and only a cube on the other gives false.
		if (linkedDataModel == null || otherLinkedDataModel == null) {
			if (dataSet != null && otherDataSet != null) {
				return dataSet.getName().equals(otherDataSet.getName());
			} else if (cube != null && otherCube != null) {
				return cube.getName().equals(otherCube.getName());
			}
			return false;
		}

		String linkedDataSetName = linkedDataModel.getLinkedDataModelHandle().getName();
		String otherLinkedDataSetName = otherLinkedDataModel.getLinkedDataModelHandle().getName();

		// Both the data source name and the linked model name must match; a null data source name
		// on the first element gives false.
		return dataSourceName != null && dataSourceName.equals(otherDataSourceName)
				&& linkedDataSetName != null && linkedDataSetName.equals(otherLinkedDataSetName);
	}
	/**
	 * Handle of the wrapped dashboard; every tab, section and gadget lookup starts from it.
	 */
	private final IDashboardHandle dashboardHandle;
	/**
	 * Created on first use by getEventDispatcher and then reused.
	 */
	private IVDashboardEventDispatcher eventDispatcher;

	public IVDashboard(ReportDesignHandle report, IDashboardHandle dashboardHandle) {
		super(report);
		this.dashboardHandle = dashboardHandle;
	}

	/**
	 * Runs updateDependencies with removal off; the returned list holds the gadgets a dependency
	 * was set up with.
	 */
	public List<IIVGadget> addAutoDependencies(IIVGadget gadget) throws IVExecutionException {
		return updateDependencies(gadget, false);
	}

	/**
	 * Adds the gadget at position index of a section. With tabName, the section comes from
	 * DashboardUtil.findSection over all tabs. Otherwise it is the first section of the active
	 * tab, or of the first tab when none is active. Nothing is added when the active tab is a
	 * system tab or no section is found.
	 */
	public void addGadget(IIVGadget gadget, String tabName, int index) throws IVExecutionException {
		try {
			IAbstractTabHandle tab = dashboardHandle.getActiveTab();
			if (tab == null || tab instanceof ITabHandle) {
				ITabHandle tabHandle = (ITabHandle) tab;
				ISectionHandle section = null;
				if (tabName != null) {
					section = DashboardUtil.findSection(dashboardHandle.getTabs(), tabName);
				} else {
					if (tabHandle == null) {
						// no active tab is set; use the first tab
						tab = dashboardHandle.getTabByIndex(0);
						// A system tab in first position ends the call without adding the gadget.
						if (tab != null && !(tab instanceof ITabHandle)) {
							return;
						} else {
							tabHandle = (ITabHandle) tab;
						}
					}
					if (tabHandle != null) {
						section = tabHandle.getSections().get(0);
					}
				}

				if (section != null) {
					section.addGadget(gadget.getGadgetHandle(), index);
				}
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Places the gadget in the free-form area of the named tab, or of the active tab when no tab
	 * has that name, then sets position and size. If the resolved tab is not a regular tab,
	 * nothing is added or set.
	 */
	public void addGadget(IIVGadget gadget, String tabName, String x, String y, String width, String height) throws IVExecutionException {
		try {
			IGadgetItemHandle gadgetHandle = gadget.getGadgetHandle();
			IAbstractTabHandle tab = DashboardUtil.findTab(dashboardHandle.getTabs(), tabName);
			if (tab == null) {
				tab = dashboardHandle.getActiveTab();
			}
			if (tab instanceof ITabHandle) {
				((ITabHandle)tab).addFreeFormGadget(gadgetHandle);
				// The coordinates are set only after the gadget is in the tab, and are passed
				// through unchanged as strings such as "100px".
				gadgetHandle.setX(x);
				gadgetHandle.setY(y);
				gadgetHandle.setWidth(width);
				gadgetHandle.setHeight(height);
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * For a data view gadget, removes from its reportlet each filter coming from a selector it
	 * subscribes to with filter semantics. Passing null values with the event's applied-to key
	 * clears that selector's filter. The method reads the gadget's subscriptions, so it must run
	 * before they are cleared, as removeAllDependencies does.
	 */
	private void clearAllFilters(IIVGadget gadget) throws IVExecutionException {
		IIVElement gadgetContent = gadget.getGadgetContent();
		if (gadgetContent instanceof IIVDataView) {
			IIVElement reportlet = ((IIVDataView) gadgetContent).getReportlet();
			if (reportlet != null) {
				// call this method to remove the filter of the elementHandle.
				IVDashboardEventDispatcher eventDispatcher = getEventDispatcher();
				IGadgetItemHandle gadgetHandle = gadget.getGadgetHandle();
				// A null subscription collection means there is nothing to clear.
				if (gadgetHandle.getSubscribeToGadgetsByEvent(EVENT_SELECT, SEMANTIC_SET_FILTER) != null) {
					Iterator<IEventObjectHandle> eventIter = gadgetHandle.getSubscribeToGadgetsByEvent(EVENT_SELECT, SEMANTIC_SET_FILTER).iterator();
					while (eventIter.hasNext()) {
						IEventObjectHandle eventObject = eventIter.next();

						// An event object carries only the publisher's handle, so a wrapper is
						// built to reach its content; publishers that are not selectors are
						// skipped.
						IIVGadget mappedGadget = new IVGadget(designHandle, eventObject.getGadget());
						IIVElement mappedElement = mappedGadget.getGadgetContent();
						if (mappedElement instanceof IIVSelector) {
							eventDispatcher.updateElementFilter((IIVSelector) mappedElement, reportlet, null, eventObject.getAppliedTo());
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a hidden current-selections gadget on the tab, then subscribes it to each selector
	 * already on that tab.
	 */
	public void createCurrentSelectionsGadget(ITabHandle tab) throws IVExecutionException {
		IIVDesign design = new IVDesign(this.designHandle);
		IIVGadget gadget = design.createGadget();
		gadget.setGadgetContent(design.createCurrentSelection());
		gadget.setZIndex(1);
		gadget.setVisible(false);
		gadget.setHeight("150px");
		List<ISectionHandle> sections = tab.getSections();

		try {
			// On a tab with sections the gadget goes to position 0 of the first section. On a tab
			// without sections it becomes free-form at 100px, 100px with a 300px width. The 150px
			// height applies in both cases.
			if (sections.size() > 0) {
				ISectionHandle firstSection = sections.get(0);
				firstSection.addGadget(gadget.getGadgetHandle(), 0);

			} else {
				gadget.setX("100px");
				gadget.setY("100px");
				gadget.setWidth("300px");
				tab.addFreeFormGadget(gadget.getGadgetHandle());
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}

		// The tab's gadget list now includes the new gadget, which is skipped because its content
		// is not a selector; each selector gets a filter-semantics subscription.
		List<IIVGadget> gadgets = getAllGadgets(tab);
		for (IIVGadget iivGadget : gadgets) {
			IIVElement element = iivGadget.getGadgetContent();
			if (element != null) {
				if (element instanceof IVSelector) {
					gadget.subscribeTo(iivGadget, EVENT_SELECT, SEMANTIC_SET_FILTER, null, null);
				}
			}
		}
	}

	/**
	 * Drops the tab with the given id and returns, without repeats, the data source names used by
	 * its gadgets. External and system tabs are dropped without collecting names. A null id
	 * returns an empty list and drops nothing.
	 */
	public List<String> deleteTab(String tabId) throws IVExecutionException {
		List<String> dataSourceNamesFromDataViews = new ArrayList<String>();
		if (tabId == null) {
			return Collections.unmodifiableList(dataSourceNamesFromDataViews);
		}

		IAbstractTabHandle tab = getTabById(tabId);
		boolean isExternalTab = isExternalTab(tabId);
		if (!isExternalTab) {
			// collect the data sources used by the gadgets of the tab
			List<IIVGadget> gadgets = getAllGadgets((ITabHandle) tab);
			for (IIVGadget gadget : gadgets) {
				IIVElement ele = gadget.getGadgetContent();
				// A data view is replaced by its reportlet, so the data source is read from the
				// element the view shows.
				if (ele instanceof IIVDataView) {
					ele = ((IIVDataView) ele).getReportlet();
				}
				String dataSourceNameFromDataView = null;
				if (ele instanceof IIVSelector) {
					// if it is selector, it should use the real data source name within the given dataset
					dataSourceNameFromDataView = ((IIVSelector) ele).getDataSourceName();
				} else if (ele instanceof IIVBoundElement) {
					dataSourceNameFromDataView = ((IIVBoundElement) ele).getDataSourceName();
				} else if (ele instanceof IIVCubeBoundElement) {
					dataSourceNameFromDataView = ((IIVCubeBoundElement) ele).getDataSourceName();
				}
				// add each data source name only once
				if (dataSourceNameFromDataView != null && !dataSourceNamesFromDataViews.contains(dataSourceNameFromDataView)) {
					dataSourceNamesFromDataViews.add(dataSourceNameFromDataView);
				}
			}
		}
		try {
			// Names are collected before the drop because the gadgets are read from the tab being
			// removed.
			tab.drop();
		} catch (SemanticException ex) {
			throw new IVExecutionException(ex);
		}
		return Collections.unmodifiableList(dataSourceNamesFromDataViews);
	}

	/**
	 * Gathers the selectors in this selector's cascading group that are linked to it through
	 * parameter subscriptions. Those it subscribes to are collected first, then those observing
	 * it, each followed transitively. Returns null, not an empty collection, when the selector has
	 * no cascading group.
	 */
	public Collection<IIVSelector> findLinkedSelectorsInSameCascadingGroup(IIVSelector selector) {
		String groupName = selector.getCascadingGroupName();
		if (groupName == null) {
			return null;
		}
		List<IIVSelector> linkedSelectors = new ArrayList<IIVSelector>();
		// The false pass walks subscriptions; the true pass appends the observers found to the
		// same list.
		linkedSelectors = (List<IIVSelector>) findLinkedSelectorsInSameCascadingGroup(selector, groupName, linkedSelectors, false);
		linkedSelectors = (List<IIVSelector>) this.findLinkedSelectorsInSameCascadingGroup(selector, groupName, linkedSelectors, true);
		return Collections.unmodifiableCollection(linkedSelectors);
	}

	/**
	 * Depth-first walk along one direction of parameter subscriptions. A selector in the group is
	 * followed before it is added, so for a chain where A subscribes to B and B to C, starting at
	 * A adds C before B. Selectors outside the group end that branch.
	 */
	private Collection<IIVSelector> findLinkedSelectorsInSameCascadingGroup(IIVSelector selector, String groupName, Collection<IIVSelector> linkedSelectors, boolean findCurrentGadgetObservers) {
		Collection<IIVGadget> subscription = null;
		if (findCurrentGadgetObservers) {
			subscription = selector.getGadget().getObservers(EVENT_SELECT, SEMANTIC_SET_PARAM);
		} else {
			subscription = selector.getGadget().getSubscriptions(EVENT_SELECT, SEMANTIC_SET_PARAM);
		}
		for (Iterator iterator = subscription.iterator(); iterator.hasNext();) {
			IIVGadget iivGadget = (IIVGadget) iterator.next();
			if (iivGadget.getGadgetContent() instanceof IIVSelector) {
				IIVSelector selectorElement = (IIVSelector) iivGadget.getGadgetContent();
				if (groupName.equals(selectorElement.getCascadingGroupName())) {
					linkedSelectors = findLinkedSelectorsInSameCascadingGroup(selectorElement, groupName, linkedSelectors, findCurrentGadgetObservers);
					linkedSelectors.add(selectorElement);
				}
			}
		}
		return linkedSelectors;
	}

	/**
	 * Returns the active tab's name, else the first tab's name, else null when there are no tabs;
	 * getRealActiveTab has no such fallback.
	 */
	public String getActiveTab() {
		IAbstractTabHandle activeTab = dashboardHandle.getActiveTab();
		if (activeTab != null) {
			return activeTab.getName();
		}
		List<IAbstractTabHandle> tabs = dashboardHandle.getTabs();
		if (tabs != null && tabs.size() > 0) {
			return tabs.get(0).getName();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<IIVGadget> getAllDataMartParameterGadgets(ITabHandle tab) {
		List<IIVGadget> scalarParams = new ArrayList<IIVGadget>();

		List<IGadgetItemHandle> gadgets = dashboardHandle.getAllGadgets();
		Iterator<IGadgetItemHandle> iter = gadgets.iterator();

		while (iter.hasNext()) {
			IGadgetItemHandle gadgetItem = iter.next();

			// ignore the selectors that located in the current tab
			DesignElementHandle parent = gadgetItem.getContainer();
			// Walks up the container chain to the enclosing tab; parent ends as null when no tab
			// encloses the gadget.
			while (parent != null && !(parent instanceof ITabHandle)) {
				parent = parent.getContainer();
			}
			if (parent != null && tab != null && tab.getName().equals(((ITabHandle) parent).getName())) {
				continue;
			}
			IIVGadget gadget = new IVGadget(designHandle, gadgetItem);
			if (gadget.getGadgetContent() instanceof IVSelector) {
				IIVSelector selector = (IIVSelector) gadget.getGadgetContent();
				if (selector.isDataMartParameterBased()) {
					scalarParams.add(gadget);
				}
			}
		}
		return Collections.unmodifiableList(scalarParams);
	}

	/**
	 * Wraps each gadget the dashboard handle reports, in its order, into a read-only list.
	 */
	public List<IIVGadget> getAllGadgets() {
		List<IIVGadget> allGadgets = new ArrayList<IIVGadget>();
		List<IGadgetItemHandle> gadgets = dashboardHandle.getAllGadgets();
		Iterator<IGadgetItemHandle> iter = gadgets.iterator();
		while (iter.hasNext()) {
			IGadgetItemHandle element = iter.next();
			allGadgets.add(new IVGadget(designHandle, element));
		}
		return Collections.unmodifiableList(allGadgets);
	}

	/**
	 * Collects each gadget's subscription events of both semantic types, filter before parameter;
	 * the list is modifiable and empty when there are no gadgets.
	 */
	public List<IIVGadgetEvent> getAllSubscriptionEvents() {
		List<IIVGadgetEvent> events = new ArrayList<IIVGadgetEvent>();

		List<IIVGadget> gadgets = getAllGadgets();
		if (gadgets == null || gadgets.size() == 0) {
			return events;
		}

		Iterator<IIVGadget> iter = gadgets.iterator();
		while (iter.hasNext()) {
			IIVGadget iivGadget = iter.next();
			events.addAll(iivGadget.getSubscriptionEvents(EVENT_SELECT, SEMANTIC_SET_FILTER));
			events.addAll(iivGadget.getSubscriptionEvents(EVENT_SELECT, SEMANTIC_SET_PARAM));
		}
		return events;
	}

	/**
	 * Same walk as getAllSubscriptionEvents, but over the events each gadget is observed by.
	 */
	public List<IIVGadgetEvent> getAllObserverEvents() {
		List<IIVGadgetEvent> events = new ArrayList<IIVGadgetEvent>();

		List<IIVGadget> gadgets = getAllGadgets();
		if (gadgets == null || gadgets.size() == 0) {
			return events;
		}

		Iterator<IIVGadget> iter = gadgets.iterator();
		while (iter.hasNext()) {
			IIVGadget iivGadget = iter.next();
			events.addAll(iivGadget.getObserverEvents(EVENT_SELECT, SEMANTIC_SET_FILTER));
			events.addAll(iivGadget.getObserverEvents(EVENT_SELECT, SEMANTIC_SET_PARAM));
		}
		return events;
	}

	/**
	 * Lists a tab's gadgets section by section, then its free-form ones. The list stays modifiable
	 * because updateDependencies appends the parameter gadgets of other tabs to it.
	 */
	private List<IIVGadget> getAllGadgets(ITabHandle tab) {
		List<IIVGadget> gadgets = new ArrayList<IIVGadget>();
		
		List<ISectionHandle> sectionList = tab.getSections();
		Iterator<ISectionHandle> iters = sectionList.iterator();
		while (iters.hasNext()) {
			ISectionHandle sectionHandle = iters.next();
			List<IGadgetItemHandle> gadgetList = sectionHandle.getAllGadgets();
			Iterator<IGadgetItemHandle> iter = gadgetList.iterator();
			while (iter.hasNext()) {
				IGadgetItemHandle element = iter.next();
				IIVGadget gadget = new IVGadget(designHandle, element);
				gadgets.add(gadget);
			}
		}

		List<IGadgetItemHandle> freeFormGadgets = tab.getFreeFormGadgets();
		Iterator<IGadgetItemHandle> iterator = freeFormGadgets.iterator();
		while (iterator.hasNext()) {
			IGadgetItemHandle element = iterator.next();
			IIVGadget gadget = new IVGadget(designHandle, element);
			gadgets.add(gadget);
		}

		return gadgets;
	}

	/**
	 * Unknown tab names and system tabs give an empty list.
	 */
	public List<IIVGadget> getAllGadgets(String tabName) {
		IAbstractTabHandle tab = dashboardHandle.getTabByName(tabName);
		List<IIVGadget> gadgets = null;
		if (tab != null && tab instanceof ITabHandle) {
			gadgets = getAllGadgets((ITabHandle) tab);
		} else {
			gadgets = Collections.emptyList();
		}
		return Collections.unmodifiableList(gadgets);
	}

	/**
	 * Takes the data mart from the element's data set, then from its cube, the cube winning when
	 * both give one; null when neither does.
	 */
	private IIVDataMart getDataMart(IIVElement ele) throws IVExecutionException {

		IIVDataMart dataMart = null;
		if (ele instanceof IIVBoundElement) {
			IIVDataSet dataSet = ((IIVBoundElement) ele).getDataSet();
			if (dataSet != null) {
				dataMart = dataSet.getDataMart();
			}
		}

		if (ele instanceof IIVCubeBoundElement) {
			IIVCube cube = ((IIVCubeBoundElement) ele).getCube();
			if (cube != null) {
				dataMart = cube.getDataMart();
			}
		}

		return dataMart;
	}

	/**
	 * Walks up from the level's container to the first enclosing dimension. A tabular dimension
	 * that refers to a shared dimension is replaced by that shared dimension, so levels reached
	 * through different cubes share one ID. Returns null when no dimension encloses the level.
	 */
	private DimensionHandle getDimension(LevelHandle level) {
		DesignElementHandle parent = level;
		do {
			parent = parent.getContainer();
		}
		while (parent != null && !(parent instanceof DimensionHandle));

		if (parent != null) {
			DimensionHandle dim = (DimensionHandle) parent;
			if (dim instanceof TabularDimensionHandle) {
				TabularDimensionHandle tabDim = (TabularDimensionHandle) dim;
				if (tabDim.getSharedDimension() != null) {
					dim = tabDim.getSharedDimension();
				}
			}
			return dim;
		}
		return null;
	}

	/**
	 * Creates the dispatcher on the first call and returns the same one afterwards, so all filter
	 * updates on this dashboard go through one instance.
	 */
	private IVDashboardEventDispatcher getEventDispatcher() {
		if (eventDispatcher == null) {
			eventDispatcher = new IVDashboardEventDispatcher();
		}
		return eventDispatcher;
	}

	/**
	 * Searches every regular tab, sections first and then free-form gadgets. Sections use their
	 * own name lookup, while free-form names are compared ignoring case and surrounding spaces. A
	 * later match overwrites an earlier one, so for a repeated name the last match is returned;
	 * null when there is none.
	 */
	public IIVGadget getGadget(String name) {
		IIVGadget iivGadget = null;
		// search through all tabs
		List<IAbstractTabHandle> tabs = dashboardHandle.getTabs();
		for (IAbstractTabHandle aTab : tabs) {
			if (!(aTab instanceof ITabHandle)) {
				continue;
			}

			// search through all sections of a tab
			List<ISectionHandle> sections = ((ITabHandle) aTab).getSections();
			for (ISectionHandle aSection : sections) {
				IGadgetItemHandle gadgetItem = aSection.getGadgetByName(name);
				if (gadgetItem != null) {
					iivGadget = new IVGadget(designHandle, gadgetItem);
				}
			}

			// search through all free form gadgets of a tab
			List<IGadgetItemHandle> freeFormGadgets = ((ITabHandle) aTab).getFreeFormGadgets();
			for (IGadgetItemHandle aFreeFormGadget : freeFormGadgets) {
				if (name.equalsIgnoreCase(aFreeFormGadget.getName().trim())) {
					iivGadget = new IVGadget(designHandle, aFreeFormGadget);
				}
			}
		}
		return iivGadget;
	}

	/**
	 * Same search as getGadget, but matches the numeric element ID as a string, so id "42" matches
	 * the gadget whose getID() is 42. A null id or no match returns null, and the last match wins.
	 */
	public IIVGadget getGadgetById(String id) {
		IIVGadget iivGadget = null;
		if (id == null) {
			return iivGadget;
		}

		// search through all tabs
		List<IAbstractTabHandle> tabs = dashboardHandle.getTabs();
		for (IAbstractTabHandle aTab : tabs) {
			if (!(aTab instanceof ITabHandle)) {
				continue;
			}

			// search through all sections of a tab
			List<ISectionHandle> sections = ((ITabHandle) aTab).getSections();
			Iterator<ISectionHandle> iters = sections.iterator();
			while (iters.hasNext()) {
				ISectionHandle sectionHandle = iters.next();
				List<IGadgetItemHandle> gadgetList = sectionHandle.getAllGadgets();
				Iterator<IGadgetItemHandle> iter = gadgetList.iterator();
				while (iter.hasNext()) {
					IGadgetItemHandle gadgetItem = iter.next();
					if (id.equalsIgnoreCase(String.valueOf(gadgetItem.getID()))) {
						iivGadget = new IVGadget(designHandle, gadgetItem);
					}
				}
			}

			// search through all free form gadgets of a tab
			List<IGadgetItemHandle> freeFormGadgets = ((ITabHandle) aTab).getFreeFormGadgets();
			for (IGadgetItemHandle aFreeFormGadget : freeFormGadgets) {
				if (id.equalsIgnoreCase(String.valueOf(aFreeFormGadget.getID()))) {
					iivGadget = new IVGadget(designHandle, aFreeFormGadget);
				}
			}
		}
		return iivGadget;
	}

	/**
	 * A null section gives an empty read-only list.
	 */
	public List<IIVGadget> getGadgets(ISectionHandle section) {
		List<IIVGadget> gadgetsArr = new ArrayList<IIVGadget>();
		if (section == null) {
			return Collections.unmodifiableList(gadgetsArr);
		}
		List<IGadgetItemHandle> gadgets = section.getAllGadgets();
		Iterator<IGadgetItemHandle> iter = gadgets.iterator();
		while (iter.hasNext()) {
			IGadgetItemHandle gadgetHandle = iter.next();
			IIVGadget gadget = new IVGadget(designHandle, gadgetHandle);
			gadgetsArr.add(gadget);
		}
		return Collections.unmodifiableList(gadgetsArr);
	}

	/**
	 * Searches the gadgets of all tabs.
	 */
	public List<IIVGadget> getGadgets(Set<String> dataSourceNames) throws IVExecutionException {
		return getGadgets(null, dataSourceNames);
	}

	@SuppressWarnings("unchecked")
	public List<IIVGadget> getGadgets(String categoryName, Set<String> dataSourceNames) throws IVExecutionException {

		List<IIVGadget> gadgets = new ArrayList<IIVGadget>();
		List<IIVGadget> gadgetsArr = categoryName == null ? getAllGadgets() : getAllGadgets(categoryName);

		Iterator<IIVGadget> iter = gadgetsArr.iterator();
		while (iter.hasNext()) {
			IIVGadget gadget = iter.next();
			IIVElement ele = gadget.getGadgetContent();
			String dataSourceName = null;
			if (ele instanceof IIVSelector) {
				IIVSelector selector = (IIVSelector) ele;

				// skip selectors bound to a parameter
				if (selector.hasParameterBinding()) {
					continue;
				}

				dataSourceName = selector.getDataSourceName();
			} else if (ele instanceof IIVDataView) {
				ele = ((IIVDataView) ele).getReportlet();
				if (ele instanceof IIVBoundElement) {
					dataSourceName = ((IIVBoundElement) ele).getDataSourceName();
				} else if (ele instanceof IIVCubeBoundElement) {
					dataSourceName = ((IIVCubeBoundElement) ele).getDataSourceName();
				}
			}
			// keep the gadget if its data source is one of the given names
			if (dataSourceName != null && dataSourceNames.contains(dataSourceName)) {
				gadgets.add(gadget);
			}
		}
		return Collections.unmodifiableList(gadgets);
	}

	/**
	 * The design element ID of the dashboard handle.
	 */
	public long getId() {
		return this.dashboardHandle.getID();
	}

	/**
	 * Lists data marts whose access type is "latest", ignoring case, and whose version is -1.
	 * Returns null rather than an empty list when no data source qualifies.
	 */
	public List<IIVDataMart> getLatestDataObj() {

		List<IIVDataMart> datamartList = null;

		Iterator<?> dsIter = getDesignHandle().getAllDataSources().iterator();
		while (dsIter.hasNext()) {

			Object dsObj = dsIter.next();

			if (dsObj instanceof DataMartDataSourceHandle) {
				IIVDataMart curDataMart = new IVDataMart(getDesignHandle(), (DataMartDataSourceHandle) dsObj);
				if ("latest".equalsIgnoreCase(curDataMart.getAccessType())) {
					if (curDataMart.getVersion() == -1) {
						if (datamartList == null) {
							datamartList = new ArrayList<IIVDataMart>();
						}
						datamartList.add(curDataMart);
					}
				}
			}
		}
		return datamartList;
	}

	/**
	 * Unlike getActiveTab, returns null when no tab is explicitly active.
	 */
	public String getRealActiveTab() {
		IAbstractTabHandle activeTab = dashboardHandle.getActiveTab();
		if (activeTab != null) {
			return activeTab.getName();
		}
		return null;
	}

	/**
	 * Compares the tab's numeric ID, converted to a string, exactly with id; null entries are
	 * skipped and the first match is returned, or null.
	 */
	public IAbstractTabHandle getTabById(String id) {
		IAbstractTabHandle curTab = null;
		List<IAbstractTabHandle> tabs = dashboardHandle.getTabs();
		if (tabs != null) {
			Iterator<IAbstractTabHandle> tabIters = tabs.iterator();
			IAbstractTabHandle matchedTab = null;
			while (tabIters.hasNext()) {
				matchedTab = tabIters.next();
				if (matchedTab == null) {
					continue;
				}
				if ((matchedTab.getID() + "").equals(id)) {
					curTab = matchedTab;
					break;
				}
			}
		}
		return curTab;
	}

	/**
	 * Tells whether the dimension behind the selector's column level is used by the other
	 * element's cube. Only cube-bound elements, data views and selectors qualify; both cubes must
	 * exist and share a data mart. The element's cube is named by its data object for data mart
	 * cubes and by its handle name otherwise. That name is matched against the dimension's client
	 * cubes.
	 */
	public boolean hasSameSharedCubeDimension(IIVSelector selector, IIVElement element) throws IVExecutionException {
		if (selector == null || element == null) {
			return false;
		}

		if (!(element instanceof IIVCubeBoundElement || element instanceof IIVDataView || element instanceof IIVSelector)) {
			return false;
		}

		// make sure that both use the same data mart
		IIVCube cube = selector.getCube();
		IIVCube otherCube = null;

		if (element instanceof IIVCubeBoundElement) {
			otherCube = ((IIVCubeBoundElement) element).getCube();
		} else if (element instanceof IIVDataView) {
			otherCube = ((IIVDataView) element).getCube();
		} else {
			otherCube = ((IIVSelector) element).getCube();
		}

		if (cube == null || otherCube == null) {
			return false;
		}

		if (!isSameDataMart(cube.getDataMart(), otherCube.getDataMart())) {
			return false;
		}

		IIVDataMart dataMart = selector.getDataMart();
		String columnName = selector.getColumnName();
		// The level is looked up by column name through the selector's data mart; a column without
		// a level gives false.
		LevelHandle level = dataMart.getLevelHandle(columnName);
		if (level == null) {
			return false;
		}
		CubeHandle cubeHandle = otherCube.getCubeHandle();
		String cubeDataObject = null;
		if (cubeHandle instanceof DataMartCubeHandle) {
			cubeDataObject = ((DataMartCubeHandle) cubeHandle).getDataObject();
		} else {
			cubeDataObject = cubeHandle.getName();
		}

		// getDimension resolves to the shared dimension when there is one, so the client cubes
		// checked are those of the shared dimension.
		DimensionHandle dim = getDimension(level);

		List<CubeHandle> cubeUsages = dim.getCubeClients();
		for (CubeHandle cubeDefn : cubeUsages) {
			if (cubeDataObject.equals(cubeDefn.getName())) {
				return true;
			}

		}
		return false;
	}

	/**
	 * A tab is external when it is a regular tab with an external reference, or a system tab; an
	 * unknown id gives false.
	 */
	public boolean isExternalTab(String tabId) {
		IAbstractTabHandle tab = getTabById(tabId);
		boolean isExternal = false;
		if (tab instanceof ITabHandle) {
			isExternal = ((ITabHandle) tab).getExternalTabReference() != null;
		} else if (tab instanceof ISystemTabHandle) {
			isExternal = true;
		}

		return isExternal;
	}

	/**
	 * Links two cube-based selectors whose columns map to levels in the data mart model. When the
	 * other selector's dimension is used by this selector's cube, equal levels in one dimension
	 * subscribe to each other. Otherwise the lower-index level publishes, or across dimensions the
	 * other selector publishes. Without that shared use, only different levels of one dimension
	 * are linked, with the lower index publishing.
	 */
	private boolean processCubeSelectors(IIVSelector selector, IIVSelector otherSelector, boolean remove, boolean isSameDataMart) throws IVExecutionException {
		IIVCube cube = selector.getCube();
		String column = selector.getColumnName();
		if (cube == null || column == null) {
			return false;
		}

		IIVCube otherCube = otherSelector.getCube();
		String otherColumn = otherSelector.getColumnName();
		if (otherCube == null || otherColumn == null) {
			return false;
		}

		// check if the 2 selectors are from the same data source
		IIVDataMart dataMart = cube.getDataMart();

		// With the flag set, cubes on different data marts are never linked.
		if (isSameDataMart && !isSameDataMart(dataMart, otherCube.getDataMart())) {
			return false;
		}

		DataMartHandle dataMartHandle = dataMart.getDataMartHandle();
		if (dataMartHandle == null) {
			return false;
		}

		ModuleHandle model = dataMartHandle.getModuleHandle();
		LevelHandle levelA = model.findLevel(column);
		LevelHandle levelB = model.findLevel(otherColumn);

		if (levelA == null || levelB == null) {
			return false;
		}

		DimensionHandle dimA = getDimension(levelA);
		DimensionHandle dimB = getDimension(levelB);

		IIVSelector source = selector;
		IIVSelector target = otherSelector;
		IIVSelector swap;

		// The other selector is passed first, so this asks whether its dimension is used by this
		// selector's cube.
		boolean checkSharedCubeDimensions = hasSameSharedCubeDimension(otherSelector, selector);
		if (checkSharedCubeDimensions) {
			if (dimA.getID() == dimB.getID()) {
				// Both columns on level index 1 of one dimension make each gadget subscribe to the
				// other, and the method returns at once.
				if (levelA.getIndex() == levelB.getIndex()) {
					updateSubscription(source.getGadget(), target.getGadget(), SEMANTIC_SET_FILTER, remove);
					updateSubscription(target.getGadget(), source.getGadget(), SEMANTIC_SET_FILTER, remove);
					return true;
				}
				// For levels 0 and 2, the level-0 selector stays source and the level-2 selector's
				// gadget subscribes to it; for 2 and 0 the roles swap.
				if (levelA.getIndex() > levelB.getIndex()) {
					swap = source;
					source = target;
					target = swap;
				}
			} else {
				// Across dimensions under a shared cube dimension, the other selector becomes the
				// publisher.
				swap = source;
				source = target;
				target = swap;
			}
		} else {

			if (dimA.getID() != dimB.getID()) {
				return false;
			}
			if (levelA.getIndex() == levelB.getIndex()) {
				return false;
			}
			if (levelA.getIndex() > levelB.getIndex()) {
				swap = source;
				source = target;
				target = swap;
			}
		}

		// The target's gadget subscribes to the source's with filter semantics, or unsubscribes
		// when remove is true.
		updateSubscription(source.getGadget(), target.getGadget(), SEMANTIC_SET_FILTER, remove);
		return true;
	}

	/**
	 * Chooses a dependency rule from the two contents' types and returns whether the mapped gadget
	 * counts as affected; unmatched type pairs give false.
	 */
	protected boolean processDependencyTo(IIVGadget firstGadget, IIVGadget mappedGadget, boolean clearDependency) throws IVExecutionException {
		IIVElement firstGadgetContent = firstGadget.getGadgetContent();
		IIVElement mappedGadgetContent = mappedGadget.getGadgetContent();
		if (firstGadgetContent instanceof IIVSelector) {
			IIVSelector selector = (IIVSelector) firstGadgetContent;
			if (mappedGadgetContent instanceof IIVSelector) {
				IIVSelector otherSelector = (IIVSelector) mappedGadgetContent;
				return this.processSelectorSelectorDep(selector, otherSelector, clearDependency);
			} else if (mappedGadgetContent instanceof IIVDataView) {
				IIVDataView view = (IIVDataView) mappedGadgetContent;
				return this.processSelectorDataViewDep(selector, view, clearDependency);
			} else if (mappedGadgetContent instanceof IIVCurrentSelections) {
				return this.processSelectorCurrentSelectionDep(selector, mappedGadget, clearDependency);
			}
		} else if (firstGadgetContent instanceof IIVDataView) {
			IIVDataView dataView = (IIVDataView) firstGadgetContent;
			if (mappedGadgetContent instanceof IIVSelector) {
				// The selector is set up as publisher to this data view, but false is returned
				// whatever the outcome, so the selector is not listed among the affected gadgets.
				this.processSelectorDataViewDep((IIVSelector) mappedGadgetContent, dataView, clearDependency);
				return false;
			} else if ("parameter".equalsIgnoreCase(dataView.getType()) && mappedGadgetContent instanceof IIVCurrentSelections) {
				return this.processParameterGadgetCurrentSelectionDep(firstGadget, mappedGadget, clearDependency);
			}
		} else if (firstGadgetContent instanceof IIVCurrentSelections && mappedGadgetContent instanceof IIVSelector) {
			return this.processSelectorCurrentSelectionDep((IIVSelector) mappedGadgetContent, firstGadget, clearDependency);
		}

		return false;
	}

	/**
	 * Hands the event to the shared dispatcher and returns its list of gadgets.
	 */
	public List<IIVGadget> processEvent(IIVSelector sender, String eventName, Object eventData) throws IVExecutionException {
		IVDashboardEventDispatcher evt = getEventDispatcher();
		return evt.processEvent(sender, eventName, eventData);
	}

	/**
	 * The current-selections gadget subscribes to the parameter gadget with filter semantics; the
	 * method always reports a change.
	 */
	private boolean processParameterGadgetCurrentSelectionDep(IIVGadget parameterGadget, IIVGadget currentSelectionGadget, boolean clearDependency) throws IVExecutionException {
		updateSubscription(parameterGadget, currentSelectionGadget, SEMANTIC_SET_FILTER, clearDependency);
		return true;
	}

	/**
	 * Same as for parameter gadgets, with the selector's gadget as publisher.
	 */
	private boolean processSelectorCurrentSelectionDep(IIVSelector selector, IIVGadget currentSelectionGadget, boolean clearDependency) throws IVExecutionException {
		updateSubscription(selector.getGadget(), currentSelectionGadget, SEMANTIC_SET_FILTER, clearDependency);
		return true;
	}

	/**
	 * Links a selector to a data view's reportlet. Plain selectors need the same data source or a
	 * shared cube dimension and use filter semantics: adding pushes the selector's current values,
	 * removing clears its filter. Parameter-bound and version-based selectors instead need the
	 * reportlet's data mart to match theirs, use parameter semantics and change no filter.
	 */
	private boolean processSelectorDataViewDep(IIVSelector selector, IIVDataView view, boolean clearDependency) throws IVExecutionException {
		IIVElement element = view.getReportlet();
		String selValues[] = null;
		if ((!selector.hasParameterBinding()) && !selector.isDataMartVersionBased()) {
			if (isSameDataSource(selector, element) || hasSameSharedCubeDimension(selector, element)) {
				updateSubscription(selector.getGadget(), view.getGadget(), SEMANTIC_SET_FILTER, clearDependency);
				if (clearDependency) {
					// when removing the dependency, remove the selector's filter from the reportlet
					updateElementFilter(selector, element, null, null);
				} else {
					// apply the selector's current values to the reportlet
					selValues = selector.getLocaleNeutralValues();
					// Values are pushed only when some are selected; a group data selector is also
					// pushed when it reports selected values, even with an empty value array.
					if ((selValues != null && selValues.length > 0) || (selector instanceof IVGroupDataSelector && ((IVGroupDataSelector) selector).hasSelectedValues())) {
						updateElementFilter(selector, element, selValues, null);
					}
				}
				return true;
			}
			return false;
		} else {
			// Only data-set or cube bound reportlets yield a data mart here; any other gives null
			// and no link.
			IIVDataMart dataMart = getDataMart(element);
			if (dataMart == null || !isSameDataMart(selector.getDataMart(), dataMart)) {
				return false;
			}
			updateSubscription(selector.getGadget(), view.getGadget(), SEMANTIC_SET_PARAM, clearDependency);
		}
		return true;
	}

	/**
	 * Links two selectors in a fixed order of rules. First, version-based selectors on the same
	 * source get parameter links. Next, cube level rules are tried. Then same-source selectors
	 * link with filter semantics in one or both directions. Last, across sources, a
	 * data-mart-parameter selector publishes parameter values to a plain selector on the same
	 * mart.
	 */
	private boolean processSelectorSelectorDep(IIVSelector selector, IIVSelector otherSelector, boolean clearDependency) throws IVExecutionException {
		boolean isSameDataSource = isSameDataSource(selector, otherSelector);

		// For a version-based selector, isSameDataSource is true only when both sides resolve the
		// same data mart.
		if (isSameDataSource && (selector.isDataMartVersionBased() || otherSelector.isDataMartVersionBased())) {
			return processVersionSelectors(selector, otherSelector, clearDependency);
		}
		if (processCubeSelectors(selector, otherSelector, clearDependency, true)) {
			return true;
		}

		if (isSameDataSource) {
			// a group selector only subscribes to this selector when this one is based on a data mart parameter or version
			if (!(otherSelector.isGroupSelector()) || (selector.isDataMartParameterBased() || selector.isDataMartVersionBased())) {
				updateSubscription(selector.getGadget(), otherSelector.getGadget(), SEMANTIC_SET_FILTER, clearDependency);
			}
			if (!(selector.isGroupSelector())) {
				updateSubscription(otherSelector.getGadget(), selector.getGadget(), SEMANTIC_SET_FILTER, clearDependency);
			}
			return true;
		}

		// ignore if any of these is created by parameter
		if (selector.isReportParameterBased() || otherSelector.isReportParameterBased()) {
			return false;
		}

		boolean isMasterBasedDataMartParam = selector.isDataMartParameterBased();
		boolean isOtherBasedDataMartParam = otherSelector.isDataMartParameterBased();

		// Exactly one of the two must be data-mart-parameter based, and that one publishes with
		// parameter semantics; two parameter-based or two plain selectors on the same mart give
		// false.
		if (!(isMasterBasedDataMartParam == isOtherBasedDataMartParam) && isSameDataMart(selector.getDataMart(), otherSelector.getDataMart())) {
			if (isMasterBasedDataMartParam) {
				updateSubscription(selector.getGadget(), otherSelector.getGadget(), SEMANTIC_SET_PARAM, clearDependency);
			} else {
				updateSubscription(otherSelector.getGadget(), selector.getGadget(), SEMANTIC_SET_PARAM, clearDependency);
			}
			return true;
		}
		return false;
	}

	/**
	 * Each version-based selector publishes to the other with parameter semantics. The result is
	 * true only when selector alone is version based: the second branch resets it to false, so two
	 * version-based selectors also give false.
	 */
	private boolean processVersionSelectors(IIVSelector selector, IIVSelector otherSelector, boolean clearDependency) throws IVExecutionException {
		boolean validateFailed = false;
		if (selector.isDataMartVersionBased()) {
			updateSubscription(selector.getGadget(), otherSelector.getGadget(), SEMANTIC_SET_PARAM, clearDependency);
			validateFailed = true;
		}
		if (otherSelector.isDataMartVersionBased()) {
			updateSubscription(otherSelector.getGadget(), selector.getGadget(), SEMANTIC_SET_PARAM, clearDependency);
			validateFailed = false;
		}
		return validateFailed;
	}

	/**
	 * A BirtException from the reload is wrapped in IVExecutionException.
	 */
	public void reloadDataDesigns() throws IVExecutionException {
		try {
			ReportDesignHandleEx.reloadDataDesigns(getDesignHandle());
		} catch (BirtException be) {
			throw new IVExecutionException(be);
		}
	}

	/**
	 * Filters are cleared first because clearAllFilters reads the subscriptions that the next two
	 * calls remove.
	 */
	public void removeAllDependencies(IIVGadget gadget) throws IVExecutionException {
		clearAllFilters(gadget);
		gadget.clearAllSubscriptions();
		gadget.clearAllObservers();
	}

	/**
	 * The list of affected gadgets from updateDependencies is discarded.
	 */
	public void removeAutoDependencies(IIVGadget gadget) throws IVExecutionException {
		updateDependencies(gadget, true);
	}

	/**
	 * Null or blank names are ignored; a SemanticException from the handle is wrapped.
	 */
	public void setActiveTab(String activeTab) throws IVExecutionException {
		if (activeTab == null || activeTab.trim().length() <= 0) {
			return;
		}
		try {
			dashboardHandle.setActiveTabName(activeTab);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Finds the gadget's enclosing tab; a gadget outside any tab gets an empty list and no
	 * changes. A data-mart-parameter selector is compared with every gadget on the dashboard. Any
	 * other gadget is compared with those on its own tab plus data-mart-parameter selectors on
	 * other tabs. Each gadget whose rule reports a change is returned.
	 */
	protected List<IIVGadget> updateDependencies(IIVGadget gadget, boolean clearDependency) throws IVExecutionException {
		DesignElementHandle parent = gadget.getGadgetHandle().getContainer();
		ITabHandle tab = null;
		while (parent != null && !(parent instanceof ITabHandle)) {
			parent = parent.getContainer();
		}
		if (parent == null) {
			return Collections.emptyList();
		}
		tab = (ITabHandle) parent;

		List<IIVGadget> gadgets = new ArrayList<IIVGadget>();

		List<IIVGadget> allGadgets = null;
		// isSelectorGadget guards the cast of the content to IIVSelector.
		if (gadget.isSelectorGadget() && ((IIVSelector) gadget.getGadgetContent()).isDataMartParameterBased()) {
			allGadgets = getAllGadgets();
		} else {
			// Get all gadgets of the gadget's tab.
			allGadgets = getAllGadgets(tab);
			// Get the data mart parameter gadgets located in other tabs
			allGadgets.addAll(getAllDataMartParameterGadgets(tab));
		}

		Iterator<IIVGadget> iter = allGadgets.iterator();
		while (iter.hasNext()) {
			IIVGadget mappedGadget = iter.next();
			// The gadget itself is skipped by ID, since the lists hold separate wrapper objects.
			if (mappedGadget.getId() != gadget.getId()) {
				if (processDependencyTo(gadget, mappedGadget, clearDependency)) {
					gadgets.add(mappedGadget);
				}
			}
		}
		return gadgets;
	}

	/**
	 * Delegates to the shared dispatcher; callers here pass null values when removing a selector's
	 * filter.
	 */
	public boolean updateElementFilter(IIVSelector selector, IIVElement element, String[] values, String ruleKey) throws IVExecutionException {
		IVDashboardEventDispatcher evt = getEventDispatcher();
		return evt.updateElementFilter(selector, element, values, ruleKey);
	}

	/**
	 * Delegates to the dispatcher's clear operation with the same arguments.
	 */
	public boolean clearElementFilter(IIVSelector selector, IIVElement element, String[] values, String ruleKey) throws IVExecutionException {
		IVDashboardEventDispatcher evt = getEventDispatcher();
		return evt.clearElementFilter(selector, element, values, ruleKey);
	}

	/**
	 * The clearDependency flag means "remove": true unsubscribes otherGadget from gadget.
	 * False subscribes it, and the subscription is added only once even when called repeatedly.
	 */
	private void updateSubscription(IIVGadget gadget, IIVGadget otherGadget, String semanticType, boolean clearDependency) throws IVExecutionException {
		// gadget publishes and otherGadget listens; the subscription is keyed by gadget's name and
		// the select event.
		if (clearDependency) {
			otherGadget.unsubscribeFrom(gadget.getName(), EVENT_SELECT, semanticType);
		} else {
			Collection<IIVGadget> subOfOtherGadget = otherGadget.getSubscriptions(EVENT_SELECT, semanticType);
			if (!subOfOtherGadget.contains(gadget)) {
				otherGadget.subscribeTo(gadget.getName(), EVENT_SELECT, semanticType, null, null);
			}
		}
	}

	/**
	 * Fixed type label for dashboard elements.
	 */
	public String getElementTypeString() {
		return "DASHBOARD";
	}
}
