/*
 * Adds no members to IIVElement; it only gives dynamic text elements their own type.
 */
package com.obvivio.iv.model;

public interface IIVDynamicText extends IIVElement
{

}
