/*
 * Empty subclass of ERNIBaseDialogFragment; every behaviour is inherited unchanged.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

public class ColumnPropertiesDialogDescriptionFragment extends ERNIBaseDialogFragment
{

}
