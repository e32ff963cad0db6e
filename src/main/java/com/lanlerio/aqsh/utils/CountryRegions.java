package com.lanlerio.aqsh.utils;

import app.config.ServerConfig;

import com.lanlerio.util.log.LogHelper;

import java.util.Arrays;

public class CountryRegions {
    public static String[] EUROPE_AFRICA_COUNTRIES = new String[]{"CG","HT","GB","LI","SN","FO","LS","BM","AL","DZ","ES","AO","AM","HU","SK","AT","DE","RU","UA","BY","NL","BE","BA","BW","RO","BG","CM","TD","HR","NL","CY","CS","DK","EG","EE","FI","FR","GA","CH","GH","GR","IS","IE","IT","KE","SR","MC","LV","LT","LU","MT","MU","MD","ME","MA","NA","NG","NO","PL","PT","RE","SI","ZA","SD","SE","TZ","MK","TN","UG","GB","ZW","XK","LY","AD","CV","GG","MZ","SC","MW","SL","EH","ZM","RW","SM","ET","CI","GI","MG","SX","SZ","TG","GM","VA","SO","BF","ML","AX","CZ","GP","MR","RE","BJ","LR","ST"};
    public static String[] ASIA_COUNTRIES = new String[]{"AF","PS","TL","VN","AU","AZ","BH","TR","BD","KH","GE","IN","ID","IR","IQ","IL","JO","KZ","KW","KG","LA","LB","MY","MV","MN","MM","NP","NZ","OM","PK","PG","PH","QA","SA","SG","LK","SY","TJ","TH","TM","AE","UZ","JP","BN","KR","BT","WS","FJ","SB","YE","MH","PF","GU","NC","PS"};
    public static String[] NORTH_AMERICA_COUNTRIES = new String[]{"BZ","BS","JM","BB","CA","US","CR","CU","DO","SV","GL","GT","HN","MX","NI","PA","TT","KN","LC","KY","GD","VC","TC","DM","AG","VG","MQ","PR","BS","AI"};
    public static String[] SOUTH_AMERICA_COUNTRIES = new String[]{"SR","AR","BO","BR","CL","CO","EC","PY","PE","UY","VE","GY","AW","GF"};
    public static String[] CHINA_REGION_COUNTRIES = new String[]{"CN","TW","HK"};


    public static ServerConfig.Server getRegionForCountry(String countryCode) {
        boolean useEurope = Arrays.asList(EUROPE_AFRICA_COUNTRIES).contains(countryCode);
        boolean useAsia = Arrays.asList(ASIA_COUNTRIES).contains(countryCode);
        boolean useNorthAmerica = Arrays.asList(NORTH_AMERICA_COUNTRIES).contains(countryCode);
        boolean useSouthAmerica = Arrays.asList(SOUTH_AMERICA_COUNTRIES).contains(countryCode);
        boolean useChina = Arrays.asList(CHINA_REGION_COUNTRIES).contains(countryCode);

        // A match in a later list overrides earlier matches
        int index = 0;
        if (useEurope) {
            index = 0;
        }
        if (useAsia) {
            index = 1;
        }
        if (useNorthAmerica) {
            index = 2;
        }
        if (useSouthAmerica) {
            index = 3;
        }
        if (useChina) {
            index = 4;
        }
        LogHelper.info("index=" + index);
        return ServerConfig.servers.get(index);
    }


}
