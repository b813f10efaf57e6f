/*
 * A ListView whose first row is a pull-to-refresh header. Touch handling follows a drag that began
 * with the top of the list visible, updates the header hint, and on release past the threshold
 * calls the registered OnRefreshListener once. The owner must call onRefreshComplete when its
 * refresh ends; until then further pulls are ignored.
 */
package entitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendatra.zixunshi3.Assets;
import com.fendatra.zixunshi3.R;

// 带下拉刷新头部的ListView，头部占第0行
public class MyListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private TextView tipsTextView, lastUpdatedTextView;
	private ProgressBar progressBar;
	/**
	 * Y of the touch-down, or -1 when the drag began with the list scrolled away from the top and
	 * so must not refresh.
	 */
	private float startY = -1;
	private boolean isRefreshing = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headView = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		addHeaderView(headView, null, false);
	}

	private boolean pulledEnough(MotionEvent ev) {
		// The threshold is 80 density-independent pixels, for example 240 physical pixels at
		// density 3.
		return ev.getY() - startY > 80 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !isRefreshing) {
				tipsTextView.setText(pulledEnough(ev) ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !isRefreshing && pulledEnough(ev) && refreshListener != null) {
				isRefreshing = true;
				tipsTextView.setText("正在刷新...");
				progressBar.setVisibility(View.VISIBLE);
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		}
		// The event is always passed on, so the list keeps scrolling normally during a pull.
		return super.onTouchEvent(ev);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		tipsTextView.setText("下拉刷新");
		progressBar.setVisibility(View.GONE);
		lastUpdatedTextView.setText("最近更新:" + Assets.testDateFormat1(System.currentTimeMillis()));
	}
}
