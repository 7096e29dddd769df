/*
 * Runs a ping test over a list of hosts and turns the output of the system ping command into
 * progress, result and KPI events and into detail and abstract report rows. startTest resets the
 * run, samples signal parameters once and starts a worker thread that pings each host in turn. It
 * then blocks, polling pingComplete, until the worker ends, the test is interrupted or the wait
 * times out. getPingResult reads each command's output line by line and passes reply lines and
 * failures to parseResult, which updates the static StatisticsModel counters and writes one detail
 * record per reply. Threads share state through fields such as pingComplete, isFinish,
 * isTestInterrupt, the report file paths and the static counters.
 */
package com.evrerel.ping.thread;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.evrerel.monitorlibrary.util.GetGPS;
import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;
import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ping.handler.DetailReportManipulate;
import com.evrerel.ping.handler.PingDetailReportInfo;
import com.evrerel.ping.model.SignalPara;
import com.evrerel.ping.model.StatisticsModel;
import com.evrerel.ping.model.TaskModel;
import com.evrerel.ping.model.TaskPingModel;
import com.evrerel.ping.task.DataTaskEvent;
import com.evrerel.ping.task.TaskCallback;
import com.evrerel.ping.util.LanguageManager;
import com.evrerel.ping.util.NetWorkUtilInApk;
import com.evrerel.ping.util.OTSLog;
import com.evrerel.ping.util.TestSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class PingTest extends BaseTask {
    private String TAG = "PingTest";
    /**
     * Last formatted success or failure message, rebuilt by each parseResult call.
     */
    private String msgStr = "";
    /**
     * The worker sets this when it ends, as do the early-failure branches of startTest; the wait
     * loop in startTest polls it.
     */
    private boolean pingComplete = false;
    /**
     * Reset to false at the start of each run; while it is true, parseResult ignores its input.
     */
    private boolean hasParseResult = false;
    private int pingCount;
    private int pingInterval;
    /**
     * Payload bytes passed to ping -s: the configured size minus the 20-byte IPv4 header and
     * 8-byte ICMP header. A configured 64 gives 36; anything below 28 goes negative, and startTest
     * rejects that.
     */
    private int packageSize;
    private int ttlSize;
    private int timeout;
    private String[] ip;
    private int ipCount;
    private String[] ipSegment;
    private boolean isTestSegment;
    private TaskPingModel pingModel;
    private long startTime;
    private Thread execThread;
    /**
     * Average rtt values taken from each host's rtt summary line; getAvgTime averages them for the
     * KPI string.
     */
    private List<Double> avgList;
    /**
     * The fields from here to ttl hold the last reply parsed by parseResult; time and ttl are
     * zeroed before each parse.
     */
    private boolean success;
    private String returnIp;
    private int returnSize;
    private float time;
    private int ttl;
    /**
     * Reply lines containing this marker take the truncated-reply branch of parseResult.
     */
    private static final String TRUNC_TAG = "truncated";

    public static String reportDir = "/detail_report/internet";
    public static String packageName = "com.dinglicom.autotest.speedtest";

    /**
     * The two report paths are set by the worker after it creates the report titles and stay empty
     * if that creation throws.
     */
    private String abstractReportFilePath = "";
    private String detailReportFilePath = "";
    /**
     * Assigned by the GPS thread started in the constructor, so it can still be null when a report
     * row is built; report code then writes "--".
     */
    private GetGPS getGPS;
    private PingDetailReportInfo mDetail;
    private Context context;
    /**
     * Signal parameters sampled once per run in startTest and copied into every detail and
     * abstract record.
     */
    private SignalPara sp;
    /**
     * Snapshot of the command parameters, written into the abstract report when the run ends;
     * progress events are skipped once clear has nulled it.
     */
    private TestConfigObj testSettings = null;
    /**
     * Switches to "success" once any host yields an rtt summary, and selects which KPI format the
     * worker sends.
     */
    private String isSuccessForKpi = "fail";
    private String failReason = "(I do not know)";//default reason
    /**
     * Holds the "packets transmitted" count from the most recent summary line.
     */
    private String testCount = "0";

    /**
     * Copies the command parameters into fields and into testSettings, then starts the GPS helper
     * thread. It keeps the report helper only when that helper is a PingDetailReportInfo.
     */
    public PingTest(ContextWrapper context, TaskModel model, TaskCallback callback, int repeatTimes,
                    DetailReportManipulate mDetail) {
        super(context, model, callback, repeatTimes);
        pingModel = (TaskPingModel) model;
        pingCount = pingModel.getPingCount();
        // The interval comes from the base-class model field mModel rather than from pingModel.
        pingInterval = mModel.getInterVal();

        packageSize = pingModel.getSize() - 28;
        timeout = pingModel.getTimeout();
        ttlSize = pingModel.getTtlSize();
        testSettings = new TestConfigObj();
        testSettings.pingCount = pingCount;
        testSettings.pingInterval = pingInterval;
        testSettings.packageSize = packageSize;
        testSettings.ttlSize = ttlSize;
        testSettings.timeout = timeout;
        ip = pingModel.getIp();
        ipCount = pingModel.getIpCount();
        ipSegment = pingModel.getIpSegment();
        isTestSegment = pingModel.isTestSegment();
        this.repeatTimes = repeatTimes;
        this.context = context;
        //Start location detection
        new Thread(new Runnable() {
            private boolean flag = true;
            private Looper mLooper = null;
            @Override
            public void run() {
                // Prepares a Looper on this thread before creating GetGPS and registering its
                // listener.
                Looper.prepare();
                mLooper = Looper.myLooper();
                getGPS = new GetGPS(context);
                getGPS.registerGpsListener();
                // getGPS was assigned just above, so the first pass quits the looper and ends the
                // loop.
                while (flag) {
                    if (getGPS != null) {
                        mLooper.quit();
                        flag = false;
                        continue;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Looper.loop();
            }
        }).start();

        // instanceof is false for null and for other report types, so mDetail then stays null.
        if (mDetail instanceof PingDetailReportInfo) {
            this.mDetail = (PingDetailReportInfo) mDetail;
        }

    }

    /**
     * Releases the GPS listener and drops the references a run uses (mDetail, testSettings, sp,
     * context), so call it only after startTest has returned.
     */
    public void clear() {
        if (getGPS != null) {
            getGPS.removeGpsListener();
            getGPS = null;
        }
        pingModel = null;
        ip = null;
        ipSegment = null;
        execThread = null;
        context = null;
        if (mDetail != null) {
            mDetail.reset();
            mDetail = null;
        }

        testSettings = null;
        sp = null;
    }

    @Override
    public void quitProcess() {

    }

    @Override
    public void executeImp() {
        startTest();
    }

    /**
     * Handles either one reply line or a failure string of the form "<address>,false". It is
     * synchronized because the worker and the timeout path of startTest can both call it.
     */
    private synchronized void parseResult(String result, long startTime) {
        if (hasParseResult) {
            return;
        } else {
            time = 0;
            ttl = 0;

            // Callers build failure strings ending in ",false"; any other string is parsed as a
            // reply.
            if (!result.contains("false")) {
                //Statistics of the number of successful Ping
                StatisticsModel.pingSuccessCount++;
                if (result.contains(TRUNC_TAG)) {
                    success = true;
                    // Address is the text inside the first parentheses. Size lies between "data."
                    // and "bytes from", and ttl between "ttl=" and "(truncated)".
                    returnIp = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
                    returnSize = Integer.valueOf(result.substring(result.indexOf("data.") + 5,
                            result.indexOf("bytes from")).trim());
                    ttl = Integer.valueOf(result.substring(result.indexOf("ttl=") + 4,
                            result.indexOf("(" + TRUNC_TAG + ")")).trim());
                    // time comes from the first slash-separated field after the rtt prefix, and
                    // only when that prefix occurs in the same string; otherwise it stays 0.
                    String prefix = "rtt min/avg/max/mdev = ";
                    int rtt = result.indexOf(prefix);
                    if (rtt >= 0) {
                        String substr = result.substring(rtt + prefix.length());
                        String[] item = substr.split("/");
                        if (item != null && item.length > 2) {//item[1] is avg time
                            time = Float.valueOf(item[0]);
                        }
                    }
                } else {
                    success = true;
                    OTSLog.e("returnIp--->", result);
                    if (result.contains("bytes from")) {
                        // For "64 bytes from host: icmp_seq=1 ttl=55 time=12.3 ms", the text after
                        // "bytes from" and before the first colon gives "host". ttl is taken
                        // between "ttl=" and "time=" as 55, and time is the text after "time=" and
                        // before " ms", 12.3.
                        returnIp = result.split("bytes from")[1].split(":")[0].trim();
                        ttl = Integer.valueOf(result.substring(result.indexOf("ttl=") + 4,
                                result.indexOf("time=")).trim());

                        try {
                            time = Float.parseFloat(result.split("time=")[1].trim().split(" ms")[0].trim());
                        } catch (NumberFormatException numberFormatException) {
                            // An unparsable time is recorded as 0 rather than ending the parse.
                            time = 0;
                        }
                    }
                }
                OTSLog.i(TAG, "PING SUCCESS returnIp------>" + returnIp);
                OTSLog.i(TAG, "returnSize  ------>" + returnSize);
                OTSLog.i(TAG, "ttl         ------>" + ttl);
                OTSLog.i(TAG, "time        ------>" + time);
            } else {
                success = false;
                // On failure the address is whatever precedes the first comma.
                returnIp = result.split(",")[0].trim();
            }

            if (success) {
                // Running mean avg + (x − avg) / n, truncated to int at each step. With avg 20, n
                // 3 and time 26, the result is 20 + 6 / 3 = 22. n was incremented above, so it is
                // at least 1.
                StatisticsModel.pingAveTime = (int) (StatisticsModel.pingAveTime + (time - StatisticsModel.pingAveTime) / StatisticsModel.pingSuccessCount);
                msgStr = String.format(DataTaskEvent.PING_TYPE_SUCCESS,
                        (int) time);
                OTSLog.out("msgStr  ping测试成功      ------>" + msgStr);

                //Output detailed data report
                mDetail.fillDetailRecord(UtilsMethod.sdFormat.format(new Date()), returnIp, TestSettings.PingSetting.size, time, ttl, getGPS, sp);
                mDetail.addDetailReportDetail(detailReportFilePath);
                mDetail.reset();
            } else {

                OTSLog.out("-returnIPAddress->" + result + "-->" + returnIp);
                // The failure message reports milliseconds since the run started, not since this
                // packet was sent.
                long delayTime = System.currentTimeMillis() - startTime;

                msgStr = String.format(DataTaskEvent.PING_TYPE_FAILURE,
                        (int) delayTime);
                failReason = msgStr;
                // Zeroed KPI payload: hosts, packets, rate, average and outcome, separated by "$".
                String su = "0$0$0(%)$0(ms)$fail";
                String kpiString = "|" + su + "|kpi";
                sendEventChange("|result" + kpiString);

                //Output detailed data report
                mDetail.fillDetailRecord(UtilsMethod.sdFormat.format(new Date()), returnIp, TestSettings.PingSetting.size, 0.0, 0.0, getGPS, sp);
                mDetail.addDetailReportDetail(detailReportFilePath);
                mDetail.reset();
                OTSLog.out("msgStr  ping测试失败      ------>" + msgStr);
            }


            // Waits one second off the calling thread, then marks the run finished if it was
            // interrupted, so parsing is not held up.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        if (isTestInterrupt) {
                            isFinish = true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public void startTest() {
        // Stored in the static model so the end-of-run KPI can compute total packets as pingCount
        // times the configured host count.
        StatisticsModel.pingCount = pingCount;
        sendEventChange(eventPrefix + DataTaskEvent.PING_TYPE_START);
        sendEventChange("pingcount-" + pingCount);
        sendEventChange("packageSize-" + packageSize);
        sendEventChange("pingaddress: " + ipCount);
        pingComplete = false;
        //ping开始执行的时间
        startTime = System.currentTimeMillis();
        // Reset per run so parseResult accepts input again.
        hasParseResult = false;

        //获取信号参数
        sp = getSignalPara(TestSettings.utilInterfaceMethod);

        // The worker writes report headers, pings each host in turn, sends the final KPI and then
        // sets pingComplete.
        execThread = new Thread() {
            @Override
            public void run() {
                //The report header is only written when the test is not finished
                if (!isFinish) {
                    // The header and report titles are written only once, at the start of each
                    // worker run.
                    mDetail.fillHeader(startTime, TestSettings.OTSCloudServerIP, sp);
                    //Create a report title
                    try {
                        detailReportFilePath = mDetail.createDetailReportTitle();
                        abstractReportFilePath = mDetail.createAbstractReportTitle();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }



                // Segment mode pings ipSegment; otherwise the worker pings the plain ip list and
                // skips every host if that list is null.
                if (isTestSegment) {
                    StatisticsModel.pingCount_IP = ipSegment.length;
                    for(int i = 0;i < ipSegment.length;i++){
                        if (isTestInterrupt) {
                            break;
                        }

                        sendEventChange("\r\n");
                        sendEventChange("ipAddress:" + ipSegment[i]);

                        // With 4 pings, interval 1, timeout 10, payload 36 and ttl 64 this builds
                        // "ping -c 4 -i 1 -w 10 -s 36 -t 64 <host>"; -w is the overall deadline in
                        // seconds.
                        String cmd = "ping -c " + pingCount + " -i " + pingInterval
                                + " -w " + timeout + " -s " + packageSize
                                + " -t " + ttlSize + " " + ipSegment[i];
                        getPingResult(cmd, ipSegment[i],packageSize);
                        // Interrupt is checked before and after each host, so a run stops between
                        // hosts; hosts are spaced by 200 ms.
                        if (isTestInterrupt) {
                            break;
                        }

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    if (ip != null) {
                        for(int i = 0;i < ip.length;i++){
                            if (isTestInterrupt) {
                                break;
                            }

                            sendEventChange("\r\n");
                            sendEventChange("ipAddress:" + ip[i]);

                            String cmd = "ping -c " + pingCount + " -i " + pingInterval
                                    + " -w " + timeout + " -s " + packageSize
                                    + " -t " + ttlSize + " " + ip[i];
                            if (!isTestInterrupt) {
                                getPingResult(cmd, ip[i],packageSize);
                            }
                            sendEventChange("\r\n");
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (isTestInterrupt) {
                                break;
                            }


                        }

                    }
                }
                if (!isFinish) {
                    String kpiString = "";
                    if (isSuccessForKpi.contains("success")) {
                        // Loss-free rate is the successful replies divided by the reply lines
                        // seen, times 100; with 7 successes out of 8 lines it is 87.5.
                        double packagerate = (double) StatisticsModel.pingSuccessCount / (StatisticsModel.pingCurrent) * 100;
                        // Format is hosts$total packets$rate(%)$average(ms)$outcome; with 2
                        // configured hosts and 4 pings, the first two fields are 2 and 8.
                        String su = TestSettings.PingSetting.ip.length + "$" + (StatisticsModel.pingCount * TestSettings.PingSetting.ip.length) + "$" + UtilsMethod.decFormat.format(packagerate) + "(%)$" + getAvgTime() + "$" + isSuccessForKpi;
                        kpiString = "|" + su + "|kpi";
                    } else {
                        // Without any rtt summary the host and packet counts are kept and the rate
                        // and average are zeroed.
                        String su = TestSettings.PingSetting.ip.length + "$" + (StatisticsModel.pingCount * TestSettings.PingSetting.ip.length) + "$0$0$" + isSuccessForKpi;
                        kpiString = "|" + su + "|kpi";
                    }
                    OTSLog.i("123456", "kpiString = " + kpiString);
                    sendEventChange("|result" + kpiString);
                    mDetail.addAbstractReportDetail(testSettings, abstractReportFilePath);
                }

                //测试结束
                pingComplete = true;
            }
        };


        // The network and payload checks run before the worker starts; either failure sends a
        // localized message and a zeroed KPI, then sets pingComplete so the wait below ends at
        // once.
        if (!NetWorkUtilInApk.isNetworkAvailable(context)) {
            sendEventChange(LanguageManager.getInstance().getString("ping_fail_plz_check_net"));
            failReason = "(" + LanguageManager.getInstance().getString("ping_fail_plz_check_net") + ")";
            String su = "0$0$0(%)$0(ms)$fail";
            String kpiString = "|" + su + "|kpi";
            sendEventChange("|result" + kpiString);

            pingComplete = true;
        } else if (packageSize < 0) {
            sendEventChange(LanguageManager.getInstance().getString("ping_fail_plz_package_cant_less_twenty_eight"));
            failReason = "(" + LanguageManager.getInstance().getString("ping_fail_plz_package_cant_less_twenty_eight") + ")";
            String su = "0$0$0(%)$0(ms)$fail";
            String kpiString = "|" + su + "|kpi";
            sendEventChange("|result" + kpiString);
            pingComplete = true;
        } else {
            // avgList is created only on the path that starts the worker, which is the only caller
            // of getAvgTime.
            avgList = new ArrayList<>();
            execThread.start();
        }

        // Wait at most 6000 × 50 ms = 300 s for the worker to set pingComplete. An interrupt ends
        // the wait early; a timeout is reported as a failure, with no address.
        int count = 6000;
        while (!isTestInterrupt && !pingComplete && count > 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count--;
        }
        // Timed out without an interrupt: a failure with an empty address is recorded through
        // parseResult.
        if (!pingComplete && !isTestInterrupt) {
            parseResult("," + false, startTime);
            OTSLog.i(TAG, "ping thread has been interrupted");
        }
        // The worker finished, the test was interrupted or the wait timed out: each ends the run,
        // after any failure record above.
        isFinish = true;
        // Re-registers the GPS listener after the run.
        if (getGPS != null) {
            getGPS.registerGpsListener();
        }
    }

    /**
     * Sums the per-host averages and divides by their count: 10.0 and 20.0 give 15, formatted by
     * decFormat with "(ms)" appended.
     */
    private String getAvgTime() {
        double ping_avg = 0.0;
        for (int i = 0; i < avgList.size(); i++) {
            ping_avg += avgList.get(i);
        }
        return UtilsMethod.decFormat.format(ping_avg / avgList.size()) + "(ms)";
    }

    /**
     * Runs one ping command and parses its stdout line by line, emitting events and report rows as
     * it goes. It returns the whole output with each line followed by ";".
     */
    private  String getPingResult(String cmd, String pingAddress,int packageSize) {
        StringBuilder sb = new StringBuilder();
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);

            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = "";
            String result1 = "";
            String result_total = "";
            String ping_repeatTime = "";
            String ping_packageSize = "";
            String ping_address_count = "1";
            String ping_address = "";
            String lost = "";
            String returnIPAddress = "";
            while ((line = br.readLine()) != null) {
                    sb.append(line+ ";");
                // A reply line needs "bytes from", "ttl=" and "time="; pingCurrent counts these
                // lines across all hosts because the counter is static.
                if(line.contains("bytes from") && line.contains("ttl=") && line.contains("time=")) {
                    StatisticsModel.pingCurrent++;

                    //防止分割结果不为第0个是" "或出现异常
                    if(line.startsWith(" ")){
                        line = line.substring(1);
                    }

                    //This step first filters the ping information displayed from the console to the main interface
                    if(testSettings != null) {
                        // Progress is pingCurrent over pingCount times the configured host count:
                        // 3 replies with 4 pings to 2 hosts give 3 / 8 × 100 = 37.5.
                        double progressPercent = (double)StatisticsModel.pingCurrent / (testSettings.pingCount*TestSettings.PingSetting.ip.length) * 100;
                        //|pingAddress$current ping count(order)$--$time(ms)$ping progress（%）$100(%)
                        String progressStr = "|" + pingAddress + "$" + StatisticsModel.pingCurrent + "$--$" + line.split("time=")[1].replace("ms","(ms)") + "$" + UtilsMethod.decFormat2.format(progressPercent) + "(%)$100(%)|progress";
                        sendEventChange(progressStr);
                        OTSLog.i("123456", "progressStr = " + progressStr);
                    }


                    if(!isFinish) {
                        this.parseResult(line, startTime);
                    }
                } else {
                    //Displays the progress of the failed execution ping
                    if(testSettings!=null) {
                        //|pingAddress$current ping count(order)$--$0(ms)$ping progress（%）$0(%)
                        String progressStr =  "|" + pingAddress + "$" + StatisticsModel.pingCurrent + "$--$0(ms)$" +  (((double) StatisticsModel.pingCurrent / (testSettings.pingCount*TestSettings.PingSetting.ip.length)) * 100) + "(%)$0(%)|progress";
                        OTSLog.i("123456", "progressStr = " + progressStr);
                        sendEventChange(progressStr);
                    }
                }

                // avg is reset on every line and changes only when the current line is the rtt
                // summary.
                String avg = "0(ms)";
                // Marker lines in localized text fill the description fields and skip the rest of
                // the loop, so they are neither echoed nor counted; ping_address_count defaults to
                // "1".
                if (line.contains("ping次数为:")) {
                    ping_repeatTime = Integer.parseInt(line.split("ping次数为:")[1].trim()) + "次";
                    continue;
                } else if (line.contains("ping数据包大小:")) {
                    ping_packageSize = Integer.parseInt(line.split("ping数据包大小:")[1].trim()) + "byte";
                    continue;
                } else if (line.contains("ping地址数目:")) {
                    ping_address_count = Integer.parseInt(line.split("ping地址数目:")[1].trim()) + "个";
                    continue;
                } else if (line.contains("正在ping:")) {
                    ping_address = line.split("正在ping:")[1].trim();
                    continue;
                } else if (line.contains("packets transmitted") && line.contains("received")) {
                    // For "4 packets transmitted, 4 received, 0% packet loss, time 3005ms" the
                    // line has no colon, so res is the whole line. This gives send "4", receive
                    // "4", lost "0%" and time "3005ms".
                    String[] temp = line.split(":");
                    String res = temp[temp.length - 1];

                    String[] resArray = res.split(",");

                    String send = "";
                    String receive = "";
                    String time = "";
                    for (String s : resArray) {
                        if (s.contains("packets transmitted")) {
                            send = s.split("packets transmitted")[0].trim();
                        } else if (s.contains("received")) {
                            receive = s.split("received")[0].trim();
                        } else if (s.contains("packet loss")) {
                            lost = s.split("packet loss")[0].trim();
                        } else if (s.contains("time")) {
                            time = s.split("time")[1].trim();
                        }
                    }
                    if(!isFinish) {
                        result1 = LanguageManager.getInstance().getString("target_address")+pingAddress +","+LanguageManager.getInstance().getString("complete_ping_package_size")+ packageSize + ", "+LanguageManager.getInstance().getString("send")+": " + send + ", "+LanguageManager.getInstance().getString("receive")+": " + receive + ", "+LanguageManager.getInstance().getString("loss_rate")+": " + lost + ", "+LanguageManager.getInstance().getString("cost") + time;
                    }
                    testCount = send;

                    String successRate = ((Double.parseDouble(receive) / Double.parseDouble(send)) * 100) + "%";
                    int received = Integer.parseInt(receive);


                    // returnIPAddress is filled from the "--- host ping statistics ---" line that
                    // ping prints before this summary. No replies to a known host gives a failure
                    // record and a zeroed abstract row.
                    if (received == 0 && !returnIPAddress.equals("")) {
                        StatisticsModel.pingFailedCount_IP++;//IP地址跪了次数
                        if(!isFinish) {
                            this.parseResult(returnIPAddress + "," + false, startTime);
                        }

                        if(!isFinish) {
                            // abstractRecord is an inner class of PingDetailReportInfo, so it is
                            // created through the mDetail instance.
                            PingDetailReportInfo.abstractRecord ar = mDetail.new abstractRecord();

                            ar.time = UtilsMethod.sdFormat.format(System.currentTimeMillis());
                            ar.address = pingAddress.trim();
                            ar.successRate = 0 + "%";
                            ar.min = "0";
                            ar.max = "0";
                            ar.avg = "0";
                            ar.packetLossRate = "".equals(lost) ? "0%" : lost;
                            ar.gpsCoordinate = getGPS == null ? "--"  : getGPS.getGpsCoordinate();
                            ar.gpsSpeed =  getGPS == null ? "--"  : getGPS.getGPSSpeedInfo();
                            ar.cell1 = sp.getCell1();
                            ar.cell2 = sp.getCell2();
                            ar.net1standard = sp.getNet1standard();
                            ar.rssi1 = sp.getRssi1();
                            ar.net1sinr = sp.getSinr1();

                            ar.net2standard = sp.getNet2standard();
                            ar.rssi2 = sp.getRssi2();
                            ar.net2sinr = sp.getSinr2();
                            ar.wifiSignalStrength = UtilsMethod.getwifiSingal(mContext);

                            // The row is written only when isfill accepts it.
                            if (ar.isfill()) {
                                mDetail.addAbstractReportDetail(ar, abstractReportFilePath);
                            }
                        }
                    }
                    else if(received > 0)
                    {
                        StatisticsModel.pingSuccessCount_IP++;//IP地址PING成功次数
                    }
                } else if (line.contains("rtt min/avg/max/mdev =")) {
                    // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" the text between "=" and
                    // "ms" splits into min 10.1, avg 12.3, max 15.0 and mdev 1.2.
                    String res = line.split("=")[1].split("ms")[0].trim();

                    String[] temp = res.split("\\/");
                    avg = temp[1] + "(ms)";
                    if(!isFinish) {
                        String exec_res_rtt = LanguageManager.getInstance().getString("shortest") + ": " + temp[0] + "ms, " + LanguageManager.getInstance().getString("max")+": " + temp[2] + "ms,"+LanguageManager.getInstance().getString("average")+": " + temp[1] + "ms";
                        // result1 comes from the summary line parsed earlier, since ping prints
                        // the packet summary before the rtt line.
                        result_total = result1 + ", " + exec_res_rtt;
                    }
                    if(!isFinish) {
                        PingDetailReportInfo.abstractRecord ar = mDetail.new abstractRecord();

                        ar.time = UtilsMethod.sdFormat.format(System.currentTimeMillis());
                        ar.address = pingAddress.trim();
                        // The success rate uses the static counters, so it is cumulative over
                        // every host pinged so far, not just this one.
                        ar.successRate = (((double) StatisticsModel.pingSuccessCount / StatisticsModel.pingCurrent) * 100) + "%";
                        ar.min = temp[0];
                        ar.max = temp[2];
                        ar.avg = temp[1];
                        ar.packetLossRate = "".equals(lost) ? "0%" : lost;
                        ar.gpsCoordinate = getGPS == null ? "--" : getGPS.getGpsCoordinate();
                        ar.gpsSpeed =  getGPS == null ? "--"  : getGPS.getGPSSpeedInfo();
                        ar.cell1 = sp.getCell1();
                        ar.cell2 = sp.getCell2();
                        ar.net1standard = sp.getNet1standard();
                        ar.rssi1 = sp.getRssi1();
                        ar.net1sinr = sp.getSinr1();

                        ar.net2standard = sp.getNet2standard();
                        ar.rssi2 = sp.getRssi2();
                        ar.net2sinr = sp.getSinr2();
                        ar.wifiSignalStrength = UtilsMethod.getwifiSingal(mContext);

                        if (ar.isfill()) {
                            mDetail.addAbstractReportDetail(ar, abstractReportFilePath);
                        }
                    }
                }
                // Once all four description fields are set, every later non-marker line sends the
                // describe event again.
                if (!ping_repeatTime.equals("") && !ping_packageSize.equals("")
                        && !ping_address_count.equals("") && !ping_address.equals("")) {
                    String desc = LanguageManager.getInstance().getString("numberOfTask") + ping_address_count + ", " + LanguageManager.getInstance().getString("current_ip") + ping_address
                            + ", " + LanguageManager.getInstance().getString("repeat_count") + ping_repeatTime + ", " + LanguageManager.getInstance().getString("package_size") + ping_packageSize;
                    sendEventChange(desc + "|describe");
                }
                // After an rtt summary has been parsed, avg goes into avgList and the KPI is
                // marked as success.
                if (!result_total.equals("")) {
                    avgList.add(Double.parseDouble(avg.replace("(ms)", "")));
                    isSuccessForKpi = "success";
                    sendEventChange(result_total + "|result");
                }
                // Every line that did not match a marker is echoed as a raw event.
                sendEventChange(line);
                //ping statistics ---
                if (line.contains("ping statistics ---")) {
                    // "--- host ping statistics ---" splits to "--- host " and then to "host",
                    // which the next summary line uses.
                    returnIPAddress = line.split("ping statistics ---")[0].split("---")[1].trim();
                }
            }
            // The output stream has ended at this point; the wait only collects the process exit.
            p.waitFor();
        } catch (IOException e) {
            // The host gets a failure record, as one with no reply does.
            StatisticsModel.pingFailedCount_IP++;
            if(!isFinish) {
                this.parseResult(pingAddress + "," + false, startTime);
            }
        } catch (InterruptedException e1) {
            // An interrupted wait records no failure for the host.
            e1.printStackTrace();
        } finally {
            if (p != null) {
                // The process is destroyed whether or not parsing succeeded.
                p.destroy();
            }
        }
        return sb.toString();
    }

    /**
     * Plain holder of the command parameters passed to addAbstractReportDetail; it is a non-static
     * inner class, so it belongs to a PingTest instance.
     */
    public class TestConfigObj {
        public int ttlSize;
        public int packageSize;
        public int timeout;
        public int pingCount;
        public int pingInterval;
    }

    /**
     * Builds the per-run SignalPara from the interface's cell, network and signal readings.
     */
    private SignalPara getSignalPara(UtilInterfaceMethod uim) {
        String cell1 = "--/--";
        String cell2 = "--/--";
        String cell = uim.getCellInfo();
        if (cell != null) {
            try{
                // The cell string needs more than three comma fields: "a,b,c,d" gives cell1 "a/b"
                // and cell2 "c/d". Fewer fields, null or a parse error keep "--/--".
                if (cell.split(",").length > 3) {
                    cell1 = cell.split(",")[0] + "/" + cell.split(",")[1];
                    cell2 = cell.split(",")[2] + "/" + cell.split(",")[3];
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Two network standards are read from the array; an empty one becomes "N/A".
        String[] netWorkArray = UtilsMethod.getNetWorkArray(mContext);
        String net1standard = netWorkArray[0];
        String net2standard = netWorkArray[1];
        if ("".equals(net1standard)) {
            net1standard = "N/A";
        }
        if ("".equals(net2standard)) {
            net2standard = "N/A";
        }
        String net1sinr = "N/A";
        String net2sinr = "N/A";
        String rssi1 = "N/A";
        String rssi2 = "N/A";
        // SINR is read only for slots whose standard contains LTE, and both slots read the same
        // getLTESnr value.
        if (net1standard.toUpperCase().contains("LTE")) {
            net1sinr = uim.getLTESnr();
        }
        if (net2standard.toUpperCase().contains("LTE")) {
            net2sinr = uim.getLTESnr();
        }
        // rssi1 comes from getSignal and rssi2 from the GSM reading, whatever the slot standards
        // are.
        rssi1 = uim.getSignal();
        //2G rssi
        rssi2 = uim.getGsmSignal();
        SignalPara sp = new SignalPara();
        sp.setCell1(cell1);
        sp.setCell2(cell2);
        sp.setNet1standard(net1standard);
        sp.setNet2standard(net2standard);
        sp.setRssi1(rssi1);
        sp.setRssi2(rssi2);
        sp.setSinr1(net1sinr);
        sp.setSinr2(net2sinr);
        return sp;
    }


}
