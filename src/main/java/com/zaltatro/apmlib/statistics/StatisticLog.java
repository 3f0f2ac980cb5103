/*
 * Serializable holder for a list of statistic strings. The list is created on the first
 * addStatUrl, so getLstStatUrl returns null until then and afterwards returns the live list
 * itself.
 */
package com.zaltatro.apmlib.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticLog implements Serializable {
    private static final long serialVersionUID = 8323895406710233222L;

    private List<String> lstStatUrl;

    public void addStatUrl(String strStat){
        if(lstStatUrl == null){
            lstStatUrl = new ArrayList<String>();
        }
        lstStatUrl.add(strStat);
    }

    public List<String> getLstStatUrl() {
        return lstStatUrl;
    }

}
