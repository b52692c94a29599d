/*
 * Shows a paged list of Naked items from the server in an XListView with pull-to-refresh and
 * load-more. The page field holds the last page requested: refresh and onResume reset it to 1 and
 * request page 1, while load-more increments it first and sends the new value. Every request goes
 * through loadData, then getPostLoad, then its AsyncHttpAssistant callback. The callback updates
 * nakedList and calls setData, which binds or notifies the adapter and stops the list's loading
 * indicators.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.NakedPriceListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.model.NakedList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NakedPriceActivity extends Activity implements XListView.IXListViewListener{

	private NakedPriceListAdapter mAdapter;
	private ProgressDialog pd;
	private XListView mListView;

	private List<Naked> nakedList = new ArrayList<Naked>();
	/**
	 * Last page requested. loadData increments it for load-more, and the callback's cancel steps
	 * it back when that request fails.
	 */
	private int page= 1;
	/**
	 * Passed unchanged to every NakedPriceListAdapter this screen builds.
	 */
	private String state="";
	
	/**
	 * 裸价列表项监听事件
	 */

	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent intent = new Intent(NakedPriceActivity.this,
					GoodsDetailActivity.class);
			// The position is shifted down by one to index nakedList, so row 1 maps to the first
			// item. The item goes to GoodsDetailActivity with an activityTag extra of 2.
			Naked info =  nakedList.get(position - 1);
			Bundle bundle = new Bundle();
			// 动作 tag
			bundle.putInt("activityTag", 2);
			bundle.putSerializable("goods_info", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	/**
	 * 数据加载
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 数据加载，列表从第一页重新开始
		page = 1;
		loadData(false);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 活动创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naked_price_activity);
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		// Both gestures are enabled and arrive through this activity's onRefresh and onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * 
	 * 数据加载方法
	 * 
	 * @param isLoadMore
	 *            是否为加载更多
	 */
	private void loadData(final boolean isLoadMore) {
		// 封装参数
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			// Example: with page at 2, a load-more sets it to 3 and sends "3". A first-page load
			// sends "1" without touching page, so callers reset page themselves.
			page++;
			httpParam.add(new BasicNameValuePair("type","1"));
			httpParam.add(new BasicNameValuePair("page", String.valueOf(page)));

		} else {
			httpParam.add(new BasicNameValuePair("type","1"));
			httpParam.add(new BasicNameValuePair("page", "1"));
		}
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.indexOption),httpParam,isLoadMore);		
	}

	 //发送Post请求获取服务端数据
    private void getPostLoad(String url,List<NameValuePair> parms, final boolean isLoadMore) {

        AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
            
            
            public void assist(String result) {
                NakedPriceActivity.this.pd.dismiss();
                try {
                     // Load-more appends the parsed items, while a first-page load clears
                     // nakedList first. A reply with null data adds nothing, which leaves the list
                     // empty after a refresh.
                     if(isLoadMore){
                          NakedList list=NakedList.parse(result);
                          List<Naked> nakedListInfo =list.data;
                          if (nakedListInfo!=null) {
                              nakedList.addAll(nakedListInfo);
                          }
                     }else{
                         nakedList.clear();
                         NakedList list=NakedList.parse(result);
                         List<Naked> nakedListInfo=list.data;
                         if (nakedListInfo!=null) {
                             nakedList.addAll(nakedListInfo);
                         }
                     }
                    setData(isLoadMore);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse and binding failures take the same path as a cancelled request: the
                    // dialog is dismissed, a load-more's page step is undone and the error toast
                    // appears.
                    cancel();
                }
            }

            public void cancel() {
                pd.dismiss();
                // the next load-more asks for the same page again
                if (isLoadMore) {
                    page--;
                }
                setData(isLoadMore);
                MyToast.showToast(NakedPriceActivity.this, "请求出错！");
            }
        };
        AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
        taskHelper.execute(url);// 提交数据
        
    }

	/**
	 * 组装数据
	 * 
	 * @param isLoadMore
	 */
	private void setData(boolean isLoadMore) {
		// a load-more that comes back before the first load builds the adapter too
		if (isLoadMore && mAdapter != null) {// 刷新
			mAdapter.notifyDataSetChanged();
		} else {
			// Every first-page load builds a new adapter over the same nakedList and sets it on
			// the list view.
			mAdapter = new NakedPriceListAdapter(this,nakedList,state);
			mListView.setAdapter(mAdapter);
		}
		// Both indicators are stopped whichever gesture started the request.
		onLoad();
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		// Resetting page here makes the next load-more request page 2.
		page = 1;
		loadData(false);
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		loadData(true);

	}

	/**
	 * 停止更新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	public void back(View v) {
		finish();
	}
	
}
