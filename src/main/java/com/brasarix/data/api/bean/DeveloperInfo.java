/*
 * Bundles the app ID, app version, config file path, option bits and a connection count that
 * DoeApi.init receives. Both constructors replace null strings with empty ones, so the string
 * fields start out non-null.
 */
package com.brasarix.data.api.bean;

/**
 * 初始化接口用到的开发者信息
 * 
 */
public class DeveloperInfo {
	/**
	 * 应用ID
	 */
	public String appID;
	/**
	 * 应用版本号
	 */
	public String appVersion;
	/**
	 * doe配置文件完整路径
	 */
	public String doeFilePath;
	/**
	 * 配置doengine的项
	 * 
	 * 包括：
	 * DOE_CONFIG_CRASH_DUMP_ON 保存错误和crash日志
	 */
	public int doeConfig;
	/**
	 * Set to 8 by the three-argument constructor; the five-argument constructor stores the value
	 * it is given without any check.
	 */
	public int netConnCount;
	
	public final static int DOE_CONFIG_CRASH_DUMP_ON = 0x01;

	public DeveloperInfo(String _appID, String _appVersion, String _doeFilePath){
		if (_appID == null)
			_appID = "";
		this.appID = _appID;
		if (_appVersion == null)
			_appVersion = "";
		this.appVersion = _appVersion;
		if (_doeFilePath == null || _doeFilePath.isEmpty())
			_doeFilePath = "";
		this.doeFilePath = _doeFilePath;
		this.doeConfig = 0;
		this.netConnCount = 8;
	}
	
	public DeveloperInfo(String _appID, String _appVersion, String _doeFilePath,
			int _netConnCount, int _doeConfig){
		if (_appID == null)
			_appID = "";
		this.appID = _appID;
		if (_appVersion == null)
			_appVersion = "";
		this.appVersion = _appVersion;
		if (_doeFilePath == null || _doeFilePath.isEmpty())
			_doeFilePath = "";
		this.doeFilePath = _doeFilePath;
		this.doeConfig = _doeConfig;
		this.netConnCount = _netConnCount;
	}
	
	/**
	 * ORs the bits in, so repeating a flag is harmless: starting from 0, adding 0x01 twice still
	 * leaves 0x01.
	 */
	public void addDoeConfig(int config) {
		this.doeConfig |= config;
	}
}
