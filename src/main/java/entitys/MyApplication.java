/*
 * Holds app-wide session values in the single Application object: login and third-party login
 * state, user id and type, counselor details, two price totals, and the selected article category.
 * onCreate sets every value to a guest default before any activity runs, so readers see an id of
 * -1 and "not_landed" until code calls the setters. Nothing is saved to disk, so each new process
 * starts again from these defaults. The fields are plain and unlocked, and callers reach them
 * through the getters and setters.
 */
package entitys;

import android.app.Application;

public class MyApplication extends Application {
	private String user_type;  //记录该用户是普通用户还是专家用户
	private String svn;        //记录该软件是否第一次使用
	private int user_id;       //记录该用户的id ,如果是-1，则表示为游客
	private String landed_state;// 记录该用户是否登陆 
	/**
	 * Starts at 0 in onCreate, like allprice.
	 */
	private int price;
	private String sina_state;//记录该用户是否通过第三方登陆 
	private int allprice;
	private int COUNSELORID;// 专家的id;
	private String COUNSELORNAME;// 专家的name
	private String COUNSELORTLE;// 专家的头衔
	private String NAME;// 是所有社区中发问的人
	private String CounOrPersonal;//区分当前登陆用户属性
	/**
	 * onCreate never sets this, so getCateName returns null until setCateName is called.
	 */
	private String CateName;
	private int cateId;
	/**
	 * Set with cateId in onCreate; the two are kept as separate fields, and nothing keeps them in
	 * step.
	 */
	private String category;
	
	
	public int getAllprice() {
		return allprice;
	}

	public void setAllprice(int allprice) {
		this.allprice = allprice;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getCOUNSELORNAME() {
		return COUNSELORNAME;
	}

	public void setCOUNSELORNAME(String cOUNSELORNAME) {
		COUNSELORNAME = cOUNSELORNAME;
	}

	public int getCOUNSELORID() {
		return COUNSELORID;
	}

	public void setCOUNSELORID(int cOUNSELORID) {
		COUNSELORID = cOUNSELORID;
	}

	public String getCOUNSELORTLE() {
		return COUNSELORTLE;
	}

	public void setCOUNSELORTLE(String cOUNSELORTLE) {
		COUNSELORTLE = cOUNSELORTLE;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getSvn() {
		return svn;
	}

	public void setSvn(String svn) {
		this.svn = svn;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getLanded_state() {
		return landed_state;
	}

	public void setLanded_state(String landed_state) {
		this.landed_state = landed_state;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getSina_state() {
		return sina_state;
	}

	public void setSina_state(String sina_state) {
		this.sina_state = sina_state;
	}
	public String getCounOrPersonal() {
		return CounOrPersonal;
	}

	public void setCounOrPersonal(String counOrPersonal) {
		CounOrPersonal = counOrPersonal;
	}

	public String getCateName() {
		return CateName;
	}

	public void setCateName(String cateName) {
		CateName = cateName;
	}

	// 初始化全局变量
	@Override
	public void onCreate() {
		// The framework requires super.onCreate to run before the defaults are set.
		super.onCreate();
		
		// 初始化登陆的用户id和登陆状态
		this.setUser_id(-1);
		// 初始化登陆状态为没有登陆
		this.setLanded_state("not_landed");
		this.setSina_state("not_landed");
		// 初始化登陆用户默认为普通用户
		this.setUser_type("normal");
		// "personal" pairs with the "normal" user type set just above; a login that makes the user
		// a counselor has to change both.
		this.setCounOrPersonal("personal");
		// Category 9 is the default. ShujuSQL gives category 10 a special meaning: all articles
		// outside category 9.
		this.setCateId(9);
		this.setCategory("热点资讯");
		// 初始化是不是第一次使用
		this.setSvn("first");
		this.setPrice(0);
		this.setAllprice(0);
		this.setCOUNSELORID(0);
		// The counselor name is set to empty, but COUNSELORTLE is not set, so getCOUNSELORTLE
		// returns null until it is assigned.
		this.setCOUNSELORNAME("");
		this.setNAME("");
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	

}
