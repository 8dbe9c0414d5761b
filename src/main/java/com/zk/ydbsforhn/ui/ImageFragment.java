/*
 * One banner page: loads its URL into the layout's image view with Universal Image Loader, showing
 * the top_default placeholder while loading, on failure and for an empty URI. The loader is
 * configured on each view creation from MyApplication.share, and clicks on the image reach
 * onClick, which does nothing.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.MyApplication;

public class ImageFragment extends Fragment implements View.OnClickListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String url;
    private Context context;

    /**
     * Kept so the framework can recreate the fragment; url and context are set only by the
     * two-argument constructor.
     */
    public ImageFragment() {

    }

    public ImageFragment(String url, Context context) {
        super();
        this.url = url;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView1);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.top_default)
                .showImageForEmptyUri(R.drawable.top_default)
                .showImageOnLoading(R.drawable.top_default)
                .build();
        // The loader must be initialised before displayImage runs; this uses the default
        // configuration with the application-wide context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
        imageLoader.displayImage(url, imageView, options);
        imageView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
    }
}
