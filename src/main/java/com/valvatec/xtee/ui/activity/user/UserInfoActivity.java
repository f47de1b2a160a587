/*
 * Lets the user edit their display name. initData fetches the user info and prefills the field
 * when the reply carries a user. Saving trims the entry, refuses an empty one, and posts it as a
 * JSON map. On a result it copies the name into AppConfig.userName and posts a "userInfo" EventBus
 * event so other screens can pick it up, then toasts; the screen stays open.
 */
package com.valvatec.xtee.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.bean.resp.UserResponse;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends AppBaseActivity {
    private EditText nameEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("个人信息");
        nameEdit = findViewById(R.id.et_name);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        AuthRequest<UserResponse> req = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/user/getUserInfo", q.GET, UserResponse.class);
        sendRequest(req, new ResponseCallback<ApiResponse<UserResponse>>() {
            @Override
            public void onResult(ApiResponse<UserResponse> response) {
                UserResponse data = response.getData();
                // These checks leave the field as it is, rather than throwing, when the reply
                // lacks data or a user.
                if (data != null && data.getUser() != null) {
                    // If the user typed before the reply arrived, this overwrites their text.
                    nameEdit.setText(data.getUser().getName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_save:
                saveName();
                break;
        }
    }

    private void saveName() {
        // Trimmed, so the saved name never carries surrounding spaces.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空！");
            return;
        }
        AuthRequest<CommonResp> req = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/user/updateUserInfo", q.POST, CommonResp.class);
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        req.setJsonBody(params);
        sendRequest(req, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> response) {
                //我的页面显示的姓名
                AppConfig.userName = name;
                // The callback captures the trimmed name that was sent, not whatever the field
                // holds when the reply comes.
                EventBus.getDefault().post(new BusEvent("userInfo"));
                showToast("修改成功！");
            }
        });
    }
}
