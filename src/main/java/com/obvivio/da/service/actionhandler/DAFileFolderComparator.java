/*
 * Orders repository files and folders by object name without regard to case, by lowercasing both
 * names before a plain string comparison.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.repository.file.IRepositoryFileFolder;

import java.io.Serializable;
import java.util.Comparator;

public class DAFileFolderComparator implements Comparator , Serializable
{

	public int compare( Object o1, Object o2 )
	{
		assert ( o1 instanceof IRepositoryFileFolder );
		assert ( o2 instanceof IRepositoryFileFolder );

		String obj1 = ( ( IRepositoryFileFolder ) o1 ).getObjectName()
				.toLowerCase();
		String obj2 = ( ( IRepositoryFileFolder ) o2 ).getObjectName()
				.toLowerCase();
		return obj1.compareTo( obj2 );
	}

}
