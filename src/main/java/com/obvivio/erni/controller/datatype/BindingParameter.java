/*
 * Holds the editable settings of one report parameter and moves them between three forms: a BIRT
 * parameter design handle, a ReportParameter schema object, and this bean. The first constructor
 * and fromParameterHandle read a handle, the second constructor reads a ReportParameter,
 * toReportParameter writes one, and updateParameterHandle writes the bean back onto a handle in
 * the session's report design. The isStaticFilter flag picks the handle kind throughout:
 * ScalarParameterHandle when true, DynamicFilterParameterHandle when false. Default values are
 * kept as display strings in the session locale, while static choices are kept as typed value
 * objects. The protected updateParameterHandle also fills currentDataFields and
 * needOptimizeIOQuery, which callers read through getters afterwards.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DatasetAdapterUtil;
import com.obvivio.erni.controller.adapter.helper.ParameterDynamicValueHelper;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.ERNIReportEngineService;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.ReportParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DynamicFilterParameterHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.SelectionChoice;
import org.eclipse.birt.report.service.api.ParameterSelectionChoice;

/**
 * Extends BirtReportParameter, which supplies the name field and getParameterHandle used below.
 */
public class BindingParameter extends BirtReportParameter {
	private static final Logger logger =  Logger.getLogger(BindingParameter.class.getName());
	
	/**
	 * Filled only from a DynamicFilterParameterHandle's column; no other code in this class
	 * assigns it.
	 */
	String bindingColumnName = null;
	/**
	 * typecode and dataType describe one type in two vocabularies; every path that sets one
	 * derives the other through DataTypeMappingUtil.
	 */
	int typecode = java.sql.Types.VARCHAR;
	String dataType = "string";
	String promptString = null;
	String helpText = null;
	boolean isOptional = false;
	String displayType = null;
	boolean allowMultiValue = false;
	/**
	 * True maps to a ScalarParameterHandle and false to a DynamicFilterParameterHandle in both
	 * reading and writing.
	 */
	boolean isStaticFilter = true;
	/**
	 * When true, list values come from a dataset or the bound column; when false, from
	 * selectionValues.
	 */
	boolean useDynamicValueList = true;
	/**
	 * Display strings in the session locale; a single-value parameter still uses an array,
	 * normally of length one.
	 */
	String[] defaultValues = null;
	/**
	 * Held in BIRT operator names such as "eq", as produced by convertAISOperatorToBIRTOperator.
	 */
	String defaultOp = null;
	/**
	 * Typed value objects, converted to and from strings with typecode and the session locale.
	 */
	List<Object> selectionValues = null;

	// value list properties
	String dynamicDataset = null;
	/**
	 * Both bindings are held as data field names and turned into expressions with JSExpressionUtil
	 * only when written to a handle.
	 */
	String dynamicValueBinding = null;
	String dynamicLabelBinding = null;
	
	/**
	 * sortBy holds "value" or "label" when set from a ReportParameter; toReportParameter treats
	 * anything but "value" as label.
	 */
	String sortBy = null;
	String sortByColumn = null;
	String sortDirection = null;
	List<String> dynamicFilterOps = null;
	/**
	 * -1 means unset; only values above zero are written to a scalar handle.
	 */
	int autoSuggestThreshold = -1;
	/**
	 * Set to true only when updateParameterHandle builds the value list from a named dataset.
	 */
	boolean needOptimizeIOQuery = false;
	
	/**
	 * Collects data field names across updateParameterHandle calls; nothing in this class clears
	 * it.
	 */
	Set<String> currentDataFields = new HashSet<String>();
	
	/**
	 * Loads from the design handle found by name; with no handle or a non-scalar one, the asserts
	 * fire only when assertions are enabled, and otherwise the field defaults stay.
	 */
	public BindingParameter(String parameterName) {
		super(parameterName);
		ParameterHandle handle = getParameterHandle();
		if (handle == null) {
			assert (false);
		} else {
			if (handle instanceof AbstractScalarParameterHandle) {
				fromParameterHandle((AbstractScalarParameterHandle)handle);
			} else {
				assert (false);
			}
		}
	}
	
