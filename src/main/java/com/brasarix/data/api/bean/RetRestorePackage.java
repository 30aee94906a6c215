/*
 * Package bytes from restorePackageSignProxy and genSeedRestorePackage.
 */
package com.brasarix.data.api.bean;

public class RetRestorePackage {
	public byte[] packageData;
}
