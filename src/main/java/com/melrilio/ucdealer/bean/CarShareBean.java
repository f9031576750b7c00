/*
 * Models a paged car-sharing response with nearly the same fields as the listing model in
 * CarListBeanNew. Result holds the page counters and a list of its own nested CarInfo objects,
 * each with a nested Salesperson. Unlike the listing model, prices, mileage and state are numbers,
 * most ids are int instead of long, and nothing converts a CarInfo into another type. Result,
 * CarInfo and Salesperson are non-static inner classes, so each CarInfo needs an enclosing Result
 * and each Salesperson an enclosing CarInfo.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

public class CarShareBean extends BaseBean {
	/** {"result":{"rowcount":1,"pagecount":1,"pageindex":1,"carlist":[ */
	public Result result;

	/**
	 * Page counters are stored as given, with no check against the list size or against each
	 * other.
	 */
	public class Result {
		public int pagecount;
		public int pageindex;
		public int rowcount;
		/**
		 * Elements are the nested CarInfo below, not CarInfoBean, so readers of this list use
		 * CarInfo's getters directly.
		 */
		public List<CarInfo> carlist;

		/**
		 * One shared car. Compared with the listing CarInfo it has no errortext or bigImgUrls and
		 * no conversion method, and most ids are int.
		 */
		public class CarInfo {
			private String brandname;// "宝马3系GT",
			/**
			 * cityid, productid, levelid, brandid, seriesid and provinceid are int here, unlike
			 * the long used in the listing model.
			 */
			private int cityid;// 310,
			private String imgurls;
			private int isbailcar; // 0,
			private int sharetimes;// 4,
			/**
			 * Held as a float, so a price written as 23.70 is stored as the nearest float value
			 * and prints as 23.7 through Float.toString.
			 */
			private float bookprice;// 23.70,
			private long carid;// 3348748,
			private int bailmoney; // 0,
			private String isrecommend; // 0,

			private String verifytime;// "2013-08-19 17:24:04",
			private String caraddress;// "南京-南京市",
			private String validdate; // "2013-10-21",
			private int productid; // 2004989,
			/**
			 * A double here, while the listing model keeps the same field as text.
			 */
			private double saledealerprice; // 0.0,
			private int registration; // 12,
			private String veticaltaxtime; // "2013-05",
			private String gearbox;// "自动",
			private String insurancedate; // "",
			private int levelid;// 3796,
			/**
			 * A float, so a value like 1.2000 keeps no trailing zeros and holds only the nearest
			 * float to 1.2.
			 */
			private float drivemileage; // 1.2000,
			private int certificatetype;// 1,
			private int brandid; // 30014,
			private String papersimgurls;

			private int seriesid;// 3062,
			private boolean isincludetransferfee; // true,
			private int fromtype;// 0,
			private int colorid;// 8458,
			private int memberid;// 1,
			private boolean isfixprice;// false,
			private String vincode; // brand13312-sid8537-model236248
			private int views; // 657,
			/**
			 * An int here; the listing model stores the same field as text.
			 */
			private int state; // 0,
			private int transfertimes; // 0,
			private String usercomment;// "优惠2.5万",
			private String carname;// "320d GT 领先型",
			private String driverlicenseimage;
			private int transfercount; // 5,
			private String thumbimgurls;
			private int carsourceid; // 1,
			private String displacement; // 2.0T,
			private int invoice; // 1,
			private int extendedrepair; // 0,
			private int provinceid; // 300,
			private String firstregtime; // "2013-05-11",
			private int purposeid; // 1,
			/**
			 * An int here, while the listing model uses a double for the same field.
			 */
			private int qualityassmile;
			private int haswarranty; // 1,
			private int issaledealer;// 是否是经销商 0 认证车 1车商
			private String seriesname;
			private String productname;
			private int qualityassdate;
			private int drivingpermit;
			/**
			 * May be null; nothing in this class checks it before use, so callers of
			 * getSalesperson must.
			 */
			private Salesperson salesperson;
			private int creditid;// 诚信会员级别

			/**
			 * Plain setters follow, one per field. Each stores its argument without checks, so
			 * nulls, zero and negative values are kept.
			 */
			public void setSeriesname(String seriesname) {
				this.seriesname = seriesname;
			}

			public void setMemberid(int memberid) {
				this.memberid = memberid;
			}

			public void setInvoice(int invoice) {
				this.invoice = invoice;
			}

			public void setSeriesid(int seriesid) {
				this.seriesid = seriesid;
			}

			public void setIssaledealer(int issaledealer) {
				this.issaledealer = issaledealer;
			}

			public void setBrandid(int brandid) {
				this.brandid = brandid;
			}

			public void setFromtype(int fromtype) {
				this.fromtype = fromtype;
			}

			public void setVeticaltaxtime(String veticaltaxtime) {
				this.veticaltaxtime = veticaltaxtime;
			}

			public void setDrivingpermit(int drivingpermit) {
				this.drivingpermit = drivingpermit;
			}

			/**
			 * Stores the reference itself; later changes to the passed Salesperson are seen
			 * through getSalesperson.
			 */
			public void setSalesperson(Salesperson salesperson) {
				this.salesperson = salesperson;
			}

			public void setProductid(int productid) {
				this.productid = productid;
			}

			public void setCarid(long carid) {
				this.carid = carid;
			}

			public void setIsincludetransferfee(boolean isincludetransferfee) {
				this.isincludetransferfee = isincludetransferfee;
			}

			public void setThumbimgurls(String thumbimgurls) {
				this.thumbimgurls = thumbimgurls;
			}

			public void setPapersimgurls(String papersimgurls) {
				this.papersimgurls = papersimgurls;
			}

			public void setExtendedrepair(int extendedrepair) {
				this.extendedrepair = extendedrepair;
			}

			public void setDriverlicenseimage(String driverlicenseimage) {
				this.driverlicenseimage = driverlicenseimage;
			}

			public void setColorid(int colorid) {
				this.colorid = colorid;
			}

			public void setCarname(String carname) {
				this.carname = carname;
			}

			public void setProvinceid(int provinceid) {
				this.provinceid = provinceid;
			}

			public void setBailmoney(int bailmoney) {
				this.bailmoney = bailmoney;
			}

			public void setLevelid(int levelid) {
				this.levelid = levelid;
			}

			public void setVerifytime(String verifytime) {
				this.verifytime = verifytime;
			}

			public void setHaswarranty(int haswarranty) {
				this.haswarranty = haswarranty;
			}

			public void setTransfertimes(int transfertimes) {
				this.transfertimes = transfertimes;
			}

			public void setVincode(String vincode) {
				this.vincode = vincode;
			}

			public void setCertificatetype(int certificatetype) {
				this.certificatetype = certificatetype;
			}

			public void setInsurancedate(String insurancedate) {
				this.insurancedate = insurancedate;
			}

			public void setCreditid(int creditid) {
				this.creditid = creditid;
			}

			public void setState(int state) {
				this.state = state;
			}

			public void setSaledealerprice(double saledealerprice) {
				this.saledealerprice = saledealerprice;
			}

			public void setCaraddress(String caraddress) {
				this.caraddress = caraddress;
			}

			public void setIsbailcar(int isbailcar) {
				this.isbailcar = isbailcar;
			}

			public void setCarsourceid(int carsourceid) {
				this.carsourceid = carsourceid;
			}

			public void setValiddate(String validdate) {
				this.validdate = validdate;
			}

			public void setDisplacement(String displacement) {
				this.displacement = displacement;
			}

			public void setIsfixprice(boolean isfixprice) {
				this.isfixprice = isfixprice;
			}

			public void setImgurls(String imgurls) {
				this.imgurls = imgurls;
			}

			public void setQualityassmile(int qualityassmile) {
				this.qualityassmile = qualityassmile;
			}

			public void setDrivemileage(float drivemileage) {
				this.drivemileage = drivemileage;
			}

			public void setUsercomment(String usercomment) {
				this.usercomment = usercomment;
			}

			public void setPurposeid(int purposeid) {
				this.purposeid = purposeid;
			}

			public void setSharetimes(int sharetimes) {
				this.sharetimes = sharetimes;
			}

			public void setProductname(String productname) {
				this.productname = productname;
			}

			public void setBrandname(String brandname) {
				this.brandname = brandname;
			}

			public void setTransfercount(int transfercount) {
				this.transfercount = transfercount;
			}

			public void setIsrecommend(String isrecommend) {
				this.isrecommend = isrecommend;
			}

			public void setGearbox(String gearbox) {
				this.gearbox = gearbox;
			}

			/**
			 * Takes a float, so any wider value a caller has must be narrowed to float first.
			 */
			public void setBookprice(float bookprice) {
				this.bookprice = bookprice;
			}

			public void setRegistration(int registration) {
				this.registration = registration;
			}

			public void setCityid(int cityid) {
				this.cityid = cityid;
			}

			public void setViews(int views) {
				this.views = views;
			}

			public void setQualityassdate(int qualityassdate) {
				this.qualityassdate = qualityassdate;
			}

			public void setFirstregtime(String firstregtime) {
				this.firstregtime = firstregtime;
			}

			/**
			 * Getters return the stored fields unchanged. The two booleans use the is prefix,
			 * giving isIsincludetransferfee and isIsfixprice.
			 */
			public String getSeriesname() {
				return seriesname;
			}

			public int getMemberid() {
				return memberid;
			}

			public int getInvoice() {
				return invoice;
			}

			public int getSeriesid() {
				return seriesid;
			}

			public int getIssaledealer() {
				return issaledealer;
			}

			public int getBrandid() {
				return brandid;
			}

			public int getFromtype() {
				return fromtype;
			}

			public String getVeticaltaxtime() {
				return veticaltaxtime;
			}

			public int getDrivingpermit() {
				return drivingpermit;
			}

			/**
			 * Returns null when no seller was set; unlike the listing model, there is no method
			 * here that checks this.
			 */
			public Salesperson getSalesperson() {
				return salesperson;
			}

			public int getProductid() {
				return productid;
			}

			public long getCarid() {
				return carid;
			}

			public boolean isIsincludetransferfee() {
				return isincludetransferfee;
			}

			public String getThumbimgurls() {
				return thumbimgurls;
			}

			public String getPapersimgurls() {
				return papersimgurls;
			}

			public int getExtendedrepair() {
				return extendedrepair;
			}

			public String getDriverlicenseimage() {
				return driverlicenseimage;
			}

			public int getColorid() {
				return colorid;
			}

			public String getCarname() {
				return carname;
			}

			public int getProvinceid() {
				return provinceid;
			}

			public int getBailmoney() {
				return bailmoney;
			}

			public int getLevelid() {
				return levelid;
			}

			public String getVerifytime() {
				return verifytime;
			}

			public int getHaswarranty() {
				return haswarranty;
			}

			public int getTransfertimes() {
				return transfertimes;
			}

			public String getVincode() {
				return vincode;
			}

			public int getCertificatetype() {
				return certificatetype;
			}

			public String getInsurancedate() {
				return insurancedate;
			}

			public int getCreditid() {
				return creditid;
			}

			public int getState() {
				return state;
			}

			public double getSaledealerprice() {
				return saledealerprice;
			}

			public String getCaraddress() {
				return caraddress;
			}

			public int getIsbailcar() {
				return isbailcar;
			}

			public int getCarsourceid() {
				return carsourceid;
			}

			public String getValiddate() {
				return validdate;
			}

			public String getDisplacement() {
				return displacement;
			}

			public boolean isIsfixprice() {
				return isfixprice;
			}

			public String getImgurls() {
				return imgurls;
			}

			public int getQualityassmile() {
				return qualityassmile;
			}

			/**
			 * Returns the float as stored, so callers that show mileage choose their own
			 * formatting and decimals.
			 */
			public float getDrivemileage() {
				return drivemileage;
			}

			public String getUsercomment() {
				return usercomment;
			}

			public int getPurposeid() {
				return purposeid;
			}

			public int getSharetimes() {
				return sharetimes;
			}

			public String getProductname() {
				return productname;
			}

			public String getBrandname() {
				return brandname;
			}

			public int getTransfercount() {
				return transfercount;
			}

			public String getIsrecommend() {
				return isrecommend;
			}

			public String getGearbox() {
				return gearbox;
			}

			/**
			 * Returns the float as stored; displaying it with two decimals is up to the caller.
			 */
			public float getBookprice() {
				return bookprice;
			}

			public int getRegistration() {
				return registration;
			}

			public int getCityid() {
				return cityid;
			}

			public int getViews() {
				return views;
			}

			public int getQualityassdate() {
				return qualityassdate;
			}

			public String getFirstregtime() {
				return firstregtime;
			}

			/**
			 * The seller tied to one shared car. salesid is int here, unlike the long in the
			 * listing model, and all six fields have a plain getter and setter.
			 */
			public class Salesperson {
				private int salesid; // 13030,
				private String salesimgurl;
				private int saleslinktime; // 1449128830,
				private String salesname; // 经销商总部----13030,
				private String salesqq; // "",
				private String salesphone; // "",

				/**
				 * Setters store values with no checks; empty qq or phone strings stay empty.
				 */
				public void setSaleslinktime(int saleslinktime) {
					this.saleslinktime = saleslinktime;
				}

				public void setSalesid(int salesid) {
					this.salesid = salesid;
				}

				public void setSalesimgurl(String salesimgurl) {
					this.salesimgurl = salesimgurl;
				}

				public void setSalesname(String salesname) {
					this.salesname = salesname;
				}

				public void setSalesqq(String salesqq) {
					this.salesqq = salesqq;
				}

				public void setSalesphone(String salesphone) {
					this.salesphone = salesphone;
				}

				/**
				 * Getters return the stored values unchanged; no method here converts them into a
				 * SalesPersonBean.
				 */
				public int getSaleslinktime() {
					return saleslinktime;
				}

				public int getSalesid() {
					return salesid;
				}

				public String getSalesimgurl() {
					return salesimgurl;
				}

				public String getSalesname() {
					return salesname;
				}

				public String getSalesqq() {
					return salesqq;
				}

				public String getSalesphone() {
					return salesphone;
				}
			}
		}
	}
}
