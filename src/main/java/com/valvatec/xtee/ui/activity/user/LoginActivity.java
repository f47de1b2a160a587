/*
 * Signs the user in. login trims both fields, refuses empty ones, and posts them as a JSON map.
 * The reply fills the AppConfig statics that other screens and LocationReporter read. A "login"
 * event then goes out on EventBus and LocationReporter is refreshed; finally any waiting
 * AppConfig.pendingRepairId is opened in RepairDetailActivity and cleared.
 */
package com.valvatec.xtee.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.bean.User;
import com.valvatec.xtee.bean.resp.UserResponse;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppBaseActivity {
    private EditText userNameEdit, passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("登 录");
        userNameEdit = findViewById(R.id.et_user_name);
        passwordEdit = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        String loginName = userNameEdit.getText().toString().trim();
        // Trimmed too, so a password with leading or trailing spaces is sent without them.
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            showToast("用户名和密码不能为空！");
            return;
        }
        AuthRequest<UserResponse> req = new AuthRequest<>("https://www.service.example/ws/xbs/a/login", q.POST, UserResponse.class);
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("password", password);
        req.setJsonBody(params);
        sendRequest(req, new ResponseCallback<ApiResponse<UserResponse>>() {
            @Override
            public void onResult(ApiResponse<UserResponse> response) {
                UserResponse data = response.getData();
                User user = data.getUser();
                AppConfig.userName = user.getName();
                // The logo path stays null when the reply carries no user info expansion.
                AppConfig.userLogoPath = data.getServiceUserInfoExpansion() == null ? null
                        : data.getServiceUserInfoExpansion().getUserLogoPath();
                AppConfig.acceptRepairCount = user.getAcceptRepairCount();
                AppConfig.userType = user.getUserType();
                // messageUserId and userId both take the same user id.
                AppConfig.messageUserId = user.getId();
                AppConfig.userId = user.getId();
                AppConfig.loginToken = data.getAppToken();
                // Set after the other fields and before refresh, because refresh returns early
                // while loggedIn is false.
                AppConfig.loggedIn = true;
                EventBus.getDefault().post(new BusEvent("login"));
                ((App) getApplication()).locationReporter.refresh();
                //打开推送的工单
                if (!TextUtils.isEmpty(AppConfig.pendingRepairId)) {
                    Intent intent = new Intent(LoginActivity.this, RepairDetailActivity.class);
                    intent.putExtra("REPAIR_ID", AppConfig.pendingRepairId);
                    // Cleared before the start, so a later login or WelcomeActivity launch does
                    // not open the same bill again.
                    AppConfig.pendingRepairId = null;
                    startActivity(intent);
                }
                // Runs in both cases and returns to the screen that opened login.
                finish();
            }
        });
    }
}
