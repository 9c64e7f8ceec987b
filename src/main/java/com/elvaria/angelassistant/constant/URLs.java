/*
 * Holds the server endpoint addresses the app calls, as string constants that each join one base
 * address to a relative .action path. The entries are grouped by feature: patient login and
 * account, hospital grading, voting, rotation, attendance and reporting, diseases and large cases,
 * surveys, news and office favorites, summaries, appraisals, nutrition orders and addresses,
 * groups, exams and registration. The class has no state or behaviour, so callers only read the
 * constants. Some paths sit behind two names, such as StudentRotate and ROTATE_PERSONAL, or
 * ROTATE_DEPARTMENT_LIST and DEPARTMENT_ID, so editing one of them leaves the other unchanged.
 */
package com.elvaria.angelassistant.constant;

/**
 * Description: RESTful Api url
 */
public class URLs {

    /**
     * Every constant below is built by appending a path to this base, so changing it moves all
     * endpoints at once. All of these are compile-time constant expressions, so Java inlines their
     * values into the classes that use them, and those classes must be recompiled after a change
     * here.
     */
    public static final String DOMAIN_NAME = "https://server.example/";

    // 登录 接口
    public static final String LOGIN_NEW = DOMAIN_NAME + "interfaces/patients/login.action";

    // 用户信息接口
    public static final String USER_DETAIL = DOMAIN_NAME + "interfaces/patients/item.action";

    // 用户 信息更新
    public static final String USER_UPDATE = DOMAIN_NAME + "interfaces/patients/update.action";

    // 评分列表
    public static final String SCORE_LIST = DOMAIN_NAME + "interfaces/hospital/grade/mylist.action";

    // 评分详情
    public static final String SCORE_DETAIL = DOMAIN_NAME + "/interfaces/hospital/grade/item.action";

    // 评分提交
    public static final String SCORE_COMMIT = DOMAIN_NAME + "/interfaces/hospital/grade/save.action";

    // 投票列表
    public static final String VOTE_LIST = DOMAIN_NAME + "interfaces/hospital/vote/mylist.action";

    // 投票详情
    public static final String VOTE_DETAIL = DOMAIN_NAME + "interfaces/hospital/vote/item.action";

    // 投票提交
    public static final String VOTE_COMMIT = DOMAIN_NAME + "interfaces/hospital/vote/save.action";

    // 轮转科室列表
    public static final String ROTATE_LIST = DOMAIN_NAME + "interfaces/hospital/rotaryDept/rotaryInfoAllList.action";
    /**
     * 获取某一同学的信息和轮转信息
     */
    public static final String StudentRotate = DOMAIN_NAME + "interfaces/hospital/rotaryDept/rotaryInfoListById.action";


    // 轮转个人轮转  获取某一同学的信息和轮转信息
    public static final String ROTATE_PERSONAL = DOMAIN_NAME + "interfaces/hospital/rotaryDept/rotaryInfoListById.action";

    // 轮转科室
    public static final String ROTATE_DEPARTMENT_LIST = DOMAIN_NAME + "interfaces/hospital/rotaryDept/getDepId.action";

    // 科室名称
    public static final String DEPARTMENT_NAME = DOMAIN_NAME + "interfaces/departments/list.action";

    // 获取科室id
    public static final String DEPARTMENT_ID = DOMAIN_NAME + "interfaces/hospital/rotaryDept/getDepId.action";

    // 报到签到
    public static final String SIGN_SUBIT = DOMAIN_NAME + "interfaces/hospital/attendance/doAttendance.action";

    // 报到报道
    public static final String GET_DEP_ID = DOMAIN_NAME + "interfaces/hospital/report/doReport.action";
    /**
     * Lists reports. The call that submits a report is GET_DEP_ID just above, whose path is
     * doReport.action rather than the getDepId action used by DEPARTMENT_ID.
     */
    public static final String REPORT_REGISTER = DOMAIN_NAME + "interfaces/hospital/report/list.action";


    //疾病列表
    public static final String FIND_DISEASE_LIST = DOMAIN_NAME + "interfaces/hospital/disease/findDiseaseList.action";

    // 疾病明细详情
    public static final String FIND_DISEASE_INFO_LIST = DOMAIN_NAME + "interfaces/hospital/disease/findDiseaseInfoList.action";

    /**
     * App download endpoint, placed directly under interfaces rather than under a hospital or
     * patient namespace.
     */
    public static final String DOWNLOAD_APP = DOMAIN_NAME + "interfaces/downloadYSApp.action";

