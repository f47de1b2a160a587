/*
 * Lists the people recorded at a meeting with name, unit, entry time and exit time, and colors the
 * entry time by whether it came after the meeting began. The caller supplies the start time and
 * the list in one setMeetingPersons call, and bindPerson reads both for each row. Times arrive as
 * strings and go through DateUtils both for the comparison and for display.
 */
package com.valvatec.xtee.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.MeetingPerson;
import com.brirono.common.DateUtils;

import java.util.List;

/**
 * 到场人员适配器
 */
public class MeetingPersonAdapter extends RecyclerView.Adapter {

    private List<MeetingPerson> persons;
    /**
     * Zero until setMeetingPersons runs. While it is zero, any entry time after the epoch counts
     * as late and shows red.
     */
    private long meetingStartTime;
    private Activity activity;

    public MeetingPersonAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * meetingStartTime and persons are set together so the color rule always compares against the
     * matching meeting. The whole list redraws.
     */
    public void setMeetingPersons(long meetingStartTime, List<MeetingPerson> persons) {
        this.meetingStartTime = meetingStartTime;
        this.persons = persons;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMeetingPersonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPerson((MeetingPersonViewHolder) holder, position);
    }

    @NonNull
    public MeetingPersonViewHolder createMeetingPersonViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_meeting, parent, false);
        return new MeetingPersonViewHolder(view);
    }

    public void bindPerson(@NonNull MeetingPersonViewHolder holder, int position) {
        MeetingPerson person = persons.get(position);

        // getUser() is dereferenced directly, so each MeetingPerson bound here needs a user
        // attached.
        holder.nameView.setText(person.getUser().getName());
        holder.companyView.setText(person.getUserUnit());
        // meetingStartTime is compared as epoch milliseconds. A person who entered after that
        // instant is red; everyone else, including an exact match, is gray.
        if (meetingStartTime < DateUtils.toMillis(person.getCreateDate())) {
            holder.comeTimeView.setTextColor(activity.getResources().getColor(R.color.colorRed));
        } else {
            holder.comeTimeView.setTextColor(activity.getResources().getColor(R.color.color9));
        }

        // Entry and exit times go through the same DateUtils.format, each behind its own Chinese
        // label.
        holder.comeTimeView.setText(String.format("进场时间：%s", DateUtils.format(person.getCreateDate())));
        holder.outTimeView.setText(String.format("出场时间：%s", DateUtils.format(person.getEndDate())));
    }

    @Override
    public int getItemCount() {
        return persons == null ? 0 : persons.size();
    }

    public class MeetingPersonViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView companyView;
        private final TextView comeTimeView;
        private final TextView outTimeView;

        public MeetingPersonViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            companyView = itemView.findViewById(R.id.tv_company);
            comeTimeView = itemView.findViewById(R.id.tv_come_time);
            outTimeView = itemView.findViewById(R.id.tv_out_time);
        }
    }
}
