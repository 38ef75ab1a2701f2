/*
 * An output stream that discards every byte written to it, in all three write forms.
 */
package com.obvivio.reportcast.servlets;

import java.io.OutputStream;

public class DummyOutputStream extends OutputStream
{
        public void write(byte[] b)
        {
        }

        public void write(byte[] b, int off, int len)
        {
        }

        public void write(int b)
        {
        }
}
