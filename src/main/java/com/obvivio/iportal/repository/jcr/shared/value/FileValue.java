/*
 * Wraps a file on disk as a JCR binary value. Each getStream call opens a new FileInputStream on
 * the stored file. A missing file is reported as a RepositoryException carrying its absolute path.
 */
package com.obvivio.iportal.repository.jcr.shared.value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.jcr.PropertyType;
import javax.jcr.RepositoryException;
import javax.jcr.ValueFormatException;

public class FileValue extends BaseValue {

	public static final int TYPE = PropertyType.BINARY;

	private File file;

	public FileValue(File stream) {
		super(TYPE);
		file = stream;
	}

	public InputStream getStream() throws IllegalStateException,
			RepositoryException {
		try {
			// Nothing is cached, so every call gives a fresh stream that the caller must close.
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new RepositoryException("FileNotFound: "
					+ file.getAbsolutePath(), e);
		}
	}

	@Override
	protected String getInternalString() throws ValueFormatException,
			RepositoryException {
		// Conversion to a string always fails, so the file's content can be read only through
		// getStream.
		throw new RepositoryException("Cannot perform conversions on file");
	}
}
