package com.weldavel.weldavel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.weldavel.weldavel.BasicApp;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * Base of the app's fragments: injected network and application, the host activity's indicator
 * and a sampled bitmap decoder.
 */
public class BaseFragment extends Fragment {

    @Inject
    public Retrofit mRetrofit;
    @Inject
    public BasicApp mApplication;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens on attach, before onCreate, so the fields are set for the rest of the
        // fragment's life.
        BasicApp.getInstance().getNetComponent().injectBaseFragment(this);
    }

    public void startActivityIndicator() {
        // Does nothing when the fragment is detached, since getActivity is then null, or when
        // another activity type hosts it.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startActivityIndicator();
        }
    }

    public void stopActivityIndicator() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).stopActivityIndicator();
        }
    }

    /**
     * Decodes a drawable scaled down by the largest power of two that keeps both sides at least
     * the requested size.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        // Example: a 2000x1000 image asked at 300x300 gives 2, decoding 1000x500. At 4 the height
        // would be 250, below 300.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at the chosen sampling.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
