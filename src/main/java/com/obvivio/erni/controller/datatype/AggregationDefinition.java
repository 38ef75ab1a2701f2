/*
 * Holds one aggregate column setting: its function, optional parameter, label and sort order, plus
 * grand-total and subtotal settings. It converts to and from the SOAP schema's
 * AggregateDefinition. fromSOAP and toSOAP map these field by field. The subtotal carries a group
 * name in both directions, and toSOAP also sends the grand total's name.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;

public class AggregationDefinition {

    private String aggregationFunction = null;
    private String label = null;
    private AggregationSetting grandTotal = null;
    private AggregationSetting subTotal = null;
    private String parameter = null;
    private String sortOrder = null;

    /**
     * Leaves sortOrder null. Only the six-argument constructor sets it, and there is no setter for
     * it.
     */
    public AggregationDefinition(String func, String param, String label, AggregationSetting grandTotal, AggregationSetting subTotal) {
	super();
	this.aggregationFunction = func;
	this.label = label;
	this.grandTotal = grandTotal;
	this.subTotal = subTotal;
	this.parameter = param;
    }

    public AggregationDefinition(String func, String param, String label, AggregationSetting grandTotal, AggregationSetting subTotal, String sortOrder) {
	this(func, param, label, grandTotal, subTotal);
	this.sortOrder = sortOrder;
    }

    /**
     * Leaves label and sortOrder null.
     */
    public AggregationDefinition(String func, String param, AggregationSetting grandTotal, AggregationSetting subTotal) {
	this.aggregationFunction = func;
	this.grandTotal = grandTotal;
	this.subTotal = subTotal;
	this.parameter = param;
    }

    public String getAggregationFunction() {
	return aggregationFunction;
    }

    public AggregationSetting getGrandTotal() {
	return grandTotal;
    }

    public AggregationSetting getSubTotal() {
	return subTotal;
    }

    public void setFunctionParam(String parameter) {
	this.parameter = parameter;
    }

    public String getFunctionParam() {
	return parameter;
    }

    public void setAggregationFunction(String aggregationFunction) {
	this.aggregationFunction = aggregationFunction;
    }

    public void setGrandTotal(AggregationSetting grandTotal) {
	this.grandTotal = grandTotal;
    }

    public void setSubTotal(AggregationSetting subTotal) {
	this.subTotal = subTotal;
    }

    public String getLabel() {
	return label;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    /**
     * Returns null for a null input. The SOAP object's grand total and subtotal are read without
     * checks, so both must be present. The grand total is built without a name, while the subtotal
     * keeps its group name.
     */
    public static AggregationDefinition fromSOAP(AggregateDefinition aggregate) {
	if (aggregate == null) {
	    return null;
	}

	String func = aggregate.getFunc();
	String functionParameter = aggregate.getFunctionParameter();
	String label = aggregate.getLabel();
	String sortDir = null;
	// The sort direction stays null when the SOAP object has none.
	if (aggregate.getSortDir() != null) {
	    sortDir = aggregate.getSortDir();
	}
	AggregationSetting grandTotal = new AggregationSetting(aggregate
		.getGrandTotal().getEnable(), aggregate.getGrandTotal()
		.getShowInFooter());
	AggregationSetting subTotal = new AggregationSetting(aggregate
		.getSubTotal().getEnable(), aggregate.getSubTotal()
		.getShowInFooter(), aggregate.getSubTotal().getGroupName());
	return new AggregationDefinition(func, functionParameter, label,
		grandTotal, subTotal, sortDir);

    }

    /**
     * Returns null for a null input. Both settings are read without checks, so they must be
     * non-null.
     */
    public static AggregateDefinition toSOAP(AggregationDefinition definition) {

	if (definition == null) {
	    return null;
	}
	AggregateDefinition aggregate = new AggregateDefinition();

	aggregate.setFunc(definition.getAggregationFunction());

	// The parameter, sort direction and label are set only when non-null; otherwise the SOAP
	// object keeps its own defaults for them.
	if (definition.getFunctionParam() != null) {
	    aggregate.setFunctionParameter(definition.getFunctionParam());
	}
	if (definition.getSortOrder() != null) {
	    aggregate.setSortDir(definition.getSortOrder());
	}
	if (definition.getLabel() != null) {
	    aggregate.setLabel(definition.getLabel());
	}
	// Each setting is copied as enable, showInFooter and name, with the two flags boxed into
	// Boolean.
	AggregateSetting grandTotal = new AggregateSetting(Boolean
		.valueOf(definition.getGrandTotal().isEnable()),
		Boolean.valueOf(definition.getGrandTotal().isShowInFooter()),
		definition.getGrandTotal().getName());
	aggregate.setGrandTotal(grandTotal);

	AggregateSetting subTotal = new AggregateSetting(Boolean
		.valueOf(definition.getSubTotal().isEnable()),
		Boolean.valueOf(definition.getSubTotal().isShowInFooter()),
		definition.getSubTotal().getName());
	aggregate.setSubTotal(subTotal);
	return aggregate;
    }

    public String getSortOrder() {
	return sortOrder;
    }

}
