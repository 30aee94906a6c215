package com.brasarix.docEnc;

/**
 * Static wrappers over the native docEnc library. Per their docs, every call returns an int where
 * nonzero means failure, and results come back in the Ret* or PdfHeader object the caller passes
 * last. JniInitCtr is the exception: its int is a context handle, not a status. The CTR and file
 * CTR calls take that handle, and JniCleanCtr clears the context. In CTR mode, position selects
 * the keystream offset, so a byte range decrypts correctly only with the same position that
 * encrypted it. The CTR calls may return empty data.
 */
public class pdfEncApi {
    static {
		try {
		    // Runs once, on first use of the class; no native method below can be called unless
		    // docEnc is loaded here.
		    System.loadLibrary("docEnc");
		}catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**************************************************************
	 * Function: JniBase64Encode
     * filename: base64编码
	 * Description: base64编码. 
	 * parameter@param[in] plain: 输入明文
	 * parameter@param[out] out_base64Enc: 返回base64编码结果
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniBase64Encode(byte[] plain, RetBase64Enc out_base64Enc);

	/**************************************************************
	 * Function: JniBase64Decode
     * filename: base64解码
	 * Description: base64解码. 
	 * parameter@param[in] base64_text: 输入base64文本
	 * parameter@param[out] out_base64Dec: 返回解码后的数据
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniBase64Decode(String base64_text, RetBase64Dec out_base64Dec);

	/**************************************************************
	 * Function: JniDocGetKeyCipher
     * filename: 提取pdf密钥密文数据
	 * Description: 提取pdf密钥密文数据. 
	 * parameter@param[in] pdf_header: pdf文件头
	 * parameter@param[out] out_KeyCipher: 返回pdf密钥密文数据
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniDocGetKeyCipher(byte[] pdf_header, RetKeyCipher out_KeyCipher);

	/**************************************************************
	 * Function: JniDocGetNonce
     * filename: 提取pdf数据加密初始向量
	 * Description: 提取pdf数据加密初始向量. 
	 * parameter@param[in] pdf_header: pdf文件头
	 * parameter@param[out] out_nonce: 返回初始向量
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniDocGetNonce(byte[] pdf_header, RetNonce out_nonce);

    /**************************************************************
	 * Function: JniMd5File
     * filename: 返回文件的md5值
	 * Description: 返回文件的md5值. 
	 * parameter@param[in] plainFilePath: 输入文件路径
	 * parameter@param[out] out_result: 返回md5值
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniMd5File(String plainFilePath,RetEncResult out_result);

	/**************************************************************
	 * Function: JniInitCtr
     * filename: 初始化ctr上下文信息
	 * Description: 初始化ctr上下文信息. 
	 * parameter@param[int] keyCipher: 由密钥加密的分组密钥
	 * parameter@param[int] nonce
     * return: 返回句柄地址
	**************************************************************/
	public static native int JniInitCtr(byte[] keyCipher, byte[] nonce);

	/**************************************************************
	 * Function: JniCleanCtr
     * filename: 清空ctr上下文信息
	 * Description: 清空ctr上下文信息. 
	**************************************************************/
	public static native int JniCleanCtr(int ctr_handle);

	/**************************************************************
	 * Function: JniCtrEnc
     * filename: ctr加密data
	 * Description: ctr加密Data, 返回数据可能为空. 
	 * parameter@param[int] ctr_handle: 句柄地址
	 * parameter@param[in]  plain
	 * parameter@param[in]  position
	 * parameter@param[out] out_cipher
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniCtrEnc(int ctr_handle, byte[] plain, long position, RetEncResult out_cipher);

	/**************************************************************
	 * Function: JniCtrDec
     * filename: ctr解密data
	 * Description: 解密Data, 返回数据可能为空. 
	 * parameter@param[in] ctr_handle: 句柄地址
	 * parameter@param[in] cipher
	 * parameter@param[in] position
	 * parameter@param[out] out_plain
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniCtrDec(int ctr_handle, byte[] cipher, long position, RetEncResult out_plain);

	/**************************************************************
	 * Function: JniFileCtrEnc
     * filename: ctr加密
	 * Description: ctr加密, 加密成功则输出路径为OutPath的文件. 
	 * parameter@param[in] ctr_handle: 句柄地址
	 * parameter@param[in] InPath: 待处理文件路径
	 * parameter@param[in] OutPath: 处理后文件路径
	 * parameter@param[in] nonce
	 * parameter@param[in] blockSize
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniFileCtrEnc(int ctr_handle, String InPath, String OutPath, 
										   byte[] nonce, int blockSize, RetEncResult out_res);

	/**************************************************************
	 * Function: JniFileCtrDec
     * filename: ctr解密
	 * Description: ctr解密, 解密成功则输出路径为OutPath的文件. 
	 * parameter@param[in] ctr_handle: 句柄地址
	 * parameter@param[in] InPath: 待处理文件路径
	 * parameter@param[in] OutPath: 处理后文件路径
	 * parameter@param[in] blockSize
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniFileCtrDec(int ctr_handle, String InPath, String OutPath, int blockSize, RetEncResult out_res);

	//pdf--------------------------------------------------------------------

	/**************************************************************
	 * Function: JniDocGetHeader
     * filename: 提取pdf文件头数据
	 * Description: 提取pdf文件头数据. 
	 * parameter@param[in] filePath: 待处理pdf文件路径
	 * parameter@param[out] out_header: 返回pdf文件头
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniDocGetHeader(String filePath, PdfHeader out_header);

	/**************************************************************
	 * Function: JniDocSetKeyCipher
     * filename: 设置pdf密钥密文
	 * Description: 设置pdf密钥密文. 
	 * parameter@param[in] KeyCipher: pdf分组密钥密文
	 * parameter@param[out] data_header_out: 返回pdf文件头
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniDocSetKeyCipher(byte[] KeyCipher, PdfHeader data_header_out);

	/**************************************************************
	 * Function: JniDocFileEncrypt
     * filename: pdf文件key加密与加密数据
	 * Description: pdf文件key加密与加密数据 . 
	 * parameter@param[in] filePath_in: 待处理输入pdf文件路径
	 * parameter@param[in] filePath_out: 待处理输出pdf文件路径
	 * parameter@param[in] keyCipher: 密钥密文
	 * parameter@param KeyID: pdf文件头
     * return: ret_val != 0为失败.
	**************************************************************/
	public native static int JniDocFileEncrypt(String filePath_in, String filePath_out, byte[] keyCipher, PdfHeader KeyID);

	/**************************************************************
	 * Function: JniDocFileDecrypt
     * filename: pdf文件key解密与解密数据
	 * Description: pdf文件key解密与解密数据 . 
	 * parameter@param[in] filePath_in: 输入加密的pdf文件路径及文件名
	 * parameter@param[in] filePath_out: 输出解密的pdf文件路径及文件名
	 * parameter@param[in] pdf_nonce: 解密使用的nonce
	 * parameter@param[in] pdf_keyCipher: 密钥密文
     * return: ret_val != 0为失败.
	**************************************************************/
	public static native int JniDocFileDecrypt(String filePath_in, String filePath_out, byte[] pdf_nonce, byte[] pdf_keyCipher);
}
