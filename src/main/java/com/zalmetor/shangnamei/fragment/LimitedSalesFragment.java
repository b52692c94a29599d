/*
 * Requests the orders for the user id stored in SharedPreferencesUtil under "id", page by page,
 * and merges each parsed OrderList into listData, the single list the adapter wraps. onCreateView
 * starts the first load directly. Later loads come back through onRefresh and onLoadMore, the
 * XListView listener callbacks, which go through loadData and its page counter. Replies land in an
 * anonymous AsyncHttpAssistant whose success and failure paths both end in setData, which stops
 * the list's spinners. Tapping a row packs that order's fields into a Bundle and starts the detail
 * screen.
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
 * Shows this user's orders of type "flash", ten at a time, with no progress dialog. Tapping a row
 * opens OrderBuyDetailActivity for that order.
 */
public class LimitedSalesFragment extends Fragment implements XListView.IXListViewListener{
	private XListView mListView;
	private OrderXListAdapter mAdapter;
	private SharedPreferencesUtil sp;
	private String id,image,goods_id,name,price,content,partner_id,type,team_id,is_use,old_price,totalnum;
	private String order_id;
	String state;
	/**
	 * This fragment owns the list for its whole life. assist appends to it or clears and refills
	 * it but never swaps it, so an adapter built around it keeps seeing later pages.
	 */
	private List<Order> listData=new ArrayList<Order>();
	/**
	 * This is the last pagenum requested. Load-more raises it before sending and cancel lowers it
	 * again on failure, so a failed load of page 3 leaves it at 2 and the next pull asks for 3
	 * again.
	 */
	private int page=1;
	
	/**
     * 创建列表并载入
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.limited_sales_fragment, container, false);
		sp=new SharedPreferencesUtil(getActivity());
        mListView = (XListView) view.findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
		loadData(false);
        
        return view;
    }
    /**
     * 加载数据并显示界面
     * @param isLoadMore
     */
	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
        if (isLoadMore) {
        	// The counter is raised ahead of building the pairs so that the new value is the one
        	// sent.
        	page++;
        	httpParam.add(new BasicNameValuePair("user_id",sp.getString("id","")));
    		httpParam.add(new BasicNameValuePair("type","flash")); 
    		httpParam.add(new BasicNameValuePair("pagenum", page+""));
    		// Page size is fixed at ten in both branches, and only pagenum differs between
    		// load-more and refresh.
    		httpParam.add(new BasicNameValuePair("pagecount", "10"));
        } else {
        	httpParam.add(new BasicNameValuePair("user_id",sp.getString("id","")));
    		httpParam.add(new BasicNameValuePair("type","flash")); 
    		httpParam.add(new BasicNameValuePair("pagenum", "1"));
    		httpParam.add(new BasicNameValuePair("pagecount", "10"));
        }
    	getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.orderUrl), httpParam,isLoadMore);
	}
	/**
	 * 显示数据
	 * @param isLoadMore
	 */
	private void setData(boolean isLoadMore) {
    	// The null check covers a load-more whose reply arrives before the first load has built an
    	// adapter. In that case a new adapter is built, just as for a refresh.
    	if (isLoadMore && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
    		mAdapter=new OrderXListAdapter(getActivity(),listData);
            mListView.setAdapter(mAdapter);
        }
    	onLoad();
	}
	 //下拉刷新数据
    @Override
    public void onRefresh() {
    	// The counter is reset here as well as sent as the literal "1" in loadData, so the next
    	// load-more after a refresh asks for page 2.
    	page=1;
        loadData(false);
    }
    
	public void onLoadMore() {
		loadData(true);
	}
    //下拉、上拉刷新取消
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
	/**
	 * 异步加载数据
	 * @param url
	 * @param parms
	 * @param isLoadMore
	 */
	private void getPostLoad(String url, List<NameValuePair> parms,
			final boolean isLoadMore) {
		AsyncHttpAssistant assistant=new AsyncHttpAssistant() {
			@Override
			public void cancel() {
				// the next load-more asks for the same page again
				if (isLoadMore) {
					page--;
				}
				// This goes through setData rather than onLoad alone, so a failed refresh still
				// attaches an adapter, and onLoad inside setData stops both spinners.
				setData(isLoadMore);
				MyToast.showToast(getActivity(), "请求出错！");
			}
			public void assist(String result){
				System.out.println("限量工厂result="+result);
				try {
					if (isLoadMore) {
						listData.addAll(OrderList.parse(result).data);
					} else {
						// The list is emptied before the parse, so a refresh whose reply does not
						// parse leaves the list empty when cancel redraws it.
						listData.clear();
						// On refresh the list is refilled with the newly parsed page. setData then
						// builds a new adapter around that list, so later appends land in the list
						// that is on screen.
						listData.addAll(OrderList.parse(result).data);
					}
					// If parsing throws, cancel stops the pull spinners and tells the user.
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}
			}
		};
		AsyncHttpPostHelper taskHelper=new AsyncHttpPostHelper(parms,assistant);
		taskHelper.execute(url);
	}
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent=new Intent(getActivity(),OrderBuyDetailActivity.class);
			// Positions run one ahead of listData indexes here, so position 1 is the first order.
			// Each field is read again from that same element.
			goods_id=listData.get(position-1).getId();
			name=listData.get(position-1).getName();
			price=listData.get(position-1).getNowprice();
			image=listData.get(position-1).getImg();
			content=listData.get(position-1).getContent();
			partner_id=listData.get(position-1).getPartner_id();
			type=listData.get(position-1).getGoods_type();
			order_id=listData.get(position-1).getOrder_id();
			state=listData.get(position-1).getState();
			team_id=listData.get(position-1).getTeam_id();
			is_use=listData.get(position-1).getIs_use();
			old_price=listData.get(position-1).getPrice();
			totalnum=listData.get(position-1).getTotalnum();
			// These keys are what OrderBuyDetailActivity receives. "price" carries getNowprice and
			// "old_price" carries getPrice.
			Bundle bl=new Bundle();
			bl.putString("goods_id", goods_id);
			bl.putString("name", name);
			bl.putString("price", price);
			bl.putString("image", image);
			bl.putString("content", content);
			bl.putString("partner_id", partner_id);
			bl.putString("type", type);
			bl.putString("order_id", order_id);
			bl.putString("state", state);
			bl.putString("team_id", team_id);
			bl.putString("is_use", is_use);
			bl.putString("old_price", old_price);
			bl.putString("totalnum", totalnum);
			intent.putExtras(bl);
			startActivity(intent);
		}
	};
}
