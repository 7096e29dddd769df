/*
 * An abstract base for report writers that gathers device, network, location and signal details
 * into one shared header object, and writes strings to a stream as GB2312 bytes. Subclasses supply
 * flush, reset and readDetailFile, and they read mheader after calling one of the two fillHeader
 * overloads. The second overload fills more fields than the first. The context passed to the
 * constructor is used by both overloads to reach system services.
 */
package com.evrerel.ping.handler;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.evrerel.monitorlibrary.util.GetGPS;
import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ping.model.SignalPara;
import com.evrerel.ping.util.NetWorkUtilInApk;
import com.evrerel.ping.util.StringUtil;
import com.evrerel.ping.util.TestSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public abstract class DetailReportManipulate {
	
	public static final String tag = "DetailReportManipulate";

	protected Context mcontext;
	
	/**
	 * There is one header per instance, and each fillHeader call overwrites its fields in place.
	 * Any field that a call does not assign keeps its default or the value from an earlier call.
	 */
	public header mheader = new header();
	
	/**
	 * This inner class holds only string fields. Most start as "" or "--", but headTime and the
	 * four net1/net2 fields start as null until the second overload runs.
	 */
	public class header {
		/**\u65f6\u95f4**/
		public String time = "";
		public String headTime;
		/**\u624b\u673a\u578b\u53f7**/
		public String model = "";
		/**\u56fa\u4ef6**/
		public String firmware = "";
		/**GPS\u5750\u6807**/
		public String gpsCoordinate = "";
		/**
		 * \u901f\u5ea6
		 */
		public String gpsSpeed = "";
		/**\u7f51\u7edc**/
		public String network = "";
		/**\u8fd0\u5546\u4e0e\u7f51\u7edc**/
		public String network_name = "CMCC/CMNET";
		/**\u670d\u52a1\u5668**/
		public String server = "";
		/**\u672c\u5730IP**/
		public String localIp = "";
		/**\u516c\u7f51IP**/
		public String publicIp = "";
		/**\u7f51\u7edc1\u5236\u5f0f**/
		public String net1standard;
		/**\u4e0b\u884cSINR**/
		public String net1sinr;
		/**\u7f51\u7edc2\u5236\u5f0f**/
		public String net2standard;
		/**\u7f51\u7edc2\u4e0b\u884cSINR**/
		public String net2sinr;
		/**MAC\u5730\u5740**/
		public String macAddr = "";
		/**WIFI\u4fe1\u53f7\u5f3a\u5ea6**/
		public String wifiSignalStrength = "";
		/**\u57fa\u7ad91**/
		public String cell1 = "";
		/**\u57fa\u7ad92**/
		public String cell2 = "";
		/**\u4fe1\u53f71**/
		public String rssi1 = "";
		/**\u4fe1\u53f72**/
		public String rssi2 = "";
		/**\u5df2\u767b\u9646PLMN**/
		public String mnc = "";
		/**APN**/
		public String apn = "";// 程序显示
		/**电话号码**/
		public String phoneNumber ="--";// 程序显示
		/**省份**/
		public String province = "--";// 程序显示
		/**城市**/
		public String district = "--";// 程序显示
		/** 测试描述*/
		public String description = "--";// 程序显示
		/** 用户角色*/
		public String userRole = "--";// 程序显示
		 
	}
	
	/**
	 * The context should be non-null, because both fillHeader overloads call getSystemService on
	 * it.
	 */
	public DetailReportManipulate(Context context) {
		this.mcontext = context;
	}
	
	public abstract void flush();
	
	public abstract void reset();
	
	public abstract void readDetailFile(long time);
	
	/**
	 * The value is encoded to GB2312 twice, and the whole byte array is written from offset 0.
	 * Encoding and I/O exceptions are printed and not rethrown, so the caller cannot tell that a
	 * write failed.
	 */
	protected void gb2312Write(String value, FileOutputStream fp) {
		try {
			//write方法的作用是把data[]的从第一个字节的data.length各字节顺序输出
			fp.write(value.getBytes("GB2312"), 0,
					value.getBytes("GB2312").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overload takes GPS from getGPS and the server from TestSettings. It leaves headTime,
	 * gpsSpeed, the signal, APN and MNC fields and the test metadata as they were.
	 */
	public void fillHeader(long startTime, GetGPS getGPS) {
		mheader.model = Build.MODEL;
		// If the Wi-Fi manager or its connection info is null, macAddr and network_name are left
		// untouched, and network_name stays "CMCC/CMNET" on a fresh header.
		WifiManager wifiManager= (WifiManager)mcontext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi;
		if (wifiManager != null) {
			wifi = wifiManager.getConnectionInfo();
			if (wifi != null) {
				mheader.macAddr = wifi.getMacAddress();// WIFI的MAC地址
				mheader.network_name = wifi.getSSID();
			}
		}

		// Only sdFormat is used here, whereas the other overload formats time with sdFormat3 and
		// puts the sdFormat result in headTime.
		mheader.time = UtilsMethod.sdFormat.format(new Date(startTime));// 时间
		mheader.network = NetWorkUtilInApk
				.getCurrentNetworkUseMethoddispatchNetWorkTypes(mcontext);// 网络
		mheader.localIp = UtilsMethod.getLocalIP();// 本地IP
		mheader.publicIp = UtilsMethod.getExternalIP(TestSettings.OTSCloudServerIP);// 公网IP
		mheader.firmware = Build.VERSION.RELEASE;// 固件即系统版本
		mheader.server = TestSettings.OTSCloudServerIP;// 测试服务器
		// getGPS must be non-null, because it is dereferenced without a check.
		mheader.gpsCoordinate = getGPS.getGpsCoordinate();// GPS坐标
	}

	@SuppressWarnings("deprecation")
	public void fillHeader(long startTime,String mServerIP, SignalPara mSignalSrc) {
		mheader.model = Build.MODEL;
		WifiManager wifiManager= (WifiManager)mcontext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi;
		if (wifiManager != null) {
			wifi = wifiManager.getConnectionInfo();
			if (wifi != null) {
				mheader.macAddr = wifi.getMacAddress();// WIFI的MAC地址
				mheader.network_name = wifi.getSSID();
			}
		}

		mheader.time = UtilsMethod.sdFormat3.format(new Date(startTime));// 时间(原来的格式)
		mheader.headTime =  UtilsMethod.sdFormat.format(new Date(startTime));// 时间(新的格式)
		mheader.network = NetWorkUtilInApk
				.getCurrentNetworkUseMethoddispatchNetWorkTypes(mcontext);// 网络
		mheader.localIp = UtilsMethod.getLocalIP();// 本地IP
		mheader.publicIp = UtilsMethod.getExternalIP(TestSettings.OTSCloudServerIP);// 公网IP
		mheader.firmware = Build.VERSION.RELEASE;// 固件即系统版本
		
		// The server comes from the argument, but publicIp above is still looked up with
		// TestSettings.OTSCloudServerIP.
		mheader.server = mServerIP;// 测试服务器
		
		// When no utility interface is registered, both the GPS coordinate and the GPS speed
		// become "--".
		mheader.gpsCoordinate = TestSettings.utilInterfaceMethod != null ?  TestSettings.utilInterfaceMethod.getGpsCoordinate() : "--";// GPS坐标
		mheader.gpsSpeed = TestSettings.utilInterfaceMethod != null ?  TestSettings.utilInterfaceMethod.getGPSSpeedInfo() : "--";// GPS速度
		
		mheader.cell1 = mSignalSrc.getCell1();// 基站
		mheader.cell2 = mSignalSrc.getCell2();// 基站2
		// Only net1sinr is copied raw, while net2sinr passes through na_Unknown2Line and then
		// removeDb.
		mheader.net1standard = StringUtil
				.na_Unknown2Line(mSignalSrc.getNet1standard()); // 信令制式
		mheader.rssi1 = mSignalSrc.getRssi1();// 信号
		mheader.net1sinr = mSignalSrc.getSinr1();// 下行SINR
		mheader.net2standard = StringUtil
				.na_Unknown2Line(mSignalSrc.getNet2standard());// 信令制式2
		mheader.rssi2 = mSignalSrc.getRssi2();// 信号2
		mheader.net2sinr = StringUtil
				.removeDb(StringUtil.na_Unknown2Line(mSignalSrc.getSinr2()));// 下行SINR2
		mheader.wifiSignalStrength = UtilsMethod.getwifiSingal(mcontext);// 信号强度
		String APN = UtilsMethod.getCurrentAPN(mcontext);// APN
		// A null APN is stored as "N/A" so that the header never holds null here.
		if(APN== null){
			mheader.apn = "N/A";
		}else{
			mheader.apn = APN;
		}
		
		mheader.mnc = UtilsMethod.getMNCByIMSI(UtilsMethod.getIMSI(mcontext), "--");// MNC
		
		// These test metadata fields replace the "--" defaults with whatever TestSettings holds at
		// call time.
		mheader.phoneNumber = TestSettings.TestPhoneNumber;// 电话号码
		mheader.province = TestSettings.TestProvince;// 省份
		mheader.district = TestSettings.TestDistrict;// 城市
		mheader.description = TestSettings.TestDescription;// 测试描述
		mheader.userRole = TestSettings.UserRole;// 用户角色
	}

}
