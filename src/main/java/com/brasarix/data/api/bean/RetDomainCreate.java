/*
 * Result holder for createDomain, carrying the domain ID and its token.
 */
package com.brasarix.data.api.bean;

public class RetDomainCreate {
	public String domainID;
	public String domainToken;
}
