/*
 * Result type for a volume status update; it adds nothing to FilteredResult.
 */
package com.obvivio.myfiles.schema;

public class UpdateVolumeStatusResult extends FilteredResult{

}
