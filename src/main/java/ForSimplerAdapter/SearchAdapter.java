/*
 * Binds SimpleAdapter rows whose image column holds a network address, fetching the picture
 * through AsyncImageLoader instead of treating the value as a resource or file.
 */
package ForSimplerAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import gridview.AsyncImageLoader;

import java.util.List;
import java.util.Map;

// 图片字段为网络地址的SimpleAdapter
public class SearchAdapter extends SimpleAdapter {

	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	public SearchAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(final ImageView v, String value) {
		// The tag records which address this view wants now. Recycled rows change it, so the
		// callback below shows a late download only if the view still wants that address.
		v.setTag(value);
		Drawable cached = imageLoader.loadDrawable(value,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageUrl.equals(v.getTag())) {
							v.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cached != null) {
			v.setImageDrawable(cached);
		}
	}
}
