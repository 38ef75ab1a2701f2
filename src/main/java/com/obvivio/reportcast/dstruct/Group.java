package com.obvivio.reportcast.dstruct;

/**
 * Data storage class.
 * Extends AcProperties. Stores group information, one property per element of the server response.
 */
public class Group extends AcProperties {
}
