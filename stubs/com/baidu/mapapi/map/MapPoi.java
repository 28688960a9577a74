package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's tapped map label (com.baidu.mapapi.map.MapPoi): only the type the app's
 * OnMapClickListener names; the stand-in draws no labels, so it never reports one.
 */
public final class MapPoi {
}
