/*
 * Declares no members of its own; it only extends IIVElement.
 */
package com.obvivio.iv.model.dashboard;

import com.obvivio.iv.model.IIVElement;

public interface IIVCurrentSelections extends IIVElement
{

}
