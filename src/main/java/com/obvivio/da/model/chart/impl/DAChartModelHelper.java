/*
 * Wraps a BIRT chart model and edits it for callers: it builds a default chart with or without
 * axes, then sets category and value series, their query expressions, tooltip and hyperlink
 * triggers, sample data, title, subtype and bounds. The static factories createChartModel and
 * getInstance pick the concrete with-axes or without-axes subclass. That subclass supplies the
 * chart and its category and value series definition lists through the abstract methods, and every
 * instance method works only through those. The chart type is parsed lazily from the chart's type
 * string and cached in a field, which setChartType keeps in step with the model. Series edits go
 * through setSeriesExpression, which reports whether the first expression changed so that
 * identifiers are rewritten only on a real change.
 */
package com.obvivio.da.model.chart.impl;

import com.obvivio.da.exception.DAExecutionException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.ActionValue;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.Action;
import org.eclipse.birt.chart.model.data.BaseSampleData;
import org.eclipse.birt.chart.model.data.DataFactory;
import org.eclipse.birt.chart.model.data.OrthogonalSampleData;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.impl.ChartModelHelper;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.layout.TitleBlock;
import org.eclipse.birt.chart.model.type.BubbleSeries;
import org.eclipse.birt.chart.model.type.DifferenceSeries;
import org.eclipse.birt.chart.model.type.GanttSeries;
import org.eclipse.birt.chart.model.type.StockSeries;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.chart.util.ChartExpressionUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.emf.common.util.EList;

public abstract class DAChartModelHelper {

  public static final String DEFAULT_TOOLTIP = ""; //$NON-NLS-1$
  /**
   * Series classes whose data definition carries several value queries; matched with
   * isAssignableFrom, so subclasses of these types count too.
   */
  private static Class[] multipleDataValueSeries = new Class[] { BubbleSeries.class,
      DifferenceSeries.class, StockSeries.class, GanttSeries.class };

  private static final String STRING_SEPARATOR = "="; //$NON-NLS-1$

  public static final String SUBTYPE_PERCENT_STACKED = "Percent Stacked"; //$NON-NLS-1$
  public static final String SUBTYPE_SIDE_BY_SIDE = "Side-by-side"; //$NON-NLS-1$
  public static final String SUBTYPE_STACKED = "Stacked"; //$NON-NLS-1$
  public static final String SUBTYPE_BAR_STICK = "Bar Stick"; //$NON-NLS-1$

  /**
   * Cached chart type.
   */
  private DAChartType chartType;
  private ChartExpressionUtil.ExpressionCodec expressionCodec;

  /**
   * Prefixes the separator to any expression that already contains it, so "a=b" becomes "=a=b",
   * while "ab" is returned unchanged and null passes through; only string series identifiers go
   * through this.
   */
  private static String buildString(String expression) {
    if (expression == null) {
      return null;
    } else if (expression.indexOf(STRING_SEPARATOR) != -1) {
      return STRING_SEPARATOR + expression;
    } else {
      return expression;
    }
  }

  /**
   * Creates a brand new chart model helper
   */
  public static DAChartModelHelper createChartModel(DAChartType chartType) {
    // The type string is written onto the chart before getInstance, so the new helper's lazily
    // cached chart type is read from it; initialChart runs last, on the finished chart.
    Chart chart = null;
    if (chartType.hasAxes()) {
      chart = ChartWithAxesImpl.createDefault();
    } else {
      chart = ChartWithoutAxesImpl.createDefault();
    }
    setChartType(chart, chartType);
    DAChartModelHelper cmHelper = getInstance(chart);
    cmHelper.initialChart();
    return cmHelper;
  }

  public static Action createHyperlinkAction(ActionHandle actionHandle)
      throws DAExecutionException {
    // Serializes the report action handle into a string and uses it as the URL of a URL-redirect
    // action, with the remaining URL value parts left empty; an IOException is rethrown wrapped in
    // DAExecutionException.
    String url;
    try {
      url = ModuleUtil.serializeAction(actionHandle);
    } catch (IOException ex) {
      throw new DAExecutionException(ex);
    }
    return ActionImpl.create(ActionType.URL_REDIRECT_LITERAL,
        URLValueImpl.create(url, "", "", "", "")); //$NON-NLS-1$ //$NON-NLS-2$

  }

