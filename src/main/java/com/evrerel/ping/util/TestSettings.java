/*
 * Holds static settings shared across the program: report directories, test metadata that defaults
 * to "--", an injected interface for KPI and test parameters, and ping options nested in
 * PingSetting. PingSetting.release nulls ip, ip_list and ipSegment, so code that reads them
 * afterwards must handle null.
 */
package com.evrerel.ping.util;

import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;

import java.util.ArrayList;
import java.util.List;

public class TestSettings {
    public static String logVersion = "_10";

    public static UtilInterfaceMethod utilInterfaceMethod;//调用类的接口，主要是获取kpi和其他测试相关参数的接口
    public static String OTSCloudServerIP;
    public static String OTSVersionName;

    final static public String KPI_SKIP = "$";//当报表并未配置此项KPI时，把KPI的项目设置成skip

    public static String abstractReportFilePath = "";// abstract report 所在的目录
    public static String detailReportFilePath = "";// detail report 所在的目录

    public static String TestPhoneNumber = "--";
    public static String TestProvince = "--";
    public static String TestDistrict = "--";
    public static String TestDescription = "--";
    public static String UserRole = "--";

    public static class PingSetting {
        public static int repeat = 4;//重复次数
        public static int interval = 1;//包间隔，单位：秒
        public static int size = 60;//报文大小，单位：字节
        public static int ttlSize = 32;//TTL字节范围
        public static int timeout = 5;//超时设定，单位：秒
        public static int ipCount = 0;//ip地址数量
        public static String[] ip = {"www.baidu.com"};//IP地址
        public static String ipAddress= "";//IP地址
        public static List<String> ip_list = new ArrayList<>();//IP地址列表;
        public static boolean isTestIPSegment = false;//是否测试IP地址段;
        /**
         * The five entries run from startIP to endIP and match ipSegment_count.
         */
        public static String[] ipSegment = {"192.168.1.1","192.168.1.2","192.168.1.3","192.168.1.4","192.168.1.5"
                                            };
        /**
         * Not linked to ipSegment, so changing the array leaves this count as it was.
         */
        public static int ipSegment_count = 5;
        public static String startIP = "192.168.1.1";
        public static String endIP = "192.168.1.5";
        public static String ip1 = "192";
        public static String ip2 = "168";
        public static String ip3 = "1";
        /**
         * startIP1 and endIP1 hold the shared prefix, while startIP2 and endIP2 hold the last
         * octets, so the range runs from .1 to .5.
         */
        public static String startIP1 = "192.168.1";
        public static String startIP2 = "1";
        public static String endIP1 = "192.168.1";
        public static String endIP2 = "5";

        /**
         * The list is cleared before it is dropped, so any other holder of the same list sees it
         * empty. The null check lets a second call pass without a NullPointerException.
         */
        static public void release() {
            ip = null;
            if (ip_list != null) {
                ip_list.clear();
                ip_list = null;
            }
            ipSegment = null;
        }
    }

}
