/*
 * Wraps raw header bytes passed between pdfEncApi's native header calls.
 */
package com.brasarix.docEnc;

/****************************************************************
 * Description: pdf文件头模型类
 */


public class PdfHeader {
	public byte[]   header;		/** pdf文件头*/
}
