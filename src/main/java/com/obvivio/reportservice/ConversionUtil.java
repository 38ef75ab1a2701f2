package com.obvivio.reportservice;

import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.FieldDefinition;
import com.obvivio.reportapi.engine.Record;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.schemas.ArrayOfDataExtractionFormat;
import com.obvivio.schemas.ArrayOfFieldDefinition;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FieldDefinitionFieldControlType;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitionControlType;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ScalarDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class to convert various JREM and SOAP types.
 */
public abstract class ConversionUtil {

	/**
	 * Convert the JREM List&lt;ReportParameter&gt; to the SOAP ParameterDefinition array.
	 *
	 * @param params the list of jrem report parameters.
	 * @return the SOAP parameter definition array.
	 */
	public static ParameterDefinition[] convertJREMParamsToParameterDefinitionArray( final List params ) {

		// The result has one entry per parameter, in order; a null parameter yields a null entry.
		if ( params == null )
			return null;

		final ParameterDefinition[] paramDefs = new ParameterDefinition[ params.size( ) ];
		for ( int i = 0; i < params.size( ); i++ )
			paramDefs[i] = convertJREMParmToParameterDefinition( ( ReportParameter ) params.get( i ) );

		return paramDefs;
	}

	/**
	 * Import a JREM parameter definition object to equivalent SOAP object.
	 *
	 * @param jrp The JREM parameter.
	 * @return The equivalent SOAP parameter.
	 */
	private static ParameterDefinition convertJREMParmToParameterDefinition( final ReportParameter jrp ) {
		final ParameterDefinition parm = new com.obvivio.schemas.ParameterDefinition( );

		if ( jrp == null )
			return null;

		// Required is the inverse of allow-empty; when allow-empty is unset, required is left
		// unset rather than defaulted.
		if ( jrp.getAllowEmtpyValue( ) != null )
			parm.setIsRequired( !jrp.getAllowEmtpyValue( ).booleanValue( ) ? Boolean.TRUE : Boolean.FALSE );
		parm.setIsDynamicSelectionList( jrp.isDynamicSelectionList( ) );
		parm.setCascadingParentName( jrp.getCascadingParentName( ) );
		parm.setColumnName( jrp.getColumnName( ) );
		parm.setColumnType( convertJREMDataTypeToSoapDataType( jrp.getColumnType( ) ) );
		parm.setControlType( convertJREMControlTypeToSoapControlType( jrp.getControlType( ) ) );
		parm.setDataType( convertJREMDataTypeToSoapDataType( jrp.getDataType( ) ) );

		// Only a true flag is carried over; false and unset both leave the SOAP field untouched.
		if ( jrp.getIsDefaultValueNull( ) != null && jrp.getIsDefaultValueNull( ) )
			parm.setDefaultValueIsNull( Boolean.TRUE );

		parm.setDefaultValue( jrp.getDefaultValue( ) );
		parm.setDisplayName( jrp.getDisplayName( ) );
		parm.setGroup( jrp.getGroupName( ) );
		parm.setGroupPromptText( jrp.getGroupPromptText( ) );
		parm.setStartExpanded( jrp.getStartExpanded( ) );
		parm.setHelpText( jrp.getHelpText( ) );
		parm.setIsAdHoc( jrp.getIsAdHoc( ) );
		parm.setIsHidden( jrp.getIsHidden( ) );
		parm.setIsPassword( jrp.getIsPassword( ) );
		parm.setName( jrp.getName( ) );

		// 5 is the auto-suggest control type
		if ( jrp.getControlType( ) == 5 )
			parm.setAutoSuggestThreshold( jrp.getAutoSuggestThreshold( ) );

		{
			// The converter returns null for both a null and an empty JREM list, so the branch
			// below is the only way an empty list survives.
			final NameValuePair[] nvp = convertJREMNameValuePairsToSoapNameValuePairs( jrp.getSelectNameValueList( ) );
			ArrayOfNameValuePair list = null;
			if ( nvp != null )
				list = new ArrayOfNameValuePair( nvp );
			else if ( parm.getControlType( ) == null && parm.getIsAdHoc( ) != null && parm.getIsAdHoc( ).booleanValue( ) ) {
				if ( jrp.getSelectNameValueList( ) != null )
					list = new ArrayOfNameValuePair( );
			}
			parm.setSelectNameValueList( list );
		}
		parm.setRecordDefinition( convertJREMRecordDefinitionToSoapArrayOfFieldDefnition( jrp.getRecordDefinition( ) ) );
		parm.setDefaultTableValues( convertJREMTablevalueToSoapArrayOfRecord( jrp.getDefaultTableValue( ) ) );
		parm.setOperatorList( convertJREMOperatorListToSoapOperatorList( jrp.getOperatorList( ) ) );
		return parm;
	}

