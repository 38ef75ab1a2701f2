// Stand-in for the report engine's members of a report design that BIRT's ReportDesignHandle lacks, taking the design first: its dashboard, its linked data models and data marts, and the libraries it takes its elements from. The served engine has no linked data models or data marts: a design holds none, and adding one is refused.
package com.obvivio.birt.report.model.api;

import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.impl.DashboardElements;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.IFlattenLibraryInfo;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.PropertyNameException;
import org.eclipse.birt.report.model.api.core.IModuleModel;
import org.eclipse.birt.report.model.api.elements.structures.IncludedLibrary;

public class ReportDesignHandleEx
{

	/**
	 * @return the design's one dashboard, made when first asked
	 */
	public static IDashboardHandle getDashboard( ReportDesignHandle design )
	{
		// the dashboard element in the components of the design
		return DashboardElements.getDashboard( design );
	}

	public static List<LinkedDataModelHandle> getAllLinkedDataModels( ReportDesignHandle design )
	{
		return Collections.emptyList( );
	}

	/**
	 * @return the property of the linked data models; null, as a design has
	 *         no such property
	 */
	public static PropertyHandle getLinkedDataModels( ReportDesignHandle design )
	{
		return design.getPropertyHandle( DataMartHandle.LINKED_DATA_MODELS_PROP );
	}

	public static LinkedDataModelHandle findLinkedDataModel( ReportDesignHandle design, String name )
	{
		return null;
	}

	public static LinkedDataModelDataSetHandle findLinkedDataModelDataSet( ReportDesignHandle design,
			String name )
	{
		return null;
	}

	public static void addLinkedDataModel( ReportDesignHandle design,
			DataMartLinkedDataModelHandle model ) throws SemanticException
	{
		throw new PropertyNameException( design.getElement( ), DataMartHandle.LINKED_DATA_MODELS_PROP );
	}

	/**
	 * Reloads the data design of a data mart: the design holds none, so there
	 * is nothing to reload.
	 */
	public static void reloadDataDesign( ReportDesignHandle design, DataMartHandle dataMart )
			throws BirtException
	{
	}

	/**
	 * Reloads the data designs of all data marts: the design holds none.
	 */
	public static void reloadDataDesigns( ReportDesignHandle design ) throws BirtException
	{
	}

	/**
	 * The served engine does not flatten libraries into a design: the design
	 * includes its libraries and uses their item themes under their qualified
	 * names.
	 */
	public static IFlattenLibraryInfo getFlattenLibraryInfo( final ReportDesignHandle design )
	{
		return new IFlattenLibraryInfo( ) {

			public List<IncludedLibrary> getFlattenLibraries( )
			{
				return design.getListProperty( IModuleModel.LIBRARIES_PROP );
			}

			public Map<String, String> getReportItemThemeNameMap( )
			{
				Map<String, String> names = new HashMap<String, String>( );
				for ( Object library : design.getAllLibraries( ) )
				{
					for ( Object theme : ( (LibraryHandle) library ).getThemes( ).getContents( ) )
					{
						if ( theme instanceof ReportItemThemeHandle )
						{
							String name = ( (ReportItemThemeHandle) theme ).getQualifiedName( );
							names.put( name, name );
						}
					}
				}
				return names;
			}
		};
	}
}
