package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.schemas.DataField;
import com.obvivio.schemas.DataFieldFolder;
import com.obvivio.schemas.DataSetDefinition;
import com.obvivio.schemas.DataSetOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tree of a data set's fields and folders built by addField. allFields indexes every field by
 * name, including fields inside folders, attributes attached to a dimension and placeholder
 * dimensions. fields and orderedFields hold only top-level entries. The ordered lists keep
 * insertion order, which the no-sort comparator recovers through originalOrder.
 */
public class DataFieldTree
{
	/**
	 * holds all fields.
	 */
	TreeMap<String, Field> allFields = new TreeMap<String, Field>();

	/**
	 * holds all folders.
	 */
	TreeMap<String, Folder> folders = new TreeMap<String, Folder>();

	/**
	 * holds all top level fields.
	 */
	TreeMap<String, Field> fields = new TreeMap<String, Field>();

	/**
	 * the ordered fields list.
	 */
	private List<Field> orderedFields = new ArrayList<Field>();
	
	/**
	 * the ordered folders list.
	 */
	private List<Folder> orderedFolders = new ArrayList<Folder>();

	/**
	 * the class for item.
	 */
	private class DataItem
	{
		/**
		 * name of this item.
		 */
		String name;

		/**
		 * display name of this item, if null, using name instead.
		 */
		String displayName;

		/**
		 * the original order of this item.
		 */
		int originalOrder;

		DataItem( String name, String displayName, int originalOrder )
		{
			this.name = name;
			this.displayName = displayName;
			this.originalOrder = originalOrder;
		}

		String getDisplayName( )
		{
			// An empty display name counts as missing. The name comparators sort on this value, so
			// an item's name must not be null when its display name is empty.
			return ( displayName != null && displayName.length( ) > 0 ) ? displayName
					: name;
		}
	}

	/**
	 * represents a field in the datafield tree.
	 */
	private class Field extends DataItem
	{
		/**
		 * the heading of the field.
		 */
		String heading = null;

		/**
		 * the description of the field.
		 */
		String description = null;

		/**
		 * the id of the field.
		 */		
		String id = null;
		
		/**
		 * the category of the field.
		 */
		String category = null;

		/**
		 * the data type of the field.
		 */
		String dataType = null;

		/**
		 * the native data type of the field.
		 */
		Integer nativeType = null;

		/**
		 * the column width of the field.
		 */
		double columnWidth = 0;

		/**
		 * the word wrap property of the field.
		 */
		boolean wordWrap = true;

		/**
		 * the alignment of the input data.
		 */
		String alignment = null;

		/**
		 * the format category of the data.
		 */
		String formatCategory = null;

		/**
		 * the format string of the data.
		 */
		String formatString = null;

		/**
		 * the analysis type of the data. Possible values could be: MEASURE
		 * DIMENSION ATTRIBUTE etc.
		 */
		String analysisType = null;

		/**
		 * The aggregation type for this field.
		 */
		String aggregateType = null;

		/**
		 * True if this field has at least one Action.
		 */
		boolean hasAction = false;

		Field( String name, String id, String displayName, String heading, String description,
				String category, String dataType, Integer nativeType,
				double columnWidth, boolean wordWrap, String alignment,
				String formatCategory, String formatString,
				int originalOrder, String analysisType, String aggregateType, boolean hasAction )
		{
			super( name, displayName, originalOrder );
			this.id = id;
			this.heading = heading;
			this.description = description;
			this.category = category;
			this.dataType = dataType;
			this.nativeType = nativeType;
			this.columnWidth = columnWidth;
			this.wordWrap = wordWrap;
			this.alignment = alignment;
			this.formatCategory = formatCategory;
			this.formatString = formatString;
			this.analysisType = analysisType;
			this.aggregateType = aggregateType;
			this.hasAction = hasAction;
		}

		Field( String name )
		{
			// Placeholder holding only a name. An originalOrder of -1 sorts it before every added
			// item under the no-sort comparator, and analysisType stays null.
			super( name, null, -1 );
		}

		String getHeading( )
		{
			return ( heading != null && heading.length( ) > 0 ) ? heading
					: getDisplayName( );
		}

		String getDescription( )
		{
			return description;
		}

		String getAnalysisType( )
		{
			return analysisType;
		}

		String getAggregateType( )
		{
			return aggregateType;
		}

		boolean hasAction( )
		{
			return hasAction;
		}
	}

