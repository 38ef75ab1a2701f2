package com.obvivio.da.model.impl;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAElement;

import net.sf.json.JSONException;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Base class of the DA elements, holding the report design handle.
 *
 * @see DADesignElement
 */
public abstract class DAElement implements IDAElement
{
	/**
	 * Design handle
	 */
	protected ReportDesignHandle designHandle;

	/**
	 * Constructor of DAElement class
	 *
	 * @param designHandle the report design handle
	 */
	public DAElement(ReportDesignHandle designHandle)
	{
		this.designHandle = designHandle;
	}

	/**
	 * Subclasses share this one report design handle for lookups by id.
	 */
	public ReportDesignHandle getDesignHandle()
	{
		return this.designHandle;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAElement#getBasicMetadata()
	 */
	@Override
	public Object getBasicMetadata( ) throws JSONException, DAExecutionException
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.model.IDAElement#getMetadata(String)
	 */
	@Override
	public Object getMetadata( String path ) throws JSONException, DAExecutionException
	{
		return null;
	}

}
