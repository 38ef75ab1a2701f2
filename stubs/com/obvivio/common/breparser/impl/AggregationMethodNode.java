// Stand-in for the expression parser library's node of an aggregation function call, as found by the portal's own parser.
package com.obvivio.common.breparser.impl;

public class AggregationMethodNode extends ExpressionTreeNode
{
}
