/*
 * Runs the scan loop between the UI thread and a decode thread. The camera sends a preview frame
 * to decodeHandler as DECODE, and decode runs zxing on it, replying DECODE_SUCCEEDED or
 * DECODE_FAILED to the Handler from activity.getHandler(). A failure requests the next frame, so
 * frames are tried one at a time; a success requests no further frame and passes the result and a
 * thumbnail to the activity. AUTO_FOCUS re-arms focusing only in PREVIEW, and quitSynchronously
 * stops both threads.
 */
package com.elvaria.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elvaria.angelassistant.activity.CaptureActivity;
import com.elvaria.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码界面的消息处理: 预览帧交给解码线程用zxing解码, 解出后回调CaptureActivity.handleDecode,
 * 解不出则取下一帧继续
 */
public final class CaptureActivityHandler extends Handler {

	private static final int AUTO_FOCUS = 1;
	private static final int DECODE = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int QUIT = 5;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * PREVIEW while frames are being decoded, SUCCESS after a hit, DONE after quitting.
	 */
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// With no formats given, the reader looks only for QR, EAN-13 and Code 128.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.CODE_128);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Set once here; after this the reader is used only on the decode thread.
		multiFormatReader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper, so decode never runs on the UI thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == QUIT) {
					Looper.myLooper().quit();
				}
			}
		};
		// Set to SUCCESS because restartPreviewAndDecode acts only from that state; this starts
		// the first round.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			if (state == State.PREVIEW) {
				// Focusing repeats every 1.5 s while scanning. Any other state lets the cycle end.
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Object[] decoded = (Object[]) message.obj;
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
			break;
		case DECODE_FAILED:
			// Returns to PREVIEW before requesting, so AUTO_FOCUS keeps cycling.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	/**
	 * 在解码线程中运行: 整帧预览数据交给zxing解码, 结果发回界面线程
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		// Decodes the whole frame, not just the framing rectangle.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 本帧没有可识别的条码
		} finally {
			// The reader is reset after every frame, hit or miss.
			multiFormatReader.reset();
		}
		Handler handler = activity.getHandler();
		// With no UI handler, the result is dropped.
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			handler.obtainMessage(DECODE_SUCCEEDED, new Object[] { rawResult, barcode }).sendToTarget();
		} else {
			handler.sendEmptyMessage(DECODE_FAILED);
		}
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			// Requests the first frame and the first focus together; drawViewfinder then repaints
			// the overlay.
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// QUIT makes the decode looper exit, so join returns once the current decode finishes.
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Removes results already queued, so nothing reaches the activity after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}
}
