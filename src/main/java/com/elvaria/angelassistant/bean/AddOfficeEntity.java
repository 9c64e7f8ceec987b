/*
 * Serializable holder of six public string fields for an office item, with no methods of its own.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

public class AddOfficeEntity implements Serializable {

    public String officeType;
    public String officeAuthor;
    public String officeDate;
    public String officeSource;
    public String officeContent;
    public String officeLevel;
}
