/*
 * Result holder for genApprovalPackage, carrying the package as raw bytes.
 */
package com.brasarix.data.api.bean;

public class RetApprovalPackage {
	public byte[] packageData;
}
