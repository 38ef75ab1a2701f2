/*
 * Holds one viewer operation: a name, a target type, target ids and, optionally, column ids. The
 * getters return the stored arrays themselves.
 */
package com.obvivio.birtviewer.extension.impl.iv;

import com.obvivio.birtviewer.extension.IBirtViewerOp;

public class InteractiveViewerOp implements IBirtViewerOp
{

	private final String name;
	private final String targetType;
	private final String[] targetIIds;
	/**
	 * Not final because only the four-argument constructor assigns it; the three-argument one
	 * leaves it null.
	 */
	private String[] columnIIds;

	/**
	 * Creates an operation without column ids.
	 */
	public InteractiveViewerOp( String name, String targetType,
			String[] targetId )
	{
		this.name = name;
		this.targetType = targetType;
		this.targetIIds = targetId;

	}

	/**
	 * Creates an operation that also carries column ids.
	 */
	public InteractiveViewerOp( String name, String targetType,
			String[] targetIIds, String[] columnIIds )
	{
		this.name = name;
		this.targetType = targetType;
		this.targetIIds = targetIIds;
		this.columnIIds = columnIIds;
	}

	public String[] getColumnIIds( )
	{
		return columnIIds;
	}

	public String getName( )
	{
		return name;
	}

	public String[] getTargetIIds( )
	{
		return targetIIds;
	}

	public String getTargetType( )
	{
		return targetType;
	}

}
