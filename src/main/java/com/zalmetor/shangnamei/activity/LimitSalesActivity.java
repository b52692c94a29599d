/*
 * Shows a paged list of items fetched by POST with type "2". Pull-to-refresh reloads page 1 and
 * replaces the list, and pull-up fetches the next page and appends it. loadData sets the page
 * parameter, and getPostLoad runs AsyncHttpPostHelper. Its callback parses the reply with
 * NakedList.parse into the shared nakedList. setData then either notifies the adapter or builds a
 * new one, and stops the list's indicators. Tapping a row opens GoodsDetailActivity with that
 * item.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.LimitSalesListAdapter;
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
import org.json.JSONObject;

/**
 * 特价列表
 */
public class LimitSalesActivity extends Activity implements XListView.IXListViewListener{
   
	private XListView mListView;
    private LimitSalesListAdapter mAdapter;
	/**
	 * Shared by the request callbacks and the adapter: a load-more appends to it, a refresh clears
	 * and refills it, and the adapter reads it directly.
	 */
	private List<Naked> nakedList = new ArrayList<Naked>();
	private ProgressDialog pd;
	/**
	 * The last page requested: 1 after the first load or a refresh, incremented before each
	 * load-more and rolled back when that request fails.
	 */
	private  int page = 1;
    /**
     * Passed to every adapter this class creates; nothing here assigns it another value.
     */
    private String state = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_sales_activity);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The blocking dialog appears only for the first load; pull actions rely on the list's own
		// header and footer indicators.
		pd= ProgressDialog.show(this, null, "正在加载...");
        pd.setCancelable(true);
		loadData(false);
	}
	
	private void loadData(boolean isLoadMore){
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			// Incremented before the request is built, so after page 1 the first load-more sends
			// page=2.
			page ++;
			httpParam.add(new BasicNameValuePair("type", "2"));
			httpParam.add(new BasicNameValuePair("page", page + ""));
		}else {
			httpParam.add(new BasicNameValuePair("type", "2"));
			httpParam.add(new BasicNameValuePair("page", "1"));
		}
		// The isLoadMore flag travels with the request, so the callback knows whether to append to
		// the list or replace it.
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.indexOption), httpParam, isLoadMore);
	}
	
	private void getPostLoad(String url, List<NameValuePair> parms, final boolean isLoadMore){
		
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			
			@Override
			public void cancel() {
				// Also reached from assist's catch block, so a reply that fails to parse rolls
				// back page exactly like a failed request.
				pd.dismiss();
				// the next load-more asks for the same page again
				if (isLoadMore) {
					page--;
				}
				// Runs even on failure so the refresh or load-more indicator stops spinning.
				setData(isLoadMore);
				MyToast.showToast(LimitSalesActivity.this, "请求出错！");
			}

			@Override
			public void assist(String result) {
				pd.dismiss();
				try {
					// Building a JSONObject first throws on non-JSON text, which sends that reply
					// to the catch block and cancel().
					JSONObject obj = new JSONObject(result);
					// 加载更多时追加数据
					if (isLoadMore) {
						NakedList list = NakedList.parse(result);
						List<Naked> nakedListInfo = list.data;
						if (nakedListInfo != null) {
							nakedList.addAll(nakedListInfo);
						}
					} else{
						// The list is emptied before parsing, so a refresh whose reply fails to
						// parse leaves an empty list, and cancel() then rebuilds the adapter over
						// it.
						nakedList.clear(); // 清除以前的数据
					
						NakedList list = NakedList.parse(result);
						List<Naked> nakedListInfo = list.data;
						if (nakedListInfo != null) {
							nakedList.addAll(nakedListInfo);
						}
					}
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}
				
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms, assistant);
		taskHelper.execute(url);
	}
	
	private void setData(boolean isLoadMore){
	
			// a load-more that comes back before the first load builds the adapter too
			if (isLoadMore && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
			// A first load or refresh builds a fresh adapter over the same nakedList instance.
			mAdapter = new LimitSalesListAdapter(this, nakedList,state);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}

    private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(LimitSalesActivity.this, GoodsDetailActivity.class);
            // The row position is shifted down by one, so position 1 maps to nakedList index 0.
            Naked info = nakedList.get(position - 1);
            // 往Intent中存放一些特定的东西
            Bundle bundle = new Bundle();
            bundle.putInt("activityTag", 2);
            bundle.putSerializable("goods_info", info);
            intent.putExtras(bundle);
            // 打开详情页面
            startActivity(intent);
        }
    };
    @Override
    public void onRefresh() {
    	// loadData(false) sends page 1 anyway; resetting the field keeps the next load-more asking
    	// for page 2.
    	page = 1;
        loadData(false); // 用false区分
    }

    @Override
    public void onLoadMore() {
        
        loadData(true); // 用true区分
    }
    
    /**
     * 完成刷新
     */
    private void onLoad() {
        // Both indicators are stopped whichever action ran, so one helper serves refresh,
        // load-more and error paths.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
    public void back(View view)
    {
    	finish();
    }
}
