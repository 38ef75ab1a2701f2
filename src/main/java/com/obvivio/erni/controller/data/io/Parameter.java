/*
 * Holds one IO parameter's definition, filled in by setters while the IO file is parsed, and turns
 * it into a BIRT scalar report parameter. Setters convert AIS data types, control types and
 * literals into BIRT forms as values arrive, so setDataType must run before setDefaultValue and
 * setValuePairs, which depend on the derived type code. createReportParameter copies the settings
 * onto a new parameter and attaches either a dynamic value list backed by a generated dataset or a
 * static selection list. Display name and help text are resolved through locale properties found
 * for the IO.
 */
package com.obvivio.erni.controller.data.io;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DynamicValuesDatasetAdapter;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.SelectionChoice;

public class Parameter {
	
	/**
	 * A selectable value with its label; Parameter reads and rewrites both fields directly.
	 */
	public static class ValuePair {
		private String value;
		private String displayName = null;
		
		public ValuePair(String value, String displayName)
		{
			this.value = value;
			this.displayName = displayName;
		}
		
	}	
	
	protected String name;
	protected String correctedName;
	protected String displayName = null;
	protected String displayNameKey = null;

	protected String dataType = null; // BIRT parameter data type
	protected String aisDataType = null; // AIS data type
	/**
	 * Stays VARCHAR until setDataType runs, so any literal converted before then is treated as a
	 * string.
	 */
	protected int dataTypeCode = Types.VARCHAR; // JDBC SqlType Code
	/**
	 * defaultValue: If this value is null, that means that this parameter value
	 * is 'missing';
	 */
	protected String defaultValue = null;
	protected boolean useAutoSuggest = false;
	protected int autoSuggestThreshold = 1;

	private String controlType = null; // BIRT parameter control type
	private String queryText = null;
	private boolean hasDynamicValueList = false;
	private ValuePair[] valuePairs = null;
	private boolean concealValue = false;
	private boolean isHidden = false;
	private boolean isMustMatch = false;

	private String helpText = null;
	private String helpTextKey = null;
	
	/**
	 * If <code>isRequired = true</code>, this parameter is 'Required';
	 * otherwise it is 'Optional'.
	 */
	private boolean isRequired = false;

	protected IOObject containerIO;
	/**
	 * In this class it only feeds getParameterNativeName.
	 */
	protected int position; // position in IOObject

	public Parameter(IOObject io, int position)
	{
		containerIO = io;
		this.position = position;
	}

	public IOObject getContainerIO()
	{
		return containerIO;
	}

	public void setName(String name)
	{
		this.name = name;
		// The corrected name is recomputed on every rename, so it always tracks name.
		this.correctedName = IdentifierUtil.getNormalizedIdentifier(name);
	}

	public String getName()
	{
		return this.name;
	}

	public String getCorrectedName()
	{
		return this.correctedName;
	}

	/**
	 * For example IO name "orders" and corrected name "cust_id" give "orders.cust_id".
	 */
	public String getUniqueName(String ioNewName)
	{
		return ioNewName + "." + this.correctedName;
	}

	public String getUniqueAlias(String ioNewName)
	{
		return IdentifierUtil.getNormalizedIdentifier(getNormalizedName(ioNewName));
	}
	
	public String getNormalizedName(String ioNewName)
	{
		return IOUtil.generateNormalizedIOColumnName(ioNewName, correctedName);
	}
	
	/**
	 * With file id "42" and position 3 the result is "io42_par3".
	 */
	public String getParameterNativeName()
	{
		String uniqueIOid = "io" + containerIO.getFileId();
		return uniqueIOid + "_par" + Integer.valueOf(position).toString();
		
	}
	
	public boolean isRequired()
	{
		return isRequired;
	}

	/**
	 * Returns false here, so literals and value pairs are always converted; when true they would
	 * pass through unchanged.
	 */
	public boolean isAdhoc()
	{
		return false;
	}

