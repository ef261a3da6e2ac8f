// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.bean;

// The service a share went through, handed to the listener.
public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
