/*
 * Result type for adding a volume; it adds nothing to FilteredResult.
 */
package com.obvivio.myfiles.schema;

public class AddVolumeResult extends FilteredResult{

}
