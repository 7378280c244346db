/*
 * Receives the path passed to AlbumUtil.actionPath.
 */
package com.p;

public interface Listen {
	void actionPath(String path);//事件路径
}
