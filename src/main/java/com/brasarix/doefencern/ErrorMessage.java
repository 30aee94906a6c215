/*
 * Maps int status codes to fixed display strings, mostly Chinese and each prefixed "[DOE SDK]".
 * One static map is filled once when the class initializes, through the instance initializer of an
 * anonymous HashMap subclass, and is not changed afterwards. getMessage is the only way to read
 * it, and the class cannot be instantiated. Codes absent from the map yield a generic
 * unknown-error text instead of null.
 */
package com.brasarix.doefencern;

import java.util.HashMap;
import java.util.Map;

public final class ErrorMessage {

    /**
     * 1000 and 1001 are the module's own codes, kept apart from 0, 1 and the 0x0002xxxx values. A
     * duplicate key in the map would silently replace the earlier message, because put overwrites.
     */
    public static final int OUTPUT_ERROR_CODE_DEFAULT = 1000;
    public static final int OUTPUT_ERROR_CODE_ILLEGAL_PARAM = 1001;

    /**
     * Generic success (0) and failure (1), listed in the map beside the detailed codes.
     */
    public static final int SS_OK = 0;
    public static final int SS_ERROR = 1;

    /**
     * Raw Map type: keys go in as autoboxed Integer and values as String, which is why getMessage
     * casts on read.
     */
    private static final Map errorMap = new HashMap() {
        {
            // internal error code
            put(OUTPUT_ERROR_CODE_DEFAULT, "[DOE SDK] Java Module 内部错误");
            put(OUTPUT_ERROR_CODE_ILLEGAL_PARAM, "[DOE SDK] JavaScript 输入参数有误");

            put(SS_OK, "[DOE SDK] Success ");
            put(SS_ERROR, "[DOE SDK] Error ");

            // The remaining codes are grouped in blocks of 0x100 (0x000201xx, 0x000202xx and so
            // on). Each block covers one area, as its messages show, for example local private
            // keys, cloud requests or base64 and envelope checks.
            put(0x00020100, "[DOE SDK] 缓冲区不足");
            put(0x00020101, "[DOE SDK] 输入参数有误");
            put(0x00020102, "[DOE SDK] 无效的会话ID\t");
            put(0x00020103, "[DOE SDK] 加解密错误");
            put(0x00020104, "[DOE SDK] xml解析错误");
            put(0x00020105, "[DOE SDK] JSON解析错误");
            put(0x00020106, "[DOE SDK] keystore错误码统一表示");
            put(0x00020107, "[DOE SDK] 无权限操作此会话ID");
            put(0x00020108, "[DOE SDK] 无权限使用他人的LICKEY");
            put(0x00020109, "[DOE SDK] 获取当前用户的数据存储目录失败");
            put(0x0002010A, "[DOE SDK] 违反最大约束限制");
            put(0x0002010B, "[DOE SDK] 动态库需要进行初始化");
            put(0x0002010C, "[DOE SDK] 内存不足/内存分配失败");
            put(0x0002010D, "[DOE SDK] 密钥未找到");

            put(0x00020200, "[DOE SDK] 不应该出现的错误");
            put(0x00020201, "[DOE SDK] IPC版本不匹配");
            put(0x00020202, "[DOE SDK] 管道相关错误统一表示");

            put(0x00020300, "[DOE SDK] 本地私钥文件读出失败");
            put(0x00020301, "[DOE SDK] 本地私钥文件丢失");
            put(0x00020302, "[DOE SDK] 本地私钥损坏");
            put(0x00020303, "[DOE SDK] 本地私钥丢失");
            put(0x00020304, "[DOE SDK] 用户未提交过公钥信息");

            put(0x00020400, "[DOE SDK] curl连接池池获取句柄失败");
            put(0x00020401, "[DOE SDK] 保留的错误码");

            put(0x00020500, "[DOE SDK] 云服务器返回的结果无效");
            put(0x00020501, "[DOE SDK] 云请求超时");
            put(0x00020502, "[DOE SDK] dns解析失败");
            put(0x00020503, "[DOE SDK] 连接服务器机失败");
            put(0x00020504, "[DOE SDK] HTTP请求失败");
            put(0x00020505, "[DOE SDK] 云返回了非0的错误码");
            put(0x00020506, "[DOE SDK] 未找到密钥记录(1801/530)");
            put(0x00020507, "[DOE SDK] 未找到公钥(1802)");
            put(0x00020508, "[DOE SDK] 许可不可用/无效/不存在(1803)");
            put(0x00020509, "[DOE SDK] 查询许可出错/不符合查看该许可的条件(1804)");
            put(0x0002050A, "[DOE SDK] token认证失败(1805)");
            put(0x0002050B, "[DOE SDK] 找不到指定用户(1809)");
            put(0x0002050C, "[DOE SDK] 许可数量超限(1812)");
            put(0x0002050D, "[DOE SDK] 许可或者许可密钥已失效或过期(1799)");
            put(0x0002050E, "[DOE SDK] 入参错误(1798/514/1)");
            put(0x0002050F, "[DOE SDK] 服务器处理请求出现错误(1793/512/513/1794)");
            put(0x00020510, "[DOE SDK] 许可状态出错/许可状态不存在(523)");
            put(0x00020511, "[DOE SDK] 许可状态出错/许可状态不存在(521)");
            put(0x00020512, "[DOE SDK] TICKET已经被使用");
            put(0x00020513, "[DOE SDK] TICKET过期");
            put(0x00020514, "[DOE SDK] TICKET类型错误(ticket类型分登陆的和密钥备份的)");
            put(0x00020515, "[DOE SDK] TICKET获取token失败");
            put(0x00020516, "[DOE SDK] TICKET错误");
            put(0x00020517, "[DOE SDK] 不支持密钥类型");
            put(0x00020518, "[DOE SDK] 密钥保存失败");
            put(0x00020519, "[DOE SDK] 密钥不存在");
            put(0x0002051A, "[DOE SDK] CODE已过期");
            put(0x0002051B, "[DOE SDK] CODE的数量不够");
            put(0x0002051C, "[DOE SDK] CODE验证失败");
            put(0x0002051D, "[DOE SDK] CODE重复");

            put(0x00020600, "[DOE SDK] api到服务的协议数据解析失败");
            put(0x00020601, "[DOE SDK] API传入的json参数不符合要求");

            put(0x00020700, "[DOE SDK] base64解码错误");
            put(0x00020701, "[DOE SDK] base64编码错误");
            put(0x00020702, "[DOE SDK] 获取的密钥信封无效");
            put(0x00020703, "[DOE SDK] 数据校验失败(包括各种形式的校验)");

            put(0x00020800, "[DOE SDK] 无效的keyCtx索引");
            put(0x00020801, "[DOE SDK] 无权限访问的KeyCtx索引");
            put(0x00020802, "[DOE SDK] 此datakey不支持加解密数据");

            put(0x00020900, "[DOE SDK] 信封版本不匹配");
            put(0x00020901, "[DOE SDK] 旧版本数据只可用于查看");

            put(0x00020A00, "[DOE SDK] 缓存不命中");
            put(0x00020A01, "[DOE SDK] 缓存数据库错误");

            put(0x00020B00, "[DOE SDK] 密钥备份不存在");
            put(0x00020B01, "[DOE SDK] 不允许备份");

            put(0x00020C00, "[DOE SDK] Seed类型不支持");
        }
    }; // end of errorMap

    /**
     * The class offers only static members, so construction is blocked.
     */
    private ErrorMessage() {
    }

    public static String getMessage(int errorCode) {
        // errorCode is autoboxed to an Integer equal to the keys put above, so a lookup like
        // getMessage(0x00020501) matches by value. containsKey is checked first because get would
        // return null for a missing key.
        if (errorMap.containsKey(errorCode)) {
            return (String) errorMap.get(errorCode);
        }

        // Fallback for any unlisted code, such as 2 or a negative value, so the method never
        // returns null.
        return "未知错误";
    }

} // end of ErrorMessage
