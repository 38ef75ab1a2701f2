/*
 * Accepts file names whose text after the last dot is an integer more than the given number of
 * years below the current year; any all-digit extension is read as a year.
 */
package com.obvivio.reportcast.utils.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.GregorianCalendar;

class MaxYearsFileFilter implements FilenameFilter 
{
    /**
     * Fixed when the filter is created; each rollover builds a new filter.
     */
    private int iCurYear = new GregorianCalendar().get(Calendar.YEAR);
    private int iNoOfYears = 40;
            
    MaxYearsFileFilter (int iMaxYears)
    {
      iNoOfYears = iMaxYears;    
    }
    
    public boolean accept(File dir, String fileName) 
    {
      String sNewFileNameString = fileName.substring(fileName.lastIndexOf(".")+1);
      try {
          int iFileYear = Integer.parseInt(sNewFileNameString);
          
          if ((iCurYear - iFileYear) > iNoOfYears)
              return true;
      } catch (Exception e) {
          return false;
      }
      return false;
    }
}
