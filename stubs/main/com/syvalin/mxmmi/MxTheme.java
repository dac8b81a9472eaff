// Stand-in for the locker's engine: the base of a theme that it loads. It keeps the theme's
// listeners and flash variables, so that the host can send a command and read the answer.
package com.syvalin.mxmmi;

import android.app.Activity;
import android.content.Context;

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

	// The host's side: load a theme's MxThemeReflect by name through its package context and start it,
	// then send it commands such as "Common", "CHECKTRIAL"
	public static MxTheme load(Activity host, String themePackage) throws Exception {
		Context themeContext = host.createPackageContext(themePackage,
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		MxTheme theme = (MxTheme) themeContext.getClassLoader().loadClass(themePackage + ".MxThemeReflect")
				.getDeclaredConstructor().newInstance();
		theme.m_Activity = host;
		theme.onCreate();
		return theme;
	}

	public void sendCommand(String... args) {
		for (MxListener listener : mListeners) {
			listener.onFSCommand2(this, "FSCommand", (Object[]) args);
		}
	}
}
