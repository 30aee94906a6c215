/*
 * Receives the key cipher bytes from pdfEncApi.JniDocGetKeyCipher.
 */
package com.brasarix.docEnc;

/****************************************************************
 * Description: pdfHeader中提取KeyCipher模型类
 */


public class RetKeyCipher {
	public byte[]   KeyCipher;		/** pdf头中提取的密钥密文*/
}