	/**
	 * Map the JREM paramater class control type to its SOAP equivalent.
	 *
	 * @param controlType The control type as a numeric value.
	 * @return A ParameterDefinitionControlType that corresponds to the passed in control type.
	 */
	private static ParameterDefinitionControlType convertJREMControlTypeToSoapControlType( final int controlType ) {
		ParameterDefinitionControlType plControlType = null;
		// Numeric codes here must stay in step with convertSoapControlTypeToJREMControlType; any
		// code outside 1 to 7, including 0, yields null, which the SOAP side reads as no control
		// type.
		switch ( controlType ) {
			case 2:
				plControlType = ParameterDefinitionControlType.ControlCheckBox;
				break;
			case 7:
				plControlType = ParameterDefinitionControlType.FilterAdvanced;
				break;
			case 3:
				plControlType = ParameterDefinitionControlType.ControlList;
				break;
			case 4:
				plControlType = ParameterDefinitionControlType.ControlListAllowNew;
				break;
			case 1:
				plControlType = ParameterDefinitionControlType.ControlRadioButton;
				break;
			case 5:
				plControlType = ParameterDefinitionControlType.AutoSuggest;
				break;
			case 6:
				plControlType = ParameterDefinitionControlType.FilterSimple;
				break;

		}
		return plControlType;
	}

	/**
	 * Map the JREM data type to its SOAP class equivalent.
	 *
	 * @param dataType The data type as a numeric value.
	 * @return A DataType string that corresponds to the passed in data type.
	 */
	private static DataType convertJREMDataTypeToSoapDataType( final int dataType ) {
		DataType dt = null;

		// Codes must match convertSoapDataTypeToJREMDataType; unknown codes fall back to String,
		// so an out-of-range type is sent as String rather than failing.
		switch ( dataType ) {
			case 1:
				dt = DataType.Boolean;
				break;
			case 2:
				dt = DataType.Currency;
				break;
			case 3:
				dt = DataType.Date;
				break;
			case 8:
				dt = DataType.DateOnly;
				break;
			case 9:
				dt = DataType.Time;
				break;
			case 4:
				dt = DataType.Double;
				break;
			case 5:
				dt = DataType.Integer;
				break;
			case 0:
				dt = DataType.String;
				break;
			case 7:
				dt = DataType.Table;
				break;
			case 6:
				dt = DataType.Structure;
				break;
			default:
				dt = DataType.String;
		}
		return dt;
	}

	/**
	 * Method to convert name-value list to SOAP Array.
	 *
	 * @param arrayList -
	 *            name-value list
	 * @return array of NameValuePair objects
	 */
	public static NameValuePair[] convertJREMNameValuePairsToSoapNameValuePairs( final List arrayList ) {
		NameValuePair[] arrayOfNameValuePair = null;

		// Both null and empty input return null rather than an empty array.
		if ( arrayList == null || arrayList.size( ) == 0 )
			return null;

		if ( arrayList != null ) {
			arrayOfNameValuePair = new NameValuePair[ arrayList.size( ) ];
			int idx = 0;
			// The array is sized from the list, and each element is cast to a JREM pair; null
			// elements are not skipped here.
			for ( com.obvivio.reportapi.engine.NameValuePair pair : ( List< com.obvivio.reportapi.engine.NameValuePair > ) arrayList ) {
				arrayOfNameValuePair[ idx++ ] = new NameValuePair( pair.getName( ), pair.getValue( ) );
			}
		}
		return arrayOfNameValuePair;
	}

	/**
	 * Convert an array of soap parameter values to a list of ReportParameter objects.
	 *
	 * @param paramVals array of soap parameter values
	 * @return list of ReportParameter objects
	 */
	public static List convertSoapParameterValueToJREMReportParameter(
			final com.obvivio.schemas.ParameterValue [] paramVals ) {
		final List< ReportParameter > reportParams = new ArrayList< ReportParameter >( );

		if ( paramVals == null )
			return reportParams;

		for ( int i = 0; i < paramVals.length; i++ ) {
			final com.obvivio.schemas.ParameterValue param = paramVals[i];

			if ( param != null ) {
				final ReportParameter rp = new ReportParameter( );

				rp.setName( param.getName( ) );
				// A null value is recorded as a null flag plus an empty default string, so the
				// default value is never left as the SOAP value in that case.
				if ( param.getValueIsNull( ) != null && param.getValueIsNull( ).booleanValue( ) ) {
					rp.setIsDefaultValueNull( true );
					rp.setDefaultValue( "" );
				} else
					rp.setDefaultValue( param.getValue( ) );

				reportParams.add( rp );
			}
		}

		return reportParams;
	}

	/**
	 * Convert an array of soap parameter values to a list of ReportParameterValue objects. Differs from the above method in that it
	 * produces parameter values rather than parameters.
	 *
	 * @param paramVals array of soap parameter values
	 * @return list of ReportParameterValue objects
	 */
	public static List convertSoapParameterValuesToJREMReportParameterValues(
			final com.obvivio.schemas.ParameterValue [] paramVals ) {
		final List< ReportParameterValue > reportParamValues = new ArrayList< ReportParameterValue >( );

		if ( paramVals == null )
			return reportParamValues;

		for ( int i = 0; i < paramVals.length; i++ ) {
			final com.obvivio.schemas.ParameterValue param = paramVals[i];

			if ( param != null ) {
				final ReportParameterValue rp = new ReportParameterValue( );

				rp.setName( param.getName( ) );
				rp.setDisplayName( param.getDisplayName( ) );
				// Unlike the method above, a null value only sets the flag and leaves the value
				// unset.
				if ( param.getValueIsNull( ) != null && param.getValueIsNull( ).booleanValue( ) )
					rp.setIsValueNull( true );
				else
					rp.setValue( param.getValue( ) );

				reportParamValues.add( rp );
			}
		}

		return reportParamValues;
	}

