/*
 * Holds one settings category: its properties, the attributes and lists added to it, and a link to
 * its parent category. The parent links form a chain that getFullDisplayName walks to build a path
 * such as "Server > Logging".
 */
package com.obvivio.reportcast.dstruct;

import java.util.Vector;

/**
 * Data storage class. 
 * Extends AcProperties. Stores category information.
 */

public class Category extends AcProperties {
  
   private Vector vAttributes = new Vector();
   private Vector vLists = new Vector();
   private Category parentCategory = null;
   
   /* ACCESSORS */
   public final String getName() { return this.getProperty ( "Name" ); }
   public final String getDisplayName() { return this.getProperty ( "DisplayName" ); }
   /**
    * Prepends each ancestor's display name with " > " until a category has no parent, e.g.
    * "Logging" under "Server" gives "Server > Logging".
    */
   public final String getFullDisplayName() {
    String sQualifiedName = this.getDisplayName();
    Category parent = this.getParentCategory();
    while (parent != null) {
     sQualifiedName = parent.getDisplayName() + " > " + sQualifiedName;
     parent = parent.getParentCategory();
    }
    return sQualifiedName;
   }
   
   /**
    * True only when neither attributes nor lists were added.
    */
   public final boolean hasNoSettings() {
    return (vAttributes.isEmpty() && vLists.isEmpty());
   }
   
   /* MUTATORS */
   public void setAttribute(Attribute attr) { vAttributes.addElement(attr); }
   /**
    * Both setters append; calling one twice adds two entries.
    */
   public void setList(List list) { vLists.addElement(list); }
   public void setParentCategory(Category c) { parentCategory = c; }
   
   /* RETURNING VECTORS */
   public final Vector getAttributes() { return vAttributes; }
   public final Vector getLists() { return vLists; }
   
   /* Returns parent category (null if there's none) */
   public final Category getParentCategory() { return parentCategory; }
   
}
