/*
 * Shows a chat conversation in a RecyclerView, one row per ChatMessage. getItemViewType maps each
 * message's type and direction to a view type, onCreateViewHolder picks a layout for it, and
 * Holder looks up every view id any chat layout may hold, leaving the ones a layout lacks as null.
 * onBindViewHolder then fills the row: sent messages get their send status and the default face,
 * received ones the sender's face, and the content part depends on the view type. The adapter owns
 * its message list, every mutator ends with notifyDataSetChanged, and taps on a row's click
 * targets reach the public itemClickListener with the message and its position.
 */
package com.service.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.s360.servicelibiary.R;
import com.service.Config;
import com.service.bean.ChatMessage;
import com.service.bean.ExtraObjectImage;
import com.service.bean.ExtraObjectRechargeRequest;
import com.service.bean.ExtraObjectReplyRecharge;
import com.service.bean.ImageSize;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.ui.ChatConversationFragment;
import com.service.widget.ChatImageBubbleSizeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>说明: 聊天会话列表</p>
 */
public class ChatConversationAdapter extends RecyclerView.Adapter<ChatConversationAdapter.Holder> {

    /**
     * View type ids: left rows hold received messages, right rows sent ones, and VT_TIPS marks
     * notice rows; the values only need to be distinct.
     */
    private static final int VT_UNKNOW = 0;
    private static final int VT_LEFT_UNKNOW = 1;
    private static final int VT_RIGHT_UNKOW = 2;
    private static final int VT_LEFT_TXT = 3;
    private static final int VT_RIGHT_TXT = 4;
    private static final int VT_LEFT_RICH_TXT = 5;
    private static final int VT_RIGHT_RICH_TXT = 6;
    private static final int VT_LEFT_IMAGE = 7;
    private static final int VT_RIGHT_IMAGE = 8;

    private static final int VT_LEFT_VOICE = 9;
    private static final int VT_RIGHT_VOICE = 10;

    private static final int VT_LEFT_RECHARGE = 11;
    private static final int VT_RIGHT_RECHARGE = 12;

    private static final int VT_TIPS = 999;

    private Activity activity;
    private ChatConversationFragment fgm;
    private LayoutInflater inflater;

    /**
     * Owned by the adapter; callers change it through setData and addData, and data() hands out a
     * copy.
     */
    private ArrayList<ChatMessage> list = new ArrayList<>();

    /**
     * Assigned by the owner; Holder.onClick checks it for null, so taps do nothing until it is
     * set.
     */
    public ItemClickListener<ChatMessage> itemClickListener;

    /**
     * The fragment is the Glide request owner; the activity supplies the inflater and the
     * CenterCrop context.
     */
    public ChatConversationAdapter(ChatConversationFragment f, Activity act) {
        fgm = f;
        activity = act;
        inflater = act.getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and each typed case needs a matching direction, so a pair with no
        // typed case falls through to the direction-only branches below.
        ChatMessage cm = list.get(position);

        if (cm.messageType == MessageType.RICE_TXT && cm.direction == MessageDirection.receiver) {//左边富文本
            return VT_LEFT_RICH_TXT;
        } else if (cm.messageType == MessageType.RICE_TXT && cm.direction == MessageDirection.sender) {//右边富文本
            return VT_RIGHT_RICH_TXT;
        } else if (cm.messageType == MessageType.TXT && cm.direction == MessageDirection.sender) {//发送者文本消息 消息在右边，允许发送失败的情况
            return VT_RIGHT_TXT;
        } else if (cm.messageType == MessageType.TXT && cm.direction == MessageDirection.receiver) {//接收到的文本
            return VT_LEFT_TXT;
        } else if (cm.messageType == MessageType.IMAGE && cm.direction == MessageDirection.sender) {//发送者图片消息 消息在右边，允许发送失败的情况
            return VT_RIGHT_IMAGE;
        } else if (cm.messageType == MessageType.IMAGE && cm.direction == MessageDirection.receiver) {//接收到的图片
            return VT_LEFT_IMAGE;
        } else if (cm.messageType == MessageType.VOICE && cm.direction == MessageDirection.sender) {//发送者语音消息 消息在右边，允许发送失败的情况
            return VT_RIGHT_VOICE;
        } else if (cm.messageType == MessageType.VOICE && cm.direction == MessageDirection.receiver) {//接收到的语音
            return VT_LEFT_VOICE;
        } else if (cm.messageType == MessageType.REPLY_RECHARGE && cm.direction == MessageDirection.receiver) {//充值回复
            return VT_LEFT_RECHARGE;
        } else if (cm.messageType == MessageType.RECHARGE && cm.direction == MessageDirection.sender) {//充值请求
            return VT_RIGHT_RECHARGE;
        } else if (cm.messageType == MessageType.TIPS ||
                cm.messageType == MessageType.ENTER_ROOM ||
                cm.messageType == MessageType.EXIT_ROOM) {//提示消息
            // Notice, enter-room and exit-room messages share one view type whatever their
            // direction.
            return VT_TIPS;
        } else if (cm.direction == MessageDirection.sender) {
            return VT_RIGHT_UNKOW;
        } else if (cm.direction == MessageDirection.receiver) {
            return VT_LEFT_UNKNOW;
        } else {
            // Neither sender nor receiver, for example a null direction.
            return VT_UNKNOW;
        }
    }


