package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.internal.ArrayOfConfigEnumOption;
import com.obvivio.schemas.internal.ArrayOfString;
import com.obvivio.schemas.internal.ConfigEnumOption;
import com.obvivio.schemas.internal.ConfigList;

/**
 * Copy of a ConfigList whose items may be edited one index at a time and which records whether any
 * edit happened.
 */
public class AccessConfigList extends ConfigList {

        boolean valueChanged;
        /**
         * Largest index written so far or held by the list; the rebuilt item array is always this
         * value plus one long.
         */
        int highestIndexSet = 0;


        /**
         * Constructor.
         * @param list ConfigList to import.
         */
        public AccessConfigList(ConfigList list) {
                valueChanged = false;
                this.setAccess(StaticFuncs.getString(list.getAccess()));
                this.setDisplayName(StaticFuncs.getString(list.getDisplayName()));
                this.setName(StaticFuncs.getString(list.getName()));
                this.setHelpText(StaticFuncs.getString(list.getHelpText()));
                this.setName(StaticFuncs.getString(list.getName()));
                this.setRange(StaticFuncs.getString(list.getRange()));
                this.setRequired(list.isRequired());
                this.setTakesEffect(StaticFuncs.getString(list.getTakesEffect()));
                this.setType(StaticFuncs.getString(list.getType()));
                this.setUnitOrFormat(StaticFuncs.getString(list.getUnitOrFormat()));
                if(list.getEnumOptions() != null && list.getEnumOptions().getConfigEnumOption() != null) {
                        this.setEnumOptions(list.getEnumOptions());
                } else { //empty list??? so long as not null should be ok.
                        ArrayOfConfigEnumOption empty = new ArrayOfConfigEnumOption();
                        empty.setConfigEnumOption(new ConfigEnumOption[0]);
                        this.setEnumOptions(empty);
                }
                // A missing item list becomes an empty array, so setListItem can always read
                // getListItems().getString().
                if(list.getListItems() != null && list.getListItems().getString() != null) {
                        super.setListItems(list.getListItems());
                } else { //empty list??? so long as not null should be ok.
                        ArrayOfString empty = new ArrayOfString();
                        empty.setString(new String[0]);
                        super.setListItems(empty);
                }
                // A missing repetition flag is passed to getBoolean together with false.
                this.setItemRepetitionAllowed(StaticFuncs.getBoolean(list.getItemRepetitionAllowed(), false));
        }

        /**
         * Modified to strip UTF-8 invalid chars. This method should be
         * used when values are coming in from UI elements.
         * @param index Item index to set.
         * @param str Value to set.
         */
        public void setListItem(int index, String str) {
                if (str==null) return;
                // A negative index clears the list, but only when it is the first change; after
                // that it is handled like any other index.
                if ((index < 0) && (!valueChanged)) {
                        //if this is 1st change & value is below zero will assume 'remove all elements'
                        this.getListItems().setString(new String[0]);
                        valueChanged = true;
                        return;
                }
                String fstr = StaticFuncs.fixUTF8(str);
                // The array may grow and never shrinks. For example, with 2 old items and index 4,
                // the result has 5 slots and slots 2 and 3 are "".
                if (highestIndexSet < index) highestIndexSet = index;
                highestIndexSet = Math.max(highestIndexSet, this.getListItems().getString().length - 1);
                String[] strs;
                String[] oldStrs;
                oldStrs = this.getListItems().getString();
                strs = new String[highestIndexSet + 1];
                for(int i=0;i<=highestIndexSet;i++) {
                        if (i == index) {
                                strs[i] = fstr;
                        } else {
                                // Slots outside the old array are filled with "" rather than left
                                // null.
                                strs[i] = (i<oldStrs.length) ? oldStrs[i] : "";
                        }
                }
                this.getListItems().setString(strs);
                valueChanged = true;
        }

        /**
         * Gets if item is modified.
         * @return true if modified
         */
        public boolean getIsModified() {
                return valueChanged;
        }
}
