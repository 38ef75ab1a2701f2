package com.obvivio.iv.model.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.schemas.Format;

import java.util.Locale;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * A selector gadget's data control. Its values may come from a cube, a data set, a data mart
 * parameter or a report parameter.
 */
public interface IIVSelector extends IIVElement, IIVBoundElement, IIVCubeBoundElement  {

	/**
	 * Type codes that selectors use.
	 */
	static final int INT_TYPE = 0;
	/**
	 * Type code for string values.
	 */
	static final int STRING_TYPE = 1;
	/**
	 * Type code for boolean values.
	 */
	static final int BOOLEAN_TYPE = 2;
	/**
	 * Type code for expression values.
	 */
	static final int EXPRESSION_TYPE = 3;

    /**
     * Whether this selector is a group selector.
     */
    boolean isGroupSelector();
	
    /**
     * These tests report where the values of the selector come from.
     */
    boolean isDataMartParameterBased();
    
    boolean isReportParameterBased();
    
    /**
     * Binds the selector to a parameter of a report file; all four strings describe that
     * parameter.
     */
    void setReportParameter(String fileName, String parameterName, String rptDesignName, String type) throws IVExecutionException;
    
    /**
     * Name of the report parameter set through setReportParameter.
     */
    String getReportParameterName();
    
    /**
     * File name of the report that holds that parameter.
     */
    String getReportParameterFileName();

    /**
	 * @param value
	 * @return true if the filter values are automatically set to the datamart parameter
	 * @throws IVExecutionException 
	 */
	boolean setValues(String[] value) throws IVExecutionException;

	/**
	 * @return the values
	 */
	String[] getValues(Locale locale) throws IVExecutionException;

	/**
	 * @param value
	 * @return true if the filter values are automatically set to the datamart parameter
	 * @throws IVExecutionException 
	 */
	boolean setValue(String value) throws IVExecutionException;

	/**
	 * @return the value
	 */
	String getValue(Locale locale) throws IVExecutionException;

	/**
	 * @return the locale neutral values
	 */
	String[] getLocaleNeutralValues();

	/**
	 * @param cube
	 * @param binding
	 * @throws IVExecutionException 
	 */
	void setCubeBinding(IIVCube cube, String[][] binding) throws IVExecutionException;

	/**
	 * @return the dataSetName
	 */
	String getDataObject();

	/**
	 * @param parameter
	 * @throws IVExecutionException 
	 */
	void setDataMartParameter(IIVDataMartParameter parameter) throws IVExecutionException;

	
	/**
	 * @param dataSet
	 * @param binding
	 * @throws IVExecutionException 
	 */
	void setDataSetBinding(IIVDataSet dataSet, String[][] binding) throws IVExecutionException;
	
	/**
	 * @return the type
	 */
	String getControlType();

	/**
	 * @return the parameter name
	 */
	String getParameterName();

	/**
	 * Name of the column that this selector is bound to.
	 */
	String getColumnName();
	
	/**
	 * @return the operator
	 */
	String getOperator();
	
	/**
	 * @param operator the operator to set
	 */
	void setOperator(String operator) throws IVExecutionException;
	
	/**
	 * @return the sortDir
	 */
	String getSortDirection();

	/**
	 * @param sortDir the sortDir to set
	 */
	void setSortDirection(String sortDir) throws IVExecutionException;

	/**
	 * Maximum number of entries the selector lists.
	 */
	int getListLimit();

	/**
	 * @param datasSource
	 * @throws IVExecutionException 
	 */
	void setDataSource(String datasSource) throws IVExecutionException;

	/**
	 * @return the displayColumn
	 */
	String getDisplayColumn() throws IVExecutionException;

	/**
	 * @return the displayColumnValue
	 */
	String getDisplayColumnValue() throws IVExecutionException;

	/**
	 * @return true if the selector remove element filter when no value is selected.
	 */
	boolean isNoValueSupported();

	/**
	 * @param isNoValueSupported true if the selector remove element filter when no value is selected.
	 * @throws IVExecutionException 
	 */
	void setIsNoValueSupported(boolean isNoValueSupported) throws IVExecutionException;

	/**
	 * @throws SemanticException 
	 */
	void setNoBinding() throws SemanticException;
	
	/**
	 * Sets the title
	 * @param title
	 * @throws SemanticException 
	 */
	void setTitle(String title) throws SemanticException;
	
	/**
	 * Selectors with the same cascading group name are linked by the dashboard's
	 * findLinkedSelectorsInSameCascadingGroup.
	 */
	java.lang.String getCascadingGroupName();

	/**
	 * Whether the selector has all the settings it needs.
	 */
	boolean isCompleted();

    /**
     * Format and data type used when values are displayed, apart from getFormat and getDataType.
     */
    Format getDisplayFormat() throws IVExecutionException;

    String getDisplayDataType() throws IVExecutionException;

    String getDataType() throws IVExecutionException;

    /**
     * Whether the selector has a parameter binding.
     */
    boolean hasParameterBinding();

    String getTitle();

    /**
     * Rows of binding pairs, in the same String[][] shape that setCubeBinding and
     * setDataSetBinding take.
     */
    String[][] getBindings() throws IVExecutionException;

    /**
     * Kind of the selector, apart from getControlType.
     */
    String getSelectorType();
    
    Format getFormat() throws IVExecutionException ;

    /**
     * Declared again so that cube binding is reported for a selector.
     */
    @Override
    boolean isCubeBased();

    /**
     * These checks may throw, unlike isCubeBased.
     */
    boolean isDataSetBased()  throws IVExecutionException ;

    boolean isDataBased() throws IVExecutionException;

    /**
     * Whether the selector is based on a data mart version.
     */
    boolean isDataMartVersionBased();

    /**
     * The return value tells the caller whether clearing had any effect.
     */
    boolean clearValues() throws IVExecutionException;
    
	/**
	 * Returns the underlying selector design handle.
	 */
	IDataSelectorHandle getSelectorHandle();
	
    /**
     * Gadget that contains this selector.
     */
    IIVGadget getGadget();
    
    /**
     * Declared again so that dropping the selector can name its own checked exception.
     */
    @Override
    void drop() throws IVExecutionException;
    
    /**
     * Column binding used by this selector.
     */
    IIVColumnBinding getColumnBinding();
    
    /**
     * Data mart and data mart parameter used by this selector.
     */
    IIVDataMart getDataMart();
    
    /**
     * Parameter of the data mart that this selector is set on, through setDataMartParameter.
     */
    IIVDataMartParameter getDataMartParameter();

}
