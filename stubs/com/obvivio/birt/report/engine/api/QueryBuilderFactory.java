// Stand-in for the report engine's query builder factory: builds the data engine queries of BIRT for data sets and cubes of a design.
package com.obvivio.birt.report.engine.api;

import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IBaseExpression;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.IScriptExpression;
import org.eclipse.birt.data.engine.api.querydefn.Binding;
import org.eclipse.birt.data.engine.api.querydefn.QueryDefinition;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.data.engine.olap.api.query.CubeFilterDefinition;
import org.eclipse.birt.data.engine.olap.api.query.CubeSortDefinition;
import org.eclipse.birt.data.engine.olap.api.query.ICubeQueryDefinition;
import org.eclipse.birt.data.engine.olap.api.query.IDimensionDefinition;
import org.eclipse.birt.data.engine.olap.api.query.IEdgeDefinition;
import org.eclipse.birt.data.engine.olap.api.query.IHierarchyDefinition;
import org.eclipse.birt.data.engine.olap.api.query.ILevelDefinition;
import org.eclipse.birt.data.engine.olap.impl.query.CubeQueryDefinition;
import org.eclipse.birt.report.model.api.CachedMetaDataHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;

public class QueryBuilderFactory
{

	private static final QueryBuilderFactory INSTANCE = new QueryBuilderFactory( );

	public static QueryBuilderFactory getInstance( )
	{
		return INSTANCE;
	}

	public IQueryBuilder createQueryBuilder( DataSetHandle dataSet )
	{
		return new DataSetQueryBuilder( dataSet );
	}

	public ICubeQueryBuilder createCubeQueryBuilder( CubeHandle cube )
	{
		return new CubeQueryBuilder( cube );
	}

	private static class DataSetQueryBuilder implements IQueryBuilder
	{

		private final DataSetHandle dataSet;
		private IFilterDefinition[] filters = new IFilterDefinition[0];

		DataSetQueryBuilder( DataSetHandle dataSet )
		{
			this.dataSet = dataSet;
		}

		public void setFilters( IFilterDefinition[] filters )
		{
			this.filters = filters == null ? new IFilterDefinition[0] : filters;
		}

		public QueryDefinition build( ) throws BirtException
		{
			QueryDefinition query = new QueryDefinition( );
			query.setDataSetName( dataSet.getQualifiedName( ) );
			CachedMetaDataHandle cached = dataSet.getCachedMetaDataHandle( );
			Iterator columns = cached != null && cached.getResultSet( ) != null
					? cached.getResultSet( ).iterator( ) : dataSet.resultSetIterator( );
			while ( columns.hasNext( ) )
			{
				String name = ( (ResultSetColumnHandle) columns.next( ) ).getColumnName( );
				query.addBinding( new Binding( name,
						new ScriptExpression( ExpressionUtil.createJSDataSetRowExpression( name ) ) ) );
			}
			for ( IFilterDefinition filter : filters )
			{
				query.addFilter( filter );
			}
			return query;
		}
	}

	private static class CubeQueryBuilder implements ICubeQueryBuilder
	{

		private final CubeHandle cube;
		private String[] columns = new String[0];
		private IFilterDefinition[] filters = new IFilterDefinition[0];
		private final List<Object[]> levelFilters = new ArrayList<Object[]>( );
		private final List<Object[]> levelSorts = new ArrayList<Object[]>( );

		private ICubeQueryDefinition query;
		private Map<String, ILevelDefinition> levels;

		CubeQueryBuilder( CubeHandle cube )
		{
			this.cube = cube;
		}

		public void setSelectColumns( String[] columns )
		{
			this.columns = columns == null ? new String[0] : columns;
		}

		public void setFilters( IFilterDefinition[] filters )
		{
			this.filters = filters == null ? new IFilterDefinition[0] : filters;
		}

		public void addFilter( String targetLevel, String[] axisQualifierLevels,
				Object[] axisQualifierValues, IBaseExpression expression )
		{
			levelFilters.add( new Object[]{targetLevel, axisQualifierLevels, axisQualifierValues, expression} );
		}

		public void addSort( String targetLevel, String[] axisQualifierLevels,
				Object[] axisQualifierValues, IScriptExpression expression,
				int direction, int strength, ULocale locale )
		{
			levelSorts.add( new Object[]{targetLevel, axisQualifierLevels, axisQualifierValues,
					expression, direction, strength, locale} );
		}

