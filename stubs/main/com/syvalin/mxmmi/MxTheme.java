// Stand-in for the locker's engine: the base of a theme that it loads. It keeps the theme's
// listeners and flash variables, so that the host can send a command and read the answer.
package com.syvalin.mxmmi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MxTheme {

	public Activity m_Activity;

	private final List<MxListener> mListeners = new ArrayList<MxListener>();
	private final Map<String, String> mFlashVars = new HashMap<String, String>();

	protected abstract void onCreate();

	protected abstract void onResume();

	protected abstract void onPause();

	protected abstract void onDestroy();

	public void addMxListener(MxListener listener) {
		mListeners.add(listener);
	}

	public void setFlashVar(String name, String value) {
		mFlashVars.put(name, value);
	}

	public String getFlashVar(String name) {
		return mFlashVars.get(name);
	}

	// The host's side: start the theme, then send it a command such as "Common", "CHECKTRIAL"
	public void create(Activity activity) {
		m_Activity = activity;
		onCreate();
	}

	public void sendCommand(String... args) {
		for (MxListener listener : mListeners) {
			listener.onFSCommand2(this, "FSCommand", (Object[]) args);
		}
	}
}
