/*
 * Wraps the map view that SupportMapFragment creates in a MapWrapper, so touches on the map pass
 * through its press timing. getView still returns the inner map view rather than the wrapper.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment {
   public View mapView;
    public MapWrapper mapWrapper;
    @Override
    public View getView(){
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, container, savedInstanceState);
        mapWrapper = new MapWrapper(getActivity());
        mapWrapper.addView(mapView);
        return mapWrapper;
    }
}
