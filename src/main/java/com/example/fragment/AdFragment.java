package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The banner at the bottom of every screen. The screens hide it when ads were removed.
 */
public class AdFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The layout's root must be an AdView.
		final AdView adView = (AdView) inflater.inflate(com.soldavex.R.layout.fragment_ad, container, false);
		// A new request is made each time the view is created.
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
