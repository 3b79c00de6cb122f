/*
 * Shows mood types as list rows and hands row taps back to the owner through the Operation
 * callback given at construction. setViewHolder makes a MoodTypeHolder per row, and bindData fills
 * in the icon and name and picks the action button's label and colour from the type id. Taps on
 * the row body go to click and taps on the button go to delect. The adapter decides nothing about
 * what either tap does.
 */
package com.example.modulebeautifulmood.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.applibrary.custom.myrecycleradapter.BaseRecyclerAdapter;
import com.example.applibrary.custom.myrecycleradapter.CommonHolder;
import com.example.modulebeautifulmood.R;
import com.example.modulebeautifulmood.entity.MoodTypeInfo;

public class MoodTypeAdapter extends BaseRecyclerAdapter<MoodTypeInfo> {
    Operation operation;

    public MoodTypeAdapter(Operation operation) {
        this.operation = operation;
    }

    @Override
    public CommonHolder<MoodTypeInfo> setViewHolder(ViewGroup viewGroup) {
        return new MoodTypeHolder(viewGroup.getContext(), viewGroup);
    }

    class MoodTypeHolder extends CommonHolder<MoodTypeInfo> {
        /**
         * These initialisers run after the super constructor returns, so itemView is already set
         * when they look up the row's child views.
         */
        LinearLayout item_moodtype_ll = itemView.findViewById(R.id.item_moodtype_ll);
        ImageView item_moodtype_image = itemView.findViewById(R.id.item_moodtype_image);
        TextView item_moodtype_title = itemView.findViewById(R.id.item_moodtype_title);
        Button item_moodtype_delect = itemView.findViewById(R.id.item_moodtype_delect);

        public MoodTypeHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.item_moodtype);
        }

        @Override
        public void bindData(MoodTypeInfo data) {
            item_moodtype_image.setImageResource(data.getImage());
            item_moodtype_title.setText(data.getName());

            // Ids 1 to 3 are the ones HomePageFragment seeds, so those rows show the locked label
            // on pink, while an id of 4 or more shows the delete label on orange. The button stays
            // clickable in both cases, and the owner's delect decides what happens.
            if (data.getTypeId() < 4) {
                item_moodtype_delect.setText("锁定");
                item_moodtype_delect.setBackgroundColor(Color.parseColor("#FF79BC"));
            } else {
                item_moodtype_delect.setText("删除");
                item_moodtype_delect.setBackgroundColor(Color.parseColor("#FF7F50"));
            }

            item_moodtype_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operation.click(data);
                }
            });

            item_moodtype_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operation.delect(data);
                }
            });
        }
    }

    public interface Operation {
        void click(MoodTypeInfo moodTypeInfo);

        void delect(MoodTypeInfo moodTypeInfo);
    }
}
