package com.evrerel.ping;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Contract for one test module. Judging by PingActivity, setup4test must run first, because it
 * creates the receiver, service and report lists that the other methods use.
 */
public interface CapacityInterface {
	/**
	 * 用于执行Test前的准备工作，如参数传递等。
	 * @param mContext 程序的全局Context
	 * @param bundle 测试参数
	 * @return "String" 类型，错误信息，无错误时为空字符串。
	 */
	public String setup4test(Context mContext, Bundle bundle);
	/**
	 * 启动测试后，才进行会进行的关闭、恢复操作
	 */
	public void teardown4test();
	/**
	 * 任务开始，不同的功能不同实现
	 */
	public void executeTest();
	/**
	 * 获取当前测试的状态信息
	 * @return 当前的测试事件信息
	 */
	public List<String> checkStatus2();
	/**
	 * 停止测试任务
	 */
	public void stopTask();
	/**
	 * 测试任务是否完成
	 * @return boolean对象 true:完成。false:未完成
	 */
	public boolean isTestFinish();
	/**
	 * 获取最新的详细数据
	 * @return 返回详细数据
	 */
	public List<String> obtainDetailReportInfo();

	/**
	 * Returns summary rows not yet handed out. PingActivity drops each row one call after
	 * returning it.
	 */
	public List<String> obtainSummaryReportInfo();
	/**
	 * 获取段结束的KPI信息，在测试过程中获取实时最新的段结束KPI信息
	 * @return 段结束KPI信息
	 */
	public String obtainSectionKPI();
	/**
	 * 获取测试完成的KPI信息，在本地测试完成后获取最终的KPI信息
	 * @return 最终KPI信息
	 */
	public String obtainFinalKPI();
	/**
	 * 获取测试过程中的KPI信息，在测试过程中获取实时的KPI信息
	 * @return 过程KPI信息
	 */
	public String obtainProgressKPI();
}
