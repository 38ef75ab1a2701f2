package com.obvivio.iv.model.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.Font;

import java.util.List;

/**
 * A gadget on a dashboard. It links to other gadgets through subscriptions, where it listens to
 * their events, and observers, which listen to it; events are matched by event name and an applyTo
 * value.
 */
public interface IIVGadget extends IIVElement {
	
	/**
	 * Returns whether any of the given caption settings differ from the current ones.
	 */
	boolean captionChanged(boolean showCaption, String captionAlignment, Font captionFont)  throws IVExecutionException;
	
	void setCaptionAlignment(String alignment) throws IVExecutionException;
	
	void setCaptionFont(Font captionFont) throws IVExecutionException;
	
	void setShowCaption(boolean showCaption) throws IVExecutionException;
	
	/**
	 * Auto refresh setting, passed as a string.
	 */
	void setAutoRefresh(String autoRefresh) throws IVExecutionException;
	
	String getCaptionAlignment()  throws IVExecutionException;
	
	boolean getShowCaption() throws IVExecutionException;

    void setGadgetContent(IIVElement reportElement)  throws IVExecutionException;
	
	/**
	 * Setters for position and size take strings, while getWidth and getHeight return doubles.
	 */
	void setWidth(String width) throws IVExecutionException;
	
	void setX(String x)throws IVExecutionException;
	
	void setY(String y)throws IVExecutionException;
	
	void setHeight(String height) throws IVExecutionException;
	
	void setVisible(boolean value) throws IVExecutionException;
	
	void setShowScrollBar(boolean value) throws IVExecutionException;
	
	void setShowBorder(boolean value) throws IVExecutionException;
	
	void setShowTitle(boolean value) throws IVExecutionException;
	
	void setBackgroundColor(String value) throws IVExecutionException;
	
	void setBackgroundImage(String value) throws IVExecutionException;
	
	void setTitle(String value) throws IVExecutionException;
	
	/**
	 * Higher z-index values are stacked in front of gadgets with lower values.
	 */
	void setZIndex(int value) throws IVExecutionException;
	
	double getWidth();
	
	double getHeight();
	
	int getZIndex();
	
	String getTitle();
	
	String getExternalGadgetURI();
	
	void setExternalGadgetURI(String url) throws IVExecutionException;
	
	/**
	 * These tests tell apart the selector, data view, external and current selections kinds of
	 * gadget.
	 */
	boolean isSelectorGadget();
	
	boolean isDataViewGadget();
	
	boolean isExternalGadget();
	
	boolean isCurrentSelectionGadget();
	
	String getBackgroundColor();
	
	String getBackgroundImage();
	
	/**
	 * Element shown in the gadget, as set through setGadgetContent.
	 */
	IIVElement getGadgetContent();
	
	/**
	 * Subscribe to a selection event for a given gadget
	 * @param gadget 
	 * @param eventName
	 * @param semantic
	 * @param scriptUri
	 * @param applyButtonName
	 */
	void subscribeTo(IIVGadget gadget, String eventName, String semantic, String scriptUri, String applyButtonName)  throws IVExecutionException;
	
	/**
	 * Subscribe to a selection event for a given gadget
	 * @param gadgetId
	 * @param eventName
	 * @param semantic
	 * @param scriptUri
	 * @param applyButtonName
	 * @throws IVExecutionException 
	 */
	void subscribeTo(String gadgetId, String eventName, String semantic, String scriptUri, String applyButtonName) 
			throws IVExecutionException;
	
	/**
	 * Same as the five-argument overload, but also sets applyTo, which narrows what the
	 * subscription applies to.
	 */
	void subscribeTo(String gadgetId, String eventName, String applyTo, String semantic, String scriptUri, String applyButtonName) 
			throws IVExecutionException;
	
	/**
	 * Returns all subscriptions of this gadget
	 * @param eventName
	 * @param applyTo 
	 * @return list of IIVGadget
	 */
	List<IIVGadget> getSubscriptions(String eventName, String applyTo);	
	
	/**
	 * Returns all dependent gadgets of this gadget
	 * @param eventName
	 * @param applyTo
	 * @return list of IIVGadget
	 */
	List<IIVGadget> getDependentGadgets(String eventName, String applyTo);

	
	/**
	 * Returns all subscriptions of this gadget
	 * @return list of IIVGadget
	 */
	List<IIVGadget> getAllSubscriptions();
	
	/**
	 * Returns all observer of this gadget
	 * @return list of IIVGadget
	 */
	List<IIVGadget> getAllObservers();
	
	/**
	 * Returns all dependent gadgets of this gadget
	 * @return list of IIVGadget
	 */
	List<IIVGadget> getAllDependentGadgets();
	
	
	/**
	 * Returns all observer's event of this gadget
	 * @param eventName
	 * @param applyTo 
	 * @return list of IIVGadgetEvent
	 */
	public List<IIVGadgetEvent> getObserverEvents(String eventName, String applyTo);
	
	/**
	 * Returns all observer events of this gadget
	 * @return list of IIVGadgetEvent
	 */
	public List<IIVGadgetEvent> getObservers();
	
	/**
	 * Returns all observer of this gadget
	 * @param eventName
	 * @param applyTo 
	 * @return list of IIVGadget
	 */
	public List<IIVGadget> getObservers(String eventName, String applyTo);
	
	/**
	 * Returns all subscriptions of this gadget for a given event name
	 * @param eventName
	 * @param applyTo
	 * @return list of IIVGadgetEvent
	 */
	public List<IIVGadgetEvent> getSubscriptionEvents(String eventName, String applyTo);
	
	/**
	 * Returns the single subscription matching the event name, applyTo and apply button name.
	 */
	public IIVGadgetEvent getSubscriptionEvent(String eventName, String applyTo, String applyButtonName);
	
	/**
	 * Returns all subscription events of this gadget
	 * @return list of IIVGadgetEvent
	 */
	public List<IIVGadgetEvent> getSubscriptions();
	
	/**
	 * Clears all subscription info of the gadget
	 * @throws IVExecutionException 
	 */
	void clearAllSubscriptions() throws IVExecutionException;
	
	/**
	 * Clears all observer info of the gadget
	 * @throws IVExecutionException 
	 */
	void clearAllObservers() throws IVExecutionException;
	
	/**
	 * Returns the underlying design handle of the gadget.
	 */
	IGadgetItemHandle getGadgetHandle();
	
	/**
	 * Declared again so that dropping the gadget can name its own checked exception.
	 */
	@Override
	void drop() throws IVExecutionException;
	
	/**
	 * Removes only the subscription whose apply button name also matches.
	 */
	void unsubscribeFrom(String gadgetId, String eventName, String applyTo, String applyButtonName) throws IVExecutionException;
	
	/**
	 * Removes the subscription matched by gadget id, event name and applyTo, with no apply button
	 * name given.
	 */
	void unsubscribeFrom(String gadgetId, String eventName, String applyTo) throws IVExecutionException;
	
	/**
	 * Checks one subscription, described by these arguments, before it is used.
	 */
	boolean validateSubscription(String gadgetId, String eventName, String applyTo, String applyButtonName, String scriptUri) throws IVExecutionException;
	
}
