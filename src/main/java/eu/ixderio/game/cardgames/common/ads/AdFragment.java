/*
 * Shows one banner ad. onCreateView inflates fragment_ad, and onActivityCreated then sets the
 * app-wide ad request configuration with the listed test device IDs, finds adView inside that
 * inflated view and loads a plain request into it. onPause, onResume and onDestroy pass the
 * lifecycle on to the banner once it has been found. The order matters because getView() only
 * returns the layout after onCreateView has run.
 */
package eu.ixderio.game.cardgames.common.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import eu.ixderio.game.zsirozas2.R;

import java.util.Arrays;
import java.util.List;

public class AdFragment extends Fragment {

	private AdView adView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID_1", "YOUR_TEST_DEVICE_ID_2");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		// fragment_ad must contain R.id.adView; otherwise adView stays null here and the loadAd
		// call on it throws.
		adView = getView().findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		// The null checks in these callbacks cover the time before onActivityCreated has found the
		// banner.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ad, container, false);
		return view;
	}

}
