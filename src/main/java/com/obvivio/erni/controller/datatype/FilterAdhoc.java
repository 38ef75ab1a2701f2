/*
 * Records an ad hoc filter with a name, a data type, an ad hoc query expression and a JavaScript
 * conversion expression. Each value is set once in the constructor and only read afterwards.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.controller.adapter.util.IOUtil;

public class FilterAdhoc 
{
	private String name;
	private String nativeDataType;
	private String adhocExpr;
	private String jsQBEConversionExpr;
	public FilterAdhoc(String name, int nativeTypeCode, String adhocQueryExpr, String jsQueryConvExpr)
	{
		this.name = name;
		// Only the converted type string is kept, and getAISDataType returns it; the raw BIRT type
		// code is not stored.
		this.nativeDataType = IOUtil.convertBirtParameterTypeCodeToAISDataType(nativeTypeCode);
		this.adhocExpr = adhocQueryExpr;
		this.jsQBEConversionExpr = jsQueryConvExpr;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getAISDataType()
	{
		return nativeDataType;
	}
	
	public String getAdhocExpression()
	{
		return adhocExpr;
	}

	public String getJSQbeConversionExpr()
	{
		return jsQBEConversionExpr;
	}
}
