/*
 * Signs a user in against the API, optionally remembers the entered credentials, and stores the
 * returned token before opening the home screen. onCreate jumps straight to home when a saved
 * isLogin flag is set; otherwise it prefills the fields from the saved LoginBean. The button
 * checks email, then password, then tenancy, except that one fixed credential pair opens a dialog
 * that edits the stored base URL instead. login sends the request through ApiManager, and the
 * reply arrives in fetchDataCallback, which saves loginBean and the user data only when the server
 * reports success.
 */
package com.renvonor.formera;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.LoginBean;
import com.renvonor.model.fe.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends BaseActivity {
	Button btnLogin;
	EditText etPasswordLogin;
	AutoCompleteTextView etEmailLogin;
	EditText etTenantLogin;
	CheckBox cbRememberPass;
	/**
	 * Set in login before the request and saved in fetchDataCallback; when remember is unchecked
	 * it holds empty strings, so saving it overwrites any remembered credentials.
	 */
	LoginBean loginBean;



@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_login);
	etEmailLogin = (AutoCompleteTextView)findViewById(R.id.etEmailLogin);
	etPasswordLogin = (EditText)findViewById(R.id.etPasswordLogin);
	etTenantLogin = (EditText)findViewById(R.id.etTenantLogin);
	btnLogin =(Button) findViewById(R.id.btnLogin);
	cbRememberPass =(CheckBox) findViewById(R.id.cbRememberPass);
	btnLogin.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String email = etEmailLogin.getText().toString();
			String password = etPasswordLogin.getText().toString();
			String tenancy = etTenantLogin.getText().toString();
			if (email.isEmpty()){
				etEmailLogin.setError(getResources().getString(R.string.str42));
			} else if (password.isEmpty()){
				etPasswordLogin.setError(getResources().getString(R.string.str43));
			} else if (email.equalsIgnoreCase("dev.formera") && password.equalsIgnoreCase("dev.formera")) {
				// developer credentials open the API endpoint settings
				showApiEndpointDialog();
			}else if (tenancy.isEmpty()){
				// Tenancy is checked after the developer pair, so the endpoint dialog opens
				// without one.
				etTenantLogin.setError(getResources().getString(R.string.str44));
			} else {
				login(email,password,tenancy);
			}
		}
	});

	if (sharedPrefsHelper.get("isLogin",false))
	{
		openActivity.open(ActivityHome.class,true);
		overridePendingTransition(R.anim.slide_up, R.anim.slide_up);

	} else {
		// This local variable shadows the field, which stays unset until login runs.
		LoginBean loginBean = sharedPrefsHelper.getLogin();
		etEmailLogin.setText(loginBean.email);
		etPasswordLogin.setText(loginBean.pass);
		etTenantLogin.setText(loginBean.tenancy);
		// The checkbox is ticked only when an email was remembered; a previous login without
		// remember saved an empty email, so it stays unchecked.
		if (!loginBean.email.isEmpty()) {
			cbRememberPass.setChecked(true);
		}
	}
}


public void login(String email,String password,String tenancy){
	if (cbRememberPass.isChecked()){
		loginBean = new LoginBean(email,password,tenancy);
	} else {
		loginBean = new LoginBean("","","");
	}
	try {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userNameOrEmailAddress",email);
		jsonObject.put("password",password);
		jsonObject.put("tenancy",tenancy);
		// The reply comes back through apiCallBack to fetchDataCallback, tagged with
		// ApiManager.LOGIN as its apiName.
		ApiManager apiManager = new ApiManager(ApiManager.LOGIN,"post",jsonObject,apiCallBack,activity);
		apiManager.loadURL();
	} catch (JSONException e) {
		e.printStackTrace();
	}
}


@Override
public void fetchDataCallback(String status, String apiName, String res) {
	super.fetchDataCallback(status,apiName, res);
	if (apiName.equalsIgnoreCase(ApiManager.LOGIN)){
		try {
			JSONObject resObj = new JSONObject(res);
			// getBoolean throws when success is missing, which lands in the catch; a false value
			// does nothing here beyond the base class handling.
			if (resObj.getBoolean("success")){
				sharedPrefsHelper.saveLogin(loginBean);
				JSONObject resultObj = resObj.getJSONObject("result");
				String accessToken = resultObj.getString("accessToken");
				String encryptedAccessToken = resultObj.getString("encryptedAccessToken");
				String expireInSeconds = resultObj.getString("expireInSeconds");
				String userId = resultObj.getString("userId");
				UserBean userBean = new UserBean(accessToken,encryptedAccessToken,expireInSeconds,userId);
				sharedPrefsHelper.saveUser(userBean);
				sharedPrefsHelper.save("isLogin", true);
				openActivity.open(ActivityHome.class,true);
				overridePendingTransition(R.anim.open_next, R.anim.close_next);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			customSnakeBar.showToast("Internal server error. JSON Exception");
		}
	}
}

public void showApiEndpointDialog(){
	Dialog dialog = new Dialog(activity);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialog_api_endpoint);
	dialog.setCanceledOnTouchOutside(false);
	TextView tvDialogTittle = dialog.findViewById(R.id.tvDialogTittle);
	TextView tvAPIEndpoit = dialog.findViewById(R.id.tvAPIEndpoit);
	EditText etAPIEndpoit = dialog.findViewById(R.id.etAPIEndpoit);
	Button saveButton = dialog.findViewById(R.id.btnSaveAPIEndpoit);

	// The label keeps its layout text and gains the stored base URL, falling back to a built-in
	// default when none was saved.
	tvAPIEndpoit.setText(tvAPIEndpoit.getText() + "\nCurrent Endpoint:\n" +
			sharedPrefsHelper.get("base_url","https://formserver.example/demo/app/"));

	etAPIEndpoit.setText(sharedPrefsHelper.get("base_url","https://formserver.example/demo/app/"));
	saveButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String baseURL = etAPIEndpoit.getText().toString();
			// An empty URL is rejected and the dialog stays open; any non-empty text is saved as
			// is.
			if (baseURL.isEmpty()){
				etAPIEndpoit.setError("Pleasr enter API URL");
			} else {
				sharedPrefsHelper.save("base_url", baseURL);
				customToast.showToast("API endpoit has been saved", 0, 1);
				dialog.dismiss();
			}
		}
	});
	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	layoutParams.copyFrom(dialog.getWindow().getAttributes());
	layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	dialog.show();
	// The full-width layout is applied after show(), so the dialog spans the screen width.
	dialog.getWindow().setAttributes(layoutParams);
}
}