	/**
	 * Convenience method to take an array of ParameterDefinition objects and return a list of equivalent ReportParameter objects.
	 *
	 * @param paramList An array of ParameterDefinition objects.
	 * @return A list of ReportParameter objects corresponding to the passed in array of parameters.
	 */
	public static List< ReportParameter > convertSoapParamListJREMParamList( final ArrayOfParameterDefinition paramList ) {
		final List< ReportParameter > parmList = new ArrayList< ReportParameter >( );
		// Null entries in the array are passed on as null elements of the result list.
		if ( paramList == null || paramList.getParameterDefinition( ) == null || paramList.getParameterDefinition( ).length < 1 )
			return parmList;

		final ParameterDefinition[] sParamList = paramList.getParameterDefinition( );

		for ( int i = 0; i < sParamList.length; i++ ) {
			parmList.add( convertSoapParamToJREMParm( sParamList[i] ) );
		}
		return parmList;
	}

	/**
	 * Converts a soap type parameter definition to its JREM class equivalent.
	 *
	 * @param parm The SOAP parameter definition.
	 * @return The equivalent JREM reportParameter instance.
	 */
	private static ReportParameter convertSoapParamToJREMParm( final ParameterDefinition parm ) {
		final ReportParameter jrp = new ReportParameter( );

		if ( parm == null )
			return null;

		// The inverse of the export mapping: allow-empty is the negation of required, and stays at
		// its default when required is absent.
		if ( parm.getIsRequired( ) != null )
			jrp.setAllowEmptyValue( !parm.getIsRequired( ).booleanValue( ) );
		jrp.setCascadingParentName( parm.getCascadingParentName( ) );
		jrp.setColumnName( parm.getColumnName( ) );
		jrp.setColumnType( convertSoapDataTypeToJREMDataType( parm.getColumnType( ) ) );
		jrp.setControlType( convertSoapControlTypeToJREMControlType( parm.getControlType( ) ) );
		// 5 is the auto-suggest control type
		if ( jrp.getControlType( ) == 5 ) {
			if ( parm.getAutoSuggestThreshold( ) != null )
				jrp.setAutoSuggestThreshold( parm.getAutoSuggestThreshold( ).intValue( ) );
		}
		jrp.setDataType( convertSoapDataTypeToJREMDataType( parm.getDataType( ) ) );
		jrp.setDefaultValue( parm.getDefaultValue( ) );
		// As on export, only a true default-is-null flag is copied.
		if ( parm.getDefaultValueIsNull( ) != null && parm.getDefaultValueIsNull( ).booleanValue( ) )
			jrp.setIsDefaultValueNull( parm.getDefaultValueIsNull( ) );
		jrp.setDisplayName( parm.getDisplayName( ) );
		jrp.setGroupName( parm.getGroup( ) );
		jrp.setGroupPromptText( parm.getGroupPromptText( ) );
		if ( parm.getStartExpanded( ) != null )
			jrp.setStartExpanded( parm.getStartExpanded( ).booleanValue( ) );
		jrp.setHelpText( parm.getHelpText( ) );
		if ( parm.getIsDynamicSelectionList( ) != null )
			jrp.setDynamicSelectionList( parm.getIsDynamicSelectionList( ) );
		if ( parm.getIsAdHoc( ) != null )
			jrp.setIsAdHoc( parm.getIsAdHoc( ).booleanValue( ) );
		if ( parm.getIsHidden( ) != null )
			jrp.setIsHidden( parm.getIsHidden( ).booleanValue( ) );
		if ( parm.getIsPassword( ) != null )
			jrp.setIsPassword( parm.getIsPassword( ).booleanValue( ) );
		jrp.setName( parm.getName( ) );

		/*
		 * determine if it's a multi-value parameter
		 */
		boolean multi = false;
		// A parameter counts as multi-value only when it has no control type (0), is ad hoc, and
		// carries either a plain selection list or a name-value list; only then is the multi-value
		// flag set, otherwise it is left at whatever the new ReportParameter holds.
		if ( jrp.getControlType( ) == 0 && jrp.getIsAdHoc( ) == Boolean.TRUE
				&& ( parm.getSelectValueList( ) != null || parm.getSelectNameValueList( ) != null ) ) {
			multi = true;
			jrp.setIsMultiValue( multi );
		}

		jrp.setRecordDefinition( convertSoapRecordDefinitionToJREMRecordDefinition( parm.getRecordDefinition( ) ) );
		jrp.setDefaultTableValue( convertSoapArrayofRecordToJREMArrayOfRecord( parm.getDefaultTableValues( ) ) );
		// The multi flag is passed on so that an ad hoc multi-value parameter with no lists on
		// either side gets an empty list instead of null.
		jrp.setSelectNameValueList( convertSoapSelectListToJREMSelectList( parm.getSelectNameValueList( ), parm.getSelectValueList( ), multi ) );
		jrp.setOperatorList( convertSoapOperatorListToJREMOperatorList( parm.getOperatorList( ) ) );

		return jrp;
	}

