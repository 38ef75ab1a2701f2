/*
 * Declares how a file name is produced from a viewer context.
 */
package com.obvivio.iv.utility.filename;

import com.obvivio.iv.context.IIVContext;

public interface IIVFileNameGenerator {

    public String getFileName();

    public void setBaseName(IIVContext context);
}
