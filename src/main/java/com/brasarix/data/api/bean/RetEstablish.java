/*
 * Result holder for establistSession; its SessionId is the int that later DoeApi calls take.
 */
package com.brasarix.data.api.bean;

public class RetEstablish {
	public int SessionId;
}
