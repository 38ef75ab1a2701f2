/*
 * Describes a filter prompt parameter by its name and stores two derived types: an AIS data type
 * string and an ODA native type code. Both come from IOUtil conversions, starting from either a
 * BIRT data type name or a BIRT type code, depending on the constructor.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.controller.adapter.util.IOUtil;

public class FilterPrompt 
{
	private String name;
	private String nativeDataType;
	private int nativeTypeCode;
	
	public FilterPrompt(String name, String nativeDataType)
	{
		this.name = name;
		this.nativeDataType = IOUtil.convertBirtParameterDataTypeToAISDataType(nativeDataType);
		this.nativeTypeCode = IOUtil.convertBirtParameterDataTypeToODANativeTypeCodeForParameter(nativeDataType);
	}
	
	/**
	 * Like the other constructor, this one keeps only the converted values and not its raw input.
	 */
	public FilterPrompt(String name, int nativeTypeCode)
	{
		this.name = name;
		this.nativeTypeCode = IOUtil.convertBirtParameterTypeCodeToODANativeTypeCodeForParameter(nativeTypeCode);
		this.nativeDataType = IOUtil.convertBirtParameterTypeCodeToAISDataType(nativeTypeCode);
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getNativeDataType()
	{
		return nativeDataType;
	}
	
	public int getNativeTypeCode()
	{
		return nativeTypeCode;
	}
}
