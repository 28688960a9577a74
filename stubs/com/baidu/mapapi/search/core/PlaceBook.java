package com.baidu.mapapi.search.core;

import android.content.res.Resources;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the Baidu map search stand-ins (GeoCoder, PoiSearch, SuggestionSearch): the places they
 * answer from, read from the string-array stub_map_places in res/values/stubs.xml
 * ("name|address|city|district|latitude|longitude|business area").
 */
public final class PlaceBook {

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final LatLng location;
        public final String businessArea;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            city = f[2];
            district = f[3];
            location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            businessArea = f.length > 6 ? f[6] : "";
        }

        public PoiInfo toPoiInfo() {
            PoiInfo p = new PoiInfo();
            p.name = name;
            p.address = address;
            p.city = city;
            p.location = location;
            return p;
        }
    }

    public static List<Place> all() {
        Resources res = SDKInitializer.getContext().getResources();
        int id = res.getIdentifier("stub_map_places", "array", SDKInitializer.getContext().getPackageName());
        List<Place> places = new ArrayList<Place>();
        for (String line : res.getStringArray(id)) {
            places.add(new Place(line.split("\\|")));
        }
        return places;
    }

    /** The places sorted by their distance from a point. */
    public static List<Place> nearest(final LatLng point) {
        List<Place> places = all();
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        return places;
    }

    /** The places in a city (matched loosely, "宁波" = "宁波市") whose name or address holds the keyword, or which the keyword (an address) names. */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : all()) {
            boolean inCity = city == null || city.length() == 0 || p.city.startsWith(city) || city.startsWith(p.city);
            boolean match = keyword != null && keyword.length() > 0 && (p.name.contains(keyword) || p.address.contains(keyword)
                    || keyword.contains(p.address));
            if (inCity && match) {
                found.add(p);
            }
        }
        return found;
    }
}
