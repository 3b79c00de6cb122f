/*
 * Renders mood records as list rows, each showing the record's name and time, with colours and
 * background chosen by the record's checked flag. Row taps are passed unchanged to the Operation
 * callback supplied by the owner, which decides what a tap does.
 */
package com.example.modulebeautifulmood.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.applibrary.custom.myrecycleradapter.BaseRecyclerAdapter;
import com.example.applibrary.custom.myrecycleradapter.CommonHolder;
import com.example.applibrary.utils.DateUtils;
import com.example.modulebeautifulmood.R;
import com.example.modulebeautifulmood.entity.MoodRecordInfo;

public class ReadMoodItemAdapter extends BaseRecyclerAdapter<MoodRecordInfo> {

    Operation operation;

    public ReadMoodItemAdapter(Operation operation) {
        this.operation = operation;
    }

    @Override
    public CommonHolder<MoodRecordInfo> setViewHolder(ViewGroup viewGroup) {
        return new RecordDataHolder(viewGroup.getContext(), viewGroup);
    }

    class RecordDataHolder extends CommonHolder<MoodRecordInfo> {
        RelativeLayout item_readmooditem_bg = itemView.findViewById(R.id.item_readmooditem_bg);
        TextView item_readmooditem_title = itemView.findViewById(R.id.item_readmooditem_title);
        TextView item_readmooditem_time = itemView.findViewById(R.id.item_readmooditem_time);

        public RecordDataHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.item_readmooditem);
        }

        @Override
        public void bindData(MoodRecordInfo data) {

            item_readmooditem_title.setText(data.getName());

            // The pattern gives a 24-hour clock with seconds, so an afternoon time shows as
            // 14:05:09 rather than 2:05 PM.
            item_readmooditem_time.setText(DateUtils.getLongToStringDate(data.getDateTime(), "yyyy-MM-dd HH:mm:ss"));

            // One flag drives all three style choices. Checked records take the first value of
            // each pair, with green title and time text. Unchecked records take the second, with
            // pink title and purple time text. Because of this, a row never mixes the two styles.
            item_readmooditem_title.setTextColor(Color.parseColor(data.isChecked() ? "#01B468" : "#FF0080"));
            item_readmooditem_time.setTextColor(Color.parseColor(data.isChecked() ? "#009100" : "#930093"));

            item_readmooditem_bg.setBackgroundResource(data.isChecked() ? R.drawable.bg_jl_lv_01 : R.drawable.bg_jl_zi_01);

            item_readmooditem_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operation.onclick(data);
                }
            });
        }
    }

    public interface Operation {
        void onclick(MoodRecordInfo moodRecordInfo);
    }
}
