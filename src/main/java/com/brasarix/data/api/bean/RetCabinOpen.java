/*
 * Result holder for openCabin, carrying only the cabin's integer index.
 */
package com.brasarix.data.api.bean;

public class RetCabinOpen {
	public int IndexOfCabin;
}