		public ICubeQueryDefinition build( ) throws BirtException
		{
			query = new CubeQueryDefinition( cube.getName( ) );
			levels = new LinkedHashMap<String, ILevelDefinition>( );
			for ( String column : columns )
			{
				String[] path = levelPath( column );
				if ( path == null )
				{
					query.createMeasure( column );
					query.addBinding( new Binding( column,
							new ScriptExpression( ExpressionUtil.createJSMeasureExpression( column ) ) ) );
				}
				else
				{
					level( column );
					query.addBinding( new Binding( column, new ScriptExpression(
							ExpressionUtil.createJSDimensionExpression( path[0], path[2] ) ) ) );
				}
			}
			for ( IFilterDefinition filter : filters )
			{
				query.addFilter( filter );
			}
			for ( Object[] f : levelFilters )
			{
				IBaseExpression expression = (IBaseExpression) f[3];
				query.addFilter( f[0] == null ? new CubeFilterDefinition( expression )
						: new CubeFilterDefinition( expression, level( (String) f[0] ),
								levels( (String[]) f[1] ), (Object[]) f[2] ) );
			}
			for ( Object[] s : levelSorts )
			{
				CubeSortDefinition sort = new CubeSortDefinition( );
				sort.setExpression( (IScriptExpression) s[3] );
				sort.setTargetLevel( level( (String) s[0] ) );
				sort.setAxisQualifierLevels( levels( (String[]) s[1] ) );
				sort.setAxisQualifierValues( (Object[]) s[2] );
				sort.setSortDirection( (Integer) s[4] );
				sort.setSortStrength( (Integer) s[5] );
				sort.setSortLocale( (ULocale) s[6] );
				query.addSort( sort );
			}
			return query;
		}

		/**
		 * @return dimension, hierarchy and level of a level name with "/" or
		 *         "." separators; null for a measure name
		 */
		private String[] levelPath( String name )
		{
			if ( name == null )
			{
				return null;
			}
			String[] parts = name.split( "[/.]" );
			if ( parts.length == 3 )
			{
				return parts;
			}
			if ( parts.length != 2 )
			{
				return null;
			}
			DimensionHandle dimension = cube.getDimension( parts[0] );
			String hierarchy = dimension != null && dimension.getDefaultHierarchy( ) != null
					? dimension.getDefaultHierarchy( ).getName( ) : parts[0];
			return new String[]{parts[0], hierarchy, parts[1]};
		}

		/**
		 * @return the level definition on the row edge, made on first use
		 */
		private ILevelDefinition level( String name )
		{
			String[] path = levelPath( name );
			if ( path == null )
			{
				return null;
			}
			String key = path[0] + "/" + path[1] + "/" + path[2];
			ILevelDefinition level = levels.get( key );
			if ( level != null )
			{
				return level;
			}
			IEdgeDefinition edge = query.getEdge( ICubeQueryDefinition.ROW_EDGE );
			if ( edge == null )
			{
				edge = query.createEdge( ICubeQueryDefinition.ROW_EDGE );
			}
			IDimensionDefinition dimension = null;
			for ( IDimensionDefinition d : edge.getDimensions( ) )
			{
				if ( d.getName( ).equals( path[0] ) )
				{
					dimension = d;
				}
			}
			if ( dimension == null )
			{
				dimension = edge.createDimension( path[0] );
			}
			IHierarchyDefinition hierarchy = null;
			for ( IHierarchyDefinition h : dimension.getHierarchy( ) )
			{
				if ( h.getName( ).equals( path[1] ) )
				{
					hierarchy = h;
				}
			}
			if ( hierarchy == null )
			{
				hierarchy = dimension.createHierarchy( path[1] );
			}
			level = hierarchy.createLevel( path[2] );
			levels.put( key, level );
			return level;
		}

		private ILevelDefinition[] levels( String[] names )
		{
			if ( names == null )
			{
				return null;
			}
			ILevelDefinition[] result = new ILevelDefinition[names.length];
			for ( int i = 0; i < names.length; i++ )
			{
				result[i] = level( names[i] );
			}
			return result;
		}
	}
}
