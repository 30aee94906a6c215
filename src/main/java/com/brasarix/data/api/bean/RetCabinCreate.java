/*
 * Result holder for createCabin, carrying the new cabin's index, ID and token.
 */
package com.brasarix.data.api.bean;

public class RetCabinCreate {
	public int IndexOfCabin;
	public String CabinID;
	public String CabinToken;
}
