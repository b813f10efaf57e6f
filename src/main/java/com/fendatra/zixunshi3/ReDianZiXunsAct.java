/*
 * Shows the articles of the category held by the application object as a swipeable series of
 * pages. Articles are read from the local database, and more are fetched from the server when the
 * local supply runs low. Each page is inflated from one of five templates, and size gives how many
 * article slots each template has. addPage fills one page from the local query, and the adapter
 * calls it again whenever the last page is instantiated. When too few local articles remain,
 * myAsyn downloads more and then adds the page itself, so the page is built only after the
 * download. Thumbnails load separately for each slot through MyAsyn_pic.
 */
package com.fendatra.zixunshi3;

import Utils.Para;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import entitys.MyApplication;
import entitys.ShujuSQL;

import java.util.ArrayList;
import java.util.List;

import nettool.NetTool;

public class ReDianZiXunsAct extends Activity {
	
	private ProgressDialog dialog;

	//此变量为远程服务器提供用来下载 缩略图片的链接
	private String uri_pic="http://" + Para.IP + "/Liking/com/download.action";
	//用来记录获取热点资讯的开始位置
	private int sum=0;

	//用来记录已经添加View的页数
	private int maxOfPages=-1;
	//用来记录最近一次销毁的View的位置
	private int maxOfDestroyed=-1;

	private String type;
	private TextView category;
	//用来记录本地数据库中，关于该分类文章的总数
	private int total=0;
	
	private TextView nowPager;
	private ViewPager mViewPager;
	
	private Button classify;
	
	//用来记录是否已经将服务器上的所有文章下载到本地数据库
	private Boolean over=false;
	
	//用来记录是否下载成功
	private Boolean downsuccess=true;
	
	//用来记录面板相对应组件所占block的位置
	private int index=0;
	/**
	 * Template index chosen for each page, appended in page order.
	 */
	private List<Integer> listOfIndex=new ArrayList<Integer>();
	
	//用来存储每个面板计划 存储的 文章个数
	private int[] size={3,2,4,4,3};
		
	private LayoutInflater inflater;
	//存储空白的面板
	private ArrayList<View> views=new ArrayList<View>();
	private PagerAdapter mPagerAdapter;
	//5种不同的面板
	private View[] rl=new View[5];
	/**
	 * Layout ids of the five templates. The position in this array is the template index used by
	 * rl, ll, id_tv, id_iv, size and width_heigth, so all of them must keep the same order and the
	 * same slot counts.
	 */
	private int[] id_rl={R.layout.stencil1,R.layout.stencil2,R.layout.stencil3,R.layout.stencil4,R.layout.stencil5};
	//对应的LinearLayout模块
	private LinearLayout[][] ll=new LinearLayout[][]{new LinearLayout[3],new LinearLayout[2],new LinearLayout[4],new LinearLayout[4],new LinearLayout[3]};
	/**
	 * The clickable block of each slot, per template. Each inner length must equal that template's
	 * entry in size, because addPage indexes it with the slot counter m.
	 */
	private int[][] id_ll={{R.id.module1_stencil1,R.id.module2_stencil1,R.id.module3_stencil1},{R.id.module1_stencil2,R.id.module2_stencil2},{R.id.module1_stencil3,R.id.module2_stencil3,R.id.module3_stencil3,R.id.module4_stencil3},{R.id.module1_stencil4,R.id.module2_stencil4,R.id.module3_stencil4,R.id.module4_stencil4},{R.id.module1_stencil5,R.id.module2_stencil5,R.id.module3_stencil5}};
	//对应的显示内容
	private int[][][] id_tv={{{R.id.title_module1_stencil1,R.id.time_module1_stencil1,R.id.content_module1_stencil1},
		{R.id.title_module2_stencil1,R.id.time_module2_stencil1,R.id.content_module2_stencil1},
		{R.id.title_module3_stencil1,R.id.time_module3_stencil1,R.id.content_module3_stencil1}},	
		
		{{R.id.title_module1_stencil2,R.id.time_module1_stencil2,R.id.content_module1_stencil2},
		{R.id.title_module2_stencil2,R.id.time_module2_stencil2,R.id.content_module2_stencil2}},
		
		{{R.id.title_module1_stencil3,R.id.time_module1_stencil3,R.id.content_module1_stencil3},
		{R.id.title_module2_stencil3,R.id.time_module2_stencil3,R.id.content_module2_stencil3},
		{R.id.title_module3_stencil3,R.id.time_module3_stencil3,R.id.content_module3_stencil3},
		{R.id.title_module4_stencil3,R.id.time_module4_stencil3,R.id.content_module4_stencil3}},
		
		{{R.id.title_module1_stencil4,R.id.time_module1_stencil4,R.id.content_module1_stencil4},
		{R.id.title_module2_stencil4,R.id.time_module2_stencil4,R.id.content_module2_stencil4},
		{R.id.title_module3_stencil4,R.id.time_module3_stencil4,R.id.content_module3_stencil4},
		{R.id.title_module4_stencil4,R.id.time_module4_stencil4,R.id.content_module4_stencil4}},
		
	    {{R.id.title_module1_stencil5,R.id.time_module1_stencil5,R.id.content_module1_stencil5},
		{R.id.title_module2_stencil5,R.id.time_module2_stencil5,R.id.content_module2_stencil5},
		{R.id.title_module3_stencil5,R.id.time_module3_stencil5,R.id.content_module3_stencil5}}
		};
	
