/*
 * Fills an image message bubble and opens the picture pager on tap. The path is the local file if
 * it exists, else the remote URL; a bitmap from it is shown, or the default image. Each path is
 * also registered in the shared LocalConstants.imgMsgUrls map under an integer key derived from
 * the message, and that key is passed to the pager as EXTRA_IMAGE_INDEX, with showImageBitmap
 * recording the tapped path.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.activity.PicturePagerActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;

import java.io.File;

/**
 * 图片消息: 显示缩略图, 点击全屏浏览本会话的图片
 */
public class ImageMessageItem extends SuperChattingMessageItem {

	/** 最近点击的图片路径 */
	public static String showImageBitmap = null;

	public ImageMessageItem(Context context, FlowLayout layMessage) {
		super(context, layMessage);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.message_image;
	}

	@Override
	public void fillContent(LiteMessage msg) {
		ImageView imageView = (ImageView) contentView.findViewById(R.id.message_iv_msgimage);
		final String path = getImagePath(msg);
		// An empty path or a null bitmap both end in the default image.
		Bitmap bitmap = TextUtils.isEmpty(path) ? null : DemoUtils.getSuitableBitmap(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ic_default_image);
		}
		// Without a path there is nothing to register or open, so no tap listener is set.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// 键按消息先后排序: 已存库的用库里的序号, 刚收到的用时间(秒)
		int slot = msg.get_id() != null ? msg.get_id() : (int) (msg.getMsgTime() / 1000);
		// Probes upward past slots held by other paths, while a path already at its starting slot
		// keeps it, so rebinding that row adds no duplicate; e.g. if _id 12 holds another path, 13
		// is tried next.
		while (LocalConstants.imgMsgUrls.get(slot) != null && !path.equals(LocalConstants.imgMsgUrls.get(slot))) {
			slot++;
		}
		final int key = slot;
		LocalConstants.imgMsgUrls.put(key, path);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageBitmap = path;
				Intent intent = new Intent(context, PicturePagerActivity.class);
				// Passes the map key chosen above, not a list position.
				intent.putExtra(PicturePagerActivity.EXTRA_IMAGE_INDEX, key);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 本地文件优先, 否则用远程地址
	 */
	private static String getImagePath(LiteMessage msg) {
		String local = msg.getLocalUrl();
		// The local path is used only if the file still exists; otherwise the remote URL, which
		// may be null.
		if (!TextUtils.isEmpty(local) && new File(local).exists()) {
			return local;
		}
		return msg.getRemoteUrl();
	}
}
