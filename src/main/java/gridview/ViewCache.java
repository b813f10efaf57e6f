/*
 * Holds the views of one list row built from the quiz item layout. There are two groups: ll0, ll1,
 * name0 and imageView0, and then ll, content, time, name and imageView. Each getter looks up its
 * view in baseView on the first call and keeps it, so later calls skip findViewById. If the
 * inflated layout lacks an id, the getter returns null, and because the field stays null, the
 * lookup is repeated on every call.
 */
package gridview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatra.zixunshi3.R;

public class ViewCache {  
	
	private LinearLayout ll0;
	private LinearLayout ll1;
	private TextView tv0_name;
	private ImageView imageView0;
	private LinearLayout ll;
	private TextView content;
	private TextView time;
	private TextView name;
	private ImageView imageView;
	private View baseView;
	/**
	 * Same lazy pattern as the other getters: find the view once, then return the stored field.
	 */
	public LinearLayout getLl0(){
		if(this.ll0==null){
			this.ll0=(LinearLayout) baseView.findViewById(R.id.ll0_item_quiz_normal_center);
		}
		return this.ll0;
	}
	public LinearLayout getLl1(){
		if(this.ll1==null){
			this.ll1=(LinearLayout) baseView.findViewById(R.id.ll1_item_quiz_normal_center);
		}
		return this.ll1;
	}	
	
	public TextView getName0(){
		if(this.tv0_name==null){
			this.tv0_name=(TextView) baseView.findViewById(R.id.tv0_name_item_quiz_normal_center);
		}
		return this.tv0_name;
	}
	
	public ImageView getImageView0(){
		if(this.imageView0==null){
			this.imageView0=(ImageView) baseView.findViewById(R.id.iv0_portrait_item_quiz_normal_center);
		}
		return this.imageView0;
	}	
	
	public LinearLayout getLl(){
		if(this.ll==null){
		this.ll=(LinearLayout) baseView.findViewById(R.id.ll_item_quiz_normal_center);
		}
		return this.ll;
	}

	public TextView getContent(){
		if(this.content==null){
			this.content=(TextView) baseView.findViewById(R.id.tv_content_item_quiz_normal_center);
		}
		return this.content;
	}
	public TextView getTime(){
		if(this.time==null){
			this.time=(TextView) baseView.findViewById(R.id.tv_time_item_quiz_normal_center);
		}
		return this.time;
	}
	public TextView getName(){
		if(this.name==null){
			this.name=(TextView) baseView.findViewById(R.id.tv_name_item_quiz_normal_center);
		}
		return this.name;
	}
	public ImageView getImageView(){

		if(this.imageView==null){
			this.imageView=(ImageView) baseView.findViewById(R.id.iv_portrait_item_quiz_normal_center);
		}
		return this.imageView;
	}	
	
	
    /**
     * baseView should be the inflated row; if it is null, the first getter call throws a
     * NullPointerException.
     */
    public ViewCache(View baseView){
        this.baseView = baseView;
    }
}