	/**
	 * represents a folder in the datafield tree.
	 */
	private class Folder extends DataItem
	{
		/**
		 * children folders keyed by name.
		 */
		TreeMap<String, Folder> folders = new TreeMap<String, Folder>( );

		/**
		 * children fields keyed by name.
		 */
		TreeMap<String, Field> fields = new TreeMap<String, Field>( );

		/**
		 * children fields ordered list.
		 */
		List<Field> orderedFields = new ArrayList<Field>( );

		/**
		 * children folders ordered list.
		 */
		List<Folder> orderedFolders = new ArrayList<Folder>( );

		/**
		 * the category of the folder.
		 */
		String category;

		Folder( String name, String category, int originalOrder )
		{
			super( name, null, originalOrder );
			this.category = category;
		}
	}

	/**
	 * represents a dimension field in the datafield tree.
	 */
	private class Dimension extends Field
	{
		/**
		 * children attributes keyed by name.
		 */
		TreeMap<String, Attribute> attributes = new TreeMap<String, Attribute>( );

		/**
		 * children attributes ordered list.
		 */
		List<Attribute> orderedAttributes = new ArrayList<Attribute>( );

		Dimension( String name, String id, String displayName, String heading, String description,
				String category, String dataType, Integer nativeType,
				double columnWidth, boolean wordWrap, String alignment,
				String formatCategory, String formatString,
				int originalOrder, String aggregateType, boolean hasAction )
		{
			super( name, id, displayName, heading, description, category, dataType,
					nativeType, columnWidth, wordWrap, alignment,
					formatCategory, formatString, originalOrder,
					"dimension", aggregateType, hasAction );
		}

		Dimension( String name )
		{
			// Made when an attribute arrives before its dimension. addField later replaces it with
			// a full Dimension and copies its attributes over.
			super( name );
		}

		void addAttribute( Attribute attribute )
		{
			attributes.put( attribute.name, attribute );
			orderedAttributes.add( attribute );
		}

		void copyAttributes( Dimension other )
		{
			// Keeps attributes attached to a placeholder before the real dimension was added.
			// putAll lets the entries of other win on equal names.
			orderedAttributes.addAll( other.orderedAttributes );
			attributes.putAll( other.attributes );
		}
	}

	/**
	 * represents an attribute field in the datafield tree.
	 */
	private class Attribute extends Field
	{
		/**
		 * the name of the associated dimension.
		 */
		String associatedDimension = null;

		Attribute( String name, String id, String displayName, String heading, String description,
				String category, String dataType, Integer nativeType,
				double columnWidth, boolean wordWrap, String aligment,
				String formatCategory, String formatString,
				int originalOrder, String aggregateType,
				String associatedDimension, boolean hasAction )
		{
			super( name, id, displayName, heading, description, category, dataType,
					nativeType, columnWidth, wordWrap, aligment,
					formatCategory, formatString, originalOrder,
					"attribute", aggregateType, hasAction );
			this.associatedDimension = associatedDimension;
		}
	}

	private class Measure extends Field
	{

		Measure( String name, String id, String displayName, String heading, String description,
				String category, String dataType, Integer nativeType,
				double columnWidth, boolean wordWrap, String alignment,
				String formatCategory, String formatString,
				int originalOrder, String aggregateType, boolean hasAction )
		{
			super( name, id, displayName, heading, description, category, dataType,
					nativeType, columnWidth, wordWrap, alignment,
					formatCategory, formatString, originalOrder,
					"measure", aggregateType, hasAction );
		}

	}

	/**
	 * Static variable for display order of fields
	 */

	private static DataSetOrderComparator displayOrderDefaultComparator;

	/**
	 * Base class for the field comparators
	 */

	static class DataSetOrderComparator
	{
		public DataSetOrderComparator( ) {
		}
		
		public DataSetOrder getOrderString( ) {
			return null;
		}
	};

		/**
		 * Comparatorclass for comparing fields with no sort sequence
		 */
	static class NoSortComparator extends DataSetOrderComparator
			implements
				Comparator
		{
			public NoSortComparator( ) {
				
			}
	
			/**
			 * Sorts by insertion number. Fields and folders draw from separate counters, so this
			 * order is only meaningful among items of the same kind.
			 */
			public int compare( Object o1, Object o2 )
			{
				DataItem field1 = (DataItem) o1;
				DataItem field2 = (DataItem) o2;
				Integer itemOriginalOrder1 = Integer
						.valueOf( field1.originalOrder );
				Integer itemOriginalOrder2 = Integer
						.valueOf( field2.originalOrder );
				return itemOriginalOrder1.compareTo( itemOriginalOrder2 );
			}
		
			public DataSetOrder getOrderString( ) {
				return DataSetOrder.NONE;
			}
		}