	public void setDataType(String dataType)
	{
		this.aisDataType = dataType;

		this.dataType = IOUtil.convertAISDataType2BirtParameterDataType(dataType);
		this.dataTypeCode = IOUtil.convertAISDataType2TypeCode(dataType);
	}

	public void setDefaultValue(String defaultValue)
	{
		assert (dataType != null);
		this.defaultValue = aisLiteral2BirtLiteral(defaultValue, dataTypeCode);

	}

	/*
	 * Removes the enclosing quotes of string literals and the TIMESTAMP prefix
	 * of timestamp literals; blank literals become null unless the type is VARCHAR.
	 */
	private String aisLiteral2BirtLiteral(String literal, int originalDataType)
	{
		if (isAdhoc() || literal == null)
			return literal;
		
		// A blank literal is kept only for VARCHAR; for any other type it becomes null, which
		// leaves a default value missing.
		if (literal.trim().length() == 0)	
		{
			if(originalDataType == Types.VARCHAR){
				return literal;
			}else{
				return null;
			}
		}
		
		switch (dataTypeCode) 
		{
			case Types.VARCHAR:
				// A quoted literal loses its outer quotes and doubled quotes collapse, so 'it''s'
				// becomes it's; a literal quoted on only one side is kept as is.
				if (literal.charAt(0) == '\'' && literal.charAt(literal.length() - 1) == '\'')
				{
					literal = literal.substring(1, literal.length() - 1);
					literal = literal.replaceAll("''", "'");
				}
				break;
			case Types.TIMESTAMP:
				// After the prefix and surrounding spaces are removed, every remaining space
				// becomes 'T', joining a date part and a time part into one token.
				if (literal.startsWith("TIMESTAMP")) 
				{
					literal = literal.substring("TIMESTAMP".length()).trim();
					literal = literal.replace(' ', 'T');
				}
				break;
	
			default:
				break;
	  }
		return literal;
	}

	public void setControlType(String controlType)
	{
		// Converts first, then upgrades a list box to auto-suggest if auto-suggest is already on;
		// must-match is derived from the raw AIS control type, not the converted one.
		this.controlType = IOUtil.convertAISControlType2BirtControlType(controlType);
		if (this.useAutoSuggest && "list-box".equalsIgnoreCase(this.controlType))
			this.controlType = "auto-suggest";
		isMustMatch = IOUtil.isMustMatch(controlType);
		
	}

	public void setQueryText(String queryText)
	{
		this.queryText = queryText;
	}

	public void setHasDynamicValueList(boolean isDynamic)
	{
		this.hasDynamicValueList = isDynamic;
	}

	public void setValuePairs(List<ValuePair> valuePairList)
	{
		assert (dataType != null);
		
		// A null or empty list leaves the current value pairs untouched.
		if (valuePairList != null && valuePairList.size() > 0) 
		{
			this.valuePairs = new ValuePair[valuePairList.size()];
			if (this.isAdhoc()) 
			{
				valuePairList.toArray(this.valuePairs);
			} 
			else 
			{
				int i = 0;
				for (Iterator iterator = valuePairList.iterator(); iterator.hasNext();) 
				{
					ValuePair valuePair = (ValuePair) iterator.next();
					// The caller's ValuePair objects are rewritten in place with converted values
					// before they are stored.
					valuePair.value = aisLiteral2BirtLiteral(valuePair.value, dataTypeCode);
					valuePairs[i++] = valuePair;
				}
			}
		}
	}

	public void setConcealValue(boolean concealValue)
	{
		this.concealValue = concealValue;
	}
	
	public void setIsRequired(boolean isRequired)
	{
		this.isRequired = isRequired;
	}
	
	public void setHelpText(String helpText)
	{
		this.helpText = helpText;
	}
	
	public  String getHelpText()
	{
		String result = null;
		// The localized text wins when its key resolves to a non-empty string; otherwise the plain
		// help text is used, which may be null.
		if (helpTextKey != null)
			result = getLocalizedString(helpTextKey);

		if (result == null || result.length() == 0)
			result = helpText;
		
		return  result;
	}
	
	public void setHelpTextKey(String helpTextKey)
	{
		this.helpTextKey =  helpTextKey;
	}
	
