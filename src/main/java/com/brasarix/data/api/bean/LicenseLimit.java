/*
 * Limits set when a license is issued, with the same policy bits and time or count fields as
 * LicenseBaseInfo, but with a parentLicense and no use state.
 */
package com.brasarix.data.api.bean;

/**
 * 签发证书时设定的权限
 */
public class LicenseLimit {
	public static final int POLICY_INHERIT     = 0x00000001; /**< 允许派生新的证书*/
	public static final int POLICY_DECRYPT     = 0x00000002; /**< 允许解密*/
	public static final int POLICY_ENCRYPT     = 0x00000004; /**< 允许加密*/
	public static final int POLICY_PRINT       = 0x00001000;
	public static final int POLICY_EXPORT      = 0x00002000;
	public static final int POLICY_UNREVOKABLE = 0x00004000;
	
	public static final int FLAG_START_TIME		= 0x0001;	/** 开始使用时间*/
	public static final int FLAG_END_TIME		= 0x0002;	/** 结束使用时间*/
	public static final int FLAG_SPAN_TIME		= 0x0004;	/** 有效使用天数，自首次使用证书时，在有效天数内都可使用。*/
	public static final int FLAG_TIMES			= 0x0008;	/** 能使用的证书次数*/
	
	public String 	parentLicense;
	/**
	 * Combination of POLICY_* bits; POLICY_DECRYPT | POLICY_ENCRYPT gives 0x00000006.
	 */
	public int  	licPolicy;
	public long		startTime;
	public long	    endTime;
	public long		spanTime;
	public int  	useMaxTimes;
	/**
	 * Combination of FLAG_* bits, e.g. FLAG_END_TIME | FLAG_SPAN_TIME is 0x0006.
	 */
	public int 		flag;
}
