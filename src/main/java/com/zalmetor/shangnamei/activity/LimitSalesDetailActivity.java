/*
 * Shows one time-limited item using the name, price, image and content passed in the launching
 * Intent. It then POSTs the goods_id to seconddetaillUrl to learn whether the item can be bought.
 * The reply is passed through UrlCommon.decodeUnicode, parsed into a Goods and stored in listData.
 * setData labels the buy button from getCanbuy. buy_click forwards the Intent values to
 * PayActivity, but only when that value is "yes", so nothing happens until the server has
 * answered.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 限时团购商品详情
 */
public class LimitSalesDetailActivity extends Activity {

    private ImageLoadHelper imageloadhelper;
    private TextView mtitle, mprice, mbuy, mdetail;
    private ImageView mimage;
    /**
     * Along with the fields below, these are read once from the launching Intent and reused
     * unchanged when opening the payment screen.
     */
    private String goods_id;
    private String partner_id;

    private String name;
    private String price;
    private String img;
    private String content;
    /**
     * Starts as a new Goods so setData and buy_click always have an object to query; a successful
     * parse replaces it entirely.
     */
    private Goods listData = new Goods();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.limit_sales_detail_activity);
        mtitle = (TextView) findViewById(R.id.tv_title);
        mprice = (TextView) findViewById(R.id.tv_price);
        mbuy = (TextView) findViewById(R.id.tv_buy);
        mdetail = (TextView) findViewById(R.id.tv_content);
        mimage = (ImageView) findViewById(R.id.iv_image);
        imageloadhelper = new ImageLoadHelper(this);
        Intent intent = getIntent();
        // Requires the launching Intent to carry extras under these exact keys: goods_id, name,
        // image, content, price and partner_id.
        Bundle bl = intent.getExtras();
        goods_id = bl.getString("goods_id");
        name = bl.getString("name");
        img = bl.getString("image");
        content = bl.getString("content");
        price = bl.getString("price");
        partner_id = bl.getString("partner_id");
        // The image address is UrlCommon.imageUrl followed by the image extra.
        mimage.setBackgroundDrawable(new BitmapDrawable(imageloadhelper.displayImage3(UrlCommon.imageUrl + img)));
        mtitle.setText(name);
        // The price shown comes from the Intent, not from the server reply.
        mprice.setText(price + "元");
        mdetail.setText(content);
        loadData();
    }

    private void loadData() {
        List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
        httpParam.add(new BasicNameValuePair("goods_id", goods_id));
        // Only goods_id is sent; the reply is used solely to decide whether the buy button is
        // active.
        getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.seconddetaillUrl), httpParam);
    }

    private void getPostLoad(String url, List<NameValuePair> parms) {

        AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

            @Override
            public void cancel() {
                // Also reached from assist's catch block, so a reply that fails to parse shows the
                // same toast and leaves the button in its initial state.
                MyToast.showToast(LimitSalesDetailActivity.this, "请求出错！");
            }

            @Override
            public void assist(String result) {
                Log.i("limitsales_result", result);
                try {
                    // The reply is decoded with decodeUnicode before Goods.parse sees it.
                    listData = Goods.parse(UrlCommon.decodeUnicode(result));
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancel();
                }
            }
        };
        AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms, assistant);
        taskHelper.execute(url);
    }

    private void setData() {
        // "no" relabels the button and makes it unclickable, and "yes" relabels it. Any other
        // value leaves the layout's text as it is.
        if ("no".equals(listData.getCanbuy())) {
            mbuy.setText("等待购买");
            mbuy.setClickable(false);
        } else if ("yes".equals(listData.getCanbuy())) {
            mbuy.setText("立即购买");
        }
    }

    public void back(View view) {
        finish();
    }

    public void buy_click(View view) {
        // only once the server has said the item can be bought
        if (!"yes".equals(listData.getCanbuy())) {
            return;
        }
        Intent intent = new Intent(this, PayActivity.class);
        Bundle bl = new Bundle();
        // Every value sent to PayActivity comes from the launching Intent; goods_type is always
        // "flash" from this screen.
        bl.putString("price", price);
        bl.putString("goods_id", goods_id);
        bl.putString("partner_id", partner_id);
        bl.putString("content", content);
        bl.putString("name", name);
        bl.putString("goods_type", "flash");
        intent.putExtras(bl);
        startActivity(intent);
    }
}
