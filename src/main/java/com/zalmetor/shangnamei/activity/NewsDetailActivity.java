/*
 * Shows one news article. Only its id arrives in the launching Intent, and every displayed value
 * comes from the server. onCreate binds the views and reads the id, loadData posts it to a
 * token-wrapped URL, and the response callback parses it into listData and calls setData. setData
 * fills the text, background image and play icon. video_url is set only in setData, and it is what
 * video_player_click hands to VideoPlayerActivity, so playback relies on the response having been
 * shown first.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.NewsDetail;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsDetailActivity extends Activity {

        private TextView mtitle, mtime, mdetail;

        private ImageView mimage, mvideo;

        private String news_id;

        private String title, time, detail, image, video_url;

        /**
         * Stays an empty instance until a response parses. A parse that throws keeps this empty
         * instance.
         */
        private NewsDetail listData = new NewsDetail();

        private ImageLoadHelper imageloadhelper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.news_detail);
                mtitle = (TextView) findViewById(R.id.tv_detail_title);
                mtime = (TextView) findViewById(R.id.tv_detail_time);
                mdetail = (TextView) findViewById(R.id.tv_detail_content);
                mimage = (ImageView) findViewById(R.id.iv_detail_image);
                mvideo = (ImageView) findViewById(R.id.iv_video_player);

                imageloadhelper = new ImageLoadHelper(this);

                Intent intent = getIntent();
                Bundle bl = intent.getExtras();
                // Read under the key "id" but sent to the server as "news_id". A launch without
                // extras makes getExtras return null and this call throw.
                news_id = bl.getString("id");

                loadData();

        }

        public void back(View view) {
                finish();
        }

        private void loadData() {
                List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
                httpParam.add(new BasicNameValuePair("news_id", news_id));
                getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.newsDetailUrl), httpParam);
        }

        private void getPostLoad(String url, List<NameValuePair> parms) {
                AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
                        @Override
                        public void assist(String result) {
                                System.out.println("资讯详情=" + result);

                                try {
                                        // The raw result passes through UrlCommon.decodeUnicode
                                        // before parsing. If either step throws, the exception is
                                        // printed, setData never runs and the layout's default
                                        // text stays.
                                        listData = new NewsDetail().jsonString2Entity(UrlCommon
                                                        .decodeUnicode(result));
                                        setData();

                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }

                        @Override
                        public void cancel() {

                        }
                };
                AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms, assistant);
                taskHelper.execute(url);
        }

        private void setData() {
                mtitle.setText(listData.getTitle());
                // The creation time is shown after a fixed label, exactly as the server sent it.
                mtime.setText("时间：" + listData.getCreate_time()
                                );
                mdetail.setText(listData.getDetail());

                Bitmap bp;
                // The image path from the response is appended to UrlCommon.imageUrl, and the
                // returned Bitmap becomes the view's background rather than its image content.
                bp = imageloadhelper.displayImage3(UrlCommon.imageUrl
                                + listData.getImage());
                Drawable drawable = new BitmapDrawable(bp);
                mimage.setBackgroundDrawable(drawable);
                video_url = listData.getVideourl();
                System.out.println("video_url=" + video_url);
                // TextUtils.isEmpty treats both null and "" as empty, so an article without a
                // video URL hides the play icon.
                if (TextUtils.isEmpty(video_url)) {
                        mvideo.setVisibility(View.GONE);
                } else {
                        mvideo.setVisibility(View.VISIBLE);
                }
        }

        public void video_player_click(View view) {
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                Bundle bl = new Bundle();
                // Null until setData has stored the response's URL.
                bl.putString("video_url", video_url);
                intent.putExtras(bl);
                startActivity(intent);
        }

}
