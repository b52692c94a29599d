/*
 * Shows one store's detail page, built from a Store passed in the intent. The header views are
 * filled at once. Up to three POST requests then start: goods (sent only when activityTag1 is 0),
 * branch stores and the first page of comments. Each request's callback parses the reply into a
 * list field and calls a setter that attaches the list adapter and hides that section's progress
 * bar, even when parsing threw. The collect button posts type 1 or 0 to one save URL and flips
 * isSave and its icon only on ret "0". Sharing first writes a window screenshot to external
 * storage and hands its path to the share dialog.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.BeautyParlorDetailXListAdapter;
import com.zalmetor.shangnamei.adapter.BeautySalonXListAdapter;
import com.zalmetor.shangnamei.adapter.CommentShowListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Branch;
import com.zalmetor.shangnamei.model.CommentList;
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.model.GoodsList;
import com.zalmetor.shangnamei.model.Store;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.ImageLoadHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyParlorDetailActivity extends Activity {
	private BeautyParlorDetailXListAdapter goodsAdapter;
	private CommentShowListAdapter commentAdapter;
	private ImageLoadHelper imageloadhelper;
	private NoScrollListView lvComment;
	private NoScrollListView lvGoods;
	private NoScrollListView lvBranch;
	private TextView mtitle;
	private TextView maddress;
	private TextView mphone;
	private TextView mphone2;
	private ImageView mimage;
	/**
	 * Read from the storeInfo extra in onCreate; its id becomes partner_id, and its fields feed
	 * the header, the call buttons, the location page and the share text.
	 */
	private Store storeInfo;
	/**
	 * These three lists start empty and are replaced by parsed replies; when parsing throws, the
	 * old value stays, so the setters still see a list unless a parse returned null.
	 */
	private List<CommentList.Comment> commentListData = new ArrayList<CommentList.Comment>();
	private List<Goods> goodsListData = new ArrayList<Goods>();
	private List<Branch> branchListData = new ArrayList<Branch>();
	/**
	 * Sent as the partner_id parameter with every request on this page and passed on to the
	 * comment page.
	 */
	private String partner_id;
	private LinearLayout ll_good_list;
	private String name;
	private String image;
	private String content;
	private String price;
	private String goods_id;
	private ImageView shareImage;
	private ImageView msavaImage;
	/**
	 * Mirrors the store's collected state: set from is_collect in setStoreData and flipped only
	 * after the server confirms, and save_click uses it to pick save or cancel.
	 */
	private boolean isSave=false;
	/**
	 * Created anew by each save_click and dismissed by whichever callback of that save request
	 * runs.
	 */
	private ProgressDialog pd;
	private View mview;
	private LinearLayout mll;
	private SharedPreferencesUtil sp;
	/**
	 * Passed on unchanged to the goods detail page and to branch pages.
	 */
	private int activityTag;
	/**
	 * Nonzero hides the goods section and skips the goods request; like activityTag it defaults to
	 * 0 when the extra is missing.
	 */
	private int activityTag1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beauty_parlor_detail_activity);
		
		sp = new SharedPreferencesUtil(this);
		lvGoods = (NoScrollListView) findViewById(R.id.lvGoods);
		lvGoods.setFocusable(false);
		lvGoods.setOnItemClickListener(ListItemClickListener);
		lvBranch = (NoScrollListView) findViewById(R.id.lvBranch);
		lvBranch.setFocusable(false);
		lvBranch.setOnItemClickListener(BranchClickListener);
		lvComment = (NoScrollListView) findViewById(R.id.listViewComment);
		lvComment.setFocusable(false);
		mtitle = (TextView) findViewById(R.id.tv_title);
		maddress = (TextView) findViewById(R.id.tv_address);
		mphone = (TextView) findViewById(R.id.tv_phone);
		mphone2 = (TextView) findViewById(R.id.tv_phone2);
		mimage = (ImageView) findViewById(R.id.iv_image);

		msavaImage=(ImageView) findViewById(R.id.savaImage);
		shareImage=(ImageView) findViewById(R.id.shareImage);

		ll_good_list = (LinearLayout) findViewById(R.id.ll_good_list);
		mview = findViewById(R.id.view1);
		mll = (LinearLayout) findViewById(R.id.ll_phone2);
		
		imageloadhelper = new ImageLoadHelper(this);
		storeInfo = (Store) this.getIntent().getSerializableExtra("storeInfo");
		activityTag=this.getIntent().getIntExtra("activityTag", 0);
		activityTag1=this.getIntent().getIntExtra("activityTag1", 0);

		partner_id = storeInfo.getId();
		// With activityTag1 nonzero the goods block, its progressBar1 and the view_goods view are
		// hidden and no goods request is sent.
		if (activityTag1 == 0) {
			loadData();
		}else{
			ll_good_list.setVisibility(View.GONE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			findViewById(R.id.view_goods).setVisibility(View.GONE);
		}

		loadChainData();// 关联门店

		// The header fills synchronously from the intent, while the requests answer later in any
		// order, each touching only its own list field and progress bar.
		setStoreData();
		loadCommentData();
	}
	
	/**
	 * Only page "1" of the comments is asked for here.
	 */
	private void loadCommentData()
	{
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		httpParam.add(new BasicNameValuePair("page", "1"));
		
		getCommentPostLoad(UrlCommon.getInstance().getToken(UrlCommon.showCommentUrl), httpParam);
	}
	private void getCommentPostLoad(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				System.out.println("评论结果"+UrlCommon.decodeUnicode(result));
				try {
					// If parsing throws, commentListData keeps its old value and setCommentData
					// still runs, so progressBar2 is hidden either way.
					commentListData =CommentList.parse(result).data;// 评论
				} catch (Exception e) {
					e.printStackTrace();
				}

				setCommentData();

			}

			@Override
			public void cancel() {
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);

	}
	
	/**
	 * Builds a fresh adapter over the current list on each call; a null list leaves the list view
	 * as it was.
	 */
	private void setCommentData()
	{
		if (commentListData != null) {
			commentAdapter = new CommentShowListAdapter(
					BeautyParlorDetailActivity.this, commentListData);
			lvComment.setAdapter(commentAdapter);
		}
		findViewById(R.id.progressBar2).setVisibility(View.GONE);
	}

	/**
	 * The mobile row, its divider and mphone2 are shown only for a nonempty mobile. is_collect 0
	 * or 1 sets both icon and isSave; any other value leaves isSave false and the icon as the
	 * layout set it.
	 */
	private void setStoreData()
	{
		if (storeInfo != null) {
			mtitle.setText(storeInfo.getTitle());
			maddress.setText(storeInfo.getAddress());
			mphone.setText(storeInfo.getPhone());
			if(!TextUtils.isEmpty(storeInfo.getMobile())){
				mview.setVisibility(View.VISIBLE);
				mll.setVisibility(View.VISIBLE);
				mphone2.setText(storeInfo.getMobile());
			}
			// The store's image is a path appended to UrlCommon.imageUrl; defaultOptions already
			// exists here because it is a field initializer run at construction.
			ImageLoader.getInstance().displayImage(UrlCommon.imageUrl
					+ storeInfo.getImage(), mimage, defaultOptions);
			if(storeInfo.getIs_collect()==0){
				msavaImage.setBackgroundResource(R.drawable.ic_collect_write);
				isSave=false;
			}else if(storeInfo.getIs_collect()==1){
				msavaImage.setBackgroundResource(R.drawable.ic_collected_write);
				isSave=true;
			}
		}
	}

	/**
	 * Goods of this store, keyed only by partner_id; the reply lands in goodsListData through
	 * getPostLoad.
	 */
	private void loadData() {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.goodsUrl), httpParam);
	}

	private void getPostLoad(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				try {
					GoodsList goodsList = GoodsList.parse(result);
					goodsListData = goodsList.data;
				} catch (Exception e) {
					e.printStackTrace();
				}
				setGoods();
			}

			@Override
			public void cancel() {
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);

	}

	private void setGoods() {
		if (goodsListData != null) {
			goodsAdapter = new BeautyParlorDetailXListAdapter(
					BeautyParlorDetailActivity.this, goodsListData);
			lvGoods.setAdapter(goodsAdapter);
		}
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	/**
	 * Branch stores linked to this one, keyed by partner_id.
	 */
	private void loadChainData() {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		getPostChainLoad(UrlCommon.getInstance().getToken(UrlCommon.subUrls), httpParam);
	}

	private void getPostChainLoad(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				try {
					Log.i("test", result);
					// The reply's data member is read as a string and decoded by Gson into Branch
					// objects; a non-JSON reply or missing data key throws, is printed, and leaves
					// the previous list.
					branchListData = new Gson().fromJson(new JSONObject(result).getString("data"),
							new TypeToken<List<Branch>>() {}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				setBranch();
			}

			@Override
			public void cancel() {
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);

	}

	private void setBranch() {
		if (branchListData != null) {
			// Copying into ArrayList<Store> compiles only because Branch is a Store, which also
			// lets a branch go back in as the storeInfo extra.
			lvBranch.setAdapter(new BeautySalonXListAdapter(this, new ArrayList<Store>(branchListData)));
		}
		findViewById(R.id.progressBar3).setVisibility(View.GONE);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * ACTION_CALL starts the call without the dialer confirmation step, so the app needs the
	 * CALL_PHONE permission.
	 */
	public void call_phone_click(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + storeInfo.getPhone()));
		startActivity(intent);
	}
	public void call_phone2_click(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + storeInfo.getMobile()));
		startActivity(intent);
	}
	
	/**
	 * Coordinates are passed as strings under the longitude and latitude keys.
	 */
	public void location_click(View view) {

		Intent intent = new Intent(this, LocationActiviy.class);
		Bundle bl = new Bundle();
		bl.putString("longitude", storeInfo.getLng());
		bl.putString("latitude", storeInfo.getLat());
		intent.putExtras(bl);
		startActivity(intent);
	}

	public void save_click(View view){
		// isSave and the icon change only when the server answers ret "0", so the next tap sends
		// the request that matches them. The dialog closes when the reply or failure comes.
		pd= ProgressDialog.show(BeautyParlorDetailActivity.this, null, "正在加载...");  
		// Cancelable, so the user can close it before the reply; the callbacks dismiss it again,
		// which does nothing on a closed dialog.
		pd.setCancelable(true);
		if(!isSave){
			toSava();
		}else if(isSave){
			toCancelSava();
		}
	}
	
	/**
	 * Sharing needs a login: when the isLogin preference is false or absent the user is sent to
	 * LoginActivity instead.
	 */
	public void share_click(View view)
	{
		if (!sp.getBoolean("isLogin", false)){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else {
	    	 OnekeyShare oks = new OnekeyShare();
	    	 // ShareSDK then authorizes through its web page instead of single sign-on in a
	    	 // platform's installed app.
	    	 oks.disableSSOWhenAuthorize();
	    	 // The screenshot has to be written before show(), since the image path set below
	    	 // points at the file it writes (none if it could not be written).
	    	 String imagePath = GetandSaveCurrentImage();
	    	 oks.setTitle(getString(R.string.share));

	    	 oks.setTitleUrl("");
	    	 oks.setText(storeInfo.getTitle());
				oks.setImagePath(imagePath);
	    	 oks.setUrl("");
	    	 oks.setComment("上哪美app很好用");
	    	 oks.setSite(getString(R.string.app_name));
	    	 oks.setSiteUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.zalmetor.shangnamei");

	    	 oks.show(BeautyParlorDetailActivity.this);
		}
		}
		
	/**
	 * Type "1" asks the save URL to collect this store; toCancelSava sends type "0" to the same
	 * URL.
	 */
	private void toSava() {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("type", "1"));
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		getSaveLoad(UrlCommon.getInstance().getToken(UrlCommon.saveUrl), httpParam);
	}
	
	private void toCancelSava() {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("type", "0"));
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		getCancelLoad(UrlCommon.getInstance().getToken(UrlCommon.saveUrl), httpParam);
	}
	
	/**
	 * Ret "0" means success and "1" failure; any other code, or a reply that is not JSON (code
	 * stays null), only closes the dialog without a toast or state change.
	 */
	private void getSaveLoad(String url, List<NameValuePair> parms) {
		
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				pd.dismiss();
				String code = null;
				try {
					code = new JSONObject(result).getString("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals("0", code)) {
					isSave=true;
					MyToast.showToast(BeautyParlorDetailActivity.this, "收藏成功！");
					msavaImage.setBackgroundResource(R.drawable.ic_collected_write);
				} else if (TextUtils.equals("1", code)) {
					MyToast.showToast(BeautyParlorDetailActivity.this, "收藏失败！");
				}
			}

			@Override
			public void cancel() {
				pd.dismiss();
			}

		};
		
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);
	}
	
	/**
	 * Mirrors getSaveLoad: on ret "0" isSave becomes false and the uncollected icon returns.
	 */
	private void getCancelLoad(String url, List<NameValuePair> parms) {
		
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				pd.dismiss();
				String code = null;
				try {
					code = new JSONObject(result).getString("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals("0", code)) {
					isSave=false;
					MyToast.showToast(BeautyParlorDetailActivity.this, "取消收藏成功！");
					msavaImage.setBackgroundResource(R.drawable.ic_collect_write);
				} else if (TextUtils.equals("1", code)) {
					MyToast.showToast(BeautyParlorDetailActivity.this, "取消收藏失败！");
				}
			}

			@Override
			public void cancel() {
				pd.dismiss();
			}

		};
		
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);
	}

	/**
	 * Opens the comment page for this store, keyed by partner_id.
	 */
	public void comment_click(View view){
		Intent intent = new Intent(this, CommentActivity.class);
		Bundle bl = new Bundle();
		bl.putString("partner_id", partner_id);
		intent.putExtras(bl);
		startActivity(intent);
	}
	// 获取并保存当前屏幕的截图
	private String GetandSaveCurrentImage() {
		//构建Bitmap 
		WindowManager windowManager = getWindowManager();
		// The default display's size sets the first bitmap, but the one written below is the decor
		// view's drawing cache.
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		//获取屏幕 
		View decorview = this.getWindow().getDecorView();
		// With the drawing cache enabled, getDrawingCache renders the whole window as it is
		// currently shown.
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();

		//保存Bitmap 
		try {
			// The path is fixed, ScreenImage/Screen.png under external storage, and
			// FileOutputStream truncates, so each share overwrites the previous screenshot.
			String SavePath = getSDCardPath()+"/ScreenImage"; 
			File path = new File(SavePath);
			//文件 
			String filepath = SavePath +"/Screen.png";
			File file = new File(filepath);
			// The directory is created first because createNewFile fails when the parent is
			// missing. Any error (no storage mounted too) is only printed, and sharing goes on
			// without an image.
			if(!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality argument of 90 has no effect on the output.
				Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws; the
				// exception still reaches the outer catch.
				fos.close();
			}
			// A path comes back only after a full write; every failure path returns null.
			return filepath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private String getSDCardPath(){
		File sdcardDir = null; 
		boolean sdcardExist = Environment.getExternalStorageState().equals(	  Environment.MEDIA_MOUNTED);// 判断sd卡是否存在 
		if(sdcardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		// With no mounted storage sdcardDir is still null here, so this throws a
		// NullPointerException, which GetandSaveCurrentImage catches.
		return sdcardDir.toString();
	}
	
	

	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(BeautyParlorDetailActivity.this,
					GoodsDetailActivity.class);
			// The position indexes goodsListData directly, which matches the rows because the
			// goods adapter was built over that same list.
			Goods info = goodsListData.get(position);
			Bundle bundle = new Bundle();
			bundle.putInt("activityTag", activityTag);
			// The whole Goods object travels as a Serializable extra under goods_info, along with
			// this page's activityTag.
			bundle.putSerializable("goods_info", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/** A branch opens its own store page, with the tags this page got. */
	private AdapterView.OnItemClickListener BranchClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(BeautyParlorDetailActivity.this,
					BeautyParlorDetailActivity.class);
			intent.putExtra("activityTag", activityTag);
			intent.putExtra("activityTag1", activityTag1);
			// The new instance reads this Branch back as its Store, so its id becomes that page's
			// partner_id for all its requests.
			intent.putExtra("storeInfo", branchListData.get(position));
			startActivity(intent);
		}
	};

	/**
	 * Options for the store image: memory and disk caching, EXIF orientation honored, pic_loading
	 * shown while loading, for an empty uri and on failure, scaled exactly to the view, and
	 * decoded as RGB_565 (two bytes per pixel, no alpha).
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.showImageOnLoading(R.drawable.pic_loading)
	.showImageForEmptyUri(R.drawable.pic_loading)
	.showImageOnFail(R.drawable.pic_loading)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new SimpleBitmapDisplayer())
	.build();
}