	/**
	 * Convert a soap array Of Records to a List Of JREM Records.
	 *
	 * @param soapArr the soap Records
	 * @return the JREM Records
	 */
	public static List< Record > convertSoapArrayofRecordToJREMArrayOfRecord( final ArrayOfRecord soapArr ) {
		// Null records inside the array are passed through as null entries, keeping row order and
		// count.
		if ( soapArr == null || soapArr.getRecord( ) == null )
			return null;
		final com.obvivio.schemas.Record[] srec = soapArr.getRecord( );
		final List< Record > jrec = new ArrayList< Record >( );
		for ( int i = 0; i < srec.length; i++ )
			jrec.add( convertSoapRecordJREMRecord( srec[i] ) );
		return jrec;
	}

	/**
	 * Converts a soap type record to a jrem type record.
	 *
	 * @param srec The soap formated record.
	 * @return The jrem formated record.
	 */
	private static Record convertSoapRecordJREMRecord( final com.obvivio.schemas.Record srec ) {
		if ( srec == null || srec.getFieldValue( ) == null )
			return null;
		final FieldValue[] sfieldValue = srec.getFieldValue( );
		final List< Object > fieldVal = new ArrayList< Object >( );
		for ( int i = 0; i < sfieldValue.length; i++ ) {
			// Null field values are kept as null placeholders so field positions line up with the
			// record definition.
			if ( sfieldValue[i] == null )
				fieldVal.add( null );
			else
				fieldVal.add( new com.obvivio.reportapi.engine.NameValuePair( sfieldValue[i].getName( ), sfieldValue[i].getValue( ) ) );
		}
		return new Record( fieldVal );
	}

	/**
	 * Convert a soap record definition to a jrem reporting record definition.
	 *
	 * @param recDef The soap record definition.
	 * @return The jrem report record definition.
	 */
	private static List< FieldDefinition > convertSoapRecordDefinitionToJREMRecordDefinition( final ArrayOfFieldDefinition recDef ) {
		if ( recDef == null || recDef.getFieldDefinition( ) == null )
			return null;

		final List< FieldDefinition > recDefJREM = new ArrayList< FieldDefinition >( );
		final com.obvivio.schemas.FieldDefinition[] recDefList = recDef.getFieldDefinition( );

		for ( int i = 0; i < recDefList.length; i++ ) {
			// Null definitions are kept in place so indexes match the record field values.
			if ( recDefList[i] == null )
				recDefJREM.add( null );
			else {
				final FieldDefinition fdef = new FieldDefinition( );
				fdef.setDataType( convertSoapColumnDataTypeToJREMDataType( recDefList[i].getDataType( ) ) );
				fdef.setControlType( convertSoapFieldControlTypeToJREMControlType( recDefList[i].getFieldControlType( ) ) );
				fdef.setDisplayName( recDefList[i].getDisplayName( ) );
				fdef.setName( recDefList[i].getName( ) );
				fdef.setDefaultValue( recDefList[i].getDefaultValue( ) );
				fdef.setIsHidden( recDefList[i].getIsHidden( ) );
				fdef.setIsRequired( recDefList[i].getIsRequired( ) );
				// Fields are never treated as ad hoc, so a field with no lists gets null rather
				// than an empty list.
				fdef.setSelectNameValueList( convertSoapSelectListToJREMSelectList( recDefList[i].getSelectNameValueList( ),
						recDefList[i].getSelectValueList( ),
						false ) );
				recDefJREM.add( fdef );
			}
		}
		return recDefJREM;
	}

	/**
	 * Convert a JREM field control type to its soap equivalent.
	 *
	 * @param jremFColType The JREM form control type.
	 * @return The matching soap control type.
	 */
	private static FieldDefinitionFieldControlType convertJREMFieldControlTypeToSoapFieldControlType( final int jremFColType ) {
		// Only list controls exist for fields; every other code, including 0, maps to null.
		if ( jremFColType == 3 )
			return FieldDefinitionFieldControlType.ControlList;
		if ( jremFColType == 4 )
			return FieldDefinitionFieldControlType.ControlListAllowNew;
		return null;
	}

	/**
	 * Convert a soap field control type value to its JREM equivalent.
	 *
	 * @param sColumnType The soap field control type.
	 * @return The JREM equivalent of the soap column type.
	 */
	private static int convertSoapFieldControlTypeToJREMControlType( final FieldDefinitionFieldControlType sColumnType ) {
		// Null and any unlisted SOAP type both map to 0, the no-control code.
		if ( sColumnType == null )
			return 0;
		if ( sColumnType == FieldDefinitionFieldControlType.ControlList )
			return 3;
		if ( sColumnType == FieldDefinitionFieldControlType.ControlListAllowNew )
			return 4;

		// default
		return 0;

	}

