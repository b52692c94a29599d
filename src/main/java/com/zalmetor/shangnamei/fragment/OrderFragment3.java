/*
 * Lists orders of type "0" in a pull-to-refresh, load-more XListView and opens
 * OrderDetailActivity2 for a tapped order. The first load and onRefresh request page 1, and
 * onLoadMore requests the next page. loadData builds the type and page parameters, getPostLoad's
 * callback fills listData, and setData rebinds or notifies the adapter before stopping the loading
 * indicators. One listData instance is shared by the adapter, the callback and the item listener,
 * and refresh clears and refills it. The page counter rises before a load-more is sent and drops
 * back when that load-more fails.
 */
package com.zalmetor.shangnamei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.activity.OrderDetailActivity2;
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

public class OrderFragment3 extends Fragment implements XListView.IXListViewListener {

	private List<Order> listData = new ArrayList<Order>();
	private SharedPreferencesUtil sp;
	private XListView mListView;
	private OrderXListAdapter mAdapter;

	
	/**
	 * Order type sent with every request; the sibling fragments send "1" and "2".
	 */
	private String type = "0";
	private String id;
	/**
	 * Page most recently asked for; raised by load-more, reset to 1 by refresh.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.other_fragment, container,
				false);
		sp = new SharedPreferencesUtil(getActivity());
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		// The listener field is set when the fragment is constructed, so it already exists here.
		mListView.setOnItemClickListener(ListItemClickListener);  
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The first fetch is a refresh, so it binds a new adapter over the refilled list.
		loadData(false);

		return view;
	}
	
	/**
	 * Only the page value differs between branches. From page 1, a load-more raises page to 2 and
	 * sends "2", while a refresh always sends "1".
	 */
	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			page++;
			httpParam.add(new BasicNameValuePair("type", type));
			httpParam.add(new BasicNameValuePair("page", page + ""));
		} else {
			httpParam.add(new BasicNameValuePair("type", type));
			httpParam.add(new BasicNameValuePair("page", "1"));
		}
		
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.orderUrl), httpParam, isLoadMore);
	}	
	
	/**
	 * A refresh, or a load-more before any adapter, builds a new adapter over listData. Any other
	 * load-more only notifies, which works because listData stays the same instance.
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
	
	/**
	 * Opens OrderDetailActivity2, not OrderDetailActivity, for the order in the tapped row.
	 */
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(getActivity(),
					OrderDetailActivity2.class);
			// Shifts the position down by one, so position 1 opens listData index 0; position 0 is
			// treated as a row that holds no order.
			Order info = listData.get(position - 1);

			Bundle bundle = new Bundle();
			// The order is handed to the detail screen as a Serializable extra under "order_info".
			bundle.putSerializable("order_info", info);
			intent.putExtras(bundle);

			startActivity(intent);

		}
	};
	
	@Override
	public void onRefresh() {
		// Reset so that the next load-more after this refresh asks for page 2.
		page = 1;
		loadData(false);
	}
	
	@Override
	public void onLoadMore() {  

		loadData(true);
	}
	
	/**
	 * Ends whichever indicator, refresh or load-more, started the request.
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
				try {
					JSONObject json = new JSONObject(result);
					// Only a ret of "0" counts as success; any other value shows the server's msg.
					if (json.getString("ret").equals("0")) {
						if (isLoadMore) {
							OrderList loadlistInfo = OrderList.parse(result);									
							listData.addAll(loadlistInfo.data); 
						} else {
							// Clears and refills instead of replacing, so the adapter and the
							// click listener keep sharing one instance.
							listData.clear();
							OrderList listInfo = OrderList.parse(result);
							listData.addAll(listInfo.data);
						}
					} else {
						MyToast.showToast(getActivity(), json.getString("msg"));
						// the next load-more asks for the same page again
						if (isLoadMore) {
							page--;
						}
					}
					// Runs after both success and a server-reported error, so the indicators
					// always stop.
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					// A JSON or parse error goes down the failure path, undoing a load-more's page
					// increment.
					cancel();
				}

			}

			@Override
			public void cancel() {
				// the next load-more asks for the same page again
				if (isLoadMore) {
					page--;
				}
				// listData is left unchanged on failure; setData only stops the indicators, or
				// rebinds the same rows for a refresh.
				setData(isLoadMore);
				MyToast.showToast(getActivity(), "请求出错！");
			}
		};

		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);

	}
}
