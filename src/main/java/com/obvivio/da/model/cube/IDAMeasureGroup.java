/*
 * Declares an empty interface that measure group wrappers in the cube model implement.
 */
package com.obvivio.da.model.cube;

public interface IDAMeasureGroup
{
}
