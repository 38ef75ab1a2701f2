package com.obvivio.iportal.repository.jcr;

import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFilePermissionException;

import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RangeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.nodetype.NodeType;

/**
 * This is a abstract superclass class for the file folder iterator in the JCR
 * Repository
 */
public abstract class JCRRepositoryFileFolderIterator implements RangeIterator
{
	private static transient Logger log = Logger
			.getLogger(JCRRepositoryFileFolderIterator.class.getName());

	/** Underlying JCR node iterator */
	private NodeIterator nodeIter;

	/** Next node to return from the iterator */
	protected Node nextRepositoryNode = null;

	/**
	 * Ordinal position of the next repository node. 0 = first item, 1 = second,
	 * etc.
	 */
	private long nextRepositoryNodePosition = -1;

	/** Node type to iterate over */
	private String nodeType;

	/** Maximum number of nodes to read during iteration */
	private long maxItems;

	protected JCRSession jcrRepositorySession;

	/**
	 * Whether the nodes returned by the iterator must also be readable
	 */
	private boolean readable;

	/**
	 * Protected constructor
	 * 
	 * @param node
	 * @param filter
	 *            the name pattern for the child nodes, or null for all
	 * @param maxItems
	 *            the maximum number of repository items to return
	 * @param nodeType
	 *            the node type to iterate over
	 * @param readable
	 * @param jcrRepositorySession
	 * @throws RepositoryFileException
	 */
	protected JCRRepositoryFileFolderIterator(Node node, String filter,
			long maxItems, String nodeType, boolean readable,
			JCRSession jcrRepositorySession) throws RepositoryFileException
	{
		this.nodeType = nodeType;
		this.maxItems = maxItems;
		this.jcrRepositorySession = jcrRepositorySession;
		this.readable = readable;

		try
		{
			if (filter != null)
			{
				// The filter is a JCR name pattern passed straight to getNodes.
				nodeIter = node.getNodes(filter);
			}
			else
			{
				nodeIter = node.getNodes();
			}

			// Advance to first element
			nextRepositoryNode = getNextRepositoryNode();
		}
		catch (RepositoryException e)
		{
			log.warning("JCRRepositoryFileFolderIterator:  filter=" + filter
					+ " maxItems=" + maxItems + " nodeType=" + nodeType
					+ " readable=" + readable + System.getProperty("line.separator") +
					e.getClass().getName()+ ": "+  e.getLocalizedMessage());
			throw new RepositoryFileException(19026, e,
					Locale.getDefault());
		}
	}

	/**
	 * Get the next repository node to return by the iterator.
	 * 
	 * @return next repository node
	 */
	protected Node getNextRepositoryNode()
	{
		Node node;

		try
		{
			while (nodeIter.hasNext())
			{
				// If maxItems > 0, we have an option of forcing a max item
				// count. If current position >= maxItems, return null.
				// maxItems <= 0 implies no limit
				if (maxItems > 0 && nextRepositoryNodePosition + 1 > maxItems - 1)
				{
					return null;
				}

				node = nodeIter.nextNode();

				try
				{
					// next node in the iteration needs to have at least
					// visibility permission
					// if the caller cared that folder was readable, or files
					// are readable
					// it needed that permission

					String userPermissionsStr = "visible";
					// The string only gains a read requirement when readable is set; otherwise
					// nodes need to be visible only.
					if (readable)
					{
						userPermissionsStr += ",".concat("read");
					}

					// A permission failure throws, skipping the node silently; nodes of the wrong
					// type are also skipped.
					jcrRepositorySession.checkPermission(node.getPath(),
							userPermissionsStr);
					NodeType reportTemplateNodeType = node.getPrimaryNodeType();

					if (reportTemplateNodeType.isNodeType(nodeType))
					{
						nextRepositoryNodePosition++;
						return node;
					}
				}
				catch (RepositoryFilePermissionException perm)
				{
					// Nothing to do here -- this is expected
				}
				catch (RepositoryFileException e)
				{
					log.severe("getNextRepositoryNode(): "
							+ e.getLocalizedMessage());
				}
			}

			return null;
		}
		catch (RepositoryException e)
		{
			log.severe("getNextRepositoryNode(): " + e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * 
	 * @see javax.jcr.RangeIterator#skip(long)
	 */
	@Override
	public void skip(long skipNum)
	{
		// Each step consumes one accepted node; running out before skipNum throws. The prefetched
		// next node is replaced at each step.
		for (int pos = 0; pos < skipNum; pos++)
		{
			if (nextRepositoryNode == null)
			{
				throw new NoSuchElementException();
			}
			nextRepositoryNode = getNextRepositoryNode();
		}
	}

	/**
	 * 
	 * @see javax.jcr.RangeIterator#getSize()
	 */
	@Override
	public long getSize()
	{
		/*
		 * The spec says:
		 * 
		 * Note that this is an exact number of the iterator size; if it is not
		 * possible to determine the exact size, -1 is returned.
		 */

		// We do not attempt to pre-calculate this value
		return -1;
	}

	/**
	 * 
	 * @see javax.jcr.RangeIterator#getPosition()
	 */
	@Override
	public long getPosition()
	{
		// Gives the index of the most recently accepted node, which is -1 only before any node is
		// accepted.
		return nextRepositoryNodePosition;
	}

	/**
	 * 
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext()
	{
		return nextRepositoryNode != null;
	}

}
