/*
 * Network helpers for article sync and image download. downArts asks the server for a category's
 * articles from a given count and stores each through saveArt, which replaces any row with the
 * same id. Results come back as Para status strings, while getImages returns raw bytes and throws
 * on failure.
 */
package nettool;

import Utils.Para;

import android.content.Context;

import com.fendatra.zixunshi3.Assets;

import entitys.ShujuSQL;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTool {

	private static String url_downArts = "http://" + Para.IP + "/Liking/com/downArts.action";

	// 从服务器第num篇起下载某分类的文章存入本地数据库
	public static String downArts(int num, Context context, ShujuSQL sql, int cateId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("cateId", cateId);
			obj.put("num", num);
			JSONObject result = new JSONObject(Assets.postServerJsonData(url_downArts, obj.toString()));
			// A flag other than 1 is a failure. An empty arts array means there are no more
			// articles, so a caller paging with num can stop.
			if (result.getInt("flag") != 1) {
				return Para.FAILED;
			}
			JSONArray arts = result.getJSONArray("arts");
			if (arts.length() == 0) {
				return Para.FINISH;
			}
			for (int i = 0; i < arts.length(); i++) {
				saveArt(sql, arts.getJSONObject(i));
			}
			return Para.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return Para.FAILED;
		}
	}

	// 把服务器的一篇文章存入本地数据库
	public static void saveArt(ShujuSQL sql, JSONObject art) throws JSONException {
		// Deleting by id first means downloading the same article twice leaves one row.
		sql.deleteart(art.getInt("id"));
		sql.insert_art(art.getInt("cateId"), art.getString("cateName"),
				art.getInt("commentNum"), art.getString("content"),
				art.getInt("counselorId"), art.getInt("id"),
				art.optString("keywords"), art.optString("picNames"),
				art.getString("publishTime"), art.getString("title"),
				art.getInt("views"));
	}

	// 获取网络图片的数据
	public static byte[] getImages(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		return Assets.readAll(conn.getInputStream());
	}
}
