/*
 * Iterates the "nt:folder" children of a node and wraps each one in a JCRRepositoryFolder. The
 * superclass pre-fetches the next visible matching node and applies the item limit. nextFolder
 * wraps the waiting node and then fetches the next one, so hasNext reflects whether a node is
 * pending.
 */
package com.obvivio.iportal.repository.jcr;

import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.jcr.Node;

/**
 * 
 * This is a class for the "folder" iterator in the JCR Repository
 * 
 */
public class JCRRepositoryFolderIterator extends JCRRepositoryFileFolderIterator implements IRepositoryFolderIterator
{
	private static transient Logger log = Logger
			.getLogger(JCRRepositoryFolderIterator.class.getName());

	JCRRepositoryFolderIterator(Node node,
				String filter, int maxItems, JCRSession jcrRepositorySession)
				throws RepositoryFileException
	{
		// Fixes the node type to "nt:folder" and readable to false, so only "visible" permission
		// is checked.
		super(node, filter, maxItems, "nt:folder", false,
				jcrRepositorySession);
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next()
	{
		return nextFolder();
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolderIterator#nextFolder()
	 */
	public IRepositoryFolder nextFolder()
	{
		IRepositoryFolder repositoryFolder;
	
		if (nextRepositoryNode != null)
		{
			try
			{
				// Building the wrapper can fail, for example with 19028 for a non-folder node. The
				// failure is logged, the node is not advanced and NoSuchElementException is
				// thrown.
				repositoryFolder = new JCRRepositoryFolder(nextRepositoryNode,
						jcrRepositorySession);

				nextRepositoryNode = getNextRepositoryNode();

				return repositoryFolder;
			}
			catch (RepositoryFileException e)
			{
				log.severe(e.getClass() + ": " + e.getLocalizedMessage());
			}
		}
			
		throw new NoSuchElementException();
	}
}
