/*
 * Fills the personal-info list rows from one User: a head row with the avatar, text rows for
 * account, name, gender, phone and email, and spacer rows. bindItem switches on each
 * PersonalInfoItem's type. Holders are reused across types, so each branch sets its own click
 * state, visibility flags and background. Spacer rows save the root size before shrinking it, and
 * every later bind restores it. loadHeadImage chooses where the avatar comes from. setAvatarUri
 * and setUser replace the state that loadHeadImage and bindItem read, and the new values show on
 * the next bind.
 */
package com.lanlerio.aqsh.personInfo.info;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.lanlerio.aqsh.adapter.BaseHKAdapter;
import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.utils.image.BitmapLoader;
import com.lanlerio.sekyo.R;

import app.api.client.ApiClient;

import java.io.File;
import java.util.List;

public class PersonalInfoAdapter extends BaseHKAdapter<PersonalInfoItem> {
    /**
     * Read by every text row; when it is null, the head row shows the default account icon.
     */
    private User user;
    /**
     * Device id placed in the avatar download URL.
     */
    private String deviceId;

    /**
     * Avatar picked in this session; when set, it is shown ahead of the stored file and the server
     * image.
     */
    private Uri avatarUri;


    PersonalInfoAdapter(Context context, List<PersonalInfoItem> data, User user, String deviceId) {
        super(context, data);
        this.user = user;
        this.deviceId = deviceId;

        // Every item type shares this one row layout, and bindItem reshapes it for each type.
        layoutRes = R.layout.recycler_item_personal_info;
    }


