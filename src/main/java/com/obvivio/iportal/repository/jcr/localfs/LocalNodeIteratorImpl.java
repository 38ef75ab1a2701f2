/*
 * Walks a fixed array of child names under one parent path and builds a LocalNodeImpl for each
 * name only when the caller advances to it. The same session is handed to every node it creates,
 * and skip and remove throw UnsupportedOperationException.
 */
package com.obvivio.iportal.repository.jcr.localfs;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

public class LocalNodeIteratorImpl implements NodeIterator
{
    private LocalSessionImpl session;
    private String path;
    /**
     * Index of the next name to hand out; it also equals the number of nodes already returned,
     * which is what getPosition reports.
     */
    private int position;
    private String[] items;
    
    private static transient Logger log = Logger.getLogger(LocalNodeIteratorImpl.class.getName());

    public LocalNodeIteratorImpl( String path, String[] items, LocalSessionImpl session)
    {
        this.session = session;
        this.path    = path;
        this.items   = items;
        this.position = 0;
    }

    public Node nextNode()
    {
        try {
        	String childPath = path;
        	// Adds a separator only when the parent path lacks one: "/docs" plus "a.txt" gives
        	// "/docs" + File.separator + "a.txt", while "/" plus "a.txt" gives "/a.txt". The index
        	// advances before the node is built, so a child that fails with RepositoryException is
        	// still consumed. Callers should test hasNext first because items is indexed directly.
        	if( !path.endsWith("/") && !path.endsWith("\\"))
        	{
        		childPath += File.separator;
        	}
        	
        	childPath += items[position++];
        	
            return new LocalNodeImpl( childPath, session);
        }
        catch (RepositoryException ex) {
            log.severe("Iteration Error: "+ex.getLocalizedMessage());
            throw new NoSuchElementException();
        }
    }

    public void skip(long skipNum)
    {
        throw new UnsupportedOperationException();
    }

    public long getSize()
    {
        return items.length;
    }

    public long getPosition()
    {
        return position;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext()
    {
        return position < items.length;
    }

    public Object next()
    {
        return nextNode();
    }

}
