// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and zoom,
// which the stand-in map, having no tiles, does not show.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
