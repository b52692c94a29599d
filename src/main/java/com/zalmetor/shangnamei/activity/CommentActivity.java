/*
 * Lets a user write a comment on the partner whose id arrives in the launching Intent, with two
 * optional ratings, and posts it to the server. The two RatingBar listeners keep the latest
 * ratings as strings in star and jisu. comment_click combines those fields with the trimmed text
 * and the stored user id, and getPostLoad sends them through AsyncHttpPostHelper. The reply's ret
 * code picks a toast, and then the screen closes. onCreate must run first, since it sets
 * partner_id and the views that comment_click reads.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Comment;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends Activity {
	private EditText mcontent;
	private String partner_id;
	/**
	 * Empty until the first bar is moved. While it is empty, the star parameter is left out of the
	 * request, so an untouched bar sends nothing rather than zero. jisu follows the same rule for
	 * the second bar.
	 */
	private String star = "";
	private String jisu = "";
	private RatingBar ratingbar1;
	private RatingBar ratingbar2;
	private SharedPreferencesUtil sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		sp = new SharedPreferencesUtil(this);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		// The caller must put partner_id in the extras. It is sent unchanged with every comment
		// from this screen.
		partner_id = bl.getString("partner_id");
		mcontent = (EditText) findViewById(R.id.et_content);
		ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
		ratingbar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// String.valueOf on a float gives text such as "3.5" or "4.0", and that text is
				// what the server receives.
				star = String.valueOf(rating);
			}
		});
		ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		ratingbar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				jisu = String.valueOf(rating);
			}
		});
		
	}
	public void comment_click(View v){
		 String content = mcontent.getText().toString().trim();
		 // The text is trimmed first, so input of only spaces counts as empty and shows the toast
		 // instead of sending.
		 if(!TextUtils.isEmpty(content)){
			 List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
				// The user id is read from shared preferences under "id"; when that key is absent,
				// an empty string is posted.
				httpParam.add(new BasicNameValuePair("user_id",sp.getString("id", "")));
				httpParam.add(new BasicNameValuePair("partner_id",partner_id));
				httpParam.add(new BasicNameValuePair("content",content));
				if(!TextUtils.isEmpty(star)){
					httpParam.add(new BasicNameValuePair("star",star));
				}
				if(!TextUtils.isEmpty(jisu)){
					httpParam.add(new BasicNameValuePair("jisu",jisu));
				}
				// getToken wraps the comment URL before posting. A request goes out only on this
				// non-empty branch.
				getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.commentUrl),httpParam);
		 }else{
			Toast.makeText(CommentActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show(); 
		 }

	}
	private void getPostLoad(String url,List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void assist(String result) {
				Comment info = Comment.parse(result);
				// ret "0", "1" and "2" each pick their own toast. Any other value shows none, and
				// finish() after the checks still closes the screen, whatever the reply said.
				if(info.ret.equals("0")){
					MyToast.showToast(CommentActivity.this, "评论成功");
				}
				if(info.ret.equals("1")){
					MyToast.showToast(CommentActivity.this, "发表失败");
				}
				if(info.ret.equals("2")){
					MyToast.showToast(CommentActivity.this, "数据长度超出限制");
				}
				finish();
			}

			@Override
			public void cancel() {
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
		taskHelper.execute(new String[] { url });
	}
	public void back(View v){
		finish();
	}
}
