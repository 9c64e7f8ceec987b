/*
 * News item record whose private fields sit behind paired setters and getters, with Chinese column
 * labels and date patterns as public constants. Identity rests on newsId alone: equals and
 * hashCode both read only that field. toString prints every Date and plain field in a multi-line
 * layout through the Commons Lang builders. The three string date fields can be set, but none of
 * these methods reads them.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DoclientNews  implements Serializable
{
	/**
	 * 新闻实体
	 */    
	private static final long serialVersionUID = 5454155825314635342L;
	//alias
	public static final String TABLE_ALIAS = "新闻";
	/**
	 * Display labels, one for each column field, matching the field comments below.
	 */
	public static final String ALIAS_NEWS_ID = "新闻Id";
	public static final String ALIAS_NEWS_TITLE = "新闻标题";
	public static final String ALIAS_NEWS_LEVEL = "新闻级别";
	public static final String ALIAS_NEWS_TYPE = "新闻类型";
	public static final String ALIAS_NEWS_AUTHOR = "作者";
	public static final String ALIAS_NEWS_DATE = "发布日期";
	public static final String ALIAS_NEWS_ICON_URL = "新闻图片";
	public static final String ALIAS_NEWS_CONTENT = "内容简介";
	public static final String ALIAS_NEWS_SOURCE = "来源";
	public static final String ALIAS_NEWS_BEGEIN = "有效期开始时间";
	public static final String ALIAS_NEWS_END = "有效期结束时间";

	//date formats

	public static final String FORMAT_NEWS_DATE = "yyyy-MM-dd HH:mm";
	/**
	 * The validity start and end patterns run to seconds, while the publish date pattern stops at
	 * minutes; nothing in this class applies them.
	 */
	public static final String FORMAT_NEWS_BEGEIN = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_NEWS_END = "yyyy-MM-dd HH:mm:ss";

	//columns START
	/**
	 * 新闻Id
	 */    
    private Long newsId;

	/**
	 * 新闻标题
	 */    
    private String newsTitle;

	/**
	 * 新闻级别
	 */    
    private Integer newsLevel;

	/**
	 * 新闻类型
	 */    
    private Integer newsType;

	/**
	 * 作者
	 */    
    private String newsAuthor;

	/**
	 * 发布日期
	 */    
    private Date newsDate;
    /**
     * Text form set beside newsDate; it has no getter here, and neither toString, equals nor
     * hashCode reads it.
     */
    private String newsDateString;

	/**
	 * 新闻图片
	 */    
    private String newsIconUrl;

	/**
	 * 内容简介
	 */    
    private String newsContent;

	/**
	 * 来源
	 */    
    private String newsSource;

	/**
	 * 有效期开始时间
	 */    
    private Date newsBegein;
    /**
     * Text counterpart of newsBegein, handled the same way as newsDateString.
     */
    private String newsBegeinString;

	/**
	 * 有效期结束时间
	 */    
    private Date newsEnd;
    /**
     * Text counterpart of newsEnd, likewise set-only.
     */
    private String newsEndString;
	//columns END

	public DoclientNews(){
	}

	/**
	 * An id alone is enough to build a lookup key, since equality compares only newsId.
	 */
	public DoclientNews(
		Long newsId
	){
		this.newsId = newsId;
	}

    /**
     * Changing the id changes hashCode, so an instance stored in a hash-based set or map must be
     * removed before this call and re-added after it.
     */
    public void setNewsId(Long value) 
	{
        this.newsId = value;
    }

    public Long getNewsId() 
	{
        return this.newsId;
    }

    public void setNewsTitle(String value) 
	{
        this.newsTitle = value;
    }

    public String getNewsTitle() 
	{
        return this.newsTitle;
    }

    public void setNewsLevel(Integer value) 
	{
        this.newsLevel = value;
    }

    public Integer getNewsLevel() 
	{
        return this.newsLevel;
    }

    public void setNewsType(Integer value) 
	{
        this.newsType = value;
    }

    public Integer getNewsType() 
	{
        return this.newsType;
    }

    public void setNewsAuthor(String value) 
	{
        this.newsAuthor = value;
    }

    public String getNewsAuthor() 
	{
        return this.newsAuthor;
    }

    public void setNewsDate(Date value) 
	{
        this.newsDate = value;
    }

    public Date getNewsDate() 
	{
        return this.newsDate;
    }

	public void setNewsDateString(String value) 
	{
        this.newsDateString = value;
    }

    public void setNewsIconUrl(String value) 
	{
        this.newsIconUrl = value;
    }

    public String getNewsIconUrl() 
	{
        return this.newsIconUrl;
    }

    public void setNewsContent(String value) 
	{
        this.newsContent = value;
    }

    public String getNewsContent() 
	{
        return this.newsContent;
    }

    public void setNewsSource(String value) 
	{
        this.newsSource = value;
    }

    public String getNewsSource() 
	{
        return this.newsSource;
    }

    public void setNewsBegein(Date value) 
	{
        this.newsBegein = value;
    }

    public Date getNewsBegein() 
	{
        return this.newsBegein;
    }

	public void setNewsBegeinString(String value) 
	{
        this.newsBegeinString = value;
    }

    public void setNewsEnd(Date value) 
	{
        this.newsEnd = value;
    }

    public Date getNewsEnd() 
	{
        return this.newsEnd;
    }

	public void setNewsEndString(String value) 
	{
        this.newsEndString = value;
    }

	@Override
	public String toString() {
		// MULTI_LINE_STYLE puts each appended name and value on its own line, and the Date fields
		// print through their own toString.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
		.append("NewsId", getNewsId())
		.append("NewsTitle", getNewsTitle())
		.append("NewsLevel", getNewsLevel())
		.append("NewsType", getNewsType())
		.append("NewsAuthor", getNewsAuthor())
		.append("NewsDate", getNewsDate())
		.append("NewsIconUrl", getNewsIconUrl())
		.append("NewsContent", getNewsContent())
		.append("NewsSource", getNewsSource())
		.append("NewsBegein", getNewsBegein())
		.append("NewsEnd", getNewsEnd())
		.toString();
	}

	@Override
	public int hashCode() {
		// Commons Lang starts at 17 and multiplies by 37 before adding the id's hash, so id 5
		// gives 17*37+5 = 634, and every instance with a null id gives 629.
		return new HashCodeBuilder()
			.append(getNewsId())
			.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also returns false for null and runs before the identity shortcut;
		// two objects whose ids are both null count as equal.
		if(obj instanceof DoclientNews == false) return false;
		if(this == obj) return true;
		DoclientNews other = (DoclientNews)obj;
		return new EqualsBuilder()
			.append(getNewsId(), other.getNewsId())
			.isEquals();
	}
}