    /**
     * Tries sources in order: avatarUri first, then the user's local file if its path is non-empty
     * and exists, then a download from the server. When user is null it shows the default account
     * icon.
     */
    private void loadHeadImage(ImageView imageView) {

        if (avatarUri != null) {
            imageView.setImageURI(avatarUri);
        } else {
            if (user != null) {
                if (!TextUtils.isEmpty(user.local) && new File(user.local).exists()) {
                    BitmapLoader.loadBitmap(context, user.local, imageView);
                } else {

                    ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();

                    request.setContext(context);
                    // Download URL is built from the base URL, the device id and the user's path.
                    request.setUrl(ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), deviceId, user.path));
                    request.setDiskCache(true);
                    // The cache signature is the user id followed by upload_time, or just the id
                    // when upload_time is null. For example, id 7 with upload_time "123" gives
                    // "7123", so a new upload time gives a new key and the old cached picture is
                    // not reused.
                    request.setSignature(user.getUserId() + (user.upload_time == null ? "" : user.upload_time));

                    ImageLoader.HeaderBuilder headerBuilder = ImageLoader.HeaderBuilder.create();
                    // The session cookie goes with the download as a header.
                    headerBuilder.setCookie(ApiClient.getCookieString());
                    request.setHeaders(headerBuilder);

                    request.setSkipMemoryCache(false);
                    // The default account icon is shown while the image loads and also when it
                    // fails.
                    request.setPlaceholderRes(R.drawable.personal_info_account);
                    request.setErrorRes(R.drawable.personal_info_account);
                    request.into(imageView);
                }
            } else {
                imageView.setImageResource(R.drawable.personal_info_account);
            }
        }
    }

    @Override
    protected void bindItem(HKViewHolder holder, PersonalInfoItem personalInfoItem, int position) {

        // Puts back the root size saved before a divider bind changed it.
        ConstraintLayout rootView = (ConstraintLayout) holder.findView(R.id.rl_root);
        // Holds {width, height} saved by the first spacer bind on this holder. It is never
        // cleared.
        int[] rootSize = (int[]) rootView.getTag(R.id.rl_root);
        // Without this restore, a holder that was once a spacer would keep its 25dp, wrap-content
        // size when reused for a content row.
        if (rootSize != null) {
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            rootParams.width = rootSize[0];
            rootParams.height = rootSize[1];
            rootView.setLayoutParams(rootParams);
        }

        switch (personalInfoItem.type) {
            case PersonalInfoItem.TYPE_ITEM_HEAD: {
                //顶部头像

                holder.enableClick(R.id.rl_root);
                holder.setTextResource(R.id.item_personal_info_label, personalInfoItem.labelResId);

                // The head row passes true for the label and the header image and false for the
                // description, the reverse of the text rows for the last two.
                holder.setGone(R.id.item_personal_info_label, true);
                holder.setGone(R.id.item_personal_info_header, true);
                holder.setGone(R.id.item_personal_info_des, false);
                // Each branch sets the background again because a recycled holder may still carry
                // the spacer's transparent color.
                holder.setBackgroundResource(R.id.rl_root, R.drawable.sel_common_item);
                //设置头像
                loadHeadImage((ImageView) holder.findView(R.id.item_personal_info_header));
                break;
            }
            case PersonalInfoItem.TYPE_ITEM_ACCOUNT: {
                holder.enableClick(R.id.rl_root);
                holder.setTextResource(R.id.item_personal_info_label, personalInfoItem.labelResId);
                holder.setText(R.id.item_personal_info_des, user.getLoginname());
                holder.setGone(R.id.item_personal_info_label, true);
                holder.setGone(R.id.item_personal_info_header, false);
                holder.setGone(R.id.item_personal_info_des, true);
                holder.setBackgroundResource(R.id.rl_root, R.drawable.sel_common_item);
                break;
            }
            case PersonalInfoItem.TYPE_ITEM_NICK: {
                holder.enableClick(R.id.rl_root);
                holder.setTextResource(R.id.item_personal_info_label, personalInfoItem.labelResId);
                holder.setText(R.id.item_personal_info_des, user.getGuardian());
                holder.setGone(R.id.item_personal_info_label, true);
                holder.setGone(R.id.item_personal_info_header, false);
                holder.setGone(R.id.item_personal_info_des, true);
                holder.setBackgroundResource(R.id.rl_root, R.drawable.sel_common_item);
                break;
            }

            case PersonalInfoItem.TYPE_ITEM_SEX: {
                holder.enableClick(R.id.rl_root);
                holder.setTextResource(R.id.item_personal_info_label, personalInfoItem.labelResId);
                // Only a sex value of 1 shows male; any other value shows female.
                holder.setTextResource(R.id.item_personal_info_des, user.getSex() == 1 ? R.string.male : R.string.female);
                holder.setGone(R.id.item_personal_info_label, true);
                holder.setGone(R.id.item_personal_info_header, false);
                holder.setGone(R.id.item_personal_info_des, true);
                holder.setBackgroundResource(R.id.rl_root, R.drawable.sel_common_item);
                break;
            }
            case PersonalInfoItem.TYPE_ITEM_PHONE: {
                holder.enableClick(R.id.rl_root);
                holder.setTextResource(R.id.item_personal_info_label, personalInfoItem.labelResId);
                holder.setText(R.id.item_personal_info_des, user.getGuardianphone());
                holder.setGone(R.id.item_personal_info_label, true);
                holder.setGone(R.id.item_personal_info_header, false);
                holder.setGone(R.id.item_personal_info_des, true);
                holder.setBackgroundResource(R.id.rl_root, R.drawable.sel_common_item);

                break;
            }
            case PersonalInfoItem.TYPE_ITEM_EMAIL: {
                holder.enableClick(R.id.rl_root);
                holder.setTextResource(R.id.item_personal_info_label, personalInfoItem.labelResId);
                holder.setText(R.id.item_personal_info_des, user.getEmail());
                holder.setGone(R.id.item_personal_info_label, true);
                holder.setGone(R.id.item_personal_info_header, false);
                holder.setGone(R.id.item_personal_info_des, true);
                holder.setBackgroundResource(R.id.rl_root, R.drawable.sel_common_item);
                break;
            }
            case PersonalInfoItem.TYPE_DIVER: {
                ConstraintLayout constraintLayout = (ConstraintLayout) holder.findView(R.id.rl_root);
                ViewGroup.LayoutParams params = constraintLayout.getLayoutParams();
                // The original size is saved only once, so a later spacer bind on the same holder
                // cannot overwrite it with the 25dp size.
                if (constraintLayout.getTag(R.id.rl_root) == null) {
                    constraintLayout.setTag(R.id.rl_root, new int[]{params.width, params.height});
                }
                // 25dp is converted to pixels for the current screen density.
                params.height = DensityUtils.dip2px(context, 25.0F);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                constraintLayout.setLayoutParams(params);

                holder.setBackgroundColor(R.id.rl_root, ResourcesCompat.getColor(context.getResources(), R.color.transparent, context.getTheme()));

                // All three child flags are passed false, unlike any content row.
                holder.setGone(R.id.item_personal_info_label, false);
                holder.setGone(R.id.item_personal_info_header, false);
                holder.setGone(R.id.item_personal_info_des, false);
                break;
            }
        }


    }

    /**
     * The new avatar appears the next time the head row is bound.
     */
    public void setAvatarUri(Uri uri) {
        this.avatarUri = uri;
    }

    /**
     * Replaces the user that every row reads on its next bind.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
