/*
 * Holds a single grant code string.
 */
package com.brasarix.data.api.bean;

public class RetSynResp {
	public String GrantCode;
}
