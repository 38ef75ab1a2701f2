/*
 * Represents one named property of a LocalNodeImpl, holding its Value in memory and reading
 * through to that Value for most getters. Only a string property can be replaced in place. Only a
 * binary property can be written, and that write streams the bytes straight into the parent node's
 * file rather than into the held Value. The parent node supplies the path and the session.
 * Unsupported operations throw the checked UnsupportedRepositoryOperationException, and no change
 * tracking is kept, so isNew and isModified always report false.
 */
package com.obvivio.iportal.repository.jcr.localfs;

import com.obvivio.iportal.repository.jcr.shared.value.StringValue;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.jcr.AccessDeniedException;
import javax.jcr.InvalidItemStateException;
import javax.jcr.Item;
import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.ItemVisitor;
import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.PropertyType;
import javax.jcr.ReferentialIntegrityException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.UnsupportedRepositoryOperationException;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;
import javax.jcr.lock.LockException;
import javax.jcr.nodetype.ConstraintViolationException;
import javax.jcr.nodetype.NoSuchNodeTypeException;
import javax.jcr.nodetype.PropertyDefinition;
import javax.jcr.version.VersionException;

public class LocalPropertyImpl implements Property
{
    /**
     * Current value; its type decides which setValue overloads are accepted.
     */
    private Value   propertyValue;
    private String  propertyName;
    /**
     * Owning node; it supplies the file that binary writes go to, the base for getPath and the
     * session for getSession.
     */
    private LocalNodeImpl parentNode;
    
    public LocalPropertyImpl( LocalNodeImpl parentNode, String name, Value value)
    {
        this.parentNode    = parentNode;
        this.propertyName  = name;
        this.propertyValue = value;
    }

    public void setValue(Value value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void setValue(Value[] values) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void setValue(String value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        // The existing value must be a STRING; otherwise ValueFormatException is thrown and the
        // value is left as it was. The replacement lives only in this object and is not written to
        // disk.
        if( propertyValue.getType() != PropertyType.STRING)
        {
            throw new ValueFormatException();
        } 

        propertyValue = new StringValue(value);
    }

    public void setValue(String[] values) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void setValue(InputStream value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        // Only a BINARY property accepts a stream; any other type throws ValueFormatException
        // before the file is touched.
        if( propertyValue.getType() != PropertyType.BINARY)
        {
            throw new ValueFormatException();
        } 

        try {
            // Opening without append truncates the parent node's file, so the stream's bytes
            // replace its whole content; propertyValue itself is not changed.
            OutputStream os = new FileOutputStream(parentNode.getFile());
            byte[] buffer   = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
            // stream is written as 1024, 1024 and 452 bytes. The input stream is not closed here,
            // so the caller keeps ownership of it.
            while( (count = value.read(buffer)) > 0)
            {
                os.write(buffer, 0, count);
            }

            os.close();
        }
        catch (FileNotFoundException ex) {
            // File and I/O failures are wrapped in RepositoryException, so callers only need to
            // handle the JCR exception type.
            throw new RepositoryException(ex);
        }
        catch (IOException ex) {
            throw new RepositoryException(ex);
        }
    }

    public void setValue(long value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
    }

    public void setValue(double value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void setValue(Calendar value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void setValue(boolean value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void setValue(Node value) throws ValueFormatException, VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    /**
     * Returns the held Value object itself. A later setValue(String) swaps in a new object, so a
     * Value fetched earlier keeps the old content.
     */
    public Value getValue() throws ValueFormatException, RepositoryException
    {
        return propertyValue;
    }

    public Value[] getValues() throws ValueFormatException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public String getString() throws ValueFormatException, RepositoryException
    {
        // String, stream, long and date reads delegate to the held Value, so type conversion and
        // format errors come from the Value implementation.
        return propertyValue.getString();
    }

    public InputStream getStream() throws ValueFormatException, RepositoryException
    {
        return propertyValue.getStream();
    }

    public long getLong() throws ValueFormatException, RepositoryException
    {
        return propertyValue.getLong();
    }

    public double getDouble() throws ValueFormatException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public Calendar getDate() throws ValueFormatException, RepositoryException
    {
        return propertyValue.getDate();
    }

    public boolean getBoolean() throws ValueFormatException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public Node getNode() throws ValueFormatException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public long getLength() throws ValueFormatException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public long[] getLengths() throws ValueFormatException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public PropertyDefinition getDefinition() throws RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public int getType() throws RepositoryException
    {
        return propertyValue.getType();
    }

    public boolean isNew()
    {
        return false;
    }

    public boolean isModified()
    {
        return false;
    }

    public boolean isSame(Item otherItem) throws RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void accept(ItemVisitor visitor) throws RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void save() throws AccessDeniedException, ItemExistsException, ConstraintViolationException, InvalidItemStateException, ReferentialIntegrityException, VersionException, LockException, NoSuchNodeTypeException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void refresh(boolean keepChanges) throws InvalidItemStateException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public void remove() throws VersionException, LockException, ConstraintViolationException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public Item getAncestor(int generation) throws ItemNotFoundException, AccessDeniedException, RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public int getDepth() throws RepositoryException
    {
        throw new UnsupportedRepositoryOperationException();
    }

    public String getPath() throws RepositoryException
    {
        // Joins the parent path and the name with "/": parent "/docs/report" and name "title" give
        // "/docs/report/title". For a parent path of "/", the result starts with "//".
        return parentNode.getPath() + "/"+ propertyName;
    }

    public String getName() throws RepositoryException
    {
        return propertyName;
    }

    public boolean isNode()
    {
        return false;
    }

    public Session getSession() throws RepositoryException
    {
        // Reads the parent's session field directly, so the property always reports the same
        // session as its node.
        return parentNode.session;
    }

    public Node getParent() throws ItemNotFoundException, AccessDeniedException, RepositoryException
    {
        return parentNode;
    }
}
