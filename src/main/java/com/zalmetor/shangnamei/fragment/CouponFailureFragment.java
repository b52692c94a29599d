package com.zalmetor.shangnamei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.CouponFailureXListAdapter;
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
 * Lists the coupons fetched with valid=0. Pull-down reloads page 1 and pull-up asks for the next
 * page.
 */
public class CouponFailureFragment extends Fragment implements XListView.IXListViewListener{
	private MyCouponList listData=new MyCouponList();
	private XListView mListView;
	private CouponFailureXListAdapter mAdapter;
	private SharedPreferencesUtil sp;
	private String id;
	/**
	 * This is the last page number requested. It starts at 1, each load-more raises it before
	 * sending (a failed one lowers it again), and onRefresh puts it back to 1.
	 */
	private int page=1;
	
	/**
     * 创建列表并载入
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	sp=new SharedPreferencesUtil(getActivity());
		View view = inflater.inflate(R.layout.coupon_failure_fragment, container, false);
        mListView = (XListView) view.findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(ListItemClickListener);
		// The first load goes through the refresh path so that setData creates mAdapter. The
		// load-more branch of setData calls mAdapter and needs it to exist.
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
        	// The counter rises before the request is built, so the first pull-up after page 1
        	// asks for page 2.
        	page++;
        	httpParam.add(new BasicNameValuePair("valid","0"));
    		httpParam.add(new BasicNameValuePair("page", page+""));
        } else {
        	httpParam.add(new BasicNameValuePair("valid","0"));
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
    		// Every refresh builds a new adapter around the data list that was just parsed.
    		mAdapter=new CouponFailureXListAdapter(getActivity(),listData.data);
            mListView.setAdapter(mAdapter);
        }
    	// Both the header and footer spinners are stopped, whichever pull started the load.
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
				onLoad();
				if (isLoadMore) page--;
			}
			public void assist(String result){
				System.out.println("已失效="+result);
				try {
					if (isLoadMore) {
						listData.data.addAll(MyCouponList.parse(result).data);
					} else {
						MyCouponList reply = MyCouponList.parse(result);
						// A reply with no data (ret not "0") would leave the adapter without a list.
						if (reply.data == null) throw new IllegalStateException(reply.msg);
						listData = reply;
					}
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					// If parsing throws or no data came, the list stays as it was: the spinners are
					// stopped and the next load-more asks for the same page again.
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
