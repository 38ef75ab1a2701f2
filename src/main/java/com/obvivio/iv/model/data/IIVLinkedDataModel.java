/*
 * Declares access to a linked data model's design handle and its data source name.
 */
package com.obvivio.iv.model.data;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;

public interface IIVLinkedDataModel
{

	public abstract LinkedDataModelHandle getLinkedDataModelHandle( );

	public abstract String getDataSource( );

}
