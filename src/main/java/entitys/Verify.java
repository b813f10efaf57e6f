/*
 * Sends an SMS verification code. It builds a GET URL to the server's SmsServiceServlet that
 * carries the phone number and a message containing the code. An AsyncTask then fetches that URL
 * while the given progress dialog is shown. function saves the dialog and context in fields that
 * the task's callbacks read later, so it should be called on the UI thread, and each call replaces
 * the values held for any task still running. The reply is reported in a Toast.
 */
package entitys;

import Utils.Para;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendatra.zixunshi3.Assets;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;

public class Verify {

	// 发送短信验证码
	public URL mUrl = null;
	public String url = "http://" + Para.IP + "/Liking/servlet/SmsServiceServlet";
	public ProgressDialog dialog;
    public Context context;
    public String content = "";
    public  void function(String phonenumber,String msg,Context context,ProgressDialog dialog){
    	this.dialog=dialog;
    	this.context=context;
    	content = "您的验证码为："+msg+"（工作人员不会向您索取，请勿泄露）";
		try {
			// Both values are UTF-8 URL-encoded so that Chinese text and symbols survive in the
			// query string. If encoding fails, the values are left as they were.
			content = URLEncoder.encode(content, "UTF-8");
			phonenumber = URLEncoder.encode(phonenumber, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		}
		try {
			// If building the URL fails, mUrl keeps its previous value (null on first use), and
			// the task below still runs.
			mUrl = new URL(new StringBuilder(String.valueOf(url)).append("?to=")
					.append(phonenumber).append("&content=").append(content).toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		new MyAsyn().execute("");
    }
    
private class MyAsyn extends AsyncTask<String, String, String>{

	
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	
	
	protected String doInBackground(String... params) {
		
		String json = "";
		try {
			// 网络访问以GET方式进行
			json = Assets.appadd(mUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}	

		return json;
	}

	
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		dialog.cancel();
		// A null reply and a blank reply each show a network message; a reply starting with "000"
		// counts as success, and anything else counts as failure.
		if(result==null){
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}else if(result.trim().length()<1){
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
		}else if(result.startsWith("000")){
			Toast.makeText(context, "短信验证请求发送成功", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, "短信验证请求失败", Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	
}
}
