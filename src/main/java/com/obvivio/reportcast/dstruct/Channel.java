package com.obvivio.reportcast.dstruct;

/**
 * Data storage class.
 * Extends AcProperties. Stores channel information, one property per element of the server response.
 */
public class Channel extends AcProperties {
}
