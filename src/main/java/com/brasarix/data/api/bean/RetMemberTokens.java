/*
 * Label and token pair; groupAddMembers and domainAddMembers take lists of these.
 */
package com.brasarix.data.api.bean;

public class RetMemberTokens {
	public String Label;
	public String Token;
}
