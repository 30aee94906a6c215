/*
 * Holds a single public key string in its Pubkey field.
 */
package com.brasarix.data.api.bean;

public class RetCreateUsrKey {
	public String Pubkey;
}
