/*
 * Produces lowercase hex digests and request signatures. sha256Hex and md5Hex hash a string and
 * hex-encode the result, digestLower chains three MD5 passes into SHA-256, and buildSign wraps the
 * sorted key/value pairs in the secret and runs them through digestLower. Both hex encoders return
 * null instead of throwing when hashing fails.
 */
package app.config;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名算法
 */

public class SignUtils {

    /**
     * @param origin 待摘要的文本
     * @return sha256的十六进制字符串，为空或出错时返回null
     */
    public static String sha256Hex(String origin) {
        if (null == origin || origin.length() ==0) {
            return null;
        }
        // Each byte becomes two characters, high nibble first. byte0 >>> 4 & 0xf still gives the
        // high nibble after sign extension: 0xA5 (-91) becomes 0xFFFFFFA5, which shifts and masks
        // to 0xA, so the output is "a5".
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest sha_256 = MessageDigest.getInstance("SHA256");
            // This uses UTF-8, whereas md5Hex uses the platform default charset, so non-ASCII
            // input can be encoded differently by the two methods.
            sha_256.update(origin.getBytes("UTF-8"));
            byte[] hash = sha_256.digest();
            char[] str = new char[hash.length * 2];
            int k = 0;
            for (byte byte0 : hash) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 先md5再sha256
     * @param origin
     * @return
     */
    public static String md5ThenSha256(String origin){
        return sha256Hex(md5Hex(origin));
    }

    /**
     * 加密
     */
    public static final String md5Hex(String origin){
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = origin.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int len = md.length;
            char str[] = new char[len * 2];
            int k = 0;
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 三次md5后再sha256
     * @param src 源文本
     * @return 返回加密后的字符串（转换成小写）
     */
    public static String digestLower(String src) {
        // Evaluated inside out: md5(md5(md5(src))) gives 32 hex chars, which sha256Hex turns into
        // 64 hex chars.
        return md5ThenSha256(md5Hex(md5Hex(src))).toLowerCase();
    }

    /**
     * 构造签名
     *
     * @param params 参与签名的参数
     * @param secret 秘钥
     */
    public static String buildSign(@NonNull Map<String, String> params, String secret) {
        List<String> indexs = new ArrayList<>();
        // 保存Key并按ASCII码进行排序
        for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
            indexs.add(stringStringEntry.getKey());
        }
        // Keys are sorted in natural String order. With secret S and map {b=2, a=1}, the string
        // hashed is "Sa1b2S"; a null value is appended as the text "null".
        Collections.sort(indexs);
        StringBuilder s = new StringBuilder(secret);
        for (String temp : indexs) {
            s.append(temp).append(params.get(temp));
        }
        s.append(secret); // 前后都要传secret
        return digestLower(s.toString());
    }
}
