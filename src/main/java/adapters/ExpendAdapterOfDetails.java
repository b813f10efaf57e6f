/*
 * Reuses ExpendAdapter's list logic unchanged for disease details, only passing the disease parent
 * and child layouts and text ids through the protected constructor.
 */
package adapters;

import android.content.Context;

import com.fendatra.zixunshi3.R;

import java.util.List;
import java.util.Map;

// 疾病详情的可展开列表
public class ExpendAdapterOfDetails extends ExpendAdapter {

	public ExpendAdapterOfDetails(Context context,
			List<Map<String, Object>> parentList,
			List<? extends List<Map<String, Object>>> childList) {
		super(context, parentList, childList, R.layout.parent_details,
				R.id.parentList_disease, R.layout.child_details_disease,
				R.id.tv_details_disease);
	}
}