		/**
		 * Comparator class for comparing fields with Ascending sort sequence
		 */
	static class AscendingOrderComparator extends DataSetOrderComparator implements Comparator
		{
			public AscendingOrderComparator( ) {
			
			}

			/**
			 * Case-sensitive comparison by UTF-16 code units, so "Zebra" sorts before "apple".
			 */
			public int compare( Object o1, Object o2 )
			{
				DataItem field1 = (DataItem) o1;
				DataItem field2 = (DataItem) o2;
				String displayName1 = field1.getDisplayName( );
				String displayName2 = field2.getDisplayName( );
				return displayName1.compareTo( displayName2 );
			}
			public DataSetOrder getOrderString( ) {
				return DataSetOrder.ASC;
			}
		};

		/**
		 * Comparator class for comparing fields with Descending sort sequence
		 */
		static class DescendingOrderComparator extends DataSetOrderComparator implements Comparator
		{
			public DescendingOrderComparator( ) {
				
			}
			public int compare( Object o1, Object o2 )
			{
				DataItem field1 = (DataItem) o1;
				DataItem field2 = (DataItem) o2;
				String displayName1 = field1.getDisplayName( );
				String displayName2 = field2.getDisplayName( );
				// Arguments are swapped to reverse the ascending order.
				return displayName2.compareTo( displayName1 );
			}
			public DataSetOrder getOrderString( ) {
				return DataSetOrder.DESC;
			}
		};

		// / Singleton Comparator Objects
		private final static DataSetOrderComparator displayOrderAscendingComparator = new AscendingOrderComparator( );
		private final static DataSetOrderComparator displayOrderDescendingComparator = new DescendingOrderComparator( );
		private final static DataSetOrderComparator displayOrderNoSortComparator = new NoSortComparator( );
		/**
		 * Chosen once, when the class is loaded, so later changes to the display-order setting
		 * have no effect. Any value other than "descending" or "none", null included, selects
		 * ascending.
		 */
		static
		{
			String sortOrder = ERNISessionInfo.getContext( ).getDataFieldsDisplayOrder( );
			if ( "ascending".equals( sortOrder ) ) //$NON-NLS-1$
				displayOrderDefaultComparator = displayOrderAscendingComparator;
			else if ( "descending".equals( sortOrder ) ) //$NON-NLS-1$
				displayOrderDefaultComparator = displayOrderDescendingComparator;
			else if ( "none".equals( sortOrder ) ) //$NON-NLS-1$
				displayOrderDefaultComparator = displayOrderNoSortComparator;
			else
				displayOrderDefaultComparator = displayOrderAscendingComparator;
		}

		/**
	 * the name of the dataset.
	 */
	String name;
	/**
	 * the description of the dataset.
	 */
	String description;

	/**
	 * the category of the dataset.
	 */
	String category = "";

	/**
	 * Next insertion number for fields. Every addField call consumes one, even when no field ends
	 * up stored.
	 */
	private int fieldOrder = 0;

	/**
	 * Next insertion number for folders, consumed only when findFolder creates a folder.
	 */
	private int folderOrder = 0;

	/**
	 * the constructor method.
	 * 
	 */
	public DataFieldTree( )
	{
	}

