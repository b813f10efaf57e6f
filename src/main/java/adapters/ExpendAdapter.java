/*
 * Feeds an ExpandableListView from two parallel lists: parentList holds one map per group, and
 * childList holds, at the same index, that group's child maps. Group rows show the map's "List"
 * value and child rows its "Title" value, both through String.valueOf, so a missing key shows as
 * the text "null". The public constructor fixes the phonetic-classification layouts, while the
 * protected one lets subclasses supply their own layout and text ids.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fendatra.zixunshi3.R;

import java.util.List;
import java.util.Map;

// 可展开列表：父项显示"List"，子项显示"Title"
public class ExpendAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> parentList;
	/**
	 * Indexed in step with parentList: entry i is the child list for group i. The two lists must
	 * be the same length, or getChildrenCount fails for a group with no entry.
	 */
	private List<? extends List<Map<String, Object>>> childList;
	private int parentLayout, parentText, childLayout, childText;

	public ExpendAdapter(Context context, List<Map<String, Object>> parentList,
			List<? extends List<Map<String, Object>>> childList) {
		this(context, parentList, childList,
				R.layout.parent_phonetic_classification,
				R.id.parentList_phonetic_classification,
				R.layout.child_details_phonetic_classification,
				R.id.tv_details_phonetic_classification);
	}

	protected ExpendAdapter(Context context, List<Map<String, Object>> parentList,
			List<? extends List<Map<String, Object>>> childList,
			int parentLayout, int parentText, int childLayout, int childText) {
		this.inflater = LayoutInflater.from(context);
		this.parentList = parentList;
		this.childList = childList;
		this.parentLayout = parentLayout;
		this.parentText = parentText;
		this.childLayout = childLayout;
		this.childText = childText;
	}

	/**
	 * Swaps both lists by reference and does nothing else, so the caller keeps them aligned group
	 * by group and decides when the view redraws.
	 */
	public void ChangeAdapter(List<Map<String, Object>> parentList,
			List<? extends List<Map<String, Object>>> childList) {
		this.parentList = parentList;
		this.childList = childList;
	}

	public int getGroupCount() {
		return parentList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions and hasStableIds reports false, so an id does not stay with its item
	 * after the lists are replaced.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; inflating with attachToRoot false lets the
		// parent apply the layout's own parameters.
		if (convertView == null) {
			convertView = inflater.inflate(parentLayout, parent, false);
		}
		((TextView) convertView.findViewById(parentText)).setText(String
				.valueOf(parentList.get(groupPosition).get("List")));
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(childLayout, parent, false);
		}
		((TextView) convertView.findViewById(childText)).setText(String
				.valueOf(childList.get(groupPosition).get(childPosition)
						.get("Title")));
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
