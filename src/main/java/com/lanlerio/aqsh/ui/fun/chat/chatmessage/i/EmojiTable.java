/*
 * Converts chat text between emoji display names, brace text codes and inline images, using three
 * static lists kept in step by index. loadEmojiNames must run with a Context before displayEmojis,
 * toEmojiCode or isEmojiName are useful: until then the name list is empty, so their loops do
 * nothing and isEmojiName returns false. displayEmojis HTML-escapes the text, replaces each name
 * or code with an img tag, parses the result with Html.fromHtml and sets it on a TextView.
 * getEmojiList builds fresh objects from resources, separate from the static lists.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage.i;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class EmojiTable {
	/**
	 * Set per instance only by createEmoji, from string and drawable resources.
	 */
	public String name;
	public String code;
	public int imageResId;

	/**
	 * Index i in this list, emojiTextCodes and emojiImageTags must all refer to the same emoji.
	 * The loops take their count from this list, so the other two need at least as many entries.
	 */
	private static final List<String> emojiNames = new ArrayList<String>();
	private static final List<String> emojiTextCodes = new ArrayList<String>();
	private static final List<String> emojiImageTags = new ArrayList<String>();

	static {
		emojiTextCodes.add("{KX}");
		emojiTextCodes.add("{S}");
		emojiTextCodes.add("{WX}");
		emojiTextCodes.add("{K}");
		emojiTextCodes.add("{MMD}");
		emojiTextCodes.add("{ZY}");
		emojiTextCodes.add("{WA}");
		emojiTextCodes.add("{Y}");
		emojiTextCodes.add("{MH}");
		emojiTextCodes.add("{DK}");
		emojiTextCodes.add("{NG}");
		emojiTextCodes.add("{TST}");
		emojiTextCodes.add("{GM}");
		emojiTextCodes.add("{SQ}");
		emojiTextCodes.add("{WY}");
		emojiTextCodes.add("{WL}");
		emojiTextCodes.add("{FH}");
		emojiTextCodes.add("{OT}");

		// The src value is later parsed with Integer.parseInt and looked up as a drawable resource
		// id by the ImageGetter in displayEmojis.
		emojiImageTags.add("<img src=\"2131230944\" />");
		emojiImageTags.add("<img src=\"2131230954\" />");
		emojiImageTags.add("<img src=\"2131230964\" />");
		emojiImageTags.add("<img src=\"2131230942\" />");
		emojiImageTags.add("<img src=\"2131230948\" />");
		emojiImageTags.add("<img src=\"2131230970\" />");
		emojiImageTags.add("<img src=\"2131230960\" />");
		emojiImageTags.add("<img src=\"2131230968\" />");
		emojiImageTags.add("<img src=\"2131230946\" />");
		emojiImageTags.add("<img src=\"2131230936\" />");
		emojiImageTags.add("<img src=\"2131230950\" />");
		emojiImageTags.add("<img src=\"2131230958\" />");
		emojiImageTags.add("<img src=\"2131230940\" />");
		emojiImageTags.add("<img src=\"2131230956\" />");
		emojiImageTags.add("<img src=\"2131230966\" />");
		emojiImageTags.add("<img src=\"2131230962\" />");
		emojiImageTags.add("<img src=\"2131230938\" />");
		emojiImageTags.add("<img src=\"2131230952\" />");
	}

	/**
	 * Resolves both strings through the given Context, so name and code follow that Context's
	 * resources.
	 */
	private static EmojiTable createEmoji(Context context, int imageResId, int textResId, int textCodeResId) {
		EmojiTable emoji = new EmojiTable();
		emoji.imageResId = imageResId;
		emoji.name = context.getString(textResId);
		emoji.code = context.getString(textCodeResId);
		return emoji;
	}

	public static void displayEmojis(String content, final Context context, TextView view) {
		// flag1 gives only the first matched name an extra leading space, and flag2 does the same
		// for codes; later matches get just a trailing space. If "{S}" is the first code found in
		// "hi{S}", the text becomes "hi " + tag + " ".
		boolean flag1 = true;
		boolean flag2 = true;
		// Escaping the user text means markup typed into a message is shown as text and not parsed
		// by fromHtml. Names and codes are escaped the same way below so they still match the
		// escaped text.
		content = TextUtils.htmlEncode(content);
		int count = emojiNames.size();
		for (int i = 0; i < count; i++) {
			String emojiName = TextUtils.htmlEncode(emojiNames.get(i));
			String emojiCode = TextUtils.htmlEncode(emojiTextCodes.get(i));
			// Both checks are made before either replacement, so the code check sees the text as
			// it was before this entry's name was replaced.
			boolean isNamesContains = content.contains(emojiName);
			boolean isCodeContains = content.contains(emojiCode);
			if (isNamesContains) {
				if (flag1) {
					// String.replace swaps every occurrence, not just the first, so repeated
					// emojis all become images.
					content = content.replace(emojiName, " " + emojiImageTags.get(i) + " ");
					flag1 = false;
				} else {
					content = content.replace(emojiName, emojiImageTags.get(i) + " ");
				}
			}
			if (isCodeContains) {
				if (flag2) {
					content = content.replace(emojiCode, " " + emojiImageTags.get(i)
						+ " ");
					flag2 = false;
				} else {
					content = content.replace(emojiCode, emojiImageTags.get(i)
						+ " ");
				}
			}
		}

		// No tag handler is passed; every img src goes through the ImageGetter below.
		CharSequence spannedContent = Html.fromHtml(content, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String s) {
				try {
					// A src that is not a number, or an id with no drawable, lands in the catch,
					// which logs the error and returns null.
					int resId = Integer.parseInt(s);
					Drawable drawble = context.getResources().getDrawable(resId);
					// An ImageSpan takes its size from the drawable's bounds, so they are set to
					// the image's own intrinsic size.
					drawble.setBounds(0, 0, drawble.getIntrinsicWidth(), drawble.getIntrinsicHeight());
					return drawble;
				} catch (Exception e) {
					LogHelper.debug("JanDoe" + " e = " + e.toString());
					return null;
				}
			}
		}, null);

		view.setText(spannedContent);
		// Makes any link spans in the parsed text respond to taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Replaces every loaded display name with its brace code and returns the result. If name 1
	 * occurs in "a" + name, the result is "a{S}". No HTML escaping happens here, and the content
	 * is logged before and after.
	 */
	public static String toEmojiCode(String content) {
		LogHelper.debug("JanDoe" + " 转化表情包之前的content = " + content);
		int count = emojiNames.size();
		for (int i = 0; i < count; i++) {
			if (content.contains(emojiNames.get(i))) {
				content = content.replace(emojiNames.get(i), emojiTextCodes.get(i));
			}
		}
		LogHelper.debug("JanDoe" + " 转化表情包之后的content = " + content);
		return content;
	}

	public static boolean isEmojiName(String name) {
		// Null or empty input gives false; otherwise the name must equal a loaded name exactly.
		return !TextUtils.isEmpty(name) && emojiNames.contains(name);
	}

	public static List<EmojiTable> getEmojiList(Context context) {
		// Each call builds new objects in the same order as loadEmojiNames, pairing each drawable
		// with its name and code strings.
		List<EmojiTable> list = new ArrayList<EmojiTable>();
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_kx, R.string.chat_emoji_kx, R.string.chat_emoji_kx_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_se, R.string.chat_emoji_se, R.string.chat_emoji_se_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_wx, R.string.chat_emoji_wx, R.string.chat_emoji_wx_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_ku, R.string.chat_emoji_ku, R.string.chat_emoji_ku_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_mmd, R.string.chat_emoji_mmd, R.string.chat_emoji_mmd_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_zy, R.string.chat_emoji_zy, R.string.chat_emoji_zy_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_wa, R.string.chat_emoji_wa, R.string.chat_emoji_wa_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_yun, R.string.chat_emoji_yun, R.string.chat_emoji_yun_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_mh, R.string.chat_emoji_mh, R.string.chat_emoji_mh_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_dk, R.string.chat_emoji_dk, R.string.chat_emoji_dk_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_ng, R.string.chat_emoji_ng, R.string.chat_emoji_ng_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_tst, R.string.chat_emoji_tst, R.string.chat_emoji_tst_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_gm, R.string.chat_emoji_gm, R.string.chat_emoji_gm_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_sq, R.string.chat_emoji_sq, R.string.chat_emoji_sq_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_wy, R.string.chat_emoji_wy, R.string.chat_emoji_wy_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_wl, R.string.chat_emoji_wl, R.string.chat_emoji_wl_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_fh, R.string.chat_emoji_fh, R.string.chat_emoji_fh_code));
		list.add(createEmoji(context, R.drawable.chat_ic_emoji_ot, R.string.chat_emoji_ot, R.string.chat_emoji_ot_code));
		return list;
	}

	public static void loadEmojiNames(Context context) {
		// Clearing first keeps repeated calls from adding duplicates and lets a later call replace
		// the names with those of another Context's resources.
		emojiNames.clear();
		emojiNames.add(context.getString(R.string.chat_emoji_kx));
		emojiNames.add(context.getString(R.string.chat_emoji_se));
		emojiNames.add(context.getString(R.string.chat_emoji_wx));
		emojiNames.add(context.getString(R.string.chat_emoji_ku));
		emojiNames.add(context.getString(R.string.chat_emoji_mmd));
		emojiNames.add(context.getString(R.string.chat_emoji_zy));
		emojiNames.add(context.getString(R.string.chat_emoji_wa));
		emojiNames.add(context.getString(R.string.chat_emoji_yun));
		emojiNames.add(context.getString(R.string.chat_emoji_mh));
		emojiNames.add(context.getString(R.string.chat_emoji_dk));
		emojiNames.add(context.getString(R.string.chat_emoji_ng));
		emojiNames.add(context.getString(R.string.chat_emoji_tst));
		emojiNames.add(context.getString(R.string.chat_emoji_gm));
		emojiNames.add(context.getString(R.string.chat_emoji_sq));
		emojiNames.add(context.getString(R.string.chat_emoji_wy));
		emojiNames.add(context.getString(R.string.chat_emoji_wl));
		emojiNames.add(context.getString(R.string.chat_emoji_fh));
		emojiNames.add(context.getString(R.string.chat_emoji_ot));
	}
}
