/*
 * Result holder for genSeed, carrying a seed ID and restore package bytes.
 */
package com.brasarix.data.api.bean;

public class RetSeedPackage {
	public String SeedId;
	public byte[] RestorePkg;
}