    /**
     * Only layouts that have both the sendFailure and sending views are updated. An error shows
     * the failure icon; sending, wait and processing show the progress view; any other status
     * hides both. Both views are set on every call, so a recycled holder does not keep the
     * previous message's state.
     */
    private void processSendStatus(Holder holder, ChatMessage cm) {
        if (holder.sendFailure != null && holder.sending != null) {
            if (cm.status == MessageStatus.error) {
                holder.sendFailure.setVisibility(View.VISIBLE);
                holder.sending.setVisibility(View.GONE);
            } else if (cm.status == MessageStatus.sending ||
                    cm.status == MessageStatus.wait ||
                    cm.status == MessageStatus.processing) {
                holder.sendFailure.setVisibility(View.GONE);
                holder.sending.setVisibility(View.VISIBLE);
            } else {
                holder.sendFailure.setVisibility(View.GONE);
                holder.sending.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The placeholder and error drawables are both the default face, which covers loading and a
     * failed load.
     */
    private void loadDefaultFace(Holder holder) {
        if (holder.userFace != null) {
            Glide.with(fgm)
                    .load(Config.userFace())
                    .placeholder(R.mipmap.default_service_userface)
                    .error(R.mipmap.default_service_userface)
                    .into(holder.userFace);
        }
    }

    /**
     * Received messages load the face resolved from the sender's id, with the same fallback
     * drawable as sent ones.
     */
    private void loadMemberFace(Holder holder, ChatMessage cm) {
        if (holder.userFace != null) {
            Glide.with(fgm)
                    .load(Config.userHeadImgFromSocketId(cm.senderId))
                    .placeholder(R.mipmap.default_service_userface)
                    .error(R.mipmap.default_service_userface)
                    .into(holder.userFace);
        }
    }


    /**
     * A local file is preferred over the remote image path. Any exception, such as a
     * ClassCastException when extraObject is not an ExtraObjectImage, is printed and the row stays
     * as far as it got.
     */
    private void loadImageTypeMessage(Holder holder, ChatMessage cm) {
        try {
            ExtraObjectImage extraObject = (ExtraObjectImage) cm.extraObject;
            ImageSize current = extraObject.findImageThumbSize();

            String imagePath;
            if (extraObject.isLocalFileAvailable()) {
                imagePath = extraObject.localPath;
            } else {
                imagePath = Config.imagePath(extraObject.remoteName, 1);
            }

            // Sizing the bubble from the thumbnail size before the load gives the row its final
            // size while Glide is still fetching.
            holder.imageBubbleLayout.setImageSize(current.width, current.height);
            // Resets a recycled ImageView to the default picture until the async load replaces it.
            holder.photoView.setImageResource(R.mipmap.ic_chat_default_img);

            Glide.with(fgm)
                    .load(imagePath)
                    .error(R.mipmap.ic_chat_default_img)
                    .transform(new CenterCrop(activity))
                    .into(holder.photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage cm = list.get(position);
        // Recomputed from the position; it equals the holder's type because RecyclerView created
        // or reused this holder for that type.
        final int vt = getItemViewType(position);

        // Faces are loaded for every row type, tips included; both face loaders skip layouts that
        // have no userFace view.
        if (cm.direction == MessageDirection.sender) {//发送的消息
            processSendStatus(holder, cm);
            loadDefaultFace(holder);
        } else {//接收到的消息
            loadMemberFace(holder, cm);
        }

        // The voice and unknown view types have no case, so only their face and send status are
        // bound.
        switch (vt) {
            case VT_TIPS:
                holder.txt.setText(cm.content);
                break;
            case VT_LEFT_TXT:
            case VT_RIGHT_TXT:
                holder.txtContent.setText(cm.content);
                break;
            case VT_LEFT_RICH_TXT:
            case VT_RIGHT_RICH_TXT:
                // RICE_TXT content is parsed as HTML into styled text.
                holder.txtContent.setText(Html.fromHtml(cm.content));
                break;
            case VT_LEFT_IMAGE:
            case VT_RIGHT_IMAGE:
                loadImageTypeMessage(holder, cm);
                break;
            case VT_LEFT_RECHARGE: {
                // The cast expects REPLY_RECHARGE messages to carry an ExtraObjectReplyRecharge; a
                // null extra skips binding.
                ExtraObjectReplyRecharge recharge = (ExtraObjectReplyRecharge) cm.extraObject;
                if (recharge != null) {
                    Glide.with(fgm)
                            .load(recharge.icon)
                            .error(R.mipmap.ic_defaut_recharge_logo)
                            .placeholder(R.mipmap.ic_defaut_recharge_logo)
                            .fitCenter()
                            .into(holder.rechargeLogo);

                    holder.rechargeTitle.setText(recharge.channelName);
                }
            }
            break;
            case VT_RIGHT_RECHARGE: {
                // Recharge requests reuse the sent-text layout and show only the channel name in
                // txtContent.
                ExtraObjectRechargeRequest recharge = (ExtraObjectRechargeRequest) cm.extraObject;
                if (recharge != null) {
                    holder.txtContent.setText(recharge.channelName);
                }
            }
            break;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Default for any view type without a case below.
        int layoutId = R.layout.chat_item_unkonw;

        switch (viewType) {
            case VT_TIPS:
                layoutId = R.layout.chat_item_tips;
                break;
            case VT_LEFT_TXT:
            case VT_LEFT_RICH_TXT:
                layoutId = R.layout.chat_item_left_txt;
                break;
            case VT_RIGHT_TXT:
            case VT_RIGHT_RICH_TXT:
                layoutId = R.layout.chat_item_right_txt;
                break;
            case VT_LEFT_IMAGE:
                layoutId = R.layout.chat_item_left_image;
                break;
            case VT_RIGHT_IMAGE:
                layoutId = R.layout.chat_item_right_image;
                break;

            case VT_RIGHT_VOICE:
                layoutId = R.layout.chat_item_right_voice;

                break;

            case VT_LEFT_RECHARGE:
                layoutId = R.layout.chat_item_left_recharge;
                break;
            case VT_RIGHT_RECHARGE:
                // Same layout as sent text, so onBindViewHolder can write the channel name into
                // txtContent.
                layoutId = R.layout.chat_item_right_txt;
                break;
        }

        // attachToRoot is false because RecyclerView attaches the view itself; the view type is
        // passed so Holder can wire the right click targets.
        return new Holder(inflater.inflate(layoutId, parent, false), viewType);
    }

    public ArrayList<ChatMessage> data() {
        // A copy, so changes to the returned list do not alter the adapter's rows.
        return new ArrayList<>(list);
    }

    public void setData(List<ChatMessage> data) {
        // Replaces all rows; null leaves the list empty.
        list.clear();

        if (data != null) {
            list.addAll(data);
        }

        notifyDataSetChanged();
    }

    public int indexOf(ChatMessage cm) {
        // Matches by ChatMessage.equals and returns -1 when the message is absent.
        return list.indexOf(cm);
    }

    public void addData(List<ChatMessage> data) {
        // Appends in order; null adds nothing but still triggers a full refresh.
        if (data != null) {
            list.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void addData(ChatMessage cm) {
        if (list != null) {
            list.add(cm);
            notifyDataSetChanged();
        }
    }

    public void setData(int index, ChatMessage cm) {
        // index must be within 0 to size-1, or ArrayList throws IndexOutOfBoundsException.
        list.set(index, cm);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * findViewById returns null for ids the inflated layout lacks, so binding code may touch only
     * the views its view type's layout contains.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtContent;

        public ImageView photoView;

        public TextView txt;
        public ChatImageBubbleSizeLayout imageBubbleLayout;

        public FrameLayout voicePlayLayout;//播放按钮
        public ImageView sendFailure;
        public View sending;
        public ImageView userFace;

        public View recharge;
        public ImageView rechargeLogo;
        public TextView rechargeTitle;//充值相关


        public Holder(View itemView, int vt) {
            super(itemView);

            txtContent = (TextView) itemView.findViewById(R.id.txtContent);

            rechargeLogo = (ImageView) itemView.findViewById(R.id.rechargeLogo);
            rechargeTitle = (TextView) itemView.findViewById(R.id.rechargeTitle);

            txt = (TextView) itemView.findViewById(R.id.txt);//提示信息
            photoView = (ImageView) itemView.findViewById(R.id.photoView);
            imageBubbleLayout = (ChatImageBubbleSizeLayout) itemView.findViewById(R.id.imageBubbleLayout);

            voicePlayLayout = (FrameLayout) itemView.findViewById(R.id.voicePlayLayout);

            sendFailure = (ImageView) itemView.findViewById(R.id.sendFailure);
            recharge = itemView.findViewById(R.id.recharge);
            sending = itemView.findViewById(R.id.sending);
            userFace = (ImageView) itemView.findViewById(R.id.userFace);


            // sendFailure is clickable in any layout that has it; the switch adds the per-type
            // targets: the image, the voice play button or the recharge card.
            if (sendFailure != null) {
                sendFailure.setOnClickListener(this);
            }
            switch (vt) {
                case VT_LEFT_IMAGE:
                    photoView.setOnClickListener(this);
                    break;

                case VT_RIGHT_IMAGE:
                    photoView.setOnClickListener(this);
                    break;

                case VT_RIGHT_VOICE:
                    voicePlayLayout.setOnClickListener(this);
                    break;

                case VT_LEFT_RECHARGE:
                    recharge.setOnClickListener(this);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Read at click time so the message matches the row's current index in list.
                final int position = getPosition();
                itemClickListener.onItemClick(list.get(position), position, v);
            }
        }
    }
}
