// Stand-in for the extended report engine's record of the libraries that a design takes its elements from; BIRT has no such type. Only the members that the portal calls.
package org.eclipse.birt.report.model.api;

import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.elements.structures.IncludedLibrary;

public interface IFlattenLibraryInfo
{

	List<IncludedLibrary> getFlattenLibraries( );

	/**
	 * @return the names of the item themes in the design, each mapped to the
	 *         qualified name (namespace.theme) of the library theme it is
	 */
	Map<String, String> getReportItemThemeNameMap( );
}