	/**
	 * Convert JREM column type to soap equivalent.
	 *
	 * @param jColumnType The jrem column type.
	 * @return The soap equivalent of the jrem column type.
	 */
	private static ScalarDataType convertJREMDataTypeToSoapColumnDataType( final int jColumnType ) {
		// Scalar columns have no Structure or Table type, so codes 6 and 7, like any unknown code,
		// become String.
		if ( jColumnType == 0 )
			return ScalarDataType.String;
		if ( jColumnType == 1 )
			return ScalarDataType.Boolean;
		if ( jColumnType == 2 )
			return ScalarDataType.Currency;
		if ( jColumnType == 4 )
			return ScalarDataType.Double;
		if ( jColumnType == 3 )
			return ScalarDataType.Date;
		if ( jColumnType == 5 )
			return ScalarDataType.Integer;
		if ( jColumnType == 8 )
			return ScalarDataType.DateOnly;
		if ( jColumnType == 9 )
			return ScalarDataType.Time;
		return ScalarDataType.String;
	}

	/**
	 * Convert a soap column type to its JREM equivalent.
	 *
	 * @param sColumnType The soap column type.
	 * @return The JREM equivalent of the soap column type.
	 */
	private static int convertSoapColumnDataTypeToJREMDataType( final ScalarDataType sColumnType ) {
		if ( sColumnType == null )
			return 0;
		if ( sColumnType == ScalarDataType.String )
			return 0;
		if ( sColumnType == ScalarDataType.Boolean )
			return 1;
		if ( sColumnType == ScalarDataType.Currency )
			return 2;
		if ( sColumnType == ScalarDataType.Double )
			return 4;
		if ( sColumnType == ScalarDataType.Date )
			return 3;
		if ( sColumnType == ScalarDataType.Integer )
			return 5;
		if ( sColumnType == ScalarDataType.DateOnly )
			return 8;
		if ( sColumnType == ScalarDataType.Time )
			return 9;

		// define default
		return 0;

	}

	/**
	 * If either the name-value or the selection list is not null then call convert function according to passing value.
	 *
	 * @param soapNameValue -
	 *            name-value at soap side
	 * @param selectionList -
	 *            selection list at soap side
	 * @param isaAdhoc -
	 *            the parameter is AdHoc or not
	 * @return List of NameValuePair
	 */
	private static List convertSoapSelectListToJREMSelectList( final ArrayOfNameValuePair soapNameValue, final ArrayOfString selectionList, final boolean isaAdhoc ) {
		// A name-value list takes priority; the plain selection list is consulted only when the
		// name-value list is null.
		if ( soapNameValue != null )
			return convertSoapNameValuePairsToJREMNameValuePairs( soapNameValue );
		else
			return convertSoapSelectValueListToJREMNameValuePairs( selectionList, isaAdhoc );
	}

	/**
	 * A soap control type value to a object equivalent.
	 *
	 * @param soapControlType The soap formated control type to convert.
	 * @return An object equivalent for the above type.
	 */
	private static int convertSoapControlTypeToJREMControlType( final ParameterDefinitionControlType soapControlType ) {
		// Null and any unlisted value map to 0; a round trip therefore turns a missing control
		// type into 0 and back into null.
		if ( soapControlType == null )
			return 0;

		if ( soapControlType == ParameterDefinitionControlType.ControlCheckBox )
			return 2;
		if ( soapControlType == ParameterDefinitionControlType.ControlList )
			return 3;
		if ( soapControlType == ParameterDefinitionControlType.ControlListAllowNew )
			return 4;
		if ( soapControlType == ParameterDefinitionControlType.ControlRadioButton )
			return 1;
		if ( soapControlType == ParameterDefinitionControlType.AutoSuggest )
			return 5;
		if ( soapControlType == ParameterDefinitionControlType.FilterSimple )
			return 6;
		if ( soapControlType == ParameterDefinitionControlType.FilterAdvanced )
			return 7;

		return 0;

	}

	/**
	 * Convert a soap data type to its jrem equivalent.
	 *
	 * @param dataType The soap data type.
	 * @return The JREM data type as a numeric value.
	 */
	private static int convertSoapDataTypeToJREMDataType( final DataType dataType ) {
		// Null and unknown types both collapse to 0 (String), so a String round-trips but an
		// unknown type becomes String.
		int dType = 0;

		if ( dataType == null )
			return 0;

		if ( dataType == DataType.String )
			dType = 0;
		else if ( dataType == DataType.Boolean )
			dType = 1;
		else if ( dataType == DataType.Currency )
			dType = 2;
		else if ( dataType == DataType.Double )
			dType = 4;
		else if ( dataType == DataType.Date )
			dType = 3;
		else if ( dataType == DataType.Integer )
			dType = 5;
		else if ( dataType == DataType.Structure )
			dType = 6;
		else if ( dataType == DataType.Table )
			dType = 7;
		else if ( dataType == DataType.DateOnly )
			dType = 8;
		else if ( dataType == DataType.Time )
			dType = 9;
		else
			dType = 0; // define default

		return dType;

	}

