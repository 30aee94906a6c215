/*
 * Receives the nonce bytes from pdfEncApi.JniDocGetNonce.
 */
package com.brasarix.docEnc;

/****************************************************************
 * Description: pdfHeader中提取nonce模型类
 */


public class RetNonce {
	public byte[]   nonce;		/** pdf头中提取的初始向量*/
}
