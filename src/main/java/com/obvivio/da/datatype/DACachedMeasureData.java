/*
 * Pairs an old and a new map of measure bindings. Both are null until set, and both are stored and
 * returned by reference, so a caller's later changes to a map are seen through this object.
 */
package com.obvivio.da.datatype;

import java.util.Map;

public class DACachedMeasureData {
	private Map<String,String> oldMeasureBindingMap = null;
	private Map<String,String> newMeasureBindingMap = null;
	
	public Map<String,String> getOldMeasureBindingMap() {
		return oldMeasureBindingMap;
	}
	public void setOldMeasureBindingMap(Map<String,String> oldMeasureBindingMap) {
		this.oldMeasureBindingMap = oldMeasureBindingMap;
	}
	public Map<String,String> getNewMeasureBindingMap() {
		return newMeasureBindingMap;
	}
	public void setNewMeasureBindingMap(Map<String,String> newMeasureBindingMap) {
		this.newMeasureBindingMap = newMeasureBindingMap;
	}
}