	/**
	 * Builds the bean from a ReportParameter, with type and multi-value settings passed separately
	 * instead of read from it.
	 */
	public BindingParameter(
			ReportParameter reportParameter, int typecode, 
			boolean allowMultiValue, String[] defaultValues, String defaultValue) {
		super(reportParameter.getName());
		this.typecode = typecode;
		this.dataType = DataTypeMappingUtil.sqlTypeCode2ParDataType(typecode);
		
		this.promptString = reportParameter.getPromptString();
		this.helpText = reportParameter.getHelpText();
		this.displayType = reportParameter.getDisplayType();
		this.allowMultiValue = allowMultiValue;
		// The threshold is unboxed only when present, so a missing value keeps -1.
		if (reportParameter.getAutoSuggestThreshold() != null)
			this.autoSuggestThreshold = reportParameter.getAutoSuggestThreshold(); 
		
		// A single-value parameter always gets a one-element array, even when defaultValue is
		// null; a multi-value one takes the array as given, null included.
		if (allowMultiValue) {
			this.defaultValues = defaultValues;
		} else {
			this.defaultValues = new String[]{defaultValue};
		}
		// A null flag keeps the static default; dynamic operators and the default operator are
		// copied only when the flag is explicitly false.
		if (reportParameter.getIsStaticFilter() != null) {
			this.isStaticFilter = reportParameter.getIsStaticFilter();
			if (!this.isStaticFilter) {
				String[] defaultOps = reportParameter.getDynamicOps();
				this.dynamicFilterOps = new ArrayList<String>();
				if (defaultOps != null && defaultOps.length > 0) {
					for (int i = 0; i < defaultOps.length; i++) {
						dynamicFilterOps.add(defaultOps[i]);
					}
				}
				this.defaultOp = reportParameter.getDefaultOp();
			}
		}
		this.isOptional = reportParameter.isOptional();
		
		if (reportParameter.getSortByValue() != null) {
			if (reportParameter.getSortByValue()) {
				this.sortBy = "value";
			} else {
				this.sortBy = "label";
			}
		}
	   
		this.sortByColumn = reportParameter.getSortByColumn();
	    this.sortDirection = reportParameter.getSortDirection();
		this.useDynamicValueList = reportParameter.isDynamic();
		this.dynamicDataset = reportParameter.getDynamicDataset();
		this.dynamicValueBinding = reportParameter.getDynamicValueBinding();
		this.dynamicLabelBinding = reportParameter.getDynamicLabelBinding();

		// Each selection string is parsed into a typed object; a string that fails conversion is
		// left out, so the list can be shorter than the input.
		String [] selections = reportParameter.getSelectionValue();
		Locale locale = ERNISessionInfo.getLocale();
		if (selections != null && selections.length >0) {
			this.selectionValues = new ArrayList<Object>();
			for (int i = 0; i < selections.length; i++) {
				try {
					Object value = ERNIValueValidator.getValueObject(selections[i], typecode, null, locale);
					selectionValues.add(value);
				} catch (Exception e1) {
				}
			}
		}
	}
	public void setOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	public void setDynamicDataset(String dynamicDataset) {
		this.dynamicDataset = dynamicDataset;
	}
	
	public void setDynamicValueBinding(String dynamicValueBinding) {
		this.dynamicValueBinding = dynamicValueBinding;
	}
	
