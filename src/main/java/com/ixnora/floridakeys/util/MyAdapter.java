/*
 * Binds a list of Item objects to list rows. Each getView call inflates list_row and gives three
 * text views a bold asset font. It fills those views from the item at that position. It then
 * passes the composed image address to an ImageLoader, which loads the picture into the row's
 * image view.
 */
package com.ixnora.floridakeys.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnora.floridakeys.R;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<Item> {
	private final Context context;
	private final ArrayList<Item> itemsArrayList;
	Typeface custom_font;
	ImageLoader imgLoader;

	public MyAdapter(Context context, ArrayList<Item> itemsArrayList) {

		// Gives the superclass row, while getView always inflates list_row itself.
		super(context, R.layout.row, itemsArrayList);
		// Made once per adapter, so every row shares one loader.
		imgLoader = new ImageLoader(context);
		
		this.context = context;
		this.itemsArrayList = itemsArrayList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Reloads the typeface from assets on every row request.
		this.custom_font = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
		// 2. Get rowView from inflater
		View rowView = inflater.inflate(R.layout.list_row, parent, false);

		// 3. Get the text and image views from the rowView
		TextView labelView = (TextView) rowView.findViewById(R.id.label);
		TextView valueView = (TextView) rowView.findViewById(R.id.value);
		TextView mileView = (TextView) rowView.findViewById(R.id.mile);
		TextView text = (TextView) rowView.findViewById(R.id.text);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView1);

		// 4. Set the font and text for the views
		labelView.setTypeface(custom_font);
		valueView.setTypeface(custom_font);
		mileView.setTypeface(custom_font);

		// The shop name must not be null here. An item whose name is the text "null" keeps the
		// layout's default text and gets no image.
		if (!itemsArrayList.get(position).getShopname().equals("null")) {
			labelView.setText(itemsArrayList.get(position).getShopname());

			mileView.setText(itemsArrayList.get(position).getShopmile());

			valueView.setText(itemsArrayList.get(position).getShopOffer());
			text.setText(itemsArrayList.get(position).getFld_offerdesc());
			String ImagePath = GlobalData.imagePath
					+ itemsArrayList.get(position).getShopImagePath();

			// Removes every space, the prefix's too; for example, "shops/my logo.png" becomes the
			// prefix followed by "shops/mylogo.png".
			ImagePath = ImagePath.replace(" ", "");

			imgLoader.DisplayImage(ImagePath, imageView);
		}

		// 5. return rowView
		return rowView;
	}
}
