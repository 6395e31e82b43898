// Stand-in for the Baidu map SDK's Overlay (the SDK is not served by any registry): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
	int zIndex;
}
