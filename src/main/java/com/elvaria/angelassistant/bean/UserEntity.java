/*
 * Holds one user's profile as a mutable record: account, contact, voice-call credentials and
 * hospital-affiliation data. It converts that record to and from org.json objects.
 * JsonToClass(String) parses text and hands the resulting JSONObject to JsonToClass(JSONObject),
 * which copies each known key into its field on its own, so an absent or mistyped key leaves that
 * field's earlier value in place. ClassToJSON builds the reverse mapping, and setUserEntityForNull
 * resets most account fields so one instance can be reused. Most fields are public and also have
 * getters and setters, so callers may use either style on a shared instance.
 */
package com.elvaria.angelassistant.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity implements Serializable {
	/**
	 * Fixed explicitly so Java serialization does not derive an ID from the class shape; changing
	 * it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Paired credentials read from and written to the voipAccount and voipToken keys, and cleared
	 * by setUserEntityForNull.
	 */
	private String voipAccount;
	private String voipToken;
	
	/**
	 * Read and written under the subAccount and subToken keys, and cleared by setUserEntityForNull
	 * together with the voip pair.
	 */
	private String subAccount;
	private String subToken;
	
	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getVoipToken() {
		return voipToken;
	}

	public void setVoipToken(String voipToken) {
		this.voipToken = voipToken;
	}

	public String getSubAccount() {
		return subAccount;
	}

	public void setSubAccount(String subAccount) {
		this.subAccount = subAccount;
	}

	public String getSubToken() {
		return subToken;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	/**
	 * Boxed so it can hold null: setUserEntityForNull clears it, and ClassToJSON then leaves the
	 * id key out, while JsonToClass fills it through getLong.
	 */
	public Long id;
	
	// 姓名
	public String name;

	// 出生年月
	public String birthyearday;

	// 身份证号
	public String identifynum;

	// 手机号
	public String mobile;

	// 密码
	public String pwd;

	// 性别
	public String sex;

	// 头像
	public String photo;

	// 登录帐号
	public String loginName;

	// 用户类型
	public int userType;

	// 验证码
	public String verifyCode;

	// 头像的base64串
	public String headImgBase64;
	
	// 病患所在科室
	public String departmentName;
	
	// 病患的所在的地址
	public String userAddress;
	
	// 病患的健康卡号
	public String userHealthNum;
	
	// 病患的邮箱
	public String userEmail;
	
	// 病患的头像Bitmap
	public Bitmap userDatumBit;
	
	//加密钥匙
	public double key;
	
	//医生所在医院的、经度、纬度坐标
	public double longitude;
	/**
	 * Like key, longitude and licensenum, latitude is never read by JsonToClass, never written by
	 * ClassToJSON and never reset, so it only changes through direct assignment or its setter.
	 */
	public double latitude;
	
	//营业执照号
	public String licensenum;
	
	//推送相关
	public String couldMessageId;
	
	//专业擅长
	public String majorskill;

	// 医生的简介
	public String description;
	
	// 职称Id
    public String titleid;
	
    // 医院名(所在医院名称)
	public String hospitalName;

    // 科室名称
    public String hospitalDepartmentName;
    
    // 医院编号
    public long hospitalId;
    // 医生与医院的关系id
    public long heId;
    // 业务电话
    public String bphone;
    
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getBirthyearday() {
		return birthyearday;
	}
	public void setBirthyearday(String birthyearday) {
		this.birthyearday = birthyearday;
	}
	public String getIdentifynum() {
		return identifynum;
	}
	public void setIdentifynum(String identifynum) {
		this.identifynum = identifynum;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	public String getHeadImgBase64() {
		return headImgBase64;
	}
	public void setHeadImgBase64(String headImgBase64) {
		this.headImgBase64 = headImgBase64;
	}
	
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	
	public String getUserHealthNum() {
		return userHealthNum;
	}
	public void setUserHealthNum(String userHealthNum) {
		this.userHealthNum = userHealthNum;
	}
	
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	
	public Bitmap getUserDatumBit() {
		return userDatumBit;
	}
	public void setUserDatumBit(Bitmap userDatumBit) {
		this.userDatumBit = userDatumBit;
	}
	
	public double getKey() {
		return key;
	}
	public void setKey(double key) {
		this.key = key;
	}
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public String getLicensenum() {
		return licensenum;
	}
	public void setLicensenum(String licensenum) {
		this.licensenum = licensenum;
	}
	public String getCouldMessageId() {
		return couldMessageId;
	}
	public void setCouldMessageId(String couldMessageId) {
		this.couldMessageId = couldMessageId;
	}
	
	public String getMajorskill() {
		return majorskill;
	}
	public void setMajorskill(String majorskill) {
		this.majorskill = majorskill;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTitleid() {
		return titleid;
	}
	public void setTitleid(String titleid) {
		this.titleid = titleid;
	}
	
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	
	public String getHospitalDepartmentName() {
		return hospitalDepartmentName;
	}
	public void setHospitalDepartmentName(String hospitalDepartmentName) {
		this.hospitalDepartmentName = hospitalDepartmentName;
	}
	
	public long getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(long hospitalId) {
		this.hospitalId = hospitalId;
	}

	public long getHeId() {
		return heId;
	}
	public void setHeId(long heId) {
		this.heId = heId;
	}
	
	/**
	 * Accessors for the bphone field despite the trailing l in their names; ClassToJSON emits it
	 * under "bphone", but JsonToClass never assigns it and toString does not print it.
	 */
	public String getBphonel() {
		return bphone;
	}

	public void setBphonel(String bphone) {
		this.bphone = bphone;
	}

	/**
	 * 赋值为Null
	 */
	public void setUserEntityForNull() {
		// Clears the identity, contact, image and credential fields. userType is reset to 1, not
		// 0. key, the coordinates, bphone, licensenum, couldMessageId and all doctor and hospital
		// fields keep their current values.
		this.id = null;
		this.name = null;
		this.birthyearday = null;
		this.identifynum = null;
		this.mobile = null;
		this.pwd = null;
		this.sex = null;
		this.photo = null;
		this.loginName = null;
		this.userType = 1;
		this.verifyCode = null;
		this.headImgBase64 = null;
		this.userDatumBit = null;
		this.departmentName = null;
		this.userAddress = null;
		this.userHealthNum = null;
		this.userEmail = null;
		this.voipAccount = null;
		this.voipToken = null;
		this.subAccount = null;
		this.subToken = null;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation, so null references print as null and userDatumBit
		// prints through the Bitmap's own toString; bphone is not included.
		return "UserEntity [voipAccount=" + voipAccount + ", voipToken="
				+ voipToken + ", subAccount=" + subAccount + ", subToken="
				+ subToken + ", id=" + id + ", name=" + name + ", birthyearday="
				+ birthyearday + ", identifynum=" + identifynum + ", mobile="
				+ mobile + ", pwd=" + pwd + ", sex=" + sex + ", photo=" + photo
				+ ", loginName=" + loginName + ", userType=" + userType
				+ ", verifyCode=" + verifyCode + ", headImgBase64="
				+ headImgBase64 + ", departmentName=" + departmentName
				+ ", userAddress=" + userAddress + ", userHealthNum="
				+ userHealthNum + ", userEmail=" + userEmail + ", userDatumBit="
				+ userDatumBit + ", key=" + key + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", licensenum=" + licensenum
				+ ", couldMessageId=" + couldMessageId + ", majorskill="
				+ majorskill + ", description=" + description + ", titleid="
				+ titleid + ", hospitalName=" + hospitalName
				+ ", hospitalDepartmentName=" + hospitalDepartmentName
				+ ", hospitalId=" + hospitalId + ", heId=" + heId + "]";
	}
	
	public void JsonToClass(String aJsonStr) {
		try {
			// If parsing fails, the exception is printed and swallowed, and every field keeps the
			// value it had before the call.
			JSONObject jo = new JSONObject(aJsonStr);
			JsonToClass(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies values key by key, each read in its own try, so a missing or wrongly typed key skips
	 * only that field and keeps its previous value. For example, the password arrives under
	 * "password" and lands in pwd, and a non-numeric "userType" leaves userType unchanged.
	 */
	public void JsonToClass(JSONObject jo) {
		try{
			try {
				this.name = jo.getString("name");
			} catch (Exception e) {
			}
			try {
				// A name that equals the six-character text "null", quotes included, is turned
				// into a real null; plain null without quotes is kept as text. The check is
				// guarded by the null and length tests, so it cannot throw and stop the
				// birthyearday read that follows it.
				if (this.name != null && this.name.length() > 0) {
					if (this.name.equals("\"null\""))
						this.name = null;
				}
				this.birthyearday = jo.getString("birthyearday");
			} catch (Exception e) {
			}
			try {
				this.identifynum = jo.getString("identifynum");
			} catch (Exception e) {
			}
			try {
				// getLong is auto-boxed into the Long id; when the key is absent, id keeps its old
				// value, which may still be null.
				this.id = jo.getLong("id");
			} catch (Exception e) {
			}
			try {
				this.mobile = jo.getString("mobile");
			} catch (Exception e) {
			}
			try {
				this.pwd = jo.getString("password");
			} catch (Exception e) {
			}
			try {
				this.sex = jo.getString("sex");
			} catch (Exception e) {
			}
			try {
				this.photo = jo.getString("photo");
			} catch (Exception e) {
			}
			try {
				this.loginName = jo.getString("loginName");
			} catch (Exception e) {
			}
			// When the key is missing, userType stays as it was, for example 0 on a new instance
			// or 1 after setUserEntityForNull.
			try {
				this.userType = jo.getInt("userType");
			} catch (Exception e) {
			}
			try {
				this.verifyCode = jo.getString("verifyCode");
			} catch (Exception e) {
			}
			try {
				this.headImgBase64 = jo.getString("headImgBase64");
			} catch (Exception e) {
			}
			try {
				this.departmentName = jo.getString("departmentName");
			} catch (Exception e) {
			}
			try {
				this.userAddress = jo.getString("userAddress");
			} catch (Exception e) {
			}
			try {
				this.userHealthNum = jo.getString("userHealthNum");
			} catch (Exception e) {
			}
			try {
				this.userEmail = jo.getString("userEmail");
			} catch (Exception e) {
			}
			// Same literal "null" check as for name, applied to userEmail after it has been read.
			if (this.userEmail != null && this.userEmail.length() > 0) {
				if (this.userEmail.equals("\"null\""))
					this.userEmail = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// These reads run only if the block above completes normally; its catch returns before
		// reaching them.
		try {
			this.majorskill = jo.getString("majorskill");
		} catch (Exception e) {
		}
		try {
			this.description = jo.getString("description");
		} catch (Exception e) {
		}
		try {
			this.titleid = jo.getString("titleid");
		} catch (Exception e) {
		}
		try {
			this.hospitalName = jo.getString("hospitalName");
		} catch (Exception e) {
		}
		try {
			this.hospitalDepartmentName = jo.getString("hospitalDepartmentName");
		} catch (Exception e) {
		}
		try {
			// hospitalId and heId are primitive longs, so without the keys they remain 0 on a new
			// instance or keep whatever was set earlier.
			this.hospitalId = jo.getLong("hospitalId");
		} catch (Exception e) {
		}
		try {
			this.heId = jo.getLong("heId");
		} catch (Exception e) {
		}
		try {
			this.couldMessageId = jo.getString("couldMessageId");
		} catch (Exception e) {
		}
		
		// Voice-call credentials are read last; a missing key leaves the previous credential in
		// place, so clear them with setUserEntityForNull first if stale values must not survive.
		try {
			this.voipAccount = jo.getString("voipAccount");
		} catch (Exception e) {
		}
		try {
			this.voipToken = jo.getString("voipToken");
		} catch (Exception e) {
		}
		
		try {
			this.subAccount = jo.getString("subAccount");
		} catch (Exception e) {
		}

		try {
			this.subToken = jo.getString("subToken");
		} catch (Exception e) {
		}
	}
	
	public JSONObject ClassToJSON() {
		// Each put is wrapped on its own, and put with a null value removes the key instead of
		// storing JSON null. Unset string fields and a null id are therefore simply absent from
		// the result.
		JSONObject json = new JSONObject();
		try {json.put("name", this.name);} catch (JSONException e) {}
		try {json.put("birthday", this.birthyearday);} catch (JSONException e) {}
		try {json.put("identifynum", this.identifynum);} catch (JSONException e) {}
		try {json.put("id", this.id);} catch (JSONException e) {}
		try {json.put("mobile", this.mobile);} catch (JSONException e) {}
		try {json.put("password", this.pwd);} catch (JSONException e) {}
		try {json.put("sex", this.sex);} catch (JSONException e) {}
		try {json.put("photo", this.photo);} catch (JSONException e) {}
		try {json.put("loginName", this.loginName);} catch (JSONException e) {}
		// userType, hospitalId and heId are primitives, so their keys are always present, with 0
		// when never assigned, or 1 for userType after a reset.
		try {json.put("userType", this.userType);} catch (JSONException e) {}
		try {json.put("verifyCode", this.verifyCode);} catch (JSONException e) {}
		try {json.put("headImgBase64", this.headImgBase64);} catch (JSONException e) {}
		try {json.put("departmentName", this.departmentName);} catch (JSONException e) {}
		try {json.put("userAddress", this.userAddress);} catch (JSONException e) {}
		try {json.put("userHealthNum", this.userHealthNum);} catch (JSONException e) {}
		try {json.put("userEmail", this.userEmail);} catch (JSONException e) {}
		try {json.put("bphone", this.bphone);} catch (JSONException e) {}
		try {json.put("majorskill", this.majorskill);} catch (JSONException e) {}
		try {json.put("description", this.description);} catch (JSONException e) {}
		try {json.put("titleid", this.titleid);} catch (JSONException e) {}
		try {json.put("hospitalName", this.hospitalName);} catch (JSONException e) {}
		try {json.put("hospitalDepartmentName", this.hospitalDepartmentName);} catch (JSONException e) {}
		try {json.put("hospitalId", this.hospitalId);} catch (JSONException e) {}
		try {json.put("heId", this.heId);} catch (JSONException e) {}
		try {json.put("couldMessageId", this.couldMessageId);} catch (JSONException e) {}
		
		try {json.put("voipAccount", this.voipAccount);} catch (JSONException e) {}
		try {json.put("voipToken", this.voipToken);} catch (JSONException e) {}
	
		try {json.put("subAccount", this.subAccount);} catch (JSONException e) {}
		try {json.put("subToken", this.subToken);} catch (JSONException e) {}
		
		// key, longitude, latitude, licensenum and userDatumBit are not included, so a round trip
		// through ClassToJSON and JsonToClass does not carry them.
		return json;
	}
}
