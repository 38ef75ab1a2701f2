/*
 * Sends log messages from a LogCategory through a PropertyFormatter into a DailyRollingFileWriter,
 * giving each message a Properties set. The pattern's %P{name} and %P{country} entries name the
 * keys placed in that set for each message.
 */
package com.obvivio.reportcast.utils.logging;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Properties;

public class TestLog {
  
  public static void main(String[] args) throws Exception {
    LogCategory cat = LogCategory.getInstance("DEBUG");
    
    PropertyFormatter pf = new PropertyFormatter();
    pf.setFormat("%d %P{name}--[ %L ]--%d %P{country} %E{\r\n=<BR>,\t=\\t}%n");
    
    DailyRollingFileWriter fw = new DailyRollingFileWriter("test/test.log", true);
    fw.setRollOver(3);
    fw.setFormatter(pf);
    fw.setMaxPeriod(3);
    cat.addWriter(fw);
    cat.setLevel(0);
    
    String[] names = {"Ann", "Ben", "Carl", "Dana", "Eric", "Fay", "Gus", "Hal", "Ivy"};
    String[] countries = {"USA", "USA", "USA", "USA", "USA", "USA", "India", "India", "India"};
    
    Properties attrs = null;
    
    // Each of the nine name/country pairs is logged once at each of five levels, with only the
    // error call carrying an exception. The loop then blocks on System.in.read until input
    // arrives.
    for(int i=0; i<names.length; i++) {
      attrs = new Properties();
      attrs.setProperty("name", names[i]);
      attrs.setProperty("country", countries[i]);
      cat.debug("This is a debug message", null, attrs);
      cat.info("This is a info message", null, attrs);
      cat.warn("This is a warning message", null, attrs);
      cat.error("This is a error message", new RuntimeException("error"), attrs);
      cat.fatal("This is a fatal message", null, attrs);
      StaticFuncs.dbgln("Press a key.....");
      System.in.read();
    }
  }
}
