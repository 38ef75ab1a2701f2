/*
 * Iterates the "nt:file" children of a node and wraps each one in a JCRRepositoryFile. The
 * superclass pre-fetches the next matching node after it filters by permission and the item limit.
 * nextFile wraps that node and then fetches the one after it, so hasNext only checks whether a
 * node is waiting.
 */
package com.obvivio.iportal.repository.jcr;

import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.jcr.Node;

/**
 * 
 * This is a class for the "file" iterator in the JCR Repository
 * 
 */
public class JCRRepositoryFileIterator extends JCRRepositoryFileFolderIterator
		implements IRepositoryFileIterator
{
	private static transient Logger log = Logger
			.getLogger(JCRRepositoryFileIterator.class.getName());

	/**
	 * maxItems is widened to long for the superclass, where 0 or less means no limit.
	 */
	JCRRepositoryFileIterator(Node node, String filter, int maxItems,
			boolean readable, JCRSession jcrRepositorySession)
			throws RepositoryFileException
	{
		super(node, filter, maxItems, "nt:file", readable, jcrRepositorySession);
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next()
	{
		return nextFile();
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileIterator#nextFile()
	 */
	public IRepositoryFile nextFile()
	{
		IRepositoryFile file;
		if (nextRepositoryNode != null)
		{
			try
			{
				// The iterator advances only after the wrapper is built. If building it fails,
				// nextRepositoryNode is left unchanged, NoSuchElementException is thrown and
				// hasNext stays true for that same node.
				file = new JCRRepositoryFile(nextRepositoryNode,
						jcrRepositorySession);
				nextRepositoryNode = getNextRepositoryNode();
				return file;
			}
			catch (RepositoryFileException e)
			{
				log.severe(e.getClass() + ": " + e.getLocalizedMessage());
			}
		}

		throw new NoSuchElementException();
	}

}
