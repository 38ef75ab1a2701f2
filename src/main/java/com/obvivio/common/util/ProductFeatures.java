/*
 * Lists product feature options as constants of the nested Options enum.
 */
package com.obvivio.common.util;

public class ProductFeatures {
	public enum Options {
		BIRTReport,
		IV,
		BRS,
		DA,
		SPREAD,
		BIRT360,
		DeploymentKit
	}		
}
