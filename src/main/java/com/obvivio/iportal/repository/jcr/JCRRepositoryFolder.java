/*
 * Wraps one JCR node as a repository folder, tied to the session used for permission checks. The
 * constructor accepts only nodes of folder type (or one whose name is empty), records the node's
 * name and logical path, and saves the node if it is new. Listing methods hand the node and
 * session to iterators that walk its children, and the create and lookup methods act on direct
 * children only. JCR failures are rethrown as repository file exceptions carrying a numeric code,
 * with access denials mapped to the permission subtype in the create methods.
 */
package com.obvivio.iportal.repository.jcr;

import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;

import java.security.AccessControlException;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.jcr.Item;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.nodetype.NodeType;

/**
 * 
 * This is a class for folders in the JCR Repository
 * 
 */
public class JCRRepositoryFolder extends JCRRepositoryFileFolder implements
		IRepositoryFolder
{
	private static transient Logger log = Logger
			.getLogger(JCRRepositoryFolder.class.getName());

	/**
	 * Creates a folder for the given item and connected session
	 * 
	 * @param item
	 * @param jcrRepositorySession
	 * @throws RepositoryFileException
	 */
	public JCRRepositoryFolder(Item item, JCRSession jcrRepositorySession)
			throws RepositoryFileException
	{
		try
		{
			this.jcrRepositorySession = jcrRepositorySession;

			// Properties are items too, so this test stops a non-node from reaching the cast to
			// Node below.
			if (!item.isNode())
			{
				log
						.warning("can not create folder: item name="
								+ item.getName() + " path=" + item.getPath()
								+ " is not node");

				throw new RepositoryFileException(
						19028, Locale.getDefault());
			}

			this.node = (Node) item;
			
			NodeType nodeType = node.getPrimaryNodeType();
			// A node whose primary type is not nt:folder still passes when its name is empty,
			// because compareTo("") returns 0 only for the empty string; any other name is
			// rejected.
			if (!nodeType.isNodeType("nt:folder"))
			{
				
				if (node.getName().compareTo("")!=0)
				{
					log.warning("can not create folder: item name="
						+ item.getName() + " path=" + item.getPath() + "nodeType="
						+ nodeType.getName() + " is not folder");

					throw new RepositoryFileException(
							19028, Locale.getDefault());
				}
			}

			
			setObjectName(item.getName());
			String logicalPath = item.getPath();
			// A JCRNode supplies its own repository path, which replaces the raw JCR path as the
			// logical path; any other item keeps item.getPath().
			if (item instanceof JCRNode)
			{
				logicalPath = ((JCRNode) item).getRepositoryPath();
			}
			setLogicalPath(logicalPath);
			
			// The parent is saved before the node, for an item added but not yet persisted; a
			// saved item skips both calls.
			if (item.isNew())
			{
				node.getParent().save();
				node.save();
			}

		}
		catch (RepositoryException e)
		{
			// Any RepositoryException from the steps above, including the save calls, becomes a
			// RepositoryFileException with code 19027 and the original as its cause.
			log.warning("can not create folder:" + e.getClass().getName() + ": "
					+ e.getLocalizedMessage());
			throw new RepositoryFileException(19027,
					e, Locale.getDefault());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#GetFiles(String, int)
	 */
	public IRepositoryFileIterator GetFiles(String filter, int maxItems)
			throws RepositoryFileException
	{
		// Differs from GetReadableFiles only in passing false for the readable flag; maxItems is
		// passed on as given.
		return new JCRRepositoryFileIterator(node, filter, maxItems, false, jcrRepositorySession);
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#GetReadableFiles(String,
	 *      int)
	 */
	public IRepositoryFileIterator GetReadableFiles(String filter, int maxItems)
			throws RepositoryFileException
	{
		return new JCRRepositoryFileIterator(node, filter, maxItems, true, jcrRepositorySession);
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#GetFolders(String, int)
	 */
	public IRepositoryFolderIterator GetFolders(String filter, int maxItems)
			throws RepositoryFileException
	{
		// Unlike the file listings, the folder iterator takes no readable flag.
		return new JCRRepositoryFolderIterator(node, filter, maxItems,
				jcrRepositorySession);
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#createFolder(String)
	 */
	public IRepositoryFolder createFolder(String folderName)
			throws RepositoryFilePermissionException, RepositoryFileException
	{
		// Check write access to this folder
		try
		{
			// Write permission on this folder is checked before anything is added; an
			// AccessControlException from the check becomes a RepositoryFilePermissionException
			// below.
			jcrRepositorySession.checkPermission(this.node.getPath(), "write");
			Node newFolderNode = this.node.addNode(folderName, "nt:folder");
			// The new folder is saved here, so the constructor call that follows sees an item that
			// is no longer new and skips its own save.
			newFolderNode.save();
			return new JCRRepositoryFolder(
					newFolderNode, jcrRepositorySession);
		}
		catch (AccessControlException e)
		{
			throw new RepositoryFilePermissionException(
					19027, folderName, e,
					Locale.getDefault());
		}
		catch (RepositoryException e)
		{
			throw new RepositoryFileException(
					19027, folderName, e,
					Locale.getDefault());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#createFile(String,
	 *      boolean)
	 */
	public IOutputRepositoryFile createFile(String fileName, boolean overWrite)
			throws RepositoryFilePermissionException, RepositoryFileException
	{
		try
		{
			// check on permission to write the file
			String filePath = this.node.getPath() + "/" + fileName;

			// The target path joins this folder's path and the name with a slash, e.g. "/reports"
			// and "a.txt" give "/reports/a.txt"; the check also receives the overwrite flag and
			// the parent path.
			jcrRepositorySession.checkCreateFileNode(filePath, overWrite,
					this.node.getPath());
			// Unlike createFolder, the new nt:file node is not saved in this method.
			Node newFileNode = this.node.addNode(fileName, "nt:file");

			return new JCROutputRepositoryFile(
					newFileNode, jcrRepositorySession);

		}
		catch (AccessControlException e)
		{
			throw new RepositoryFilePermissionException(19029, fileName, 
					e, Locale.getDefault());
		}

		catch (RepositoryException e)
		{
			throw new RepositoryFileException(19029, fileName,
					e, Locale.getDefault());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#getFolderItem(String)
	 */
	public IRepositoryFolder getFolderItem(String folderName)
			throws RepositoryFileInvalidItemException, RepositoryFileException
	{

		// Any slash in the name is rejected, e.g. "a/b" fails with code 19030, so only direct
		// children of this folder can be looked up.
		if (folderName.indexOf('/')!=-1)
		{
			log.warning("folder="+folderName+" does not start with /");
			throw new RepositoryFileInvalidItemException(19030,folderName, Locale.getDefault());	
		}
		
		Node node;
		try
		{
			// A missing child raises PathNotFoundException, caught first so it maps to an
			// invalid-item exception rather than the general code 19032.
			node = this.node.getNode(folderName);

			// The folder constructor repeats its own checks, so an existing child that is not a
			// folder is rejected there.
			JCRRepositoryFolder folder = new JCRRepositoryFolder(node,
					jcrRepositorySession);

			return folder;
		}
		catch (PathNotFoundException e)
		{
			log.warning("folder="+folderName+" path not found");
			throw new RepositoryFileInvalidItemException(19031,folderName, e, Locale.getDefault());			
		}
		catch (RepositoryException e)
		{
			log.warning("can not get folder="+folderName);
			throw new RepositoryFileException(19032, folderName, e, Locale.getDefault());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#getFileItem(String)
	 */
	public IRepositoryFile getFileItem(String fileName)
			throws RepositoryFileInvalidItemException, RepositoryFileException
	{
		// The same slash rule as getFolderItem, with file-specific codes 19033 to 19035, which
		// getInputFile reuses.
		if (fileName.indexOf('/')!=-1)
		{
			log.warning("file="+fileName+" does not start with /");
			throw new RepositoryFileInvalidItemException(19033,fileName, Locale.getDefault());
			
		}
		
		Node node;
		try
		{
			node = this.node.getNode(fileName);
			// The child is wrapped without any permission or type check in this method; any such
			// checks are left to the JCRRepositoryFile constructor.
			JCRRepositoryFile file = new JCRRepositoryFile(node,
					jcrRepositorySession);

			return file;
		}
		catch (PathNotFoundException e)
		{
			log.warning("file="+fileName+" path not found");

			throw new RepositoryFileInvalidItemException(19034,fileName, e, Locale.getDefault());
			
		}
		catch (RepositoryException e)
		{
			log.warning("can not get file="+fileName);

			throw new RepositoryFileException(19035,fileName, e, Locale.getDefault());
			
		}
	}
	
	/**
	 * @see com.obvivio.repository.file.IRepositoryFolder#getInputFile(String)
	 */
	public IInputRepositoryFile getInputFile(String fileName)
			throws RepositoryFileInvalidItemException, RepositoryFileException
	{
		if (fileName.indexOf('/')!=-1)
		{
			log.warning("inputFile="+fileName+" does not start with /");
			throw new RepositoryFileInvalidItemException(19033,fileName, Locale.getDefault());
			
		}
		
		Node node;
		try
		{
			// Same lookup as getFileItem, but the child is wrapped for reading as a
			// JCRInputRepositoryFile.
			node = this.node.getNode(fileName);
			JCRInputRepositoryFile file = new JCRInputRepositoryFile(node,
					jcrRepositorySession);

			return file;
		}
		catch (PathNotFoundException e)
		{
			log.warning("inputfile="+fileName+" path not found");

			throw new RepositoryFileInvalidItemException(19034,fileName, e, Locale.getDefault());
			
		}
		catch (RepositoryException e)
		{
			log.warning("can not get inputfile="+fileName);

			throw new RepositoryFileException(19035,fileName, e, Locale.getDefault());
			
		}
	}


	/**
	 * 
	 * @see com.obvivio.repository.file.IRepositoryFolder#close()
	 */
	@Override
	public void close()
	{
		
	}

	/**
	 * 
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#save()
	 */
	@Override
	public void save() throws RepositoryFileException
	{
		
	}

	/**
	 * 
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description)
	{
		
	}

	public void setOwnerID(String ownerId)
	{
		
	}

	public void setLastModificationTime(Calendar creationTime)
	{
		
	}

}
