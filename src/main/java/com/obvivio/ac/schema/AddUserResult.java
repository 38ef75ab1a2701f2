/*
 * Result of adding a user; carries only inherited Result state.
 */
package com.obvivio.ac.schema;

public class AddUserResult extends Result
{	 
}
