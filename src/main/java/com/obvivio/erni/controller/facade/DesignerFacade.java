/*
 * Declares an empty public designer facade class with no members.
 */
package com.obvivio.erni.controller.facade;

public class DesignerFacade 
{
}
