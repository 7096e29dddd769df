/*
 * Shows one button that, when tapped, builds a parameter Bundle for a ping task and runs a
 * PingActivity with it, calling setup4test first and then executeTest.
 */
package com.evrerel.ping;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The screen is built in code rather than from a layout resource.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        
        Button beginTest = new Button(this);
        beginTest.setText("开始测试");
        beginTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates a new PingActivity and Bundle, so nothing carries over between
				// taps.
				PingActivity activity = new PingActivity();
				Bundle bundle = new Bundle();
				// A system property of this name overrides the server IP; otherwise the default
				// given here is used.
				bundle.putString("OTSCloudServerIP", System.getProperty("OTSCloudServerIP", "203.0.113.10"));
				bundle.putString("OTSCloudServerPort", "80");
				bundle.putString("OTSLanguageCode", "zh");
				bundle.putString("OTSVersionName", "2.3.0");
				
				// The output path and the parameter path both point at the external storage root.
				String path = Environment.getExternalStorageDirectory().toString();
				bundle.putString("taskItemOutputPath", path);
				// Values are quoted strings, which getInt converts. addrtype '0' means "addr" is
				// the one address to ping.
				bundle.putString("taskItemParam", "{'taskitemfile':'pingscript.txt',"
						+ "'taskitemid':'04002'," + 
						"'taskitemname':'PING'," +
						"'taskitempara':{'addr':'www.baidu.com',"+
						"'addrtype':'0',"+
						"'packetsize':'64',"+
						"'pingExecutionMode':'Ping任务',"+
						"'repeat':'5',"+
						"'taskinterval':'1',"+
						"'timeout':'60',"+
						"'ttl':'32'"+
						"}}");
				bundle.putString("taskItemParamPath", path);
				// Values are stored as given, the empty description too; testLocation is not read.
				bundle.putString("TestDescription", "");
				bundle.putString("TestDistrict", "N/A");
				bundle.putString("testLocation", "");
				bundle.putString("TestPhoneNumber", "N/A");
				bundle.putString("TestProvince", "N/A");
				bundle.putString("UserRole", "N/A");
				// Parameters are handed over before the test starts; the String that setup4test
				// returns is not checked before executeTest runs.
				activity.setup4test(getApplicationContext(), bundle);
				activity.executeTest();
			}
        	
        });
        // The button is centered horizontally within the full-size vertical layout.
        layout.addView(beginTest, layoutParams);
        setContentView(layout);
    }
    
}
