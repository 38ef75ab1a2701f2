// Replaces the served viewer class ParameterDefinition to carry a parameter's auto-suggest threshold, filter operators and column.
package org.eclipse.birt.report.service.api;

import java.util.Collection;
import java.util.List;

/**
 * A report parameter as the viewer shows it.
 * <p>
 * The first group of members is the served class's. The portal's report service
 * (com.obvivio.reportservice.ReportServiceUtil) builds its definitions from the report server's
 * parameters, which also tell how many characters the user types before the parameter suggests
 * matching values, which filter operators it offers, and which column its values belong to. The
 * server does not report an id, a value expression, or whether a parameter is required, distinct
 * or multi-valued, so a definition built that way has 0, null and false for them.
 */
public class ParameterDefinition
{
	// ---- members of the served class

	public static final int TEXT_BOX = 0;
	public static final int LIST_BOX = 1;
	public static final int RADIO_BUTTON = 2;
	public static final int CHECK_BOX = 3;

	public static final int AUTO = 0;
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	public static final int TYPE_ANY = 0;
	public static final int TYPE_STRING = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_DECIMAL = 3;
	public static final int TYPE_DATE_TIME = 4;
	public static final int TYPE_BOOLEAN = 5;
	public static final int TYPE_INTEGER = 6;
	public static final int TYPE_DATE = 7;
	public static final int TYPE_TIME = 8;

	public static final int SELECTION_LIST_NONE = 0;
	public static final int SELECTION_LIST_DYNAMIC = 1;
	public static final int SELECTION_LIST_STATIC = 2;

	private long id;
	private String name;
	private String pattern;
	private String displayFormat;
	private String displayName;
	private String helpText;
	private String promptText;
	private int dataType;
	private String valueExpr;
	private int controlType;
	private boolean hidden;
	private boolean allowNull;
	private boolean allowBlank;
	private boolean isRequired;
	private boolean mustMatch;
	private boolean concealValue;
	private boolean distinct;
	private boolean isMultiValue;
	private ParameterGroupDefinition group;
	private Collection selectionList;

	private int autoSuggestThreshold;
	private List operatorList;
	private String columnName;

	public ParameterDefinition( long id, String name, String pattern,
			String displayFormat, String displayName, String helpText,
			String promptText, int dataType, String valueExpr,
			int controlType, boolean hidden, boolean allowNull,
			boolean allowBlank, boolean isRequired, boolean mustMatch,
			boolean concealValue, boolean distinct, boolean isMultiValue,
			ParameterGroupDefinition group, Collection selectionList )
	{
		this.id = id;
		this.name = name;
		this.pattern = pattern;
		this.displayFormat = displayFormat;
		this.displayName = displayName;
		this.helpText = helpText;
		this.promptText = promptText;
		this.dataType = dataType;
		this.valueExpr = valueExpr;
		this.controlType = controlType;
		this.hidden = hidden;
		this.allowNull = allowNull;
		this.allowBlank = allowBlank;
		this.isRequired = isRequired;
		this.mustMatch = mustMatch;
		this.concealValue = concealValue;
		this.distinct = distinct;
		this.isMultiValue = isMultiValue;
		this.group = group;
		this.selectionList = selectionList;
	}

	public long getId( )
	{
		return id;
	}

	public String getName( )
	{
		return name;
	}

	public String getPattern( )
	{
		return pattern;
	}

	public String getDisplayFormat( )
	{
		return displayFormat;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public String getHelpText( )
	{
		return helpText;
	}

	public String getPromptText( )
	{
		return promptText;
	}

	/**
	 * @return the data type, one of the TYPE_ constants
	 */
	public int getDataType( )
	{
		return dataType;
	}

	public String getValueExpr( )
	{
		return valueExpr;
	}

	/**
	 * @return the control type, one of TEXT_BOX, LIST_BOX, RADIO_BUTTON and CHECK_BOX
	 */
	public int getControlType( )
	{
		return controlType;
	}

	public boolean isHidden( )
	{
		return hidden;
	}

	public boolean allowNull( )
	{
		return allowNull;
	}

	public boolean allowBlank( )
	{
		return allowBlank;
	}

	public boolean isRequired( )
	{
		return isRequired;
	}

	public boolean mustMatch( )
	{
		return mustMatch;
	}

	/**
	 * @return whether the value is concealed as a password is
	 */
	public boolean concealValue( )
	{
		return concealValue;
	}

	public boolean isDistinct( )
	{
		return distinct;
	}

	public boolean isMultiValue( )
	{
		return isMultiValue;
	}

	/**
	 * @return the group the parameter belongs to, or null
	 */
	public ParameterGroupDefinition getGroup( )
	{
		return group;
	}

	/**
	 * @return the choices (ParameterSelectionChoice), or null if the parameter has none
	 */
	public Collection getSelectionList( )
	{
		return selectionList;
	}

	/**
	 * Two definitions are equal when they have the same name; a definition without a name equals
	 * none.
	 */
	public boolean equals( Object obj )
	{
		if ( name == null || !( obj instanceof ParameterDefinition ) )
			return false;
		return name.equals( ( (ParameterDefinition) obj ).getName( ) );
	}

	public int hashCode( )
	{
		return name == null ? 0 : name.hashCode( );
	}

	// ---- members the portal adds

	/**
	 * @param name the parameter's name
	 * @param pattern the format pattern of its values, or null
	 * @param displayFormat its display format, or null
	 * @param displayName its display name
	 * @param helpText its help text
	 * @param promptText its prompt text
	 * @param dataType its data type, one of the TYPE_ constants
	 * @param controlType its control type, one of TEXT_BOX, LIST_BOX, RADIO_BUTTON and CHECK_BOX
	 * @param hidden whether it is hidden
	 * @param allowBlank whether an empty value is allowed
	 * @param allowNull whether a null value is allowed
	 * @param mustMatch whether the value must be one of the choices
	 * @param concealValue whether the value is concealed as a password is
	 * @param group the group it belongs to, or null
	 * @param selectionList its choices (ParameterSelectionChoice), or null
	 * @param autoSuggestThreshold how many characters the user types before it suggests matching
	 *            values
	 * @param operatorList the filter operators it offers, or null
	 * @param columnName the column its values belong to, or null
	 */
	public ParameterDefinition( String name, String pattern,
			String displayFormat, String displayName, String helpText,
			String promptText, int dataType, int controlType, boolean hidden,
			boolean allowBlank, boolean allowNull, boolean mustMatch,
			boolean concealValue, ParameterGroupDefinition group,
			Collection selectionList, int autoSuggestThreshold,
			List operatorList, String columnName )
	{
		this.name = name;
		this.pattern = pattern;
		this.displayFormat = displayFormat;
		this.displayName = displayName;
		this.helpText = helpText;
		this.promptText = promptText;
		this.dataType = dataType;
		this.controlType = controlType;
		this.hidden = hidden;
		this.allowBlank = allowBlank;
		this.allowNull = allowNull;
		this.mustMatch = mustMatch;
		this.concealValue = concealValue;
		this.group = group;
		this.selectionList = selectionList;
		this.autoSuggestThreshold = autoSuggestThreshold;
		this.operatorList = operatorList;
		this.columnName = columnName;
	}
}
