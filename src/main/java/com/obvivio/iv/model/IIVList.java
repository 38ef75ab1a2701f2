/*
 * Adds no members to IIVElement; the type exists only to mark list elements.
 */
package com.obvivio.iv.model;

public interface IIVList extends IIVElement
{

}
