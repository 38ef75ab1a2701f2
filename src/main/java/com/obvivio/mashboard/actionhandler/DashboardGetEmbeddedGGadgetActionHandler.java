/*
 * Finds a gadget and renders its content as an XML module string (Module, ModulePrefs, Content),
 * which is returned as response metadata. With a "currentTabId", the gadget is searched inside the
 * shared tab that this dashboard tab finally references. Without one, the gadget is found across
 * all dashboard tabs and its shared-gadget URIs are followed. The gadget's content type picks one
 * of four builders, and each builder wraps its result in an html or url Content element. A final
 * pass wraps html content in CDATA.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.TextItemHandle;

public class DashboardGetEmbeddedGGadgetActionHandler extends AbstractActionHandler
{
	public DashboardGetEmbeddedGGadgetActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response)
    {
	    super(context, operation, response);
    }

	@Override
    protected IActionHandler doExecute() throws DashboardExecutionException
    {
		
		// With a current tab id the gadget is looked up inside the referenced shared tab,
		// otherwise the dashboard gadget is resolved through its shared gadget references
		
		IDashboardHandle dashboardHandle= ReportDesignHandleEx.getDashboard(this.context.getReportDesignHandle());
        ParameterValues pvs=this.operation.getData().getParameterValues();
        String gadgetId=DashboardUtil.findParameterValue(pvs, "GadgetId");
        String tabId=DashboardUtil.findParameterValue(pvs, "TabId");
        String dashBoardTabId=DashboardUtil.findParameterValue(pvs, "currentTabId");
        IGadgetItemHandle gadget=null;
        // A blank or whitespace-only currentTabId falls to the dashboard-wide lookup.
        if(dashBoardTabId != null && dashBoardTabId.trim().length() > 0)
        {
        	ITabHandle tabHanlde=DashboardUtil.findITabHandleTab(dashboardHandle.getTabs(), dashBoardTabId);
        	// The dashboard tab is found by currentTabId, but the gadget is searched in the
        	// referenced shared tab by "TabId".
        	gadget=this.getGadgetFromSharedTab(tabHanlde, tabId, gadgetId);
        }
        else
        {	
        	gadget=DashboardUtil.findGadget(dashboardHandle.getTabs(), gadgetId);
        	gadget = this.getDataViewHandle(gadget);
        }
        
        // The gadget content is read as a data view whose report-let is a text item. A null text
        // item leaves gadgetContent null.
        IDataViewHandle dataViewHandle=(IDataViewHandle) gadget.getContent();
        TextItemHandle textItemHandle = (TextItemHandle) dataViewHandle.getReportLetHandle();

        String gadgetContent = null;
        
        String type = "url";
        if (textItemHandle != null)
        	gadgetContent = textItemHandle.getContent();
        
        // The type is lower-cased with Locale.US so the result does not depend on the default
        // locale. A missing type counts as "url".
        String contentType = null;
        if (null != gadget.getGadgetContentType())
        {
        	contentType = gadget.getGadgetContentType().toLowerCase(Locale.US);
        }
        else
        {
        	contentType = type;
        }

        String metaData = null;

        // The title is escaped once here; the builders insert it as given.
        String title = StaticFuncs.xmlEscape(gadget.getTitle());

        // html, video and text content go raw into an html Content element. Image and videourl
        // content is escaped and wrapped in markup. Anything else, such as "url", becomes an href,
        // or an empty html module when there is no content.
        if ("html".equalsIgnoreCase(contentType)
			|| "video".equalsIgnoreCase(contentType)
			|| "text".equalsIgnoreCase(contentType))
		{
			metaData = createHTMLTextContent(title, gadgetContent);
		}
        else if ("image".equalsIgnoreCase(contentType)) 
        {
        	metaData = createImageTextContent(title, gadgetContent);
        } 
        else if ("videourl".equalsIgnoreCase(contentType)) 
        {
			metaData = createVideoURLGadgetContent(title, gadgetContent);
        }
        else
		{
			if (gadgetContent == null)
			{
				metaData = createHTMLTextContent(title, "");
			}
			else
			{
				metaData = createURLTextContent(title, gadgetContent);
			}
		}

		// For an html module, "<Content type=\"html\">Hi</Content>" becomes "<Content
		// type=\"html\"><![CDATA[ Hi ]]></Content>". A url module has no html Content opener, so
		// it is left unchanged unless its text already holds a CDATA opener.
		metaData = metaData.replace(
				"<Content type=\"html\">",
				"<Content type=\"html\"><![CDATA[ ");

		if (metaData.contains("<![CDATA["))
		{
			metaData = metaData.replace("</Content>", " ]]></Content>");
		}

		
		Data data=new Data();
        data.setMetadata(metaData);
        
        this.appendUpdate(this.response, this.createUpdateData(null, null, data));
		this.response.setLocale(this.context.getLocale().toString());
		
	    return null;
    }

    /**
     * Builds an html module with a fixed height of 250 that requires the pubsub feature. Neither
     * title nor content is escaped here.
     */
    private String createHTMLTextContent(String title, String content)
	{
		String moduleBegin = "<Module>" ;
		String modulePrefs = "<ModulePrefs title=\"" + title + "\" height=\"250\">"
				+ "<Require feature=\"pubsub\"/>"
				+ "</ModulePrefs>";
		String contentTag = "<Content type=\"html\">" + content + "</Content>";
		String moduleEnd = "</Module>";

		return moduleBegin + modulePrefs + contentTag + moduleEnd;
	}

	/**
	 * Builds a url module whose escaped content is the href, with an empty Content body.
	 */
	private String createURLTextContent(String title, String content)
	{
		String moduleBegin = "<Module>" + "<ModulePrefs title=\""
				+ title
				+ "\" "
				+ "height=\"250"
				+ "\"></ModulePrefs>" + "<Content type=\"url\" " + "href=\""
				+ StaticFuncs.xmlEscape(content) + "\">";
		String moduleEnd = "</Content></Module>";

		return moduleBegin + moduleEnd;
	}

	private String createImageTextContent(String title, String content)
	{
		// The escaped URL becomes an img source inside an object, which is then placed in an html
		// module.
		String imgContent = "<object width=\"100%\" height=\"100%\">" + 
							"<param name=\"allowFullScreen\" value=\"true\"></param>" +
							"<param name=\"allowscriptaccess\" value=\"always\"></param>" +
							"<param name=\"wmode\" value=\"transparent\">" +
							"<div>" +
							"<img src=\"" + StaticFuncs.xmlEscape(content) + "\" allowfullscreen=\"true\" wmode=\"transparent\"></img></div>" +
							"</object>";

		return createHTMLTextContent(title, imgContent);
	}
	
	private String createVideoURLGadgetContent(String title, String content)
	{
		// Every "watch?v=" is replaced by "v/" and a parameter suffix is appended. For example, a
		// URL ending "watch?v=abc" ends as "v/abc&hl=en_US&fs=1&". URLs without that marker pass
		// through unchanged.
		if (content.indexOf("watch?v=") >= 0)
		{
			String newContent = content.replaceAll("watch\\?v=", "v/");
			content = newContent + "&hl=en_US&fs=1&";
		}

		String flashGadgetContent = "<object width=\"100%\" height=\"100%\">"
				+ "<param name=\"movie\" value=\""
				+ StaticFuncs.xmlEscape(content)
				+ "\"></param>"
				+ "<param name=\"allowFullScreen\" value=\"true\"></param>"
				+ "<param name=\"allowscriptaccess\" value=\"always\"></param>"
				+ "<param name=\"wmode\" value=\"transparent\">"
				+ "<embed src=\""
				+ StaticFuncs.xmlEscape(content)
				+ "\" type=\"application/x-shockwave-flash\" allowscriptaccess=\"always\" allowfullscreen=\"true\" wmode=\"transparent\" width=\"480\" height=\"385\"></embed>"
				+ "</object>";

		return createHTMLTextContent(title, flashGadgetContent);
	}
	
	
	/**
	 * Follows tab references from the given dashboard tab until a lookup no longer yields an
	 * IAbstractTabHandle, keeping the last tab that did. It then searches that tab for tabId and,
	 * if found, for gadgetId; otherwise it returns null.
	 */
	private IGadgetItemHandle getGadgetFromSharedTab(ITabHandle tabHandle, String tabId, String gadgetId)
	{
		IAbstractTabHandle sharedTab = null;
		IAbstractTabHandle tabSharedTab = null;
		try
		{
			Map referencedTabDesignHandles = this.context.getReferencedTabDesignHandles();
			Object referencedObject = DashboardUtil.getReferencedTab(tabHandle, referencedTabDesignHandles, this.context.getLocale());
			if (referencedObject instanceof IAbstractTabHandle)
			{
				sharedTab = (IAbstractTabHandle) referencedObject;
			}
		
			// follow the tab references to the original shared tab
			tabSharedTab = sharedTab;
			// Each pass moves one reference further, so a chain A→B→C ends with sharedTab set to
			// C.
			while (tabSharedTab != null)
			{
				sharedTab = tabSharedTab;
				referencedObject = DashboardUtil.getReferencedTab(tabSharedTab, referencedTabDesignHandles, this.context.getLocale());
				if (referencedObject instanceof IAbstractTabHandle)
				{
					tabSharedTab = (IAbstractTabHandle) referencedObject;
				}
				else
				{
					tabSharedTab = null;
				}
			}
		}
		catch(DashboardExecutionException dEx)
		{
			// A lookup error is printed and swallowed, leaving sharedTab at the last resolved tab,
			// or null if none resolved.
			dEx.printStackTrace();
		}
		
		// The single tab is wrapped in a list so the list-based findITabHandleTab can match it by
		// tabId.
		List<IAbstractTabHandle> sharedTabs = new LinkedList<IAbstractTabHandle>();
		sharedTabs.add(sharedTab);
		tabHandle=DashboardUtil.findITabHandleTab(sharedTabs, tabId);
		IGadgetItemHandle gadget = null;
		if(tabHandle != null) {
			gadget=DashboardUtil.findGadget(tabHandle, gadgetId);
		}
		return gadget;
	}
	
	/**
	 * Returns the input gadget itself when its external URI does not end in "gadget".
	 */
	private IGadgetItemHandle getDataViewHandle(IGadgetItemHandle gadgetHandle) throws DashboardExecutionException
	{
		String externalUri = gadgetHandle.getExternalGadgetURI();
		IGadgetItemHandle dataViewHandle = gadgetHandle;
		// Shared-gadget references are followed while the URI ends in ".gadget". If the first tab
		// is not an ITabHandle the loop stops and the last resolved gadget is returned.
		while("gadget".equalsIgnoreCase(StaticFuncs.getFileExtension(externalUri)))
		{
			// Each hop loads the shared gadget design for the current URI and takes the first
			// free-form gadget of its first tab.
			IAbstractTabHandle tab = ReportDesignHandleEx.getDashboard(this.context.getSharedGadgetReportDesignHandle(externalUri)).getTabByIndex(0);
			if(tab instanceof ITabHandle)
			{
				dataViewHandle = ((ITabHandle) tab).getFreeFormGadgets().get(0);
				externalUri = dataViewHandle.getExternalGadgetURI();
			}
			else
			{
				break;
			}
		}
		return dataViewHandle;	        	
	}
	
}
