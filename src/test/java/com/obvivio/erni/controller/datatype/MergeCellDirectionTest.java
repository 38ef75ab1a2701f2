package com.obvivio.erni.controller.datatype;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MergeCellDirectionTest {

	@Test
	public void eachDirectionIsItsName() {
		assertEquals("LEFT", MergeCellDirection.LEFT);
		assertEquals("ABOVE", MergeCellDirection.ABOVE);
	}
}
