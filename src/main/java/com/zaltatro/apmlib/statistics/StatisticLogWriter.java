/*
 * Appends one statistic string to a JSON file. It parses the existing StatisticLog when the file
 * exists and has content, adds the string, and rewrites the whole file through Gson.
 */
package com.zaltatro.apmlib.statistics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.apmlib.common.SystemUtils;

import java.io.File;

public class StatisticLogWriter {

    public static void appendStatistic(String strStat,String file){
        StatisticLog statisticLog = new StatisticLog();
        try{
            File f = new File(file);
            Gson gson = new Gson();
            if(f.exists()){
                String fileContent = SystemUtils.readFileToString(f.getAbsolutePath());
                // A missing or empty file leaves the fresh StatisticLog in place, so the first
                // append creates a one-entry list.
                if(!TextUtils.isEmpty(fileContent)){
                    statisticLog = gson.fromJson(fileContent,StatisticLog.class);
                }
            }
            statisticLog.addStatUrl(strStat);
            // Each call rereads and rewrites the full log, so cost grows with the number of stored
            // entries.
            SystemUtils.writeStringToFile(f.getAbsolutePath(),gson.toJson(statisticLog));
            // Writes the same JSON again, this time to the path exactly as it was passed in.
            SystemUtils.writeStringToFile(file,gson.toJson(statisticLog));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
