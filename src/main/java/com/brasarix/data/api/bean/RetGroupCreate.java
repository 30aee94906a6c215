/*
 * Result holder for createGroup, carrying the group ID and its token.
 */
package com.brasarix.data.api.bean;

public class RetGroupCreate {
	public String groupID;
	public String groupToken;
}
