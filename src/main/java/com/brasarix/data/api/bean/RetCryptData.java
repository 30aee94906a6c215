/*
 * Byte result for DoeApi's label and cabin encrypt, decrypt and sign calls.
 */
package com.brasarix.data.api.bean;

public class RetCryptData {
	public byte[] biData;
}
