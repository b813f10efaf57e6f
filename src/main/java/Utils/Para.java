package Utils;

/**
 * Shared constants: the server host and port used to build every request URL (the para.ip system
 * property, set to where the server listens), plus marker strings
 * passed as intent extras or stored in the application object.
 */
public class Para {

	public static final String IP = System.getProperty("para.ip", "203.0.113.24:8080");
	public static final String COUNSELOR = "counselor";
	public static final String PERSONAL = "personal";
	public static final String HOTNEWS = "热点资讯";
	public static final String CHICKENSOUP = "心灵鸡汤";
	public static final String COUN = "coun";
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String COMMENTORCOLLECT = "commentorcollect";
	public static final String TOUSU = "tousu";
	public static final String CLASSIFYMENTALACT = "ClassifyMentalAct";
	
	public static final String FINISH = "finish";
	public static final String NORMAL = "normal";
	public static final String BACKURL = "http://www.mall.example/phone/";
	public static final String NOTIFYURL = "http://notify.example/app/servlet/notify.action";
}