	public void setIsHidden(boolean isHidden)
	{
		this.isHidden = isHidden;
	}

	public String getParameterDisplayName()
	{
		String parameterDisplayName = getDisplayName();

		// Falls back to the raw name when neither the localized nor the plain display name is
		// non-empty.
		if (parameterDisplayName == null || parameterDisplayName.length() == 0)
			parameterDisplayName = name;
		return parameterDisplayName;
	}
		
	public String getParameterDataType()
	{
		return this.dataType;
	}

	public String getDisplayName()
	{
		String result = null;
		
		if (displayNameKey != null)
			result = getLocalizedString(displayNameKey);

		if (result == null || result.length() == 0)
			result = displayName;
		
		return result;
	}
	
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	public void setDisplayNameKey(String displayNameKey)
	{
		this.displayNameKey = displayNameKey;
	}
	
	public String getControlType()
	{
		return this.controlType;
	}

	public String getDataType()
	{
		return this.dataType;
	}
	
	/**
	 * AIS information
	 * @return the AIS data type
	 */
	public String getAISDataType()
	{
		return this.aisDataType;
	}

	public int getDataTypeCode()
	{
		return dataTypeCode;
	}

	public String getDefaultValue()
	{
		return this.defaultValue;
	}

	public int getAutoSuggestThreshold()
	{
		return this.autoSuggestThreshold;
	}

	public void setAutoSuggestThreshold(String threshold)
	{
		// A null or non-numeric threshold resets it to 1.
		try {
			this.autoSuggestThreshold = Integer.parseInt(threshold);
		} catch (Exception exc) {
			this.autoSuggestThreshold = 1;
		}
	}

	public boolean isUseAutoSuggest()
	{
		return useAutoSuggest;
	}

	public void setUseAutoSuggest(boolean useAutoSuggest)
	{
		this.useAutoSuggest = useAutoSuggest;

		// Keeps the control type in step with the flag in both directions, so calling this before
		// or after setControlType gives the same result for a list box.
		if (this.useAutoSuggest && "list-box".equalsIgnoreCase(this.controlType))
			this.controlType = "auto-suggest";
		else if (!this.useAutoSuggest && "auto-suggest".equalsIgnoreCase(this.controlType))
			this.controlType = "list-box";
	}

