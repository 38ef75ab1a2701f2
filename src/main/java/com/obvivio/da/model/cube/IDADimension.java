/*
 * Declares an empty interface that dimension wrappers in the cube model implement.
 */
package com.obvivio.da.model.cube;

public interface IDADimension
{
}
