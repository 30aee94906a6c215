/*
 * Receives the decoded bytes from pdfEncApi.JniBase64Decode.
 */
package com.brasarix.docEnc;

/****************************************************************
 * Description: base64解码returnbean
 */


public class RetBase64Dec {
	public byte[]   plain;		/** 解码后的数据*/
}
