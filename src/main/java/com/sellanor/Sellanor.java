/*
 * Stores the activity, game code and device id in SellanorParam, then routes login. doLogin
 * answers from a session cached in SharedPreferences when token and uid are both set. Otherwise it
 * asks SellanorApi whether the device id is bound, and either opens the login screen or logs in
 * directly through SellanorFunction, caching a successful result. switchUser and bindUser open
 * screens that report through listeners placed in SellanorParam beforehand. Every call after init
 * relies on the activity it stored.
 */
package com.sellanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sellanor.activity.Register;
import com.sellanor.activity.login;
import com.sellanor.listener.IsBindListener;
import com.sellanor.listener.ServersListener;
import com.sellanor.listener.UserListener;
import com.sellanor.notify.BindUserNotifyListener;
import com.sellanor.notify.UserNotifyListener;
import com.sellanor.response.IsBindResponse;
import com.sellanor.response.UserResponse;
import com.sellanor.util.JsonHelper;
import com.sellanor.util.Util;

import org.json.JSONException;

/**
 * Entry point of the SDK. State is kept in SellanorParam and in the SharedPreferences file
 * "sellanor_share_key".
 */
public class Sellanor {
	private static final class InstanceHolder{
		static final Sellanor SELLANOR = new Sellanor();
	}
	
	public static Sellanor getInstance(){
		return InstanceHolder.SELLANOR;
	}
	
	/**
	 * Must run before any other call, since every method reads the activity from SellanorParam.
	 */
	public void init(Activity activity, String code, String deviceId) {
		SellanorParam.getInstance().setActivity(activity);
		SellanorParam.getInstance().setCode(code);
		SellanorParam.getInstance().setDeviceId(deviceId);
		
		// Token and uid are blanked on every init, so doLogin's cached branch only fires once
		// something, such as its direct-login branch, has written them again since this init. The
		// stored user JSON is left in place.
		this.initLoginLocalCookie();
	}
	
	private void initLoginLocalCookie(){
		SharedPreferences sp = SellanorParam.getInstance().getActivity().getSharedPreferences("sellanor_share_key", Context.MODE_PRIVATE); //私有数据 
		SharedPreferences.Editor editor=sp.edit();//获取编辑器 
		editor.putString("sellanor_share_token", "");
		editor.putString("sellanor_share_uid", "");
		// commit writes synchronously, so the cleared values are on disk before init returns.
		editor.commit();//提交修改

	}
	
	/**
	 * Same as the three-argument init, except the device id comes from Util.getUUID(activity)
	 * rather than from the caller.
	 */
	public void init(Activity activity, String code) {
		SellanorParam.getInstance().setActivity(activity);
		SellanorParam.getInstance().setCode(code);
		SellanorParam.getInstance().setDeviceId(Util.getUUID(activity));
		
		this.initLoginLocalCookie();
	}
		
	public void setDebug(String s) {
		SellanorParam.getInstance().setDebug(s);
	}
	
	public void setVersion(String s) {
		SellanorParam.getInstance().setVersion(s);
	}
	
	public void setSid(String s) {
		SellanorParam.getInstance().setSid(s);
	}
	
	private void checkEnv(){
		if (SellanorParam.getInstance().getActivity() == null) {
			
		}
	}
	
