/*
 * One KGACKVariables, created when the class loads, serves as the AbsAckVars for every caller.
 */
package com.zaltatro.common.network.netgate;

import com.zaltatro.common.network.AbsAckVars;
import com.zaltatro.common.network.KGACKVariables;

public class AckManager {
    private static final AbsAckVars ackVars = new KGACKVariables();

    public static AbsAckVars getAckVars() {
        return ackVars;
    }
}
