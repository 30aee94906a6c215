package com.brasarix.data.api.bean;

/**
 * Output of KeyLocalSecStore.encSeed: the iv and the cipher of the seed; both stay null when it fails.
 */
public class EncResult {
	public byte[] iv;
	public byte[] cipher;

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public void setCipher(byte[] cipher) {
		this.cipher = cipher;
	}
}
