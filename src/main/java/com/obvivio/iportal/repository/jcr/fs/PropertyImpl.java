/*
 * Represents one single-valued property of a NodeImpl and holds its Value in memory together with
 * its name and owning node. Reads delegate to that Value, and the path and session come from the
 * parent. A string write replaces the in-memory value, while a binary write streams into the
 * parent node's file on disk and leaves the stored Value as it was. save, multi-value access and
 * most typed setters and getters throw UnsupportedRepositoryOperationException, and isNew and
 * isModified report false.
 */
package com.obvivio.iportal.repository.jcr.fs;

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

public class PropertyImpl implements Property {

	/**
	 * Its type, fixed at construction, decides which setter is allowed: STRING for the String form
	 * and BINARY for the stream form.
	 */
	private Value propertyValue;

	private String propertyName;

	private NodeImpl parentNode;

	public PropertyImpl(NodeImpl parentNode, String propertyName, Value propertyValue) {
		this.parentNode = parentNode;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public void setValue(String value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		// The new value must keep the current type, so a property built with a binary value
		// rejects strings with ValueFormatException.
		if (propertyValue.getType() != PropertyType.STRING) {
			throw new ValueFormatException();
		}

		// Only this object's state changes: nothing is written to the parent file, and save cannot
		// persist it.
		propertyValue = new StringValue(value);
	}

	public void setValue(InputStream value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		if (propertyValue.getType() != PropertyType.BINARY) {
			throw new ValueFormatException();
		}

		try {
			// Opening without append truncates the parent's file, so the stream replaces its whole
			// content.
			OutputStream os = new FileOutputStream(this.parentNode.getFile());
			byte[] buffer = new byte[1024];
			int count;

			// Copies in 1024-byte chunks until read returns -1, so a 2500-byte stream is written
			// as 1024, 1024 and 452 bytes. The caller's stream is left open.
			while ((count = value.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}

			os.close();
		} catch (FileNotFoundException fnfe) {
			// Either I/O failure is reported as a RepositoryException that carries the cause.
			throw new RepositoryException(fnfe);
		} catch (IOException ioe) {
			throw new RepositoryException(ioe);
		}

	}

	public Value getValue() throws ValueFormatException,
			RepositoryException {
		return propertyValue;
	}

	public InputStream getStream() throws ValueFormatException,
			RepositoryException {
		return propertyValue.getStream();
	}

	public int getType() throws RepositoryException {
		return propertyValue.getType();
	}

	public String getPath() throws RepositoryException {
		// Built from the parent path, so a property named data under /reports has the path
		// /reports/data.
		return parentNode.getPath() + "/" + propertyName;
	}

	public String getName() throws RepositoryException {
		return propertyName;
	}

	public Session getSession() throws RepositoryException {
		// Reads the parent's package-visible session field, so the property shares its node's
		// session.
		return parentNode.session;
	}

	public Node getParent() throws ItemNotFoundException,
			AccessDeniedException, RepositoryException {
		return parentNode;
	}

	public String getString() throws ValueFormatException, RepositoryException {
		return propertyValue.getString();
	}

	public long getLong() throws ValueFormatException, RepositoryException {
		return propertyValue.getLong();
	}

	public Calendar getDate() throws ValueFormatException, RepositoryException {
		return propertyValue.getDate();
	}

	public void save() throws AccessDeniedException,
			ItemExistsException, ConstraintViolationException,
			InvalidItemStateException, ReferentialIntegrityException,
			VersionException, LockException, NoSuchNodeTypeException,
			RepositoryException {
		// Explicit saving is not offered, and callers get an exception instead of a silent no-op.
		throw new UnsupportedRepositoryOperationException();
	}

	public Value[] getValues() throws ValueFormatException,
			RepositoryException {
		// The property holds a single Value, so the multi-value accessors throw.
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(Value[] values)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public PropertyDefinition getDefinition() throws RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public boolean isNode() {
		// Fixed answers: a property is never a node, and no change tracking is kept, so it never
		// reports itself as new or modified.
		return false;
	}

	public boolean isNew() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public boolean isSame(Item otherItem) throws RepositoryException {
		// Identity comparison, visiting and tree navigation are not offered for properties.
		throw new UnsupportedRepositoryOperationException();
	}

	public void accept(ItemVisitor visitor) throws RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public Item getAncestor(int depth)
			throws ItemNotFoundException, AccessDeniedException,
			RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public int getDepth() throws RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void refresh(boolean keepChanges)
			throws InvalidItemStateException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void remove() throws VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(long value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
	}

	public void setValue(double value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		// The double, date, boolean, node, Value and array setters throw.
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(Calendar value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(boolean value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(Node value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(Value value)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public void setValue(String[] values)
			throws ValueFormatException, VersionException, LockException,
			ConstraintViolationException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public double getDouble() throws ValueFormatException, RepositoryException {
		// Of the typed getters, only string, long and date delegate to the Value; these throw.
		throw new UnsupportedRepositoryOperationException();
	}

	public boolean getBoolean() throws ValueFormatException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public Node getNode() throws ValueFormatException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public long getLength() throws ValueFormatException, RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

	public long[] getLengths() throws ValueFormatException,
			RepositoryException {
		throw new UnsupportedRepositoryOperationException();
	}

}