	/**
	 * Article id of the cursor row being placed.
	 */
	private int id;
	
	private int position=0;
	
	//对应为按钮返回
	private Button back;

	/**
	 * Article ids in display order, appended by addPage. The whole list is passed to the detail
	 * screen; it is rebuilt on each onStart.
	 */
	private ArrayList<Integer> listOfId;

	//用来记录文章列表对应的分类Id
	public  int cateId;
	
	public View v;
	
	private MyApplication app;
	private ShujuSQL sql;

	//各模块用来加载图片到ImageView的尺寸,wd*hi
	private int[][][] width_heigth={{{155,233},{150,104},new int[2]},{{161,233},{147,222}},{{153,100},{150,101},{153,101},new int[2]},{{153,100},{151,228},{151,101},new int[2]},{{152,100},new int[2],{158,236}}};
	//用来存储每个LinearLayout对应的ImageView的Id
	private int[][] id_iv={{R.id.iv_module1_stencil1,R.id.iv_module2_stencil1,R.id.iv_module3_stencil1},{R.id.iv_module1_stencil2,R.id.iv_module2_stencil2},{R.id.iv_module1_stencil3,R.id.iv_module2_stencil3,R.id.iv_module3_stencil3,R.id.iv_module4_stencil3},{R.id.iv_module1_stencil4,R.id.iv_module2_stencil4,R.id.iv_module3_stencil4,R.id.iv_module4_stencil4},{R.id.iv_module1_stencil5,R.id.iv_module2_stencil5,R.id.iv_module3_stencil5}};

	//临时变量
	private Cursor cursor=null;
	
