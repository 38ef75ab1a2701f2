/*
 * Accepts file names whose text after the last dot parses as yyyy-MM-dd and is at least the given
 * number of whole weeks old; days are truncated to weeks first, so with 2, a file 13 days old is
 * not accepted but one 14 days old is.
 */
package com.obvivio.reportcast.utils.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

class MaxWeeksFileFilter implements FilenameFilter 
{
    private SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
    private Date dtCur = new Date();
    private int iNoOfWeeks = 10;
            
    MaxWeeksFileFilter (int iMaxWeeks)
    {
      iNoOfWeeks = iMaxWeeks;    
    }
    
    public boolean accept(File dir, String fileName) 
    {
      String sNewFileNameString = fileName.substring(fileName.lastIndexOf(".")+1);
      try {
          Date dtFile = sdf.parse(sNewFileNameString);
          if (dtFile == null)
              return false;
          
          if (DateFuncs.weeksBetween(dtFile, dtCur) >= iNoOfWeeks)
              return true;
      } catch (Exception e) {
          return false;
      }
      return false;
    }
}
