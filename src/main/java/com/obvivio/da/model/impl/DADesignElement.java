package com.obvivio.da.model.impl;

import com.obvivio.da.datatype.DAFilterCondition;
import com.obvivio.da.datatype.DAFilterOperatorAndValue;
import com.obvivio.da.datatype.DAFormatRule;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADesignElement;
import com.obvivio.da.model.crosstab.helper.DAFontHelper;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.Font;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.FactoryPropertyHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.MemberHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.UserPropertyException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.HideRule;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;
import org.eclipse.birt.report.model.api.elements.structures.StyleRule;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.util.StyleUtil;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.StyledElement;
import org.eclipse.birt.report.model.metadata.PropertyType;

public class DADesignElement extends DAElement implements IDADesignElement
{
	/** The design element property "stringFormat" name .*/
	private static String PROPERTY_STYLE_STRING_FORMAT = "stringFormat";

	/** The design element property "numberFormat" name .*/
	private static String PROPERTY_STYLE_NUMBER_FORMAT = "numberFormat";

	/** The design element property "dateTimeFormat" name .*/
	private static String PROPERTY_STYLE_DATETIME_FORMAT = "dateTimeFormat";

	/** The design element property's collections.*/
	private static String[] PROPERTY_NAMES_DATA_FORMAT = {
		PROPERTY_STYLE_STRING_FORMAT,
		PROPERTY_STYLE_NUMBER_FORMAT,
		PROPERTY_STYLE_DATETIME_FORMAT };

	protected DesignElementHandle designElementHandle;
	private DAFontHelper fontHelper = null;

