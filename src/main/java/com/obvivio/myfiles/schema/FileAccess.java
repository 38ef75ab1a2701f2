/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.obvivio.myfiles.schema;

public class FileAccess {

}