	/**
	 * Method to convert name-value list to Serializable Array for SOAP.
	 *
	 * @param arrayList -
	 *            name-value list
	 * @return array of NameValuePair objects
	 */
	public static ArrayOfNameValuePair convertJREMNameValuePairsToSOAPNameValuePairs( final List< com.obvivio.reportapi.engine.NameValuePair > arrayList ) {
		NameValuePair[] arrayOfNameValuePair = null;
		ArrayOfNameValuePair array = null;

		if ( arrayList == null )
			return null;

		// Null elements are skipped, so the resulting array may be shorter than the input list; an
		// empty list gives an empty, non-null array.
		if ( arrayList != null ) {
			// Each element of list stores two values (name and value).
			array = new ArrayOfNameValuePair( );
			final List nvpList = new ArrayList( );
			for ( int i = 0; i < arrayList.size( ); i++ ) {
				final com.obvivio.reportapi.engine.NameValuePair nvpl = arrayList.get( i );
				if ( nvpl != null ) {
					nvpList.add( new NameValuePair( nvpl.getName( ), nvpl.getValue( ) ) );
				}
			}
			arrayOfNameValuePair = ( NameValuePair[] ) nvpList.toArray( new NameValuePair[ 0 ] );
		}
		array.setNameValuePair( arrayOfNameValuePair );
		return array;
	}

	/**
	 * Method to convert a SOAP name-value array to a JREM name-value list.
	 *
	 * @param arrayList SOAP name-value array
	 * @return list of JREM NameValuePair objects
	 */
	public static List< com.obvivio.reportapi.engine.NameValuePair > convertSoapNameValuePairsToJREMNameValuePairs( final ArrayOfNameValuePair arrayList ) {
		if ( arrayList == null )
			return new ArrayList< com.obvivio.reportapi.engine.NameValuePair >( );

		// Null entries are dropped, and null input at either level yields an empty list rather
		// than null.
		final NameValuePair[] arrayOfNameValuePair = arrayList.getNameValuePair( );
		if ( arrayOfNameValuePair == null )
			return new ArrayList< com.obvivio.reportapi.engine.NameValuePair >( );

		final List< com.obvivio.reportapi.engine.NameValuePair > jnvl = new ArrayList< com.obvivio.reportapi.engine.NameValuePair >( );
		for ( int i = 0; i < arrayOfNameValuePair.length; i++ ) {
			final NameValuePair availnvp = arrayOfNameValuePair[i];
			if ( availnvp != null )
				jnvl.add( new com.obvivio.reportapi.engine.NameValuePair( availnvp.getName( ), availnvp.getValue( ) ) );
		}
		return jnvl;
	}

	/**
	 * Convenience method to convert a JREM name-value list to an ArrayOfString of its values for SOAP.
	 *
	 * @param jremNvpList -
	 *            JREM name-value list
	 * @return array of String values
	 */
	public static ArrayOfString convertJREMSelectValueListToSoapSelectValueList( final List< com.obvivio.reportapi.engine.NameValuePair > jremNvpList ) {
		if ( jremNvpList == null )
			return null;

		ArrayOfString sajremNvpList = null;
		final List valList = new ArrayList( );

		// Only values are kept; names are discarded, so the SOAP side sees just the value strings
		// in list order.
		for ( int i = 0; i < jremNvpList.size( ); i++ ) {
			final com.obvivio.reportapi.engine.NameValuePair jremNvp = jremNvpList.get( i );
			valList.add( jremNvp.getValue( ) );
		}
		final String[] outList = ( String[] ) valList.toArray( new String[ valList.size( ) ] );
		sajremNvpList = new ArrayOfString( );
		sajremNvpList.setString( outList );
		return sajremNvpList;
	}

	/**
	 * @param jList operator list
	 * @return a list of supported operators
	 */
	public static ArrayOfString convertJREMOperatorListToSoapOperatorList( final List< String> jList ) {
		// Null stays null so a missing operator list is distinct from an empty one.
		if ( jList == null )
			return null;

		final String[] strs = jList.toArray( new String[ 0 ] );
		final ArrayOfString sajList = new ArrayOfString( );
		sajList.setString( strs );
		return sajList;
	}

	/**
	 * @param soapOpList soap operator list
	 * @return a list of supported operators
	 */
	public static List convertSoapOperatorListToJREMOperatorList( final ArrayOfString soapOpList ) {
		final List< String> strList = new ArrayList< String >( );
		// Null or empty input returns an empty list, never null; element order is kept.
		if ( soapOpList == null || soapOpList.getString( ) == null || soapOpList.getString( ).length <= 0 )
			return strList;

		final String[] soapStrArr = soapOpList.getString( );
		for ( int i = 0; i < soapStrArr.length; i++ )
			strList.add( soapStrArr[i] );

		return strList;
	}

