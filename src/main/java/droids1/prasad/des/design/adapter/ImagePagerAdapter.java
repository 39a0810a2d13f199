/*
 * Feeds a ViewPager one page per picture name, built as ImageDetailsFragmentPhoto; pages off
 * screen may be destroyed and rebuilt later through getItem.
 */
package droids1.prasad.des.design.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import droids1.prasad.des.design.view.ImageDetailsFragmentPhoto;

/**
 * One page a picture name, each shown by an ImageDetailsFragmentPhoto.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Holds the caller's array, not a copy; positions index it directly.
	 */
	private final String[] mImages;

	public ImagePagerAdapter(FragmentManager fm, String[] images) {
		super(fm);
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailsFragmentPhoto.newInstance(mImages[position]);
	}
}