	/**
	 * set the name of the dataset.
	 * 
	 * @param name
	 *            the name of the dataset.
	 */
	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * set the description of the dataset.
	 * 
	 * @param description
	 *            the description of the dataset.
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * add a field to the tree.
	 * 
	 * @param name
	 *            the name of the field.
	 * @param heading
	 *            the heading of the field.
	 * @param displayName
	 *            the display name of the field.
	 * @param description
	 *            the description of the field.
	 * @param category
	 *            the category of the field.
	 * @param dataType
	 *            the data type of the field.
	 * @param nativeType
	 *            the native data type of the field.
	 * @param columnWidth
	 *            the column width of the field.
	 * @param wordWrap
	 *            the word wrap property of the field.
	 * @param aggregateType
	 *            the aggregate type of the field.
	 * @param assocDimension
	 *            the name of the associated dimension.
	 * @param inFolder
	 *            indicate if the field is in a Folder.
	 */
	public void addField( String name, String id, String displayName, String heading,
			String description, String category, String dataType,
			Integer nativeType, double columnWidth, boolean wordWrap,
			String alignment, String formatCategory, String formatString,
			String analysisType, String aggregateType, String assocDimension,
			boolean inFolder, boolean hasAction

	)
	{
		int originalOrder = this.fieldOrder++;
		Field field = null;
		if ( "dimension".equalsIgnoreCase( analysisType ) )//$NON-NLS-1$
		{
			Dimension dimension = new Dimension( name, id, displayName, heading,
					description, category, dataType, nativeType, columnWidth,
					wordWrap, alignment, formatCategory, formatString,
					originalOrder, aggregateType, hasAction );
			// An existing entry under this name must be a Dimension, normally a placeholder made
			// by an earlier attribute. Any other Field type makes this cast throw.
			Dimension existing = (Dimension) this.allFields.get( name );
			if ( existing != null )
			{
				// The new dimension starts empty, so this carries over attributes attached before
				// it was added.
				dimension.copyAttributes( existing );
			}
			field = dimension;
		}
		else if ( "attribute".equalsIgnoreCase( analysisType ) ){ //$NON-NLS-1$
			Dimension assoc = null;
			if ( assocDimension != null )
			{
				try
				{
					// If the name belongs to a field that is not a Dimension, the cast throws. The
					// catch then clears assoc, and the attribute is stored below as an ordinary
					// field.
					assoc = (Dimension) this.allFields.get( assocDimension );
					if ( assoc == null )
					{
						// The placeholder goes only into allFields, so toDataSetDefinition does
						// not list it until the real dimension is added.
						assoc = new Dimension( assocDimension );
					}
				}
				catch ( Throwable e )
				{

					assoc = null;
				}
			}
			Attribute attribute = new Attribute( name, id, displayName, heading,
					description, category, dataType, nativeType, columnWidth,
					wordWrap, alignment, formatCategory, formatString,
					originalOrder, aggregateType, assocDimension, hasAction );
			// An attached attribute is kept only in allFields and under its dimension. It returns
			// before folder placement, so inFolder and category have no effect on it.
			if ( assoc != null )
			{
				assoc.addAttribute( attribute );
				this.allFields.put( name, attribute );
				this.allFields.put( assoc.name, assoc );
				return;
			}
			field = attribute;
		}
		else if ( "measure".equalsIgnoreCase( analysisType ) )//$NON-NLS-1$
		{ //$NON-NLS-1$
			field = new Measure( name, id, displayName, heading, description,
					category, dataType, nativeType, columnWidth, wordWrap,
					alignment, formatCategory, formatString, originalOrder,
					aggregateType, hasAction );
		}
		else
		{
			// An unknown analysisType leaves field null. With assertions disabled nothing is
			// stored, but an order number has still been used.
			assert ( false );
		}

		Folder parent = null;
		if ( inFolder )
		{
			// Resolves or creates every folder on the category path. A null result places the
			// field at top level.
			parent = findFolder( category );
		}

		if ( field == null )
		{
			assert ( false );
		}
		else if ( parent == null )
		{
			this.fields.put( name, field );
			this.allFields.put( name, field );
			this.orderedFields.add( field );
		}
		else
		{
			// A field whose name matches a subfolder in the same folder is not stored.
			if ( parent.folders.containsKey( name ) )
			{
				assert ( false );
			}
			else
			{
				parent.fields.put( name, field );
				parent.orderedFields.add( field );
				this.allFields.put( name, field );
			}
		}
	}

