package com.obvivio.iportal.repository.jcr.localfs;

import com.obvivio.iportal.repository.jcr.shared.FileNode;

import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.nodetype.NodeType;

/**
 * A node of the local file system repository: a file or folder under the
 * session's working folder (see FileNode for its properties).
 */
public class LocalNodeImpl extends FileNode
{
    final LocalSessionImpl session;

    /**
     * The existing node at a repository path.
     *
     * @throws javax.jcr.PathNotFoundException when nothing is at the path
     */
    public LocalNodeImpl( String path, LocalSessionImpl session) throws RepositoryException
    {
        super( locate( path, session.getWorkingFolder()));
        this.session = session;
    }

    /**
     * A resource file: the file of that name inside the resource folder (a file
     * system path), or without a resource folder the file of that path in the
     * repository.
     *
     * @throws javax.jcr.PathNotFoundException when the resource does not exist
     */
    public LocalNodeImpl( String resourceName, String resourceFolder, LocalSessionImpl session) throws RepositoryException
    {
        super( locateResource( resourceName, resourceFolder, session.getWorkingFolder()));
        this.session = session;
    }

    private LocalNodeImpl( Location location, LocalSessionImpl session)
    {
        super( location);
        this.session = session;
    }

    public Session getSession() throws RepositoryException
    {
        return session;
    }

    protected FileNode newNode( Location location)
    {
        return new LocalNodeImpl( location, session);
    }

    protected FileNode newNode( String repositoryPath) throws RepositoryException
    {
        return new LocalNodeImpl( repositoryPath, session);
    }

    protected Property newProperty( String name, Value value)
    {
        return new LocalPropertyImpl( this, name, value);
    }

    protected NodeIterator newNodeIterator( String[] childNames)
    {
        try {
            return new LocalNodeIteratorImpl( getPath(), childNames, session);
        }
        catch (RepositoryException ex) {
            throw new IllegalStateException( ex);
        }
    }

    protected NodeType newNodeType( String name)
    {
        return new LocalNodeTypeImpl( name);
    }
}
