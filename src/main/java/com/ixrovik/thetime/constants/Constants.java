/*
 * Holds app-wide constants: preference file names and server endpoints. SERVER is read once from a
 * system property when the class loads. Both BASE_URL and the Qiniu upload Configuration are
 * derived from it.
 */
package com.ixrovik.thetime.constants;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

public class Constants {
    // AES 密钥（16字节）
    public static final String AES_KEY = "ixrovikthetime16";

    // SharedPreferences 文件名
    public static final String COMMEN_SHAREPERFERENCE = "thetime_commen";
    public static final String SHARE = "thetime_share";
    public static final String DOWNFIRST = "thetime_downfirst";

    // 服务器设置：-Dthetime.server=http://127.0.0.1:端口 把接口和七牛上传都指向本机，不设则用线上地址
    public static final String SERVER = System.getProperty("thetime.server");
    /**
     * When SERVER is set, BASE_URL is SERVER followed by /time-interface/, so SERVER should not
     * end in a slash.
     */
    public static final String BASE_URL = SERVER == null ? "https://ttt.thetime.vip/time-interface/" : SERVER + "/time-interface/";
    public static final Configuration QINIU = SERVER == null ? new Configuration.Builder().build() : new Configuration.Builder()
            .useHttps(false).zone(new FixedZone(new String[]{SERVER.replaceFirst("^https?://", "")})).build();
}
