/*
 * Holds one saved used-car search filter as strings, most of which start at the unset value "-1".
 * toViewString turns the filter into one display line by passing each field, in a fixed order, to
 * a private converter. Each converter maps a code, a "low-high" range or a fixed text to a Chinese
 * label with a trailing separator, or to "" when nothing is chosen. getAllCount counts the
 * filled-in filter fields, and convertTocarName resolves brandId, seriesId and specId through
 * BrandSeriesSpecDb into a car name. The three readers share only the fields and need no call
 * order between them.
 */
package com.melrilio.ucdealer.bean;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.util.StringCheckUtil;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID, so renaming or retyping fields affects whether
 * previously serialized beans can still be read back.
 */
public class SubscriptionBean implements Serializable {
	private static final long serialVersionUID = -3405352289487508648L;

	/**
	 * Every filter field starts as "-1". stringToInt turns it into -1, which the code converters
	 * skip, and the range converters find no digits before its dash. count and areaname have no
	 * default and stay null until set.
	 */
	private String url = "-1";
	private String id = "-1";
	private String concernNum = "-1";
	// carName 车型
	private String carName = "-1";
	/**
	 * brandId, seriesId and specId are numeric ids kept as text; convertTocarName parses each with
	 * stringToInt before the database lookup.
	 */
	private String brandId = "-1";
	private String seriesId = "-1";
	private String specId = "-1";
	private String pid = "-1";
	private String cid = "-1";
	private String count;
	private String areaname;
	/**
	 * province, city and areaid are carried through their accessors only; neither toViewString nor
	 * getAllCount reads them.
	 */
	private String province = "-1";// 省
	private String city = "-1";// 市
	private String areaid = "-1";// 地区
	/**
	 * priceregion, mileageregion and registeageregion hold "low-high" text, where a 0 on one side
	 * means open-ended, or "0" for no filter.
	 */
	private String priceregion = "-1";// 价格区间
	private String mileageregion = "-1";// 里程区间
	private String registeageregion = "-1";// 上牌时间，车龄
	private String levelid = "-1";// 车系级别
	private String linktype = "-1";// 来源
	private String gearbox = "-1";// 变速箱
	/**
	 * Matched as exact text in convertToDisplacementName, for example "1.1-1.6"; it is never
	 * parsed as a number.
	 */
	private String displacement = "-1";// 排量
	private String color = "-1";// 颜色
	private String countryid = "-1";// 国产、美国
	private String countrytype = "-1";// 国别
	private String powertrain = "-1";// 驱动方式
	private String structure = "-1";// 车体结构
	private String haswarranty = "-1";// 原厂质保
	private String extrepair = "-1";// 延长质保
	private String isnewcar = "-1";// 准新车
	private String dealertype = "-1";// 只看在售
	private String ispic = "-1";// 只看有图
	private String lastdate = "-1";

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getPriceregion() {
		return priceregion;
	}

	public void setPriceregion(String priceregion) {
		this.priceregion = priceregion;
	}

	public String getMileageregion() {
		return mileageregion;
	}

	public void setMileageregion(String mileageregion) {
		this.mileageregion = mileageregion;
	}

	public String getRegisteageregion() {
		return registeageregion;
	}

	public void setRegisteageregion(String registeageregion) {
		this.registeageregion = registeageregion;
	}

	public String getLevelid() {
		return levelid;
	}

	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getGearbox() {
		return gearbox;
	}

