/*
 * Shows a paged list of news items in an XListView with pull-to-refresh and pull-to-load-more, and
 * opens a detail screen on tap. Each load posts pagenum and pagecount to the news URL. The reply
 * is Unicode-decoded, parsed into News objects and either appended or swapped in, after which
 * setData updates or replaces the adapter and stops the list's indicators. page and listData are
 * shared between the XListView callbacks and the async reply handler, and a failed or cancelled
 * load-more undoes its page increment.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.NewsActivityXListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.News;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TuCaoActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * The list the current adapter displays; load-more appends to this same instance, while
	 * refresh assigns a new instance that needs a new adapter.
	 */
	private List<News> listData = new ArrayList<News>();
	private XListView mListView;
	private NewsActivityXListAdapter mAdapter;
	private String id;
	private ProgressDialog pd;
	/**
	 * Number of the last page requested. It starts at 1 and goes back to 1 on refresh; a failed
	 * load-more lowers it again.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tucao_activity);
		
		
		mListView = (XListView)findViewById(R.id.xListView);
		
        mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		// Only the first load shows this dialog; later replies call dismiss on it again, which
		// does nothing once it is gone.
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
		loadData(false);
		
	}


	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(TuCaoActivity.this, NewsDetailActivity.class);
			
			// 列表首项为下拉刷新头部
			id = listData.get(position - 1).getId();
			Bundle bl = new Bundle();
			bl.putString("id", id);
			intent.putExtras(bl);
			startActivity(intent);
			
		}
	};

	/**
	 * For example, with page at 1 a load-more raises it to 2 and asks for pagenum 2 with 10 items,
	 * while a refresh always asks for pagenum 1.
	 */
	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if(isLoadMore){
			page++;
			httpParam.add(new BasicNameValuePair("pagenum", String.valueOf(page)));
			httpParam.add(new BasicNameValuePair("pagecount", "10"));
		}else{
			httpParam.add(new BasicNameValuePair("pagenum", "1"));
			httpParam.add(new BasicNameValuePair("pagecount", "10"));
		}
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.newsUrl), httpParam, isLoadMore);
	}

	/**
	 * A refresh needs a new adapter because the old one still holds the previous list instance; a
	 * load-more appended to the held list, so a notify is enough.
	 */
	private void setData(boolean isLoadMore) {
		if(isLoadMore){
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new NewsActivityXListAdapter(TuCaoActivity.this, listData);
			mListView.setAdapter(mAdapter);
		}
		
		onLoad();
	}

	@Override
	public void onRefresh() {
		// Resetting here makes the next load-more ask for page 2.
		page = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		loadData(true);
	}

	/**
	 * Called after every success, failure and cancel so that whichever indicator is running stops.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		
	}
	
	private void getPostLoad(String url,List<NameValuePair> parms, final boolean isLoadMore){
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			
			@Override
			public void assist(String result) {
				pd.dismiss();
				try {
					// Appends to the list the adapter already holds, so setData only has to notify
					// it.
					if(isLoadMore){
						listData.addAll(new News().jsonString2EntityArray(UrlCommon.decodeUnicode(result)));
					}else{
						List<News> news = new News().jsonString2EntityArray(UrlCommon.decodeUnicode(result));
						listData.clear();
						// The parsed result replaces the list instance. The clear() only empties
						// the list the old adapter was holding, once the reply has parsed.
						listData = news;
						System.out.println("result="+UrlCommon.decodeUnicode(result));
					}
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					// The list stays as it was: stop the indicators and ask for the same page again.
					onLoad();
					if(isLoadMore) page--;
				}
			}
			
			@Override
			public void cancel() {
				pd.dismiss();
				onLoad();
				// A cancelled load undoes its page increment and stops the indicators, the same as
				// a failed parse.
				if(isLoadMore) page--;
			}
		};
		AsyncHttpPostHelper taskHelper=new AsyncHttpPostHelper(parms, assistant);
		taskHelper.execute(url);
	}
	
	public void back(View view) {
		finish();
	}
	
}
