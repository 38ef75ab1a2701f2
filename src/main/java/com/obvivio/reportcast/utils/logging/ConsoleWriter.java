/*
 * A LogWriter that passes each written string to StaticFuncs.dbgln.
 */
package com.obvivio.reportcast.utils.logging;

import com.obvivio.reportcast.utils.StaticFuncs;

public class ConsoleWriter extends LogWriter 
{
	public ConsoleWriter () {}
	public void write (String sWriteString) 
	{
		StaticFuncs.dbgln(sWriteString);
	}
}