	public void setGearbox(String gearbox) {
		this.gearbox = gearbox;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCountryid() {
		return countryid;
	}

	public void setCountryid(String countryid) {
		this.countryid = countryid;
	}

	public String getCountrytype() {
		return countrytype;
	}

	public void setCountrytype(String countrytype) {
		this.countrytype = countrytype;
	}

	public String getPowertrain() {
		return powertrain;
	}

	public void setPowertrain(String powertrain) {
		this.powertrain = powertrain;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public String getHaswarranty() {
		return haswarranty;
	}

	public void setHaswarranty(String haswarranty) {
		this.haswarranty = haswarranty;
	}

	public String getExtrepair() {
		return extrepair;
	}

	public void setExtrepair(String extrepair) {
		this.extrepair = extrepair;
	}

	public String getIsnewcar() {
		return isnewcar;
	}

	public void setIsnewcar(String isnewcar) {
		this.isnewcar = isnewcar;
	}

	public String getDealertype() {
		return dealertype;
	}

	public void setDealertype(String dealertype) {
		this.dealertype = dealertype;
	}

	public String getIspic() {
		return ispic;
	}

	public void setIspic(String ispic) {
		this.ispic = ispic;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getConcernNum() {
		return concernNum;
	}

	public void setConcernNum(String concernNum) {
		this.concernNum = concernNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Pieces are joined in a fixed order, each carrying its own trailing separator. Numeric fields
	 * go through stringToInt first. The flag converters show their label only for a chosen
	 * flag, not for 0 or the unset -1.
	 */
	public String toViewString() {
		// The range fields and displacement go in as raw text because their converters split or
		// match strings; the rest are numeric codes. Example: priceregion "10-20", gearbox "2" and
		// every other field unset give "10-20万 自动挡 ".
		String content = this.convertToPriceregionName(priceregion) + this.convertToMileageregionName(mileageregion)
				+ this.convertToVehicleName(registeageregion) + this.convertToLevelName(stringToInt(levelid))
				+ this.convertToGearBoxName(stringToInt(gearbox)) + this.convertToColorName(stringToInt(color))
				+ this.convertToDisplacementName(displacement) + this.convertToCountryName(stringToInt(countryid))
				+ this.convertToCountryType(stringToInt(countrytype))
				+ this.convertToPowertrain(stringToInt(powertrain)) + this.convertToStructure(stringToInt(structure))
				+ this.convertToSourceid(stringToInt(linktype)) + this.convertToHaswarrantyName(stringToInt(haswarranty))
				+ this.convertToExtrepairName(stringToInt(extrepair))
				+ this.convertToIsnewcarName(stringToInt(isnewcar))
				+ this.convertToSalestateidName(stringToInt(dealertype))
				+ this.convertToIspicName(stringToInt(ispic));
		return content;
	}

	/**
	 * Starts at 1 and adds one for a non-empty carName and one for each of the 17 filter fields
	 * that is neither empty nor "0". Unset fields hold "-1", which passes both tests, so a fresh
	 * bean returns 1 + 1 + 17 = 19. Only "0" or an empty string keeps a field out of the total.
	 */
	public int getAllCount() {
		int AllCount = 1;
		if (!TextUtils.isEmpty(carName)) {
			AllCount++;
		}
		if (!TextUtils.isEmpty(priceregion)) {
			if (!"0".equals(priceregion)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(mileageregion)) {
			if (!"0".equals(mileageregion)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(registeageregion)) {
			if (!"0".equals(registeageregion)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(levelid)) {
			if (!"0".equals(levelid)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(gearbox)) {
			if (!"0".equals(gearbox)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(color)) {
			if (!"0".equals(color)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(displacement)) {
			if (!"0".equals(displacement)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(countryid)) {
			if (!"0".equals(countryid)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(countrytype)) {
			if (!"0".equals(countrytype)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(powertrain)) {
			if (!"0".equals(powertrain)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(structure)) {
			if (!"0".equals(structure)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(linktype)) {
			if (!"0".equals(linktype)) {
				AllCount++;
			}

		}

		if (!TextUtils.isEmpty(haswarranty)) {
			if (!"0".equals(haswarranty)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(extrepair)) {
			if (!"0".equals(extrepair)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(isnewcar)) {
			if (!"0".equals(isnewcar)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(dealertype)) {
			if (!"0".equals(dealertype)) {
				AllCount++;
			}

		}
		if (!TextUtils.isEmpty(ispic)) {
			if (!"0".equals(ispic)) {
				AllCount++;
			}

		}
		return AllCount;
	}

	// 转成车型名称
	public String convertTocarName(Context context) {
		// Each id is parsed by stringToInt, so an unset "-1" is looked up as -1; all three lookups
		// go through the same BrandSeriesSpecDb instance accessor.
		MBrandsBean brandbean = BrandSeriesSpecDb.getInstance(context).getBrandEntity(stringToInt(brandId));
		// 车系
		MSeriesBean seriesbean = BrandSeriesSpecDb.getInstance(context).getSeriesEntity(stringToInt(seriesId));
		// 车款
		MSpecBean specbean = BrandSeriesSpecDb.getInstance(context).getSpecEntity(stringToInt(specId));

		// Stays "" when the brand has no name. Otherwise it is the series name followed by the
		// spec name and a space, with "" for a missing part, or the brand name and a space when
		// both are missing.
		String carName = "";
		if (brandbean.getBrandName() != null) {
			String specName = "";
			String seriesName = "";
			if (specbean.getSpecName() != null) {
				specName = specbean.getSpecName();
			}
			if (seriesbean.getSeriesName() != null) {
				seriesName = seriesbean.getSeriesName();
			}
			// The spec name wins when present and is appended straight after the series name with
			// no space between them: series "X5" and spec "2.0T" give "X52.0T ".
			if (!TextUtils.isEmpty(specName)) {
				carName = seriesName + specName + " ";
			} else if (!TextUtils.isEmpty(seriesName)) {
				carName = seriesName + " ";
			} else if (TextUtils.isEmpty(seriesName)) {
				carName = brandbean.getBrandName() + " ";
			}
		}
		return carName;
	}

	/**
	 * Passes -1 as the fallback value to StringCheckUtil, matching the "-1" default that marks a
	 * field as unset.
	 */
	private static int stringToInt(String s) {
		return StringCheckUtil.stringToInt(s, -1);
	}

	// 转成显示的字符串
	private String convertToPriceregionName(String priceregion) {
		// A "0" region means no price filter, so it is blanked and no label is built.
		if ("0".equals(priceregion)) {
			priceregion = "";
		}
		String pricename = "";
		if (!TextUtils.isEmpty(priceregion)) {
			String num1 = "";
			String num2 = "";
			// Splits "low-high" on the dash: the unset "-1" gives an empty low part and so no
			// label, and "10-20" gives 10 and 20. The text needs a dash, because index 1 is read
			// directly.
			num1 = priceregion.split("-")[0];
			num2 = priceregion.split("-")[1];
			// Both sides must be digits only, so a negative or decimal bound leaves the label
			// empty.
			if (!TextUtils.isEmpty(num1) && TextUtils.isDigitsOnly(num1) && TextUtils.isDigitsOnly(num2)) {
				int n1 = Integer.valueOf(num1);
				int n2 = Integer.valueOf(num2);
				// A 0 low end with a high end above 100 counts as no limit. Otherwise "0-30" reads
				// 30万以下, "15-0" reads 15万以上 and "10-20" reads 10-20万.
				if (n1 == 0 && n2 > 100) {
					pricename = "不限、 ";
				} else if (n1 == 0) {
					pricename = n2 + "万以下 ";
				} else if (n2 == 0) {
					pricename = n1 + "万以上 ";
				} else {
					pricename = n1 + "-" + n2 + "万 ";
				}
			}
		}
		return pricename;
	}

	private String convertToMileageregionName(String mileageregion) {
		// Parsed the same way as the price range but with 10 as the no-limit threshold: "0-20"
		// gives 不限 and "0-6" gives 6万公里以下.
		if ("0".equals(mileageregion)) {
			mileageregion = "";
		}
		String mileagename = "";
		if (!TextUtils.isEmpty(mileageregion)) {
			String num1 = "";
			String num2 = "";
			num1 = mileageregion.split("-")[0];
			num2 = mileageregion.split("-")[1];
			if (!TextUtils.isEmpty(num1) && TextUtils.isDigitsOnly(num1) && TextUtils.isDigitsOnly(num2)) {
				int n1 = Integer.valueOf(num1);
				int n2 = Integer.valueOf(num2);
				if (n1 == 0 && n2 > 10) {
					mileagename = "不限 ";
				} else if (n1 == 0) {
					mileagename = n2 + "万公里以下 ";
				} else if (n2 == 0) {
					mileagename = n1 + "万公里以上 ";
				} else {
					mileagename = n1 + "-" + n2 + "万公里 ";
				}
			}
		}
		return mileagename;
	}

	private String convertToVehicleName(String vehicle) {
		// Vehicle-age range parsed like the price range, with the same threshold of 10 as mileage;
		// "0-3" gives 3年以内 followed by a list comma rather than a space.
		if ("0".equals(vehicle)) {
			vehicle = "";
		}
		String vehiclename = "";
		if (!TextUtils.isEmpty(vehicle)) {
			String num1 = "";
			String num2 = "";
			num1 = vehicle.split("-")[0];
			num2 = vehicle.split("-")[1];
			if (!TextUtils.isEmpty(num1) && TextUtils.isDigitsOnly(num1) && TextUtils.isDigitsOnly(num2)) {
				int n1 = Integer.valueOf(num1);
				int n2 = Integer.valueOf(num2);
				if (n1 == 0 && n2 > 10) {
					vehiclename = "不限 ";
				} else if (n1 == 0) {
					vehiclename = n2 + "年以内、";
				} else if (n2 == 0) {
					vehiclename = n1 + "年以上 ";
				} else {
					vehiclename = n1 + "-" + n2 + "年 ";
				}
			}
		}
		return vehiclename;
	}

	private String convertToLevelName(int level) {
		String levelname = "";
		// Codes not listed, such as 10, 12 or 15, fall through to "", as does -1.
		switch (level) {
			case -1:
				break;
	
			case 1:
				levelname = "微型车 ";
				break;
			case 2:
				levelname = "小型车 ";
				break;
			case 3:
				levelname = "紧凑型车 ";
				break;
			case 4:
				levelname = "中型车 ";
				break;
			case 5:
				levelname = "中大型车 ";
				break;
			case 6:
				levelname = "豪华车 ";
				break;
			case 7:
				levelname = "跑车 ";
				break;
			case 8:
				levelname = "MPV ";
				break;
			case 9:
				levelname = "全部SUV ";
				break;
			case 11:
				levelname = "微面 ";
				break;
			case 14:
				levelname = "皮卡 ";
				break;
			case 16:
				levelname = "小型SUV ";
				break;
			case 17:
				levelname = "紧凑型SUV ";
				break;
			case 18:
				levelname = "中型SUV ";
				break;
			case 19:
				levelname = "中大型SUV ";
				break;
			case 20:
				levelname = "全尺寸SUV ";
				break;
		}
		return levelname;
	}

	private String convertToGearBoxName(int gearboxid) {
		String name = "";
		// Only 1 and 2 have labels; -1 and any other code leave the name empty.
		if (gearboxid == -1) {
			
		} else if (gearboxid == 1) {
			name = "手动挡 ";
		} else if (gearboxid == 2) {
			name = "自动挡 ";
		}
		return name;
	}

	private String convertToColorName(int colorId) {
		String name = "";
		// Codes 1 to 11 map to colours; -1 and anything outside that range give "".
		switch (colorId) {
			case 1:
				name = "黑色 ";
				break;
			case 2:
				name = "白色 ";
				break;
			case 3:
				name = "银灰色 ";
				break;
			case 4:
				name = "深灰色 ";
				break;
			case 5:
				name = "红色 ";
				break;
			case 6:
				name = "蓝色 ";
				break;
			case 7:
				name = "绿色 ";
				break;
			case 8:
				name = "黄色 ";
				break;
			case 9:
				name = "香槟色 ";
				break;
			case 10:
				name = "紫色 ";
				break;
			case 11:
				name = "其他 ";
				break;
		}
		return name;
	}

	private String convertToDisplacementName(String displacement) {
		String name = "";
		// Compared as exact strings, so "1.7-2.0" or "2-2.5" match nothing. displacement must be
		// non-null, because equals is called on it.
		if (displacement.equals("0-1")) {
			name = "1.0L及以下 ";
		} else if (displacement.equals("1.1-1.6")) {
			name = "1.1L－1.6L ";
		} else if (displacement.equals("1.7-2")) {
			name = "1.7L－2.0L ";
		} else if (displacement.equals("2.1-2.5")) {
			name = "2.1L－2.5L ";
		} else if (displacement.equals("2.6-3")) {
			name = "2.6L－3.0L ";
		} else if (displacement.equals("3.1-4")) {
			name = "3.1L－4.0L ";

		} else if (displacement.equals("4-0")) {
			name = "4.0L以上 ";
		}

		return name;
	}

	private String convertToCountryName(int countryId) {
		String name = "";
		// Codes 1 to 6 map to country names; any other value, including -1, gives "".
		if (countryId == 1) {
			name = "中国 ";
		} else if (countryId == 2) {
			name = "德国 ";
		} else if (countryId == 3) {
			name = "日本 ";
		} else if (countryId == 4) {
			name = "美国 ";
		} else if (countryId == 5) {
			name = "韩国 ";
		} else if (countryId == 6) {
			name = "法国 ";
		}
		return name;
	}

	private String convertToCountryType(int countryId) {
		String name = "";
		// Receives countrytype, not countryid; only codes 1 to 3 have labels.
		if (countryId == 1) {
			name = "合资 ";
		} else if (countryId == 2) {
			name = "自主 ";
		} else if (countryId == 3) {
			name = "进口 ";
		}
		return name;
	}

	private String convertToPowertrain(int powertrain) {
		String name = "";
		if (powertrain == 1) {
			name = "前驱 ";
		} else if (powertrain == 2) {
			name = "后驱 ";
		} else if (powertrain == 3) {
			name = "四驱 ";
		}
		return name;
	}

	private String convertToStructure(int structure) {
		String name = "";
		if (structure == 1) {
			name = "两厢 ";
		} else if (structure == 2) {
			name = "三厢 ";
		} else if (structure == 3) {
			name = "掀背 ";
		}
		return name;
	}

	private String convertToSourceid(int sourceid) {
		String name = "";
		// Receives linktype; only codes 1 to 3 have labels, and -1 gives "".
		if (sourceid == 1) {
			name = "个人 ";
		} else if (sourceid == 2) {
			name = "商家 ";
		} else if (sourceid == 3) {
			name = "认证 ";
		}
		return name;
	}

	private String convertToHaswarrantyName(int haswarranty) {
		String name = "";
		// Only a chosen flag (1) shows the label: 0 and the unset -1 that stringToInt passes do not.
		if (haswarranty > 0) {
			name = "原厂质保 ";
		}
		return name;
	}

	private String convertToExtrepairName(int extrepair) {
		String name = "";
		// Any positive value shows the label, so 2 counts the same as 1.
		if (extrepair > 0) {
			name = "延长质保 ";
		}
		return name;
	}

	private String convertToIsnewcarName(int isnewcar) {
		String name = "";
		if (isnewcar > 0) {
			name = "准新车 ";
		}
		return name;
	}

	private String convertToSalestateidName(int salestateid) {
		String name = "";
		if (salestateid > 0) {
			name = "只看在售 ";
		}
		return name;
	}

	private String convertToIspicName(int Ispic) {
		String name = "";
		if (Ispic > 0) {
			name = "只看有图 ";
		}
		return name;
	}

	/**
	 * Maps 0 to the unset -1 and keeps every other value: 0 gives -1, and 4 gives 4.
	 */
	private int zeroTONum(int zero) {
		int temp = zero;
		if (zero == 0) {
			temp = -1;
		}
		return temp;
	}
}
