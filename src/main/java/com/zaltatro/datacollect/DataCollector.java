package com.zaltatro.datacollect;

import com.zaltatro.datacollect.core.report.ReportCache;
import com.zaltatro.datacollect.core.report.ReportManager;
import com.zaltatro.datacollect.crash.bean.CrashBean;
import com.zaltatro.datacollect.util.LogConfig;
import com.zaltatro.datacollect.util.TaskScheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据采集,行为采集，异常采集,包括统计用
 *
 */
class DataCollector {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static volatile DataCollector instance = new DataCollector();;
	public static DataCollector getInstance(){
		return instance;
	}
 	/** 
    * @Description: 上报点事件 
    * @param data    具体上报的数据
    */
   public void reportEvent(String data){
       HashMap<String,String> map = new HashMap<String, String>();
       map.put("data",data);
       // Queued through ReportManager.report rather than reportNow, so sending waits for
       // ReportManager.
       ReportManager.getInstance().report("1","10033",map);
   }

    /**
     * @Description: 立即上报
     * @param data    具体上报的数据
     */
   public void reportAndFlush(String data){
       HashMap<String,String> map = new HashMap<String, String>();
       map.put("data",data);
        // Queue first, then flush, so this event is included in the flush.
        ReportManager.getInstance().reportNow("1","10033",map);
        ReportManager.getInstance().flush();
    }

	/** 
	* @Description: 上报异常
	* @param crashBean    异常信息
	*/
	public void reportCrash(CrashBean crashBean){
		Map<String,String> map = new HashMap<String, String>();
		// A null crashBean throws here before anything is queued.
		map.put("data", crashBean.toJson().toString());
		ReportManager.getInstance().reportNow("3","",map);
	}
	/** 
	* @Description: 设置app名字
	* @param appName    app名字
	*/
	public void setAppName(String appName) {
		AppInfo.appName = appName;
	}
	/** 
	* @Description: 设置应用版本号
	* @param appVersion    应用版本号
	*/
	public void setAppVersion(String appVersion) {
		AppInfo.appVersion = appVersion;
	}
	
	/** 
	* @Description: 设置debug模式是否打开
	* @param debug    是否打开
	*/
	public void setDebugMode(boolean debug) {
		// Sets LogConfig.debug only; nothing else changes.
		LogConfig.debug = debug;
	}

	public void startReporting(){
		// Runs inside CollectorConfig.init, so it executes on every first initialisation.
		ReportManager.getInstance().prepare();
		ReportCache.getInstance().clear("");
		TaskScheduler.schedule();
	}
}
