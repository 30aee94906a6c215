/*
 * Holds an issued license ID together with its user GUID.
 */
package com.brasarix.data.api.bean;

public class  RetIssueLic {
	public String licID;
    public String userGuid;
}
