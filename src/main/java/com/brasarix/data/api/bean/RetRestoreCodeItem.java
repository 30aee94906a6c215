/*
 * Pairs a device user ID with item bytes; genSeedRestoreList takes a list of these.
 */
package com.brasarix.data.api.bean;

public class RetRestoreCodeItem {
	public String DevUserId;
	public byte[]  ItemData;
}
