/*
 * Empty interface declaring no methods or constants for implementers.
 */
package com.obvivio.iv.model.policies;

public interface IVModelPolicy
{
}
