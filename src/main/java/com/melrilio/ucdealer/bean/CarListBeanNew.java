/*
 * Models a paged car-listing response. Result carries the page counters and a list of CarInfoBean
 * entries. The nested CarInfo holds one car's raw fields behind plain getters and setters, and
 * convertToCommon copies part of them into a new CarInfoBean. That method also turns the nested
 * SalespersonEntity into a SalesPersonBean when one is present. Result, CarInfo and
 * SalespersonEntity are non-static inner classes, so a CarInfo can only be created with an
 * enclosing Result, and a SalespersonEntity with an enclosing CarInfo.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

public class CarListBeanNew extends BaseBean {
	/** {"result":{"rowcount":1,"pagecount":1,"pageindex":1,"carlist":[ */
	public Result result;

	/**
	 * Page counters and the car list are stored as given. Nothing checks that pageindex lies
	 * within pagecount or that rowcount matches the list size.
	 */
	public class Result {
		public int pagecount;
		public int pageindex;
		public int rowcount;
		/**
		 * Elements are CarInfoBean, the common type that CarInfo.convertToCommon builds, not the
		 * nested CarInfo class below, so readers of this list work on CarInfoBean directly.
		 */
		public List<CarInfoBean> carlist;

		/**
		 * One car in raw form. Ids are long, and prices, mileage and state are text. It is turned
		 * into the shared CarInfoBean by convertToCommon, the only method here that does more than
		 * read or write one field.
		 */
		public class CarInfo {
			private String brandname;// "宝马3系GT",
			private long cityid;// 310,
			/**
			 * Kept as one string; nothing in this class splits it into separate URLs, and
			 * convertToCommon does not copy it.
			 */
			private String imgurls;
			private int isbailcar; // 0,
			private int sharetimes;// 4,
			/**
			 * Price kept as text, so a value such as 23.70 keeps both decimals and reaches
			 * CarInfoBean unparsed through convertToCommon.
			 */
			private String bookprice;// 23.70,
			private long carid;// 3348748,
			private int bailmoney; // 0,
			private String isrecommend; // 0,
			/**
			 * Reached through getErrorText and setErrorText, whose camel-case names differ from
			 * this lower-case field. convertToCommon does not copy it.
			 */
			private String errortext;

			private String verifytime;// "2013-08-19 17:24:04",
			private String caraddress;// "南京-南京市",
			private String validdate; // "2013-10-21",
			private long productid; // 2004989,
			/**
			 * Held as text even though the sample value is numeric; no code here parses it.
			 */
			private String saledealerprice; // 0.0,
			private int registration; // 12,
			private String veticaltaxtime; // "2013-05",
			private String gearbox;// "自动",
			private String insurancedate; // "",
			private long levelid;// 3796,
			/**
			 * Mileage as text; a value like 1.2000 is copied to CarInfoBean with its trailing
			 * zeros intact.
			 */
			private String drivemileage; // 1.2000,
			/**
			 * The only camel-case field here. convertToCommon copies it together with
			 * thumbimgurls, while imgurls and papersimgurls stay behind.
			 */
			private String bigImgUrls;
			private int certificatetype;// 1,
			private long brandid; // 30014,
			private String papersimgurls;

			private long seriesid;// 3062,
			/**
			 * Boolean, so its getter uses the is prefix and becomes isIsincludetransferfee.
			 */
			private boolean isincludetransferfee; // true,
			private int fromtype;// 0,
			private int colorid;// 8458,
			private int memberid;// 1,
			private boolean isfixprice;// false,
			private String vincode; // brand13312-sid8537-model236248
			private int views; // 657,
			/**
			 * Stored as text here, while the sharing model keeps the same field as an int.
			 */
			private String state; // 0,
			private int transfertimes; // 0,
			private String usercomment;// "优惠2.5万",
			private String carname;// "320d GT 领先型",
			private String driverlicenseimage;
			private int transfercount; // 5,
			private String thumbimgurls;
			/**
			 * convertToCommon writes this one value into both carBelong and carSourceId of the
			 * CarInfoBean, so the two always match on output.
			 */
			private int carsourceid; // 1,
			private String displacement; // 2.0T,
			private int invoice; // 1,
			private int extendedrepair; // 0,
			private long provinceid; // 300,
			private String firstregtime; // "2013-05-11",
			private int purposeid; // 1,
			/**
			 * A double here, while the sharing model holds it as an int.
			 */
			private double qualityassmile;
			private int haswarranty; // 1,
			private int issaledealer;// 是否是经销商 0 认证车 1车商
			private String seriesname;
			private String productname;
			private int qualityassdate;
			private int drivingpermit;
			/**
			 * May be null. convertToCommon reads it through getSalesperson and copies seller
			 * details only when it is present.
			 */
			private SalespersonEntity salesperson;
			private int creditid;// 诚信会员级别

			public String getBigImgUrls() {
				return bigImgUrls;
			}

			public void setBigImgUrls(String bigImgUrls) {
				this.bigImgUrls = bigImgUrls;
			}

			/**
			 * The accessor name is camel-case, but it reads and writes the lower-case errortext
			 * field.
			 */
			public String getErrorText() {
				return errortext;
			}

			public void setErrorText(String errorText) {
				this.errortext = errorText;
			}

			/**
			 * Plain setters follow, one per field. Each stores its argument without checks, so
			 * null strings and zero or negative numbers are kept as given.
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

			public void setSeriesid(long seriesid) {
				this.seriesid = seriesid;
			}

			public void setIssaledealer(int issaledealer) {
				this.issaledealer = issaledealer;
			}

			public void setBrandid(long brandid) {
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
			 * Stores the reference itself; a later change to the passed entity shows through
			 * getSalesperson and the next convertToCommon.
			 */
			public void setSalesperson(SalespersonEntity salesperson) {
				this.salesperson = salesperson;
			}

			public void setProductid(long productid) {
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

			public void setProvinceid(long provinceid) {
				this.provinceid = provinceid;
			}

			public void setBailmoney(int bailmoney) {
				this.bailmoney = bailmoney;
			}

			public void setLevelid(long levelid) {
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

			public void setState(String state) {
				this.state = state;
			}

			public void setSaledealerprice(String saledealerprice) {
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

			public void setQualityassmile(double qualityassmile) {
				this.qualityassmile = qualityassmile;
			}

			public void setDrivemileage(String drivemileage) {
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

			public void setBookprice(String bookprice) {
				this.bookprice = bookprice;
			}

			public void setRegistration(int registration) {
				this.registration = registration;
			}

			public void setCityid(long cityid) {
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
			 * Getters return the stored fields unchanged. The two boolean fields use the is
			 * prefix, giving isIsincludetransferfee and isIsfixprice.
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

			public long getSeriesid() {
				return seriesid;
			}

			public int getIssaledealer() {
				return issaledealer;
			}

			public long getBrandid() {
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
			 * convertToCommon goes through this getter, so the value it returns decides whether a
			 * SalesPersonBean is attached.
			 */
			public SalespersonEntity getSalesperson() {
				return salesperson;
			}

			public long getProductid() {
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

			public long getProvinceid() {
				return provinceid;
			}

			public int getBailmoney() {
				return bailmoney;
			}

			public long getLevelid() {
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

			public String getState() {
				return state;
			}

			public String getSaledealerprice() {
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

			public double getQualityassmile() {
				return qualityassmile;
			}

			public String getDrivemileage() {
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

			public String getBookprice() {
				return bookprice;
			}

			public int getRegistration() {
				return registration;
			}

			public long getCityid() {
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
			 * 转换为公共的CarInfoBean类型
			 */
			public CarInfoBean convertToCommon() {
				// A new CarInfoBean is built on each call. Strings are handed over as the same
				// references, and numbers as copies.
				CarInfoBean info = new CarInfoBean();
				// Created before the null check, so when salesperson is null this object is built
				// but never attached.
				SalesPersonBean salesPersonBean = new SalesPersonBean();
				// Only the fields set below are copied. Others such as gearbox, views, vincode,
				// state, imgurls and errortext stay on CarInfo and are absent from the result.
				info.setBookPrice(bookprice);
				// carsourceid feeds carBelong here and carSourceId a few lines later, so both get
				// the same number.
				info.setCarBelong(carsourceid);
				info.setCarId(carid);
				info.setBrandName(brandname);
				info.setCarName(carname);
				info.setBigImgUrls(bigImgUrls);
				info.setThumbImageUrls(thumbimgurls);
				// brandid and cityid are long here and are passed on as long values.
				info.setBrandId(brandid);
				info.setCaraddress(caraddress);
				info.setCarSourceId(carsourceid);
				info.setCityId(cityid);
				info.setSeriesName(seriesname);
				info.setMemberid(memberid);
				info.setInvoice(invoice);
				info.setValiddate(validdate);
				// drivemileage and firstregtime go over as the raw text received, with no number
				// or date parsing.
				info.setDriveMileage(drivemileage);
				info.setFirstRegtime(firstregtime);
				// If this returns null, the method never calls setSalesPersonBean, so the returned
				// info gets no seller from this call.
				SalespersonEntity sales = getSalesperson();
				if (sales != null) {
					// Five seller fields are copied. saleslinktime exists on the entity but is not
					// carried over.
					salesPersonBean.setSalesId(sales.getSalesid());
					salesPersonBean.setSalesImageUrl(sales.getSalesimgurl());
					salesPersonBean.setSalesName(sales.getSalesname());
					salesPersonBean.setSalesPhone(sales.getSalesphone());
					salesPersonBean.setSalesQQ(sales.getSalesqq());
					// Attached only inside the null check, which is the only place the prepared
					// SalesPersonBean is used.
					info.setSalesPersonBean(salesPersonBean);
				}
				return info;
			}

			/**
			 * The seller tied to one car. It is an inner class of CarInfo, and its salesid is
			 * long, unlike the int used in the sharing model.
			 */
			public class SalespersonEntity {
				private long salesid; // 13030,
				private String salesimgurl;
				/**
				 * Kept with a getter and setter, but convertToCommon never reads it.
				 */
				private int saleslinktime; // 1449128830,
				private String salesname; // 经销商总部----13030,
				private String salesqq; // "",
				private String salesphone; // "",

				/**
				 * Setters store values with no checks; empty strings for qq or phone are kept as
				 * empty, not null.
				 */
				public void setSaleslinktime(int saleslinktime) {
					this.saleslinktime = saleslinktime;
				}

				public void setSalesid(long salesid) {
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
				 * Getters return the stored values unchanged; convertToCommon calls all of them
				 * except getSaleslinktime.
				 */
				public int getSaleslinktime() {
					return saleslinktime;
				}

				public long getSalesid() {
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