  public static Query createQuery(String expression) {
    // A null expression is stored as an empty definition, so a query never holds null;
    // getExpression maps an empty definition back to null.
    if (expression == null) {
      expression = ""; //$NON-NLS-1$
    }
    return QueryImpl.create(expression);
  }

  private static String getExpression(Query query) {
    String expression = query.getDefinition();

    if ("".equals(expression)) //$NON-NLS-1$
    {
      expression = null;
    }
    return expression;
  }

  /**
   * Gets the correct helper instance from the given chart
   */
  public static DAChartModelHelper getInstance(Chart chart) {
    // Returns null when the chart is neither kind, for example when chart is null, so callers of
    // getInstance must handle that.
    DAChartModelHelper cmHelper = null;
    if (chart instanceof ChartWithAxes) {
      cmHelper = new DAChartWithAxesModelHelper((ChartWithAxes) chart);
    } else if (chart instanceof ChartWithoutAxes) {
      cmHelper = new DAChartWithoutAxesModelHelper((ChartWithoutAxes) chart);
    }
    return cmHelper;
  }

  public static String getSeriesExpression(Series series, int i) {
    // Reads query i of the series' data definition; an index beyond the list size throws from the
    // list, and an empty definition comes back as null.
    EList queryList = series.getDataDefinition();

    Query query = (Query) queryList.get(i);
    return getExpression(query);
  }

