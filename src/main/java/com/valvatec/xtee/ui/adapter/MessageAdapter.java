/*
 * Lists message log entries with icon, title, send time and a read marker, and turns a tap into a
 * lookup of the related repair order before its detail screen opens. Each message URL holds the
 * order id after "id=" and an icon path after "&iconUrl="; bindLog splits it to get both. A tap on
 * an unread entry first asks MsgFragment to mark it read. requestBillState then runs through the
 * fragment's request helper, and its callback chooses the RepairDetailActivity extras from
 * AppConfig.userType and the returned state.
 */
package com.valvatec.xtee.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.MessageLog;
import com.valvatec.xtee.bean.ServiceMessage;
import com.valvatec.xtee.bean.resp.BillStateResp;
import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.valvatec.xtee.ui.fragment.MsgFragment;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Serves as Glide's lifecycle owner, as the runner of network requests and as the starter of
     * the detail screen.
     */
    private MsgFragment fragment;
    private List<MessageLog> logs;
    private String msgType;

    public MessageAdapter(MsgFragment fragment, String msgType) {
        this.fragment = fragment;
        this.msgType = msgType;
    }

    /**
     * Swaps the list without notifying, so the caller triggers the redraw.
     */
    public void setLogs(List<MessageLog> logs) {
        this.logs = logs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLog((MessageViewHolder) holder, position);
    }

    @NonNull
    public MessageViewHolder createMessageViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new MessageViewHolder(view);
    }

    public void bindLog(@NonNull MessageViewHolder holder, int position) {
        MessageLog log = logs.get(position);
        if (log != null) {
            ServiceMessage message = log.getServiceMessage();
            holder.titleView.setText(message.getMessageTitle());
            holder.timeView.setText(message.getSenderTime());

            String url = message.getMessageUrl();
            String status = log.getReadStatus();

            if (!TextUtils.isEmpty(url)) {
                // For "...id=42&iconUrl=/img/a.png" the second part is "/img/a.png", which is
                // appended to the fixed host.
                String[] urls = url.split("&iconUrl=");
                String imgUrl = "http://www.api.example:60000" + urls[1];

                Glide.with(fragment)
                        .load(imgUrl)
                        .into(holder.iconView);

                // The listener captures status and url from this bind, so it acts on the values
                // this row was last bound with.
                holder.itemView.setOnClickListener(v -> {
                    long id = log.getMessageId();
                    if ("1".equals(status)) {
                        // Marking read goes through the fragment; this adapter does not change the
                        // row's marker itself.
                        fragment.markRead(id);
                    }

                    // 请求工单状态
                    String[] idArrs = url.split("id=");
                    // For "...id=42&iconUrl=/img/a.png", splitting on "id=" leaves
                    // "42&iconUrl=/img/a.png", and cutting at "&iconUrl" keeps "42".
                    requestBillState(idArrs[1].split("&iconUrl")[0]);
                });
            } else {
                // Without a URL the row clears any loaded icon and drops the earlier listener, so
                // a recycled row cannot open a previous message's order.
                Glide.with(fragment).clear(holder.iconView);
                holder.itemView.setOnClickListener(null);
            }

            // Only the value "1" draws the red dot before the arrow; any other value, null
            // included, shows the arrow alone.
            if ("1".equals(status)) {
                // 未读
                holder.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.red_circle_shape, 0, R.drawable.me_icon_arrow, 0);
            } else {
                holder.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.me_icon_arrow, 0);
            }

        }
    }

    @Override
    public int getItemCount() {
        return logs == null ? 0 : logs.size();
    }

    private void requestBillState(String id) {
        // The id is sent as the JSON body; the URL itself stays fixed.
        AuthRequest<BillStateResp> request = new AuthRequest<>(
                "https://www.api.example/ws/xbs/a/u/repair/getBillState/",
                q.GET,
                BillStateResp.class
        );
        request.setJsonBody(id);
        fragment.request(request, new ResponseCallback<ApiResponse<BillStateResp>>() {
            @Override
            public void onResult(ApiResponse<BillStateResp> response) {
                // A response without data opens nothing, so the tap then has no visible effect.
                BillStateResp stateResp = response.getData();
                if (stateResp != null) {
                    String state = stateResp.getData();
                    // When AppConfig.userType is "2", the detail opens without a TYPE extra and
                    // the state is not used.
                    if ("2".equals(AppConfig.userType)) {
                        Intent intent = new Intent(fragment.getContext(), RepairDetailActivity.class);
                        intent.putExtra("REPAIR_ID", id);
                        fragment.startActivity(intent);
                    } else {
                        // TYPE is 0 for state "12", otherwise 1
                        int type;
                        if ("12".equals(state)) {
                            type = 0;
                        } else {
                            type = 1;
                        }
                        Intent intent = new Intent(fragment.getContext(), RepairDetailActivity.class);
                        intent.putExtra("REPAIR_ID", id);
                        intent.putExtra("TYPE", type);
                        fragment.startActivity(intent);
                    }
                }
            }
        });
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView statusView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_msg);
            titleView = itemView.findViewById(R.id.tv_msg);
            timeView = itemView.findViewById(R.id.tv_msg_time);
            statusView = itemView.findViewById(R.id.tv_msg_status);
        }
    }

}
