/*
 * Loads images by URL off the UI thread and keeps a soft-reference cache. loadDrawable returns a
 * cached Drawable at once when one is still held. Otherwise it returns null and starts a thread
 * that downloads the image, rounds its corners, caches it and posts it through a Handler to
 * ImageCallback. Callers must therefore accept a null return and update their view from the
 * callback.
 */
package gridview;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.fendatra.zixunshi3.Assets;
import com.fendatra.zixunshi3.R;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {  
    
    private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();  
      
    // 异步加载图片  
     public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback){ //在内存中的一个对象引用，在内存空间不足的时候会自动回收，能够确定大小却不能够确定什么时候被回收  
         if(imageCache.containsKey(imageUrl)) {  
             SoftReference<Drawable> softReference = imageCache.get(imageUrl);  
             // The soft reference may already be cleared under memory pressure; a null here falls
             // through to a fresh download.
             Drawable drawable = softReference.get();  
             if(drawable != null) {  
                 return drawable;//如果Hashmap里边包含对应url对象了，那么取出来，直接返回，不用去网上加载了。  
             }  
         }  
         // The Handler binds to the calling thread's Looper, so loadDrawable must be called from a
         // thread that has one, such as the main thread. The callback then runs on that same
         // thread.
         final Handler handler = new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);  
            }  
         };  
         new Thread(){  
            @Override  
            public void run() {  
                Drawable drawable = loadImageFromUrl(imageUrl);//如果没有，才去网上加载对象          
                if (drawable!=null){
                // Corners are rounded with a radius of 20 before caching, so cached entries are
                // already rounded.
                drawable=Assets.getRoundedCornerBitmap(drawable,20);
                } 
                // ConcurrentHashMap rejects null keys, so a null imageUrl throws here; it would
                // already have thrown at containsKey.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
                Message message = handler.obtainMessage(0, drawable);  
                handler.sendMessage(message);  
            }  
         }.start();  
         return null;  
    }  
      
    public static Drawable loadImageFromUrl(String url){  
    	
		 // The bundled drawable is the fallback, returned when the download fails or cannot be
		 // decoded.
		 Drawable d = new BitmapDrawable(BitmapFactory.decodeResource(
				Resources.getSystem(), R.drawable.yissheng_1));
				try {
					// The URL is fetched twice: once to check that it decodes to a non-null
					// Drawable, and again to build the Drawable that is returned.
					if (Drawable.createFromStream(new URL(url).openStream(),
							"src") != null)
						d = Drawable.createFromStream(new URL(url).openStream(),
								"src");
				} catch (Exception e) {
					e.printStackTrace();
					d = new BitmapDrawable(BitmapFactory.decodeResource(
							Resources.getSystem(), R.drawable.yissheng_1));
				}
	
		return d;
  }  
    
    public interface ImageCallback {  
        public void imageLoaded(Drawable imageDrawable, String imageUrl);  
    }  
}
