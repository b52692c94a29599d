/*
 * Signs the user in either with a phone number and SMS code or through QQ or WeChat via ShareSDK.
 * Either way the account details go to APIClient.getAuthorize. On success, saveUserInfo writes the
 * user and tokens to SharedPreferencesUtil and closes the screen. The get-code button calls
 * APIClient.sendVerifyCode and, on a "0" reply, starts a 60-second TimeCount that locks the
 * button. For social login, authorize clears any stored account and asks for user info. onComplete
 * records the openid and posts a message to handler. The handler runs third_login, which builds
 * the FilterAuthorize and calls getThirdLogin.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.filter.FilterAuthorize;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.Login;
import com.zalmetor.shangnamei.model.LoginInfo;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登入
 */
public class LoginActivity extends Activity implements Handler.Callback, PlatformActionListener {
    /**
     * Holds the session once saveUserInfo has run: user fields, tokens, isLogin and the save time.
     */
    private SharedPreferencesUtil sp;
    private EditText mphone, mcode;
    private TimeCount time;
    private Button bt;
    /**
     * phone and code are re-read from the inputs on each tap. loginType is set in onComplete and
     * read in third_login to choose the filter type and key.
     */
    private String phone, code, loginType;
    /**
     * Each openid is set only when the matching platform returns user info in onComplete;
     * third_login sends whichever one matches loginType.
     */
    private String weixinOpenid;
    private String qqOpenid;
    private List<LoginInfo> listData = new ArrayList<LoginInfo>();
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        ShareSDK.initSDK(this);
        sp = new SharedPreferencesUtil(this);
        // 60000 ms in total with 1000 ms ticks; onTick divides the remaining milliseconds by 1000,
        // so 59400 ms left shows as 59 seconds.
        time = new TimeCount(60000, 1000);
        bt = (Button) findViewById(R.id.get_verification_code);
        mphone = (EditText) findViewById(R.id.et_phone);
        mcode = (EditText) findViewById(R.id.et_code);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = mphone.getText().toString().trim();
                // The number is only checked for emptiness; any non-empty text is sent as it is.
                if (TextUtils.isEmpty(phone)) {
                    MyToast.showToast(LoginActivity.this, "电话号码不能为空");
                } else {
                    List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
                    httpParam.add(new BasicNameValuePair("phone", phone));
                    getPostCode(phone);
                }

            }
        });
    }

    private void getPostCode(String phone) {
        // The field is reassigned for each request, and onCloseConnection dismisses this dialog.
        pd= ProgressDialog.show(this, null, "请求验证码中，请稍后...");
        pd.setCancelable(true);
        APIClient.sendVerifyCode(LoginActivity.this, phone, new APIClient.ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                String code = (String) data;
                // The countdown starts only when the payload equals "0"; any other success payload
                // leaves the button usable with no message.
                if (TextUtils.equals("0", code)) {
                    time.start();
                    MyToast.showToast(LoginActivity.this, "获取短信验证码成功!");
                }
            }

            @Override
            public void onPreConnection() {
            }

            @SuppressWarnings("unused")
            @Override
            public void onFailure(String message) {
                // The server's message is shown as it is.
                MyToast.showToast(LoginActivity.this, message.toString());
            }

            @Override
            public void onException(Exception e) {
                MyToast.showToast(LoginActivity.this, "获取短信验证码失败!");
            }

            @Override
            public void onError(Object data) {
                MyToast.showToast(LoginActivity.this, "获取短信验证码失败!");
            }

            @Override
            public void onCloseConnection() {
                // The dialog is closed here rather than in each outcome callback, so success,
                // failure and exception all share one dismissal.
                pd.dismiss();
                // Get out of loading.
            }

        });
    }

    public void back(View view) {
        finish();
    }

    //商南没登录接口协议栈
    private void getPostLogin(String url, List<NameValuePair> parms) {
        pd= ProgressDialog.show(this, null, "登录中，请稍后...");
        pd.setCancelable(true);
        AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

            @Override
            public void cancel() {

            }

            @Override
            public void assist(String result) {
                pd.dismiss();
                System.out.println("result=" + UrlCommon.decodeUnicode(result));
                // Quotes are stripped so that a JSON string reply such as "empty" compares equal
                // to the bare word.
                String result1 = result.replace("\"", "");//替换掉接口返回数据的所有”
                System.out.println("result1=" + result1);
                if (TextUtils.equals("empty", result1)) {
                    Toast toast = Toast.makeText(LoginActivity.this, "电话号码或验证码为空", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TextUtils.equals("wrong", result1)) {
                    Toast toast = Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    try {

                        // Any reply other than the two error words closes the screen; nothing is
                        // stored here.
                        finish();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms, assistant);
        taskHelper.execute(url);

    }

    public void login_click(View view) {
        phone = mphone.getText().toString().trim();
        code = mcode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            MyToast.showToast(this, "电话号码和验证码不能为空");
        } else {
            // For the SMS path the code goes in as the key with type "sns"; the phone number only
            // gates the empty check.
            FilterAuthorize filter = new FilterAuthorize();
            filter.setType("sns");
            filter.setKey(code);
            getThirdLogin(filter);
        }
    }

    public void qq_login(View view) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        authorize(qq);
    }

    public void weixin_login(View view) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(wechat);
    }

    private void authorize(Platform plat) {
        // Clears any stored authorization so the platform asks the user again instead of reusing a
        // cached account.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        // This activity receives the result through onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // Requests the current user's profile; when it succeeds, onComplete receives
        // Platform.ACTION_USER_INFOR.
        plat.showUser(null);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Openids are filled only for the user-info action, yet the message below is posted for
        // any completed action.
        if (arg1 == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = arg0.getDb();
            String token = platDB.getToken(); //获取授权token
            String gender = platDB.getUserGender(); //用户性别
            String icon = platDB.getUserIcon(); //获取用户头像
            String nickname = platDB.getUserName(); //获取用户名字
            if (arg0.getName().equals(Wechat.NAME)) {
                weixinOpenid = platDB.getUserId();// 获取用户在第三方平台的ID
            }
            if (arg0.getName().equals(QQ.NAME)) {
                qqOpenid = platDB.getUserId();
            }
        }
        System.out.println("arg0.getName()=" + arg0.getName());
        // The platform name, e.g. QQ.NAME or Wechat.NAME, which third_login compares to pick the
        // filter type.
        loginType = arg0.getName();
        System.out.println("登录类型=" + loginType);
        // Hands off through handler so third_login runs on the thread whose Looper the handler was
        // built with. That is the main thread here, since the field is created with the activity.
        Message message = Message.obtain();
        message.obj = "1";
        handler.sendMessage(message);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            // "1" is the only message value acted on; onComplete always posts it.
            if (TextUtils.equals(str, "1")) {
                third_login();
            }
        }
    };

    public void third_login() {
        System.out.println("已经进入了第三方登录方法中");
        FilterAuthorize filter = new FilterAuthorize();
        // At most one branch matches, setting the type to "qq" or "wechat" and the key to the
        // openid recorded in onComplete.
        if (loginType.equals(QQ.NAME)) {
            filter.setType("qq");
            filter.setKey(qqOpenid);
        }

        if (loginType.equals(Wechat.NAME)) {
            filter.setType("wechat");
            filter.setKey(weixinOpenid);
            Log.i("微信登录！", "weixinOpenid received");
        }

        // The request is sent only when StringUtils.notEmpty accepts the filter.
        if (StringUtils.notEmpty(filter)) {
            getThirdLogin(filter);
            Log.i("微信登录！", "filter submitted");
        }
    }

    private void getThirdLogin(FilterAuthorize filter) {
        // Shared by the SMS and social paths; only the filter's type and key differ.
        APIClient.getAuthorize(LoginActivity.this, filter, new APIClient.ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                // A successful call delivers a Login, which is saved and then closes the screen.
                Login list = (Login) data;
                //保存登录信息
                saveUserInfo(list);
                Log.i("微信登录！", "list" + list.getData().getUser().toString());
            }

            @Override
            public void onPreConnection() {
            }

            @SuppressWarnings("unused")
            @Override
            public void onFailure(String message) {
                MyToast.showToast(LoginActivity.this, message.toString());
            }

            @Override
            public void onException(Exception e) {
                MyToast.showToast(LoginActivity.this, "请求出错！");
            }

            @Override
            public void onError(Object data) {
                // The error payload is shown through its toString.
                MyToast.showToast(LoginActivity.this, data.toString());
            }

            @Override
            public void onCloseConnection() {
            }

        });
    }

    private void saveUserInfo(Login list) {
        // Each user field is stored under its own key; isLogin set to true marks the session as
        // active.
        sp.saveString("id", list.getData().getUser().getId());
        sp.saveString("username", list.getData().getUser().getUsername());
        sp.saveString("mobile", list.getData().getUser().getMobile());
        sp.saveString("avatar", list.getData().getUser().getAvatar());
        sp.saveString("score", list.getData().getUser().getScore());
        sp.saveBoolean("isLogin", true);
        sp.saveString("isshare", list.getData().getUser().getIsshare());
        long time = System.currentTimeMillis();
        // Stores when the tokens were saved, in milliseconds since the epoch, next to the expire
        // value from the server.
        sp.saveLong("access_token_time", time);
        sp.saveString("refresh_token", list.getData().getRefresh_token());
        sp.saveString("access_token", list.getData().getAccess_token());
        sp.saveString("expire", list.getData().getExpire());
        Log.i("微信登录！", "登录成功" + sp.getString("username"));
        String nickName = sp.getString("username", "");
        MyToast.showToast(LoginActivity.this, nickName);
        // Closes the login screen after saving, for both the SMS and social paths.
        finish();
    }

    /**
     * Locks the get-code button while counting down and restores it when the time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the button clickable again so a new code can be requested.
            bt.setText("重新验证");
            bt.setBackgroundResource(R.drawable.verification_code_bg);
            bt.setClickable(true);
            bt.setTextSize(14);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is switched off on every tick rather than once at the start; the first
            // tick comes when the timer starts.
            bt.setClickable(false);
            bt.setText(millisUntilFinished / 1000 + "秒");
            bt.setBackgroundResource(R.drawable.verification_code_bg2);
            bt.setTextSize(16);
        }
    }

    public void user_agreement_click(View view) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        startActivity(intent);
    }
}
