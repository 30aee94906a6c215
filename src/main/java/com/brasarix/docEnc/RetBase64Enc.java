/*
 * Receives the Base64 text produced by pdfEncApi.JniBase64Encode.
 */
package com.brasarix.docEnc;

/****************************************************************
 * Description: base64编码returnbean
 */


public class RetBase64Enc {
	public String   Base64Str;		/** 编码后的字符串*/
}
