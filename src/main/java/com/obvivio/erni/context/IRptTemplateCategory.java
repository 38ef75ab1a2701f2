/*
 * Contract for a named, serializable group of report templates whose template list is loaded on
 * demand and tracked through a loaded flag.
 */
package com.obvivio.erni.context;

import java.io.Serializable;
import java.util.List;

public interface IRptTemplateCategory extends Serializable 
{
	public String getName( );
	public String getLocalizedName( );
	public String getDescription( );
	public boolean isValidCategory( );
	public boolean isLoaded( );
	public List<IRptTemplateInfo> getTemplates( );
	public void setLoaded( boolean loaded );
}
