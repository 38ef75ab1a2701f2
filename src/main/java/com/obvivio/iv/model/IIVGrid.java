/*
 * Adds no members to IIVElement; the type exists only to mark grid elements.
 */
package com.obvivio.iv.model;

public abstract interface IIVGrid extends IIVElement
{

}
