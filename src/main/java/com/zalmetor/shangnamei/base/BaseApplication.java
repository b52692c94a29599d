/*
 * Application subclass that, once created, exposes itself through static fields, builds the shared
 * preferences wrapper and starts an index config request whose success stores four settings. Most
 * methods read or write user profile and token data as flat preference keys. The User and
 * LoginInfoList paths share the username, mobile and avatar keys. The token time that isOverdue
 * reads is written both by saveUserInfo(LoginInfoList) and by saveTokenInfo. Other helpers
 * serialise objects to private files and show alert dialogs or the soft keyboard. Static members
 * such as sp stay null until onCreate runs, so static callers like handData depend on that order.
 */
package com.zalmetor.shangnamei.base;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.LoginInfo;
import com.zalmetor.shangnamei.model.LoginInfoList;
import com.zalmetor.shangnamei.model.RefreshToken;
import com.zalmetor.shangnamei.model.User;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.zalmetor.shangnamei.util.ImageLoaderConfig;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Application
 * 
 */
public class BaseApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application object is created.
	 */
	private static BaseApplication instance;
	/**
	 * Every read and save in this class goes through this one wrapper, including the static config
	 * path.
	 */
	private static SharedPreferencesUtil sp;
	public static Context applicationContext;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = this;
		// Must exist before getindexConfig runs, because its success callback writes through sp.
		sp = new SharedPreferencesUtil(this);
		ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
		getindexConfig();

	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * Maps list positions 0 to 3 to four fixed keys in that order. A list shorter than four throws
	 * IndexOutOfBoundsException, and any extra entries are ignored.
	 */
	public static void handData(List<String> configList) {
		sp.saveString("order_fee_shipping_num", configList.get(0).toString());
		sp.saveString("resource_img_path",configList.get(1).toString());
		sp.saveString("other_service_tel", configList.get(2).toString());
		sp.saveString("ctrl_rank_visitor", configList.get(3).toString());
	}

	public static void getindexConfig() {
		// Only onSuccess acts. Exceptions, errors and failures are dropped silently, so previously
		// stored config values stay as they were.
		APIClient.indexConfig(new APIClient.ClientCallback() {

					@Override
					public void onSuccess(Object result) {
						List<String> configList = (List<String>) result;
						handData(configList);
					}

					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onError(Object data) {
					}

					@Override
					public void onPreConnection() {
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onCloseConnection() {
					}
				});
	}

	/**
	 * Rebuilds login state from preferences on every call. Keys never saved come back as empty
	 * strings, and a missing token time comes back as 0.
	 */
	public LoginInfoList getUserInfo() {
		LoginInfoList info = new LoginInfoList();
		LoginInfo user = new LoginInfo();
		user.setUsername(sp.getString("username", ""));
		user.setMobile(sp.getString("mobile", ""));
		user.setAvatar(sp.getString("avatar", ""));
		info.setUser(user);
		info.setAccess_token_time(sp.getLong("access_token_time", 0));
		info.setRefresh_token(sp.getString("refresh_token", ""));
		info.setAccess_token(sp.getString("access_token", ""));
		info.setExpire(sp.getString("expire", ""));
		return info;
	}
	
	public User getSavedUser() {
		User user = new User();
		user.id = sp.getString("id", "");
		user.email = sp.getString("email","");
		user.username = sp.getString("username", "");
		user.avatar = sp.getString("avatar", "");
		user.nickname = sp.getString("nickname", "");
		user.gender = sp.getString("gender", "");
		user.mobile = sp.getString("mobile", "");
		user.money = sp.getString("money", "");
		user.score = sp.getString("score", "");
		user.zipcode = sp.getString("zipcode", "");
		user.address = sp.getString("address", "");
		user.login_time = sp.getString("login_time", "");
		user.create_time = sp.getString("create_time", "");
		return user;
	}

	public void saveUserInfo(User user) {
		sp.saveString("id", user.id);
		sp.saveString("email", user.email);
		sp.saveString("username", user.username);
		sp.saveString("avatar", user.avatar);
		sp.saveString("nickname", user.nickname);
		sp.saveString("gender", user.gender);
		sp.saveString("mobile", user.mobile);
		sp.saveString("money", user.money);
		sp.saveString("score", user.score);
		sp.saveString("zipcode", user.zipcode);
		sp.saveString("address", user.address);
		sp.saveString("login_time", user.login_time);
		sp.saveString("create_time", user.create_time);
	}

	/**
	 * Writes the same username, mobile and avatar keys as saveUserInfo(User), so whichever call
	 * runs later wins.
	 */
	public void saveUserInfo(LoginInfoList info) {
		sp.saveString("username", info.getUser().getUsername());
		sp.saveString("mobile", info.getUser().getMobile());
		sp.saveString("avatar", info.getUser().getAvatar());
		sp.saveLong("access_token_time", info.getAccess_token_time());
		sp.saveString("refresh_token", info.getRefresh_token());
		sp.saveString("access_token", info.getAccess_token());
		sp.saveString("expire", info.getExpire());
	}

	public void saveTokenInfo(RefreshToken refreshToken) {
		// Wall-clock milliseconds at save time. isOverdue later measures the token's age from this
		// value.
		long time = System.currentTimeMillis();
		sp.saveLong("access_token_time", time);
		sp.saveString("refresh_token", refreshToken.getData().getRefresh_token());
		sp.saveString("access_token", refreshToken.getData().getAccess_token());
		sp.saveString("expire", refreshToken.getData().getExpire());
		getInstance().getUserInfo().getRefresh_token();
		getInstance().getUserInfo().getAccess_token();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Falls back to an empty PackageInfo when the lookup fails, so the result is never null.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}

	/**
	 * MODE_PRIVATE replaces any existing file of that name. Any exception during the write gives
	 * false instead of propagating.
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each close is tried on its own and its exception swallowed, because either stream is
			// still null if opening failed.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 反序列化
	 * 
	 * @param file
	 *            文件名
	 */
	public Serializable readObject(String file) {
		// A missing cache file returns null without opening any stream.
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				// A class mismatch means the stored bytes can't be read back, so the file is
				// deleted and the next read sees no cache.
				File data = getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 判断缓存是否存在
	 * 
	 * @param cachefile
	 */
	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	public void showSoftInput(EditText et) {
		// Focus comes first so the input method has this field as its target when asked to show.
		et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.showSoftInput(et, 0);
	}

	public void WarningDialog(Context context,String message){
		// Any exception while building or showing the dialog is swallowed, and then no dialog
		// appears.
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage(message);
			alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int i) {
					dlg.dismiss();
				}
			});
			alert.create().show();
		} catch (Exception e) {
		}
	};
	
	public interface DialogClickListener {
		void cancel();

		void ok();
	}
	
	public void WarningDialog(Context context,String message,String ok,String cancel,final IdialogClickListener listener){
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage(message);
			// Each button dismisses the dialog before calling the listener, so listener code runs
			// with the dialog already closed.
			alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int i) {
					dlg.dismiss();
					listener.ok();
				}
			});
			// The negative button exists only when cancel text is non-empty, so a null or empty
			// cancel gives a single-button dialog.
			if(StringUtils.notEmpty(cancel)){
				alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int arg1) {
						dlg.dismiss();
						listener.cancel();
					}
				});
			}
			alert.create().show();
		} catch (Exception e) {
		}
	};
	
	public boolean isOverdue(){
		boolean overdue=false;
		long nowTime=System.currentTimeMillis();
		long startTime=BaseApplication.getInstance().getUserInfo().getAccess_token_time();
		// The age is checked only when StringUtils.notEmpty accepts the stored time; otherwise the
		// result stays false.
		if(StringUtils.notEmpty(startTime)){
			// Integer division keeps whole seconds, then whole minutes, and overdue means strictly
			// more than 110. For example, 6,600,000 ms elapsed gives 6600 s and 110 min, which is
			// false, while 6,660,000 ms gives 111 min, which is true.
			overdue=((nowTime/1000-startTime/1000)/60)>110?true:false;
		}
		return overdue;
	}
	
	
	
	
}
