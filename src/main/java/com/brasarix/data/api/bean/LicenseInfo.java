/*
 * Groups a license's IDs and use state with its nested LicenseLimit.
 */
package com.brasarix.data.api.bean;

public class LicenseInfo {
	public String			licId;
	public String			licKeyId;
	public int				status;
	public long			firstUseTime;
	public int				usedTimes;
	public LicenseLimit 	licenseLimit;
}
