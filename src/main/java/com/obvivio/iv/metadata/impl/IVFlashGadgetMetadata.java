/*
 * Builds JSON metadata that describes a flash gadget report element, reading every value from the
 * gadget passed to the constructor. getMetadata routes a metadata type name to the matching
 * builder: base flags, bindings, filters, result sets, format, data set or value definitions.
 * Names it does not handle go to IVElementMetadata, whose protected hooks are overridden here to
 * return the gadget's column bindings, view-time filters and slicer. The format builder picks a
 * shape-specific wrapper by the gadget's type string and copies that shape's properties under key
 * names that several shapes share.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.flash.gadgets.ValueDefinition;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVFlashGadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.flashgadget.IIVBullet;
import com.obvivio.iv.model.flashgadget.IIVCylinder;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.flashgadget.IIVLinearGauge;
import com.obvivio.iv.model.flashgadget.IIVMeter;
import com.obvivio.iv.model.flashgadget.IIVSparkLine;
import com.obvivio.iv.model.flashgadget.IIVThermometer;
import com.obvivio.iv.model.impl.flashgadget.IVBullet;
import com.obvivio.iv.model.impl.flashgadget.IVCylinder;
import com.obvivio.iv.model.impl.flashgadget.IVLinearGauge;
import com.obvivio.iv.model.impl.flashgadget.IVMeter;
import com.obvivio.iv.model.impl.flashgadget.IVSparkLine;
import com.obvivio.iv.model.impl.flashgadget.IVThermometer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVFlashGadgetMetadata extends IVElementMetadata implements
        IIVFlashGadgetMetadata
{
    /**
     * Protected members
     */
    protected static Set<String> BASIC_METADATA_TYPES = null;

    /**
     * Fills an insertion-ordered set so callers iterate the type names in the order listed, then
     * wraps it as unmodifiable so the one shared instance cannot be changed through
     * getBasicMetadataTypes.
     */
    static
    {
        Set set = new LinkedHashSet();
        set.add("Base");
        set.add("Binding");
        set.add("Filter");
        set.add("Format");
        set.add("DataSet");
        set.add("Cube");
        set.add("ValueDefinitions");

        BASIC_METADATA_TYPES = Collections.unmodifiableSet(set);
    }

    /**
     * Private IVFlashGadget instance
     */
    private IIVFlashGadget ivFlashGadget;

    /**
     * The gadget must not be null, because every method below dereferences it without a check; the
     * context goes to the superclass.
     */
    public IVFlashGadgetMetadata(IIVFlashGadget gadget,
            IIVContext context)
    {
        super( context );
        this.ivFlashGadget = gadget;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obvivio.iv.metadata.impl.IVElementMetadata#getAdvancedFilter()
     */
    @Override
    protected IIVFilter getAdvancedFilter()
    {
        return this.ivFlashGadget.getViewTimeAdvancedFilter();
    }

    /**
     * Builds the flags object from the gadget, with the keys hasBoundData, isSharedBinding,
     * gadgetType, isAllowExport and isFlashGadget, plus copyHyperlink when the gadget has a
     * hyperlink property.
     */
    public JSONObject getBase() throws IVExecutionException, JSONException
    {
        JSONObject base = new JSONObject();

        boolean isShareBinding = ivFlashGadget
                .isSharedBinding();
        boolean hasBoundData = false;
        boolean isAllowExport = ivFlashGadget.isAllowExport();

        // Bound data needs both a data set on the design handle and at least one column binding.
        // With a data set but a null or empty binding list, hasBoundData stays false, and the
        // bindings are not read at all when there is no data set.
        if (ivFlashGadget.getFlashGadgetHandle().getDataSet() != null)
        {
            List<IIVColumnBinding> colDef = ivFlashGadget.getColumnBindings();
            if (colDef != null && !colDef.isEmpty())
                hasBoundData = true;
        }
        base.put("hasBoundData", hasBoundData);
        base.put("isSharedBinding", isShareBinding);
        base.put("gadgetType", ivFlashGadget.getType());
        base.put("isAllowExport", isAllowExport);
        String copyHyperlink = ivFlashGadget.getHyperlinkProperty();
        // The key is left out entirely, rather than stored as null, when the gadget has no
        // hyperlink property.
        if (copyHyperlink != null)
            base.put("copyHyperlink", copyHyperlink);

        // The match is exact and case-sensitive, so any other element type string, including a
        // lowercase form, gives false.
        if ("FLASHGADGET".equals(ivFlashGadget.getElementTypeString()))
        {
            base.put("isFlashGadget", true);
        } else
        {
            base.put("isFlashGadget", false);
        }

        return base;
    }

    /**
     * @return the bASIC_METADATA_TYPES
     */
    public Set<String> getBasicMetadataTypes()
    {
        // Returns the shared unmodifiable set, so callers that try to add or remove names get an
        // UnsupportedOperationException.
        return IVFlashGadgetMetadata.BASIC_METADATA_TYPES;
    }

    public JSONObject getBindings() throws JSONException, IVExecutionException
    {
        return super.getBindings();
    }

    @Override
    protected List<IIVColumnBinding> getColumnBindings()
    {
        return this.ivFlashGadget.getColumnBindings();
    }

    public IIVElement getElement()
    {
        return this.ivFlashGadget;
    }

    @Override
    protected IIVFilter getElementFilter(String filterExpr)
            throws IVExecutionException
    {
        // The raw filter expression string is handed to the gadget, which builds the view-time
        // simple filter from it.
        return this.ivFlashGadget.getViewTimeSimpleFilter(filterExpr);
    }

    @Override
    protected IIVFilter getElementTopBottomFilter(String filterExpression)
    {
        // Same as getElementFilter, but asks the gadget for its view-time top/bottom filter for
        // the expression.
        return this.ivFlashGadget
                .getViewTimeTopBottomFilter(filterExpression);
    }

    @Override
    protected List<IIVFilter> getElementFilters()
    {
        return this.ivFlashGadget.getViewTimeFilters();
    }

    public JSONObject getFilters() throws JSONException, IVExecutionException
    {
        return super.getFilters();
    }

    public JSONObject getFormat() throws IVExecutionException, JSONException
    {
        // Every shape gets width, height, baseFont and showTooltip, then one branch adds its own
        // keys, and flashGadgetType is added last.
        JSONObject format = new JSONObject();
        String gadgetType = ivFlashGadget.getType();
        // A null type, or one made only of whitespace such as "  ", is rejected with error code 44
        // before any property is read, since the type decides which branch runs.
        if (gadgetType == null || gadgetType.trim().length() < 1)
            throw new IVExecutionException(44, null);

        // Only getValue() of the handle's width and height goes into the JSON, not the objects
        // themselves.
        format.put("width", ivFlashGadget.getFlashGadgetHandle()
                .getWidth().getValue());
        format.put("height", ivFlashGadget.getFlashGadgetHandle()
                .getHeight().getValue());
        format.put("baseFont", ivFlashGadget.getBaseFont());
        format.put("showTooltip", ivFlashGadget.isShowTooltip());

        // flash gadget metadata needs to be separated by shape type.
        // all properties with same behaviour will have same key and unique
        // properties will have unique keys.

        if ("meter".equalsIgnoreCase(gadgetType)) // get Meter format defns
        {
            // A new typed wrapper is built over the gadget's design handle and element handle on
            // every call; nothing is cached between calls.
            IIVMeter iMeter = new IVMeter(ivFlashGadget.getDesignHandle(), ivFlashGadget
                    .getFlashGadgetHandle());

            format.put("isValueAboveNeedle", iMeter
                    .isShowValueAboveNeedle());
            format
                    .put("isShowDialValue", iMeter
                            .isShowDialValue());
            format.put("isAutoValues", iMeter
                    .isAutoValues());
            format.put("isShowScale", iMeter.isShowScale());
            format.put("isShowTickMarks", iMeter
                    .isShowTickMarks());
            format.put("isPlaceTicksInside", iMeter
                    .isPlaceTicksInside());
            format.put("tickMarksCount", iMeter
                    .getTickmarksCount());
            format.put("isAutoAdjustTickMarks", iMeter
                    .isAutoAdjustTickMarks());
            format.put("regions", iMeter.getRegions());
            format.put("maxValue", iMeter.getMaxValue());
            format.put("minValue", iMeter.getMinValue());

        } else if ("linearGauge".equalsIgnoreCase(gadgetType))
        {
            // The linear gauge shares most meter keys and adds isTicksBelowGauge,
            // isShowNeedleAbove and isShowNeedleValue, but has no isShowDialValue.
            IIVLinearGauge iLinearGauge = new IVLinearGauge(ivFlashGadget
                    .getDesignHandle(), ivFlashGadget.getFlashGadgetHandle());

            format.put("isValueAboveNeedle",
                    iLinearGauge.isShowValueAboveNeedle());
            format.put("isAutoValues",
                    iLinearGauge.isAutoValues());
            format.put("isShowScale", iLinearGauge.isShowScale());
            format.put("isShowTickMarks", iLinearGauge
                    .isShowTickMarks());
            format.put("tickMarksCount", iLinearGauge
                    .getTickmarksCount());
            format
                    .put("isTicksBelowGauge", iLinearGauge
                            .isTicksBelowGauge());
            format.put("isAutoAdjustTickMarks",
                    iLinearGauge.isAutoAdjustTickMarks());
            format.put("isPlaceTicksInside",
                    iLinearGauge.isPlaceTicksInside());
            format.put("isShowNeedleAbove", iLinearGauge
                    .isShowNeedleAbove());
            format.put("isShowNeedleValue", iLinearGauge
                    .isShowNeedleValue());
            format.put("regions", iLinearGauge.getRegions());
            format.put("maxValue", iLinearGauge.getMaxValue());
            format.put("minValue", iLinearGauge.getMinValue());
        } else if ("bullet".equalsIgnoreCase(gadgetType))
        {
            IIVBullet iBullet = new IVBullet(ivFlashGadget.getDesignHandle(),
                    ivFlashGadget.getFlashGadgetHandle());
            format.put("isShowValueLabel", iBullet.isShowValueLabel());

            format.put("isAutoValues", iBullet.isAutoValues());
            format.put("isShowScale", iBullet.isShowScale());
            format.put("isShowTickMarks", iBullet.isShowTickMarks());
            format.put("tickMarksCount", iBullet.getTickmarksCount());
            // for bullet, 'ticksBelowGauge' property actually mean 'ticksOnRight' for vertical bullet,
            // or 'ticksBelowGauge' for horizontal bullet
            if (iBullet.isVerticalBullet())
            {
                // The cast cannot fail because iBullet was built as IVBullet just above;
                // isTicksOnRight is called on the concrete class, and its value is stored under
                // the same isTicksBelowGauge key used for horizontal bullets.
                format.put("isTicksBelowGauge", ((IVBullet)iBullet).isTicksOnRight());
            } else
            {
                format.put("isTicksBelowGauge", iBullet.isTicksBelowGauge());
            }
            format.put("isAutoAdjustTickMarks", iBullet.isAutoAdjustTickMarks());
            format.put("isVerticalBullet", iBullet.isVerticalBullet());
            format.put("regions", iBullet.getRegions());
            format.put("baseColor", iBullet.getBaseColor());
            format.put("maxValue", iBullet.getMaxValue());
            format.put("minValue", iBullet.getMinValue());
            format.put("title", iBullet.getTitle());
        } else if ("cylinder".equalsIgnoreCase(gadgetType))
        {
            // Cylinder and thermometer report tick placement under isSetTicksOnRight and have no
            // regions key, unlike meter, linear gauge and bullet.
            IIVCylinder iCylider = new IVCylinder(ivFlashGadget.getDesignHandle(),
                    ivFlashGadget.getFlashGadgetHandle());
            format.put("isSetTicksOnRight", iCylider.isSetTicksOnRight());
            format.put("isAutoValues", iCylider.isAutoValues());
            format.put("isShowScale", iCylider.isShowScale());
            format.put("isShowTickMarks", iCylider.isShowTickMarks());
            format.put("tickMarksCount", iCylider.getTickmarksCount());
            format.put("isAutoAdjustTickMarks", iCylider.isAutoAdjustTickMarks());
            format.put("isShowValue", iCylider.isShowValue());
            format.put("baseColor", iCylider.getBaseColor());
            format.put("maxValue", iCylider.getMaxValue());
            format.put("minValue", iCylider.getMinValue());

        } else if ("thermometer".equalsIgnoreCase(gadgetType))
        {
            IIVThermometer iThermometer = new IVThermometer(ivFlashGadget
                    .getDesignHandle(), ivFlashGadget.getFlashGadgetHandle());
            format.put("isSetTicksOnRight", iThermometer
                    .isSetTicksOnRight());
            format.put("isAutoValues",
                    iThermometer.isAutoValues());
            format.put("isShowScale", iThermometer.isShowScale());
            format.put("isShowTickMarks", iThermometer
                    .isShowTickMarks());
            format.put("tickMarksCount", iThermometer
                    .getTickmarksCount());
            format.put("isAutoAdjustTickMarks", iThermometer
                    .isAutoAdjustTickMarks());
            format.put("isShowValue", iThermometer.isShowValue());
            format.put("baseColor", iThermometer
                    .getBaseColor());
            format.put("maxValue", iThermometer.getMaxValue());
            format.put("minValue", iThermometer.getMinValue());
        } else
        {
            // Every type that matches none of the names above, whatever its case, is treated as a
            // spark line; for example "area" ends up here, and it gets no tick or region keys.
            IIVSparkLine iSparkLine = new IVSparkLine(ivFlashGadget.getDesignHandle(),
                    ivFlashGadget.getFlashGadgetHandle());
            format.put("isAutoValues",
                    iSparkLine.isAutoValues());
            format.put("isShowCloseValue", iSparkLine.isShowCloseValue());
            format.put("isShowHighLowValue", iSparkLine.isShowHighLowValue());
            format.put("isShowOpenValue", iSparkLine.isShowOpenValue());
            format.put("maxValue", iSparkLine.getMaxValue());
            format.put("minValue", iSparkLine.getMinValue());
            format.put("title", iSparkLine.getTitle());
        }

        // The type is written back as given, untrimmed and in its original case, even though the
        // branch match above ignores case.
        format.put("flashGadgetType", gadgetType);
        return format;
    }

    public IIVCube getIVCube() throws JSONException, IVExecutionException
    {
        return this.ivFlashGadget.getCube();
    }

    public IIVDataSet getIVDataSet() throws JSONException, IVExecutionException
    {
        return this.ivFlashGadget.getDataSet();
    }

    public Object getMetadata(final String metadataType) throws JSONException,
            IVExecutionException
    {
        // Names are matched exactly and case-sensitively, so "base" does not match "Base"; a null
        // metadataType throws a NullPointerException on the first equals call.
        if (metadataType.equals("Base"))
            return getBase();

        else if (metadataType.equals("Binding"))
        {
            return getBindings();

        } else if (metadataType.equals("Filter"))
            return getFilters();

        else if (metadataType.equals("ResultSet"))
            return getResultSets();

        else if (metadataType.equals("Format"))
            return getFormat();

        else if (metadataType.equals("DataSet"))
            return getDataSet();
        else if (metadataType.equals("ValueDefinitions"))
            return getValueDefinition();

        // Types not handled above, such as "Cube" from the basic type set, are resolved by
        // IVElementMetadata.
        return super.getMetadata(metadataType);
    }

    public Object getResultSets() throws JSONException, IVExecutionException
    {
        // The result sets are built by makeJsonResultSets from this gadget and the inherited
        // context.
        return makeJsonResultSets(this.ivFlashGadget, this.context);
    }

    @Override
    protected List<IIVFilter> getSlicer()
    {
        return this.ivFlashGadget.getSlicer();
    }

    /**
     * Turns the gadget's value definitions into one object with an entry per definition, keyed by
     * list position; an empty list yields an empty object.
     */
    public JSONObject getValueDefinition() throws JSONException
    {
        ArrayList<ValueDefinition> valueDefs = this.ivFlashGadget.getValueDefinition();
        JSONObject obj = new JSONObject();
        // The running count gives the keys 0, 1, 2 and so on in list order, so three definitions
        // produce entries 0 to 2.
        int count = 0;
        for (ValueDefinition valueDef : valueDefs)
        {
            JSONObject tempObj = new JSONObject();
            tempObj.put("Query", valueDef.getQuery());
            // Aggregate is always present, as the aggregate function when there is an aggregate
            // definition and as an empty string when there is none.
            if (valueDef.getAggregateDefinition() != null)
                tempObj.put("Aggregate", valueDef
                        .getAggregateDefinition().getAggregateFunction());
            else
            	tempObj.put("Aggregate", "");
            // Only the first grouping expression is stored as GroupBy, and the key is left out
            // when the definition has no grouping.
            if (valueDef.getGroupingDefinition() != null)
                tempObj.put("GroupBy", valueDef
                        .getGroupingDefinition().getExpressions().get(0));
            obj.put(count, tempObj);
            count++;
        }
        return obj;
    }
}
