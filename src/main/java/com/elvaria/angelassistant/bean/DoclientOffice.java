/*
 * Office item record with private fields behind setters and getters, Chinese column labels and
 * date patterns as constants, and officeLookType as one field beyond the news record. equals and
 * hashCode read officeId alone, so two items with the same id are interchangeable in sets and maps
 * whatever their other fields hold. toString lists every Date and plain field, officeLookType
 * included, through a Commons Lang multi-line builder. The three string date fields are only ever
 * written.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DoclientOffice  implements Serializable
{
	/**
	 * 移动办公实体
	 */    
	private static final long serialVersionUID = 5454155825314635342L;
	//alias
	public static final String TABLE_ALIAS = "移动办公";
	/**
	 * Twelve labels, one for each field except the three string date fields.
	 */
	public static final String ALIAS_OFFICE_ID = "移动办公id";
	public static final String ALIAS_OFFICE_TITLE = "标题";
	public static final String ALIAS_OFFICE_TYPE = "类别";
	public static final String ALIAS_OFFICE_LEVEL = "级别";
	public static final String ALIAS_OFFICE_AUTHOR = "作者";
	public static final String ALIAS_OFFICE_DATE = "发布日期";
	public static final String ALIAS_OFFICE_ICON_URL = "图片地址";
	public static final String ALIAS_OFFICE_CONTENT = "内容信息";
	public static final String ALIAS_OFFICE_SOURCE = "来源";
	public static final String ALIAS_OFFICE_BEGEIN = "有效期开始时间";
	public static final String ALIAS_OFFICE_END = "有效期结束时间";
	public static final String ALIAS_OFFICE_LOOK_TYPE = "查看类型";

	//date formats

	public static final String FORMAT_OFFICE_DATE = "yyyy-MM-dd HH:mm";
	/**
	 * The validity start and end patterns run to seconds, while the publish date pattern stops at
	 * minutes; this class only declares them.
	 */
	public static final String FORMAT_OFFICE_BEGEIN = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_OFFICE_END = "yyyy-MM-dd HH:mm:ss";

	//columns START
	/**
	 * 移动办公id
	 */    
    private Long officeId;

	/**
	 * 标题
	 */    
    private String officeTitle;

	/**
	 * 类别
	 */    
    private Integer officeType;

	/**
	 * 级别
	 */    
    private Integer officeLevel;

	/**
	 * 作者
	 */    
    private String officeAuthor;

	/**
	 * 发布日期
	 */    
    private Date officeDate;
    /**
     * String form set next to officeDate; no getter exists for it, and no method here reads it.
     */
    private String officeDateString;

	/**
	 * 图片地址
	 */    
    private String officeIconUrl;

	/**
	 * 内容信息
	 */    
    private String officeContent;

	/**
	 * 来源
	 */    
    private String officeSource;

	/**
	 * 有效期开始时间
	 */    
    private Date officeBegein;
    /**
     * Same set-only arrangement for the validity start.
     */
    private String officeBegeinString;

	/**
	 * 有效期结束时间
	 */    
    private Date officeEnd;
    /**
     * Same set-only arrangement for the validity end.
     */
    private String officeEndString;

	/**
	 * 查看类型
	 */    
    private Integer officeLookType;
	//columns END

	public DoclientOffice(){
	}

	/**
	 * An id alone makes a usable lookup key, because equality looks at nothing else.
	 */
	public DoclientOffice(
		Long officeId
	){
		this.officeId = officeId;
	}

    /**
     * hashCode follows this value, so an item held in a hash-based collection must leave it before
     * its id changes.
     */
    public void setOfficeId(Long value) 
	{
        this.officeId = value;
    }

    public Long getOfficeId() 
	{
        return this.officeId;
    }

    public void setOfficeTitle(String value) 
	{
        this.officeTitle = value;
    }

    public String getOfficeTitle() 
	{
        return this.officeTitle;
    }

    public void setOfficeType(Integer value) 
	{
        this.officeType = value;
    }

    public Integer getOfficeType() 
	{
        return this.officeType;
    }

    public void setOfficeLevel(Integer value) 
	{
        this.officeLevel = value;
    }

    public Integer getOfficeLevel() 
	{
        return this.officeLevel;
    }

    public void setOfficeAuthor(String value) 
	{
        this.officeAuthor = value;
    }

    public String getOfficeAuthor() 
	{
        return this.officeAuthor;
    }

    public void setOfficeDate(Date value) 
	{
        this.officeDate = value;
    }

    public Date getOfficeDate() 
	{
        return this.officeDate;
    }

	public void setOfficeDateString(String value) 
	{
        this.officeDateString = value;
    }

    public void setOfficeIconUrl(String value) 
	{
        this.officeIconUrl = value;
    }

    public String getOfficeIconUrl() 
	{
        return this.officeIconUrl;
    }

    public void setOfficeContent(String value) 
	{
        this.officeContent = value;
    }

    public String getOfficeContent() 
	{
        return this.officeContent;
    }

    public void setOfficeSource(String value) 
	{
        this.officeSource = value;
    }

    public String getOfficeSource() 
	{
        return this.officeSource;
    }

    public void setOfficeBegein(Date value) 
	{
        this.officeBegein = value;
    }

    public Date getOfficeBegein() 
	{
        return this.officeBegein;
    }

	public void setOfficeBegeinString(String value) 
	{
        this.officeBegeinString = value;
    }

    public void setOfficeEnd(Date value) 
	{
        this.officeEnd = value;
    }

    public Date getOfficeEnd() 
	{
        return this.officeEnd;
    }

	public void setOfficeEndString(String value) 
	{
        this.officeEndString = value;
    }

    /**
     * The field is an Integer, so null means the look type is unset; this class gives its values
     * no meaning.
     */
    public void setOfficeLookType(Integer value) 
	{
        this.officeLookType = value;
    }

    public Integer getOfficeLookType() 
	{
        return this.officeLookType;
    }

	@Override
	public String toString() {
		// Each appended pair goes on its own line, and the string date fields are left out.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
		.append("OfficeId", getOfficeId())
		.append("OfficeTitle", getOfficeTitle())
		.append("OfficeType", getOfficeType())
		.append("OfficeLevel", getOfficeLevel())
		.append("OfficeAuthor", getOfficeAuthor())
		.append("OfficeDate", getOfficeDate())
		.append("OfficeIconUrl", getOfficeIconUrl())
		.append("OfficeContent", getOfficeContent())
		.append("OfficeSource", getOfficeSource())
		.append("OfficeBegein", getOfficeBegein())
		.append("OfficeEnd", getOfficeEnd())
		.append("OfficeLookType", getOfficeLookType())
		.toString();
	}

	@Override
	public int hashCode() {
		// Starting from 17 and multiplying by 37 before adding the id's hash, id 12 yields
		// 17*37+12 = 641, and a null id yields 629.
		return new HashCodeBuilder()
			.append(getOfficeId())
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof test before the identity shortcut; ids that are
		// both null compare equal through EqualsBuilder.
		if(obj instanceof DoclientOffice == false) return false;
		if(this == obj) return true;
		DoclientOffice other = (DoclientOffice)obj;
		return new EqualsBuilder()
			.append(getOfficeId(), other.getOfficeId())
			.isEquals();
	}
}
