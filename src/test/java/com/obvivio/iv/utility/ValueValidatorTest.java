package com.obvivio.iv.utility;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** The viewer's conversions between display values and expression literals. */
public class ValueValidatorTest {

	@Test
	public void dateTimeTypeNameConvertsAsATimestamp() throws Exception {
		assertEquals("2020-01-02 03:04:05", ValueValidator.displayValue2Literal("2020-01-02 03:04:05", "dateTime", Locale.ENGLISH));
	}
}
