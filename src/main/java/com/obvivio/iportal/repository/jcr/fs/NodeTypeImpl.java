/*
 * Gives a node a type that holds only a name. isNodeType compares that name ignoring case, and
 * every other NodeType query apart from getName throws UnsupportedOperationException, so callers
 * may rely only on the name.
 */
package com.obvivio.iportal.repository.jcr.fs;

import javax.jcr.Value;
import javax.jcr.nodetype.NodeDefinition;
import javax.jcr.nodetype.NodeType;
import javax.jcr.nodetype.PropertyDefinition;

public class NodeTypeImpl implements NodeType {

	private String name;

	public NodeTypeImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isNodeType(String nodeTypeName) {
		// The test ignores case and has no supertype lookup: folder matches FOLDER but no other
		// type. A null argument throws NullPointerException.
		return nodeTypeName.compareToIgnoreCase(name) == 0;
	}

	/**
	 * The remaining queries throw an unchecked exception rather than returning a default, so any
	 * caller that asks them fails at runtime.
	 */
	public boolean isMixin() {
		throw new UnsupportedOperationException();
	}

	public boolean hasOrderableChildNodes() {
		throw new UnsupportedOperationException();
	}

	public String getPrimaryItemName() {
		throw new UnsupportedOperationException();
	}

	public NodeType[] getSupertypes() {
		throw new UnsupportedOperationException();
	}

	public NodeType[] getDeclaredSupertypes() {
		throw new UnsupportedOperationException();
	}

	public PropertyDefinition[] getPropertyDefinitions() {
		throw new UnsupportedOperationException();
	}

	public PropertyDefinition[] getDeclaredPropertyDefinitions() {
		throw new UnsupportedOperationException();
	}

	public NodeDefinition[] getChildNodeDefinitions() {
		throw new UnsupportedOperationException();
	}

	public NodeDefinition[] getDeclaredChildNodeDefinitions() {
		throw new UnsupportedOperationException();
	}

	public boolean canSetProperty(String propertyName, Value value) {
		throw new UnsupportedOperationException();
	}

	public boolean canSetProperty(String propertyName, Value[] values) {
		throw new UnsupportedOperationException();
	}

	public boolean canAddChildNode(String childName) {
		throw new UnsupportedOperationException();
	}

	public boolean canAddChildNode(String childName, String nodeTypeName) {
		throw new UnsupportedOperationException();
	}

	public boolean canRemoveItem(String itemPath) {
		throw new UnsupportedOperationException();
	}

}
