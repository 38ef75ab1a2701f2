/*
 * Inherits every operation and handler from IVTableProcessor without change.
 */
package com.obvivio.iv.soapengine.processor;

public class IVSummaryTableProcessor extends IVTableProcessor
{
}
