/*
 * Holds the action sets in the order unmarshal adds them through addActionSet and hands them out
 * as an array.
 */
package com.obvivio.common.config.schema;

/**
 * Class ActionSets: the action sets of the configuration (element actionSets).
 */
public class ActionSets implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<ActionSet> _actionSetList = new java.util.ArrayList<ActionSet>();

  public ActionSets() {
    super();
  }

  public void addActionSet(final ActionSet vActionSet) {
    this._actionSetList.add(vActionSet);
  }

  /**
   * Each call builds a new array, so changing it leaves the list unchanged.
   */
  public ActionSet[] getActionSet() {
    return this._actionSetList.toArray(new ActionSet[this._actionSetList.size()]);
  }
}