    /**
     * Shares the hospital/disease path with the disease list and detail endpoints above.
     */
    public static final String SP_DISEASE = DOMAIN_NAME + "interfaces/hospital/disease/spDisease.action";


    // 大病例列表
    public static final String LARGE_CASES = DOMAIN_NAME + "interfaces/hospital/bigCases/findBigCasesList.action";

    // 大病例提交
    public static final String LARGE_CASES_SP = DOMAIN_NAME + "interfaces/hospital/bigCases/spBigCases.action";

    // 大病例详情
    public static final String LARGE_CASES_DETAIL = DOMAIN_NAME + "interfaces/hospital/bigCases/bigCasesInfo.action";

    /**
     * Uses the hospitals namespace and a doctor sub-path, unlike the hospital namespace used by
     * most endpoints here.
     */
    public static final String SCHEDULE_WORK = DOMAIN_NAME + "/interfaces/hospitals/scheduleWork/doctor/item.action";


    // 出科调查列表
    public static final String SURVEY_LIST = DOMAIN_NAME + "interfaces/survey/list.action";
    // 出科调查详情
    public static final String SURVEY_ITEM = DOMAIN_NAME + "interfaces/survey/item.action";
    // 出科个人调查提交
    public static final String SURVEY_SUBMIT = DOMAIN_NAME + "interfaces/survey/save.action";

    /**
     * News list; the next constant fetches a single news item from the same resource.
     */
    public static final String DOCLIENT_NEWS_LIST = DOMAIN_NAME + "interfaces/doclient/doclientNews/list.action";
    /**
     * Single news item, the detail counterpart of the list above.
     */
    public static final String DOCLIENT_NEWS_DETAIL = DOMAIN_NAME + "interfaces/doclient/doclientNews/item.action";

    /**
     * Office list; the save and romve actions below add and remove favorites on this same
     * resource.
     */
    public static final String DOCLIENT_OFFICE_LIST = DOMAIN_NAME + "interfaces/doclient/doclientOffice/list.action";
    /**
     * Single office item, the detail counterpart of the list above.
     */
    public static final String DOCLIENT_OFFICE_DETAIL = DOMAIN_NAME + "interfaces/doclient/doclientOffice/item.action";
    // 收藏信息
    public static final String DOCLIENT_OFFICE_ADD = DOMAIN_NAME + "interfaces/doclient/doclientOffice/save.action";

    // 取消收藏信息
    public static final String DOCLIENT_OFFICE_DELETE = DOMAIN_NAME + "interfaces/doclient/doclientOffice/romve.action";

    //我的留言列表
    public static final String AFTER_LIST = DOMAIN_NAME + "interfaces/hospital/summary/findSummaryList.action";
    //查询留言详细信息
    public static final String AFTER_DETAIL = DOMAIN_NAME + "interfaces/hospital/summary/getSummaryInfo.action";
    //提交保存留言
    public static final String AFTER_DETAIL_SAVE = DOMAIN_NAME + "/interfaces/hospital/summary/saveSummary.action";

    //轮转评价列表
    public static final String FIND_APPRAISE_LIST = DOMAIN_NAME + "interfaces/hospital/appraise/findAppraiseList.action";
    //轮转评价明细
    public static final String FIND_APPRAISE_INFO = DOMAIN_NAME + "interfaces/hospital/appraise/appraiseInfo.action";
    //提交轮转评价
    public static final String SUBMIT_APPRAISE_DETAIL = DOMAIN_NAME + "interfaces/hospital/appraise/saveAppraise.action";

    /**
     * Doctor listing, served from the doctors namespace rather than from hospital.
     */
    public static final String DOCTOR_INFO = DOMAIN_NAME + "interfaces/doctors/list.action";


    //==============================================================个人信息=========================================================================
    public static final String HEALTH_LIST = DOMAIN_NAME + "interfaces/doclient/healthEducation/educationList.action";


    //个人设置
    public static final String FINDBPhone = DOMAIN_NAME + "interfaces/patients/fingBPhone.action";

    //    更新cid
    public static final String BINDING_Phone = DOMAIN_NAME + "/interfaces/patients/bindingPhone.action";


    //    更改密码
    public static final String RESET_PASSWORD = DOMAIN_NAME + "/interfaces/patients/resetPa55w0rd.action";

    //    意见反馈
    public static final String FEEDBACK = DOMAIN_NAME + "/interfaces/feedback/send.action";


    // 请求轮播图
    public static final String SHUFFLING = DOMAIN_NAME + "/interfaces/sysSet/getLbImgsPage.action";

    // 病房简介
    public static final String CABIN_BRIEF = DOMAIN_NAME + "interfaces/hutEducation/item.action";

