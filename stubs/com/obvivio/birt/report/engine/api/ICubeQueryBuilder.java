// Stand-in for the report engine's extended engine API: builder of the query of a cube; only the members that the portal calls.
package com.obvivio.birt.report.engine.api;

import com.ibm.icu.util.ULocale;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IBaseExpression;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.IScriptExpression;
import org.eclipse.birt.data.engine.olap.api.query.ICubeQueryDefinition;

public interface ICubeQueryBuilder
{

	/**
	 * @param columns
	 *            levels as "dimension/hierarchy/level" or "dimension/level",
	 *            and measure names
	 */
	void setSelectColumns( String[] columns );

	/**
	 * Replaces the filters of the query.
	 */
	void setFilters( IFilterDefinition[] filters );

	/**
	 * Adds a filter on a level ("dimension.hierarchy.level" or
	 * "dimension.level"), or on the measures when the level is null.
	 */
	void addFilter( String targetLevel, String[] axisQualifierLevels,
			Object[] axisQualifierValues, IBaseExpression expression );

	/**
	 * Adds a sort of a level ("dimension.hierarchy.level" or
	 * "dimension.level").
	 */
	void addSort( String targetLevel, String[] axisQualifierLevels,
			Object[] axisQualifierValues, IScriptExpression expression,
			int direction, int strength, ULocale locale );

	ICubeQueryDefinition build( ) throws BirtException;
}
