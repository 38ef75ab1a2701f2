/*
 * Accepts file names whose text after the last dot parses as yyyy-MM-dd and is more than the given
 * number of whole days before the filter's creation time; for example, with 30, a file 31 days old
 * is accepted and one exactly 30 days old is not.
 */
package com.obvivio.reportcast.utils.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

class MaxDaysFileFilter implements FilenameFilter 
{
    private SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
    private Date dtCur = new Date();
    private int iNoOfDays = 40;
            
    MaxDaysFileFilter (int iMaxDays)
    {
      iNoOfDays = iMaxDays;    
    }
    
    public boolean accept(File dir, String fileName) 
    {
      // With no dot, lastIndexOf gives -1 and the whole name is parsed; a name that does not parse
      // is rejected through the catch.
      String sNewFileNameString = fileName.substring(fileName.lastIndexOf(".")+1);
      try {
          Date dtFile = sdf.parse(sNewFileNameString);
          if (dtFile == null)
              return false;
          
          if (DateFuncs.daysBetween(dtFile, dtCur) > iNoOfDays)
              return true;
      } catch (Exception e) {
          return false;
      }
      return false;
    }
}
