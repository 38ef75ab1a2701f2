/*
 * Exposes one cube measure as a schema Measure value through a single getter.
 */
package com.obvivio.da.model.cube;

import com.obvivio.schemas.Measure;

public interface IDAMeasure
{
	Measure getMeasure();
}
