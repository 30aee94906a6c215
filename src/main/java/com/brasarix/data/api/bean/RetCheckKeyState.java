/*
 * Pairs a public key ID with an integer key state.
 */
package com.brasarix.data.api.bean;

public class RetCheckKeyState {
	public String PubKeyID;
	public int  KeyState;
}
