/*
 * Loads the user's orders of type "comment" page by page and shows them in an XListView.
 * onCreateView, onRefresh and onLoadMore all go through loadData, which builds the POST parameters
 * and hands them to getPostLoad. The async callback then fills listData and calls setData, which
 * rebinds or notifies the adapter and stops the list's indicators. The fields page and listData
 * are shared across these calls: page tracks the last page requested, and listData is the list the
 * adapter displays.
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
import com.zalmetor.shangnamei.activity.OrderBuyDetailActivity;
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

/**
 * Shows the user's "comment" type orders ten per page, with pull-to-refresh and load-more; tapping
 * a row opens OrderBuyDetailActivity.
 */
public class OtherFragment extends Fragment implements XListView.IXListViewListener{

	private XListView mListView;
	/**
	 * This list object is never reassigned, only cleared and refilled, so any adapter built around
	 * it keeps seeing later changes.
	 */
	private List<Order> listData = new ArrayList<Order>();
	private OrderXListAdapter mAdapter;
	private SharedPreferencesUtil sp;
	/**
	 * These fields are written only by the item click handler, as a staging copy of the tapped
	 * order before it is put into the Bundle.
	 */
	private String goods_id,name,price,image,content,partner_id,type,order_id,old_price,totalnum,team_id;
	private String is_use;
	String state;
	/**
	 * Starts at 1 because the first load and every refresh request page 1.
	 */
	private int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.other_fragment,container, false);
		sp = new SharedPreferencesUtil(getActivity());
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		// The first load counts as a refresh: it replaces the list and builds the adapter.
		loadData(false);

		return view;
	}

	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			// The page number is raised before the request is sent, so from page 1 this asks for
			// page 2; cancel lowers it back if the request fails.
			page++;
			// An empty user_id is sent when preferences hold no "id".
			httpParam.add(new BasicNameValuePair("user_id",sp.getString("id", "")));
			httpParam.add(new BasicNameValuePair("type","comment"));
			httpParam.add(new BasicNameValuePair("pagenum",""+page));
			httpParam.add(new BasicNameValuePair("pagecount","10"));
		}else{
			httpParam.add(new BasicNameValuePair("user_id",sp.getString("id", "")));
			httpParam.add(new BasicNameValuePair("type","comment"));
			httpParam.add(new BasicNameValuePair("pagenum","1"));
			httpParam.add(new BasicNameValuePair("pagecount","10"));
		}
		// The order URL is passed through UrlCommon's getToken before it is posted.
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.orderUrl),httpParam,isLoadMore);
	}

	private void setData(boolean isLoadMore) {
		// A load-more that arrives before any adapter exists still falls through to building one.
		if (isLoadMore && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else{
			mAdapter = new OrderXListAdapter(getActivity(), listData);
			mListView.setAdapter(mAdapter);
		}
		// Both indicators are stopped whatever kind of load finished.
		onLoad();
	}
	@Override
	public void onRefresh() {
		// Resetting page here means the next load-more asks for page 2.
		page=1;
		loadData(false);
	}
	@Override
	public void onLoadMore() {
		loadData(true);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * isLoadMore is final so the anonymous assistant below can read it when the response arrives.
	 */
	private void getPostLoad(String url, List<NameValuePair> parms, final boolean isLoadMore) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void assist(String result) {
				System.out.println("其他result="+result);
				try {
					if (isLoadMore) {
						listData.addAll(OrderList.parse(result).data);
					}else{
						// The clear runs before parsing, so a parse failure on a refresh leaves
						// the list empty.
						listData.clear();
						// The list is refilled, and setData(false) then builds a new adapter around
						// this same object. Load-more's addAll only reaches the screen because
						// mAdapter and listData share one list.
						listData.addAll(OrderList.parse(result).data);
					}
					// If parsing throws, cancel stops the indicators and tells the user.
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}

			}

			@Override
			public void cancel() {
				// the next load-more asks for the same page again
				if (isLoadMore) {
					page--;
				}
				// Calling setData here still stops the refresh and load-more indicators after a
				// failed request.
				setData(isLoadMore);
				MyToast.showToast(getActivity(), "请求出错！");
			}
		};
		@SuppressWarnings("unchecked")
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
		// The request runs through AsyncHttpPostHelper, which reports back through assist or
		// cancel.
		taskHelper.execute(url);
	}
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), OrderBuyDetailActivity.class);
			// position 0 is the list header
			goods_id = listData.get(position-1).getId();
			// Each getter reads the same row, position-1, of listData.
			name = listData.get(position-1).getName();
			price = listData.get(position-1).getNowprice();
			image = listData.get(position-1).getImg();
			content = listData.get(position-1).getContent();
			partner_id = listData.get(position-1).getPartner_id();
			type = listData.get(position-1).getGoods_type();
			order_id = listData.get(position-1).getOrder_id();
			state = listData.get(position - 1).getState();
			team_id = listData.get(position - 1).getTeam_id();
			is_use = listData.get(position - 1).getIs_use();
			old_price = listData.get(position - 1).getPrice();
			totalnum = listData.get(position - 1).getTotalnum();
			// The Bundle's "price" key carries getNowprice, while "old_price" carries getPrice.
			Bundle bl = new Bundle();
			bl.putString("goods_id", goods_id);
			bl.putString("name", name);
			bl.putString("price", price);
			bl.putString("image", image);
			bl.putString("content", content);
			bl.putString("partner_id",partner_id);
			bl.putString("type",type);
			bl.putString("order_id",order_id);
			bl.putString("state",state);
			bl.putString("team_id", team_id);
			bl.putString("is_use", is_use);
			bl.putString("old_price",old_price);
			bl.putString("totalnum",totalnum);
			intent.putExtras(bl);
			startActivity(intent);

		}
	};
}
