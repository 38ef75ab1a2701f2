// Stand-in for the report server's iterator over the files of a repository folder.
package com.obvivio.repository.file;

import java.util.Iterator;

public interface IRepositoryFileIterator extends Iterator
{
	IRepositoryFile nextFile( );
}
