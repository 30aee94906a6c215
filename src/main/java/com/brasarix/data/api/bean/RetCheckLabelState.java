/*
 * Pairs a label with its state; checkLabelState takes a list of these.
 */
package com.brasarix.data.api.bean;

public class RetCheckLabelState {
	public String Label;
	public int  KeyState;
}
