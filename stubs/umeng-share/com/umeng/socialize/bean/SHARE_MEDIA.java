// Stand-in for Umeng's share SDK (not on Maven Central): the platforms this app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE
}