	/**
	 * The listener is stored in SellanorParam first, because the login screen opened below reports
	 * through it rather than through this method.
	 */
	public void doLogin(final UserNotifyListener userListener){
		this.checkEnv();
		SellanorParam.getInstance().setUserNotifyListener(userListener);
						
		SharedPreferences sp = SellanorParam.getInstance().getActivity().getSharedPreferences("sellanor_share_key", Context.MODE_PRIVATE); //私有数据  
		// Both values must be non-empty: token "t" with uid "" fails the test and falls through to
		// the bind check.
		if (sp.getString("sellanor_share_token", "").length() > 0 && sp.getString("sellanor_share_uid", "").length() > 0) {
			System.out.println("login:"+sp.getString("sellanor_share_uid", ""));
			String userJson = sp.getString("sellanor_share_user_json", "");
			UserResponse userResponse = null;
			try {
				// JsonHelper turns the stored JSON string into a map, then copies it into a fresh
				// UserResponse.
				userResponse = (UserResponse)JsonHelper.toJavaBean(new UserResponse(), JsonHelper.toMap(userJson));
			} catch (JSONException e) {
				// Missing or broken user data answers an empty response, as a failed request does.
				userJson = "";
				userResponse = new UserResponse();
				Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
			}
			// The raw JSON is attached so the listener sees the same string that the direct-login
			// path stores.
			userResponse.setJson(userJson);
			userListener.result(userResponse);
		}
		else{
			SellanorApi.getInstance().isBind(SellanorParam.getInstance().getDeviceId(), new IsBindListener() {
				
				@Override
				public void result(IsBindResponse bindResponse) {
					System.out.println("isbind:"+bindResponse.getJson());
					// Status "1" opens the login activity, which answers later through the
					// listener stored above. Any other status logs in directly without a screen.
					if (bindResponse.getStatus().equals("1")) {
						
						Intent intent = new Intent(SellanorParam.getInstance().getActivity(),login.class);
						SellanorParam.getInstance().getActivity().startActivity(intent);
					}
					else{
						SellanorFunction.getInstance().login(new UserListener() {
							
							@Override
							public void result(UserResponse userResponse) {
								System.out.println("direct login:"+userResponse.getJson());
								// Only status "1" is cached, but the listener receives the
								// response whatever the status.
								if (userResponse.getStatus().equals("1")) {
									SharedPreferences sp = SellanorParam.getInstance().getActivity().getSharedPreferences("sellanor_share_key", Context.MODE_PRIVATE); //私有数据 
									SharedPreferences.Editor editor=sp.edit();//获取编辑器 
									editor.putString("sellanor_share_token", userResponse.getToken());
									editor.putString("sellanor_share_uid", userResponse.getUid());
									// This JSON is what the cached branch above parses on a later
									// doLogin.
									editor.putString("sellanor_share_user_json", userResponse.getJson());
									editor.commit();//提交修改
								}

								userListener.result(userResponse);
							}
						});
					}
				}
			});
		}	
	}
	
	/**
	 * sid is stored before logging so that it is already in SellanorParam when logPlaylog runs.
	 */
	public void playlog(String uid,String sid){
		SellanorParam.getInstance().setSid(sid);
		SellanorFunction.getInstance().logPlaylog(uid);
	}
	
	public void servers(String jf_uid,ServersListener serverListener) {
		// The code given to init is sent along with jf_uid; results arrive through serverListener.
		SellanorApi.getInstance().servers(jf_uid,SellanorParam.getInstance().getCode(),serverListener);
	}
	
	/**
	 * Unlike doLogin, this skips the cached session and the bind check. It always opens the login
	 * screen, after storing the listener that screen reports through.
	 */
	public void switchUser(UserNotifyListener userListener){
		SellanorParam.getInstance().setUserNotifyListener(userListener);
	
		Intent intent = new Intent(SellanorParam.getInstance().getActivity(),login.class);
		SellanorParam.getInstance().getActivity().startActivity(intent);
	}
	
	/**
	 * uid and listener are stored before the Register screen starts, since that screen reads them
	 * from SellanorParam.
	 */
	public void bindUser(String uid,BindUserNotifyListener bindListener){
		SellanorParam.getInstance().setBindUserNotifyListener(bindListener);
		SellanorParam.getInstance().setBindUid(uid);
		
		Intent intent = new Intent(SellanorParam.getInstance().getActivity(),Register.class);
		SellanorParam.getInstance().getActivity().startActivity(intent);
	}
}