	/**
	 * Method to convert a SOAP selection value list to a JREM name-value list, using each value as both name and value.
	 *
	 * @param soapNameValue -
	 *            selection value list at soap side
	 * @param isaAdhoc -
	 *            whether an empty list is returned for a missing selection list
	 * @return list of NameValuePair objects
	 */
	public static List convertSoapSelectValueListToJREMNameValuePairs( final ArrayOfString soapNameValue, final boolean isaAdhoc ) {

		// A missing selection list gives an empty list for ad hoc parameters and null otherwise;
		// callers rely on this to tell the two apart.
		if ( soapNameValue == null ) {
			if ( isaAdhoc ) {
				final List< com.obvivio.reportapi.engine.NameValuePair > ipaV = new ArrayList< com.obvivio.reportapi.engine.NameValuePair >( );
				return ipaV;
			}
			return null;
		}

		final List< com.obvivio.reportapi.engine.NameValuePair > ipV = new ArrayList< com.obvivio.reportapi.engine.NameValuePair >( );
		if ( soapNameValue != null && soapNameValue.getString( ) != null && soapNameValue.getString( ).length > 0 ) {
			final String[] valSel = soapNameValue.getString( );
			final int valSelLen = valSel.length;
			for ( int valSelIndex = 0; valSelIndex < valSelLen; valSelIndex++ ) {
				// Each plain selection value is used as both name and value, e.g. "East" becomes
				// the pair ("East", "East").
				ipV.add( new com.obvivio.reportapi.engine.NameValuePair( valSel[valSelIndex], valSel[valSelIndex] ) );
			}
		}

		return ipV;
	}

	/**
	 * Method to convert a JREM list of report parameter values to the SOAP counterpart.
	 *
	 * @param jremParamValues JREM parameter values list
	 * @return An array of parameter values.
	 */
	protected static ArrayOfParameterValue convertJREMParameterValueToSoapType(
			final List jremParamValues ) {

		if ( jremParamValues == null )
			return null;

		final ArrayOfParameterValue returnParamVals = new ArrayOfParameterValue( );
		// The array is sized from the list and filled in iteration order, one SOAP value per JREM
		// value.
		final ParameterValue[] paramVals = new ParameterValue[ jremParamValues.size( ) ];

		int idx = 0;
		for ( ReportParameterValue jrpv : ( List< ReportParameterValue > ) jremParamValues ) {
			final ParameterValue pv = new ParameterValue( );
			pv.setName( jrpv.getName( ) );
			pv.setDisplayName( jrpv.getDisplayName( ) );

			// When the null flag is true the value is not sent, so the SOAP side sees either the
			// flag or a value, never both.
			if ( jrpv.getIsValueNull( ) != null && jrpv.getIsValueNull( ).booleanValue( ) )
				pv.setValueIsNull( Boolean.TRUE );
			else
				pv.setValue( jrpv.getValue( ) );
			// Table values are converted for every entry; a null table list stays null.
			pv.setTableValue( convertJREMTablevalueToSoapArrayOfRecord( jrpv.getTableValue( ) ) );

			paramVals[ idx++ ] = pv;
		}

		returnParamVals.setParameterValue( paramVals );

		return returnParamVals;
	}

	/**
	 * Convert a jrem Record List to a soap Records array.
	 *
	 * @param recLst The jrem record list.
	 * @return The soap Records array.
	 */
	private static ArrayOfRecord convertJREMTablevalueToSoapArrayOfRecord( final List< Record > recLst ) {
		if ( recLst == null )
			return null;
		final ArrayOfRecord array = new ArrayOfRecord( );
		final com.obvivio.schemas.Record[] recs = new com.obvivio.schemas.Record[ recLst.size( ) ];
		for ( int i = 0; i < recLst.size( ); i++ ) {
			// Null records stay null so the SOAP array has the same length and order as the list.
			if ( recLst.get( i ) == null )
				recs[i] = null;
			else
				recs[i] = convertJREMListofNameValuePairToSoapRecord( recLst.get( i ) );
		}
		array.setRecord( recs );
		return array;
	}

	/**
	 * Convert a jrem reporting record definition to a soap record definition.
	 *
	 * @param fieldDef the jrem field definition.
	 * @return the soap Field definition array.
	 */
	private static ArrayOfFieldDefinition convertJREMRecordDefinitionToSoapArrayOfFieldDefnition( final List< FieldDefinition > fieldDef ) {
		if ( fieldDef == null )
			return null;
		final ArrayOfFieldDefinition array = new ArrayOfFieldDefinition( );
		final com.obvivio.schemas.FieldDefinition[] sFieldDef = new com.obvivio.schemas.FieldDefinition[ fieldDef.size( ) ];
		for ( int i = 0; i < fieldDef.size( ); i++ ) {
			final FieldDefinition jFieldDefStruct = fieldDef.get( i );
			// Null definitions stay null at the same index so fields keep their positions.
			if ( jFieldDefStruct == null )
				sFieldDef[i] = null;
			else {
				final com.obvivio.schemas.FieldDefinition sFieldDefIns = new com.obvivio.schemas.FieldDefinition( );
				sFieldDefIns.setDataType( convertJREMDataTypeToSoapColumnDataType( jFieldDefStruct.getDataType( ) ) );
				sFieldDefIns.setFieldControlType( convertJREMFieldControlTypeToSoapFieldControlType( jFieldDefStruct.getControlType( ) ) );
				sFieldDefIns.setDisplayName( jFieldDefStruct.getDisplayName( ) );
				sFieldDefIns.setName( jFieldDefStruct.getName( ) );
				sFieldDefIns.setDefaultValue( jFieldDefStruct.getDefaultValue( ) );
				sFieldDefIns.setIsHidden( jFieldDefStruct.getIsHidden( ) );
				sFieldDefIns.setIsRequired( jFieldDefStruct.getIsRequired( ) );
				sFieldDefIns.setSelectNameValueList( convertJREMNameValuePairsToSOAPNameValuePairs( jFieldDefStruct.getSelectNameValueList( ) ) );
				sFieldDef[i] = sFieldDefIns;
			}
		}
		array.setFieldDefinition( sFieldDef );
		return array;
	}

