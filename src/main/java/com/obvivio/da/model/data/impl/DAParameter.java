package com.obvivio.da.model.data.impl;

import com.obvivio.da.model.data.IDAParameter;
import com.obvivio.da.model.impl.DADesignElement;

import java.util.List;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.CascadingParameterGroupHandle;
import org.eclipse.birt.report.model.api.DynamicFilterParameterHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;

/**
 * Wrapper class for {@link ParameterHandle} objects. This class makes sure its
 * easy to get information from a ParameterHandle.
 */
public class DAParameter extends DADesignElement implements IDAParameter
{

	protected ParameterHandle parameterHandle;

	/**
	 * Constructs a new {@link DAParameter} object with the given
	 * {@link ReportDesignHandle} and {@link ParameterHandle}.
	 * 
	 * @param designHandle
	 *        The reportDesignHandle that the parameter should belong to.
	 * @param parameterHandle
	 *        The parameterHandle to represent.
	 */
	public DAParameter(ReportDesignHandle designHandle, ParameterHandle parameterHandle)
	{
		// The handle also goes to the superclass, which equals and hashCode below rely on.
		super(designHandle, parameterHandle);
		this.parameterHandle = parameterHandle;
	}

	@Override
	public ParameterHandle getParameterHandle()
	{
		return this.parameterHandle;
	}

	@Override
	public String getDisplayText()
	{
		return this.parameterHandle.getDisplayPromptText();
	}

	@Override
	public String getCascadingGroupName()
	{
		// Only a parameter directly contained in a cascading group has a group name. A parameter
		// in any other container gives null.
		if ( this.parameterHandle.getContainer() instanceof CascadingParameterGroupHandle )
		{
			return ( (CascadingParameterGroupHandle) this.parameterHandle.getContainer() ).getName();
		}
		else
		{
			return null;
		}

	}

	/**
	 * Gets the parameters data type. This should be one of the values in
	 * {@link DesignChoiceConstants#PARAM_TYPE_BOOLEAN} ...
	 * {@link DesignChoiceConstants#PARAM_TYPE_STRING}.
	 * 
	 * If the parameter has no datatype (such as a group paramater), this
	 * function will return null.
	 * 
	 * @return The datatype of the parameter, or null if the parameter does not
	 *         have a datatype.
	 */
	@Override
	public String getDataType()
	{
		if ( this.parameterHandle instanceof AbstractScalarParameterHandle )
			return ( (AbstractScalarParameterHandle) this.parameterHandle ).getDataType();
		else
			return null;
	}

	/**
	 * Gets the index of this particular parameter. The index is used when
	 * ordering the parameters in the parameter view in the interface.
	 * 
	 * @return The index of this parameter.
	 */
	@Override
	public int getIndex()
	{
		return this.parameterHandle.getIndex();
	}

	/**
	 * Gets what type of control the parameter has specified. This should be one
	 * of the values in:
	 * <UL>
	 * <li>{@link DesignChoiceConstants#PARAM_CONTROL_CHECK_BOX}.
	 * <li>{@link DesignChoiceConstants#PARAM_CONTROL_LIST_BOX}
	 * <li>{@link DesignChoiceConstants#PARAM_CONTROL_RADIO_BUTTON}
	 * <li>{@link DesignChoiceConstants#PARAM_CONTROL_TEXT_BOX}
	 * </UL>
	 * If the parameter is not a {@link ScalarParameterHandle}, then this method
	 * returns null.
	 * 
	 * @return The control type of the parameter, null if it is not a
	 *         ScalarParameterHandle.
	 */
	@Override
	public String getControlType()
	{
		// This check is narrower than the one in getDataType. An AbstractScalarParameterHandle
		// that is not a ScalarParameterHandle has a data type but no control type.
		if ( this.parameterHandle instanceof ScalarParameterHandle )
		{
			return ( (ScalarParameterHandle) this.parameterHandle ).getControlType();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets whether the parameter is a required parameter. If the parameter is
	 * not a {@link AbstractScalarParameterHandle}, then this method always
	 * returns false.
	 * 
	 * @return True if the parameter is required, false if the parameter is not
	 *         required, or parameter is not a
	 *         {@link AbstractScalarParameterHandle}.
	 */
	@Override
	public boolean isRequired()
	{
		if ( this.parameterHandle instanceof AbstractScalarParameterHandle )
		{
			return ( (AbstractScalarParameterHandle) this.parameterHandle ).isRequired();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets whether the parameter is hidden. If the parameter is not a
	 * {@link AbstractScalarParameterHandle}, then this method always returns
	 * false.
	 * 
	 * @return True if the the parameter is hidden, false if the the parameter is
	 *         not hidden, and the parameter is not a
	 *         {@link AbstractScalarParameterHandle}.
	 */
	@Override
	public boolean isHidden()
	{
		if ( this.parameterHandle instanceof AbstractScalarParameterHandle )
		{
			return ( (AbstractScalarParameterHandle) this.parameterHandle ).isHidden();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets whether the parameter supports multiple values. If the parameter is
	 * not a {@link ScalarParameterHandle}, then this method always returns
	 * false.
	 * 
	 * @return True if the parameter supports multiple values, false if the
	 *         parameter does not support multiple values or the parameter is not
	 *         a {@link ScalarParameterHandle}.
	 */
	@Override
	public boolean isMultiValue()
	{
		// Multi-value is decided only by the param type string, compared ignoring case. A null or
		// any other param type gives false.
		if ( ( this.parameterHandle instanceof ScalarParameterHandle )
				&& "multi-value".equalsIgnoreCase( ( (ScalarParameterHandle) this.parameterHandle ).getParamType() ) ) //$NON-NLS-1$
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * This gets the default value of the parameter. If the parameter has no
	 * default value (or cannot have a default value) this function will return
	 * null.
	 * 
	 * @return The default value of the parameter, or null if the parameter has
	 *         no default value.
	 */
	@Override
	public String getDefaultValue()
	{
		if ( this.parameterHandle instanceof AbstractScalarParameterHandle )
		{
			List defaultValueList = ( (AbstractScalarParameterHandle) this.parameterHandle ).getDefaultValueList();
			// Only the first default value is returned, as its toString(). Any further values are
			// ignored. A null list, an empty list or a null first entry all give null.
			if ( defaultValueList != null && !defaultValueList.isEmpty() )
			{
				Object obj = defaultValueList.get( 0 );
				if ( obj != null )
				{
					return obj.toString();
				}
			}
		}
		return null;
	}

	@Override
	public boolean isDynamicFilterParameter()
	{
		// Decided by handle type alone, so it can be true while the scalar getters above also
		// return values.
		return this.parameterHandle instanceof DynamicFilterParameterHandle;
	}

	/**
	 * Compares this parameter with another object to see if they are equal.
	 * Returns true if this parameter is equal to the passed object, returns
	 * false if this parameter is not equal to the passed object.
	 * 
	 * @param object
	 *        the object to compare against.
	 * @return true this object is equal to the passed object, false if the
	 *         objects are not equal.
	 */
	@Override
	public boolean equals(Object object)
	{
		// Both equals and hashCode defer to the superclass so they stay consistent. Overriding one
		// alone would break hash-based collections.
		return super.equals( object );
	}

	/**
	 * Retrieves the hash code of a parameter.
	 * 
	 * @return The hash code of the parameter.
	 */
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
