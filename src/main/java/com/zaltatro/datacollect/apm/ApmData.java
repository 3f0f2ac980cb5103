/*
 * Holds one performance sample: a type and creation time set at construction, optional fields
 * filled by setters, and toMap flattening them all into a string map.
 */
package com.zaltatro.datacollect.apm;

import java.util.HashMap;
import java.util.Map;

public class ApmData {
    int type;
    String te;
    int state;
    String position;
    String fs;
    long dataTime;
    public ApmData(int type) {
        this.type = type;
        dataTime = System.currentTimeMillis();
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTe(String te) {
        this.te = te;
    }

    /**
     * Numbers become decimal strings; unset string fields go in as null values, which HashMap
     * accepts.
     */
    public Map<String,String> toMap(){
        Map<String,String> map = new HashMap<String, String>();
        map.put("type",type+"");
        map.put("state",state+"");
        map.put("te",te);
        map.put("position",position);
        map.put("fs",fs);
        map.put("dataTime",dataTime+"");
        return map;

    }
}
