package com.obvivio.iv.config.schema;

/**
 * The ordered argument list of a calculation function.
 * Bound to XML by ArgumentsDescriptor.
 */
public class Arguments implements java.io.Serializable {

	private java.util.ArrayList _argumentList = new java.util.ArrayList();

	public void addArgument(Argument vArgument) {
		_argumentList.add(vArgument);
	}

	/**
	 * Returns a new array on each call; an empty list gives an empty array, never null.
	 */
	public Argument[] getArgument() {
		return (Argument[]) _argumentList.toArray(new Argument[_argumentList.size()]);
	}

	public int getArgumentCount() {
		return _argumentList.size();
	}

}