  public static boolean isMultipleDataValueSeries(Class<? extends Series> c) {
    // Returns true as soon as c is one of the listed classes or a subtype of one.
    for (Class clazz : multipleDataValueSeries) {
      if (clazz.isAssignableFrom(c)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isStacked(String subType) {
    return SUBTYPE_PERCENT_STACKED.equals(subType) || SUBTYPE_STACKED.equals(subType);
  }

  /**
   * Set the chart type to the specified chart.
   */
  private static void setChartType(Chart chart, DAChartType chartType) {
    String chartTypeString = chartType.toChartModelString();
    chart.setType(chartTypeString);
  }

  public static boolean setSeriesExpression(Series series, String[] expressions) {
    // Reports a change unless the existing first query equals expressions[0], so an empty list or
    // empty array counts as changed and differences in later expressions are not seen; e.g.
    // existing ["x"] and new ["x","y"] returns false but still stores two queries.
    boolean isChanged = true;
    EList seriesDefinitionList = series.getDataDefinition();

    // Check if the expression has changed.
    if (seriesDefinitionList.size() > 0) {
      Query query = (Query) seriesDefinitionList.get(0);
      if (query != null) {
        String exp = query.getDefinition();
        if (expressions.length > 0 && exp != null && exp.equals(expressions[0])) {
          isChanged = false;
        }
      }
    }

    // The whole data definition is always rebuilt from the array, whatever the change check found,
    // with null entries stored as empty queries.
    seriesDefinitionList.clear();
    for (String expression : expressions) {
      if (expression == null) {
        expression = ""; //$NON-NLS-1$
      }
      Query query = createQuery(expression);

      seriesDefinitionList.add(query);
    }
    return isChanged;
  }

  public static void setSeriesIdentifier(Series series, Object identifier) {
    // Only string identifiers are passed through buildString; other objects are stored as given.
    if (identifier instanceof String) {
      identifier = buildString((String) identifier);
    }
    series.setSeriesIdentifier(identifier);
  }

  /**
   * Adds a value data with the given expression and tooltip.
   */
  public void addValueData(Object identifier, String expression, TooltipValue tooltipValue,
      Action action, String queryExpression, String dataType) throws DAExecutionException {
    // Appends a new value series definition whose query is the grouping expression, creates a
    // series of the cached chart type inside it, and then fills expression, identifier and
    // triggers through updateSeries.
    SeriesDefinition seriesDefinition = SeriesDefinitionImpl.createDefault();
    EList seList = getValueSeriesDefinitions();

    seList.add(seriesDefinition);

    Query query = createQuery(queryExpression);
    // For the "time" data type the grouping query groups date-time values by seconds and is
    // enabled; any other type leaves the query ungrouped.
    if ("time".equals(dataType)) //$NON-NLS-1$
    {
      SeriesGrouping grouping = SeriesGroupingImpl.create();
      grouping.setGroupType(DataType.DATE_TIME_LITERAL);
      grouping.setGroupingUnit(GroupingUnitType.SECONDS_LITERAL);
      grouping.setEnabled(true);
      query.setGrouping(grouping);
    }
    seriesDefinition.setQuery(query);

    DAChartType chartType = getChartType();
    Series series = chartType.createSeries();
    seList = seriesDefinition.getSeries();
    seList.add(series);

    // Stacking is only switched on here; a fresh series keeps its default when the subtype is not
    // stacked.
    if (isStacked()) {
      series.setStacked(true);
    }

    updateSeries(series, identifier, new String[] { expression }, tooltipValue, action);
  }

  public String getCategoryExpression() {
    return getDesignTimeSeriesExpression(getCategorySeriesDefinition(), 0);
  }

  public SeriesDefinition getCategorySeriesDefinition() {
    EList seList = getCategorySeriesDefinitionList();

    // Creates and stores a default definition when the list is empty, so this getter never returns
    // null but may change the model.
    if (seList.isEmpty()) {
      SeriesDefinition sd = SeriesDefinitionImpl.createDefault();
      seList.add(sd);
      return sd;
    }

    return (SeriesDefinition) seList.get(0);
  }

  protected abstract EList<SeriesDefinition> getCategorySeriesDefinitionList();

  protected abstract Chart getChart();

  public DAChartType getChartType() throws DAExecutionException {
    // Parsed once from the chart's type string and then reused; a later change to the type made
    // directly on the chart is not seen, while setChartType updates both.
    if (chartType == null) {
      chartType = DAChartType.fromString(getChart().getType());
    }

    return chartType;
  }

  /**
   * Returns the representation value for the given data type.
   */
  private String getDataTypeRepString(String dataType) {
    // The default value.
    String value = "QWER"; //$NON-NLS-1$

    // Matches type names without regard to case; null or an unrecognised name keeps the default
    // sample literal.
    if (dataType != null) {
      if (dataType.equalsIgnoreCase("date-time")) //$NON-NLS-1$
      {
        value = "01/25/2005"; //$NON-NLS-1$
      } else if (dataType.equalsIgnoreCase("decimal") //$NON-NLS-1$
          || dataType.equalsIgnoreCase("float")) //$NON-NLS-1$
      {
        value = "2.3"; //$NON-NLS-1$
      } else if (dataType.equalsIgnoreCase("integer")) //$NON-NLS-1$
      {
        value = "5"; //$NON-NLS-1$
      }
    }

    return value;
  }

  private String getDesignTimeSeriesExpression(SeriesDefinition seriesDefinition, int idx) {
    return getSeriesExpression(seriesDefinition.getDesignTimeSeries(), idx);
  }

  protected ChartExpressionUtil.ExpressionCodec getExpressionCodec() {
    // One codec is created per helper and reused for every decode this helper performs.
    if (expressionCodec == null) {
      expressionCodec = ChartModelHelper.instance().createExpressionCodec();
    }
    return expressionCodec;
  }

  public Action getHyperlinkAction(int idx) {
    // Returns the action of the first click trigger that redirects to a URL or invokes a script,
    // or null when the design-time series has none; idx must be a valid value series index.
    SeriesDefinition seriesDefinition = getValueSeriesDefinitions().get(idx);

    EList tList = seriesDefinition.getDesignTimeSeries().getTriggers();
    for (Iterator itr = tList.iterator(); itr.hasNext(); ) {
      Trigger trigger = (Trigger) itr.next();
      if (isHyperlinkTrigger(trigger)) {
        return trigger.getAction();
      }
    }

    return null;
  }

  public String getValueExpression(int idx) {
    EList seList = getValueSeriesDefinitions();
    SeriesDefinition seriesDefinition = (SeriesDefinition) seList.get(idx);
    return getDesignTimeSeriesExpression(seriesDefinition, 0);
  }

  public String getValueGroupExpression(int idx) {
    SeriesDefinition seriesDefinition = getValueSeriesDefinitions().get(idx);

    // The value group expression is the series definition's own query, not the series' data
    // definition.
    return getExpression(seriesDefinition.getQuery());
  }

  public int getValueSeriesDefinitionCount() {
    return getValueSeriesDefinitions().size();
  }

  public abstract EList<SeriesDefinition> getValueSeriesDefinitions();

  public TooltipValue getValueTooltip(int idx) {
    // Returns the value of the first mouse-over show-tooltip trigger on the design-time series, or
    // null when none exists.
    SeriesDefinition seriesDefinition = getValueSeriesDefinitions().get(idx);

    EList tList = seriesDefinition.getDesignTimeSeries().getTriggers();
    for (Iterator itr = tList.iterator(); itr.hasNext(); ) {
      Trigger trigger = (Trigger) itr.next();
      if (isTooltipTrigger(trigger)) {
        return (TooltipValue) trigger.getAction().getValue();
      }
    }

    return null;
  }

  public boolean hasHyperlink(int idx) {
    SeriesDefinition seriesDefinition = getValueSeriesDefinitions().get(idx);

    EList tList = seriesDefinition.getDesignTimeSeries().getTriggers();
    for (Iterator itr = tList.iterator(); itr.hasNext(); ) {
      Trigger trigger = (Trigger) itr.next();
      if (isHyperlinkTrigger(trigger)) {
        return true;
      }
    }

    return false;
  }

  protected void initialChart() {
    // Unsets the explicit title caption font size.
    getChart().getTitle().getLabel().getCaption().getFont().unsetSize();
  }

  private boolean isHyperlinkTrigger(Trigger trigger) {
    // A hyperlink here means an on-click trigger whose action is a URL redirect or a script call;
    // other click actions are not counted.
    if (TriggerCondition.ONCLICK_LITERAL.equals(trigger.getCondition())) {
      Action action = trigger.getAction();
      ActionType actionType = action.getType();
      if (ActionType.URL_REDIRECT_LITERAL.equals(actionType)
          || ActionType.INVOKE_SCRIPT_LITERAL.equals(actionType)) {
        return true;
      }
    }
    return false;
  }

  public boolean isStacked() {
    return isStacked(getChart().getSubType());
  }

  private boolean isTooltipTrigger(Trigger trigger) {
    // A tooltip trigger needs both the mouse-over condition and the show-tooltip action type.
    return TriggerCondition.ONMOUSEOVER_LITERAL.equals(trigger.getCondition())
        && ActionType.SHOW_TOOLTIP_LITERAL.equals(trigger.getAction().getType());
  }

  public abstract void loadColumnBindingNames(Set<String> usedNames);

  protected void loadColumnBindingNamesFromSeriesDefinitions(
      EList<SeriesDefinition> seriesDefinitionList, Set<String> usedNames) {
    // Collects cube binding names from the grouping query, every tooltip text and every data
    // definition query of each series, then recurses into nested series definitions; each decode
    // is read back at once because the codec is shared, and the set absorbs duplicates.
    ChartExpressionUtil.ExpressionCodec exprCodec = getExpressionCodec();

    for (SeriesDefinition sd : seriesDefinitionList) {
      // Loads the value/group from query
      Query query = sd.getQuery();
      if (query != null) {
        exprCodec.decode(query.getDefinition());
        usedNames.addAll(exprCodec.getCubeBindingNameList());
      }

      // loads from series' queries
      Series series;
      Iterator sli = sd.getSeries().iterator();
      while (sli.hasNext()) {
        series = (Series) sli.next();

        // loads from tooltips
        Iterator tli = series.getTriggers().iterator();
        while (tli.hasNext()) {
          ActionValue actionValue = ((Trigger) tli.next()).getAction().getValue();
          if (actionValue instanceof TooltipValue) {
            exprCodec.decode(((TooltipValue) actionValue).getText());
            usedNames.addAll(exprCodec.getCubeBindingNameList());
          }
        }

        Iterator qli = series.getDataDefinition().iterator();
        while (qli.hasNext()) {
          query = (Query) qli.next();
          exprCodec.decode(query.getDefinition());
          usedNames.addAll(exprCodec.getCubeBindingNameList());
        }
      }

      // Load from sub SDs
      loadColumnBindingNamesFromSeriesDefinitions(sd.getSeriesDefinitions(), usedNames);
    }
  }

  /**
   * refresh the chart model sample data based on the data type of the category and the data
   * types of the value series
   *
   * @param dataType the data type
   * @param expressions the data types of the value series
   * @throws DAExecutionException
   */
  public void refreshSampleData(String dataType, List<String> expressions)
      throws DAExecutionException {
    // A null list leaves the existing sample data untouched.
    if (expressions == null) {
      return;
    }
    String queryString = null;
    String valueString;

    // Stock charts and pie or meter charts use fixed base samples; any other type derives the base
    // sample from the category data type.
    switch (getChartType()) {
      case Stock:
        valueString = "01/12/2006"; //$NON-NLS-1$
        break;

      case Pie:
      case Meter:
        valueString = "A, B, C"; //$NON-NLS-1$
        break;
      default:
        valueString = getDataTypeRepString(dataType);
    }

    SampleData sampleData = DataFactory.eINSTANCE.createSampleData();

    BaseSampleData baseSampleData = DataFactory.eINSTANCE.createBaseSampleData();
    baseSampleData.setDataSetRepresentation(valueString);
    sampleData.getBaseSampleData().add(baseSampleData);

    // index advances once per expression, so the i-th orthogonal sample is tied to value series
    // definition i.
    int index = 0;
    StringBuilder sb = null;
    for (String expression : expressions) {
      // Build the values of the axis
      switch (getChartType()) {
        case Stock:
          queryString = "H2.3 L2.3 O2.3 C2.3"; //$NON-NLS-1$
          break;

        case Pie:
        case Meter:
          queryString = "5, 4, 12"; //$NON-NLS-1$
          break;
        default:
          // Each entry of expressions is treated here as a data type name.
          valueString = getDataTypeRepString(expression);
          sb = new StringBuilder(valueString);
          // Starting at 2 yields one copy for up to two value series definitions and size-1 copies
          // beyond that; with 4 definitions, i takes 2 and 3, giving three space-separated values.
          for (int i = 2, size = getValueSeriesDefinitions().size(); i < size; i++) {
            sb.append(" ").append(valueString); //$NON-NLS-1$
          }
          queryString = sb.toString();
      }

      OrthogonalSampleData ortSampleData = DataFactory.eINSTANCE.createOrthogonalSampleData();
      ortSampleData.setDataSetRepresentation(queryString);
      ortSampleData.setSeriesDefinitionIndex(index++);
      sampleData.getOrthogonalSampleData().add(ortSampleData);
    }
    // Replaces the chart's whole sample data rather than merging into it.
    getChart().setSampleData(sampleData);
  }

  public void removeValueSeries(int idx) {
    EList seList = getValueSeriesDefinitions();

    seList.remove(idx);
  }

  void setBoundSize(DimensionValue width, DimensionValue height, String maxUnit) {
    Bounds bo = getChart().getBlock().getBounds();

    // Each dimension is converted to points, with maxUnit passed to the conversion; a null width
    // or height leaves that side of the bounds unchanged.
    if (width != null) {
      width = DimensionUtil.convertTo(width, maxUnit, "pt"); //$NON-NLS-1$
      bo.setWidth(width.getMeasure());
    }
    if (height != null) {
      height = DimensionUtil.convertTo(height, maxUnit, "pt"); //$NON-NLS-1$
      bo.setHeight(height.getMeasure());
    }
  }

  public void setCategoryData(Object identifier, String expression) {
    // Creates a default design-time series when none exists, clearing the series list first so it
    // holds exactly that one series.
    SeriesDefinition seriesDefinition = getCategorySeriesDefinition();
    Series s = seriesDefinition.getDesignTimeSeries();
    if (s == null) {
      s = SeriesImpl.createDefault();
      EList seList = seriesDefinition.getSeries();
      seList.clear();
      seList.add(s);
    }
    // The identifier is stored as given, without buildString, and only when the category
    // expression changed.
    if (setSeriesExpression(s, new String[] { expression })) {
      s.setSeriesIdentifier(identifier);
    }
  }

  public abstract void setCategorySeriesDefinition(SeriesDefinition seriesDefinition);

  public void setChartSubType(String subType) {
    getChart().setSubType(subType);
    // Every value series gets the stacked flag for the new subtype; bar-stick display on stock
    // series is only ever switched on here, and other subtypes leave it as it was.
    boolean isStacked = isStacked(subType);

    for (SeriesDefinition seriesDefinition : getValueSeriesDefinitions()) {
      Series s = seriesDefinition.getDesignTimeSeries();
      s.setStacked(isStacked);
      if ((s instanceof StockSeries) && subType.equalsIgnoreCase(SUBTYPE_BAR_STICK)) {
        ((StockSeries) s).setShowAsBarStick(true);
      }
    }
  }

  public void setChartTitle(String title, boolean visible, boolean auto) {
    TitleBlock titleBlock = getChart().getTitle();
    titleBlock.getLabel().getCaption().setValue(title);
    titleBlock.setVisible(visible);
    titleBlock.setAuto(auto);
  }

  public void setChartType(DAChartType type) {
    // Updates the cached type and the chart's type string together so getChartType stays
    // consistent.
    chartType = type;
    setChartType(getChart(), type);
  }

  public void setDimension(ChartDimension dimension) {
    getChart().setDimension(dimension);
  }

  /**
   * Set the title of the title block of the given label.
   *
   * @param label the specified label.
   * @param title the title to be set. The label is hidden when the title is empty.
   */
  protected void setLabelTitle(Label label, String title) {
    // An empty title, whether null or zero length, blanks the caption and hides the label.
    boolean isEmpty = StringUtil.isEmpty(title);
    label.getCaption().setValue(isEmpty ? "" : title); //$NON-NLS-1$
    label.setVisible(!isEmpty);
  }

  /**
   * Sets the value for the given series. This method creates a series if there is no such a series.
   */
  public void setValueData(
      Object[] identifiers,
      String[] expressions,
      TooltipValue[] tooltip,
      Action[] hyperlink,
      String queryExpression,
      SeriesDefinition seriesDefinition)
      throws DAExecutionException {
    // Only the first entries of identifiers, tooltip and hyperlink are used, so those arrays need
    // at least one element; all expressions go to the series, and a null seriesDefinition makes
    // the call do nothing.
    boolean isStacked = isStacked();

    if (seriesDefinition != null) {
      seriesDefinition.setQuery(createQuery(queryExpression));

      Series series = seriesDefinition.getDesignTimeSeries();
      // A missing design-time series is replaced by one of the cached chart type, clearing any
      // other series in the definition.
      if (series == null) {
        series = getChartType().createSeries();
        EList seList = seriesDefinition.getSeries();
        seList.clear();
        seList.add(series);
      }
      series.setStacked(isStacked);
      updateSeries(series, identifiers[0], expressions, tooltip[0], hyperlink[0]);
    }
  }

  public void setValueSeriesDefinitions(EList<SeriesDefinition> seriesDefinitions) {
    // Clears the value list and refills it with the given definitions in their order.
    EList seList = getValueSeriesDefinitions();
    seList.clear();
    seList.addAll(seriesDefinitions);
  }

  private void updateSeries(
      Series series,
      Object identifier,
      String[] expressions,
      TooltipValue tooltip,
      Action hyperlink) {
    // Update identifier only when expression is actually changed.
    if (setSeriesExpression(series, expressions)) {
      setSeriesIdentifier(series, identifier);
    }

    // True if no need to update
    boolean ignoreTooltip = (tooltip == null);
    boolean ignoreHyperlink = (hyperlink == null);
    EList tList = series.getTriggers();
    // Removal goes through the iterator so the trigger list can shrink while it is walked.
    for (Iterator itr = tList.iterator(); itr.hasNext(); ) {
      Trigger trigger = (Trigger) itr.next();
      if (isTooltipTrigger(trigger)) {
        if (ignoreTooltip) {
          itr.remove();
        } else {
          // The tooltip trigger keeps its action object and only its value is replaced, whereas a
          // hyperlink trigger gets the new action itself.
          trigger.getAction().setValue(tooltip);
          ignoreTooltip = true;
        }
      } else if (isHyperlinkTrigger(trigger)) {
        if (ignoreHyperlink) {
          itr.remove();
        } else {
          trigger.setAction(hyperlink);
          ignoreHyperlink = true;
        }
      }
    }
    // Still false here only when no matching trigger was found, so the new trigger is appended
    // after the existing ones.
    if (!ignoreTooltip) {
      tList.add(
          TriggerImpl.create(
              TriggerCondition.ONMOUSEOVER_LITERAL,
              ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL, tooltip)));
    }

    if (!ignoreHyperlink) {
      tList.add(TriggerImpl.create(TriggerCondition.ONCLICK_LITERAL, hyperlink));
    }
  }

  public void setKeepCubeHierarchy(boolean keepHierarchy) {
    // Writes the flag on both category and series, while getKeepCubeHierarchy reads back only the
    // category setting.
    ChartItemUtil.setKeepCubeHierarchyOnCategory(getChart(), keepHierarchy);
    ChartItemUtil.setKeepCubeHierarchyOnSeries(getChart(), keepHierarchy);
  }

  public boolean getKeepCubeHierarchy() {
    return ChartItemUtil.isKeepCubeHierarchyOnCategory(getChart());
  }
}
