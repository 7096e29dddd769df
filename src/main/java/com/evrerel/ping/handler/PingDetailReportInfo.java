/*
 * Builds the CSV reports of a ping test: a detail report with one row per ping and an abstract
 * report with device and network header rows followed by summary rows. The two create…Title
 * methods each choose the output file, write its heading and return the path. Later calls append
 * to that path. fillDetailRecord collects rows in mrecPing, and addDetailReportDetail writes them
 * out in one pass. addAbstractReportDetail appends either one summary row or a block listing the
 * test settings. Values come from mheader and mcontext, inherited from DetailReportManipulate; the
 * lists keep their entries until reset() clears them.
 */
package com.evrerel.ping.handler;

import android.content.Context;
import android.os.Environment;

import com.evrerel.monitorlibrary.util.GetGPS;
import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ping.model.SignalPara;
import com.evrerel.ping.thread.PingTest;
import com.evrerel.ping.util.FileUtilInApk;
import com.evrerel.ping.util.LanguageManager;
import com.evrerel.ping.util.NetWorkUtilInApk;
import com.evrerel.ping.util.StringUtil;
import com.evrerel.ping.util.TestSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PingDetailReportInfo extends DetailReportManipulate
{
    /**
     * Gets one entry per fillSummary call; entries stay until reset().
     */
    public List<summaryTitle> msumTitle = new ArrayList<summaryTitle>();
    /**
     * Pending detail rows for addDetailReportDetail; writing them does not remove them from this
     * list.
     */
    public List<detailRecord> mrecPing = new ArrayList<detailRecord>();
    
	public PingDetailReportInfo(Context ctx)
	{
		super(ctx);
	}

	/**
	 * Does nothing in this class; detail rows are built in memory through fillDetailRecord.
	 */
	@Override
	public void readDetailFile(long time)
	{
	}

	@Override
	public void reset()
	{
		// The add methods never empty these lists, so without this call a later
		// addDetailReportDetail writes the earlier rows to the file again.
		msumTitle.clear();
		mrecPing.clear();
	}

	public void fillSummary(String addr, double delayAdd)
	{
		summaryTitle sum = new summaryTitle();
		// The dispatch type is kept only when it is exactly "WIFI"; any other value is replaced by
		// the radio network type.
		String type = NetWorkUtilInApk
				.getCurrentNetworkUseMethoddispatchNetWorkTypes(mcontext);
		if (!type.equals("WIFI"))
		{
			type = NetWorkUtilInApk.getRadioNetworkType(mcontext);
		}
		
		sum.network = type;
		sum.address = addr;
		// The cast truncates toward zero, so a delay of 23.7 becomes "23ms".
		sum.delay = (int) delayAdd + "ms";
		msumTitle.add(sum);
	}

	/**
	 * Formats each measurement as display text and adds the row to mrecPing. sp must be non-null
	 * because every signal field is read from it, while a null gpsinfo is allowed.
	 */
	public void fillDetailRecord(String timeAdd, String addr, int sizeAdd,
			double delayAdd, double TtlAdd, GetGPS gpsinfo, SignalPara sp)
	{
		detailRecord rec = new detailRecord();
		rec.time = timeAdd;
		rec.address = addr;
		// For example, sizeAdd 32 gives "32bytes", and delayAdd 12.9 gives "12ms" on the next
		// line.
		rec.size = sizeAdd + "bytes";
		rec.delay = (int) delayAdd + "ms";
		// TTL is stored as a double and truncated to a whole number, so 64.0 becomes "64".
		rec.ttl = String.valueOf((int) TtlAdd);

		// Without a GPS source, both GPS columns show "--" rather than being left empty.
		rec.gpsCoordinate = gpsinfo == null ? "--" : gpsinfo
				.getGpsCoordinate();
		rec.gpsSpeed = gpsinfo == null ? "--" : gpsinfo.getGPSSpeedInfo();

		rec.cell1 = sp.getCell1();
		rec.cell2 = sp.getCell2();

		rec.net1standard = sp.getNet1standard();
		rec.net2standard = sp.getNet2standard();

		rec.rssi1 = sp.getRssi1();
		rec.rssi2 = sp.getRssi2();

		rec.net1sinr = sp.getSinr1();
		rec.net2sinr = sp.getSinr2();
		
		// Wi-Fi strength is read at the moment the row is filled, not taken from sp.
		rec.wifiSignalStrength = UtilsMethod.getwifiSingal(mcontext);
		

		mrecPing.add(rec);
	}

	/**
	 * Appends every pending detail row to filePath, normally the path returned by
	 * createDetailReportTitle.
	 */
	public void addDetailReportDetail(String filePath)
	{
		FileOutputStream fp = null;
		try
		{
			// Append mode keeps the title row written earlier, and the file is created if it is
			// missing.
			fp = new FileOutputStream(filePath, true);
			// With no rows, nothing is written, but the file is still opened and so created.
			if (mrecPing.size() > 0)
			{
				flushDetailRecord(mrecPing, fp);
			}
		} catch (IOException e2)
		{
			e2.printStackTrace();
		}finally{
    		// fp stays null when the open failed, so this check prevents flushing a stream that
    		// was never created.
    		if(fp != null) {
    		    try {
    		    	fp.flush();
					fp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}    		
    		
    	}
	}

	/**
	 * Appends one summary row built from ar to the report at filePath, normally the path returned
	 * by createAbstractReportTitle.
	 */
	public void addAbstractReportDetail(abstractRecord ar, String filePath)
	{
		FileOutputStream fp = null;
		try
		{
			fp = new FileOutputStream(filePath, true);
			flushAbstractRecord(ar, fp);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}finally{
    		if(fp != null) {
    		    try {
    		    	fp.flush();
					fp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
	}

	/**
	 * Writes all rows with one gb2312Write call after building them in a single buffer. Each row
	 * has sixteen comma-separated columns and ends in CRLF. ttl comes before delay, so the order
	 * differs from the field order in detailRecord.
	 */
	void flushDetailRecord(List<detailRecord> realRec, FileOutputStream writer)
	{
		int sz = realRec.size();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < sz; i++)
		{
			detailRecord rec = realRec.get(i);
			buf.append(rec.time).append(",")
					.append(rec.address).append(",")
					.append(rec.size).append(",")
					.append(rec.ttl).append(",")
					.append(rec.delay).append(",")
					.append(rec.gpsCoordinate).append(",")
					.append(rec.gpsSpeed).append(",")
					.append(rec.cell1).append(",")
					.append(rec.cell2).append(",")
					.append(rec.net1standard).append(",")
					.append(rec.rssi1).append(",")
					.append(rec.net1sinr).append(",")
					.append(rec.net2standard).append(",")
					.append(rec.rssi2).append(",")
					.append(rec.net2sinr).append(",")
					.append(rec.wifiSignalStrength)					
					.append("\r\n");
		}
		 gb2312Write(buf.toString(),writer);
	}

	@Override
	public void flush()
	{
	}

	/**
	 * Builds one CRLF-terminated summary row of nineteen columns. The network column comes from
	 * mheader, not from ar, so every row written in one test shows the same network type.
	 */
	void flushAbstractRecord(abstractRecord ar, FileOutputStream writer)
	{
		StringBuilder buf = new StringBuilder();
		buf.append(ar.time)
				.append(",").append(mheader.network)
				.append(",").append(ar.address)
				.append(",").append(ar.successRate)
				.append(",").append(ar.max)
				.append(",").append(ar.min)
				.append(",").append(ar.avg)
				.append(",").append(ar.packetLossRate)
				.append(",").append(ar.gpsCoordinate)
				.append(",").append(ar.gpsSpeed)
				.append(",").append(ar.cell1)
				.append(",").append(ar.cell2)
				.append(",").append(StringUtil.na_Unknown2Line(ar.net1standard))
				.append(",").append(StringUtil.removeDbm(StringUtil.na_Unknown2Line(ar.rssi1)))
				.append(",").append(StringUtil.removeDb(StringUtil.na_Unknown2Line(ar.net1sinr)))
				.append(",").append(StringUtil.na_Unknown2Line(ar.net2standard))
				.append(",").append(StringUtil.removeDbm(StringUtil.na_Unknown2Line(ar.rssi2)))
				.append(",").append(StringUtil.removeDb(StringUtil.na_Unknown2Line(ar.net2sinr)))
				.append(",").append(StringUtil.removeDbm(StringUtil.na_Unknown2Line(ar.wifiSignalStrength)))
				.append("\r\n");
		 gb2312Write(buf.toString(),writer);
	}

    /**
     * Appends a section headed "--- Test Scenario ---", with a blank line before it, and then five
     * label,value lines for count, interval, package size, TTL and timeout. The labels come from
     * LanguageManager.
     */
    public void addAbstractReportDetail(PingTest.TestConfigObj testConfigObj, String filePath)
    {
		FileOutputStream fp = null;
		try
        {
			fp = new FileOutputStream(filePath, true);
            String infoOut = "";
			String repeatTimes = LanguageManager.getInstance().getString("repeatTimes");
			infoOut += "\r\n" + "--- Test Scenario ---" + "\r\n";
			
			infoOut += repeatTimes + "," + testConfigObj.pingCount + "\r\n";
			
			String interval = LanguageManager.getInstance().getString("interval");
			infoOut += interval + "," + testConfigObj.pingInterval + "\r\n";
			
			String packageSize = LanguageManager.getInstance().getString("packageSize");
			infoOut += packageSize + "," + testConfigObj.packageSize + "\r\n";
			
			String ttlSize = LanguageManager.getInstance().getString("ttlSize");
			infoOut += ttlSize + "," + testConfigObj.ttlSize + "\r\n";
			
			String timeout = LanguageManager.getInstance().getString("timeout");
			infoOut += timeout + "," + testConfigObj.timeout + "\r\n";
			
			// The whole block is built first and written in one call, so a write never leaves only
			// part of the section in the file.
			gb2312Write(infoOut, fp);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
		finally{
    		if(fp != null) {
    		    try {
					// Unlike the other writers, this path closes the stream without an explicit
					// flush first.
					fp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    }

    /**
     * Opens the summary report, writes the labelled header rows, a blank line and the localized
     * column title row, and then returns the chosen path. That path is returned even if the file
     * could not be opened.
     */
    public String createAbstractReportTitle()
    {
        FileOutputStream  fp = null;
        
        String outputpath = TestSettings.abstractReportFilePath;
        // The default target is a file in the app's internal files directory, named from
        // mheader.time plus ".ping.summary.csv".
        String path = mcontext.getFilesDir().getAbsolutePath() + "/";
        String filename = path + mheader.time + ".ping.summary.csv";
       File fileTemp = new File(outputpath);
       String path_temp = "";
       // the configured path is only used when its directory under external storage can be created
       if (fileTemp.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().toString()))
       {
    	   // Strips the external storage root and the file name to get the relative directory: for
    	   // "<root>/Ping/sum.csv" this gives "/Ping/". Note that replace removes every occurrence
    	   // of the file name, not only the last one.
    	   path_temp = outputpath.replace(Environment.getExternalStorageDirectory().toString(),"").replace(fileTemp.getName(), "");
       }
       boolean br = FileUtilInApk.createDirIfNotExists(path_temp);
       // The configured path takes over from the internal default only when createDirIfNotExists
       // reports success for that directory.
       if(br)
       {
    	   filename = outputpath;
       }
       
        try
        {
            // Append mode means that a second run with the same configured path adds a new header
            // block after the previous one.
            fp = new FileOutputStream(filename, true);
            
            String testTime = LanguageManager.getInstance().getString("testTime");
            String deviceModel = LanguageManager.getInstance().getString("deviceModel");
            String OSVersion = LanguageManager.getInstance().getString("OSVersion");
            String testGPS = LanguageManager.getInstance().getString("testGPS");
            String testGPSSpeed = LanguageManager.getInstance().getString("testGPSSpeed");
            String nwType = LanguageManager.getInstance().getString("nwType");
            String nwName = LanguageManager.getInstance().getString("nwName");
            String serverName = LanguageManager.getInstance().getString("serverName");
            String internalAddr = LanguageManager.getInstance().getString("internalAddr");
            String externalAddr = LanguageManager.getInstance().getString("externalAddr");
            String macAddr = LanguageManager.getInstance().getString("macAddr");
            String cell1 = LanguageManager.getInstance().getString("wl1xqxx");
            String cell2 = LanguageManager.getInstance().getString("wl2xqxx");
            String net1standard = LanguageManager.getInstance().getString("wl1wlzs");
            String rssi1 = LanguageManager.getInstance().getString("wl1xhqd");
            String net1sinr = LanguageManager.getInstance().getString("wl1sinr");
            String net2standard = LanguageManager.getInstance().getString("wl2wlzs");
            String rssi2 = LanguageManager.getInstance().getString("wl2xhqd");
            String net2sinr = LanguageManager.getInstance().getString("wl2sinr");
            String wifiSignalStrength = LanguageManager.getInstance().getString("wifiSignalStrength");
            String apn = LanguageManager.getInstance().getString("apn");
            String mnc = LanguageManager.getInstance().getString("mnc");
            String logversion = LanguageManager.getInstance().getString("logversion");
            String phoneNumber = LanguageManager.getInstance().getString("phoneNumber");
            String province = LanguageManager.getInstance().getString("province");
            String district = LanguageManager.getInstance().getString("district");
            String description = LanguageManager.getInstance().getString("description");
            String userRole = LanguageManager.getInstance().getString("userRole");
            
            StringBuilder buf = new StringBuilder();
            // Each header entry is one "label,value" line, so the file opens as a two-column
            // key/value table before the data rows begin.
            buf.append(testTime)
                    .append(",").append(mheader.headTime)
                    .append("\r\n");
            buf.append(deviceModel)
                    .append(",").append(mheader.model)
                    .append("\r\n");
            buf.append(OSVersion)
                    .append(",").append(mheader.firmware)
                    .append("\r\n");
            buf.append(testGPS)
                    .append(",").append(mheader.gpsCoordinate)
                    .append("\r\n");
            buf.append(testGPSSpeed)
                    .append(",").append(mheader.gpsSpeed)
                    .append("\r\n");
            buf.append(nwType)
                    .append(",").append(mheader.network)
                    .append("\r\n");
            buf.append(nwName)
                    .append(",").append(mheader.network_name)
                    .append("\r\n");
            buf.append(serverName)
                    .append(",").append(mheader.server)
                    .append("\r\n");
            buf.append(internalAddr)
                    .append(",").append(mheader.localIp)
                    .append("\r\n");
            buf.append(externalAddr)
                    .append(",").append(mheader.publicIp)
                    .append("\r\n");
            buf.append(macAddr)
                    .append(",").append(mheader.macAddr)
                    .append("\r\n");
            
            buf.append(cell1)
                    .append(",").append(mheader.cell1)
                    .append("\r\n");
            buf.append(cell2)
                    .append(",").append(mheader.cell2)
                    .append("\r\n");
            buf.append(net1standard)
                    .append(",").append(StringUtil.na_Unknown2Line(mheader.net1standard))
                    .append("\r\n");
            
            buf.append(rssi1)
                    .append(",").append(StringUtil.removeDbm(StringUtil.na_Unknown2Line(mheader.rssi1)))
                    .append("\r\n");
            buf.append(net1sinr)
                    .append(",").append(StringUtil.removeDb(StringUtil.na_Unknown2Line(mheader.net1sinr)))
                    .append("\r\n");            
            buf.append(net2standard)
                    .append(",").append(StringUtil.na_Unknown2Line(mheader.net2standard))
                    .append("\r\n");
            buf.append(rssi2)
                    .append(",").append(StringUtil.removeDbm(StringUtil.na_Unknown2Line(mheader.rssi2)))
                    .append("\r\n");
            buf.append(net2sinr)
                    .append(",").append(StringUtil.removeDb(StringUtil.na_Unknown2Line(mheader.net2sinr)))
                    .append("\r\n");
            // This value skips na_Unknown2Line, which the other signal rows apply before
            // removeDbm.
            buf.append(wifiSignalStrength)
                    .append(",").append(StringUtil.removeDbm(mheader.wifiSignalStrength))
                    .append("\r\n");
            // The version name and log version are joined with no separator between them.
            buf.append(logversion)
                    .append(",").append(TestSettings.OTSVersionName)
                    .append(TestSettings.logVersion)
                    .append("\r\n");
            buf.append(apn)
                    .append(",").append(mheader.apn)
                    .append("\r\n");
            buf.append(mnc)
                    .append(",").append(mheader.mnc)
                    .append("\r\n");
            buf.append(province)
                    .append(",").append(mheader.province)
                    .append("\r\n");
            buf.append(district)
                    .append(",").append(mheader.district)
                    .append("\r\n");
            buf.append(phoneNumber)
                    .append(",").append(mheader.phoneNumber)
                    .append("\r\n");
            buf.append(description)
                    .append(",").append(mheader.description)
                    .append("\r\n");
            // The extra CRLF leaves a blank line between the header block and the column title row
            // below.
            buf.append(userRole)
                    .append(",").append(mheader.userRole)
                    .append("\r\n\r\n");
            gb2312Write(buf.toString(),fp);
            
            String abstractReportTitle = LanguageManager.getInstance().getString("abstractReportTitle");
            gb2312Write(abstractReportTitle + "\r\n",fp);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally{
    		if(fp != null) {
    		    try {
    		    	// Flush and close are in separate try blocks so that close still runs if flush
    		    	// throws. Both failures are ignored without any output.
    		    	fp.flush();
				} catch (IOException e) {
				}
    		    try {
					fp.close();
				} catch (IOException e) {
				}
    		}
    	}
        return filename;
    }

/**
 * Chooses the detail report file in the same way as createAbstractReportTitle, but with the suffix
 * ".ping.detail.csv". It writes only the localized column title row and returns the path for
 * addDetailReportDetail.
 */
public String createDetailReportTitle()
    {
        FileOutputStream fp = null;
        
      String outputpath = TestSettings.detailReportFilePath;
        String path = mcontext.getFilesDir().getAbsolutePath() + "/";
        String filename = path + mheader.time + ".ping.detail.csv";
      File fileTemp = new File(outputpath);
       String path_temp = "";
       // A configured path outside external storage leaves path_temp empty, so the result then
       // depends only on how createDirIfNotExists treats an empty path.
       if (fileTemp.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().toString()))
       {
    	   path_temp = outputpath.replace(Environment.getExternalStorageDirectory().toString(),"").replace(fileTemp.getName(), "");
       }
       boolean br = FileUtilInApk.createDirIfNotExists(path_temp);
       if(br)
       {
    	   filename = outputpath;
       }
        
        try
        {
            fp = new FileOutputStream(filename, true);
            
            String detailReportTitle = LanguageManager.getInstance().getString("detailReportTitle");
            gb2312Write(detailReportTitle + "\r\n",fp);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally{
    		if(fp != null) {
    		    try {
    		    	fp.flush();
				} catch (IOException e) {
				}
    		    try {
					fp.close();
				} catch (IOException e) {
				}
    		}    		
    		
    	}
        return filename;
    }

	
	/**
	 * Header values for a test. The four net… fields have no initializer and start as null, while
	 * the other fields start as empty strings.
	 */
	public class header
	{
		public String time = "";
		public String model = "";
		public String firmware = "";
		public String gpsCoordinate = "";
		public String gpsSpeed = "";
		
		public String network = "";
		/**
		 * Non-empty default network name, used when nothing assigns another value.
		 */
		public String network_name = "CMCC/CMNET";
		
		public String server = "";
		public String localIp = "";
		public String publicIp = "";
		public String macAddr = "";
		public String nwSignalStrength = "";
		
		public String wifiSignalStrength = "";
		public String cell1 = "";
    	public String cell2 = "";
    	public String rssi1 = "";
    	public String rssi2 = "";

    	public String net1standard;
        public String net1sinr;
        
        public String net2standard;
        public String net2sinr;
	}
	
	/**
	 * One summary entry; fillSummary stores the delay as truncated milliseconds text, such as
	 * "23ms".
	 */
	public class summaryTitle
	{
		public String network = "";
		public String address = "";
		public String delay = "";
	}
	
	/**
	 * One summary row for flushAbstractRecord, holding text that is already formatted.
	 */
	public class abstractRecord
	{
		public String time;
		public String address;
		public String successRate;
		public String max;
		public String min;
		public String avg;
		public String packetLossRate;
		public String gpsCoordinate;

		public String gpsSpeed;
		public String cell1 = "";
    	public String cell2 = "";
		public String net1standard;
		public String rssi1 = "";
        public String net1sinr;
        
        public String net2standard;
        public String rssi2 = "";
        public String net2sinr;
        
        public String wifiSignalStrength;
        
        /**
         * True only when every field except wifiSignalStrength is non-null. A record can therefore
         * pass this check and still write "null" in the Wi-Fi column.
         */
        public boolean 	isfill()
        {
            return time != null && address != null && successRate != null && max != null && min != null
                    && avg != null && packetLossRate != null &&
                    gpsCoordinate != null && gpsSpeed != null && cell1 != null && cell2 != null
                    && net1standard != null && rssi1 != null && net1sinr != null
            		&& net2standard != null && rssi2 != null && net2sinr != null;
        }
        
        @Override
        public String toString()
        {
            // Debug text covering time, address, success rate, max, min, avg and the GPS values;
            // packetLossRate is not included.
            return "time-->" + time + 
            		"--address-->" + address +
            		"--successRate-->" + successRate +
            		"--max-->" + max
            		+ "--min-->" + min + "--avg-->" + avg + "--gpsCoordinate-->" + gpsCoordinate +
                    "--gpsSpeed-->" + gpsSpeed + "--tacAndPci-->" + 
            		"--lacAndCid-->" + 
                    "--signalStrength-->" + 
            		"--networkStandard-->" + 
                    "--sinr-->";
        }
	}
	
	/**
	 * One ping row as filled by fillDetailRecord: every field holds display text, with units
	 * already added to size and delay.
	 */
	public class detailRecord
	{
		public String time;
		public String address;
		public String size;
		public String delay;
		public String ttl;
		public String gpsCoordinate;
		public String gpsSpeed;
		public String cell1 = "";
    	public String cell2 = "";
    	public String net1standard;
        public String rssi1 = "";
        public String net1sinr;
        
        public String net2standard;
        public String rssi2 = "";
        public String net2sinr;
        
        public String wifiSignalStrength;
		
	}
}
