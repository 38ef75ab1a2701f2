/*
 * Adds no members to IIVElement; the type exists only to mark image elements.
 */
package com.obvivio.iv.model;

public interface IIVImage extends IIVElement
{

}
