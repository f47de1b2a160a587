/*
 * Shows one repair bill. newInstance stores the repair id, and initData posts it as the JSON body
 * {"id": repairId} to fetch the bill detail. showDetail then fills the text views, the voice
 * player and a horizontal photo strip from the result. The client phone is kept in repairPhone so
 * the contact button can hand it to showCallDialog. Voice and photo paths are prefixed with the
 * same host and port to form full URLs.
 */
package com.valvatec.xtee.ui.fragment.admin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.c.a.q;
import com.czt.mp3recorder.view.AudioPlayView;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.Photo;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.ServiceRepairDetail;
import com.valvatec.xtee.ui.adapter.ImagePreviewAdapter;
import com.valvatec.xtee.ui.fragment.AppLoadFragment;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskDetailFragment extends AppLoadFragment {
    private TextView clientName;
    private TextView clientPhone;
    private TextView clientAddress;
    private TextView repairType;
    private TextView faultDescription;
    private TextView hopeTime;
    private AudioPlayView audioPlayer;
    private RecyclerView photoList;
    private String repairPhone;
    private String clientAddressDetail;

    /**
     * initData reads the id back under "REPAIR_ID", so the fragment must be built here or given
     * that argument.
     */
    public static TaskDetailFragment newInstance(String repairId, int taskType) {
        TaskDetailFragment fragment = new TaskDetailFragment();
        Bundle args = new Bundle();
        args.putString("REPAIR_ID", repairId);
        args.putInt("TYPE", taskType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        clientName = findView(R.id.tv_client_name);
        clientPhone = findView(R.id.tv_client_phone);
        clientAddress = findView(R.id.tv_client_address);
        repairType = findView(R.id.tv_repair_type);
        faultDescription = findView(R.id.tv_repair_detail);
        hopeTime = findView(R.id.tv_hope_time);
        // The lambda reads repairPhone when tapped, not when bound, so it passes whatever
        // showDetail stored, or null before the detail arrives.
        findView(R.id.btn_contact_client).setOnClickListener(v -> showCallDialog(repairPhone));
        audioPlayer = findView(R.id.apv);
        photoList = findView(R.id.rv_img);
    }


    @Override
    protected void initData() {
        String repairId = getArguments().getString("REPAIR_ID");
        AuthRequest<ServiceRepairDetail> request = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/repair/getRepairBillEntity", q.POST, ServiceRepairDetail.class);
        HashMap<String, String> body = new HashMap<>();
        body.put("id", repairId);
        request.setJsonBody(body);

        request(request, new ResponseCallback<ApiResponse<ServiceRepairDetail>>() {
            @Override
            public void onResult(ApiResponse<ServiceRepairDetail> response) {
                showDetail(response.getData());
            }
        });
    }

    private void showDetail(ServiceRepairDetail data) {
        if (data == null) {
            return;
        }
        ServiceRepairBill billDTO = data.getServiceRepairBill();
        // billDTO is used without a null check, so a detail payload must carry a bill.
        clientName.setText(billDTO.getSysUserName());
        repairPhone = billDTO.getRepairPersonTel();
        // An empty phone leaves the view's layout text in place, while repairPhone still holds the
        // empty value for the button.
        if (!TextUtils.isEmpty(repairPhone)) {
            clientPhone.setText(repairPhone);
        }
        clientAddressDetail = billDTO.getDetailedAddress();
        // Address and house number are joined by a dash, so "Park Road" and "12" show as "Park
        // Road-12".
        clientAddress.setText(clientAddressDetail + "-" + billDTO.getHouseNum());
        // Only the first fault type is read, so the bill needs at least one; its service's parent
        // name and name form a "parent-category" label.
        String parent = billDTO.getFaultTypes().get(0).getServicePro().getParentName();
        String category = billDTO.getFaultTypes().get(0).getServicePro().getName();
        repairType.setText(parent + "-" + category);
        String voiceURI = billDTO.getVoiceURI();
        // A voice note takes the place of the text: when voiceURI is present, the description view
        // is left unset and the player is shown.
        if (TextUtils.isEmpty(voiceURI)) {
            faultDescription.setText(billDTO.getFaultDescription());
        } else {
            audioPlayer.a("http://www.backend.example:60000" + voiceURI);
            audioPlayer.setVisibility(View.VISIBLE);
        }
        hopeTime.setText(billDTO.getRecoveryTimeRequirement());
        List<Photo> photos = billDTO.getPhotos();
        // The layout manager and adapter are set only when photos exist; each path gets the host
        // and port 60000 prepended, so "/p/1.jpg" is appended right after the port.
        if (photos != null && photos.size() > 0) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoList.setLayoutManager(llm);
            photoList.setHasFixedSize(true);
            ArrayList<String> imgs = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                imgs.add("http://www.backend.example:60000" + photos.get(i).getPhotoURI());
            }
            photoList.setAdapter(new ImagePreviewAdapter(getContext(), imgs));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_detail;
    }

    @Override
    public void onStop() {
        super.onStop();
        audioPlayer.a();
    }
}
