/*
 * Holds one join condition as three strings: left expression, operator and right expression. They
 * are stored as given, and nothing here checks that the operator is known or that either side is
 * set.
 */
package com.obvivio.common.config.schema;

/**
 * Class _JoinCond: a condition of a join: left expression, operator, right
 * expression.
 */
public class _JoinCond implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.lang.String _leftExpr;

  private java.lang.String _operator;

  private java.lang.String _rightExpr;

  public _JoinCond() {
    super();
  }

  public java.lang.String getLeftExpr() {
    return this._leftExpr;
  }

  public void setLeftExpr(final java.lang.String leftExpr) {
    this._leftExpr = leftExpr;
  }

  public java.lang.String getOperator() {
    return this._operator;
  }

  public void setOperator(final java.lang.String operator) {
    this._operator = operator;
  }

  public java.lang.String getRightExpr() {
    return this._rightExpr;
  }

  public void setRightExpr(final java.lang.String rightExpr) {
    this._rightExpr = rightExpr;
  }
}
