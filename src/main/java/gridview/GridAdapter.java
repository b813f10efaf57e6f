/*
 * Adapter for a question-and-answer list in which each row layout holds two alternative halves.
 * Rows by the viewing user that carry no counsellor id use one half, and all other rows use the
 * other. Avatars load through AsyncImageLoader, with each ImageView tagged by its address.
 */
package gridview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatra.zixunshi3.R;

import java.util.List;

// 问答列表：提问者本人的行在一侧，回答者的行在另一侧
public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GridItem> items;
	private ListView listView;
	private int userId;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public GridAdapter(Context context, List<GridItem> items, ListView listView, int userId) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listView = listView;
		this.userId = userId;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_quiz_normal_center, parent, false);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		GridItem item = items.get(position);
		// A row is the asker's only when its user id equals userId and its counselor id is 0; a
		// reply carrying a counsellor id goes to the other side.
		boolean asker = item.getUserid() == userId && item.getCounselorid() == 0;
		viewCache.getLl0().setVisibility(asker ? View.VISIBLE : View.GONE);
		viewCache.getLl1().setVisibility(asker ? View.GONE : View.VISIBLE);
		TextView name = asker ? viewCache.getName0() : viewCache.getName();
		ImageView imageView = asker ? viewCache.getImageView0() : viewCache.getImageView();
		name.setText(item.getName());
		viewCache.getContent().setText(item.getContent());
		viewCache.getTime().setText(item.getTime());
		String imageUrl = item.getImageUrl();
		imageView.setTag(imageUrl);
		// Clears a recycled view's old avatar before loading, so a reused row never shows another
		// row's picture.
		imageView.setImageDrawable(null);
		if (imageUrl != null) {
			Drawable cached = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// Looks the view up by tag in listView instead of capturing imageView,
							// so a row recycled for another address in the meantime is skipped.
							ImageView view = (ImageView) listView.findViewWithTag(imageUrl);
							if (view != null) {
								view.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cached != null) {
				imageView.setImageDrawable(cached);
			}
		}
		return convertView;
	}
}
