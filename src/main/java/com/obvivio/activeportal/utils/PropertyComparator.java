package com.obvivio.activeportal.utils;

import com.obvivio.reportcast.dstruct.Property;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Comparator used to sort Property POJOs by an attribute of the Property.
 */
public class PropertyComparator implements Comparator, Serializable
{

    private static final long serialVersionUID = 1;
    private String propertyName = null;

    public PropertyComparator(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public int compare(Object o1, Object o2)
    {
        if(propertyName == null)
        {
            throw new RuntimeException("No property has been specified for comparing");
        }
        Property p1 = (Property)o1;
        Property p2 = (Property)o2;

        // A missing property always sorts first; two missing properties compare as equal.
        if(p1.getProperty(propertyName) == null)
        {
            return p2.getProperty(propertyName) == null ? 0 : -1;
        }
        if(p2.getProperty(propertyName) == null)
        {
            return 1;
        }
        return p1.getProperty(propertyName).compareTo(p2.getProperty(propertyName));
    }
}
