package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Border;
import com.obvivio.schemas.BorderOptions;
import com.obvivio.schemas.Font;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.util.ColorUtil;
import org.eclipse.birt.report.model.core.Module;

/** The base class for all item adapters. All such item adapters will be dealing
 * with the handles of the report items. The most important of such properties
 * are bound data columns and result set columns.
 *
 */
public class ReportItemAdapter extends DesignElementAdapter implements
		IReportItemAdapter {

	/** Literal representing the "Automatic format mode" for the
	 * borderXXXColor, fontColor and fontSize properties
	 */
	private static final String AUTO_FORMAT_LITERAL = "auto";
	
	/**
	 * Constructor.
	 *
	 * @param reportItem
	 *            the report item being adapted
	 * @param design
	 *            the report design cointaining the report item being adapted
	 * @throws ExecutionException
	 */
	public ReportItemAdapter(ReportItemHandle reportItem,
			ReportDesignHandle design) throws ExecutionException {
		super(reportItem, design);
	}
	
	public ReportItemAdapter(long reportItemId,ReportDesignHandle design) throws ExecutionException
	{
		super(reportItemId, design);
	}
	
	public ReportItemAdapter(TemplateReportItemHandle templateReportItemHandle, ReportDesignHandle reportDesignHandle) throws ExecutionException {
		super(templateReportItemHandle, reportDesignHandle);
	}

	protected Class getAdaptedElementType(){
		return ReportItemHandle.class;
	}
	public ReportItemHandle getReportItemHandle() {
		return (ReportItemHandle) this.element;
	}
	/**
	 * Gets the Bound Data Columns of the Report Item handle
	 * 
	 * @return the list of bound data columns
	 */
	public List getBoundDataColumns() {
		
		List returnList = new ArrayList();
		
		for (Iterator i = this.getReportItemHandle().columnBindingsIterator(); i
				.hasNext();) {
			ComputedColumnHandle boundColumn = (ComputedColumnHandle) i.next();
			returnList.add(boundColumn);							
		}
		
		return returnList;			
	}

	public String getResultSetColumnAsExpression(String resultSetColumn) {
		
		String expression = null;
		if (resultSetColumn != null) {			
			expression = JSExpressionUtil.bindingName2Expression(resultSetColumn);
		}
		
		return expression;
	}
	
	public void setFont(Font pFont) throws SemanticException,
			ExecutionException {
		setFont(this.element, pFont);
	}

	public Font getFont() throws ExecutionException 
	{
		return getFont(this.element);
	}

	/** The run index is ignored; the font of the adapted element is returned.
	 * @see com.obvivio.erni.controller.adapter.IReportItemAdapter#getFont(int)
	 */
	public Font getFont(int runIndex) throws ExecutionException {		
		return getFont(this.element);
	}

	public void setFont(int runIndex, Font font)
			throws SemanticException, ExecutionException
	{
		setFont(this.element, font);
	}


	protected Font getFont(long reportItemIdentifier) throws ExecutionException
	{
		return getFont(getElementByID(reportItemIdentifier, rptDesignHandle));
	}
	
	
	/**
	 * Obtains the font associated to the given element.
	 * 
	 * @param designElementHandle the element for which the font properties are required
	 * 
	 * @return	a Font node object containing all the necessary information regarding the
	 * fonts used in that element
	 * 
	 * @throws ExecutionException elementHandle is null.
	 */
	protected Font getFont(DesignElementHandle designElementHandle) throws ExecutionException 
	{
		if (designElementHandle == null) {
			throw new ExecutionException("Element do not exist.", null);
		}
		
		Font font = new Font();
		// A cell holding exactly one item supplies the font, so the item and its cell read as one
		// formatted unit; otherwise the font starts from automatic defaults.
		boolean isContainerCell = false;
		//all fonts by default if container cell does not apply
		if ((designElementHandle.getContainer() instanceof CellHandle) )
		{
			CellHandle cellHandle = (CellHandle)designElementHandle.getContainer();
			int contentCount =cellHandle.getContent().getContents().size();
			if ( contentCount == 1)
			{
				isContainerCell = true;
				font = getFont(cellHandle);				
			}

		}
		
		if (isContainerCell==false)
		{
			font.setFamily(AUTO_FORMAT_LITERAL);
			font.setSize(AUTO_FORMAT_LITERAL);
			font.setColor(AUTO_FORMAT_LITERAL);
			font.setBackgroundColor(AUTO_FORMAT_LITERAL);
			font.setStyle("normal");
			font.setWeight("normal");
			font.setBold(new Boolean(false));
			font.setUnderline(new Boolean(false));
			font.setLineThrough(new Boolean(false));
			font.setItalic(new Boolean(false));
		}
		
		Module module=designElementHandle.getModule();
		
		// Family, size and the colors are read as local values only, so inherited ones stay
		// automatic; style, weight and text lines use getProperty and so include inherited values.
		String fontFamily = (String) designElementHandle.getElement()
				.getLocalProperty(module, "fontFamily");
		if (fontFamily != null)
		{
			font.setFamily(fontFamily);
		}
		Object fontSize = designElementHandle.getElement().getLocalProperty(module,
				"fontSize");
		if (fontSize != null)
		{
			font.setSize(fontSize.toString());
		}

		String fontStyle = (String) designElementHandle.getProperty("fontStyle");
		if (fontStyle != null)
		{
			boolean isItalic = fontStyle.equalsIgnoreCase("italic");
			font.setItalic(isItalic);
			if (isItalic)
				font.setStyle("italic");
			else
				font.setStyle("normal");
		}

		String fontWeight = (String) designElementHandle.getProperty("fontWeight");
		if (fontWeight != null)
		{
			boolean isBold = fontWeight.equalsIgnoreCase("bold");
			font.setBold(isBold);
			if (isBold)
				font.setWeight("bold");
			else
				font.setWeight("normal");
		}
		
		String textLine = (String) designElementHandle.getProperty("textUnderline");
		if (textLine != null)
			font.setUnderline(textLine.equalsIgnoreCase("underline"));
		
		String textLineThough = (String) designElementHandle
				.getProperty("textLineThrough");
		if (textLineThough != null)
			font.setLineThrough(textLineThough.equalsIgnoreCase("line-through"));

		Object color = designElementHandle.getElement().getLocalProperty(module,"color");
		if (color != null)
		{

			if(color instanceof String){
				font.setColor((String) color);
			}
			else if(color instanceof Integer) {
				// Integer colors are turned into a string using ColorUtil format 3; string colors
				// are passed on as they are.
				font.setColor(ColorUtil.format(((Integer)color).intValue(), 3));
			}
		}

		Object backgroundColor = designElementHandle.getElement().getLocalProperty(
				module, "backgroundColor");
		if (backgroundColor != null)
		{
			if(backgroundColor instanceof String){
				font.setBackgroundColor((String) backgroundColor);
			}
			else if(backgroundColor instanceof Integer){
				font.setBackgroundColor(ColorUtil.format(((Integer)backgroundColor).intValue(), 3));
			}
		}
		
		return font;
	}

	protected void setFont(long reportItemIdentifier, Font pFont) throws SemanticException,ExecutionException
	{
		setFont(getElementByID(reportItemIdentifier, rptDesignHandle), pFont);
	}
	protected void setFont(DesignElementHandle designElementHandle, Font pFont) throws SemanticException, ExecutionException
	{
		if (designElementHandle == null) {
			throw new ExecutionException("Element do not exist.", null);
		}
		if(pFont == null)
		{
			designElementHandle.clearProperty("fontFamily");
			designElementHandle.clearProperty("fontSize");
			designElementHandle.clearProperty("color");
			designElementHandle.clearProperty("backgroundColor");
			designElementHandle.clearProperty("textLineThrough");
			designElementHandle.clearProperty("textUnderline");
			designElementHandle.clearProperty("fontWeight");
			designElementHandle.clearProperty("fontStyle");
			return;
		}
		
		// Setting a font on a cell first clears the font of each item inside it, so the cell's
		// font is not hidden by local item values.
		if (designElementHandle instanceof CellHandle)
		{
			List contents = ((CellHandle) designElementHandle).getContent().getContents();
			for (Iterator it = contents.iterator(); it.hasNext(); )
			{
				Object object = it.next();
				if (object instanceof DesignElementHandle)
				{
					setFont((DesignElementHandle)object, null);
				}
			}
		}
		else if (designElementHandle.getContainer() instanceof CellHandle)
		{
			CellHandle cellHandle = (CellHandle)designElementHandle.getContainer();
			int contentCount = cellHandle.getContent().getContents().size();
			// For an only child of a cell, the font moves to the cell and the item's own font is
			// cleared, the reverse of how getFont reads it.
			if (contentCount == 1)
			{
				setFont(designElementHandle, null);
				setFont(cellHandle, pFont);
				return;
			}
		}
		
		String fontValue =pFont.getFamily();
		if ((fontValue != null) && (fontValue.length() > 0))
		{
			 // An empty family leaves the property unchanged, while "auto" clears it so the value
			 // is inherited again.
			 if (fontValue.equalsIgnoreCase(AUTO_FORMAT_LITERAL))
				designElementHandle.clearProperty("fontFamily");
			 else
			 {
				designElementHandle.setProperty("fontFamily", fontValue);
			 }
		}
		if(pFont.getSize()!= null)
		{
			// For size, both "auto" and an empty string clear the property; null leaves it as it
			// is.
			if ((pFont.getSize().equalsIgnoreCase(AUTO_FORMAT_LITERAL))
					|| ((pFont.getSize().length() < 1)))
				designElementHandle.clearProperty("fontSize");
			else
				designElementHandle.setProperty("fontSize", pFont.getSize());
		}

		// The italic flag wins over the style string; the style string is used only when the flag
		// is null.
		if (pFont.getItalic() !=null ){
			designElementHandle.setProperty("fontStyle", pFont.getItalic().booleanValue() ? "italic":"normal");
		} else{
			String fontStyleValue = pFont.getStyle();
			if (fontStyleValue != null && fontStyleValue.length() > 0)
				designElementHandle.setProperty("fontStyle",
						pFont.getStyle().toString());
		}
		
		// Likewise the bold flag wins over the weight string.
		if (pFont.getBold() != null){
			designElementHandle.setProperty("fontWeight",
					pFont.getBold().booleanValue() ? "bold":"normal");
		} else {
			String fontWeightValue = pFont.getWeight();
			if (fontWeightValue != null && fontWeightValue.length() > 0)
				designElementHandle.setProperty("fontWeight",
						fontWeightValue);
		}
		
		if ((pFont.getUnderline() != null))
			designElementHandle.setProperty("textUnderline", pFont
					.getUnderline().booleanValue() ? "underline":"none");
		
		if ((pFont.getLineThrough() != null))
			designElementHandle.setProperty("textLineThrough",pFont.getLineThrough().booleanValue() ? "line-through":"none");
		
		if ((pFont.getColor() !=null) && (pFont.getColor().length() > 0))
		{
			if (pFont.getColor().equalsIgnoreCase(AUTO_FORMAT_LITERAL))
				designElementHandle.clearProperty("color");
			else
				designElementHandle.setProperty("color", pFont.getColor());
		}
		if (pFont.getBackgroundColor() != null && pFont.getBackgroundColor().length() > 0)
		{
			if (pFont.getBackgroundColor().equalsIgnoreCase(AUTO_FORMAT_LITERAL))
				designElementHandle.clearProperty("backgroundColor");
			else
				designElementHandle.setProperty("backgroundColor", pFont.getBackgroundColor());
		}
	}
	
	
	/**
	 * Obtains the border information for this report item adapter
	 * @see com.obvivio.erni.controller.adapter.IReportItemAdapter#getBorder()
	 * @throws ExecutionException if reportItem does not exist.
	 */
	public Border getBorder() throws ExecutionException
	{
		return getBorder(this.element);
	}

	/**
	 * Obtains the border associated to the given element.
	 * 
	 * @param designElementHandle the element for which the border
	 * properties are required
	 * 
	 * @return	a Border object containing all the necessary information
	 * regarding the borders for the given element
	 * 
	 * @throws ExecutionException reportItem does not exist.
	 * 
	 */
    protected Border getBorder(DesignElementHandle designElementHandle) throws ExecutionException 
    {
        if (designElementHandle == null) 
        {
            throw new ExecutionException("Element do not exist.", null);
        }
		Border border = new Border();		
		// border bottom
		border.setBorderBottom(buildBorderOptions(designElementHandle, 
				"borderBottomStyle", "borderBottomColor", "borderBottomWidth"));
		
		// border left
		border.setBorderLeft(buildBorderOptions(designElementHandle,
				"borderLeftStyle", "borderLeftColor", "borderLeftWidth"));
		
		// border right
		border.setBorderRight(buildBorderOptions(designElementHandle,
				"borderRightStyle", "borderRightColor", "borderRightWidth"));
		
		// border top
		border.setBorderTop(buildBorderOptions(designElementHandle, 
				"borderTopStyle", "borderTopColor", "borderTopWidth"));
		
		return border;
	}
    
	
    /** Creates a BorderOptions object for the given element with the style, color and width for the
     * specified borderStylePropertyName, borderColorPropertyName and borderWidthPropertyName.
     * <ul>
     * <li> If no color has been defined, an empty string will be assigned to its color.</li>
     * <li> If no width has been defined for the border, an empty string will be assigned to its width. 
     * </ul>
     * @param designElementHandle the design element that contains the border properties
     * @param borderStylePropertyName the name of the border style property for the border.
     * @param borderColorPropertyName the name of the border color property for the border.
     * @param borderWidthPropertyName the name of the border width property for the border.
     * @return a BORDERS schema object describing the attributes of the border
     * @throws ExecutionException
     */
    private BorderOptions buildBorderOptions ( DesignElementHandle designElementHandle, 
    		String borderStylePropertyName,
    		String borderColorPropertyName,
    		String borderWidthPropertyName ) throws ExecutionException
    {
    	BorderOptions borderOptions = new BorderOptions();
    	String style, color, width;
    	
		Object styleValue = designElementHandle.getProperty(borderStylePropertyName);
		style = (styleValue != null) ? styleValue.toString() : "";
		
		// color is normalized to HTML format; empty if not set
		Object colorValue = designElementHandle.getProperty(borderColorPropertyName);
		// The color is parsed and re-formatted with ColorUtil format 1 so every border color has
		// one form; an unset color becomes "".
		color = (colorValue != null) ?
			ColorUtil.format(ColorUtil.parseColor(colorValue.toString()),
				1) : "";

		// border width is not required
		Object widthValue = designElementHandle
				.getProperty(borderWidthPropertyName);
		width = (widthValue != null) ? widthValue.toString() : "";
 		
		borderOptions.setStyle(style);
		borderOptions.setColor(color);
		borderOptions.setWidth(width);
		
    	return borderOptions;
    }
	
	
	public void setBorder(Border border) throws SemanticException, ExecutionException {
		setBorder(this.element, border);
	}
	
	protected void setBorder(long reportItemIdentifier,	Border border) throws SemanticException, ExecutionException
	{
		setBorder(getElementByID(reportItemIdentifier, rptDesignHandle), border);
	}
	
	protected void setBorder(DesignElementHandle designElementHandle, Border border) throws SemanticException, ExecutionException 
	{
	    if (designElementHandle == null) {
            throw new ExecutionException("Element do not exist.", null);
        }
		
		setBorderOptions(designElementHandle, border.getBorderTop(),
				"borderTopStyle", "borderTopColor", "borderTopWidth");

		setBorderOptions(designElementHandle, border.getBorderBottom(),
				"borderBottomStyle", "borderBottomColor", "borderBottomWidth");

		setBorderOptions(designElementHandle, border.getBorderLeft(),
				"borderLeftStyle", "borderLeftColor", "borderLeftWidth");

		setBorderOptions(designElementHandle, border.getBorderRight(),
				"borderRightStyle", "borderRightColor", "borderRightWidth");
	}

	private void setBorderOptions(DesignElementHandle designElementHandle, 
			BorderOptions borderOptions, String borderStylePropertyName,
			String borderColorPropertyName, String borderWidthPropertyName)
			throws SemanticException, ExecutionException {
		// The style is always written; a null style would throw on the next line.
		designElementHandle.setProperty(borderStylePropertyName, borderOptions.getStyle());
		// A style of "none" clears color and width so no stale values stay on a hidden border.
		if (!borderOptions.getStyle().equalsIgnoreCase("none")) {
			designElementHandle.setProperty(borderColorPropertyName, borderOptions.getColor());
			designElementHandle.setProperty(borderWidthPropertyName, borderOptions.getWidth());
		} else {
			designElementHandle.clearProperty(borderColorPropertyName);
			designElementHandle.clearProperty(borderWidthPropertyName);
		}
	}

	public String getTextByID(long informationItemID) throws ExecutionException {
		DesignElementHandle element = getElementByID(informationItemID, rptDesignHandle);
		if (!(element instanceof LabelHandle) && !(element instanceof TextItemHandle))
		{
			String errMsg = "The element with ID " + informationItemID + " is not a label/text item.";
			throw new ExecutionException(errMsg, null);				
		}
		
		
		if (element instanceof LabelHandle)
		return ((LabelHandle)element).getText();
		
		if (element instanceof TextItemHandle)
		return ((TextItemHandle)element).getContent();
		
		// Not reached: the type check above lets only labels and text items through.
		assert (false);
		return null;
	}

	public void setTextByID(long informationItemID, String text) throws SemanticException, ExecutionException {
		DesignElementHandle element = getElementByID(informationItemID, rptDesignHandle);
		if (!(element instanceof LabelHandle) && !(element instanceof TextItemHandle))
		{
			String errMsg = "The element with ID " + informationItemID + " is not a label/text item.";
			throw new ExecutionException(errMsg, null);				
		}
		
		
		if (element instanceof LabelHandle)
		{
			 ((LabelHandle)element).setText(text);
			 return;
		}
		
		if (element instanceof TextItemHandle)
		{
			 ((TextItemHandle)element).setContent(text);
			 return;
		}
		
		assert (false);
	}
	
	public String getResultsetColumnDataType(String columnName) throws ExecutionException 
	{
		return AdapterUtil.getResultsetColumnDataType(getReportItemHandle(), columnName);
	}
	
	public String getResultsetExpressionDataType(String resultSetExpression) throws ExecutionException 
	{
		// The expression is turned into a binding name first, because data types are looked up by
		// column name.
		return getResultsetColumnDataType( JSExpressionUtil.expression2BindingName(resultSetExpression) );
	}

	
	/** Obtains information about the alignment in the adapted element 
	 * @return the text alignment of the adapted element, or null if no explicit
	 * alignment is applied in the adapted element.
	 */
	public String getAlignment()
	{
		return (String) this.element.getProperty("textAlign");
	}

	/** Sets the alignment for the adapted element
	 * @param alignment the text alignment, or "" (no explicit alignment).
	 * @throws SemanticException 
	 */
	public void setAlignment(String alignment) throws SemanticException
	{
		this.element.setProperty("textAlign", alignment);

	}

    public boolean isUseHyperlink() {
    	return BaseAdapterUtil.isUseHyperlink(this.element);
    }

    public void setHyperlink(Boolean isUseHyperlink) throws SemanticException {
        BaseAdapterUtil.setHyperlink(this.element, isUseHyperlink);
    }
    
    /**
     * switch hide or show hyperlink of chart or table hyperlinkProperty.<br>
     * default __erni_use_defaultHyperlink of erni is 1.
     */
    public void showHideHyperlink() throws SemanticException {
    	if(this.element.getUserPropertyDefnHandle("__erni_use_defaultHyperlink")!=null)
    	{
    		// A value of 2 switches back to 1 and any other value switches to 2; without the user
    		// property the value is set to 1.
    		if(2==this.element.getIntProperty("__erni_use_defaultHyperlink"))
    		{
    			BaseAdapterUtil.setHyperlink(this.element, 1);
    		}
    		else
    			BaseAdapterUtil.setHyperlink(this.element, 2);
    	}
    	else
    	{
    		BaseAdapterUtil.setHyperlink(this.element, 1);
    	}
	}

	/**
	 * Toggles between the first available view and the default view.
	 * @see com.obvivio.erni.controller.adapter.IReportItemAdapter#switchView()
	 */
	public void switchView() throws SemanticException {
		ReportItemHandle reportItem = getReportItemHandle();
		List views = reportItem.getViews();
		// With no current view the first view is chosen; otherwise null is set, which goes back to
		// the default view.
		if(!views.isEmpty()) {
			DesignElementHandle view = null;
			if(reportItem.getCurrentView() == null) {
				view = (DesignElementHandle) views.get(0);
			}
			reportItem.setCurrentView(view);
		}
	}
}
