/*
 * Each instance shows one assets picture, whose name travels in its arguments Bundle so it
 * survives the fragment being recreated; onCreateView decodes pics/<name> into a plain ImageView
 * and reports taps to the hosting activity, which must implement OnClickListener.
 */
package droids1.prasad.des.design.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one picture of the assets folder pics; a tap on it is handed to the hosting activity.
 */
public class ImageDetailsFragmentPhoto extends Fragment {

	private static final String IMAGE_NAME = "name";

	public interface OnClickListener {
		void onClickImagePhoto(String imagePath);
	}

	public static ImageDetailsFragmentPhoto newInstance(String imageName) {
		ImageDetailsFragmentPhoto fragment = new ImageDetailsFragmentPhoto();
		Bundle args = new Bundle();
		args.putString(IMAGE_NAME, imageName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only instances made by newInstance carry this argument.
		final String imagePath = "pics/" + getArguments().getString(IMAGE_NAME);
		ImageView imageView = new ImageView(getActivity());
		try {
			InputStream in = getActivity().getAssets().open(imagePath);
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			// On failure the view stays blank but still takes taps.
			Crashlytics.logException(e);
		}
		// The listener receives the full asset path, pics/ prefix included, not the bare name.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnClickListener) getActivity()).onClickImagePhoto(imagePath);
			}
		});
		return imageView;
	}
}
