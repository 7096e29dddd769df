/*
 * Drives one ping test for a host app through a setup, execute, poll and teardown sequence.
 * setup4test stores the context, starts a looper thread for the signal helpers, registers a
 * receiver, creates a PingService, copies bundle values into the static TestSettings and, for task
 * item 04002, parses the JSON parameters into TestSettings.PingSetting. executeTest resets the
 * shared event store and counters, then starts the service. Each test-event broadcast rebuilds
 * events from the shared ShowInfo data, keeping only Ping entries, and the obtain methods filter
 * that list by its trailing tag. A job-done broadcast for Ping calls stopTask, and teardown4test
 * releases the receiver, the service, the helpers and the singletons.
 */
package com.evrerel.ping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrerel.monitorlibrary.util.GetSignal;
import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;
import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ping.model.StatisticsModel;
import com.evrerel.ping.service.BaseService;
import com.evrerel.ping.service.PingService;
import com.evrerel.ping.task.GenericData;
import com.evrerel.ping.task.ShowInfo;
import com.evrerel.ping.task.TaskType;
import com.evrerel.ping.util.FileUtilInApk;
import com.evrerel.ping.util.LanguageManager;
import com.evrerel.ping.util.NetWorkUtilInApk;
import com.evrerel.ping.util.OTSLog;
import com.evrerel.ping.util.TestSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PingActivity implements CapacityInterface {
	/**
	 * Chooses how both parse methods read the parameter JSON: true scans keys ignoring case and
	 * leaves settings whose keys are absent untouched, false reads exact key names so a missing
	 * one throws JSONException.
	 */
	public static boolean keySet = true;
	/**
	 * Ping messages copied from ShowInfo by updateStatus; checkStatus2 returns this same list
	 * object, so callers see it change with later broadcasts. It is null after teardown4test.
	 */
	public ArrayList<String> events;
	
	private Context mContext;
	
	/**
	 * Created by init and stopped by stopTask, but released and set to null only by teardown4test.
	 */
	private BaseService pingservice;

	private GetSignal getSignal;
	
	/**
	 * Starts true; setup4test sets it false, stopTask sets it back to true, and parseParams does
	 * nothing while it is true.
	 */
	private boolean isFinish = true;

	// How many "|result" events obtainSummaryReportInfo has handed out in this run
	private int summaryHandedOut = 0;
	
	/**
	 * Language code from the setup bundle, also handed to UtilInterfaceMethod on the looper
	 * thread.
	 */
	private String OTSLanguageCode = "";
	
	 // Receives test event updates and the job-done notification; init registers it as mIntentReceiver
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equalsIgnoreCase("com.wlantour.testeventupdate")) {
				// Rebuilds events so the obtain methods see the latest Ping messages.
				updateStatus();
			}else if(intent.getAction().equalsIgnoreCase("com.wlantour.notifytestjobdone")){
				// Only a job-done notice whose extra is exactly "Ping" stops this test; notices
				// for other tests are ignored.
				if(intent.getStringExtra("com.wlantour.createRcuFilePath").equals("Ping")){
					stopTask();
					OTSLog.out("273489274398327498327");
				}
			}
		}
	};

	// The registered receiver, or null once stopTask or teardown4test has unregistered it
	private BroadcastReceiver mIntentReceiver = null;
		
	
	/**
	 * Must run after mContext is set. ShowInfo data is replaced by an empty GenericData before the
	 * receiver can deliver events, so updateStatus never reads an earlier test's store. A failed
	 * registration is only logged, which leaves mIntentReceiver set with no broadcasts arriving.
	 * The closing 1000 ms sleep only delays setup4test.
	 */
	private void init(Context context){
		ShowInfo.getInstence().data= new GenericData();		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wlantour.testeventupdate");
		filter.addAction("com.wlantour.notifytestjobdone");
		mIntentReceiver = eventReceiver;
		try{
			context.registerReceiver(mIntentReceiver, filter, null, null);
		} catch (Exception e) {
			OTSLog.e("","intit-->"+e.getMessage());
		}
		events = new ArrayList<String>();
		pingservice = new PingService(context);
		UtilsMethod.sleepHelper(1000);
	}
	
	
	
	/* Test starting function */ 
	public String setup4test(Context context, Bundle bundle) { 
		// Returns "" on success, or the localized "checkNW" message when no network is available;
		// by then the receiver, service and looper thread already exist, so teardown4test is still
		// needed.
		OTSLanguageCode = bundle.getString("OTSLanguageCode");
		LanguageManager.getInstance().init(PingActivity.class,OTSLanguageCode);
		
		isFinish = false;

		mContext = context;
		initHandlerThread();
		init(mContext);
		
		
		if(!NetWorkUtilInApk.isNetworkAvailable(context)){
			return LanguageManager.getInstance().getString("checkNW");
		}

		if(bundle.getString("taskItemOutputPath") != null){
			String abstractReport = bundle.getString("taskItemOutputPath");
			// Example: "/r/t1.summary.csv" gives "/r/t1.detail.csv"; a path without that suffix
			// makes both report paths equal.
			String detailReport = abstractReport.replace(".summary.csv", ".detail.csv");
			TestSettings.abstractReportFilePath = abstractReport;
			TestSettings.detailReportFilePath = detailReport;
		}
		
		String taskItemParamPath = bundle.getString("taskItemParamPath");
		String taskItemParam = bundle.getString("taskItemParam");
		// Inline JSON in taskItemParam takes precedence; the file at taskItemParamPath is read
		// only when it is absent.
		if(taskItemParam == null){
			taskItemParam = FileUtilInApk.ReadFile(taskItemParamPath);
		}
		String OTSCloudServerIP = bundle.getString("OTSCloudServerIP");
		TestSettings.OTSCloudServerIP = OTSCloudServerIP;
		bundle.getString("OTSCloudServerPort");
		String OTSVersionName = bundle.getString("OTSVersionName");
		TestSettings.OTSVersionName = OTSVersionName;	
		String TestPhoneNumber = bundle.getString("TestPhoneNumber");
		String TestProvince = bundle.getString("TestProvince");
		String TestDistrict = bundle.getString("TestDistrict");
		String TestDescription = bundle.getString("TestDescription");
		String UserRole = bundle.getString("UserRole");
		// Unlike the server IP and version above, which are stored even when null, these fields
		// keep any earlier TestSettings value when the bundle has none.
		if(TestPhoneNumber != null){
			TestSettings.TestPhoneNumber = TestPhoneNumber;
		}
		if(TestProvince != null){
			TestSettings.TestProvince = TestProvince;
		}
		if(TestDistrict != null){
			TestSettings.TestDistrict = TestDistrict;
		}
		if(TestDescription != null){
			TestSettings.TestDescription = TestDescription;
		}
		if(UserRole != null){
			TestSettings.UserRole = UserRole;
		}
		// The parameter file's directory becomes the base for an address file named in the
		// parameters.
		File ff = new File(taskItemParamPath); 
		String currentWorkPath = ff.getParent();

		
		if(!isFinish){
			parseParams(taskItemParam,currentWorkPath);
		}
		return "";
	}
	
	/**
	 * Rebuilds events in place from every task event in ShowInfo, keeping only Ping messages in
	 * their stored order; a null list, as left by teardown4test, is recreated.
	 */
	private List<String> updateStatus() {
		if (events == null) {
			events = new ArrayList<String>();
		}
		events.clear();
		for (int i = 0; i < ShowInfo.getInstence().data.getTaskEventSize(); i++){
			if(ShowInfo.getInstence().data.getTaskEvent(i).taskType.equals(TaskType.Ping)) {
				events.add(ShowInfo.getInstence().data.getTaskEvent(i).taskMsg);
			}
		}
		
		return events;
	}

	/**
	 * Needs setup4test to have run, since pingservice comes from init and teardown4test sets it to
	 * null.
	 */
	public void executeTest() { 

		isFinish = false;
		// Clearing events and the counters keeps a previous run's results out of this run.
		ShowInfo.getInstence().data.clearTaskEvent();
		summaryHandedOut = 0;
		StatisticsModel.pingCurrent = 0;
		StatisticsModel.pingSuccessCount = 0;
		pingservice.onStart();
	}
	
	public List<String> checkStatus2() {
		return events;
	}
	
	
	/**
	 * Each resource is released only when present, so this can follow stopTask, which may already
	 * have unregistered the receiver. The receiver is unregistered through mContext before
	 * mContext is cleared below, and the shared singletons are released last.
	 */
	public void teardown4test() { 		
		try {
		    if (mIntentReceiver != null) {
		    	mContext.unregisterReceiver(mIntentReceiver);
		        mIntentReceiver = null;
		    }
		} catch (Exception e) {
			OTSLog.e("ots_ping", "teardown4test exception-->"+e.getMessage());
		}
		
		if( events != null){
			events.clear();
			events = null;
		}
			
		
		if(TestSettings.utilInterfaceMethod != null){
			TestSettings.utilInterfaceMethod.removeSignal();
			TestSettings.utilInterfaceMethod = null;
		}
	
		
		if(pingservice != null){
			pingservice.release();
			pingservice = null;
		}
		
		if(getSignal != null){
			getSignal.removeListener();
			getSignal = null;
		}
		
		if(stopHandler != null){
			stopHandler.sendEmptyMessage(0);
			stopHandler = null;
		}
		
		mContext = null;
		
		if(ShowInfo.getInstence().data!=null){
			ShowInfo.getInstence().data.clearTaskEvent();
			ShowInfo.getInstence().data = null;
		}
		
		
		LanguageManager.getInstance().release();	
		TestSettings.PingSetting.release();
		ShowInfo.getInstence().release();
	}
	
	
	/* Test stopping function */ 
	public void stopTask(){
		// Serves both the receiver's job-done path and the host's own stop call: the service is
		// stopped, parseParams is disabled and the receiver is unregistered, while the service
		// object is kept for isTestFinish and teardown4test.
		OTSLog.d("PingActivity-->","stopTask");
		if(pingservice != null){
			pingservice.stop();
		}
		isFinish = true;
		
		try { 
			if (mIntentReceiver != null) {
				mContext.unregisterReceiver(mIntentReceiver);
				mIntentReceiver = null;
			}
		} catch (Exception e) {
			OTSLog.e("ots_ping", "teardown4test exception-->"+e.getMessage());
		}	
		
	}
	

	/**
	 * Reports finished when there is no service, before setup or after teardown4test, and
	 * otherwise defers to the service.
	 */
	public boolean isTestFinish(){
		return pingservice != null?pingservice.serviceFinish():true;
	}
	
	// The newest event that ends with tag, or "" before there is one.
	private String newestEvent(String tag) {
		List<String> tagged = eventsEndingWith(tag);
		return tagged.isEmpty() ? "" : tagged.get(tagged.size() - 1);
	}

	// PingTest ends each event with its kind: "|progress", "|result" or "|kpi".
	private List<String> eventsEndingWith(String tag) {
		List<String> tagged = new ArrayList<String>();
		if (events != null) {
			// Works from a copy of events; null entries are skipped, and a null events list gives
			// an empty result.
			for (String event : new ArrayList<String>(events)) {
				if (event != null && event.endsWith(tag)) {
					tagged.add(event);
				}
			}
		}
		return tagged;
	}

	public String obtainProgressKPI() {
		return newestEvent("|progress");
	}

	/**
	 * Returns every progress event still in events, not just new ones, since updateStatus rebuilds
	 * the full list on each broadcast.
	 */
	public List<String> obtainDetailReportInfo() {
		return eventsEndingWith("|progress");
	}

	public String obtainSectionKPI() {
		return newestEvent("|result");
	}

	/**
	 * Example: with three result events and summaryHandedOut 0, the call returns all three and
	 * records 3; once five exist, the next call returns the last two. If events shrink to one, the
	 * start is clamped to 1, an empty list comes back and the count drops to 1.
	 */
	public List<String> obtainSummaryReportInfo() {
		List<String> results = eventsEndingWith("|result");
		// Rows handed out by the last call are dropped; a new run starts the count again.
		List<String> fresh = new ArrayList<String>(
				results.subList(Math.min(summaryHandedOut, results.size()), results.size()));
		summaryHandedOut = results.size();
		return fresh;
	}

	public String obtainFinalKPI() {
		return newestEvent("|kpi");
	}

	/**
	 * Only task item id "04002" is passed on to parsePingParams. A JSONException from either
	 * method is printed, not thrown, so any settings written before it stay in place.
	 */
	public void parseParams(String jsonString,String currentWorkPath) {
		if(!isFinish){
			try {
				JSONObject json = new JSONObject(jsonString);
				JSONObject jsonObj = new JSONObject();
				String taskitemid = "";
				String taskitemfile = "";
				if(keySet){
					Iterator<String> iter = json.keys();
				    while(iter.hasNext()){
				        String key = iter.next();
				        if(key.equalsIgnoreCase("taskitempara")){
				        	jsonObj = json.getJSONObject(key);
				        }else if(key.equalsIgnoreCase("taskitemid")){
				        	taskitemid = json.getString(key);
				        }else if(key.equalsIgnoreCase("taskitemfile")){
				        	taskitemfile = json.getString(key);
				        }
				    }
				}else{
					jsonObj = json.getJSONObject("taskitempara");
					taskitemid = json.getString("taskitemid");
					taskitemfile = json.getString("taskitemfile");
				}
				OTSLog.e("parseParams","--parseParams--");
				if("04002".equals(taskitemid)) {
					parsePingParams(jsonObj,currentWorkPath,taskitemfile);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the ping parameters into the static TestSettings.PingSetting, setting ipCount to the
	 * length of ip wherever ip is set. With addrtype 0, addr is a single address; with addrtype 1,
	 * addresses are read from a file.
	 */
	public void parsePingParams(JSONObject json,String currentWorkPath,String taskitemfile) throws JSONException {
		if(keySet){
			Iterator<String> iter = json.keys();
			String[] ipArray = null;
			int addrtype = 0;
			// addrtype is read first, so addr is resolved with it whatever the key order
			for(Iterator<String> keys = json.keys(); keys.hasNext();){
				String key = keys.next();
				if(key.equalsIgnoreCase("addrtype")){
					addrtype = json.getInt(key);
				}
			}
		    // The second pass applies each remaining key; addrtype comes up again here but holds
		    // the value already found.
		    while(iter.hasNext()){
		        String key = iter.next();
		        if(key.equalsIgnoreCase("addrtype")){
		        	addrtype = json.getInt(key);
		        }else if(key.equalsIgnoreCase("addr")){
					if(addrtype == 0){
						ipArray = new String[] {json.getString(key)};
					}else if(addrtype == 1){
						// With addrtype 1, addr names a file in the parameter file's directory,
						// such as "hosts.txt" next to "/w/p.json" giving "/w/hosts.txt". Its
						// content is split on the "\n\r" that ReadFile joins its lines with, one
						// address per line.
						String addressFile = currentWorkPath + File.separator + json.getString(key);
		    			String ipStr = FileUtilInApk.ReadFile(addressFile);
						ipArray = ipStr.split("\\n\\r");
					}	 
					TestSettings.PingSetting.ipCount = ipArray.length;
					TestSettings.PingSetting.ip = ipArray;
		        }else if(key.equalsIgnoreCase("repeat")){
		        	TestSettings.PingSetting.repeat = json.getInt(key);
		        }else if(key.equalsIgnoreCase("packetsize")){
		        	TestSettings.PingSetting.size = json.getInt(key);
		        }else if(key.equalsIgnoreCase("ttl")){
		        	TestSettings.PingSetting.ttlSize = json.getInt(key);
		        }else if(key.equalsIgnoreCase("taskinterval")){
		        	TestSettings.PingSetting.interval = json.getInt(key);
		        }else if(key.equalsIgnoreCase("timeout")){
		        	TestSettings.PingSetting.timeout = json.getInt(key);
		        }
		    }
		}else{
			String[] ipArray = null;
			if(json.getInt("addrtype") == 0){
				ipArray = new String[] {json.getString("addr")};
			}else if(json.getInt("addrtype") == 1){
				String addressFile = currentWorkPath + File.separator + json.getString("addr");
    			String ipStr = FileUtilInApk.ReadFile(addressFile);
				ipArray = ipStr.split("\\n\\r");
			}
    		
			// Settings are written in this order, so a missing key throws and leaves every setting
			// after it at its earlier value.
			TestSettings.PingSetting.ipCount = ipArray.length;
			TestSettings.PingSetting.ip = ipArray;
			TestSettings.PingSetting.repeat = json.getInt("repeat");
			TestSettings.PingSetting.size = json.getInt("packetsize");
			TestSettings.PingSetting.ttlSize = json.getInt("ttl");
			TestSettings.PingSetting.interval = json.getInt("taskinterval");
			TestSettings.PingSetting.timeout = json.getInt("timeout");
		}
	}
	
	// Creates the signal helpers on a looper thread, which teardown4test ends through stopHandler
	private void initHandlerThread(){
		// The thread receives this object, and the fixed 3000 ms sleep is the only pause before
		// init runs. Nothing here joins or checks the thread, and an interrupt just ends the sleep
		// early.
		initHandlerThread = new LooperThread(this);
		initHandlerThread.start();

		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Expects mContext and OTSLanguageCode to be set, which setup4test does before starting the
	 * thread. The no-argument Handler binds to the looper of the calling thread, so this must run
	 * on a thread with a prepared Looper; its handleMessage ignores every message.
	 */
	final void initHandlerAction(){
		TestSettings.utilInterfaceMethod = new UtilInterfaceMethod(mContext,OTSLanguageCode);
		getSignal = new GetSignal(mContext);
		handRun = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}; 
	}
	
	private Handler handRun = null;
	/**
	 * teardown4test sends it an empty message 0 and then drops the reference.
	 */
	Handler stopHandler = null;
	private Thread initHandlerThread = null;
}
