/*
 * Declares no members, so it behaves exactly as IVFlashGadgetsProcessor.
 */
package com.obvivio.iv.soapengine.processor;

public class IVHTML5GADGETProcessor extends IVFlashGadgetsProcessor
{
}
