/*
 * Backs the stickers grid: the count is read once from a string resource, each item is a drawable
 * name built from its position, and getView looks that name up among the app's drawables every
 * time a cell is drawn.
 */
package CustomComponents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Lanlatra.Ghost.in.Pictures.App.R;

/**
 * The stickers gallery: cell position shows the sticker rage_(position+1),
 * from rage_1 to rage_maxNumberOfStickers.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private int mCount;

	public GalleryAdapter(Context c) {
		mContext = c;
		mCount = Integer.parseInt(c.getString(R.string.maxNumberOfStickers));
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return "rage_" + (position + 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is cast straight to ImageView, which holds because this adapter only
		// ever creates ImageViews for its cells.
		ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		imageView.setImageResource(mContext.getResources().getIdentifier((String) getItem(position), "drawable",
				mContext.getPackageName()));
		return imageView;
	}
}
