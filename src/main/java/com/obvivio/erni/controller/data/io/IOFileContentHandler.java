/*
 * Builds an IOObject from SAX events for an XML description. Nested columns and parameters
 * elements become Column and Parameter objects. valueDisplayNamePairs and listOfValues/values
 * children become value pairs attached to the element that holds them. dimensions elements fill a
 * child-to-parent column map, and columns named under rootCategory/categories get a slash-joined
 * category path. startElement and endElement share counters and flags recording which element is
 * open, so they need a well-nested event stream, and the lists reach the IOObject only in
 * endDocument.
 */
package com.obvivio.erni.controller.data.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IOFileContentHandler extends DefaultHandler implements ContentHandler {

	private static final String TAG_IOB = "IInfoObject";
	private static final String TAG_COLUMNS = "columns";
	private static final String TAG_PARAMETERS = "parameters";
	private static final String TAG_VALUEPAIR = "valueDisplayNamePairs";
	private static final String TAG_VALUES = "values";
	private static final String TAG_LISTOFVALUES = "listOfValues";

	private static final String ATTR_IS_FINAL = "isFinal";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_DISPLAY_NAME = "displayName";
	private static final String ATTR_DISPLAY_NAME_KEY = "displayNameKey";
	private static final String ATTR_DESCRIPTION = "description";
	private static final String ATTR_DESCRIPTION_KEY = "descriptionKey";
	private static final String ATTR_DISPLAY_LENGTH = "displayLength";
	private static final String ATTR_DATATYPE = "dataType";
	private static final String ATTR_ALIGNMENT = "horizontalAlignment";
	private static final String ATTR_HELP_TEXT = "helpText";
	private static final String ATTR_HELP_TEXT_KEY = "helpTextKey";
	private static final String ATTR_HEADING = "heading";
	private static final String ATTR_HEADING_KEY = "headingKey";
	private static final String ATTR_DISPLAY_FORMAT = "displayFormat";
	private static final String ATTR_USE_AUTO_SUGGEST = "useAutoSuggestValue";
	private static final String ATTR_AUTO_SUGGEST_THRESHOLD = "autoSuggestThreshold";
	private static final String ATTR_DIMENSIONS = "dimensions";
	private static final String ATTR_FILTER = "filter";
	private static final String ATTR_WORD_WRAP = "wrap";
	private static final String ATTR_CATEGORY = "categoryPath";
	private static final String ATTR_OUTPUT_COLUMN = "outputColumn";
	private static final String ATTR_ANALYSIS_TYPE = "analysisType";
	private static final String ATTR_AGGREGATE_TYPE = "aggregateType";
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_CONTROL_TYPE = "displayControlType";
	private static final String ATTR_HAS_D_VALUE_LIST = "hasDynamicValueList";
	private static final String ATTR_QUERY = "valueListQuery";
	private static final String ATTR_IS_REQUIRED = "required";
	private static final String ATTR_CONCEAL_VALUE = "concealValue";	

	private static final String ATTR_IS_HIDDEN = "doNotPrompt";	
	private static final String ATTR_CATEGORIES = "categories";
	private static final String ATTR_ROOTCATEGORY = "rootCategory";

	
	private static final String ATTR_KEY = "key";	
	private static final String ATTR_VALUE = "value";	

	/**
	 * Names of the open elements, pushed in startElement and popped in endElement.
	 */
	private ArrayList<String> tagList = new ArrayList<String>();
	/**
	 * The result, filled partly in startElement and completed by endDocument.
	 */
	private IOObject ioObject = new IOObject();
	
	private ArrayList<Column> columnList = new ArrayList<Column>();
	
	private ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
	/**
	 * Pairs for the column or parameter being read: cleared when a new one starts and attached to
	 * it when its element closes.
	 */
	private ArrayList<Parameter.ValuePair> valueList = new ArrayList<Parameter.ValuePair>();
	private HashMap<String,String> dimensionList = new HashMap();
	
	/**
	 * Nesting depths of columns and parameters elements outside category data. The outermost
	 * element is a container, so only depth 2 or more creates an entry.
	 */
	private int columnsTagEncountered = 0;
	private int parametersTagEncountered = 0;
	
	/**
	 * Both flags must be true for character data to be collected.
	 */
	private boolean valueElementStarted = false;
	private boolean listofValuesStarted = false;
	
	/**
	 * True from a created column's start to its end, so value pairs know they belong to a column.
	 */
	private boolean processingColumn = false;
	
	private boolean processingCategories = false;
	
	private boolean dimensionStarted = false;

	private StringBuffer valueElementString = new StringBuffer();
	/**
	 * Slash-joined names of the open categories elements, rebuilt on every push and pop.
	 */
	private String currentCategoryPath = "";
	
	/**
	 * Column name to category path from the rootCategory section; endDocument uses it to replace
	 * the category taken from the categoryPath attribute.
	 */
	private Hashtable<String,String> columnToCategories = new Hashtable<String,String>();
	private Stack<String> categoriesStack = new Stack<String>();		
	
	
	@Override
	public void characters(char[] ch, int start, int len)
			throws SAXException {
		// SAX may split one element's text into several chunks, so text is appended, and only
		// inside a values element under an active listOfValues.
		if(!listofValuesStarted || !valueElementStarted) {
			return;
		}
		valueElementString.append(ch, start, len);
	}

	@Override
	public void endDocument() throws SAXException {
		// Only non-empty paths are applied. A column listed under rootCategory with no categories
		// ancestor maps to "" and keeps the category set in startElement.
		if (this.columnToCategories.size() > 0) {
			for (Column column : this.columnList) {
				String colName = column.getName();
				String category = columnToCategories.get(colName);
				if (category != null && category.length() > 0)
					column.setCategory(category);

			}
		}
		ioObject.setColumnList(columnList);
		ioObject.setParameterList(parameterList);
		ioObject.setDimensionList(dimensionList);
		columnToCategories.clear();
		categoriesStack.clear();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagList.remove(tagList.size() - 1);
		// Columns inside category data did not raise the counter in startElement, so they must not
		// lower it here.
		if(TAG_COLUMNS.equalsIgnoreCase(qName) && !processingCategories) {
			if( columnsTagEncountered > 1) {
				// When a created column closes, any gathered pairs go to the last column in
				// columnList.
				if(processingColumn) {
					if(valueList.size() > 0)
						(columnList.get(columnList.size() - 1)).setValuePairs(valueList);
					processingColumn = false;
				}
			}
			columnsTagEncountered--;
		} else if( TAG_PARAMETERS.equalsIgnoreCase(qName)) {
			// Pairs are attached to the last parameter only when a nested parameters element
			// closes; closing the outer container attaches nothing.
			if( parametersTagEncountered > 1 && valueList.size() > 0) {
				(parameterList.get(parameterList.size() - 1)).setValuePairs(valueList);
			}
			parametersTagEncountered--;
		} else if(listofValuesStarted && valueElementStarted && TAG_VALUES.equalsIgnoreCase(qName)) {
			// Each values text becomes a pair whose key and display name are both that text; for
			// example, <values>EMEA</values> gives (EMEA, EMEA).
			String value = valueElementString.toString();
			Parameter.ValuePair pair = new Parameter.ValuePair(value, value);
			valueList.add(pair);
			valueElementStarted = false;
		} else if( TAG_LISTOFVALUES.equalsIgnoreCase(qName)) {
			listofValuesStarted = false;
		} else if(ATTR_DIMENSIONS.equalsIgnoreCase(qName)) {
			dimensionStarted = false;
		} else if(ATTR_ROOTCATEGORY.equalsIgnoreCase(qName)) {
			processingCategories = false;
		} else if (ATTR_CATEGORIES.equalsIgnoreCase(qName)) {
			// Leaving a categories element drops its name, so later columns get the parent's path.
			categoriesStack.pop();
			createCurrentCategoryPath();
		}
	}

	/**
	 * Joins the stack bottom to top, skipping null or empty names; for example, ["Sales", null,
	 * "Region"] gives "/Sales/Region", and an empty stack gives "".
	 */
	private void createCurrentCategoryPath() {
		
		this.currentCategoryPath = "";
		for(String category: this.categoriesStack)
		{
			if(category != null && category.length() > 0 )
				this.currentCategoryPath += "/" + category;
			 
		}
	}
	
	/**
	 * These callbacks do nothing; the result comes only from element starts and ends, character
	 * data and document end.
	 */
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {

		tagList.add(qName);
		// Matches IInfoObject or any name ending in it, ignoring case, such as a prefixed
		// x:IInfoObject. isFinal="true" makes canUseIOInJoin false; any other or missing value
		// makes it true.
		if(TAG_IOB.equalsIgnoreCase(qName) || (qName != null && qName.toLowerCase().endsWith(TAG_IOB.toLowerCase()))) {
			ioObject.setCanUseIOInJoin(!"true".equalsIgnoreCase(atts.getValue(ATTR_IS_FINAL)));
			ioObject.setLocalizationPath(atts.getValue("localizationPath"));
		} else if( TAG_COLUMNS.equalsIgnoreCase(qName)) {
			
			// Inside rootCategory, a columns element only names a column to categorise; it records
			// the current path and creates no Column.
			if (processingCategories) {
				String columnName = atts.getValue(ATTR_NAME);
				if(columnName != null) {
					this.columnToCategories.put(columnName, this.currentCategoryPath);
				}
				
			} else {
				columnsTagEncountered++;
				if(columnsTagEncountered > 1) { //ignore the first columns tag
					// A column is created unless outputColumn is "false" in any case, so a missing
					// attribute counts as true. Its index is its position in columnList, starting
					// at 0.
					if(!"false".equalsIgnoreCase(atts.getValue(ATTR_OUTPUT_COLUMN)))
					{
						Column column = new Column(ioObject, columnList.size());
						column.setName(atts.getValue(ATTR_NAME));
						column.setDisplayName(atts.getValue(ATTR_DISPLAY_NAME));
						column.setDisplayNameKey(atts.getValue(ATTR_DISPLAY_NAME_KEY));
						column.setDataType(atts.getValue(ATTR_DATATYPE));
						column.setFilterType(atts.getValue(ATTR_FILTER));
						column.setHeading(atts.getValue(ATTR_HEADING));
						column.setHeadingKey(atts.getValue(ATTR_HEADING_KEY));
						column.setHelpText(atts.getValue(ATTR_HELP_TEXT));
						column.setHelpTextKey(atts.getValue(ATTR_HELP_TEXT_KEY));
						column.setDisplayFormat(atts.getValue(ATTR_DISPLAY_FORMAT));
						column.setAlignment(atts.getValue(ATTR_ALIGNMENT));
						column.setWrap(atts.getValue(ATTR_WORD_WRAP));
						String cat = atts.getValue(ATTR_CATEGORY);
						// A missing or blank categoryPath falls back to the root path "/".
						if(cat == null || cat.trim().length() <=0)
							cat = "/";
						column.setCategory(cat);
						column.setAnalysisType(atts.getValue(ATTR_ANALYSIS_TYPE));
						column.setAssociatedDimension(atts.getValue("AssociatedDimension"));
						column.setDisplayLength(atts.getValue(ATTR_DISPLAY_LENGTH));
						column.setDescription(atts.getValue(ATTR_DESCRIPTION));
						String aggregate = atts.getValue(ATTR_AGGREGATE_TYPE);
						column.setAggregateType(aggregate);
						column.setDescriptionKey(atts.getValue(ATTR_DESCRIPTION_KEY));
						column.setDefaultValue(atts.getValue(ATTR_DEFAULT_VALUE));
						column.setControlType(atts.getValue(ATTR_CONTROL_TYPE));
						column.setQueryText(atts.getValue(ATTR_QUERY));
						column.setHasDynamicValueList("true".equalsIgnoreCase(atts.getValue(ATTR_HAS_D_VALUE_LIST)));
						column.setUseAutoSuggest("true".equalsIgnoreCase(atts.getValue(ATTR_USE_AUTO_SUGGEST)));
						column.setAutoSuggestThreshold(atts.getValue(ATTR_AUTO_SUGGEST_THRESHOLD));
						columnList.add(column);
						processingColumn = true;
					}
					// Cleared even when the column is skipped, so pairs read for an earlier column
					// are not attached to this one.
					valueList.clear();
				}
			}
		} else if(TAG_PARAMETERS.equalsIgnoreCase(qName)) {
			parametersTagEncountered++;
			if(parametersTagEncountered > 1) { //ignore the first parameters tag
				// The index is the parameter's position in parameterList; the outer parameters
				// element (depth 1) creates nothing.
				Parameter parameter = new Parameter(ioObject, parameterList.size());
				parameter.setName(atts.getValue(ATTR_NAME));
				parameter.setDisplayName(atts.getValue(ATTR_DISPLAY_NAME));
				parameter.setDisplayNameKey(atts.getValue(ATTR_DISPLAY_NAME_KEY));
				parameter.setDataType(atts.getValue(ATTR_DATATYPE));
				parameter.setDefaultValue(atts.getValue(ATTR_DEFAULT_VALUE));
				parameter.setControlType(atts.getValue(ATTR_CONTROL_TYPE));
				parameter.setQueryText(atts.getValue(ATTR_QUERY));
				parameter.setHasDynamicValueList("true".equalsIgnoreCase(atts.getValue(ATTR_HAS_D_VALUE_LIST)));
				// Boolean attributes are true only for "true" in any case; a missing or other
				// value gives false.
				parameter.setIsRequired("true".equalsIgnoreCase((atts.getValue(ATTR_IS_REQUIRED))));
				parameter.setHelpText((atts.getValue(ATTR_HELP_TEXT)));
				parameter.setHelpTextKey((atts.getValue(ATTR_HELP_TEXT_KEY)));
				parameter.setConcealValue("true".equalsIgnoreCase((atts.getValue(ATTR_CONCEAL_VALUE))));
				parameter.setIsHidden("true".equalsIgnoreCase((atts.getValue(ATTR_IS_HIDDEN))));
				parameter.setUseAutoSuggest("true".equalsIgnoreCase(atts.getValue(ATTR_USE_AUTO_SUGGEST)));
				parameter.setAutoSuggestThreshold(atts.getValue(ATTR_AUTO_SUGGEST_THRESHOLD));
				parameterList.add(parameter);
				valueList.clear();
			}
		} else if(TAG_VALUEPAIR.equalsIgnoreCase(qName)) { //valuePair tag
			// Pairs are kept only inside a nested parameter or a created nested column; elsewhere
			// they are dropped.
			if( parametersTagEncountered > 1 || (processingColumn && columnsTagEncountered > 1)) {
				Parameter.ValuePair pair = new Parameter.ValuePair(
						atts.getValue(ATTR_KEY),
						atts.getValue(ATTR_VALUE));
				valueList.add(pair);
			}
		} else if(listofValuesStarted && TAG_VALUES.equalsIgnoreCase(qName)) { //values tag
			// The buffer is reset so each values element yields only its own text.
			this.valueElementString.setLength(0);
			valueElementStarted = true;
		} else if( TAG_LISTOFVALUES.equalsIgnoreCase(qName)) { //listOfValues tag
			// Same scope rule as for value pairs: outside a nested parameter or created column,
			// values children are ignored.
			if( parametersTagEncountered > 1 || (processingColumn && columnsTagEncountered > 1)) {
				listofValuesStarted = true;
			}
		} else if(ATTR_DIMENSIONS.equalsIgnoreCase(qName)) {
			dimensionStarted = true;
			String column = atts.getValue("column");
			String childColumns = atts.getValue("childColumns");
			if(column != null && childColumns != null)
			{
				// For example, column "//@columns/@columns.3" with childColumns
				// "//@columns/@columns.4 //@columns/@columns.5" maps "4" and "5" to "3". The
				// tokenizer splits on whitespace, and a repeated child keeps its last parent.
				column = column.replaceAll("//@columns/@columns.", "").trim();
				StringTokenizer st = new StringTokenizer(childColumns);
				while(st.hasMoreTokens()) {
					String childColumn = st.nextToken();
					childColumn = childColumn.replaceAll("//@columns/@columns.", "").trim();
					dimensionList.put(childColumn, column);
				}
			}
		} 
		else if(ATTR_ROOTCATEGORY.equalsIgnoreCase(qName))
		{
			// Set until rootCategory closes; meanwhile columns elements are read as category
			// members, not column definitions.
			this.processingCategories = true;
		}
		else if (ATTR_CATEGORIES.equalsIgnoreCase(qName))
		{
			// A missing name pushes null, which createCurrentCategoryPath skips, but the pop in
			// endElement still balances it.
			categoriesStack.push(atts.getValue(ATTR_NAME));
			this.createCurrentCategoryPath();
		}

	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}
	
	/**
	 * getIOObject
	 * @return
	 */
	public IOObject getIOObject() {
		// Returns the object being filled; its column, parameter and dimension lists are set only
		// once endDocument has run.
		return ioObject;
	}

}
