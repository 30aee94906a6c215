/*
 * Holds an integer index together with a data key ID.
 */
package com.brasarix.data.api.bean;

public class RetCreateDataKey {
	public int Index;
	public String DataKeyID;
}
