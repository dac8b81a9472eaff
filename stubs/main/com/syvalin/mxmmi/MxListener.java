// Stand-in for the locker's engine: the listener through which it sends a theme its commands.
package com.syvalin.mxmmi;

public interface MxListener {

	int onFSCommand2(Object sender, String command, Object... args);

	void onActivityResult(int requestCode, int resultCode, Object data);
}
