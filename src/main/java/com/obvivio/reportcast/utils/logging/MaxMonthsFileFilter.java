/*
 * Accepts file names whose text after the last dot parses as yyyy-MM and lies at least the given
 * number of calendar months back; the check is inclusive, so with 3 a file from three months
 * earlier is accepted.
 */
package com.obvivio.reportcast.utils.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

class MaxMonthsFileFilter implements FilenameFilter 
{
    private SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM");
    private Date dtCur = new Date();
    private int iNoOfMonths = 40;
            
    MaxMonthsFileFilter (int iMaxMonths)
    {
      iNoOfMonths = iMaxMonths;    
    }
    
    public boolean accept(File dir, String fileName) 
    {
      String sNewFileNameString = fileName.substring(fileName.lastIndexOf(".")+1);
      try {
          Date dtFile = sdf.parse(sNewFileNameString);
          if (dtFile == null)
              return false;
          
          // Inclusive, unlike the strict day and year filters.
          if (DateFuncs.monthsBetween(dtFile, dtCur) >= iNoOfMonths)
              return true;
      } catch (Exception e) {
          return false;
      }
      return false;
    }
}
