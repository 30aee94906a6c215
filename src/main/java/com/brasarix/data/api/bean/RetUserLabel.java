/*
 * Result holder for createUserLabel, carrying the label string.
 */
package com.brasarix.data.api.bean;

public class RetUserLabel {
	public String Label;
}