    //================================================================营养食谱=======================================================================
    // 修改病房简介
    public static final String UPDATE_CABIN_BRIEF = DOMAIN_NAME + "interfaces/hutEducation/update.action";

    // 营养中心
    public static final String RESET_CANGUAN = DOMAIN_NAME + "/interfaces/food/canGuan/listAll.action";

    // 返回时间类型的营养食谱
    public static final String RESET_CANGUANFOOD = DOMAIN_NAME + "/interfaces/food/canGuanFood/list.action";

    // 营养餐厅信息
    public static final String CANGUAN_ITEM = DOMAIN_NAME + "interfaces/food/canGuan/item.action";

    /**
     * Current user's food orders, from the dingDan resource that the detail, cancel and finish
     * endpoints below also use.
     */
    public static final String MY_ORDER_LIST = DOMAIN_NAME + "/interfaces/food/dingDan/myDingDan.action";

    /**
     * Single order detail from the same dingDan resource.
     */
    public static final String ORDER_DETAIL = DOMAIN_NAME + "interfaces/food/dingDan/item.action";

    /**
     * Cancels an order through cancleDingDan.action.
     */
    public static final String CANCLE_ORDER = DOMAIN_NAME + "/interfaces/food/dingDan/cancleDingDan.action";

    /**
     * Marks an order finished through finishDingDan.action.
     */
    public static final String FINISH_ORDER = DOMAIN_NAME + "/interfaces/food/dingDan/finishDingDan.action";

    // 我的地址列表
    public static final String MYADDRESS_LIST = DOMAIN_NAME + "interfaces/food/address/list.action";

    // Add MyAddress
    public static final String ADD_MYADDRESS = DOMAIN_NAME + "/interfaces/food/address/save.action";

    // 删除
    public static final String DELETE_MYADDRESS = DOMAIN_NAME + "/interfaces/food/address/remove.action";


    //================================================================社区==========================================================================
    public static final String FIND_BPHONE = DOMAIN_NAME + "/interfaces/patients/fingBPhone.action";

    //创建小组
    public static final String INSERT_GROUP = DOMAIN_NAME + "interfaces/hospital/group/insertGroup.action";

    //修改小组
    public static final String UPDATE_GROUP = DOMAIN_NAME + "interfaces/hospital/group/updateGroup.action";

    //解散小组
    public static final String DELETE_GROUP = DOMAIN_NAME + "interfaces/hospital/group/deleteGroup.action";

    //查询小组
    public static final String SELECT_GROUP = DOMAIN_NAME + "interfaces/hospital/group/queryGroup.action";


    //检查更新
    public static final String CHECK_UPDATE_APP = DOMAIN_NAME + "interfaces/checkUpdate.action";

    //更多  -   我的题库   -   模拟考试  -  试卷列表
    public static final String EXAM_PaperList = DOMAIN_NAME + "interfaces/hospital/exam/paper/list.action";

    //模拟考试  -  开始考试
    public static final String EXAM_StartExam = DOMAIN_NAME + "interfaces/hospital/exam/paper/startExam.action";

    //模拟考试  -  提交试卷
    public static final String EXAM_SubmitExam = DOMAIN_NAME + "interfaces/hospital/exam/paper/submitExam.action";

    //更多  -  下载试题包
    public static final String TEST_TMPackageDownload = DOMAIN_NAME + "interfaces/hospital/exam/tmPackage/download.action";

    //更多  -  获取试题包列表
    public static final String TEST_TMPackageList = DOMAIN_NAME + "interfaces/hospital/exam/tmPackage/list.action";

    //更多  -  获取试题包类型列表
    public static final String TEST_TMPackageListType = DOMAIN_NAME + "interfaces/hospital/exam/tmPackage/listType.action";

    /**
     * Sits beside RESET_PASSWORD under interfaces/patients and points at the checkPa55w0rd action.
     */
    public static final String MODIFY_PASSWORD = DOMAIN_NAME + "/interfaces/patients/checkPa55w0rd.action";

    /**
     * Also under interfaces/patients, pointing at the findPa55w0rd action used for the
     * forgotten-password flow.
     */
    public static final String FORGET_PASSWORD = DOMAIN_NAME + "/interfaces/patients/findPa55w0rd.action";

    // -------------------------------------------临时---------------------------------------------------//
    // 请求注册上传的信息
    public static final String REGISTER_BINDING = DOMAIN_NAME + "interfaces/patients/regAppPhoneUserInfo.action";

    // 获取验证码
    public static final String REG_PHONECODE = DOMAIN_NAME + "/interfaces/patients/regPhoneCode.action";


}
