/*
 * Two ways a crosstab can be shown: as a grid or a chart.
 */
package com.obvivio.da.model.crosstab;

public enum DACrosstabViewType {
    GRID,
    CHART;
}