	/**
	 * Returns the folder for a slash-separated path, creating any missing folders on the way. For
	 * "/Sales/East" it recurses to "/Sales", then to "", which yields null. "Sales" is then found
	 * or created at top level with category "/Sales", and "East" under it with category
	 * "/Sales/East". Null, empty or "/" means top level. A non-empty path must contain '/', since
	 * otherwise substring(0, -1) throws.
	 */
	private Folder findFolder( String category )
	{
		if ( category == null || category.length( ) == 0
				|| category.equals( "/" ) )//$NON-NLS-1$
		{
			return null;
		}

		int lastSlash = category.lastIndexOf( '/' );
		assert ( lastSlash != -1 );

		Folder parent = findFolder( category.substring( 0, lastSlash ) );
		String folderName = category.substring( lastSlash + 1 );
		assert ( folderName.length( ) > 0 );
		// Top-level folders are keyed by their last path segment only.
		if ( parent == null )
		{
			if ( ( folders.get( folderName ) ) == null
					|| !( folders.get( folderName ) instanceof Folder ) )
			{
				int originalOrder = this.folderOrder++;
				parent = new Folder( folderName, category, originalOrder );
				this.folders.put( folderName, parent );
				this.orderedFolders.add( parent );
			}
			else
			{
				parent = ( folders.get( folderName ) );
			}
		}
		else
		{
			if ( parent.folders.containsKey( folderName ) )
			{
				parent = parent.folders.get( folderName );
			}
			else
			{
				int originalOrder = this.folderOrder++;
				Folder folder = new Folder( folderName, category,
						originalOrder );
				parent.folders.put( folderName, folder );
				parent.orderedFolders.add( folder );
				parent = folder;
			}
		}
		return parent;
	}

	/**
	 * Sorting works in place on the tree's own ordered lists, so later calls start from the
	 * previous order. The no-sort comparator recovers insertion order from originalOrder. A null
	 * displayableFields emits every field.
	 */
	public DataSetDefinition toDataSetDefinition( DataSetOrder order, Set<String> displayableFields )
	{
		DataSetDefinition dsd = new DataSetDefinition( );
		dsd.setName( this.name );
		dsd.setDescription( this.description );
		DataSetOrderComparator comparator = getComparator(order);
		// Reports the order actually applied, so a null request yields the configured default.
		dsd.setOrder( comparator.getOrderString( ) );
		dsd.setField( toDataFieldArray( orderedFields, (Comparator) comparator, displayableFields ) );
		dsd.setFolder( toDataFieldFolderArray( orderedFolders, (Comparator) comparator, displayableFields ) );
		return dsd;
	}

