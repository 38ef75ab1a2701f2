/*
 * Holds the display and navigation data for one node of a navigation tree: a name, one of four
 * type codes, labels, leaf and expansion flags, action URLs, a Vector of child nodes and a
 * reference to the object the node stands for. Both constructors replace a null reference with an
 * empty three-field AdvancedNavNodeRef, and there is no setter for it, so getRef never returns
 * null. The longer constructor passes every string through StaticFuncs.getString. The shorter one
 * stores its strings as given and leaves typeDisplayName, urlToAddChild and urlToDelete at their
 * empty defaults. The expansion flag starts false and changes only through expand and collapse.
 */
package com.obvivio.reportcast.beans;

import com.obvivio.reportcast.dstruct.AdvancedNavNodeRef;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;
import java.util.Vector;

public class AdvancedNavNode implements Serializable {
        //node types
        public final static int NODE_TYPE_UNIQUE_OBJECT         = 0; //objects with unique names
        public final static int NODE_TYPE_NONUNIQUE_OBJECT      = 1; //objects with non-unique names
        public final static int NODE_TYPE_CONTAINER             = 2; //containers
        public final static int NODE_TYPE_CATEGORY              = 3; //categories

        //basically just a list of atributes, that
        //defines content of a node
        private String name                          = "";
        private int type                             = NODE_TYPE_CATEGORY;
        private String displayName              = "";
        private String typeDisplayName   = "";
        private boolean isLeaf                       = false;
        private boolean isExpanded              = false;
        private String urlToExpand               = "";
        
        private String urlToAddChild         = "";
        private String urlToDelete                  = "";

        /**
         * Both constructors overwrite this with the caller's Vector, so a null argument is stored
         * as null and replaces this empty default.
         */
        private Vector children                     = new Vector();//children nodes
        private AdvancedNavNodeRef ref    = null; //reference for selected objects

        /**
         * Short form for nodes without add or delete actions; its strings are kept exactly as
         * passed, null included.
         */
        public AdvancedNavNode (String name, int type, String displayName, boolean isLeaf, String urlToExpand, Vector children, AdvancedNavNodeRef ref){
                this.name                   = name;
                this.type                   = type;
                this.displayName            = displayName;
                this.isLeaf                 = isLeaf;
                this.urlToExpand            = urlToExpand;
                this.children               = children;
                if(ref == null) {
                        this.ref                = new AdvancedNavNodeRef("", "", "");
                }
                else {
                        this.ref                = ref;
                }
        }

        /**
         * Full form; unlike the short constructor it runs each string argument through
         * StaticFuncs.getString before storing it.
         */
        public AdvancedNavNode (String name, int type, String displayName,   boolean isLeaf, String urlToExpand, Vector children, AdvancedNavNodeRef ref, String urlToAddChild, String urlToDelete, String typeDisplayName){
                this.name                   = StaticFuncs.getString(name);
                this.type                   = type;
                this.displayName            = StaticFuncs.getString(displayName);
                this.isLeaf                 = isLeaf;
                this.urlToExpand            = StaticFuncs.getString(urlToExpand);
                this.urlToAddChild          = StaticFuncs.getString(urlToAddChild);
                this.urlToDelete            = StaticFuncs.getString(urlToDelete);
                this.children               = children;
                this.typeDisplayName        = StaticFuncs.getString(typeDisplayName);
                if(ref == null) {
                        this.ref                = new AdvancedNavNodeRef("", "", "");
                }
                else {
                        this.ref                = ref;
                }

        }

        public String getName()                 {            return name;       }
        public int getType()                    {            return type;       }
        public String getDisplayName()         {         return displayName;       }
        public String getTypeDisplayName()         {    return typeDisplayName;       }
        public boolean getIsLeaf()              {            return isLeaf;     }
        public boolean getIsExpanded()          {       return isExpanded;     }
        public String  getUrlToExpand()         {       return urlToExpand;     }
        public String  getUrlToAddChild()         {       return urlToAddChild;     }
        public String  getUrlToDelete()         {       return urlToDelete;     }
        /**
         * Returns the stored Vector itself, so anything added to or removed from it changes this
         * node's children directly.
         */
        public Vector  getChildren()            {          return children;       }
        public AdvancedNavNodeRef getRef()      {             return ref;       }
        /**
         * These two methods are the only writers of isExpanded; neither constructor sets it.
         */
        public void expand()                    {      isExpanded = true;          }
        public void collapse()                  {     isExpanded = false;          }
}
