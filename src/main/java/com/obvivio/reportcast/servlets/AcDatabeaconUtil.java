/*
 * Converts between strings and a form in which every character above 0xFF is written as a
 * backslash, 'u' and four hex digits; decodeDoubleByteString turns such escapes back into
 * characters.
 */
package com.obvivio.reportcast.servlets;

class AcDatabeaconUtil
{
  public static final String DB_ESCAPED_UNICODE_MARKER = "\\u";

  public static String decodeDoubleByteString (String value)
  { StringBuffer sb = new StringBuffer();
    int i = 0;

    while (i < value.length())
    { if (isEscapedUnicode(value, i))
      { int j = Integer.parseInt(value.substring(i + 2 , i + 6), 16);
        sb.append((char)j);
        i += 6;
      }
      else
      { sb.append(value.charAt(i++));
      }
    }
    return sb.toString();
  }

  /**
   * A marker counts only if six characters remain from offset, so a marker near the end is copied
   * as plain text. The match is case-sensitive.
   */
  private static boolean isEscapedUnicode(String value, int offset)
  { if (offset < 0 || value == null || offset > value.length() - 6)
    { return false;
    }

    for (int i = 0; i < DB_ESCAPED_UNICODE_MARKER.length(); i++)
    { if (DB_ESCAPED_UNICODE_MARKER.charAt(i) != value.charAt(offset + i))
      { return false;
      }
    }
    return true;
  }

  // encode unicode character as an escaped \\uXXXX string
  public static String encodeUnicodeChar(char ch)
  { StringBuffer twoByteString = new StringBuffer(Integer.toHexString((int)ch));
    int padding = 4 - twoByteString.length();

    for (int i = 0; i < padding; i++)
    { twoByteString.insert(0,'0');
    }
    twoByteString.insert(0,DB_ESCAPED_UNICODE_MARKER);
    return twoByteString.toString();
  }

  // encode unicode string as double-byte string
  public static String encodeDoubleByteString(String s)
  { StringBuffer doubleByteString = new StringBuffer(s.length());
    int i = 0;

    // Characters up to 0xFF pass through unchanged; only higher ones are escaped.
    for (i = 0; i < s.length(); i++)
    { if ((int)(s.charAt(i)) <= 0x0ff)
      { doubleByteString.append(s.charAt(i));
      }
      else
      { doubleByteString.append(encodeUnicodeChar(s.charAt(i)));
      }
    }
    return doubleByteString.toString();
  }
}
