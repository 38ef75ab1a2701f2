/*
 * Groups the editable attributes and lists of one object, named by type and name, under a display
 * name. The getters by index cast their elements, so the Vectors passed to setAttributes and
 * setLists must hold AccessConfigAttr and AccessConfigList items.
 */
package com.obvivio.reportcast.dstruct;

import java.io.Serializable;
import java.util.Vector;

public class EditSection implements Serializable {

        String objectType;
        String objectName;
        String displayName;
        Vector attributes = new Vector();
         Vector lists = new Vector();


        /**
         * Both Vectors start empty, so getAttribute and getList return null until a setter
         * supplies contents.
         */
        public EditSection(String objectType, String objectName, String dispName)
        {
                this.objectType = objectType;
                this.objectName = objectName;
                this.displayName = dispName;
        }

        public void setDisplayName(String displayName) {
                this.displayName = displayName;
        }
        public String getDisplayName() {
                return displayName;
        }
        public void setAttributes(Vector attributes) {
                this.attributes = attributes;
        }
        public void setLists(Vector lists) {
                this.lists = lists;
        }
        
        public Vector getAttributeList() {
                return attributes;
        }
        public Vector getListList() {
                return lists;
        }

         /**
          * An index at or past the end gives null; a negative index passes the size check, and
          * elementAt then throws ArrayIndexOutOfBoundsException.
          */
         public AccessConfigAttr getAttribute(int idx) {
                  AccessConfigAttr retVal = null;
                  if(attributes.size() > idx) {
                           retVal = (AccessConfigAttr) attributes.elementAt(idx);
                  }
                  return retVal;
         }

         public AccessConfigList getList(int idx) {
                  AccessConfigList retVal = null;
                  if(lists.size() > idx) {
                           retVal = (AccessConfigList) lists.elementAt(idx);
                  }
                  return retVal;
         }
}
