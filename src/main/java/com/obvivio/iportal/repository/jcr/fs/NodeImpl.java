package com.obvivio.iportal.repository.jcr.fs;

import com.obvivio.iportal.repository.jcr.shared.FileNode;

import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.nodetype.NodeType;

/**
 * A node of the file system repository: a file or folder under the
 * repository's root folder (see FileNode for its properties).
 */
public class NodeImpl extends FileNode {

	final SessionImpl session;

	/**
	 * The existing node at a repository path.
	 * 
	 * @throws javax.jcr.PathNotFoundException
	 *             when nothing is at the path
	 */
	public NodeImpl(String path, SessionImpl session) throws RepositoryException {
		super(locate(path, rootOf(session)));
		this.session = session;
	}

	/**
	 * A resource file: the file of that name inside the resource folder (a
	 * file system path), or without a resource folder the file of that path
	 * in the repository.
	 * 
	 * @throws javax.jcr.PathNotFoundException
	 *             when the resource does not exist
	 */
	public NodeImpl(String resourceName, String resourceFolder, SessionImpl session) throws RepositoryException {
		super(locateResource(resourceName, resourceFolder, rootOf(session)));
		this.session = session;
	}

	private NodeImpl(Location location, SessionImpl session) {
		super(location);
		this.session = session;
	}

	private static String rootOf(SessionImpl session) {
		return ((FileSystemRepository) session.getRepository()).getRoot();
	}

	public Session getSession() throws RepositoryException {
		return session;
	}

	protected FileNode newNode(Location location) {
		return new NodeImpl(location, session);
	}

	protected FileNode newNode(String repositoryPath) throws RepositoryException {
		return new NodeImpl(repositoryPath, session);
	}

	protected Property newProperty(String name, Value value) {
		return new PropertyImpl(this, name, value);
	}

	protected NodeIterator newNodeIterator(String[] childNames) {
		try {
			return new NodeIteratorImpl(getPath(), childNames, session);
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		}
	}

	protected NodeType newNodeType(String name) {
		return new NodeTypeImpl(name);
	}
}
