/*
 * Shows a recharge order screen from a JSON string passed in the order extra. onCreate parses it
 * into a RechargeDetail, tints the root view with its colour, then builds one card view per
 * RechargeCard. Type 1 becomes a list of name/value lines with copy buttons, and type 2 becomes a
 * QR code image with a save button. Tips from the last card are appended under all the cards, and
 * a single click listener field serves the back, help and copy buttons.
 */
package com.service.ui;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.s360.servicelibiary.R;
import com.service.bean.CardLine;
import com.service.bean.QrCodeInfo;
import com.service.bean.RechargeCard;
import com.service.bean.RechargeDetail;

import java.util.List;

public class RechargeDetailActivity extends TranslucentStatusActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);

        // click is set by a field initializer, so it already exists when onCreate runs.
        findViewById(R.id.back).setOnClickListener(click);
        findViewById(R.id.help).setOnClickListener(click);

        String orderJson = getIntent().getStringExtra("order");
        RechargeDetail detail = null;

        // Parse errors are swallowed and treated like a null result; both end in the toast and
        // finish below.
        try {
            detail = JSON.parseObject(orderJson, RechargeDetail.class);
        } catch (Exception e) {
        }
        if (detail == null) {
            Toast.makeText(this, "获取充值信息失败", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        View rootview = findViewById(R.id.rootview);
        // An invalid or missing colour string falls back to dark grey #333333.
        try {
            rootview.setBackgroundColor(Color.parseColor(detail.color));
        } catch (Exception e) {
            rootview.setBackgroundColor(Color.parseColor("#333333"));
        }

        List<RechargeCard> cards = detail.payCardDTO;

        // Without a card list only the header and background are shown, and no tips are added
        // either.
        if (cards == null)
            return;

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout contaienr = (LinearLayout) findViewById(R.id.container);

        for (RechargeCard card : cards) {
            View view = null;
            // Types other than 1 and 2 leave view null, so nothing is added for them.
            switch (card.type) {
                case 1:
                    view = inflater.inflate(R.layout.layout_recharge_word_list, contaienr, false);
                    ((TextView) view.findViewById(R.id.cardTitle)).setText(card.title);
                    ((TextView) view.findViewById(R.id.subTitle)).setText(card.subTitle);
                    // Both card types show the detail's shared icon, with a default logo until it
                    // loads.
                    Glide.with(this).load(detail.icon).placeholder(R.mipmap.ic_defaut_recharge_logo).into(((ImageView) view.findViewById(R.id.cardIcon)));
                    List<CardLine> infoEntities = card.infoEntities;
                    // a word-list card without lines is not shown
                    if (infoEntities == null)
                        continue;
                    ViewGroup cardContainer = (ViewGroup) view.findViewById(R.id.cardContainer);
                    for (CardLine line : infoEntities) {
                        View lineView = inflater.inflate(R.layout.item_recharge_word_list, cardContainer, false);
                        ((TextView) lineView.findViewById(R.id.title)).setText(line.aname);
                        ((TextView) lineView.findViewById(R.id.content)).setText(line.avalue);
                        // Every copy button shares the click listener, which finds the text by
                        // looking up the content view within the button's parent row.
                        lineView.findViewById(R.id.copy).setOnClickListener(click);
                        cardContainer.addView(lineView);
                    }
                    break;
                case 2:
                    view = inflater.inflate(R.layout.layout_recharge_qrcode, contaienr, false);
                    ((TextView) view.findViewById(R.id.cardTitle)).setText(card.title);
                    ((TextView) view.findViewById(R.id.subTitle)).setText(card.subTitle);
                    Glide.with(this).load(detail.icon).placeholder(R.mipmap.ic_defaut_recharge_logo).into(((ImageView) view.findViewById(R.id.cardIcon)));
                    QrCodeInfo qrCodeEntity = card.qrCodeEntity;
                    final ImageView imageView = (ImageView) view.findViewById(R.id.qrImage);
                    // Without QR data the image view gets no loaded image, but the save button is
                    // still wired.
                    if (qrCodeEntity != null)
                        Glide.with(this).load(qrCodeEntity.qrCodeUrl).placeholder(R.mipmap.ic_chat_default_img).into(imageView);
                    view.findViewById(R.id.saveImage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Saves what the QR view currently displays, taken from its
                                // drawing cache, into the system image store. Any exception shows
                                // a failure toast instead.
                                imageView.setDrawingCacheEnabled(true);
                                MediaStore.Images.Media.insertImage(getContentResolver(), imageView.getDrawingCache(),
                                        "title", "description");
                                imageView.setDrawingCacheEnabled(false);
                                Toast.makeText(RechargeDetailActivity.this, "图片已保存到相册", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(RechargeDetailActivity.this, "保存图片失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    break;
            }
            if (view != null) {
                contaienr.addView(view);
            }

        }


        // Only the last card's tips are used, rendered as HTML, and only when they are non-empty.
        if (!cards.isEmpty()) {
            RechargeCard last = cards.get(cards.size() - 1);
            if (!TextUtils.isEmpty(last.tips)) {
                View tipsView = inflater.inflate(R.layout.layout_recharge_tips, contaienr, false);
                ((TextView) tipsView.findViewById(R.id.tips)).setText(Html.fromHtml(last.tips));
                contaienr.addView(tipsView);
            }
        }

    }


    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Help closes the screen just like back.
            if (id == R.id.back || id == R.id.help) {
                RechargeDetailActivity.this.finish();
            } else if (id == R.id.copy) {
                TextView textView = (TextView) ((ViewGroup) v.getParent()).
                        findViewById(R.id.content);
                String txt = textView.getText().toString();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(txt);
                Toast.makeText(RechargeDetailActivity.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        }
    };


}