	/**
	 * Constructor of DADesignElement class
	 * 
	 * @param designHandle the design handle
	 * @param designElementHandle the design element handle
	 * @see DesignElementHandle
	 */
	public DADesignElement( ReportDesignHandle designHandle,
			DesignElementHandle designElementHandle )
	{
		super( designHandle );
		this.designElementHandle = designElementHandle;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDADesignElement#getId()
	 */
	public long getId( )
	{
		return designElementHandle.getID( );
	}

	/**
	 * Only highlight rules set locally on this element are read; inherited rules give an empty
	 * list, and a null property handle does too.
	 */
	public List<DAFormatRule> getFormatRules( )
	{
		List<DAFormatRule> formatRules = new ArrayList<DAFormatRule>( );
		PropertyHandle propHandle = designElementHandle.getPropertyHandle( "highlightRules" );
		if ( propHandle != null && propHandle.isLocal( ) )
		{
			for ( Iterator i = propHandle.iterator( ); i.hasNext( ); )
			{
				HighlightRuleHandle highlightRuleHandle = (HighlightRuleHandle) i.next( );
				DAFilterCondition condition = new DAFilterCondition( new Expression( highlightRuleHandle.getTestExpression( ),
						"javascript" ),
						highlightRuleHandle.getOperator( ),
						highlightRuleHandle.getValue1ExpressionList( )
								.getListValue( ),
						(Expression) highlightRuleHandle.getExpressionProperty( "value2" )
								.getValue( ),
						null,
						null );

				// Each rule gets its own font helper bound to that rule's members, so the font
				// read is the rule's effect, not the element's font.
				DAFontHelper fontHelper = new DAFontHelper( new HighlightRuleFontPropertyAccessor( highlightRuleHandle ) );
				Font font = fontHelper.getFont( false, null );
				formatRules.add( new DAFormatRule( condition, font ) );
			}
		}

		return formatRules;
	}

	/**
	 * Existing rules are always replaced: the property is reset to an empty list first, then one
	 * highlight rule is added per entry. A null list leaves the element with no rules.
	 */
	public void setFormatRules( List<DAFormatRule> formatRules ) throws DAExecutionException
	{
		PropertyHandle propHandle = designElementHandle.getPropertyHandle( "highlightRules" );
		try
		{
			if ( propHandle != null && propHandle.isLocal( ) )
			{
				propHandle.clearValue( );
			}
			designElementHandle.setProperty( "highlightRules",
					new ArrayList<HighlightRule>( ) );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		if ( formatRules != null )
		{
			for ( DAFormatRule rule : formatRules )
			{
				HighlightRule highlightRule = StructureFactory.createHighlightRule( );
				try
				{
					// Items are added to the property handle fetched before the reset; a null
					// handle here throws NullPointerException once a rule is given.
					HighlightRuleHandle highlightRuleHandle = (HighlightRuleHandle) propHandle.addItem( highlightRule );
					DAFilterCondition filterCondition = rule.getCondition( );
					DAFilterOperatorAndValue operatorAndValue = filterCondition.getOperatorAndValue( );
					highlightRuleHandle.setOperator( operatorAndValue.getOperator( ) );
					highlightRuleHandle.setTestExpression( filterCondition.getExpression( )
							.getStringExpression( ) );
					highlightRuleHandle.setValue1( operatorAndValue.getValue1( ) );
					Expression value2Expression = operatorAndValue.getValue2( );
					// The second value is only set when present, so single-value operators leave
					// "value2" unset.
					if ( value2Expression != null )
					{
						highlightRuleHandle.setExpressionProperty( "value2",
								value2Expression );
					}

					DAFontHelper fontHelper = new DAFontHelper( new HighlightRuleFontPropertyAccessor( highlightRuleHandle ) );
					fontHelper.setFont( rule.getEffect( ) );
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}
			}
		}
	}

	/**
	 * Removes the local highlight rules whose test expression contains the
	 * given text.
	 */
	public void removeFormatRules( String resultSetColumn )
			throws DAExecutionException
	{
		PropertyHandle propHandle = designElementHandle.getPropertyHandle( "highlightRules" );
		if ( propHandle != null && propHandle.isLocal( ) )
		{
			if ( propHandle.getListValue( ) != null )
			{
				// Matches are gathered first and removed in a second pass so the list being
				// iterated is not changed during iteration.
				List<HighlightRule> removedHighlightRuleList = new ArrayList<HighlightRule>( );
				ArrayList<HighlightRule> highlightRuleList = (ArrayList<HighlightRule>) propHandle.getListValue( );
				for ( HighlightRule rule : highlightRuleList )
				{
					String testExpr = rule.getTestExpression( );
					// The match is a plain substring test, so a column name that is part of a
					// longer name also removes that rule.
					if ( testExpr != null && testExpr.contains( resultSetColumn ) )
					{
						removedHighlightRuleList.add( rule );
					}
				}

				int num = removedHighlightRuleList.size( );
				for ( int i = 0; i < num; i++ )
				{
					try
					{
						propHandle.removeItem( removedHighlightRuleList.get( i ) );
					}
					catch ( PropertyValueException e )
					{
						// If remove fails, just go through the loop.
					}
				}
			}
		}
	}

	public String getAlignment( )
	{
		return (String) designElementHandle.getProperty( "textAlign" );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDADesignElement#getChildren()
	 */
	@SuppressWarnings( "unchecked" )
	public List getChildren( )
	{
		return null;
	}

	/**
	 * Builds a custom date-time format for the given date part, using the
	 * locale's short patterns with four-digit years for finer parts.
	 */
	public FormatValue getDateTimeFormatValue( String field, Locale locale )
	{
		FormatValue dateTimeFormatValue = new DateTimeFormatValue( );
		dateTimeFormatValue.setCategory( "Custom" );

		// The short date-time pattern has its two-digit year widened to four digits; a pattern
		// already holding "yyyy" is left as it is.
		String dateTimePattern = ( (SimpleDateFormat) DateFormat.getDateTimeInstance( DateFormat.SHORT,
				DateFormat.MEDIUM,
				locale ) ).toPattern( )
				.replaceAll( "(?<!y)yy(?!y)", "yyyy" );
		String datePattern = ( (SimpleDateFormat) DateFormat.getDateInstance( DateFormat.SHORT, locale ) ).toPattern( )
				.replaceAll( "(?<!y)yy(?!y)", "yyyy" );

		// Matching ignores case; an unknown field leaves the "Custom" format with no pattern, and
		// a null field throws NullPointerException.
		if ( field.equalsIgnoreCase( "year" ) )

		{
			dateTimeFormatValue.setPattern( "yyyy" );
		}
		else if ( field.equalsIgnoreCase( "quarter" ) )
		{
			// Quarter and month use fixed patterns that ignore the locale; only week, day and the
			// time parts follow the locale's short patterns.
			dateTimeFormatValue.setPattern( "QQQ, yyyy" );
		}
		else if ( field.equalsIgnoreCase( "month" ) )
		{
			dateTimeFormatValue.setPattern( "MMMM,yyyy" );
		}
		else if ( field.equalsIgnoreCase( "week" ) )
		{
			dateTimeFormatValue.setPattern( datePattern );
		}
		else if ( field.equalsIgnoreCase( "day" ) )
		{
			dateTimeFormatValue.setPattern( datePattern );
		}
		else if ( field.equalsIgnoreCase( "hour" ) )
		{
			dateTimeFormatValue.setPattern( dateTimePattern );
		}
		else if ( field.equalsIgnoreCase( "minute" ) )
		{
			dateTimeFormatValue.setPattern( dateTimePattern );
		}
		else if ( field.equalsIgnoreCase( "second" ) )
		{
			dateTimeFormatValue.setPattern( dateTimePattern );
		}
		return dateTimeFormatValue;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDADesignElement#getName()
	 */
	public String getName( )
	{
		return designElementHandle.getName( );
	}

	/**
	 * @return the design element handle
	 * @see DesignElementHandle
	 */
	public DesignElementHandle getElementHandle( )
	{
		return designElementHandle;
	}

	/**
	 * Replaces characters that are not allowed in identifiers with underscores.
	 */
	protected String getValidIdentifier( String str )
	{
		if ( str != null )
		{
			// Example: "a.b,c" becomes "a_b_c"; null is returned unchanged.
			str = str.replace( '.', '_' )
					.replace( ',', '_' )
					.replace( ';', '_' )
					.replace( '/', '_' )
					.replace( '!', '_' );
		}

		return str;
	}

	/**
	 * Gets element visibility.
	 *
	 * @return <code>true</code> if element is visible, <code>false</code> if element is not visible
	 */
	public boolean getVisibility( )
	{
		return true;
	}

	/**
	 * Gets visibility property of element.
	 *
	 * @param eleHandle
	 *            - Element handle.
	 * @return <code>true</code> if element is visible, <code>false</code> if element is not visible
	 */
	@SuppressWarnings( "unchecked" )
	protected boolean getVisibilityProperty(
			DesignElementHandle eleHandle )
	{
		boolean hidden = false;

		PropertyHandle propVisibility = eleHandle.getPropertyHandle( "visibility" );
		if ( propVisibility != null )
		{
			Iterator iter = propVisibility.iterator( );
			// The loop stops at the first hide rule whose expression is the literal "true"; any
			// other expression counts as visible.
			while ( iter.hasNext( ) && !hidden )
			{
				HideRuleHandle ruleHandle = (HideRuleHandle) iter.next( );
				if ( ruleHandle != null )
					hidden = "true".equalsIgnoreCase( ruleHandle.getExpression( ) );
			}
		}

		return !hidden;
	}

	/**
	 * Is element visibility property visible and its container member visible's property visible
	 *
	 * @return <code>true</code> if element is visible, <code>false</code> if element is not visible
	 */
	@SuppressWarnings( "unchecked" )
	protected boolean isVisible(DesignElementHandle eleHandle)
	{
		boolean hidden = false;
		PropertyHandle propVisibility = eleHandle.getPropertyHandle( "visibility" );
		if ( propVisibility != null )
		{
			Iterator iter = propVisibility.iterator( );
			while ( iter.hasNext( ) && !hidden )
			{
				HideRuleHandle ruleHandle = (HideRuleHandle) iter.next( );
				if ( ruleHandle != null )
					hidden = "true".equalsIgnoreCase( ruleHandle.getExpression( ) );
			}
		}
		// Only when the element itself is not hidden is the container checked, walking up until a
		// hidden ancestor or the root.
		if( !hidden )
		{
			//if have not hidden, need get container element's visibility
			DesignElementHandle container = eleHandle.getContainer( );
			if(container != null)
				return isVisible(container);
		}

		return !hidden;
	}

	/**
	 * Sets element visibility.
	 *
	 * @param visible - <code>true</code> if element is visible, <code>false</code> if element is not visible
	 */
	public void setVisibility( boolean visible ) throws DAExecutionException
	{
		// The element is looked up again by id in the design rather than using the stored handle.
		DesignElementHandle eleHandle = designHandle.getElementByID( getId( ) );
		setVisibilityProperty( eleHandle, visible );
	}

	/**
	 * Sets visibility of elements.
	 *
	 * @param eleHandle
	 *            - Element handle.
	 * @param visible - <code>true</code> if element is visible, <code>false</code> if element is not visible
	 */
	protected void setVisibilityProperty(
			DesignElementHandle eleHandle,
			boolean visible ) throws DAExecutionException
	{
		PropertyHandle propVisibility = eleHandle.getPropertyHandle( "visibility" );

		try
		{
			// Any existing hide rules are always dropped, so making an element visible leaves it
			// with no visibility rules.
			if ( propVisibility != null )
				propVisibility.clearValue( );

			if ( !visible )
			{
				if ( propVisibility == null )
					propVisibility = new PropertyHandle( eleHandle,
						"visibility" );
				HideRule rule = StructureFactory.createHideRule( );
				propVisibility.addItem( rule );

				// The expression and format are set after the rule is added, on the same structure
				// object.
				rule.setExpression( "true" );
				rule.setFormat( "all" );
			}

		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAElement#addItem(String, DesignElementHandle)
	 */
	public void addItem( String slotName, DesignElementHandle designElementHandle ) throws DAExecutionException
	{
		try
		{
			this.designElementHandle.add( slotName, designElementHandle );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public String getIid( )
	{
		return toIid( getId( ) );
	}

	/**
	 * Converts an element id to an instance id string.
	 *
	 * @param id the element id
	 */
	public static String toIid( long id )
	{
		 return new InstanceID( null, id, null ).toString( );
	}

	/**
	 * Copies style properties from one element to another element. The source
	 * must be a same <code>DesignElement</code> with the target; For style
	 * properties, the copy operation copies all non-inherited style properties
	 * and local properties, including user defined ones.
	 *
	 * @param sourceHandle
	 *            the design element handle from which copy style properties
	 * @param targetHandle
	 *            the design element handle where style properties are set
	 * @throws DAExecutionException
	 */
	public static void copyStyle( DesignElementHandle sourceHandle, DesignElementHandle targetHandle ) throws DAExecutionException
	{
		// Remember the target's format values.
		List dataFormatValueList = new ArrayList( );
		// Format values are saved in the order of PROPERTY_NAMES_DATA_FORMAT, and the restore loop
		// below reads them back by the same index, so both loops must walk the same array.
		for ( String name : PROPERTY_NAMES_DATA_FORMAT )
		{
			dataFormatValueList.add( targetHandle.getProperty( name ) );
		}

		// Copy all local style properties from the source.
		StyleUtil.copyLocalStyles( sourceHandle, targetHandle );

		// Restore format values.
		int nValue = 0;
		for ( String name : PROPERTY_NAMES_DATA_FORMAT )
		{
			try
			{
				DesignElement targetElement = targetHandle.getElement();
				// Clearing through the core element is limited to names the element defines, so an
				// element without a format property is skipped rather than failing.
				if ( targetElement != null && targetElement.getPropertyDefn( name ) != null )
				{
					targetElement.clearProperty( name );
				}

				// The index moves forward even when clearing is skipped, keeping each saved value
				// paired with its own property name.
				Object value = dataFormatValueList.get( nValue++ );
				if ( value != null )
				{
					targetHandle.setProperty( name, value );
				}
			}
			catch ( SemanticException e )
			{
				// Do nothing.
			}
		}

		try
		{
			// Clear map and highlight rules on the target explicitly.
			targetHandle.clearProperty( "mapRules" );
			targetHandle.clearProperty( "highlightRules" );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Copies format properties from one element to another element. The source
	 * must be a same <code>DesignElement</code> with the target.
	 *
	 * @param element
	 *            the from element
	 * @throws DAExecutionException
	 */
	public void copyDataFormat( DADesignElement element ) throws DAExecutionException
	{
		try
		{
			for ( String name : PROPERTY_NAMES_DATA_FORMAT )
			{
				element.designElementHandle.copyPropertyTo( name, this.designElementHandle );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 *
	 * @param alignment
	 * center : The content is centered horizontally.
	 * left : The content is left-aligned.
	 * right : The content is right-aligned.
	 * solid : The content is justified on both right and left margins. If the content is insufficient to fill the line, the content is aligned at left.
	 */
	public void setAlignment( String alignment )
			throws DAExecutionException
	{
		if ( designElementHandle != null )
		{
			try
			{
				designElementHandle.setProperty( "textAlign", alignment );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof DADesignElement )
		{
			DADesignElement daDesignElement = (DADesignElement) obj;
			return this.designElementHandle.equals( daDesignElement.designElementHandle );
		}
		else
		{
			return false;
		}
	}

	public int hashCode( )
	{
		// Equality compares the handles, so the hash comes from the handle to stay consistent with
		// equals.
		if ( this.designElementHandle != null )
		{
			return this.designElementHandle.hashCode( );
		}
		else
		{
			return super.hashCode( );
		}
	}

	/**
	 * Sets the font of the element.
	 */
	public void setFont( Font font ) throws DAExecutionException
	{
		this.getFontHelper( ).setFont( font );
	}

	/**
	 * Gets the font of the element.
	 */
	public Font getFont( boolean isInheritable, DAFontHelper defaultFontHelper )
			throws DAExecutionException
	{
		return this.getFontHelper( ).getFont( isInheritable,
				defaultFontHelper );
	}

	/**
	 * Gets the font helper working on this element's properties, creating it
	 * on first use.
	 */
	public DAFontHelper getFontHelper( )
	{
		// The helper is created once and reused; its accessor reads and writes this element's
		// handle properties.
		if ( this.fontHelper == null )
		{
			this.fontHelper = new DAFontHelper(
					new DAFontHelper.IDAFontPropertyAccessor( ) {
						public void setProperty( String property, Object value )
								throws SemanticException
						{
							DADesignElement.this.designElementHandle.setProperty( property, value );
						}

						public String getProperty( String property )
						{
							FactoryPropertyHandle factoryPropertyHandle = DADesignElement.this.designElementHandle.getFactoryPropertyHandle( property );
							if ( factoryPropertyHandle != null )
							{
								return factoryPropertyHandle.getStringValue( );
							}
							return null;
						}

						public void clearProperty( String property )
								throws SemanticException
						{
							DADesignElement.this.designElementHandle.clearProperty( property );
						}
					} );
		}

		return this.fontHelper;
	}

	private class HighlightRuleFontPropertyAccessor implements
			DAFontHelper.IDAFontPropertyAccessor
	{

		private HighlightRuleHandle highlightRuleHandle;

		public HighlightRuleFontPropertyAccessor(
				HighlightRuleHandle highlightRuleHandle )
		{
			super( );
			this.highlightRuleHandle = highlightRuleHandle;
		}

		public void clearProperty( String property ) throws SemanticException
		{
			// Clearing a rule's font member is done by setting it to null.
			this.highlightRuleHandle.setProperty( property, null );
		}

		public String getProperty( String property )
		{
			MemberHandle memberHandle = this.highlightRuleHandle.getMember( property );
			if ( memberHandle == null )
			{
				return null;
			}
			return memberHandle.getStringValue( );
		}

		public void setProperty( String property, Object value )
				throws SemanticException
		{
			this.highlightRuleHandle.setProperty( property, value );
		}
	}

	/**
	 * Creates IDADesignElement by DesignElementHandle.
	 *
	 * @param designHandle - Report design handle.
	 * @param element - Design element handle.
	 * @return DADesignElement instance.
	 */
	public static DADesignElement createDesignElement(ReportDesignHandle designHandle, DesignElementHandle element ) throws DAExecutionException
	{
		// Report items are built through the report item factory so subclasses are returned; other
		// elements get this plain wrapper.
		if( element instanceof ReportItemHandle )
		{
			return DAReportItem.createReportItem(designHandle, (ReportItemHandle)element);
		}

		return new DADesignElement( designHandle, element );
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAElement#createUserPropertyDefn(String, PropertyType)
	 */
	public void createUserPropertyDefn( String userPropertyName, PropertyType type ) throws DAExecutionException
	{
		UserPropertyDefn udProp = new UserPropertyDefn( );
		udProp.setName( userPropertyName );
		udProp.setType( type );
		try
		{
			designElementHandle.addUserPropertyDefn( udProp );
		}
		catch ( UserPropertyException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAElement#isUserPropertyDefnExisted(String)
	 */
	public boolean isUserPropertyDefnExisted( String userPropName )
	{
		return ( designElementHandle.getUserPropertyDefnHandle( userPropName ) != null );
	}

	public void loadColumnBindingNames( Set<String> bindingNames ) throws DAExecutionException
	{
		// Only styled elements carry map rules, so other elements add no names.
		if ( designElementHandle.getElement() instanceof StyledElement )
		{
			// Collect column binding names from the map rules
			loadColumnBindingNamesFromStyleRules( "mapRules", bindingNames);
		}
	}

	/**
	 * Collects column binding names used by the highlight rules.
	 */
	public void loadNonRequiredColumnBindingNames(Set<String> bindingNames) throws DAExecutionException
	{
		if ( designElementHandle.getElement() instanceof StyledElement )
		{
			loadColumnBindingNamesFromStyleRules( "highlightRules", bindingNames);
		}
	}

	private void loadColumnBindingNamesFromStyleRules( String strPropName, Set<String> bindingNames) throws DAExecutionException
	{
		PropertyHandle propHandle = designElementHandle.getPropertyHandle(strPropName);
		if (propHandle != null)
		{
			// Rules of either kind are read as style rules, and the test expression, every first
			// value and the second value each add their binding names.
			ArrayList<StyleRule> styleRuleList = propHandle.getListValue();

			if (styleRuleList != null)
			{
				for (StyleRule styleRule : styleRuleList)
				{
					loadColumnBindingNamesFromStyleRule( styleRule, bindingNames );
				}
			}
		}
	}

	private void loadColumnBindingNamesFromStyleRule( StyleRule styleRule, Set<String> bindingNames) throws DAExecutionException
	{
		bindingNames.addAll( DAExpressionUtil.getColumnBindingNames( styleRule.getExpressionProperty( "testExpr" ) ));

		List<Expression> exprList = styleRule.getValue1ExpressionList();
		for (Expression expr : exprList)
		{
			bindingNames.addAll( DAExpressionUtil.getColumnBindingNames( expr ));
		}

		bindingNames.addAll( DAExpressionUtil.getColumnBindingNames( styleRule.getExpressionProperty( "value2" )  ));
	}


	public boolean hasFormatDefinition()
	{
		for( String strPropName : PROPERTY_NAMES_DATA_FORMAT )
		{
			if( designElementHandle.getProperty(strPropName) != null )
			{
				return true;
			}
		}

		return false;
	}

	public IDADesignElement getContainer( ) throws DAExecutionException
	{
		DesignElementHandle container = designElementHandle.getContainer();
		if(container == null)
			return null;
		return createDesignElement( designHandle, container );
	}
}
