package com.zalmetor.shangnamei.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.CouponNotUseXListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.MyCouponList;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the coupons fetched with valid=1. Every loaded page is kept in listCoupon.
 */
public class CouponNotUseFragment extends Fragment implements XListView.IXListViewListener{
	/**
	 * The adapter wraps this list object itself. Pages reach the screen only through clear and
	 * addAll on it, followed by notifyDataSetChanged. Putting a new list in this field would leave
	 * the adapter showing the old one.
	 */
	private List<MyCouponList.MyCoupon> listCoupon=new ArrayList<MyCouponList.MyCoupon>();
	private ProgressDialog pd;
	private CouponNotUseXListAdapter mAdapter;
	private XListView mListView;
	private SharedPreferencesUtil sp;
	private String id;
	private int page=1;
	
	/**
     * 创建列表并载入
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	sp=new SharedPreferencesUtil(getActivity());
		View view = inflater.inflate(R.layout.coupon_not_use_fragment, container, false);
        mListView = (XListView) view.findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
		// The dialog is shown only once, at creation, and the first reply or failure closes it.
		// Because it is cancelable, the user can close it while the request is still running.
		pd=ProgressDialog.show(getActivity(), null, "正在加载...");
		pd.setCancelable(true);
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
        	// The counter rises before sending, so two pull-ups after a refresh ask for page 3.
        	page++;
        	httpParam.add(new BasicNameValuePair("valid","1"));
    		httpParam.add(new BasicNameValuePair("page", page+""));
        } else {
        	httpParam.add(new BasicNameValuePair("valid","1"));
    		httpParam.add(new BasicNameValuePair("page", "1"));
        }
    	getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.couponUrl), httpParam,isLoadMore);
	}
	/**
	 * 显示数据
	 * @param isLoadMore
	 */
	private void setData(boolean isLoadMore) {
    	if (isLoadMore) {
            mAdapter.notifyDataSetChanged();
        } else {
    		mAdapter=new CouponNotUseXListAdapter(getActivity(),listCoupon);
            mListView.setAdapter(mAdapter);
        }
    	onLoad();
	}
	 //下拉刷新数据
    @Override
    public void onRefresh() {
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
				pd.dismiss();
				onLoad();
				if (isLoadMore) page--;
			}
			public void assist(String result){
				// The dialog is closed before parsing, so it still closes when parsing throws.
				pd.dismiss();
				try {
					if (isLoadMore) {
						MyCouponList coupon = MyCouponList.parse(result);
						listCoupon.addAll(coupon.data);
					} else {
						// Clearing before appending makes a refresh replace the earlier pages
						// instead of adding page 1 to them again. A reply that does not parse or
						// has no data (ret not "0") leaves the shown pages as they are.
						MyCouponList coupon = MyCouponList.parse(result);
						if (coupon.data == null) throw new IllegalStateException(coupon.msg);
						listCoupon.clear();
						listCoupon.addAll(coupon.data);
					}
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					// The list stays as it was: stop the spinners and let the next load-more ask
					// for the same page again.
					onLoad();
					if (isLoadMore) page--;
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
			int i = position + 1;
		}
	};
}
