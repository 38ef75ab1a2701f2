/*
 * Immutable reference to a navigation node, identified by object type, object name and an optional
 * category. Constructors keep each field non-null by defaulting it to the empty string, which
 * equals relies on when it compares fields directly. Two references match when all three fields
 * match ignoring case, and hashCode is built to agree with that.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.utils.StaticFuncs;

public class AdvancedNavNodeRef {

        private String objectType = "";
        private String objectName = "";
        private String categoryName = "";

        /**
         * Leaves categoryName as the empty string, so the result equals a three-argument reference
         * only if that one's category is also empty.
         */
        public AdvancedNavNodeRef(String objectType, String objectName) {
                this.objectType = StaticFuncs.getString(objectType);
                this.objectName = StaticFuncs.getString(objectName);
        }

        public AdvancedNavNodeRef(String objectType, String objectName, String categoryName) {
                this.objectType = StaticFuncs.getString(objectType);
                this.objectName = StaticFuncs.getString(objectName);
                this.categoryName = StaticFuncs.getString(categoryName);
        }

        public boolean equals(Object comparedObj) {
                if(comparedObj == null) {
                        return false;
                }

                if(!(comparedObj instanceof AdvancedNavNodeRef)) {
                        return false;
                }

                AdvancedNavNodeRef compObj = (AdvancedNavNodeRef)comparedObj;

                // Every field takes part in equality, so references that differ only in category
                // are different nodes.
                if(compObj.objectType.equalsIgnoreCase(this.objectType) &&
                        compObj.objectName.equalsIgnoreCase(this.objectName) &&
                        compObj.categoryName.equalsIgnoreCase(this.categoryName)) {
                        return true;
                } else {
                        return false;
                }
        }

        public int hashCode() {
                // Hashes fold case so that references that are equal while differing in case
                // hash the same.
                return (caseInsensitiveHash(this.objectType) + caseInsensitiveHash(this.objectName) + caseInsensitiveHash(categoryName));
        }

        /**
         * Each code point goes to upper case and then to lower case before mixing, so "Report" and
         * "REPORT" both hash as "report". The 31-multiplier fold matches String.hashCode on the
         * lowered text. Summing the three field hashes means swapped field values collide, which
         * is harmless.
         */
        private static int caseInsensitiveHash(String s) {
                int h = 0;
                for(int i = 0; i < s.length(); ) {
                        int cp = s.codePointAt(i);
                        h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                        i += Character.charCount(cp);
                }
                return h;
        }

        public final String getObjectType() { return objectType; }
        public final String getObjectName() { return objectName; }
        public final String getCategoryName() { return categoryName; }
        
}
