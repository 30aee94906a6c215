package com.brasarix.data.api.bean;

/**
 * 接收者信息
 *
 */
public class ReceiverInfo {
	/** 接收者的证书编号*/
	public String pubkeyID;
	/** 接收者的用户标签ID*/
	public String userGuid;
}
