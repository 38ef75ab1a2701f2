/*
 * Gives a node type that carries only a name: getName and isNodeType work, and every other
 * NodeType method throws UnsupportedOperationException. Callers can compare type names but cannot
 * inspect definitions or supertypes.
 */
package com.obvivio.iportal.repository.jcr.localfs;

import javax.jcr.Value;
import javax.jcr.nodetype.NodeDefinition;
import javax.jcr.nodetype.NodeType;
import javax.jcr.nodetype.PropertyDefinition;

public class LocalNodeTypeImpl implements NodeType
{
    /**
     * Type name fixed at construction; isNodeType compares against it.
     */
    private String name;
    
    public LocalNodeTypeImpl( String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean isMixin()
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasOrderableChildNodes()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Matches by name alone, ignoring case, so a type named "nt:file" answers true for "NT:FILE".
     * No supertype is consulted, so only that one name matches. A null argument throws
     * NullPointerException, and so does a null name.
     */
    public boolean isNodeType(String nodeTypeName)
    {
        return nodeTypeName.compareToIgnoreCase(name) == 0;
    }

    public String getPrimaryItemName()
    {
        throw new UnsupportedOperationException();
    }

    public NodeType[] getSupertypes()
    {
        throw new UnsupportedOperationException();
    }

    public NodeType[] getDeclaredSupertypes()
    {
        throw new UnsupportedOperationException();
    }

    public PropertyDefinition[] getPropertyDefinitions()
    {
        throw new UnsupportedOperationException();
    }

    public PropertyDefinition[] getDeclaredPropertyDefinitions()
    {
        throw new UnsupportedOperationException();
    }

    public NodeDefinition[] getChildNodeDefinitions()
    {
        throw new UnsupportedOperationException();
    }

    public NodeDefinition[] getDeclaredChildNodeDefinitions()
    {
        throw new UnsupportedOperationException();
    }

    public boolean canSetProperty(String propertyName, Value value)
    {
        throw new UnsupportedOperationException();
    }

    public boolean canSetProperty(String propertyName, Value[] value)
    {
        throw new UnsupportedOperationException();
    }

    public boolean canAddChildNode(String nodeName)
    {
        throw new UnsupportedOperationException();
    }

    public boolean canAddChildNode(String nodeName, String nodeTypeName)
    {
        throw new UnsupportedOperationException();
    }

    public boolean canRemoveItem(String itemName)
    {
        throw new UnsupportedOperationException();
    }
}
