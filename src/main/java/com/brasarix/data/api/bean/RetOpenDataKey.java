/*
 * Holds a single integer index.
 */
package com.brasarix.data.api.bean;

public class RetOpenDataKey {
	public int Index;
}
