/*
 * Password holder used by backupUserkeyForSync and backupLabel.
 */
package com.brasarix.data.api.bean;

public class RetPassword {
	public String Password;
}
