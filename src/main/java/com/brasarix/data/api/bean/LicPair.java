/*
 * Pairs a license ID with its license key ID, both as plain strings.
 */
package com.brasarix.data.api.bean;

public class LicPair {
	public String LicID;
	public String LicKeyID;
}
