/*
 * Ping flavour of BaseService. It builds a PingDetailReportInfo and stores it in both its own
 * mDetail and BaseService's, so doTest passes it to PingTest. stop resets that report before
 * stopping the base service.
 */
package com.evrerel.ping.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evrerel.ping.handler.PingDetailReportInfo;
import com.evrerel.ping.task.TaskType;

@SuppressLint("Instantiatable")
public class PingService extends BaseService
{
	protected PingDetailReportInfo mDetail;

	private String gpsInfo = "123";
    
	public PingService(Context context)
	{
		super(context,TaskType.Ping);

	mDetail = new PingDetailReportInfo(context);
	super.mDetail = mDetail;	
	}

	@Override
	public void writeCsvFile()
	{
	}

    @Override
    public void stop() 
    {
    	gpsInfo = null;
    	if(mDetail != null)
    	{
    		mDetail.reset();
    	}
    	
    	mDetail = null;
		super.stop();
   }

}
