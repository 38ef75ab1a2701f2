/*
 * Adds no members to IIVElement; the type exists only to mark text elements.
 */
package com.obvivio.iv.model;

public interface IIVText extends IIVElement
{

}
