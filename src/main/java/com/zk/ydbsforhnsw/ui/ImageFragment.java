/*
 * One banner page that loads its url into an ImageView through the shared Universal Image Loader,
 * showing top_default while loading, on failure and for an empty uri. The two-argument constructor
 * sets url and context. A fragment rebuilt through the no-argument constructor has no url, so the
 * empty-uri placeholder applies. The image registers this fragment as its click listener, but
 * onClick does nothing.
 */
package com.zk.ydbsforhnsw.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.util.MyApplication;

/**
 * 图片页面
 */
@SuppressLint("ValidFragment") public class ImageFragment extends Fragment implements OnClickListener{
	private String url;
	private int index;
	/**
	 * getInstance returns one loader shared by all pages.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private Context context;
	
	/**
	 * The framework recreates fragments through this constructor; the ValidFragment suppression
	 * covers the non-default one below it.
	 */
	public ImageFragment(){
		
	}
	public ImageFragment(String url,Context context){
		this.url=url;
		this.context=context;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView mImageView = (ImageView) layout.findViewById(R.id.imageView1);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.top_default)
		.showImageForEmptyUri(R.drawable.top_default)
		.showImageOnLoading(R.drawable.top_default)
		.build();
		// Runs on every view creation; the library keeps the first configuration and ignores later
		// init calls.
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
		// Loading is asynchronous: the placeholder appears at once and is replaced when the
		// download finishes or fails.
		imageLoader.displayImage(url, mImageView, options);
        mImageView.setOnClickListener(this);
        return layout;
    }

	@Override
	public void onClick(View v) {
		
	}
}
