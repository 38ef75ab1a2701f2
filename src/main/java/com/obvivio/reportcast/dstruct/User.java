package com.obvivio.reportcast.dstruct;

/**
 * Data storage class.
 * Extends AcProperties. Stores user information, one property per element of the server response.
 */
public class User extends AcProperties {
}