	/**
	 * "any" is returned only for a null or unknown name. A stored field returns its own dataType,
	 * which may be null.
	 */
	public String getDataType( String columnName )
	{
		String dataType = "any";
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				dataType = field.dataType;
			}
		}
		return dataType;
	}

	public Integer getNativeDataType( String columnName )
	{
		Integer type = null;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				type = field.nativeType;
			}
		}
		return type;
	}

	public double getColumnWidth( String columnName )
	{
		// 1.0 is returned only for a null or unknown name. A stored field's width, 0 by default,
		// is returned as is.
		double width = 1.0;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				width = field.columnWidth;
			}
		}
		return width;
	}

	public boolean getWordWrap( String columnName )
	{
		boolean wordWrap = true;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				wordWrap = field.wordWrap;
			}
		}
		return wordWrap;
	}

	public String getAlignment( String columnName )
	{
		// A stored field returns its alignment even when that is null. "Left" applies only to
		// unknown names.
		String alignment = "Left";
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				alignment = field.alignment;
			}
		}
		return alignment;
	}

	public String getDisplayName( String columnName )
	{
		String displayName = columnName;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null && field.displayName != null
					&& field.displayName.length( ) > 0 )
			{
				displayName = field.displayName;
			}
		}
		return displayName;

	}

	public String getAnalysisType( String columnName )
	{
		// Fields with no analysis type, such as placeholder dimensions, also report "dimension".
		String analysisType = "dimension";
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null && field.analysisType != null
					&& field.analysisType.length( ) > 0 )
			{
				analysisType = field.analysisType;
			}
		}
		return analysisType;
	}

	public String getAssociatedDimension( String columnName )
	{
		String assocDimension = null;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			// Also set for attributes stored as ordinary fields after their associated name failed
			// to resolve to a Dimension.
			if ( field != null && field instanceof Attribute )
			{
				assocDimension = ( (Attribute) field ).associatedDimension;
			}
		}
		return assocDimension;
	}

	public String getHeading( String columnName )
	{
		String heading = columnName;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				// Falls back from heading to display name, then to name.
				heading = field.getHeading( );
			}
		}
		return heading;
	}

	public ColumnFormat getColumnFormat( String columnName )
	{
		ColumnFormat formatValue = null;
		Field field = null;
		if ( columnName != null )
		{
			field = allFields.get( columnName );
		}

		// A format needs a non-empty format string; the category alone is not enough.
		if ( field != null
				&& ( field.formatString != null && field.formatString.length( ) > 0 ) )
		{
			String dataType = getDataType( columnName );
			formatValue = new ColumnFormat( dataType, field.formatString,
					field.formatCategory );

		}
		return formatValue;
	}
	
	public DataSetOrderComparator getComparator( DataSetOrder order )
	{
		// Null and any unrecognized order both give the default chosen at class load.
		if ( order == null ) // Default choice
		{
			return displayOrderDefaultComparator;
		}
		if ( DataSetOrder.ASC.equals( order ) )
		{
			return displayOrderAscendingComparator;
		}
		if ( DataSetOrder.DESC.equals( order ) )
		{
			return displayOrderDescendingComparator;
		}
		if ( DataSetOrder.NONE.equals( order ) )
		{
			return displayOrderNoSortComparator;
		}
		return displayOrderDefaultComparator;
	}
	
	public String getAggregationType( String columnName )
	{
		String aggregateType = null;
		if ( columnName != null )
		{
			Field field = allFields.get( columnName );
			if ( field != null )
			{
				aggregateType = field.getAggregateType( );
			}
		}
		return aggregateType;
	}

	public DataField[] getFieldArray( )
	{
		// Lists every field in allFields, so attached attributes appear on their own and again
		// after their dimension. Placeholder dimensions appear without their attributes. Sorting a
		// copy leaves the map untouched.
		Comparator comparator = (Comparator) getComparator(null);
		return toDataFieldArray( new ArrayList( allFields.values( ) ), comparator, null );
	}
	
	private static DataField[] toDataFieldArray( List fields , Comparator comparator, Set<String> displayableFields )
	{
		ArrayList<DataField> arr = new ArrayList<DataField>( );
 		
		// Sorts the caller's list in place.
		Collections.sort( fields, comparator );
		for ( java.util.Iterator it = fields.iterator( ); it.hasNext( ); )
		{
			Field field = (Field) it.next( );
			// The filter applies by name to top-level and folder fields. Attributes of an included
			// dimension are emitted even when they are not in the set.
			if(displayableFields == null || displayableFields.contains(field.name))
			{
				addDataField( arr, field );
				// Only Dimension is built with analysisType "dimension", so the cast holds.
				if ( "dimension".equalsIgnoreCase( field.getAnalysisType( ) ) ) { //$NON-NLS-1$
					// sort a copy so the dimension's own attribute order is kept
					List attributes = new ArrayList();
					attributes.addAll(( (Dimension) field ).orderedAttributes);
					Collections.sort( attributes, comparator );
					for ( java.util.Iterator attrIt = attributes.iterator( ); attrIt.hasNext( ); )
					{
						field = (Field) attrIt.next( );
						addDataField( arr,  field );
					}
				}
			}
		}
		return arr.toArray(new DataField[arr.size()]);
	}

	private static void addDataField(List<DataField> arr, Field field) 
	{
		DataField df = new DataField( );
		df.setDisplayName( field.getDisplayName( ) );
		df.setId( field.id );
		df.setName( field.name );
		df.setType( field.dataType );
		df.setDescription( field.getDescription( ) );
		String analysisType = field.getAnalysisType( );
		df.setAnalysisType( analysisType );
		df.setHasAction( field.hasAction );
		// Only Attribute is built with analysisType "attribute", so the cast holds.
		if ( "attribute".equalsIgnoreCase( analysisType ) )//$NON-NLS-1$
		{
			String ad = ( (Attribute) field ).associatedDimension;
			if ( ad != null && ad.length( ) > 0 )
			{
				df.setAssociatedDimension( ad );
			}
		}
		arr.add(df);
	}
	
	private static DataFieldFolder[] toDataFieldFolderArray( List folders, Comparator comparator, Set<String> displayableFields )
	{
		// Every folder is emitted, even when the filter removes all of its fields.
		DataFieldFolder[] df = new DataFieldFolder[folders.size( )];
		int i=0;
		Collections.sort( folders, comparator );
		for ( java.util.Iterator it = folders.iterator( ); it.hasNext( ); i++ )
		{
			Folder folder = (Folder) it.next( );
			df[i] = new DataFieldFolder( );
			df[i].setName( folder.name );
			df[i].setFolder( toDataFieldFolderArray( folder.orderedFolders, comparator, displayableFields ) );
			df[i].setField( toDataFieldArray( folder.orderedFields, comparator, displayableFields ) );
		}
		return df;
	}
}
