/*
 * Builds the JSON metadata for a dashboard gadget, answering type names through getMetadata. Base
 * combines the gadget description from DashboardUtil with any report library property on the
 * gadget's content. Subscribers and Observers list the gadget's event links. Details asks the
 * metadata of the gadget's content element for its Base, Format, Binding, DataSet and Cube
 * entries. Unrecognised types go to the superclass.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.BaseContext;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.DashboardServerContext;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;

public class IVGadgetMetadata extends IVElementMetadata implements IIVGadgetMetadata{
	
	protected final static String METADATA_TYPE_SUBSCRIBERS = "Subscribers";
	protected final static String METADATA_TYPE_OBSERVERS = "Observers";
	protected final static String METADATA_TYPE_DETAILS = "Details";

	protected static Set<String> BASIC_METADATA_TYPES = null;
	protected static Set<String> DETAILS_METADATA_TYPES = null;

	static{
		// Observers is answered by getMetadata but is not listed among the basic types.
		Set<String> set = new LinkedHashSet<String>();
		set.add("Base");
		set.add(METADATA_TYPE_SUBSCRIBERS);
		set.add(METADATA_TYPE_DETAILS);
		BASIC_METADATA_TYPES = Collections.unmodifiableSet(set);
		
		// metadata types requested from the gadget's content element
		Set<String> detailsSet = new LinkedHashSet<String>();
		detailsSet.add("Base");
		detailsSet.add("Format");
		detailsSet.add("Binding");
		detailsSet.add("DataSet");
		detailsSet.add("Cube");
		DETAILS_METADATA_TYPES = Collections.unmodifiableSet(detailsSet);
	}

	private IIVGadget ivGadget;
	
	/**
	 * Builds the gadget's base description through DashboardUtil.getGadgetItem, using the report
	 * service, design handle, input options and locale taken from the shared context.
	 */
	public JSONObject getBase() throws JSONException{
		
		IViewerReportService viewerReportService = context.getReportService();
		InputOptions options = context.getReportServiceInputOptions();
		IViewerReportDesignHandle reportDesignHandle = context.getReportViewerDesignHandle();
		
		//examine the context for the correct class
		BaseContext baseCTX = null;
		// The dashboard context class follows the runtime type of the IV context, with IVContext
		// checked first. Any other context leaves baseCTX null when it is passed on.
		if (context instanceof IVContext)
			baseCTX = new DashboardContext(context.getRequest(),context.getResponse());
		else if(context instanceof IVServerContext)
			baseCTX = new DashboardServerContext(context.getRequest(),context.getResponse());

		IGadgetItemHandle gadgetItem = ivGadget.getGadgetHandle();
		
		JSONObject jsonObject = DashboardUtil.getGadgetItem(gadgetItem, 
				 				baseCTX, 
				 				viewerReportService, 
				 				reportDesignHandle, 
				 				options, 
				 				context.getLocale());
		
		//check to see if we have a LibraryReport, if so add the properties
		if (gadgetItem.getContent() != null){
			
			// When set, the reportlibrary property is converted with JSONObject.fromObject and
			// added under reportLibraryBase.
			Object libReportObj = gadgetItem.getContent().getProperty("reportlibrary");
			
			if (libReportObj != null)
				jsonObject.put("reportLibraryBase",JSONObject.fromObject(libReportObj));
		}
		
		return jsonObject;
	}
	
	public IVGadgetMetadata(IIVGadget ivGadget, IIVContext context){
		super(context);
		this.ivGadget = ivGadget;
	}
	
	
	public Set<String> getBasicMetadataTypes(){
		return BASIC_METADATA_TYPES;
	}
	
	/**
	 * Returns an empty object when the gadget has no content or the content yields no metadata.
	 * Otherwise the content's answer for DETAILS_METADATA_TYPES replaces it whole.
	 */
	public JSON getDetails() throws JSONException, IVExecutionException{
		
		JSONObject jsonDetails = new JSONObject();

		IIVElement ivElement = ivGadget.getGadgetContent();
		
		if(ivElement!= null){
			IIVElementMetadata ivElementMetadata = ivElement.getElementMetadata(context);
			
			if(ivElementMetadata!=null)
				jsonDetails = ivElementMetadata.getMetadatas(DETAILS_METADATA_TYPES);
		}
		
		return jsonDetails;
		
	}
	
	public IIVElement getElement(){
		return ivGadget;
	}
	
	/**
	 * Case-sensitive dispatch on the type name; anything else is handled by the superclass.
	 */
	public Object getMetadata(String metaType) throws JSONException, IVExecutionException{

		
		if(metaType.equals("Base"))
			return getBase();
		
		if(metaType.equals(METADATA_TYPE_SUBSCRIBERS))
			return getSubscribers();
		
		if(metaType.equals(METADATA_TYPE_OBSERVERS))
			return getObservers();
		
		if(metaType.equals(METADATA_TYPE_DETAILS))
			return getDetails();

		return super.getMetadata(metaType);
		
	}
	
	public JSON getObservers() throws JSONException{
		return makeJsonGadgetEventList(ivGadget.getObservers());
	}

	public JSON getSubscribers() throws JSONException{
		return makeJsonGadgetEventList(ivGadget.getSubscriptions());
	}
	
	/**
	 * Builds one JSON object per event, in list order. eventName, semantic and isDirty are always
	 * written, while name, applyTo, applyButtonName and script appear only when non-null, so
	 * readers must treat them as optional.
	 */
	private JSONArray makeJsonGadgetEventList(List<IIVGadgetEvent> infoList) {
		JSONArray json = new JSONArray();
		for (IIVGadgetEvent info : infoList) {
			
			JSONObject jsonInfo = new JSONObject();
			// This local ivGadget is the gadget returned by the event and hides the field of the
			// same name.
			IIVGadget ivGadget = info.getGadget();
			if (ivGadget != null) {
				jsonInfo.put("name", ivGadget.getName());
			}
			
			jsonInfo.put("eventName", info.getEventName());
			jsonInfo.put("semantic", info.getSemantic());
			if (info.getApplyTo() != null) {
				jsonInfo.put("applyTo", info.getApplyTo());
			}
			String applyButtonName = info.getApplyButtonName();
			if (applyButtonName != null) {
				jsonInfo.put("applyButtonName", applyButtonName);
			}
			jsonInfo.put("isDirty", info.isDirty());
			
			String script = info.getScript();
			if (script != null){
				jsonInfo.put("script", script);
			}
			json.add(jsonInfo);
		}
		return json;
	}

	
}
