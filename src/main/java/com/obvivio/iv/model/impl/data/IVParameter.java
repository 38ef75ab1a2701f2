/*
 * Wraps a report design parameter handle and answers parameter questions by reading the handle on
 * each call, with no cached state. Properties that only scalar parameters have return null or
 * false when the handle is of another kind. Default values are turned into strings, with
 * date-typed values localized for the caller's locale.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.model.data.IIVParameter;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.utility.IVDataTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.CascadingParameterGroupHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;

public class IVParameter extends IVElement implements IIVParameter {

    /**
     * Protected so subclasses can read the wrapped handle directly.
     */
    protected ParameterHandle parameterHandle;

    public IVParameter(ReportDesignHandle designHandle, ParameterHandle parameterHandle) {
        super(designHandle);
        this.parameterHandle = parameterHandle;
    }

    @Override
    public String getCascadingGroupName() {
        if (parameterHandle.getContainer() instanceof CascadingParameterGroupHandle) {
            // Non-null only for a parameter placed directly inside a cascading parameter group.
            return ((CascadingParameterGroupHandle) parameterHandle.getContainer()).getName();
        }
        return null;
    }

    @Override
    public String getControlType() {
        // Checks the concrete scalar type, which is narrower than the abstract scalar type used by
        // the data type and default value methods, so other abstract scalar kinds get null here.
        if (parameterHandle instanceof ScalarParameterHandle) {
            return ((ScalarParameterHandle) parameterHandle).getControlType();
        }
        return null;
    }

    @Override
    public String getDataType() {
        if (parameterHandle instanceof AbstractScalarParameterHandle) {
            return ((AbstractScalarParameterHandle) parameterHandle).getDataType();
        }
        return null;
    }

    @Override
    public ArrayList<String> getDefaultValue(IIVContext context) {
        // Returns null for non-scalar parameters but an empty list when a scalar one has no
        // defaults, so callers can tell the two cases apart.
        if (parameterHandle instanceof AbstractScalarParameterHandle) {
            List defaultValueList = ((AbstractScalarParameterHandle) parameterHandle).getDefaultValueList();
            ArrayList<String> list = new ArrayList<String>();
            if (defaultValueList != null && !defaultValueList.isEmpty()) {
                for (int i = 0; i < defaultValueList.size(); i++) {
                    Object obj = defaultValueList.get(i);
                    // Null entries are skipped, so the result can be shorter than the design's
                    // list.
                    if (obj != null) {
                        String value = obj.toString();
                        String dataType = getDataType();
                        // Date values are shown in the context's locale
                        if (IVDataTypeUtil.isDateType(dataType)) {
                            // The context is read only here, so it must be non-null whenever a
                            // date-typed default is present.
                            value = IVDataTypeUtil.getLocalizedDate(value, context.getLocale(), dataType);
                        }
                        list.add(value);
                    }
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public String getDisplayText() {
        return parameterHandle.getDisplayPromptText();
    }

    @Override
    public long getId() {
        return parameterHandle.getID();
    }

    @Override
    public int getIndex() {
        return parameterHandle.getIndex();
    }

    @Override
    public String getName() {
        return parameterHandle.getName();
    }

    @Override
    public ParameterHandle getParameterHandle() {
        return parameterHandle;
    }

    @Override
    public boolean getParamVisibility() {
        // Inverts the hidden flag, so true means the parameter is shown.
        return !parameterHandle.isHidden();
    }

    @Override
    public boolean isRequired() {
        if (parameterHandle instanceof AbstractScalarParameterHandle) {
            return ((AbstractScalarParameterHandle) parameterHandle).isRequired();
        }
        // Non-scalar parameters are never reported as required.
        return false;
    }

    @Override
    public String getElementTypeString() {
        return "PARAMETER";
    }

}
