package com.obvivio.erni.controller.adapter.util;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.birt.report.model.api.ParameterGroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.SelectionChoice;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DataElementUIHints;
import org.eclipse.datatools.connectivity.oda.design.InputElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.InputParameterAttributes;
import org.eclipse.datatools.connectivity.oda.design.InputParameterUIHints;
import org.eclipse.datatools.connectivity.oda.design.InputPromptControlStyle;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.datatools.connectivity.oda.design.ScalarValueChoices;
import org.eclipse.datatools.connectivity.oda.design.ScalarValueDefinition;

/**
 * Turns parameters of ODA data set designs into report parameters.
 */
public class Oda2BirtUtil
{

	/**
	 * Creates a scalar report parameter for an ODA data set parameter and adds it to the design:
	 * into the parameter group named by the parameter's group prompt (looked up in
	 * paramGroupHandleMap), or to the design's parameters when there is no such group. The report
	 * parameter takes the ODA parameter's name (made unique among the design's parameters), its
	 * display name as prompt text, its description as help text, its default value, whether it is
	 * optional, its prompt style as control type and its static value choices as selection list.
	 * 
	 * @param paramDefn the ODA parameter; null creates nothing
	 * @param dataType the data type of the data set parameter (string, integer, decimal, float,
	 *            date-time, date, time, boolean or any)
	 * @param paramGroupHandleMap group prompt display name to parameter group
	 * @param reportDesignHandle the design
	 * @return the name of the new report parameter, or null when paramDefn is null
	 * @throws SemanticException when the design rejects the parameter
	 */
	public static String OdaParameter2ReportParameter( ParameterDefinition paramDefn,
			String dataType, Map paramGroupHandleMap, ReportDesignHandle reportDesignHandle )
			throws SemanticException
	{
		if ( paramDefn == null || reportDesignHandle == null )
		{
			return null;
		}

		DataElementAttributes attributes = paramDefn.getAttributes( );
		String baseName = attributes != null && attributes.getName( ) != null ? attributes.getName( )
				: "NewParameter"; //$NON-NLS-1$
		String name = baseName;
		for ( int i = 1; reportDesignHandle.findParameter( name ) != null; i++ )
		{
			name = baseName + "_" + i; //$NON-NLS-1$
		}

		ScalarParameterHandle param = reportDesignHandle.getElementFactory( ).newScalarParameter( name );
		param.setDataType( toParameterDataType( dataType ) );

		if ( attributes != null )
		{
			DataElementUIHints hints = attributes.getUiHints( );
			if ( hints != null )
			{
				if ( hints.getDisplayName( ) != null )
				{
					param.setPromptText( hints.getDisplayName( ) );
				}
				if ( hints.getDescription( ) != null )
				{
					param.setHelpText( hints.getDescription( ) );
				}
			}
		}

		String groupName = null;
		InputParameterAttributes inputAttributes = paramDefn.getInputAttributes( );
		String controlType = "text-box"; //$NON-NLS-1$
		boolean mustMatch = false;
		if ( inputAttributes != null )
		{
			InputParameterUIHints groupHints = inputAttributes.getUiHints( );
			if ( groupHints != null )
			{
				groupName = groupHints.getGroupPromptDisplayName( );
			}

			InputElementAttributes elementAttributes = inputAttributes.getElementAttributes( );
			if ( elementAttributes != null )
			{
				param.setIsRequired( !elementAttributes.isOptional( ) );

				String defaultValue = elementAttributes.getDefaultScalarValue( );
				if ( defaultValue == null )
				{
					defaultValue = paramDefn.getDefaultScalarValue( );
				}
				if ( defaultValue != null )
				{
					param.setDefaultValue( defaultValue );
				}

				if ( elementAttributes.getUiHints( ) != null )
				{
					InputPromptControlStyle style = elementAttributes.getUiHints( ).getPromptStyle( );
					if ( style != null )
					{
						switch ( style.getValue( ) )
						{
							case InputPromptControlStyle.SELECTABLE_LIST :
								controlType = "list-box"; //$NON-NLS-1$
								mustMatch = true;
								break;
							case InputPromptControlStyle.SELECTABLE_LIST_WITH_TEXT_FIELD :
								controlType = "list-box"; //$NON-NLS-1$
								break;
							case InputPromptControlStyle.CHECK_BOX :
								controlType = "check-box"; //$NON-NLS-1$
								break;
							case InputPromptControlStyle.RADIO_BUTTON :
								controlType = "radio-button"; //$NON-NLS-1$
								break;
							default :
								controlType = "text-box"; //$NON-NLS-1$
								break;
						}
					}
				}

				ScalarValueChoices choices = elementAttributes.getStaticValueChoices( );
				if ( choices != null && choices.getScalarValues( ) != null
						&& !choices.getScalarValues( ).isEmpty( ) )
				{
					param.setValueType( "static" ); //$NON-NLS-1$
					PropertyHandle selectionList = param.getPropertyHandle( "selectionList" ); //$NON-NLS-1$
					for ( Iterator it = choices.getScalarValues( ).iterator( ); it.hasNext( ); )
					{
						ScalarValueDefinition value = (ScalarValueDefinition) it.next( );
						SelectionChoice choice = StructureFactory.createSelectionChoice( );
						choice.setValue( value.getValue( ) );
						choice.setLabel( value.getDisplayName( ) );
						selectionList.addItem( choice );
					}
					// a list of choices needs a control that shows them
					if ( "text-box".equals( controlType ) ) //$NON-NLS-1$
					{
						controlType = "list-box"; //$NON-NLS-1$
					}
				}
			}
		}
		param.setControlType( controlType );
		if ( "list-box".equals( controlType ) ) //$NON-NLS-1$
		{
			param.setMustMatch( mustMatch );
		}

		ParameterGroupHandle group = paramGroupHandleMap != null
				? (ParameterGroupHandle) paramGroupHandleMap.get( groupName )
				: null;
		if ( group != null )
		{
			group.getParameters( ).add( param );
		}
		else
		{
			reportDesignHandle.getParameters( ).add( param );
		}

		return param.getName( );
	}

	/**
	 * Data set parameters spell a time stamp "date-time", report parameters "dateTime"; "any" has
	 * no report parameter counterpart and becomes "string".
	 */
	private static String toParameterDataType( String dataType )
	{
		if ( dataType == null || "any".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
		{
			return "string"; //$NON-NLS-1$
		}
		if ( "date-time".equalsIgnoreCase( dataType ) || "dateTime".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return "dateTime"; //$NON-NLS-1$
		}
		return dataType;
	}
}
