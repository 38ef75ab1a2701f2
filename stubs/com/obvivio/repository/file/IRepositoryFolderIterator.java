// Stand-in for the report server's iterator over the sub-folders of a repository folder.
package com.obvivio.repository.file;

import java.util.Iterator;

public interface IRepositoryFolderIterator extends Iterator
{
	IRepositoryFolder nextFolder( );
}