	public void setDynamicLabelBinding(String dynamicLabelBinding) {
		this.dynamicLabelBinding = dynamicLabelBinding;
	}
	
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	
	public void setSortByColumn(String sortByColumn) {
		this.sortByColumn = sortByColumn;
	}
	
	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}
		
	/**
	 * True when a dynamic list has no named dataset, which is the case where updateParameterHandle
	 * binds values to the filtered column itself.
	 */
	public boolean isGetDynamicValueFromFilteredColumn() {
		return this.useDynamicValueList && (dynamicDataset == null || dynamicDataset.trim().length() == 0);
	}
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * initialize parameter bean attributes from report parameter design handle
	 * 
	 * @param handle
	 */
	public void fromParameterHandle(AbstractScalarParameterHandle handle) {
		// dataType is read first because typecode comes from it and default-value conversion uses
		// typecode.
		assert (name.equalsIgnoreCase(handle.getName()));
		
		dataType = handle.getDataType();
		typecode = DataTypeMappingUtil.parDataType2SQLTypeCode(dataType);
		
		promptString = handle.getPromptText();
		helpText = handle.getHelpText();
		useDynamicValueList = 
			"dynamic".equalsIgnoreCase(handle.getValueType());
		
		sortBy = handle.getSortBy();
		if (handle.getSortByColumn() != null) {
			// Stored as a plain data field name; updateParameterHandle converts it back to an
			// expression.
			sortByColumn = JSExpressionUtil.expression2DataField(handle.getSortByColumn());
		}
		
		sortDirection = handle.getSortDirection();
		
		// The kind-specific readers set allowMultiValue, which handleDefaultValues branches on, so
		// they must run before it.
		if (handle instanceof ScalarParameterHandle) {
			fromScalarParameterHandle((ScalarParameterHandle)handle);
		} else if (handle instanceof DynamicFilterParameterHandle) {
			fromDynamicParameterHandle((DynamicFilterParameterHandle)handle, DataTypeMappingUtil.sqlTypeCode2SoapDataType(typecode));
		} else
			assert(false);

		// For a dynamic filter this runs on the single-value path and replaces the raw defaults
		// from fromDynamicParameterHandle with converted display values.
		handleDefaultValues(handle, DataTypeMappingUtil.sqlTypeCode2SoapDataType(typecode));
		
		if (useDynamicValueList) {
			DataSetHandle setHandle = handle.getDataSet();
			if (setHandle != null) {
				// Names are checked on the dataset itself, but the user property is read from the
				// linked data model when the dataset is one.
				DesignElementHandle linkedDataSet = setHandle;
				if (setHandle instanceof LinkedDataModelDataSetHandle) {
					linkedDataSet = ((LinkedDataModelDataSetHandle)setHandle).getLinkedDataModel();
				}
				
				// A generated dataset records its source dataset in a user property; names ending
				// in "_dynamic_nodataset" leave dynamicDataset unset, so values come from the
				// filtered column. Any other dataset is referenced by its own name.
				if (DatasetAdapterUtil.isDynamicQueryCreatedInERNI(setHandle)) {
					if (!setHandle.getName().endsWith("_dynamic_nodataset") && 
							linkedDataSet.getUserPropertyDefnHandle("__erni_dataset_created_from") != null) {
						setDynamicDataset((String)linkedDataSet.getProperty("__erni_dataset_created_from"));
					}
				} else {
					setDynamicDataset(setHandle.getName());
				}
			}

			String valueExpr = handle.getValueExpr();
			if (valueExpr != null) {
				setDynamicValueBinding(JSExpressionUtil.expression2DataField(valueExpr));
			}
			
			String labelExpr = handle.getLabelExpr();
			if (labelExpr != null) {
				setDynamicLabelBinding(JSExpressionUtil.expression2DataField(labelExpr));
			}
		} else {
			// Static choices are fetched only for list-like scalar controls, while a dynamic
			// filter handle always fetches them.
			if (handle instanceof ScalarParameterHandle) {
				String type = ((ScalarParameterHandle)handle).getControlType();
				if ("list-box".equalsIgnoreCase(type) ||
					"auto-suggest".equalsIgnoreCase(type) ||
					"radio-button".equalsIgnoreCase(type)) {
						handleSelectValues();
				}
			} else
				handleSelectValues();
		}
	}

	private void fromScalarParameterHandle(ScalarParameterHandle handle) {
		// isOptional is the inverse of the handle's required flag.
		this.isOptional = !handle.isRequired();

		this.autoSuggestThreshold = handle.getAutoSuggestThreshold();
		
		String type = handle.getControlType();
		boolean isMustMatch = handle.isMustMatch();
		
		// A list-box that does not require a match is recorded as "combo-box";
		// updateParameterHandle reverses this, writing list-box with must-match false.
		if ("list-box".equalsIgnoreCase(type) && !isMustMatch) {
			displayType = "combo-box";
		} else {
			displayType = type;
		}
		
		allowMultiValue = 
			"multi-value".equalsIgnoreCase(handle.getParamType());
	}

	/**
	 * Dynamic filters are always non-static, optional and single-valued, whatever the handle says.
	 */
	private void fromDynamicParameterHandle(DynamicFilterParameterHandle handle, DataType BIRTDataType) {
		bindingColumnName = handle.getColumn();
		
		isStaticFilter = false;
		displayType = handle.getControlType();
		isOptional = true;
		allowMultiValue = false;
		
		dynamicFilterOps = handle.getFilterOperatorList();
		
		List defaultValues = handle.getDefaultValueList();
		if (defaultValues != null && defaultValues.size() != 0) {
			Expression expr = (Expression)defaultValues.get(0);
			Locale localeObj = ERNISessionInfo.getLocale();
			AcLocale acLocale = LocaleManager.instance().getLocale(localeObj.toString());

			// The returned array holds the operator at index 0 and values from index 2 on; index 1
			// is skipped. Example: a four-element result gives defaultOp from [0] and
			// defaultValues [2] and [3].
			String[] defaultOpAndValues = Parameter.getDynamicFilterDefaults(
					expr.getStringExpression(), BIRTDataType, acLocale);
			if (defaultOpAndValues != null) {
				defaultOp = BindingParameter.convertAISOperatorToBIRTOperator(defaultOpAndValues[0]);
				this.defaultValues = new String[defaultOpAndValues.length - 2];
				
				if (this.defaultValues.length >= 1) {
					for (int i = 0; i < this.defaultValues.length; i++) {
						this.defaultValues[i] = defaultOpAndValues[i+2];
					}
				}
			}
		}
	}

	/**
	 * Matches case-insensitively; null or any unlisted operator returns null. Example:
	 * "notbetween" gives "not-between".
	 */
	public static String convertAISOperatorToBIRTOperator(String operatorNameIn) {
		if (operatorNameIn == null) {
			return null;
		}
		if (operatorNameIn.equalsIgnoreCase("=")) {
			return "eq";
		} else if (operatorNameIn.equalsIgnoreCase("<>")) {
			return "ne";
		} else if (operatorNameIn.equalsIgnoreCase("istrue")) {
			return "is-true";
		} else if (operatorNameIn.equalsIgnoreCase("<")) {
			return "lt";
		} else if (operatorNameIn.equalsIgnoreCase("<=")) {
			return "le";
		} else if (operatorNameIn.equalsIgnoreCase(">=")) {
			return "ge";
		} else if (operatorNameIn.equalsIgnoreCase(">")) {
			return "gt";
		} else if (operatorNameIn.equalsIgnoreCase("BETWEEN")) {
			return "between";
		} else if (operatorNameIn.equalsIgnoreCase("ISNULL")) {
			return "is-null";
		} else if (operatorNameIn.equalsIgnoreCase("IN")) {
			return "in";
		} else if (operatorNameIn.equalsIgnoreCase("LIKE")) {
			return "like";
		} else if (operatorNameIn.equalsIgnoreCase("MATCH")) {
			return "match";
		} else if (operatorNameIn.equalsIgnoreCase("ISTOPN")) {
			return "top-n";
		} else if (operatorNameIn.equalsIgnoreCase("ISBOTTOMN")) {
			return "bottom-n";
		} else if (operatorNameIn.equalsIgnoreCase("ISTOPNPERCENT")) {
			return "top-percent";
		} else if (operatorNameIn.equalsIgnoreCase("ISBOTTOMNPERCENT")) {
			return "bottom-percent";
		} else if (operatorNameIn.equalsIgnoreCase("isfalse")) {
			return "is-false";
		} else if (operatorNameIn.equalsIgnoreCase("NOTBETWEEN")) {
			return "not-between";
		} else if (operatorNameIn.equalsIgnoreCase("NOTISNULL")) {
			return "is-not-null";
		} else if (operatorNameIn.equalsIgnoreCase("NOTIN")) {
			return "not-in";
		} else if (operatorNameIn.equalsIgnoreCase("NOTLIKE")) {
			return "not-like";
		} else if (operatorNameIn.equalsIgnoreCase("NOTMATCH")) {
			return "not-match";
		}
		return null;
	}

	/**
	 * Reads choices by parameter name from the engine service and, on success, replaces
	 * selectionValues; any exception leaves the previous list in place.
	 */
	private void handleSelectValues() {
		try {
			List<Object> choiceValues = new ArrayList<Object>();
			List<ParameterSelectionChoice> choiceList = ERNIReportEngineService.getInstance().getParameterSelectionList(name);
	
			Iterator<ParameterSelectionChoice> it = choiceList.iterator();
			while (it.hasNext()) {
				ParameterSelectionChoice choice = it.next();
				Object value = choice.getValue();
				String label = choice.getLabel();

				// A null string value also clears its label, so that choice falls through and is
				// added as null.
				if ("string".equalsIgnoreCase(dataType) && value == null)
					label = null;
				
				// With case-insensitive string filtering, the value is rebuilt with the label's
				// casing. Example: value "  abc " and label "ABC" differ in length, "abc" is found
				// at index 2, and "  ABC " is stored.
				if ("string".equalsIgnoreCase(dataType) &&
					!ERNISessionInfo.getContext().isEnableCaseSensitiveStringFilter() &&
					label != null) {
					if (value == null || (label.length() == ((String)value).length())) {
						choiceValues.add(label);
					} else {
						int loLabelIdx = ((String)value).indexOf(label.toLowerCase());
						if (loLabelIdx >= 0) {
							choiceValues.add( ((String)value).substring(0, loLabelIdx) + label + 
									((String)value).substring(loLabelIdx + label.length()));
						} else {
							// When the lowercased label is absent, the trimmed value's position is
							// used, and the label replaces that span.
							String trimValue = ((String)value).trim();
							if (trimValue.length() > 0) {
								loLabelIdx = ((String)value).indexOf(trimValue);
								choiceValues.add( ((String)value).substring(0, loLabelIdx) + label + 
										((String)value).substring(loLabelIdx + trimValue.length()));
							} else {
								choiceValues.add(label);
							}
						}
					}
				} else {
					choiceValues.add(value);
				}
			} 
			this.selectionValues = choiceValues;
		} catch (Exception e1) {
		}
	}

	
	/**
	 * Only "constant" expressions become defaults. On the multi-value path every converting
	 * constant is kept, a null list gives null, and a list with no usable constants gives an empty
	 * array.
	 */
	private void handleDefaultValues(
			AbstractScalarParameterHandle handle, DataType dataType) {
		List values = handle.getDefaultValueList();
		if (this.allowMultiValue) {
			if (values != null) {
				List<String> retVals = new ArrayList<String>();
				Iterator it = values.iterator();
				while (it.hasNext()) {
					Expression valueExpr = (Expression)it.next();
					if ("constant".equalsIgnoreCase(valueExpr.getType())) {
						String literal = valueExpr.getStringExpression();
						
						try {
							String retValue = ERNIValueValidator.literal2DisplayValue(literal, typecode, 
									ERNISessionInfo.getLocale());
							retVals.add(retValue);
						} catch (ExecutionException e) {
						}
					}
				}

				defaultValues = new String[retVals.size()];
				defaultValues = retVals.toArray(defaultValues);
			} else {
				this.defaultValues = null;
			}
		} else {
			// The single-value path looks only at the first expression; an empty list, null list
			// or non-constant first entry clears the defaults.
			if (values != null && values.size() > 0) {
				Expression valueExpr = (Expression)values.get(0);
				if ("constant".equalsIgnoreCase(valueExpr.getType())) {
					String literal = valueExpr.getStringExpression();
					if (handle instanceof DynamicFilterParameterHandle) {
						Locale localeObj = ERNISessionInfo.getLocale();
						AcLocale acLocale = LocaleManager.instance().getLocale(localeObj.toString());
						String[] defaultOpAndValues = Parameter.getDynamicFilterDefaults(
								literal, dataType, acLocale);
						// At least one value beyond the operator and index 1 is required, that is
						// more than two entries; otherwise the defaults become null.
						if (defaultOpAndValues != null &&
							defaultOpAndValues.length > 2) {
							try {
								defaultValues = new String[defaultOpAndValues.length - 2];
								
								for (int i = 0; i < defaultValues.length; i++) {
									defaultValues[i] = ERNIValueValidator.literal2DisplayValue(
											defaultOpAndValues[i+2], typecode, 
											ERNISessionInfo.getLocale());
								}
							} catch (ExecutionException e) {
							}
						} else {
							defaultValues = null;
						}
					} else {
						// If conversion fails, defaultValues keeps whatever it held before.
						try {
							String retValue = ERNIValueValidator.literal2DisplayValue(literal, typecode, 
									ERNISessionInfo.getLocale());
							defaultValues = new String[]{retValue};
						} catch (ExecutionException e) {
						}
					}
				} else {
					this.defaultValues = null;
				}
			} else {
				this.defaultValues = null;
			}
		}
	}

	/**
	 * A typecode above zero replaces the stored type; zero or less keeps it. An existing handle of
	 * this name is reused only when its kind matches isStaticFilter; otherwise a new handle is
	 * created and added to the design.
	 */
	public ParameterHandle updateParameterHandle(
			int typecode, DesignElementHandle viewHandle, String bindingColumn, Map filteredColumnMap) 
			throws SemanticException, ExecutionException {
		ReportDesignHandle rptDesignHandle = ERNISessionInfo.getContext().getRptDesignHandle();
		AbstractScalarParameterHandle parameterHandle = null;

		if (typecode > 0) {
			this.typecode = typecode;
			this.dataType = DataTypeMappingUtil.sqlTypeCode2ParDataType(this.typecode);
		}
		if (this.name != null && this.name.length() >0) {
            ParameterHandle handle = rptDesignHandle.findParameter(this.name);
            if (handle != null) {
    			if ((this.isStaticFilter && (handle instanceof ScalarParameterHandle)) ||
    					(!this.isStaticFilter && (handle instanceof DynamicFilterParameterHandle))) {
    				parameterHandle = (AbstractScalarParameterHandle)handle; 
    			}
            }
        }
        
		if (parameterHandle == null) {
			if (isStaticFilter) {
				parameterHandle = 
					rptDesignHandle.getElementFactory().newScalarParameter("NewParameter");
			} else {
				parameterHandle = 
					rptDesignHandle.getElementFactory().newDynamicFilterParameter("NewParameter");
			}
			// The factory may give a different name from the "NewParameter" base, so the bean
			// takes the handle's actual name for later lookups.
			this.name = parameterHandle.getName();

			// The data type is set only on new handles; a reused handle keeps its own.
			parameterHandle.setDataType(this.dataType);
			rptDesignHandle.getParameters().add(parameterHandle);
		}
		return updateParameterHandle(parameterHandle, viewHandle, bindingColumn, 
				filteredColumnMap);
	}

	/**
	 * Writes every bean setting onto the given handle and returns it; the handle must match
	 * isStaticFilter, since the casts below rely on it.
	 */
	protected ParameterHandle updateParameterHandle(
			AbstractScalarParameterHandle parameterHandle, DesignElementHandle viewHandle,
			String bindingColumn, Map filteredColumnMap) 
			throws SemanticException, ExecutionException {
		parameterHandle.setPromptText(promptString);
		parameterHandle.setHelpText(helpText);
		if (defaultValues != null) {
			if (parameterHandle instanceof DynamicFilterParameterHandle) {
				// Defaults are skipped only when an operator is set, exactly one operator is
				// allowed, and there are no values or a non-VARCHAR first value is null. Example:
				// one "eq" operator, INTEGER type, defaults [null] is skipped; VARCHAR with [null]
				// is written.
				if (this.defaultOp == null || this.dynamicFilterOps == null || 
						this.dynamicFilterOps.size() != 1 ||
						(this.defaultValues != null && this.defaultValues.length > 0 && 
						(this.typecode == java.sql.Types.VARCHAR || this.defaultValues[0] != null))) {
					setDynamicParameterDefaultValue(parameterHandle, defaultValues, this.defaultOp, bindingColumn);
				}
			} else {
				setParameterDefaultValue(parameterHandle, defaultValues);
			}
		}
		parameterHandle.setSortBy(this.sortBy);
		parameterHandle.setSortDirection(this.sortDirection);
		if (this.sortByColumn != null && this.sortByColumn.trim().length() > 0)  {
			parameterHandle.setSortByColumn(JSExpressionUtil.dataField2Expression(sortByColumn));
		}
		
		if (isStaticFilter) {
			ScalarParameterHandle handle = (ScalarParameterHandle) parameterHandle;
			handle.setIsRequired(!isOptional);
			
			if (allowMultiValue) {
				handle.setParamType("multi-value");
			} else {
				handle.setParamType("simple");
			}
			// control type & autoSuggestThreshold
			if ("combo-box".equalsIgnoreCase(displayType)) {
				handle.setControlType("list-box");
				handle.setMustMatch(false);
			} else {
				handle.setControlType(displayType);
				handle.setMustMatch(true);
			}
			// Only a positive threshold is written, so -1 leaves the handle's existing setting.
			if (autoSuggestThreshold > 0)
				handle.setAutoSuggestThreshold(autoSuggestThreshold);
		} else {
			DynamicFilterParameterHandle handle = 
				(DynamicFilterParameterHandle)parameterHandle;
			// Dynamic filters are always written as optional and simple, bound to the given
			// column.
			handle.setIsRequired(false);
			handle.setDisplayType("simple");
			handle.setControlType(displayType);
			handle.setColumn(bindingColumn);
			handle.setFilterOperator(dynamicFilterOps);
		}
		
		// Any control except a text box gets a dynamic value list when one is requested.
		if (useDynamicValueList && 
			!"text-box".equals(displayType)) {
			parameterHandle.setValueType("dynamic");
			String valueBinding = null;
			String lableBinding = null;
			boolean isBre = false;
			ReportDesignHandle rptDesignHandle = ERNISessionInfo.getContext().getRptDesignHandle();
			
			ParameterDynamicValueHelper paramValueHelper = new ParameterDynamicValueHelper(rptDesignHandle);
			
			// With no named dataset, the value comes from the bound column: a computed binding on
			// a table view goes through the helper, and anything else uses the normalized column
			// alias directly.
			if (this.dynamicDataset == null || this.dynamicDataset.trim().length() == 0) { //get value list from the binding column
								 
				boolean isColumnHasComputed = false;
				if (viewHandle instanceof TableHandle) {
					Iterator bindingColumnIt = ((TableHandle)viewHandle).columnBindingsIterator();
					while (bindingColumnIt.hasNext()) {
						ComputedColumnHandle bindingColumnHandle = (ComputedColumnHandle)bindingColumnIt.next();
						if (bindingColumnHandle.getName().equals(bindingColumn)) {
							isColumnHasComputed = true;
							break;
						}
					}
				}
				if (viewHandle instanceof DataSetHandle || !isColumnHasComputed) {
					String normalizedBindingColumnName = 
						IOUtil.getIOUniqueAliasFromNormalizedIOColumnName(bindingColumn);
							
					this.currentDataFields.add(normalizedBindingColumnName);
					valueBinding = JSExpressionUtil.dataField2Expression(normalizedBindingColumnName);
				} else {
					Expression edtValueExpr = paramValueHelper.getParameterValueExpr(
							(TableHandle)viewHandle, bindingColumn);
					if (edtValueExpr != null) {
						// Data fields referenced by the expression are added to currentDataFields
						// for callers to read.
						ExpressionUtil.getBindingNamesInExpression(edtValueExpr, new HashSet<String>(), 
								this.currentDataFields);
						valueBinding = edtValueExpr.getStringExpression();
						isBre = "bre".equalsIgnoreCase(edtValueExpr.getType());
					}
				}
				// On this path the label is always the same expression as the value.
				lableBinding = valueBinding;
				parameterHandle.setDataSet(
						paramValueHelper.getDynamicValueDataset(viewHandle, this, filteredColumnMap, false));
			} else {
				// For a dataset view the named dataset is looked up in the design; for other views
				// the helper works from the view itself.
				DataSetHandle dataset = null;
				if (viewHandle instanceof DataSetHandle) {
					dataset = 
						paramValueHelper.getDynamicValueDataset(rptDesignHandle.findDataSet(this.dynamicDataset), 
								this, filteredColumnMap, true);
				} else {
					dataset = 
						paramValueHelper.getDynamicValueDataset(viewHandle, this, filteredColumnMap, true);

				}
				parameterHandle.setDataSet(dataset);
				// Blank bindings leave valueBinding or lableBinding null, and null is then written
				// to the handle.
				if (this.dynamicValueBinding != null && 
						this.dynamicValueBinding.trim().length() > 0) {
					valueBinding = JSExpressionUtil.dataField2Expression(this.dynamicValueBinding);
				}
				if (this.dynamicLabelBinding != null && 
						this.dynamicLabelBinding.trim().length() > 0) {
					lableBinding = JSExpressionUtil.dataField2Expression(this.dynamicLabelBinding);
				}
				this.needOptimizeIOQuery = true;
			}
			
			// "bre" expressions must keep their type, so they go through setExpressionProperty
			// rather than the plain string setters.
			if (isBre) {
				if (valueBinding != null)
					parameterHandle.setExpressionProperty("valueExpr", new Expression(valueBinding, "bre"));
				if (lableBinding != null)
					parameterHandle.setExpressionProperty("labelExpr", new Expression(lableBinding, "bre"));
			} else {
				parameterHandle.setValueExpr(valueBinding);
				parameterHandle.setLabelExpr(lableBinding);
			}
						
			// A sort direction with no sort column falls back to sorting by the value expression.
			if (this.sortDirection != null && this.sortDirection.trim().length() > 0 &&
					(this.sortByColumn == null || this.sortByColumn.trim().length() <= 0) && 	
					valueBinding != null && valueBinding.trim().length() > 0) {
				if (isBre) {
					parameterHandle.setExpressionProperty("sortByColumn", new Expression(valueBinding, "bre"));
				} else {
					parameterHandle.setSortByColumn(valueBinding);
				}
			}
		} else {
			parameterHandle.setValueType("static");
			if (!"text-box".equals(displayType)) {
				if (selectionValues != null && selectionValues.size() >0) {
					PropertyHandle listPropertyHandle =
							parameterHandle.getPropertyHandle(
									ScalarParameterHandle.SELECTION_LIST_PROP);
					// Existing choices are replaced, not merged; a check-box gets the cleared list
					// and no new choices.
					listPropertyHandle.setValue(new ArrayList()); //clear existing choices
					if (!"text-box".equals(displayType) &&
						!"check-box".equals(displayType)) {
						for (Object obj : selectionValues) {
							SelectionChoice selectionChoice = new SelectionChoice();
							String value = 
								ERNIValueValidator.getLiteralFromValueObj(obj, this.dataType);
							// An empty literal becomes a null choice value, and a quoted literal
							// loses its outer quotes.
							if (value == null || value.length() == 0) {
								value = null; //for empty string value
							} else if (ERNIValueValidator.isQuoteString(value) && value.length() > 1) {
								value = value.substring(1, value.length() -1);
							}
							selectionChoice.setValue(value);
							listPropertyHandle.addItem(selectionChoice);
						} 
					}
				}
			}
		}
		
		return parameterHandle;
	}

	/**
	 * Builds the schema object; the prompt falls back to the name, and defaults are written only
	 * for single-value parameters.
	 */
	public ReportParameter toReportParameter() {
		ReportParameter reportParameter = new ReportParameter();
		reportParameter.setName(name);
		reportParameter.setPromptString((promptString == null) ? name : promptString);
		reportParameter.setHelpText(helpText);
		reportParameter.setOptional(isOptional);
		reportParameter.setIsStaticFilter(isStaticFilter);
		reportParameter.setDynamic(useDynamicValueList);
		reportParameter.setDisplayType(displayType);
		// The threshold is sent only for auto-suggest controls.
		if ("auto-suggest".equalsIgnoreCase(displayType)) {
			reportParameter.setAutoSuggestThreshold(autoSuggestThreshold); 
		}

		if (this.sortBy != null) {
			reportParameter.setSortByValue("value".equalsIgnoreCase(sortBy));
		}
		reportParameter.setSortByColumn(this.sortByColumn);
	    reportParameter.setSortDirection(this.sortDirection);
		if (this.dynamicFilterOps != null && this.dynamicFilterOps.size() > 0) {
			String[] dynamicOps = new String[this.dynamicFilterOps.size()];
			this.dynamicFilterOps.toArray(dynamicOps);
			reportParameter.setDynamicOps(dynamicOps);
		}
		if (!allowMultiValue && defaultValues != null && defaultValues.length > 0) {
			String[] modifiedDefaultValues = new String[defaultValues.length];
			
			for (int i = 0; i < defaultValues.length; i++) {
				String defaultvalue = defaultValues[i];
				
				// Empty strings and strings that isQuoteString accepts are wrapped in double
				// quotes, so an empty default becomes a pair of quotes.
				if ((defaultvalue != null && defaultvalue.length() < 1) ||
				    ERNIValueValidator.isQuoteString(defaultvalue)) {
					defaultvalue = "\"" + defaultvalue + "\"";
				}
				modifiedDefaultValues[i] = defaultvalue;
			}
			reportParameter.setDefaultValue(modifiedDefaultValues);
		}
		if (defaultOp != null) {
			reportParameter.setDefaultOp(defaultOp);
		}
		reportParameter.setDynamicDataset(this.dynamicDataset);
		reportParameter.setDynamicValueBinding(this.dynamicValueBinding);
		reportParameter.setDynamicLabelBinding(this.dynamicLabelBinding);
		
		// Selections become display strings with the same quoting rule as the defaults.
		if (this.selectionValues != null && this.selectionValues.size() > 0) {
			String[] selectionValue = new String[selectionValues.size()];
			Locale locale = ERNISessionInfo.getLocale();
			int index = 0;
			for (Object obj : this.selectionValues) {
				String stringValue = ERNIValueValidator.getDisplayValue(obj, this.typecode, 
						null, locale);
				
				if ((stringValue != null && stringValue.length() < 1) ||
					    ERNIValueValidator.isQuoteString(stringValue)) {
					stringValue = "\"" + stringValue + "\"";
				}
				selectionValue[index++] = stringValue;
			}
			reportParameter.setSelectionValue(selectionValue);
		}
		return reportParameter;
	}
	
	public String getBindingColumnName() {
		return bindingColumnName;
	}

	/**
	 * Returns the live set itself, so additions from later updateParameterHandle calls show
	 * through it.
	 */
	public Set<String> getCurrentDataFields() {
		return currentDataFields;
	}

	public String getDynamicDataset() {
		return dynamicDataset;
	}

	public String getDynamicValueBinding() {
		return dynamicValueBinding;
	}

	public String getDynamicLabelBinding() {
		return dynamicLabelBinding;
	}

	public String getSortByColumn() {
		return sortByColumn;
	}

	public boolean isNeedOptimizeIOQuery() {
		return needOptimizeIOQuery;
	}
}
