/*
 * Integer result holder for DoeApi's decryptSeedRestoreCode.
 */
package com.brasarix.data.api.bean;

public class RetDecryptCode {
	public int codeData;
}
