/*
 * Replaces a report item in the current design with the item that has the same element ID in a
 * transient design stored in the context. doExecute opens that design, swaps its item in at the
 * old position and copies over any template parameter definition the item refers to. It then
 * includes the opened design's libraries and remaps item themes. When there is no transient
 * document, or either design lacks the ID, nothing is changed.
 */
package com.obvivio.erni.controller.actionhandler.crosstab;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.service.JREMService;
import com.obvivio.schemas.Operation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.IFlattenLibraryInfo;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.IncludedLibrary;
import org.eclipse.birt.report.model.command.ContentCommand;
import org.eclipse.birt.report.model.core.ContainerContext;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.TemplateParameterDefinition;
import org.eclipse.birt.report.model.util.ModelUtil;

public class ApplyDataAnalyzerActionHandler extends AbstractBirtActionHandler
{
	private IERNIContext context = null;

	public ApplyDataAnalyzerActionHandler( IERNIContext context,
			Operation operation )
	{
		super( context, operation );
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doExecute() throws Exception
	{
	    // The map holds the design file under "transientDoc" and the document ID under
	    // "connectionHandle". The switch-view and crosstab handlers set it to null for this ID.
	    Map transientDoc = context.getDesignInfo().getTransientDoc( designId );
        
	    if ( transientDoc == null )
        {
            return;
        }
	    
	    String designFile = (String) transientDoc.get( "transientDoc" );
        String docId = (String) transientDoc.get( "connectionHandle" );
        // Despite its name, targHandle is the opened transient design and serves as the source of
        // the copy.
        ReportDesignHandle targHandle = (ReportDesignHandle) ((IReportRunnable) JREMService.getInstance( )
                .openDesign( context.getRequest( ), designFile, docId )
                .getDesignObject( )).getDesignHandle( );
		
        DesignElementHandle targetItem = reportDesignHandle.getElementByID( designId );
		ReportItemHandle sourceItem = (ReportItemHandle) targHandle.getElementByID( designId );
		if ((targetItem == null) || (sourceItem == null))
    	        return;

		// Container, slot, index and name are read before the drop so the copy can be put back in
		// the same place. Dropping first also means the old item no longer holds the name and ID
		// when the copy takes them.
		DesignElementHandle container = targetItem.getContainer();
		int slot = container.findContentSlot ( targetItem );
		int index = targetItem.getIndex();
		String name = targetItem.getName();
		targetItem.dropAndClear();
		
		// If the copied item refers to a template parameter definition that the current design
		// lacks, the definition is copied from the opened design so the reference resolves. When
		// neither design has it, nothing is added.
		String templateParameter = sourceItem.getStringProperty("refTemplateParameter");
		if (templateParameter != null)
		{
		    Module m = reportDesignHandle.getModule();
		    TemplateParameterDefinition tpd = m.findTemplateParameterDefinition(templateParameter);
		    if (tpd == null)
		    {
		        TemplateParameterDefinition baseTpd = targHandle.getModule().findTemplateParameterDefinition(templateParameter);
		        if (baseTpd != null)
		        {
		            DesignElement newElement = ModelUtil.getCopy(baseTpd);
		            // slot 8 holds the template parameter definitions
		            ContentCommand cmd = new ContentCommand(m, new ContainerContext(m, 8));
		            cmd.add(newElement);
		        }
		        
		    }
		}
		
		// The copy is made for the current module, then given the old name and design ID so it
		// takes over the dropped item's identity.
		ReportItemHandle copy = (ReportItemHandle) sourceItem.copy().getHandle(reportDesignHandle.getModule());
		copy.setName(name);
		copy.getElement().setID(designId);
		container.addElement(copy, slot, index);
		
		synchronizeLibraries(targHandle, reportDesignHandle);
		synchronizeReportItemTheme(sourceItem, copy);


	}

	/**
	 * Includes every library of the source design into the target under a namespace not yet used
	 * there. On a clash it appends an underscore and a counter to the last candidate, so with lib
	 * and lib_1 taken, lib is tried as lib_1 and then becomes lib_1_2. Each chosen namespace joins
	 * the set, so two source libraries never receive the same one. A DesignFileException from
	 * inclusion propagates to doExecute.
	 */
	@SuppressWarnings("unchecked")
	private void synchronizeLibraries(ReportDesignHandle sourceReportDesignHandle, ReportDesignHandle targetReportDesignHandle)
			throws DesignFileException, SemanticException
	{
		List<LibraryHandle> allLibraries = sourceReportDesignHandle.getAllLibraries();
		if (allLibraries.isEmpty())
		{
			return;
		}
		Set<String> namespaceSet = new HashSet<String>();

		for (LibraryHandle existingLibrary : (List<LibraryHandle>) targetReportDesignHandle.getAllLibraries())
		{
			namespaceSet.add(existingLibrary.getNamespace());
		}

		for (LibraryHandle library : allLibraries)
		{
			String namespace = library.getNamespace();
			String candidate = namespace;
			int index = 0;

			while (namespaceSet.contains(candidate))
			{
				++index;
				candidate = candidate + "_" + Integer.toString(index);
			}
			// Include this new library.

			targetReportDesignHandle.includeLibrary(library.getFileName(), candidate);
			namespaceSet.add(candidate);
		}
	}

	/**
	 * Only a theme defined in the source design itself, not one from a library, is looked up in
	 * the name map. Returns true only when a mapped name was found and set on the target item.
	 */
	private boolean applyReportItemTheme(ReportItemHandle sourceReportItemHandle, ReportItemHandle targetReportItemHandle, Map<String, String> reportItemThemeNameMap)
			throws SemanticException
	{
		ReportItemThemeHandle reportItemThemeHandle = sourceReportItemHandle.getTheme();
		boolean bApplied = false;

		if (reportItemThemeHandle != null)
		{
			if (reportItemThemeHandle.getModuleHandle() instanceof ReportDesignHandle)
			{
				String newThemeName = reportItemThemeNameMap.get(reportItemThemeHandle.getName());
				if (newThemeName != null)
				{

					targetReportItemHandle.setThemeName(newThemeName);
					bApplied = true;
				}
			}
		}

		return bApplied;

	}

	/**
	 * Reads the flattened library information of the source design and stops if it is missing or
	 * has no theme name map. Otherwise it applies mapped themes to the item and to each of its
	 * views whose ID also exists in the target design. Only when at least one theme was set are
	 * the flattened libraries included in the target, skipping namespaces already present.
	 */
	@SuppressWarnings("unchecked")
	private void synchronizeReportItemTheme(ReportItemHandle sourceReportItemHandle, ReportItemHandle targetReportItemHandle)
			throws SemanticException
	{
		ReportDesignHandle sourceReportDesignHandle = (ReportDesignHandle) sourceReportItemHandle.getModuleHandle();
		IFlattenLibraryInfo libraryInfo = ReportDesignHandleEx.getFlattenLibraryInfo(sourceReportDesignHandle);
		if (libraryInfo == null)
		{
			return;
		}

		Map<String, String> reportItemThemeNameMap = libraryInfo.getReportItemThemeNameMap();
		if (reportItemThemeNameMap == null)
		{
			return;
		}

		boolean applied = applyReportItemTheme(sourceReportItemHandle, targetReportItemHandle, reportItemThemeNameMap);

		for (Iterator<DesignElementHandle> iter = sourceReportItemHandle.getViews().iterator(); iter.hasNext();)
		{
			DesignElementHandle view = iter.next();
			if (view instanceof ReportItemHandle)
			{
				ReportItemHandle itemHandle = (ReportItemHandle) view;
				DesignElementHandle targetView = targetReportItemHandle.getModuleHandle().getElementByID(itemHandle.getID());

				if (targetView != null && targetView instanceof ReportItemHandle)
				{
					// The call is placed before the || so every view is processed even after an
					// earlier one has applied a theme.
					applied = applyReportItemTheme(itemHandle, (ReportItemHandle) targetView, reportItemThemeNameMap) || applied;
				}

			}
		}

		if (applied)
		{

			List<IncludedLibrary> includedLibraries = libraryInfo.getFlattenLibraries();
			if (includedLibraries != null && includedLibraries.size() > 0)
			{
				Set<String> namespaceSet = new HashSet<String>();

				for (LibraryHandle existingLibrary : (List<LibraryHandle>) targetReportItemHandle.getModuleHandle().getAllLibraries())
				{
					namespaceSet.add(existingLibrary.getNamespace());
				}

				for (IncludedLibrary includedLibrary : includedLibraries)
				{
					String fileName = includedLibrary.getFileName();
					String namespace = includedLibrary.getNamespace();

					if (namespaceSet.contains(namespace))
					{
						continue;
					}
					try
					{
						targetReportItemHandle.getModuleHandle().includeLibrary(fileName, namespace);
					}
					catch (DesignFileException e)
					{
						// a library that cannot be included is skipped
					}
					// The namespace is recorded even when inclusion failed, so a repeat of it
					// later in the list is not tried again.
					namespaceSet.add(namespace);
				}

			}
		}

	}

	@Override
	protected String getActionName()
	{
		return "ApplyDataAnalyzer";
	}

    @Override
    public boolean prepare() throws Exception
    {
        // Requires a loaded design and a positive design ID. Whether a transient document exists
        // is checked only in doExecute.
        return (reportDesignHandle != null && designId > 0);
    }
}