	/**
	 * Only binds views and listeners. All data loading happens in onStart, so it reruns every time
	 * the screen becomes visible again.
	 */
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.redianzixuns);
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在获取服务器信息。");
		back=(Button) findViewById(R.id.btn_back_redianzixuns);
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ReDianZiXunsAct.this.finish();
			}
		});
		
		nowPager=(TextView)findViewById(R.id.tv_nowpage);
		
		classify=(Button)findViewById(R.id.btn_classify_mental_redianzixuns);
		classify.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent it = new Intent(ReDianZiXunsAct.this, ClassifyMentalAct.class);
				// If ClassifyMentalAct is already in the task, the activities above it are cleared
				// and it is brought forward instead of being created again.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});
		
		category=(TextView)findViewById(R.id.tv_categary_title);
	
		mViewPager=(ViewPager)findViewById(R.id.vp_redianzixuns);
		
	}

	protected void onStart() {
		super.onStart();
		
		
		//用来记录每一次启动界面的时候，都让ViewPager的内容都重新显示
		views.clear();		
		// Resets all paging state so the pages are rebuilt from the first article. addPage works
		// out the remaining articles as total minus sum, so both must restart together.
		listOfId=new ArrayList<Integer>();
		total=0;
		sum=0;
		over=false;
		downsuccess=true;
		// A new database helper is opened here because onStop and onBackPressed close it.
		sql=new ShujuSQL(this);
		app=(MyApplication)getApplication();
		cateId=app.getCateId();
		// Number of local articles stored for this category.
		total=sql.getCount(cateId);
		inflater=LayoutInflater.from(this);

		type=app.getCategory();
		category.setText(app.getCategory());

		if("热点资讯".equals(type)){
			classify.setVisibility(View.GONE);
		}else{
			classify.setVisibility(View.VISIBLE);
		}
		
		//初始化数据
		for(int i=0;i<2;i++){
			// Builds the first two pages up front so the pager has a neighbour to swipe to. If
			// total is 2 and the first template holds 3, the first call shows both articles and
			// sum becomes 2. The second call then adds nothing, because total-sum is 0.
			synchronized (views) {
				index=Assets.getIndex(index);
				listOfIndex.add(index);
				addPage(index);
			}
			
		}
		
		mPagerAdapter=new mAdapter();
		
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		
		//本地没有该分类的文章时，从服务器下载
		if(views.isEmpty()){
			// The local count goes in as a string and is parsed back in doInBackground.
			new myAsyn().execute(total+"");
		}
	}

	/**
	 * Appends one page of the given template, filled with up to size[index] local articles, and
	 * advances sum by the rows actually returned. When total is 0 it only shows the toast. It adds
	 * no page once every local article is already shown.
	 */
	private void addPage(int index) {
		if(total==0){
			classify.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "暂时没有文章", Toast.LENGTH_LONG).show();
		}
		if(total-sum>0){
			
			//能进来这里就代表初始化数据时，本地不全部为空
			maxOfPages++;
			rl[index]=inflater.inflate(id_rl[index], null);
			views.add(rl[index]);
			// Receives sum and the template's slot count, so each page continues where the
			// previous one stopped.
			cursor=sql.query_Art(cateId, sum, size[index]);
			sum=sum+cursor.getCount();
			int m=0;
			if(cursor!=null && cursor.getCount()>0){
				while(cursor.moveToNext()){
					// Column 4 holds the article id; columns 3, 2, 0 and 1 supply the title, the
					// time, the content and the image file name.
					id=cursor.getInt(4);
					
					listOfId.add(id);
					
					
					((TextView)rl[index].findViewById(id_tv[index][m][0])).setText(cursor.getString(3));
					((TextView)rl[index].findViewById(id_tv[index][m][1])).setText(Assets.testDateFormat1(cursor.getLong(2)));
					((TextView)rl[index].findViewById(id_tv[index][m][2])).setText(cursor.getString(0));
					
					// Slot and template index go in as strings so the picture task can pick the
					// ImageView and the decode size. The task captures rl[index] when it is
					// constructed, so it must be created after the inflation above.
					new MyAsyn_pic().execute(uri_pic+"?artId="+id+"&fileName="+cursor.getString(1),String.valueOf(m),String.valueOf(index));
					
					ll[index][m]=(LinearLayout)rl[index].findViewById(id_ll[index][m]);
				
					// The block's view id is overwritten with the article id, so the shared click
					// listener reads the tapped article from v.getId().
					ll[index][m].setId(id);
				
					ll[index][m].setOnClickListener(new View.OnClickListener(){

						public void onClick(View v) {
							Intent it = new Intent(ReDianZiXunsAct.this,ReDianZiXunAct.class);
							it.putExtra("id", v.getId());
							it.putIntegerArrayListExtra("list", listOfId);
							it.putExtra("from", "ReDianZiXunsAct");
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(it);
						}
						
					});
					
					// m must stay below the template's slot count, because it indexes id_tv, ll
					// and id_iv.
					m=m+1;
				}
				cursor.close();
				return;
			}
			
		}
	
	}
	
	//异步后台运行即时下载对应文章的内容
	private class myAsyn extends AsyncTask<String, String, String>{

		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		/**
		 * Runs NetTool.downArts off the main thread with the current local count. The returned
		 * word (success, failed or finish) decides what onPostExecute does.
		 */
		protected String doInBackground(String... params) {
			return NetTool.downArts(Integer.valueOf(params[0]),getApplicationContext(),sql,cateId);
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//返回键已关闭数据库，列表不再显示
			if(sql==null){
				return;
			}
			if(!"".equals(result) && result!=null){
				if("success".equals(result)){
					
					//本次下载没有带来新文章时，不再重复下载
					over=sql.getCount(cateId)==total;
					total=sql.getCount(cateId);
					// Too few articles to fill a page of the current template, so another download
					// starts. For example, total 12, sum 9 and a template of 4 give 3 ≤ 4, so
					// fetching continues. Otherwise the page is added, or the last-page toast is
					// shown once nothing is left and downloads are exhausted.
					if(total-sum<=size[index] && !over){
						synchronized(views){
							new myAsyn().execute(total+"");
						}	
					}else{
						if(total-sum==0 && over){
							Toast.makeText(getApplicationContext(),"这是最后一页",Toast.LENGTH_LONG).show();
						}else{
							synchronized (views) {
								addPage(index);
							}		
						}
					}
					
					downsuccess=true;
					
				}else if("failed".equals(result)){
					Toast.makeText(getApplicationContext(),"下载文章失败,请稍后重新进入",Toast.LENGTH_LONG).show();
					// With downsuccess false, instantiateItem builds pages from local data instead
					// of downloading again.
					downsuccess=false;
					if(total-sum==0 && over){
						Toast.makeText(getApplicationContext(),"这是最后一页",Toast.LENGTH_LONG).show();
					}else{
						synchronized (views) {
							addPage(index);
						}		
					}
				}else if("finish".equals(result)){
					Toast.makeText(getApplicationContext(),"finish",Toast.LENGTH_LONG).show();
					// The server has no more articles, so later pages come only from local data.
					over=true;
					downsuccess=false;
					if(total-sum==0 && over){
						Toast.makeText(getApplicationContext(),"这是最后一页",Toast.LENGTH_LONG).show();
					}else{
						synchronized (views) {
							addPage(index);
						}		
					}
				}
			}
			
			// Refreshes the pager so a page added above appears. This runs for every result,
			// including unrecognised ones.
			mPagerAdapter.notifyDataSetChanged();
		}
		
	}
	
	//提供接口用来获取包含模块的面板View
	private class mAdapter extends PagerAdapter{

		//用来控制是否是个一个View(非具体但表示某一种对象，更像一种协议)
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		//用来控制要显示的View数量
		public int getCount() {
			// Grows as addPage appends pages, which lets the pager extend while the user swipes.
			return views.size();
		}
		

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
			((ViewPager) container).destroyDrawingCache();
			maxOfDestroyed=position;
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			((ViewPager)container).addView(views.get(position));
			// Reaching the last page prepares the next one: a new template is chosen and total is
			// read again. The page is built at once when more local articles remain than the
			// template holds, or when downloads have ended or failed. Otherwise a download starts
			// and its completion adds the page. For example, total 20, sum 9 and size 4 give 11 >
			// 4, so addPage runs immediately.
			if(position==views.size()-1){
				index=Assets.getIndex(index);
				listOfIndex.add(index);
				
				total=sql.getCount(cateId);
				
				if(total-sum>size[index] || over || !downsuccess){
					
					synchronized(views){
						addPage(index);
					}
				}else{
					
					synchronized(views){
						new myAsyn().execute(total+"");
					}
				}
			}
		
            return views.get(position);  

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
		@Override
		public void setPrimaryItem(View container, int position, Object object) {  
		    //显示当前的页号
			nowPager.setText(String.valueOf(position+1)+"/"+views.size());
		}
		
	}
	
	
	/**
	 * Downloads one thumbnail into the ImageView of its slot. The parameters are the URL, the slot
	 * m and the template i.
	 */
	private class MyAsyn_pic extends AsyncTask<String, String, byte[]>{
		private int m,i;
		private byte[] data;
		//任务所属的面板，此时rl[index]刚为它所在的页面生成
		private View page=rl[index];

		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		protected byte[] doInBackground(String... params) {
			m=Integer.valueOf(params[1]).intValue();
			i=Integer.valueOf(params[2]).intValue();
			try {
				data=NetTool.getImages(params[0]);
			} catch (Exception e) {
				// Any failure leaves data null, and the slot keeps the image from its layout.
				data=null;
			}
			
			return data;
		}
		
		protected void onPostExecute(byte[] data) {
			super.onPostExecute(data);
			if(data!=null){
				// Decoded at the slot's target width and height taken from width_heigth.
				Bitmap bitmap=Assets.decodeSampledBitmapFrombyte(data,width_heigth[i][m][0], width_heigth[i][m][1]);
				
				((ImageView)page.findViewById(id_iv[i][m])).setImageBitmap(bitmap);
			}
		}
		
	}
	
	protected void onStop() {
		// Closes an open cursor and the helper; onStart opens a new helper next time.
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		if(sql!=null){
			sql.close();
			}
		super.onStop();
	}
	
	/**
	 * Unlike onStop, this also clears the sql reference after closing it.
	 */
	public void onBackPressed() {
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		if(sql!=null){
			sql.close();
			sql=null;
			}
		
		super.onBackPressed();
	}
		
}
