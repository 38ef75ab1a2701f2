package com.obvivio.erni.controller.datatype.io;

import com.obvivio.erni.controller.data.io.IOMetadata;
import com.obvivio.erni.controller.data.io.IOObject;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;

/**
 * <code>IOReference</code> represents an IO reference.
 */
public class IOReference {
	
	/**
	 * Keeps the raw client ID for comparison with schema references and a corrected ID for
	 * comparison between IOReference instances.
	 */
	private String idFromClient = null;
	private String correctedID = null;
	private IOObject ioObject = null;
	
	/**
	 * to construct
	 * @param idFromClient the id from client
	 * @param path the path
	 */
	public IOReference(String idFromClient, String path) {
		// The asserts only run when assertions are enabled; a null ID would fail later in the
		// conversion.
		assert(idFromClient != null && idFromClient.length() > 0);
		assert(path != null && path.length() > 0);

		this.idFromClient = idFromClient;
		this.correctedID = convertClientIOIDToCorrectedIOID(idFromClient);
		// The IO object is looked up once at construction; getFullPath throws if no object was
		// found for the path.
		this.ioObject = IOMetadata.getIOObjectByPath(path);
	}
	
	
	/**
	 * Gets the IO Object
	 * 
	 * @return ioObject
	 */
	public IOObject getIOObject()
	{
		return this.ioObject;
	}
	
	/**
	 * @return String CorrectedID
	 */
	public String getCorrectedID() {
		return correctedID;
	}
	
	/**
	 * Converts ID from client to the corrected ID.
	 * @param clientIOID
	 * @return the corrected ID
	 */
	public static String convertClientIOIDToCorrectedIOID(String clientIOID) {
		// Invalid characters are removed first and the result is then normalized; this order
		// decides which identifier is produced.
		String correctedID = IdentifierUtil.removeInvalidChars(clientIOID,
				"IO");
		correctedID = IdentifierUtil.getNormalizedIdentifier(correctedID);
		return correctedID;
	}
	
	/**
	 * Checks if the <code>reference</code> refers to the same IOReference as this
	 * does.
	 * 
	 * @param reference
	 *            IOReference object to compare with this
	 * @return boolean returns true if both references are for the same column;
	 *         otherwise returns false
	 */
	public boolean isEqual(com.obvivio.schemas.IOReference reference) {
		if (reference == null) {
			return false;
		}
		// Compares the raw client ID exactly, not the corrected ID.
		return (idFromClient.equals(reference.getId()));
	}

	/**
	 * Checks if the <code>reference</code> refers to the same IOReference as this
	 * does.
	 * 
	 * @param reference
	 *            IOReference object to compare with this
	 * @return boolean returns true if both references are for the same column;
	 *         otherwise returns false
	 */
	public boolean isEqual(IOReference reference) {
		if (reference == null) {
			return false;
		}
		// Compares corrected IDs, so client IDs that differ only in removed or normalized
		// characters count as equal.
		return (correctedID.equals(reference.getCorrectedID()));
	}
	
	public String getFullPath() {
		return ioObject.getFullPath();
	}
}
