package com.lanlerio.aqsh.utils;

import android.util.Base64;

public class RC4Crypto {


    public static byte[] base64Decode(String base64Str) {
        return Base64.decode(base64Str, Base64.DEFAULT);
    }

    private static String bytesToString(byte[] buf) {
        StringBuffer result = new StringBuffer(buf.length);
        for (int i = 0; i < buf.length; i++) {
            result.append((char) buf[i]);
        }
        return result.toString();
    }

    private static byte[] hexToBytes(String hexString) {
        byte[] out = new byte[hexString.length() / 2];
        byte[] in = hexString.getBytes();
        for (int i = 0; i < out.length; i++) {
            out[i] = hexPairToByte(in[2 * i], in[2 * i + 1]);
        }
        return out;
    }

    public static String rc4EncryptHex(String strInput, String key) {
        return key != null && strInput != null ? bytesToHexString(bytesToString(rc4EncryptBytes(strInput, key))) : null;
    }

    public static byte[] rc4EncryptBytes(String strInput, String key) {
        return key != null && strInput != null ? rc4Crypt(key, strInput.getBytes()) : null;
    }

    public static String rc4Decrypt(String strInput, String key) {
        return key != null && strInput != null ? new String(rc4Crypt(key, hexToBytes(strInput))) : null;
    }

    private static byte[] rc4Crypt(String key, byte[] recv) {
        byte[] state = rc4InitState(key);
        int x = 0;
        int y = 0;
        byte[] out = new byte[recv.length];
        for (int i = 0; i < recv.length; i++) {
            int t;
            x = (x + 1) & 0xff;
            y = ((state[x] & 0xff) + y) & 0xff;
            byte tmp = state[x];
            state[x] = state[y];
            state[y] = tmp;
            t = ((state[x] & 0xff) + (state[y] & 0xff)) & 0xff;
            out[i] = (byte) (state[t] ^ recv[i]);
        }

        return out;
    }

    private static byte[] rc4InitState(String strKey) {
        int x = 0, y = 0;
        byte tmp = 0;
        byte[] key = strKey.getBytes();
        byte[] state = new byte[256];

        for (x = 0; x < 256; x++) {
            state[x] = (byte) x;
        }

        if (key != null && key.length != 0) {
            int keyIndex = 0;
            for (x = 0, y = 0; x < 256; x++) {
                y = ((key[keyIndex] & 0xff) + (state[x] & 0xff) + y) & 0xff;
                tmp = state[x];
                state[x] = state[y];
                state[y] = tmp;
                keyIndex++;
                keyIndex = keyIndex % key.length;
            }

            return state;
        }

        return null;
    }

    private static String bytesToHexString(String strPart) {
        String hexString = "";
        for (int i = 0; i < strPart.length(); i++) {
            int ch = (int) strPart.charAt(i) & 0xFF;
            String strHex = Integer.toHexString(ch);
            if (strHex.length() == 1) {
                strHex = "0" + strHex;
            }
            hexString = hexString + strHex;
        }
        return hexString;
    }

    private static byte hexPairToByte(byte b0, byte b1) {
        char[] tmp = new char[1];
        tmp[0] = (char) Byte.decode("0x" + new String(new byte[]{b0})).byteValue();
        char result = (char) ((tmp[0]) << 4);
        tmp[0] = (char) Byte.decode("0x" + new String(new byte[]{b1})).byteValue();
        result = (char) (result ^ (tmp[0]));
        return (byte) result;
    }
}
