/*
 * Shows the current user's orders of type "luojia" in a pull-to-refresh, load-more XListView, ten
 * per page. onCreateView and onRefresh fetch page 1 and onLoadMore fetches the next page. Both go
 * through loadData, which builds the POST parameters, and then getPostLoad, whose callback updates
 * listData. setData then rebinds or notifies the adapter and ends the list's loading state. The
 * page counter is shared between requests: it is raised before a load-more is sent and lowered
 * again when that load-more fails.
 */
package com.zalmetor.shangnamei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.OrderXListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Order;
import com.zalmetor.shangnamei.model.OrderList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NakedPriceFragment extends Fragment implements XListView.IXListViewListener{

	private List<Order> listData = new ArrayList<Order>();
	private SharedPreferencesUtil sp;
	private XListView mListView;
	private OrderXListAdapter mAdapter;

	
	private String type;
	/**
	 * Number of the page most recently asked for; starts at 1 because the first fetch is page 1.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.naked_price_fragment, container,
				false);
		// Created before loadData runs, because every request reads the user id from these
		// preferences.
		sp = new SharedPreferencesUtil(getActivity());
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The first fetch runs as a refresh, so its result replaces listData and a new adapter is
		// bound.
		loadData(false);

		return view;
	}
	
	/**
	 * Both branches send the same four parameters and differ only in pagenum. A load-more raises
	 * page first, so from page 1 it sends pagenum "2". A refresh always sends "1" and leaves page
	 * alone, which is why onRefresh resets it beforehand.
	 */
	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			page++;
			// The user id is the stored "id" entry, or an empty string when none is stored.
			httpParam.add(new BasicNameValuePair("user_id", sp.getString("id", "")));
			httpParam.add(new BasicNameValuePair("type", "luojia"));
			httpParam.add(new BasicNameValuePair("pagenum", page + ""));
			httpParam.add(new BasicNameValuePair("pagecount", "10"));
		} else {
			httpParam.add(new BasicNameValuePair("user_id", sp.getString("id", "")));
			httpParam.add(new BasicNameValuePair("type", "luojia"));
			httpParam.add(new BasicNameValuePair("pagenum", "1"));
			httpParam.add(new BasicNameValuePair("pagecount", "10"));
		}
				
		// isLoadMore travels with the request so the callback knows whether to append or replace.
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.orderUrl), httpParam, isLoadMore);
	}	
	
	/**
	 * A refresh, or a load-more before any adapter, binds a new adapter to the current listData.
	 * Any other load-more only notifies the existing adapter, so that adapter must still hold the
	 * list that was appended to.
	 */
	private void setData(boolean isLoadMore) {  
		
		if (isLoadMore && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new OrderXListAdapter(getActivity(), listData);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}
	
	@Override
	public void onRefresh() {
		// Reset so that the first load-more after a refresh asks for page 2.
		page = 1;
		loadData(false);
	}
	
	@Override
	public void onLoadMore() {  

		loadData(true);
	}
	
	/**
	 * Stops both indicators whichever one started the request; setData calls this on every
	 * outcome.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 带参数的post请求
	 * 
	 * @param url 服务端请求地址
	 * @param parms 请求附带的参数
	 */
	private void getPostLoad(String url, List<NameValuePair> parms,
			final boolean isLoadMore) {
		// assist handles a response body; cancel handles a failed request and is also reached when
		// assist throws.
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void assist(String result) {
				System.out.println("裸价result=" + result);
				try {
					JSONObject json = new JSONObject(result);
					// Only a ret of "0" counts as success; any other value shows the server's msg
					// to the user.
					if (json.getString("ret").equals("0")) {
						if (isLoadMore) {
							OrderList loadlistInfo = OrderList.parse(result);							
							listData.addAll(loadlistInfo.data);
						} else {
							listData.clear();
							OrderList listInfo = OrderList.parse(result);
							// A refresh swaps in the parsed list instance itself, so later
							// load-mores append to that instance, which the adapter built by
							// setData also holds.
							listData = listInfo.data;
						}
					} else {
						MyToast.showToast(getActivity(), json.getString("msg"));
						// the next load-more asks for the same page again
						if (isLoadMore) {
							page--;
						}
					}
					// Runs after both success and a server-reported error, so the loading
					// indicators always stop.
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					// A JSON or parse error takes the failure path, which undoes a load-more's
					// page increment.
					cancel();
				}

			}

			@Override
			public void cancel() {
				// the next load-more asks for the same page again
				if (isLoadMore) {
					page--;
				}
				// On failure listData is left as it was; setData only stops the indicators and,
				// for a refresh, rebinds the same rows.
				setData(isLoadMore);
				MyToast.showToast(getActivity(), "请求出错！");
			}
		};

		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);

	}
}
