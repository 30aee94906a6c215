/*
 * Byte result shared by pdfEncApi's MD5, CTR and file CTR calls.
 */
package com.brasarix.docEnc;

/****************************************************************
 * Description: 加密结果returnbean
 */


public class RetEncResult {
	public byte[]   result;		/** 加密结果数据*/
}
