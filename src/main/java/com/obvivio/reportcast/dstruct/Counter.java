package com.obvivio.reportcast.dstruct;

/**
 * Data storage class. 
 * Extends AcProperties. Stores counter information.
 */

public class Counter extends AcProperties {

   /* ACCESSORS */
   public final String getCounterName() { return this.getProperty( "CounterName" ); }
   public final String getCounterID() { return this.getProperty( "CounterId" ); }
   public final String getCounterValue() { return this.getProperty( "CounterValue" ); }

}
