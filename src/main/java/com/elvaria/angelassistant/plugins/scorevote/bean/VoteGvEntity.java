/*
 * Holds one selectable entry with an image string, a name, a type code, a maximum vote count and a
 * checked flag, plus a local id and a second id. It is not Serializable and defines no equals or
 * hashCode, so instances compare by identity.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

/**
* 功能描述: <br>
* 投票领导头像实体类
*/
@SuppressWarnings("all")
public class VoteGvEntity {
	/**
	*  投票模块本地主键id
	*/
	private long voId;
	/**
	*  领导选项
	*/
	private String gv_image;
	/**
	*  领导姓名
	*/
	private String gv_name;
	/**
	*  类型
	*/
	private int type;

	/**
	*  投票模块远端主键id
	*/
	private long hosVtId;

	public long getVoId() {
		return voId;
	}

	public void setVoId(long voId) {
		this.voId = voId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGv_image() {
		return gv_image;
	}

	public void setGv_image(String gv_image) {
		this.gv_image = gv_image;
	}

	public String getGv_name() {
		return gv_name;
	}

	public void setGv_name(String gv_name) {
		this.gv_name = gv_name;
	}

	/**
	*  最大选票
	*/
	private int maxNum;

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * Defaults to false; through isChecked and setChecked, bean tools see it as the property
	 * checked.
	 */
	private boolean isChecked;//该选项是否被用户勾选

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public long getHosVtId() {
		return hosVtId;
	}

	public void setHosVtId(long hosVtId) {
		this.hosVtId = hosVtId;
	}

	public VoteGvEntity(String gv_image, String gv_name) {
		super();
		this.gv_image = gv_image;
		this.gv_name = gv_name;
	}

	public VoteGvEntity() {
		super();
	}

}
