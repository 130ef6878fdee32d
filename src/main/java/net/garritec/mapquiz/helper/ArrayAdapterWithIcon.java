/*
 * List adapter that shows each string in a simple_list_item_1 row, with a drawable resource placed
 * before the text. Icons are read by row position, so the images list must have at least as many
 * entries as the items list.
 */
package net.garritec.mapquiz.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String>
{
	/**
	 * Drawable resource ids, indexed in parallel with the adapter's items.
	 */
	private List<Integer> images;
	private boolean enabled;

	public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images, boolean enabled)
	{
		super(context, android.R.layout.simple_list_item_1, items);
		this.images = images;
		this.enabled = enabled;
	}

	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images, boolean enabled)
	{
		super(context, android.R.layout.simple_list_item_1, items);
		// Arrays.asList gives a fixed-size list backed by the given array.
		this.images = Arrays.asList(images);
		this.enabled = enabled;
	}
	
	/**
	 * Items and icons come from two array resources. The enabled field is never set here, so it
	 * keeps its default false and the rows are shown disabled.
	 */
	public ArrayAdapterWithIcon(Context context, int itemsResId, int imagesResId)
	{
		super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(itemsResId));
		final TypedArray imgs = context.getResources().obtainTypedArray(imagesResId);
		this.images = new ArrayList<Integer>() {{
			for(int i = 0; i < imgs.length(); i++)
				add(imgs.getResourceId(i, -1));
		}};
		// The ids have already been copied into the list, so the TypedArray can be recycled here.
		imgs.recycle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		TextView textView=view.findViewById(android.R.id.text1);

		// From API 17, the relative variant puts the icon at the start side, so right-to-left
		// layouts show it on the right.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			textView.setCompoundDrawablesRelativeWithIntrinsicBounds(images.get(position), 0, 0, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
		}
		
		textView.setEnabled(enabled);
		textView.setClickable(this.enabled);
		textView.setFocusable(this.enabled);
		// Converts 12dp to pixels for the screen density. At a density of 2.0 this is 24 pixels.
		textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));

		return view;
	}
}
