/*
 * Binds chat messages to two row layouts, one per sender side, and chooses per row which of text,
 * picture and voice content to show. convert reads the previous row from mData to decide whether
 * to print a timestamp. It asks AdapterHost for names, avatar URLs, cache keys, the text render
 * mode and the currently playing position. Avatars load through ImageLoader, while pictures go
 * straight through Glide with a rounded-corner transform. Rows are recycled, so each branch sets
 * the visibility of all four content views, and a pending picture load is cleared before a new one
 * starts.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.i.EmojiTable;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageItem, BaseViewHolder> {

    private Context context;
    private AdapterHost host;
    private SimpleDateFormat dateFormat;
    private RequestManager glide;
    private Transformation cornerTransform;

    // 自己头像缓存状态
    // 1 加载成功  0 加载失败  -1 初始化值
    private int fileStatus = -1;

    /**
     * The item type values from ChatMessageItem select the layout, so items built with isRight
     * true use the right-hand layout. The corner transform rounds with radius 16 and no margin.
     */
    ChatMessageAdapter(Context context, List<ChatMessageItem> data, AdapterHost host) {
        super(data);
        this.context = context;
        this.host = host;
        this.addItemType(ChatMessageItem.TYPE_LEFT, R.layout.device_item_chat_left);
        this.addItemType(ChatMessageItem.TYPE_RIGHT, R.layout.device_item_chat_right);

        dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        this.glide = Glide.with(context);
        cornerTransform = new RoundedCornersTransformation(context, 16, 0);
    }

    /**
     * Returns true for the not_in_server marker without touching the disk. Otherwise it checks
     * whether the local file exists only on the first call and reuses that answer for every later
     * row, so a file created or removed afterwards does not change the result for this adapter.
     */
    private boolean isLocalAvatarReady(String local, User user) {
        if ("not_in_server".equals(local)) {
            LogHelper.info("dlk用户头像已经不存在服务器");
            return true;
        }

        if (fileStatus == -1) {
            fileStatus = new File(local).exists() ? 1 : 0;
        }

        return fileStatus == 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageItem item) {
        ChatMessage msg = item.message;
        int position = helper.getAdapterPosition();
        // Skips holders that are not currently bound to an adapter position.
        if (position == -1) return;

        // A timestamp heads the first row and any row more than two minutes away from the previous
        // one, in either direction. For example, 10:00:00 followed by 10:02:30 differ by 150000
        // ms, which is above 120000, so the date shows.
        boolean showDate = position <= 0
                || Math.abs(mData.get(position - 1).message.date.getTime() - msg.date.getTime()) > 2 * 60 * 1000;

        helper.addOnClickListener(R.id.reload);
        helper.addOnClickListener(R.id.container);
        helper.addOnLongClickListener(R.id.container);
        helper.setGone(R.id.date, showDate);
        if (showDate) {
            helper.setText(R.id.date, dateFormat.format(DateUtils2.addTimeZoneOffset(msg.date)));
        }

        ImageView head = (ImageView) helper.getView(R.id.head_img);
        ImageView picture = (ImageView) helper.getView(R.id.img);

        // Rows from the own account use the host's self user. If the self user is null, the avatar
        // view keeps whatever the recycled ImageView already held.
        if (msg.from.equals(host.getSelfAccount())) {
            helper.setText(R.id.tv_name, host.getSelfName());

            User user = host.getSelfUser();
            if (user != null) {
                String imgUrl = null;
                // Uses the local avatar file when it counts as ready. Otherwise it builds a
                // download URL from the current device's did and the user's server path, which
                // needs mContext to be a BaseActivity for the cast.
                if (!TextUtils.isEmpty(user.local) && isLocalAvatarReady(user.local, user)) {
                    imgUrl = user.local;
                } else {
                    imgUrl = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(),
                            ((BaseActivity) mContext).getApp().getCurrentDevice().did,
                            user.path);
                }

                ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
                request.setContext(context);
                request.setUrl(imgUrl);
                // The signature combines the user id with upload_time, so a changed upload time
                // gives a new cache key. A null upload_time adds nothing.
                request.setSignature(user.userId + (user.upload_time == null ? "" : user.upload_time));

                String cookie = ApiClient.getCookieString();
                ImageLoader.HeaderBuilder headers = ImageLoader.HeaderBuilder.create();
                headers.setCookie(cookie);
                request.setHeaders(headers);
                request.setSkipMemoryCache(false);
                request.setCircle(true);
                request.setPlaceholderRes(R.drawable.ic_default_user_head_img);
                request.setErrorRes(R.drawable.ic_default_user_head_img);
                request.into(head);
            }
        } else {
            helper.setText(R.id.tv_name, host.getSenderName(msg));
            // Other senders' avatars come from the host's URL and cache key for this message,
            // requested with the API cookie and with disk caching switched on.
            ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
            request.setContext(context);
            request.setUrl(host.getImageUrl(msg));
            request.setSignature(host.getCacheKey(msg));

            String cookie = ApiClient.getCookieString();
            ImageLoader.HeaderBuilder headers = ImageLoader.HeaderBuilder.create();
            headers.setCookie(cookie);
            request.setHeaders(headers);
            request.setDiskCache(true);

            request.setPlaceholderRes(R.drawable.ic_default_headimg);
            request.setErrorRes(R.drawable.ic_default_headimg);
            request.into(head);
        }

        if (helper.getView(R.id.unread) != null) {
            // Layouts without an unread marker skip this. The marker is shown only when isUnRead
            // is 1.
            helper.setGone(R.id.unread, msg.isUnRead == 1);
        }

        ImageView reload = (ImageView) helper.getView(R.id.reload);
        ImageView play = (ImageView) helper.getView(R.id.play);

        // Drops animations left by the row's previous message before the status decides whether
        // the spinner runs again.
        reload.clearAnimation();
        play.clearAnimation();

        // Status 3 shows euc spinning with anim_rotate, and status 2 shows goh without motion. Any
        // other status hides the reload view, which is also the click target registered above.
        if (msg.status == 3) {
            reload.setVisibility(View.VISIBLE);
            reload.setImageResource(R.drawable.euc);
            reload.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_rotate));
            reload.getAnimation().start();
        } else if (msg.status == 2) {
            reload.setVisibility(View.VISIBLE);
            reload.setImageResource(R.drawable.goh);
        } else {
            reload.setVisibility(View.GONE);
        }

        View container = helper.getView(R.id.container);

        // Text rows hide the voice and picture views and let the bubble wrap its content. In text
        // render mode EmojiTable renders the content into the TextView; otherwise it is set as
        // plain text.
        if (msg.flag == ChatMessage.FLAG.TEXT) {
            helper.setGone(R.id.length, false);
            helper.setGone(R.id.play, false);
            helper.setGone(R.id.img, false);
            helper.setGone(R.id.content, true);

            container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

            String textToShow = msg.content;

            if (host.isTextRenderMode()) {
                TextView content = (TextView) helper.getView(R.id.content);
                EmojiTable.displayEmojis(textToShow, context, content);
            } else {
                helper.setText(R.id.content, textToShow);
            }
        } else if (msg.flag == ChatMessage.FLAG.PICTURE) {
            helper.setGone(R.id.length, false);
            helper.setGone(R.id.play, false);
            helper.setGone(R.id.content, false);
            helper.setGone(R.id.img, true);

            container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The running picture load for this ImageView is kept in its R.id.img tag. Clearing it
            // keeps an earlier message's bitmap from landing in this recycled row.
            Object previousTarget = picture.getTag(R.id.img);
            if (previousTarget instanceof SimpleTarget) {
                Glide.clear((SimpleTarget<?>) previousTarget);
            }
            Target<?> pictureTarget = glide.load(msg.content)
                    .asBitmap()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .fitCenter()
                    .error(R.drawable.aio_image_fail_round)
                    .transform(cornerTransform)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ViewGroup.LayoutParams params = picture.getLayoutParams();

                            if (resource != null) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();

                                // The longer side gets the max width dimension, and the other side
                                // keeps the aspect ratio. With a 300 px maximum, an 800x600 bitmap
                                // becomes 300x225 and a 600x800 one becomes 225x300; square
                                // bitmaps take the else branch at 300x300.
                                if (width > height) {
                                    params.width = context.getResources().getDimensionPixelOffset(R.dimen.device_max_chat_img_width);
                                    params.height = params.width * height / width;
                                } else {
                                    params.height = context.getResources().getDimensionPixelOffset(R.dimen.device_max_chat_img_width);
                                    params.width = params.height * width / height;
                                }

                                picture.setImageDrawable(new BitmapDrawable(context.getResources(), resource));
                            } else {
                                // A null bitmap and a failed load both show the failure image in a
                                // square of the min width dimension.
                                params.width = context.getResources().getDimensionPixelOffset(R.dimen.device_min_chat_img_width);
                                params.height = context.getResources().getDimensionPixelOffset(R.dimen.device_min_chat_img_width);
                                picture.setImageResource(R.drawable.aio_image_fail_round);
                            }

                            picture.setLayoutParams(params);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ViewGroup.LayoutParams params = picture.getLayoutParams();
                            params.width = context.getResources().getDimensionPixelOffset(R.dimen.device_min_chat_img_width);
                            params.height = context.getResources().getDimensionPixelOffset(R.dimen.device_min_chat_img_width);
                            picture.setImageResource(R.drawable.aio_image_fail_round);
                            picture.setLayoutParams(params);
                        }
                    });
            picture.setTag(R.id.img, pictureTarget);
        } else {
            helper.setGone(R.id.content, false);
            helper.setGone(R.id.img, false);
            helper.setGone(R.id.length, true);
            helper.setGone(R.id.play, true);

            // 语音播放动画启动
            play.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AnimationDrawable drawable = (AnimationDrawable) play.getBackground();
                    if (drawable != null) {
                        drawable.stop();
                        drawable.selectDrawable(0);
                        if (host.getPlayingPosition() != -1 && host.getPlayingPosition() == helper.getAdapterPosition()) {
                            drawable.start();
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        play.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        play.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            // 语音文件最长15s
            msg.length = Math.min(msg.length, 15000L);

            // 语音时间长度
            int chatVoiceSecond = (int) Math.ceil(msg.length / 1000f);
            // The length is capped at 15000 ms, and the capped value is written back into the
            // message. Seconds are then rounded up, so 4200 ms shows 5'' and 20000 ms shows 15''.
            helper.setText(R.id.length, String.format(Locale.getDefault(), "%d''", chatVoiceSecond));

            // 语音背景长度
            int chatVoiceBgMaxLength = context.getResources().getDimensionPixelSize(R.dimen.device_chat_voice_max_length);
            int chatVoiceBgMinLength = context.getResources().getDimensionPixelSize(R.dimen.device_chat_voice_min_length);

            // Clips of up to 2 seconds get the minimum width, and longer ones grow linearly so
            // that 15 seconds reaches the maximum. For example, a 60 px minimum and 210 px maximum
            // give 150 / 15 * 5 + 60 = 110 px at 5 seconds.
            if (chatVoiceSecond > 2) {
                container.getLayoutParams().width = (int) ((chatVoiceBgMaxLength - chatVoiceBgMinLength) / 15.0f * chatVoiceSecond + chatVoiceBgMinLength);
            } else {
                container.getLayoutParams().width = chatVoiceBgMinLength;
            }
        }
    }

    /**
     * Supplies what the adapter does not own: sender names and avatar sources, the own account and
     * user, whether text goes through EmojiTable, and the position whose voice is playing, with -1
     * meaning none.
     */
    interface AdapterHost {
        boolean isTextRenderMode();

        String getSenderName(ChatMessage msg);

        String getSelfName();

        String getSelfAccount();

        User getSelfUser();

        String getImageUrl(ChatMessage msg);

        String getCacheKey(ChatMessage msg);

        int getPlayingPosition();
    }
}
