/*
 * Collects feature settings in insertion order. addFeatureConfig appends to a list that starts
 * empty and keeps duplicates and nulls, and getFeatureConfig copies the current list into a new
 * array on each call.
 */
package com.obvivio.common.config.schema;

/**
 * Class FeatureConfigs: the feature settings (element featureConfigs).
 */
public class FeatureConfigs implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<FeatureConfig> _featureConfigList = new java.util.ArrayList<FeatureConfig>();

  public FeatureConfigs() {
    super();
  }

  public void addFeatureConfig(final FeatureConfig vFeatureConfig) {
    this._featureConfigList.add(vFeatureConfig);
  }

  public FeatureConfig[] getFeatureConfig() {
    return this._featureConfigList.toArray(new FeatureConfig[this._featureConfigList.size()]);
  }
}
