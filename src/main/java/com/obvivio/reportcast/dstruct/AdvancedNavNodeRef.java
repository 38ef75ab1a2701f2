/*
 * Identifies an object by type, name and category. The constructors pass each argument through
 * StaticFuncs.getString; the two-argument form leaves categoryName at its empty default. Equality
 * ignores case in all three fields.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.utils.StaticFuncs;

public class AdvancedNavNodeRef {

        private String objectType = "";
        private String objectName = "";
        private String categoryName = "";

        public AdvancedNavNodeRef(String objectType, String objectName) {
                this.objectType = StaticFuncs.getString(objectType);
                this.objectName = StaticFuncs.getString(objectName);
        }

        public AdvancedNavNodeRef(String objectType, String objectName, String categoryName) {
                this.objectType = StaticFuncs.getString(objectType);
                this.objectName = StaticFuncs.getString(objectName);
                this.categoryName = StaticFuncs.getString(categoryName);
        }

        /**
         * Null or any other class gives false; otherwise all three fields must match under
         * equalsIgnoreCase, e.g. type "Report" equals "REPORT".
         */
        public boolean equals(Object comparedObj) {
                if(comparedObj == null) {
                        return false;
                }

                if(!(comparedObj instanceof AdvancedNavNodeRef)) {
                        return false;
                }

                AdvancedNavNodeRef compObj = (AdvancedNavNodeRef)comparedObj;

                if(compObj.objectType.equalsIgnoreCase(this.objectType) &&
                        compObj.objectName.equalsIgnoreCase(this.objectName) &&
                        compObj.categoryName.equalsIgnoreCase(this.categoryName)) {
                        return true;
                } else {
                        return false;
                }
        }

        /**
         * Adds the String hash codes of the three fields.
         */
        public int hashCode() {
                return (this.objectType.hashCode() + this.objectName.hashCode() + categoryName.hashCode());
        }

        public final String getObjectType() { return objectType; }
        public final String getObjectName() { return objectName; }
        public final String getCategoryName() { return categoryName; }
        
}
