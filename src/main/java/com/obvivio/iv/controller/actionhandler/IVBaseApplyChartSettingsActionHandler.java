/*
 * Applies a chart-settings request to the chart a subclass supplies. doExecute hands the
 * operation's ChartProperties to setChartProperties, which runs updateChartProperties between
 * startUpdate and endUpdate on that chart. The update works in a fixed order: subtype and size,
 * title, legend, X axis, the Z axis and orientation for the requested dimension, then the X scale
 * and each Y axis. Most steps run only when their part of the request (chart type, labels,
 * appearance, Y axis list) is non-null, so missing sections leave those chart settings unchanged.
 * The constructor sets the inherited needRerun flag.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVAxisZ;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.impl.chart.IVAxisZ;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.YAxis;

import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.TickStyle;

public abstract class IVBaseApplyChartSettingsActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseApplyChartSettingsActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse gauEnvelope) throws IVExecutionException {
		super(context, operation, envelope, gauEnvelope);
		// Sets the inherited rerun flag; the format handler sets needRender instead.
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		// The update happens here, and the method returns no follow-up handler.
		setChartProperties(operation.getData().getChart());
		return null;
	}

	protected String getActionName() {
		return "ApplyChartSettings";
	}

	/**
	 * Called once in setChartProperties and again in updateChartProperties, so it must return the
	 * same chart both times for startUpdate and endUpdate to bracket the edits made.
	 */
	protected abstract IIVBaseChart getChart();

	protected void setChartProperties(ChartProperties properties)
			throws IVExecutionException {
		IIVBaseChart chart = getChart();

		// If updateChartProperties throws, control never reaches endUpdate.
		chart.startUpdate();

		updateChartProperties(properties);

		chart.endUpdate();
	}

	protected void updateChartProperties(ChartProperties properties)
			throws IVExecutionException {

		IIVBaseChart chart = getChart();

		// The subtype is trimmed of surrounding whitespace before it is stored.
		if (properties.getChartType() != null)
			chart.setSubType(properties.getChartType().getSubType().trim());

		ChartAppearance apperance = properties.getApperance();
		if (apperance != null) {
			// Width and height are converted with the context's locale into a locale-neutral size
			// string before they are stored.
			chart.setWidth((ChartUtils.convertToLocaleNeutralSize(context
					.getLocale(), properties.getApperance().getWidth())));
			chart.setHeight((ChartUtils.convertToLocaleNeutralSize(context
					.getLocale(), properties.getApperance().getHeight())));
		}

		// Title visibility is set on every call, whatever the request holds, because the chart
		// decides it from the whole properties object.
		Boolean isVisible = chart.isIvVisibility(properties);
		chart.setTitleVisible(isVisible);

		if (properties.getLabels() != null) {
			// The title is passed on even when it is null, but autoTitle changes only when the
			// request carries a value.
			chart.setTitle(properties.getLabels().getTitle());

			if (properties.getLabels().getAutoTitle() != null)
				chart.setAutoTitle(properties.getLabels().getAutoTitle());

		}

		IIVLegend legend = chart.getLegend();
		if (properties.getChartType() != null)
			legend.setItemType(properties.getChartType().getType());

		if (apperance != null) {
			String legendTitle = apperance.getLegendTitle();
			if (legendTitle != null)
				legend.setTitle(legendTitle);

			if (apperance.getShowLegend() != null)
				legend.setVisible(apperance.getShowLegend());

			// The legend position is set whenever an appearance is present, even if the position
			// itself is null.
			legend.setPosition(apperance.getLegendPosition());
		}

		IIVAxisX axisX = chart.getAxisX();
		if (properties.getLabels() != null) {
			// A missing XAxis label clears the X title and also hides it.
			axisX.setTitle(properties.getLabels().getXAxis());
			axisX
					.setTitleVisible(properties.getLabels().getXAxis() != null ? true
							: false);
		}

		if (apperance != null) {
			axisX.setLabelVisible(apperance.isShowCategoryXLabels());

			// Interval, rotation and stagger are written only while category labels are shown, so
			// hiding the labels keeps the old values.
			if (apperance.isShowCategoryXLabels()) {
				axisX.setLabelInterval(apperance.getCategoryXLabelsInterval());

				axisX.setLabelRotation(apperance
						.getCategoryXLabelsRotateDegrees(), context.getLocale());

				axisX.setLabelStaggered(apperance.isStaggerCategoryXLabels());
			}

		}

		IIVAxisY[] axisY = chart.getAxisY();
		YAxis[] axiss = null;
		if (apperance != null) {
			if (apperance.getYAxes() != null)
				axiss = apperance.getYAxes().getYAxis();

			// For dimension "2", a Z axis is added only if the chart is not already "2", so a
			// repeated request adds no second axis. Any other or missing dimension removes the Z
			// axis.
			if (apperance.getDimention() != null
					&& apperance.getDimention().equals("2")) {
				if (!chart.getDimention().equals("2")) {
					// The new Z axis is a text axis with its labels, title and ticks below and a
					// horizontal orientation. It is attached to the X axis and then given a series
					// definition.
					IIVAxisZ ivAxisZ = new IVAxisZ(reportDesignHandle);
					ivAxisZ.setType(AxisType.TEXT_LITERAL);
					ivAxisZ.setLabelPosition(Position.BELOW_LITERAL);
					ivAxisZ.setTitlePosition(Position.BELOW_LITERAL);
					ivAxisZ.setTickStyle(TickStyle.BELOW_LITERAL);
					ivAxisZ
							.setOrientation(Orientation.HORIZONTAL_LITERAL);

					axisX.addZAxis(ivAxisZ);

					// add series
					ivAxisZ.addSeriesDefinition();
				}
			} else {
				axisX.removeZAxis();
			}

			// In dimension "2" the flip flag is ignored: the chart is set unflipped, the X title
			// gets 0 degrees and every Y title gets 90.
			if (apperance.getDimention() != null
					&& apperance.getDimention().equals("2")) {
				// need set chart orientation
				chart.setOrientation(false);

				axisX.setTitleRotation("0.0", context.getLocale());

				for (int i = 0; i < axisY.length; i++) {
					axisY[i].setTitleRotation(axisY[i]
							.defaultToLocaleDoubleString("90.0", context.getLocale()), context.getLocale());
				}
			} else {
				// Otherwise the flip flag swaps the rotations. Flipped gives X 90 and Y 0;
				// unflipped gives X 0 and Y 90, with 90 first run through the locale formatter.
				chart.setOrientation(apperance.isOrientationFlipAxis());

				axisX.setTitleRotation(
						apperance.isOrientationFlipAxis() ? axisX
								.defaultToLocaleDoubleString("90.0", context.getLocale()) : "0.0", context.getLocale());

				for (int i = 0; i < axisY.length; i++) {
					axisY[i]
							.setTitleRotation(
									!properties.getApperance()
											.isOrientationFlipAxis() ? axisY[i]
											.defaultToLocaleDoubleString("90.0", context.getLocale())
											: "0.0", context.getLocale());
				}
			}
			// The new dimension is stored only after the Z-axis step, which compares against the
			// chart's earlier value.
			if (apperance.getDimention() != null)
				chart.setDimension(apperance.getDimention());
		}

		// On charts with axes, a missing X scale resets min, max and step to null.
		if (apperance != null && chart.hasAxes()) {
			AxisScale scale = apperance.getScaleForXAxis();
			if (scale != null) {
				axisX.setMinScale(scale.getMinValue(), context.getLocale());
				axisX.setMaxScale(scale.getMaxValue(), context.getLocale());
				axisX.setScaleStep(scale.getStep(), context.getLocale());
			} else {
				axisX.setMinScale(null, context.getLocale());
				axisX.setMaxScale(null, context.getLocale());
				axisX.setScaleStep(null, context.getLocale());
			}
		}
		// Request entries are paired with chart Y axes by index, counting over the chart's axes.
		if (axiss != null && axiss.length > 0) {
			for (int i = 0; i < axisY.length; i++) {
				axisY[i].setTitle(axiss[i].getYAxis());
				axisY[i].setTitleVisible((axiss[i].getYAxis() != null ? true
						: false));
				axisY[i].setLabelVisible(axiss[i].isShowCategoryYLabels());
				if (axiss[i].isShowCategoryYLabels()) {
					axisY[i].setLabelInterval(axiss[i]
							.getCategoryYLabelsInterval());
					axisY[i].setLabelRotation(
							axiss[i].getCategoryYLabelsRotateDegrees(), context.getLocale());
					axisY[i]
							.setLabelStaggered(axiss[i].isStaggerCategoryYLabels());
				}

				// In dimension "2" the Y title rotation is set to 90 again here, after the title
				// update.
				if (apperance != null
						&& apperance.getDimention() != null
						&& apperance.getDimention().equals("2"))
					axisY[i].setTitleRotation(axisY[i]
							.defaultToLocaleDoubleString("90.0", context.getLocale()), context.getLocale());
				if (chart.hasAxes()) {
					AxisScale yScale = axiss[i].getScaleForYAxis();
					// Unlike the X axis, a missing Y scale leaves the current min, max and step in
					// place.
					if (yScale != null) {
						axisY[i].setMinScale(yScale.getMinValue(), context.getLocale());
						axisY[i].setMaxScale(yScale.getMaxValue(), context.getLocale());
						axisY[i].setScaleStep(yScale.getStep(), context.getLocale());
					}
				}
			}

		}
	}

}
