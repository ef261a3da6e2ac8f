// Stand-in for the Umeng social SDK (an old jar-only release no registry serves): only what MyShareActivity calls.
package com.umeng.socialize.bean;

// Handed to the listener with the outcome of a share.
public class SocializeEntity {
}
