package com.obvivio.erni.controller.adapter.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.junit.Test;

import com.ibm.icu.util.ULocale;

/** The bindings of a table of a design made with BIRT's design engine. */
public class DataBindingHelperTest {

	@Test
	public void bindingsOfTheSuffixAreAllRemoved() throws Exception {
		ReportDesignHandle design = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH).createDesign();
		TableHandle table = design.getElementFactory().newTableItem("table", 1);
		design.getBody().add(table);
		for (String name : new String[] { "AMOUNT", "SUM_Group1", "COUNT_Group1", "CHECKNUMBER" }) {
			ComputedColumn binding = StructureFactory.newComputedColumn(table, name);
			binding.setExpression("row[\"" + name + "\"]");
			table.addColumnBinding(binding, false);
		}
		new DataBindingHelper(table).removeObsoleteGroupRelatedBindings("_Group1");
		List<String> left = new ArrayList<String>();
		for (Iterator iter = table.columnBindingsIterator(); iter.hasNext();)
			left.add(((ComputedColumnHandle) iter.next()).getName());
		assertEquals("[AMOUNT, CHECKNUMBER]", left.toString());
	}

	@Test
	public void subtotalFunctionOfABindingWithoutDisplayNameIsReset() throws Exception {
		ReportDesignHandle design = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH).createDesign();
		TableHandle table = design.getElementFactory().newTableItem("table", 1);
		design.getBody().add(table);
		ComputedColumn binding = StructureFactory.newComputedColumn(table, "SUM_AMOUNT");
		binding.setExpression("row[\"AMOUNT\"]");
		binding.setAggregateFunction("SUM");
		table.addColumnBinding(binding, false);
		DataBindingHelper helper = new DataBindingHelper(table);
		assertEquals("AVE_AMOUNT", helper.resetDataBindingSubtotalFunction("SUM_AMOUNT", "SUM", "AVE"));
		assertEquals("AVE", helper.getBindingColumnHandle("AVE_AMOUNT").getAggregateFunction());
	}
}
