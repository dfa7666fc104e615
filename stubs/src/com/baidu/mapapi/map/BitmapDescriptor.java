package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an empty marker image type.
 */
public class BitmapDescriptor {
}
