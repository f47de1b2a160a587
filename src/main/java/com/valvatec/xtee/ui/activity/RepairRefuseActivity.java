/*
 * Submits an engineer's refusal of the repair order named by the REPAIR_ID extra. The entered
 * reason is trimmed and must be non-empty; then the order id and a map with the reason under
 * "remarks" are posted as a RefuseBody. On success a "repair_start" BusEvent goes out on the
 * default EventBus, a toast confirms, and the screen closes.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.RefuseBody;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RepairRefuseActivity extends AppBaseActivity {
    private EditText contentEdit;
    private String repairId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_refuse;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //自定义标题栏
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("拒 绝");
        contentEdit = findViewById(R.id.et_content);
        findViewById(R.id.refuse_bt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.refuse_bt_commit:
                submitRefuse();
                break;
        }
    }

    @Override
    protected void initData() {
        // A missing extra leaves repairId null, and it is still sent in the refusal body.
        repairId = getIntent().getStringExtra("REPAIR_ID");

    }

    private void submitRefuse() {
        // Trimming first means a reason of only spaces is rejected with a toast before any request
        // is made.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("拒绝内容不能为空！");
            return;
        }
        String url = "https://www.app-service.example/ws/xbs/a/u/repair/engineerRejectBill/actEngineerGetBill";
        AuthRequest<CommonResp> req = new AuthRequest<>(url, q.POST, CommonResp.class);
        Map<String, String> map = new HashMap<>();
        map.put("remarks", content);
        // Only the reason travels in the map; the order id is passed to RefuseBody separately.
        req.setJsonBody(new RefuseBody(repairId, map));
        sendRequest(req, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> response) {
                //拒绝接单后发送事件通知
                EventBus.getDefault().post(new BusEvent("repair_start"));
                showToast("拒绝成功！");
                finish();
            }
        });
    }
}
