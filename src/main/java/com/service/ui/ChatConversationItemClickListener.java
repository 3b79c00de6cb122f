/*
 * Routes clicks on chat message sub-views to the matching action, keyed by the clicked view's id:
 * resending a failed message after confirmation, playing a voice clip, requesting recharge order
 * details, or opening the image browser. The owning ChatConversationFragment supplies the
 * activity, the adapter's message list and the shared audio player. Image clicks serialize every
 * image message into a JSON list and hand it, with a start index, to PhotoBrowseActivity. Recharge
 * clicks fetch an order string over HTTP and pass it to RechargeDetailActivity, which parses it.
 */
package com.service.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.s360.servicelibiary.R;
import com.service.Config;
import com.service.bean.ChatMessage;
import com.service.bean.ExtraObjectImage;
import com.service.bean.ExtraObjectReplyRecharge;
import com.service.bean.ExtraObjectVoice;
import com.service.bean.ImageSize;
import com.service.bean.MessageType;
import com.service.bean.Photo;
import com.service.http.HTTP;
import com.service.http.HttpListener;
import com.service.http.ObjectRequest;
import com.service.manager.MessageProcessManager;
import com.service.ui.adapter.ItemClickListener;
import com.service.utils.DialogUtils;
import com.service.widget.VoicePlayView;

import java.util.ArrayList;
import java.util.List;

public class ChatConversationItemClickListener implements ItemClickListener<ChatMessage> {

    private ChatConversationFragment fgm;

    public ChatConversationItemClickListener(ChatConversationFragment fgm) {
        this.fgm = fgm;
    }

    @Override
    public void onItemClick(final ChatMessage item, int position, final View view) {
        int id = view.getId();
        // The failure marker is hidden only once the user confirms. The same message object is
        // then handed back to MessageProcessManager for another attempt.
        if (id == R.id.sendFailure) {
            DialogUtils.showSimpleDialog(fgm.getActivity(), "是否重新发送", new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    MessageProcessManager.processMessage(item);
                }
            });
        } else if (id == R.id.voicePlayLayout) {
            // Clicks on a voice row whose extra payload is missing or of another type are ignored.
            if (item.extraObject == null || !(item.extraObject instanceof ExtraObjectVoice)) {
                return;
            }
            ExtraObjectVoice extraObjectVoice = (ExtraObjectVoice) item.extraObject;
            // The clicked layout is expected to hold the VoicePlayView as its first child, and
            // playback goes through the fragment's audioPlayManager.
            ViewGroup ll = (ViewGroup) view;
            VoicePlayView vpv = (VoicePlayView) ll.getChildAt(0);
            vpv.playVoice(extraObjectVoice.playPath(), fgm.audioPlayManager);
        } else if (id == R.id.recharge) {
            requestRecharge(item);
        } else if (id == R.id.photoView) {
            List<Photo> photos = new ArrayList<>();
            int index = 0;
            // Walks the whole adapter list so the browser can page through every image in the
            // chat, not only the clicked one; non-image messages are skipped.
            for (ChatMessage message : fgm.adapter().data()) {
                if (message.messageType == MessageType.IMAGE) {

                    ExtraObjectImage extraObjectImage = (ExtraObjectImage) message.extraObject;
                    ImageSize originalSize = extraObjectImage.findImageOriginSize();
                    ImageSize thumbImageSize = extraObjectImage.findImageThumbSize();
                    Photo photo = new Photo();

                    // A usable local file serves as both original and thumbnail. Otherwise both
                    // paths are remote URLs built from the same remote name with different sizes.
                    if (extraObjectImage.isLocalFileAvailable()) {
                        photo.originalPath = extraObjectImage.localPath;
                        photo.thumbPath = extraObjectImage.localPath;
                    } else {
                        photo.originalPath = Config.imagePath(extraObjectImage.remoteName, originalSize.size);
                        photo.thumbPath = Config.imagePath(extraObjectImage.remoteName, thumbImageSize.size);
                    }

                    photo.originalSize = originalSize;
                    photo.thumbSize = thumbImageSize;
                    photos.add(photo);
                    // This is a reference comparison, so index is the clicked message's position
                    // among image messages only. For data [text, imageA, text, imageB], clicking
                    // imageB gives index 1; if no message matches, index stays 0.
                    if (message == item) {
                        index = photos.size() - 1;
                    }
                }
            }
            Intent intent = new Intent(fgm.getActivity(), PhotoBrowseActivity.class);
            intent.putExtra("list", JSON.toJSONString(photos));
            intent.putExtra("index", index);
            fgm.startActivity(intent);
        }
    }


    /**
     * Fetches recharge order details for a reply-recharge message with a GET request built from
     * the account id and message id, showing a loading dialog meanwhile. The raw response string
     * is passed unparsed as the order extra.
     */
    public void requestRecharge(ChatMessage message) {
        ExtraObjectReplyRecharge extra = (ExtraObjectReplyRecharge) message.extraObject;
        if (extra == null) {
            Toast.makeText(fgm.getActivity(), "未知订单信息", Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog dialog = DialogUtils.showLoadingDialog(fgm.getActivity());

        HTTP.post(new ObjectRequest<>(Request.Method.GET,
                Config.requestRecharge(extra.accountId, message.messageId),
                String.class,
                new HttpListener<String>() {
                    @Override
                    public void onSuccess(String target) {
                        Intent intent = new Intent(fgm.getActivity(), RechargeDetailActivity.class);
                        intent.putExtra("order", target);
                        fgm.startActivity(intent);
                    }

                    @Override
                    public void onFinish() {
                        try {
                            dialog.dismiss();
                        } catch (Exception ee) {
                        }
                    }
                }
        ));
    }
}
