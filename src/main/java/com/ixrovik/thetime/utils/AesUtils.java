/*
 * Encrypts strings with AES (ECB mode, PKCS5 padding) under the key in Constants and returns
 * Base64 text, and Decrypt reverses that. Both methods build the key spec and cipher afresh on
 * each call.
 */
package com.ixrovik.thetime.utils;

import com.ixrovik.thetime.constants.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils{

    public static String Encrypt(String sSrc) {

        byte[] encrypted =null;
        try{
            byte[] raw = Constants.AES_KEY.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
             // If any step above throws, encrypted keeps its null value and that null is what
             // reaches the Base64 encoder.
             encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        }catch(Exception e){
        }
        return Base64Util.encode(encrypted);
    }

    // 解密
    public static String Decrypt(String sSrc) {
        try {
            byte[] raw = Constants.AES_KEY.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = Base64Util.decode(sSrc);//先用base64解密
            // Input must be Base64 of output made under the same key; any decode, padding or key
            // error makes the method return null.
            byte[] original = cipher.doFinal(encrypted);
            return new String(original,"utf-8");
        } catch (Exception ex) {
            return null;
        }
    }
}
