/*
 * Deep-copies a report design element through the element factory given at construction.
 * duplicateElement creates a new element with the source's definition type and name and copies its
 * properties onto it. duplicateSlots then copies each child of every slot into the matching slot
 * of the copy. The two methods call each other, so a whole subtree is copied depth first and
 * children keep their slot order.
 */
package com.obvivio.erni.controller.adapter;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.util.ModelUtil;

public class TemplateAdapterUtil 
{
	private ElementFactory factory = null;
	public TemplateAdapterUtil(ElementFactory factory)
	{
		this.factory = factory;
	}
	
	public DesignElementHandle duplicateElement( DesignElementHandle handle ) throws ContentException, NameException 
	{
		String typeName = handle.getDefn( ).getName( );
		String elementName = handle.getName( );
		
		// The copy keeps the source's name, so the caller decides whether that name may clash once
		// the copy is placed in a design.
		DesignElementHandle newHandle = factory.newElement( typeName, elementName );
		ModelUtil.duplicateProperties( handle, newHandle, false, false );
		duplicateSlots(handle, newHandle);
		return newHandle;
	}
	
	private void duplicateSlots( DesignElementHandle source, DesignElementHandle target )
			throws ContentException, NameException 
	{
		// Slot indexes line up because the target was created from the same definition, so slot i
		// of the source and slot i of the target are the same kind of slot.
		int slotCount = source.getDefn().getSlotCount();
		for (int i = 0; i < slotCount; i++ )
		{
			SlotHandle sourceSlot = source.getSlot(i);
			SlotHandle targetSlot = target.getSlot(i);
			for (Iterator iterator = sourceSlot.iterator(); iterator.hasNext();) 
			{
				DesignElementHandle child = (DesignElementHandle) iterator.next( );
				// Recursion: each child brings its own properties and slots, so nested content is
				// copied at any depth.
				DesignElementHandle childCopy = duplicateElement(child);
				addToSlot(targetSlot, childCopy);
			}
		}
	}
	
	private void addToSlot( SlotHandle slot, DesignElementHandle element )
			throws ContentException, NameException 
	{
		slot.add(element);
	}
}
