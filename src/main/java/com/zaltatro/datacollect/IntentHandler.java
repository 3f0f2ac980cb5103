/*
 * Contract for components that process an incoming Android Intent.
 */
package com.zaltatro.datacollect;

import android.content.Intent;

public interface IntentHandler {
	/**
	 * @Description: 处理Intent
	 */
	void handleIntent(Intent intent);
}
