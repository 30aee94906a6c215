/*
 * Pairs a public key ID with an item's raw bytes.
 */
package com.brasarix.data.api.bean;

public class RetCodeItem {
	public String PubKeyID;
	public byte[]  ItemData;
}
