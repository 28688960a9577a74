package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map.Overlay): something drawn on a map, removable. */
public abstract class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
