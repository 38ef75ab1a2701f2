/*
 * Servlet paths for design editing, preview and report execution.
 */
package com.obvivio.erni;

public interface IERNIServletMappings {
	
	String ServletMapping_EditDesign = "/wr";
	String ServletMapping_Preview    = "/wrpreview";
	String ServletMapping_ExecuteReport  = "/executereport.do";
	
}
