/*
 * Orders repository files and folders by object name without regard to case, for sorting listings
 * before they are sent as JSON.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.repository.file.IRepositoryFileFolder;

import java.io.Serializable;
import java.util.Comparator;

public class IVFileFolderComparator implements Comparator<IRepositoryFileFolder>, Serializable
{	
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(IRepositoryFileFolder left, IRepositoryFileFolder right) 
	{
		// Both names are lower-cased first, so "alpha" sorts before "Zeta", although plain
		// compareTo would put "Zeta" first.
		return left.getObjectName().toLowerCase().compareTo(
				right.getObjectName().toLowerCase());
	}
}
