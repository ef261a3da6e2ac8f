// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

// A service's settings: the share listeners it holds until cleanListeners.
public class SocializeConfig {
	public final List<SnsPostListener> listeners = new ArrayList<>();

	public void cleanListeners() {
		listeners.clear();
	}
}
