/*
 * One license entry holding a status, key ID, license ID and user GUID.
 */
package com.brasarix.data.api.bean;

public class RetEnumLic {
	public int status; // 证书状态
	public String lickeyID;
	public String licID;
	public String userGuid;
}