	public ScalarParameterHandle createReportParameter(DataSetHandle datasetHandle,
			ReportDesignHandle report) throws SemanticException, ExecutionException
	{
		// create new parameter
		ScalarParameterHandle parameter = report.getElementFactory().newScalarParameter("NewParameter");

		// set parameter properties
		String parameterDisplayName = getParameterDisplayName();
		parameter.setPromptText(parameterDisplayName);
		parameter.setDisplayName(parameterDisplayName);
		parameter.setDataType(getParameterDataType());

		// A hidden parameter without a default value is rejected with an exception, and the
		// half-built parameter is not returned.
		if (this.defaultValue == null && this.isHidden)
		{
			throw new ExecutionException ("ReportDocumentAdapter.Error.HiddenIOParameterWithoutDefaultValue", null);							
		}
		
		if (this.defaultValue != null) 
		{
			// The default goes in as a single constant expression, so its text is used literally
			// rather than evaluated.
			List defaultValues = new ArrayList();
			Expression defalutValue = new Expression(this.defaultValue,
					"constant");
			defaultValues.add(defalutValue);
			parameter.setDefaultValueList(defaultValues);
		}
		parameter.setControlType(this.controlType);
		if ("auto-suggest".equalsIgnoreCase(this.controlType))
			parameter.setAutoSuggestThreshold(this.autoSuggestThreshold);
		
		parameter.setMustMatch(this.isMustMatch);
		
		parameter.setHelpText(getHelpText());
		
		parameter.setIsRequired(this.isRequired);
		
		parameter.setHidden(isHidden);
		parameter.setConcealValue(this.concealValue);

		// A dynamic list takes precedence over static value pairs; queryText must be non-null
		// whenever the dynamic flag is set, and a blank query falls through to the static list.
		if (this.hasDynamicValueList && this.queryText.trim().length() > 0) 
		{
			// create new dataset for dynamic list
			String ioFullPath = containerIO.getFullPath();

			// The directory part of the IO path, with its trailing separator, is passed to the
			// dataset builder; backslash is tried first, then slash, so "/data/sales.io" gives
			// "/data/", while a path with no separator is passed whole.
			int lastSeparator = ioFullPath.lastIndexOf('\\');
			if (lastSeparator < 0)
				lastSeparator = ioFullPath.lastIndexOf('/');
			if (lastSeparator >= 0)
				ioFullPath = ioFullPath.substring(0, lastSeparator + 1);

			long dynamicListDataSetId = DynamicValuesDatasetAdapter
					.createDatasetForDynamicValue(datasetHandle, this.queryText,
							ioFullPath, this.dataType, report);
			OdaDataSetHandle dynamicListDataSet = (OdaDataSetHandle) report
					.getElementByID(dynamicListDataSetId);
			// set parameter's dataset, valueExpr,labelExpr
			parameter.setDataSetName(dynamicListDataSet.getName());

			Iterator resultColumnIter = dynamicListDataSet.resultSetIterator();
			// Only the first two result columns are used: the first becomes the value expression
			// and the second the label, so a one-column dataset gets no label expression.
			for (int i = 0; resultColumnIter.hasNext() && i < 2; i++) {
				if (i == 0) { // the value is the first column
					ResultSetColumnHandle col = (ResultSetColumnHandle) resultColumnIter
							.next();
					String colName = col.getColumnName();
					String valueExpr = JSExpressionUtil
					.dataField2Expression(colName);
					parameter.setValueExpr(valueExpr);
				} else if (i == 1) {// the displayValue is the second column
					ResultSetColumnHandle col = (ResultSetColumnHandle) resultColumnIter
					.next();
					String colName = col.getColumnName();
					String labelExpr = JSExpressionUtil
					.dataField2Expression(colName);
					parameter.setLabelExpr(labelExpr);
				}
			}

			// set valueType
			parameter.setValueType("dynamic");
		} 
		else if (this.valuePairs != null && this.valuePairs.length > 0) 
		{			
			PropertyHandle selectionListHandle = parameter
					.getPropertyHandle("selectionList");

			// Each pair adds one selection choice, in list order.
			for (int i = 0; i < this.valuePairs.length; i++) {
				SelectionChoice selection = StructureFactory
						.createSelectionChoice();
				String paramName = this.valuePairs[i].displayName;
				String paramValue = this.valuePairs[i].value;
				selection.setLabel(paramName);
				selection.setValue(paramValue);
				selectionListHandle.addItem(selection);
			}
		}

		return parameter;
	}
	
	
	private static final Object mutex = new Object();
	/**
	 * Per-instance cache of the resolved resource base; the lock that guards it is shared by all
	 * instances.
	 */
	protected String resourceBase = null;
	
	/**
	 * Get localized string from locale properties if exists,
	 * or else return null;
	 * @param keyString
	 * @return the localized string or null
	 */
	protected String getLocalizedString(String keyString)
	{
		String datasetPath = containerIO.getFullPath();
		String defaultLocalizationPath = containerIO.getLocalizationPath();
		IOLocalizationUtil localizationUtil = IOLocalizationUtil.getInstance();
		// The resource base is computed once per Parameter from the IO path and its default
		// localization path, while locale properties are fetched on every call with the session's
		// current locale.
		if (resourceBase == null) {
			synchronized (mutex) {
				if (resourceBase == null) {
					resourceBase = localizationUtil.getResourceBase(datasetPath, defaultLocalizationPath);
				}
			}
		}

		Properties properties = localizationUtil.getLocaleProperties(resourceBase, ERNISessionInfo.getLocale());
		
		String localizedString = null;
		// Null comes back when no properties exist for that locale or the key is absent.
		if (properties != null) {
			localizedString = properties.getProperty(keyString);
		}		
		return localizedString;
	}

}
