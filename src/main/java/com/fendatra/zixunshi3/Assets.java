/*
 * Static helpers shared across screens: HTTP calls returning the server reply as a string, stream
 * and bitmap utilities, date formatting, a height fix for lists inside scroll views, and a few app
 * values. The POST helpers go through open for timeouts and method, then through read for the
 * status check and UTF-8 decoding via readAll. Failures come back as reply strings rather than
 * exceptions, so callers compare replies against expected values.
 */
package com.fendatra.zixunshi3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import entitys.ShujuSQL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class Assets {

	/**
	 * Connect and read timeout in milliseconds, applied to every connection built here.
	 */
	private static final int TIMEOUT = 10000;

	// 以POST方式提交JSON数据，返回服务器的应答
	public static String postServerJsonData(String url, String json) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (SocketTimeoutException e) {
			// A timeout returns a message meaning the connection timed out. Any other failure,
			// including a status of 400 or more raised by read, returns a general request-failed
			// message, which JSON-parsing callers then meet as a parse error.
			return "网络连接超时";
		} catch (Exception e) {
			e.printStackTrace();
			return "网络请求异常";
		}
	}

	// 以POST方式请求，参数在URL中
	public static String posturl(String url) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			// Opening and closing the output stream sends an empty POST body; all parameters
			// travel in the query string.
			conn.getOutputStream().close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "网络请求异常";
		}
	}

	// 以GET方式请求
	public static String appadd(URL url) throws JSONException {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the POST helpers, failure here yields an empty string rather than a message.
			return "";
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		// 对URL中的空格和中文编码，使参数原样到达服务器
		HttpURLConnection conn = (HttpURLConnection) new URL(
				new URI(url.replace(" ", "%20")).toASCIIString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// A status of 400 or above becomes an exception, so the public helpers report it through
		// their catch branches instead of reading an error body.
		if (conn.getResponseCode() >= 400) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		String reply = new String(readAll(conn.getInputStream()), "UTF-8");
		conn.disconnect();
		return reply;
	}

	// 读完一个输入流并关闭它
	public static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies 4096-byte chunks until read reports the end of the stream. The stream is closed
		// here, so callers must not reuse it.
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	// 圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the source pixels only
		// where that mask is opaque, leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Drawable getRoundedCornerBitmap(Drawable drawable, int roundPx) {
		// A drawable without an intrinsic size reports -1, so width and height are clamped to at
		// least 1 pixel and createBitmap gets a valid size.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return new BitmapDrawable(getRoundedCornerBitmap(bitmap, roundPx));
	}

	// 清空本地文章表
	public static void deleteArtilr(Context context) {
		ShujuSQL sql = new ShujuSQL(context);
		sql.deleteArtile();
		sql.close();
	}

	// 下一个面板模板的序号，0~4循环
	public static int getIndex(int index) {
		// Index 4 gives 0 and index 2 gives 3, so repeated calls walk the five templates in a
		// cycle.
		return (index + 1) % 5;
	}

	public static String testDateFormat1(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String testDateFormat2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static Bitmap decodeSampledBitmapFrombyte(byte[] data, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize = 1;
		// Doubles the sample size while the image, halved once more, still covers the requested
		// size in both directions. Example: 1000x800 requested at 200x200 stops at 4 (250x200),
		// because 8 would give 125x100. Non-positive requested sizes keep full resolution.
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	// 预约时间段：下标n对应第n个时间段(1~26)
	public static String[] setTime(String[] time) {
		// Builds a new 27-slot array whose slot 0 is empty, so that slot n holds the nth half-hour
		// period.
		time = new String[27];
		time[0] = "";
		for (int n = 1; n <= 26; n++) {
			// Periods start at 08:00 and step by 30 minutes: n=1 gives 08:00-08:30, and n=26
			// starts at 480+750=1230 minutes, giving 20:30-21:00.
			int start = 8 * 60 + (n - 1) * 30;
			time[n] = String.format("%02d:%02d-%02d:%02d", start / 60,
					start % 60, (start + 30) / 60, (start + 30) % 60);
		}
		return time;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView, 0);
	}

	// 使ScrollView中的ListView显示全部行，extra为每行额外的高度
	public static void setListViewHeightBasedOnChildren(ListView listView,
			int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Unspecified measure specs give each freshly built row its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + extra;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, so three rows add two divider heights.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
