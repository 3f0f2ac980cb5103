/*
 * Records a failed or successful outcome for one ApmDataEnum through the ApmManager singleton. The
 * three report methods put the same three params, te, position and fs, and then call dispatchEnd.
 * dispatchEnd passes mainOnly to choose between endQuick, which marks failure and ends the record,
 * and finishAll, which also sets the four stage times. endSuccess is the only path here that marks
 * success. reportClickAt turns a NetworkErrorCodes value into an fs code.
 */
package com.zaltatro.xtcwatchkgringtone.apm;

import com.zaltatro.apmlib.apm.ApmDataEnum;
import com.zaltatro.apmlib.apm.ApmManager;

/**
 * APM 数据上报工具类
 * 统一管理与 apmlib 的交互逻辑
 */
public class ApmReporter {

    /**
     * 按网络错误码上报：已知错误码以 E1 上报，其余以 E3 上报
     * @param dataEnum APM数据枚举
     * @param position 错误位置
     * @param status 错误状态码
     * @param mainOnly true 时只结束主链路，false 时结束全部阶段
     */
    public static void reportClickAt(ApmDataEnum dataEnum, String position, int status, boolean mainOnly) {
        // A null enum returns before any param is put, so nothing is recorded and no end call is
        // made.
        if (dataEnum == null) return;
        // Each known code gives te E1 and its own fs, from 2 to 10 in branch order; for example,
        // status ERR_SERVER gives te=E1 and fs=7.
        if (status == NetworkErrorCodes.ERR_TIMEOUT) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "2");
        } else if (status == NetworkErrorCodes.ERR_NETWORK) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "3");
        } else if (status == NetworkErrorCodes.ERR_INTERRUPTED) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "4");
        } else if (status == NetworkErrorCodes.ERR_UNKNOWN_HOST) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "5");
        } else if (status == NetworkErrorCodes.ERR_PARSE) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "6");
        } else if (status == NetworkErrorCodes.ERR_SERVER) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "7");
        } else if (status == NetworkErrorCodes.ERR_CANCELLED) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "8");
        } else if (status == NetworkErrorCodes.ERR_UNKNOWN) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "9");
        } else if (status == NetworkErrorCodes.ERR_NO_NETWORK) {
            ApmManager.getInstance().putParam(dataEnum, "te", "E1");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "10");
        } else {
            // Any status that is not one of the nine codes, such as 404, gives te=E3 and puts the
            // raw number as fs, here "404".
            ApmManager.getInstance().putParam(dataEnum, "te", "E3");
            ApmManager.getInstance().putParam(dataEnum, "position", position);
            ApmManager.getInstance().putParam(dataEnum, "fs", "" + status);
        }
        // Every branch, including the E3 fallback, reaches this call, so each report ends the
        // record once as a failure.
        dispatchEnd(dataEnum, mainOnly);
    }

    /**
     * 以 E2 类型上报
     * @param dataEnum APM数据枚举
     * @param position 位置标识
     * @param status 状态码
     */
    public static void reportAction(ApmDataEnum dataEnum, String position, int status, boolean mainOnly) {
        // Unlike reportClickAt, this does not map the status: it always puts te E2 and the raw
        // status as fs.
        if (dataEnum == null) return;
        ApmManager.getInstance().putParam(dataEnum, "te", "E2");
        ApmManager.getInstance().putParam(dataEnum, "position", position);
        ApmManager.getInstance().putParam(dataEnum, "fs", "" + status);
        dispatchEnd(dataEnum, mainOnly);
    }

    /**
     * 以 E5 类型上报
     * @param dataEnum APM数据枚举
     * @param position 位置标识
     * @param status 状态码
     */
    public static void reportResult(ApmDataEnum dataEnum, String position, int status, boolean mainOnly) {
        // Works the same way as reportAction; only the te value differs, E5 here.
        if (dataEnum == null) return;
        ApmManager.getInstance().putParam(dataEnum, "te", "E5");
        ApmManager.getInstance().putParam(dataEnum, "position", position);
        ApmManager.getInstance().putParam(dataEnum, "fs", "" + status);
        dispatchEnd(dataEnum, mainOnly);
    }

    /**
     * mainOnly true ends only the main record through endQuick; false also sets the four stage
     * times through finishAll.
     */
    private static void dispatchEnd(ApmDataEnum dataEnum, boolean mainOnly) {
        if (mainOnly)
            endQuick(dataEnum);
        else
            finishAll(dataEnum);
    }

    /**
     * 以失败状态结束上报，并结束全部阶段
     * @param dataEnum APM数据枚举
     */
    public static void finishAll(ApmDataEnum dataEnum) {
        // The success flag is set before end is called, and the same order is kept in endQuick and
        // endSuccess.
        ApmManager.getInstance().setSuccess(dataEnum, false);
        ApmManager.getInstance().end(dataEnum, -2);
        // The four stage times get the same -2 that is passed to end, so they are closed along
        // with the main record.
        ApmManager.getInstance().setIoTime(dataEnum, -2);
        ApmManager.getInstance().setFetchTaskTime(dataEnum, -2);
        ApmManager.getInstance().setPostProcessTime(dataEnum, -2);
        ApmManager.getInstance().setSwitchTaskTime(dataEnum, -2);
    }

    /**
     * 以失败状态结束上报
     * @param dataEnum APM数据枚举
     */
    public static void endQuick(ApmDataEnum dataEnum) {
        ApmManager.getInstance().setSuccess(dataEnum, false);
        ApmManager.getInstance().end(dataEnum, -2);
    }

    /**
     * 以成功状态结束上报
     * @param dataEnum APM数据枚举
     */
    public static void endSuccess(ApmDataEnum dataEnum) {
        // This is the only success path; callers must call it themselves, because none of the
        // report methods lead here.
        ApmManager.getInstance().setSuccess(dataEnum, true);
        ApmManager.getInstance().end(dataEnum, -2);
    }


}
