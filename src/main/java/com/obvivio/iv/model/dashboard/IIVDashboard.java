package com.obvivio.iv.model.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.data.IIVDataMart;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Dashboard model: tabs, the gadgets inside them and the links between gadgets; selector events
 * run through processEvent.
 */
public interface IIVDashboard extends IIVElement {


	/**
	 * Get the Gadgets of a specific section
	 * @return the gadgets
	 */
	List<IIVGadget> getGadgets(ISectionHandle section);
	

	/**
	 * Add the Gadget at a specific order in a given section
	 */
	void addGadget(IIVGadget gadget, String sectionName, int gadgetOrder) throws IVExecutionException;

	/**
	 * Places the gadget by position and size; each value is given as a percentage string, not as
	 * an order within the section.
	 */
	void addGadget(IIVGadget gadget, String sectionName, String xPosInPercents, String yPosInPercents, String widthInPercents,
			String heightInPercents) throws IVExecutionException;

	/**
	 * create the current selections gadget
	 */
	void createCurrentSelectionsGadget(ITabHandle tab) throws IVExecutionException;

	/**
	 * Find the selectors automatically linked to a given selector, based on data mart and cascading group info
	 * @param selector 
	 * @return the list of auto linked selectors
	 */
	Collection<IIVSelector> findLinkedSelectorsInSameCascadingGroup(IIVSelector selector);


	/**
	 * Adds dependencies between a given gadget and all other gadgets in the same data mart
	 * @param gadget
	 * @return the list of auto linked gadgets
	 */
	List<IIVGadget> addAutoDependencies(IIVGadget gadget) throws IVExecutionException;

    /**
     * Removes all auto dependencies set on this gadget from all other gadgets.
     * @param gadget
     */
    void removeAutoDependencies(IIVGadget gadget) throws IVExecutionException;

    /**
     * Removes all dependencies set on this gadget from all other gadgets.
     * @param gadget
     */
    void removeAllDependencies(IIVGadget gadget) throws IVExecutionException;

	/**
	 * @param selElement
	 * @param eventName
	 * @param eventData
	 * @return the list of updated gadgets
	 */
	List<IIVGadget> processEvent(IIVSelector selElement,String eventName, Object eventData) throws IVExecutionException;

	/**
	 * Reload the internal data designs
	 * @throws IVExecutionException 
	 */
	void reloadDataDesigns() throws IVExecutionException;

	/**
	 * Get the internal working data object
	 * @return the list of data object
	 */
	List<IIVDataMart> getLatestDataObj();

	/**
	 * Delete the Tab having the given ID from the document and also delete all the gadgets in the tab.
	 * @param tabName
	 * @throws IVExecutionException 
	 */
    List<String> deleteTab(String tabName) throws IVExecutionException;

    /**
     * Returns the Tab Handle
     * @param id
     */
    IAbstractTabHandle getTabById(String id);

    /**
     * Returns the gadget for a given qualified name
     *
     * @param name
     * @return IIVGadget
     */
    IIVGadget getGadget(String name);


    /**
     * Returns the Requested Tab Id
     */
    String getActiveTab();


    /**
     * Sets the Requested Tab Id.
     */
    void setActiveTab(String tabId) throws IVExecutionException;

    /**
     * Return the current Active Tab Id on the server side.
     */
    String getRealActiveTab();

    /**
     * Returns true if the tabId is an external tabId
     * @param tabId
     */
    boolean isExternalTab(String tabId);

    /**
     * Check if the given 2 elements have at least one common shared cube/dimension
     * @param selector
     * @param element
     */
    boolean hasSameSharedCubeDimension(IIVSelector selector, IIVElement element)  throws IVExecutionException;

    /**
     * Perform an advanced filter on the given element using the values provided
     * If operator is null or empty set the values on the element_filter of the context, to be used later
     * @param selector the selector having the filter defintion
     * @param element the element to be filtered
     * @param values the filter values to be used
     * @param operator the filter operator to be used
     * @return true if success, otherwise false
     * @throws IVExecutionException
     */
    boolean updateElementFilter(IIVSelector selector, IIVElement element, String[] values, String operator)
    		throws IVExecutionException;
    
    /**
     * Clear the advanced filter on the given element
     * @param selector the selector having the filter definition
     * @param element the element to be filtered
     * @param values the filter values to be used
     * @param operator the filter operator to be used
     * @return true if success, otherwise false
     * @throws IVExecutionException
     */
    boolean clearElementFilter(IIVSelector selector, IIVElement element, String[] values, String operator) 
    		throws IVExecutionException;

    /**
     * Returns all gadgets in all tabs
     */
    List<IIVGadget> getAllGadgets();

    /**
     * Returns all Gadgets for a given Tab.
     * @param tabId
     */
    List<IIVGadget> getAllGadgets(String tabId);

    /**
     * Returns a gadget By Id
     * @param id
     */
    IIVGadget getGadgetById(String id);

    /**
     * Returns all gadget subscriptions
     * @return list of IIVGadgetEvent
     */
    List<IIVGadgetEvent> getAllSubscriptionEvents();
    
    /**
     * Returns all gadget observer events
     * @return list of IIVGadgetEvent
     */
    public List<IIVGadgetEvent> getAllObserverEvents();

    /**
     * Returns the gadgets of a tab matching the given qualified names
     *
     * @param tabId
     * @param qualifiedNames
     * @throws IVExecutionException
     */
    List<IIVGadget> getGadgets(String tabId, Set<String> qualifiedNames) throws IVExecutionException;


    /**
     * Returns the gadgets matching the given qualified names
     *
     * @param qualifiedNames
     * @throws IVExecutionException
     */
    List<IIVGadget> getGadgets(Set<String> qualifiedNames) throws IVExecutionException;


}
