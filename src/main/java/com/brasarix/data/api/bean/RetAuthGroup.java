/*
 * Result holder for DoeApi's auth calls, carrying one token string.
 */
package com.brasarix.data.api.bean;

public class RetAuthGroup {
	public String CabinToken;
}