	/**
	 * Convert a jrem Record to its soap equivalent.
	 *
	 * @param jRecord The jrem Record to convert.
	 * @return The soap equivalent of the jrem Record.
	 */
	private static com.obvivio.schemas.Record convertJREMListofNameValuePairToSoapRecord( final Record jRecord ) {
		if ( jRecord == null || jRecord.getFieldValue( ) == null )
			return null;
		final List jFieldValList = jRecord.getFieldValue( );
		final FieldValue[] fVal = new FieldValue[ jFieldValList.size( ) ];
		for ( int i = 0; i < jFieldValList.size( ); i++ ) {
			// Null field values keep their slot so values stay aligned with the field definitions.
			if ( jFieldValList.get( i ) == null )
				fVal[i] = null;
			else
				fVal[i] = new FieldValue( ( ( com.obvivio.reportapi.engine.NameValuePair ) jFieldValList.get( i ) ).getName( ),
						( ( com.obvivio.reportapi.engine.NameValuePair ) jFieldValList.get( i ) ).getValue( ) );
		}

		return new com.obvivio.schemas.Record( fVal );
	}

	/**
	 * Convert the soap name value pair array to JREM HashMap.
	 *
	 * @param arrayOfNameValuePair Soap name value pair.
	 * @param params HashMap with names as keys and values as list of parameters values with same name.
	 *
	 */
	protected static void convertNameValuePairToMap( final ArrayOfNameValuePair arrayOfNameValuePair, final Map params ) {
		// Values sharing a name are collected into one list under that name, e.g. pairs
		// (a,1),(a,2),(b,3) give a→[1,2], b→[3]; values are appended to any list already in the
		// map.
		if ( params == null || arrayOfNameValuePair == null || arrayOfNameValuePair.getNameValuePair( ) == null
				|| arrayOfNameValuePair.getNameValuePair( ).length < 1 )
			return;
		for ( NameValuePair nameValueSoap : arrayOfNameValuePair.getNameValuePair( ) ) {
			if ( nameValueSoap != null ) {
				final List lstValue = ( List ) params.get( nameValueSoap.getName( ) );
				if ( lstValue != null ) {
					lstValue.add( nameValueSoap.getValue( ) );
				} else {
					final List valueLst = new ArrayList( );
					valueLst.add( nameValueSoap.getValue( ) );
					params.put( nameValueSoap.getName( ), valueLst );
				}
			}
		}
		return;
	}

	/**
	 * @param parameters Parameters list.
	 * @return set of SOAP nameValuePairs.
	 */
	protected static ArrayOfNameValuePair convertMapToNameValuePair( final Map parameters ) {
		final ArrayOfNameValuePair array = new ArrayOfNameValuePair( );
		final List lstName = new ArrayList( );

		final java.util.Iterator entries = parameters.entrySet( ).iterator( );
		while ( entries.hasNext( ) ) {
			final Map.Entry entry = ( Map.Entry ) entries.next( );
			// Entries with a null key or value are skipped; each value is sent through toString,
			// so a list value is sent as its string form.
			if ( entry == null || entry.getKey( ) == null || entry.getValue( ) == null )
				continue;
			final NameValuePair value = new NameValuePair( );
			value.setName( ( String ) entry.getKey( ) );
			value.setValue( entry.getValue( ).toString( ) );
			lstName.add( value );
		}
		// An empty map gives an empty, non-null array.
		array.setNameValuePair( ( NameValuePair[] ) lstName.toArray( new NameValuePair[ 0 ] ) );
		return array;
	}

	/**
	 * @param list List array.
	 * @return The list of data extraction format.
	 */
	public static List< DataExtractionFormat > convertToJREMDataExtrFormatList( final ArrayOfDataExtractionFormat list ) {
		final List< DataExtractionFormat > dataExtractFormatList = new ArrayList< DataExtractionFormat >( );

		// Null or empty input returns an empty list, never null.
		if ( list == null || list.getDataExtractionFormat( ) == null || list.getDataExtractionFormat( ).length <= 0 )
			return dataExtractFormatList;

		final com.obvivio.schemas.DataExtractionFormat[] formatList = list.getDataExtractionFormat( );
		for ( int i = 0; i < formatList.length; i++ ) {
			final DataExtractionFormat formt = new DataExtractionFormat( );
			formt.setOutputFormat( formatList[i].getOutputFormat( ) );
			formt.setMimeType( formatList[i].getMimeType( ) );

			dataExtractFormatList.add( formt );
		}
		return dataExtractFormatList;
	}
}
