/*
 * Adds no members to IIVElement; the type exists only to mark HTML button elements.
 */
package com.obvivio.iv.model;

public interface IIVHTMLButton extends IIVElement
{

}
