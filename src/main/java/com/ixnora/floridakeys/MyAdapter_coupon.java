/*
 * Adapts a list of Items to rows of myadapter_listrow. Each row shows only the image found at
 * GlobalData.imagePath plus the item's image path. One ImageLoader per adapter fetches and caches
 * those images, including for recycled rows.
 */
package com.ixnora.floridakeys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.ImageLoader;
import com.ixnora.floridakeys.util.Item;

import java.util.ArrayList;

/**
 * The rows of a shop's coupon list: one coupon image per row.
 */
public class MyAdapter_coupon extends ArrayAdapter<Item> {
	private final ImageLoader imgLoader;

	public MyAdapter_coupon(Context context, ArrayList<Item> itemsArrayList) {
		super(context, R.layout.myadapter_listrow, itemsArrayList);
		imgLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(getContext()).inflate(R.layout.myadapter_listrow, parent, false);
		}
		ImageView imageView = (ImageView) rowView.findViewById(R.id.couponlist_imageView1);
		// Runs for every row, new or recycled. A reused row's view is pointed at the new url, and
		// ImageLoader then ignores any earlier download still pending for it.
		imgLoader.DisplayImage(GlobalData.imagePath + getItem(position).getShopImagePath(), imageView);
		return rowView;
	}
}
