package com.elvaria.angelassistant.database;

/**
 * 题库页面持有的数据库管理对象; 调用处只声明字段, 不调用任何成员
 */
public class ProtoDBManager {
}
