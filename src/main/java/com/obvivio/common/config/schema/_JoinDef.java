/*
 * Holds one join: the left and right information objects and an ordered list of the conditions
 * between them. Conditions are appended with addJoinCond and can be read by index, as a new array,
 * or as a count. A join may have no conditions.
 */
package com.obvivio.common.config.schema;

/**
 * Class _JoinDef: a join of two information objects and its conditions.
 */
public class _JoinDef implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private _LeftIO _leftIO;

  private _RightIO _rightIO;

  private java.util.List<_JoinCond> _joinCondList = new java.util.ArrayList<_JoinCond>();

  public _JoinDef() {
    super();
  }

  public _LeftIO getLeftIO() {
    return this._leftIO;
  }

  public void setLeftIO(final _LeftIO leftIO) {
    this._leftIO = leftIO;
  }

  public _RightIO getRightIO() {
    return this._rightIO;
  }

  public void setRightIO(final _RightIO rightIO) {
    this._rightIO = rightIO;
  }

  public void addJoinCond(final _JoinCond joinCond) {
    this._joinCondList.add(joinCond);
  }

  public _JoinCond getJoinCond(final int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getJoinCondCount() - 1.
    return this._joinCondList.get(index);
  }

  public _JoinCond[] getJoinCond() {
    return this._joinCondList.toArray(new _JoinCond[this._joinCondList.size()]);
  }

  public int getJoinCondCount() {
    return this._joinCondList.size();
  }
}
