/*
 * Wraps a ConfigAttribute in an editable copy that records whether its current value was changed
 * after construction. The constructor copies each string field through StaticFuncs.getString. When
 * the source has no options wrapper, or the wrapper's array is null, it substitutes a wrapper
 * around a zero-length array. It stores the copied value through super.setCurrentValue, so
 * building the copy does not count as a change. After that, the overriding setCurrentValue is the
 * one way the flag gets raised, and getIsModified reports it.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.internal.ArrayOfConfigEnumOption;
import com.obvivio.schemas.internal.ConfigAttribute;
import com.obvivio.schemas.internal.ConfigEnumOption;

public class AccessConfigAttr extends ConfigAttribute {

        /**
         * False after construction; only setCurrentValue sets it to true, and nothing resets it.
         */
        boolean valueChanged;

        /**
         * Constructor.
         */
        public AccessConfigAttr(ConfigAttribute attr) {
                valueChanged = false;
                this.setAccess(StaticFuncs.getString(attr.getAccess()));
                // Calls the parent setter directly, bypassing the override below, so copying the
                // initial value leaves valueChanged false.
                super.setCurrentValue(StaticFuncs.getString(attr.getCurrentValue()));
                this.setDefaultValue(StaticFuncs.getString(attr.getDefaultValue()));
                this.setDisplayName(StaticFuncs.getString(attr.getDisplayName()));
                this.setHelpText(StaticFuncs.getString(attr.getHelpText()));
                this.setName(StaticFuncs.getString(attr.getName()));
                this.setRange(StaticFuncs.getString(attr.getRange()));
                this.setRequired(attr.isRequired());
                this.setTakesEffect(StaticFuncs.getString(attr.getTakesEffect()));
                this.setType(StaticFuncs.getString(attr.getType()));
                this.setUnitOrFormat(StaticFuncs.getString(attr.getUnitOrFormat()));

                // The source wrapper is reused only when both it and its inner array are non-null.
                if(attr.getEnumOptions() != null && attr.getEnumOptions().getConfigEnumOption() != null) {
                        this.setEnumOptions(attr.getEnumOptions());
                } else { //empty list??? so long as not null should be ok.
                        ArrayOfConfigEnumOption empty = new ArrayOfConfigEnumOption();
                        empty.setConfigEnumOption(new ConfigEnumOption[0]);
                        this.setEnumOptions(empty);
                }
        }


        /**
         * Modified to strip UTF-8 invalid chars. This method should
         * be used when strings are coming from UI elements.
         * @param str String to change.
         */
        public void setCurrentValue(String str) {
                // A null argument is ignored: neither the stored value nor the modified flag
                // changes.
                if (str == null) return;
                String fstr = StaticFuncs.fixUTF8(str);
                // Compares the cleaned string with the stored one, so re-entering an equal value,
                // e.g. "abc" over "abc", leaves the attribute unmodified.
                if (this.getCurrentValue() == null || (this.getCurrentValue().compareTo(fstr) != 0))
                {
                        valueChanged = true;
                        super.setCurrentValue(fstr);
                }
        }

        /**
         * Gets if item is modified.
         * @return true if modified
         */
        public boolean getIsModified() {
                return valueChanged;
        }
}
