/*
 * Splits a dash-separated string and reformats each 8-character segment into colon and dash
 * notation.
 */
package com.lanlerio.aqsh.device.format;

public class MacFormatter {

    /**
     * 将以"-"分隔的每段8位字符串转化成 xx:xx-xx:xx 格式
     * @param mac 以"-"分隔的字符串
     * @param n 段数，与实际段数不一致时返回的数组元素均为null
     * @return 格式化后的各段
     */
    public static String[] formatMacs(String mac, int n) {
        String[] mac_values = mac.split("-");
        String[] macs = new String[n];
        if(mac_values.length == n) {
            for(int i = 0; i < n; i++) {
                // For example, segment "0a1b2c3d" becomes "0a:1b-2c:3d". A segment shorter than 8
                // characters makes substring throw.
                macs[i] = mac_values[i].substring(0,2) + ":" + mac_values[i].substring(2,4) + "-" + mac_values[i].substring(4,6)+ ":" + mac_values[i].substring(6,8);
            }
        }
        return macs;
    }

}
