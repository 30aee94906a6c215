/*
 * Holds a single license key ID string.
 */
package com.brasarix.data.api.bean;

public class RetCreateLicKey {
	public String LicKeyID;
}
