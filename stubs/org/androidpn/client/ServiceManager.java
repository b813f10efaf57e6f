package org.androidpn.client;

import android.content.Context;

/**
 * Stand-in for the outside push library's ServiceManager (not served by any registry): it keeps
 * the calls FlashAct makes and opens no push connection.
 */
public class ServiceManager {

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
	}
}
