/*
 * Value holder describing a viewer operation: its name, a target type, the target ids and optional
 * column ids, all fixed at construction and exposed through the IBirtViewerOp getters.
 */
package com.obvivio.birtviewer.extension.impl.brs;

import com.obvivio.birtviewer.extension.IBirtViewerOp;

public class BirtStudioOp implements IBirtViewerOp {

    private String[] columnIIds;
    private String name;
    private String[] targetIIds;
    private String targetType;

    /**
     * Leaves columnIIds unset, so getColumnIIds returns null for operations built this way.
     */
    public BirtStudioOp(String name, String targetType, String[] targetIIds) {
        super();
        this.name = name;
        this.targetType = targetType;
        this.targetIIds = targetIIds;
    }

    public BirtStudioOp(String name, String targetType, String[] targetIIds,
            String[] columnIIds) {
        super();
        this.name = name;
        this.targetType = targetType;
        this.targetIIds = targetIIds;
        this.columnIIds = columnIIds;
    }

    /**
     * Returns the same array passed to the constructor, so changes to it by a caller show through
     * this object.
     */
    @Override
    public String[] getColumnIIds() {
        return columnIIds;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String[] getTargetIIds() {
        return targetIIds;
    }

    @Override
    public String getTargetType() {
        return targetType;
    }

}
