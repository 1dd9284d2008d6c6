/*
 * Declares the event IDs and attribute key strings for analytics records, grouped into one section
 * per event. Most sections pair an int event ID with the String keys used for that event. A few
 * IDs have no keys of their own, and the shared keys at the top have no ID. Each key constant's
 * name ends in STRING, INT, DOUBLE or BOOL, and its value ends in _s, _l, _d or _b to match. Many
 * per-event keys are aliases of the shared XALEX_OPERATION_* keys, so different events reuse the
 * same key strings. The class holds no state and no methods.
 */
package org.zenlatec.analytics;

/**
 * Every member is a compile-time constant, so any class that reads one copies its value into its
 * own bytecode. After changing an ID or a key, recompile every user of the constant, or it keeps
 * using the old value.
 */
public class AlexEventsConstant {

    //xalex_operation 通用属性
    public static final String XALEX_OPERATION_URL_STRING = "url_s";
    /**
     * These shared keys are the targets of the per-event aliases below. Editing one here also
     * renames it in every event that aliases it. For example, changing from_source_s also changes
     * XALEX_SHOW_FROM_SOURCE_STRING and XALEX_CLICK_FROM_SOURCE_STRING. It does not change
     * XALEX_DEBUG_FROM_SOURCE_STRING, which repeats the literal.
     */
    public static final String XALEX_OPERATION_FROM_SOURCE_STRING = "from_source_s";
    public static final String XALEX_OPERATION_TRIGGER_STRING = "trigger_s";
    public static final String XALEX_OPERATION_FROM_POSITION_STRING = "from_position_s";
    public static final String XALEX_OPERATION_TO_POSITION_STRING = "to_position_s";
    /**
     * The coordinate keys have INT names and _l values, the same pairing that every INT key in the
     * class follows.
     */
    public static final String XALEX_OPERATION_FROM_POSITION_X_INT = "from_position_x_l";
    public static final String XALEX_OPERATION_FROM_POSITION_Y_INT = "from_position_y_l";
    public static final String XALEX_OPERATION_TO_POSITION_X_INT = "to_position_x_l";
    public static final String XALEX_OPERATION_TO_POSITION_Y_INT = "to_position_y_l";
    public static final String XALEX_OPERATION_CATEGORY_STRING = "category_s";
    public static final String XALEX_OPERATION_CONTAINER_STRING = "container_s";
    public static final String XALEX_OPERATION_ACTION_STRING = "action_s";
    public static final String XALEX_OPERATION_NAME_STRING = "name_s";
    public static final String XALEX_OPERATION_PACKAGE_STRING = "package_s";
    public static final String XALEX_OPERATION_TYPE_STRING = "type_s";
    public static final String XALEX_OPERATION_TO_DESTINATION_STRING = "to_destination_s";
    public static final String XALEX_OPERATION_RESULT_CODE_STRING = "result_code_s";

    //xalex_count 计数
    public static final int XALEX_COUNT = 67297397;
    /**
     * Keys for XALEX_COUNT. Neither event_name_s nor event_count_l appears in any other section,
     * so renaming them affects only count records.
     */
    public static final String XALEX_COUNT_EVENT_NAME_STRING = "event_name_s";
    public static final String XALEX_COUNT_EVENT_COUNT_INT = "event_count_l";

    //xalex_debug 程序调试
    public static final int XALEX_DEBUG = 67247477;
    /**
     * Debug mixes aliases (name, type) with repeated literals. Its from_source_s, action_s,
     * result_code_s and to_destination_s equal the shared values but stay as they are if the
     * shared constants change.
     */
    public static final String XALEX_DEBUG_NAME_STRING = XALEX_OPERATION_NAME_STRING;  //输出属性名
    public static final String XALEX_DEBUG_TYPE_STRING = XALEX_OPERATION_TYPE_STRING; //输出属性类型 error，warning，info...
    public static final String XALEX_DEBUG_TEXT_STRING = "text_s";  //输出文本内容
    public static final String XALEX_DEBUG_FLAG_STRING = "flag_s";
    public static final String XALEX_DEBUG_FROM_SOURCE_STRING = "from_source_s";  //事件触发源
    public static final String XALEX_DEBUG_ACTION_STRING = "action_s"; //描述表层程序行为事件 eg. crash
    public static final String XALEX_DEBUG_RESULT_CODE_STRING = "result_code_s"; //input result
    public static final String XALEX_DEBUG_TO_DESTINATION_STRING = "to_destination_s"; //跳转目标

    //xalex_hide 行为隐藏
    public static final int XALEX_HIDE = 67247733;
    /**
     * Name and trigger alias the shared keys, while reason_s and path_count_l are used only by
     * this section. The flag key is a separate "flag_s" literal, like the flag keys of the other
     * sections.
     */
    public static final String XALEX_HIDE_NAME_STRING = XALEX_OPERATION_NAME_STRING;  //输出属性名 eg. "downloadStart"
    public static final String XALEX_HIDE_REASON_STRING = "reason_s";  //行为触发原因 eg. "downloadNoHumanIntervened"
    public static final String XALEX_HIDE_PATH_COUNT_INT = "path_count_l";  //bitmap (path bitmap) 事件发生所经过的路径
    public static final String XALEX_HIDE_TRIGGER_STRING = XALEX_OPERATION_TRIGGER_STRING; //触发源 ("user_click") eg. auto/click/touch/key_click/touch_start
    public static final String XALEX_HIDE_FLAG_STRING = "flag_s";


    //xalex_show 展示
    public static final int XALEX_SHOW = 67240565;
    /**
     * duration_l is the same value as XALEX_CONTENT_SHOW_DURATION_INT, so show and content show
     * records time their items under one key name. interval_l is used only here.
     */
    public static final String XALEX_SHOW_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_SHOW_TYPE_STRING = XALEX_OPERATION_TYPE_STRING;  //detail/complex/ad/icon/notification "icon"
    public static final String XALEX_SHOW_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_SHOW_FLAG_STRING = "flag_s";
    public static final String XALEX_SHOW_CONTAINER_STRING = XALEX_OPERATION_CONTAINER_STRING;  // 容器
    public static final String XALEX_SHOW_ANIMATION_STRING = "animation_s"; // none/default/sharedelement/...
    public static final String XALEX_SHOW_TEXT_STRING = "text_s";
    public static final String XALEX_SHOW_STYLE_STRING = "style_s"; //不同的组件表现形式 app_launch/content/step_view/...
    public static final String XALEX_SHOW_DURATION_INT = "duration_l";
    public static final String XALEX_SHOW_INTERVAL_INT = "interval_l";

    //xalex_operation 泛用上报
    public static final int XALEX_OPERATION = 67244405;

    //xalex_profiler 画像
    public static final int XALEX_PROFILER_IMAGE_PREDICTION = 67245941;
    public static final int XALEX_PROFILER_IMAGE_PROFILE = 67245173;

    //xalex_share 分享
    public static final int XALEX_SHARE = 67241845;
    /**
     * file_type_s here is the same literal as XALEX_DOWNLOAD_FILE_TYPE_STRING, but the two are
     * declared independently. source_id_s is used only by share.
     */
    public static final String XALEX_SHARE_TYPE_STRING = XALEX_OPERATION_TYPE_STRING;
    public static final String XALEX_SHARE_URL_STRING = XALEX_OPERATION_URL_STRING;
    public static final String XALEX_SHARE_FILE_TYPE_STRING = "file_type_s"; // full_app/word/ppt/excel/...
    public static final String XALEX_SHARE_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_SHARE_SOURCE_ID_STRING = "source_id_s";
    public static final String XALEX_SHARE_TO_DESTINATION_STRING = XALEX_OPERATION_TO_DESTINATION_STRING;


    /**
     * Another literal "text_s". It is equal to the debug, show, click, download, notification and
     * content comment text keys without aliasing any of them.
     */
    public static final String XALEX_SHARE_TEXT_STRING = "text_s";


    //xalex_check 勾选
    public static final int XALEX_CHECK = 67243125;
    /**
     * checked_b is the only BOOL key in the class. Its name and value still follow the type-suffix
     * pairing used by every other key.
     */
    public static final String XALEX_CHECK_NAME_STRING = XALEX_OPERATION_NAME_STRING;  // Recent_Search_Switch
    public static final String XALEX_CHECK_CHECKED_BOOL = "checked_b"; // boolean true/false
    public static final String XALEX_CHECK_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;  //所在场景

    //xalex_click 点击
    public static final int XALEX_CLICK = 67262581;
    /**
     * The largest key set. Its coordinates use position_x_l and position_y_l, while move uses the
     * from_ and to_ position keys. So a click and a move store coordinates under different key
     * names.
     */
    public static final String XALEX_CLICK_ID_STRING = "id_s";
    public static final String XALEX_CLICK_FROM_PAGE_STRING = "from_page_s";
    public static final String XALEX_CLICK_STYLE_STRING = "style_s"; //触发源表现形式
    public static final String XALEX_CLICK_ANIMATION_STRING = "animation_s"; // none/push_in_out/...
    public static final String XALEX_CLICK_URL_STRING = "url_s";  //目的URL
    public static final String XALEX_CLICK_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING; // push_center/news_flow/search_bar/...
    public static final String XALEX_CLICK_FLAG_STRING = "flag_s"; // class/page/func/special/sub_desktop/widget
    public static final String XALEX_CLICK_CATEGORY_STRING = XALEX_OPERATION_CATEGORY_STRING; // interface/tab/button/classification
    public static final String XALEX_CLICK_CONTAINER_STRING = XALEX_OPERATION_CONTAINER_STRING;  // 容器
    public static final String XALEX_CLICK_NAME_STRING = XALEX_OPERATION_NAME_STRING; // 组件名称 retry_button/skip_button/close_button/...
    public static final String XALEX_CLICK_TYPE_STRING = XALEX_OPERATION_TYPE_STRING; // detail/complex/ad/icon/notification
    public static final String XALEX_CLICK_POSITION_STRING = "position_s"; // top/end/...
    public static final String XALEX_CLICK_PACKAGE_STRING = XALEX_OPERATION_PACKAGE_STRING;
    public static final String XALEX_CLICK_POSITION_X_INT = "position_x_l"; // x position
    public static final String XALEX_CLICK_POSITION_Y_INT = "position_y_l"; // y position
    public static final String XALEX_CLICK_TO_DESTINATION_STRING = XALEX_OPERATION_TO_DESTINATION_STRING; // 点击组件要跳转的目标页面
    /**
     * selection_position_l and input_language_s appear only in this click section.
     */
    public static final String XALEX_CLICK_SELECTION_POSITION_INT = "selection_position_l";   //选择位置
    public static final String XALEX_CLICK_INPUT_LANGUAGE_STRING = "input_language_s";   //输入法语言
    public static final String XALEX_CLICK_TEXT_STRING = "text_s";   // 当前点击或选择的文本
    public static final String XALEX_CLICK_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING;

    //xalex_list_edit 列表编辑
    public static final int XALEX_LIST_EDIT = 67243381;
    /**
     * element_s, list_type_s and mode_s are used only by list edit. Action and from_source alias
     * the shared keys, so those two follow any rename made at the top.
     */
    public static final String XALEX_LIST_EDIT_ACTION_STRING = XALEX_OPERATION_ACTION_STRING;
    public static final String XALEX_LIST_EDIT_ELEMENT_STRING = "element_s";
    public static final String XALEX_LIST_EDIT_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_LIST_EDIT_LIST_TYPE_STRING = "list_type_s";
    public static final String XALEX_LIST_EDIT_MODE_STRING = "mode_s";

    //xalex_move 移动
    public static final int XALEX_MOVE = 67241077;
    /**
     * Every move key aliases a shared key, so a move record uses only the shared key vocabulary.
     * Renaming any shared position, package or result key renames it here too.
     */
    public static final String XALEX_MOVE_NAME_STRING = XALEX_OPERATION_NAME_STRING; // item/cursor/...
    public static final String XALEX_MOVE_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_MOVE_TYPE_STRING = XALEX_OPERATION_TYPE_STRING;     // drag/move/...
    public static final String XALEX_MOVE_FROM_POSITION_STRING = XALEX_OPERATION_FROM_POSITION_STRING;  // top/end/...
    public static final String XALEX_MOVE_TO_POSITION_STRING = XALEX_OPERATION_TO_POSITION_STRING;
    public static final String XALEX_MOVE_FROM_POSITION_X_INT = XALEX_OPERATION_FROM_POSITION_X_INT;  // x position
    public static final String XALEX_MOVE_FROM_POSITION_Y_INT = XALEX_OPERATION_FROM_POSITION_Y_INT; //  y position
    public static final String XALEX_MOVE_TO_POSITION_X_INT = XALEX_OPERATION_TO_POSITION_X_INT;  // x position
    public static final String XALEX_MOVE_TO_POSITION_Y_INT = XALEX_OPERATION_TO_POSITION_Y_INT;   // y position
    public static final String XALEX_MOVE_PACKAGE_STRING = XALEX_OPERATION_PACKAGE_STRING; // c package name
    public static final String XALEX_MOVE_TO_DESTINATION_STRING = XALEX_OPERATION_TO_DESTINATION_STRING; // 目标页面
    public static final String XALEX_MOVE_CATEGORY_STRING = XALEX_OPERATION_CATEGORY_STRING; // interface/tab/button/classification
    public static final String XALEX_MOVE_CONTAINER_STRING = XALEX_OPERATION_CONTAINER_STRING;
    public static final String XALEX_MOVE_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING; // result/wait_time/wait_count/...


    //xalex_select 选择
    public static final int XALEX_SELECT = 67300725;
    /**
     * index_l is used only here. The trigger key below is the literal "trigger_s" rather than an
     * alias, although it equals XALEX_OPERATION_TRIGGER_STRING today.
     */
    public static final String XALEX_SELECT_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_SELECT_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;;  // search_bar_suggestion/content/...
    public static final String XALEX_SELECT_INDEX_INT = "index_l";
    public static final String XALEX_SELECT_TRIGGER_STRING = "trigger_s";  // touch/key


    //xalex_download 下载
    public static final int XALEX_DOWNLOAD = 67240821;
    /**
     * id_s is the same literal as XALEX_CLICK_ID_STRING. Name, from_source, action and result_code
     * alias the shared keys, and the other download keys are used only in this section.
     */
    public static final String XALEX_DOWNLOAD_ID_STRING = "id_s";
    public static final String XALEX_DOWNLOAD_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_DOWNLOAD_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_DOWNLOAD_TEXT_STRING = "text_s";
    public static final String XALEX_DOWNLOAD_FILE_SIZE_INT = "file_size_l";
    public static final String XALEX_DOWNLOAD_FILE_TYPE_STRING = "file_type_s";//apk/xpk/...?
    public static final String XALEX_DOWNLOAD_DOWNLOAD_LOCATION_STRING = "download_location_s";//WIFI/WWAN/NONE
    public static final String XALEX_DOWNLOAD_LINK_ADDRESS_STRING = "link_address_s";
    public static final String XALEX_DOWNLOAD_REF_URL_STRING = "ref_url_s";
    /**
     * One of three DOUBLE keys. Like percentage_d in the content sections, its value ends in _d.
     */
    public static final String XALEX_DOWNLOAD_DOWNLOAD_SPEED_DOUBLE = "download_speed_d";
    public static final String XALEX_DOWNLOAD_RESULT_INFO_STRING = "result_info_s";
    public static final String XALEX_DOWNLOAD_ACTION_STRING = XALEX_OPERATION_ACTION_STRING;
    public static final String XALEX_DOWNLOAD_RETRY_NUM_INT = "retry_num_l";  // 尝试次数
    public static final String XALEX_DOWNLOAD_TAKE_INT = "take_l";
    public static final String XALEX_DOWNLOAD_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING;


    //xalex_set_state 状态设置更改
    public static final int XALEX_SET_STATE = 67248245;
    /**
     * Name aliases the shared key. from_state_s and to_state_s appear nowhere else, so a state
     * change is recorded as one name plus a before and an after value.
     */
    public static final String XALEX_SET_STATE_NAME_STRING = XALEX_OPERATION_NAME_STRING;//id
    public static final String XALEX_SET_STATE_FROM_STATE_STRING = "from_state_s";  //original_state
    public static final String XALEX_SET_STATE_TO_STATE_STRING = "to_state_s";  // current_state

    //xalex_suggestion 搜索建议
    public static final int XALEX_SUGGESTION = 67247221;
    /**
     * Search suggestion keys. Neither input_s nor hotword_s is shared with another section.
     */
    public static final String XALEX_SUGGESTION_INPUT_STRING = "input_s";  //用户输入内容
    public static final String XALEX_SUGGESTION_HOTWORD_STRING = "hotword_s";  //下方推荐list的完整productid

    //xalex_URLRequest URL请求
    public static final int XALEX_URL_REQUEST = 67244149;
    /**
     * The URL key aliases url_s, which the click section declares as its own literal. refer_url_s
     * differs from download's ref_url_s, so the two events name the referring URL with different
     * keys.
     */
    public static final String XALEX_URL_REQUEST_URL_STRING = XALEX_OPERATION_URL_STRING;  //目的URL
    public static final String XALEX_URL_REQUEST_REFER_URL_STRING = "refer_url_s";  //来源URL
    public static final String XALEX_URL_REQUEST_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING;


    //xalex_notification 通知
    public static final int XALEX_NOTIFICATION = 67280245;
    /**
     * Notification uses the shared aliases for type, from_source, result_code, name and
     * to_destination. Text, flag and style are literals equal to the keys of the same name in the
     * other sections.
     */
    public static final String XALEX_NOTIFICATION_TEXT_STRING = "text_s";
    public static final String XALEX_NOTIFICATION_TYPE_STRING = XALEX_OPERATION_TYPE_STRING;
    public static final String XALEX_NOTIFICATION_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_NOTIFICATION_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING;
    public static final String XALEX_NOTIFICATION_FLAG_STRING = "flag_s";
    public static final String XALEX_NOTIFICATION_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_NOTIFICATION_STYLE_STRING = "style_s";
    public static final String XALEX_NOTIFICATION_TO_DESTINATION_STRING = XALEX_OPERATION_TO_DESTINATION_STRING;


    //xalex_set_variable 参数/变量设置
    public static final int XALEX_VIP = 67298165;
    /**
     * The name key aliases the shared name_s. value_s is used only here and in the upload section,
     * so both records have the same name/value shape.
     */
    public static final String XALEX_VIP_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_VIP_VALUE_STRING = "value_s";

    //xalex_upload 信息补传
    public static final int XALEX_UPLOAD = 67304821;
    /**
     * The same name/value pair as the section above, declared separately, so changing one value_s
     * leaves the other as it is.
     */
    public static final String XALEX_UPLOAD_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_UPLOAD_VALUE_STRING = "value_s";

    //xalex_channel_subscribe 频道订阅
    public static final int XALEX_CHANNEL_SUBSCRIBE = 67286133;
    /**
     * Only action aliases a shared key. The category, channel, content type, session and tag keys
     * are literals, several of which repeat in the content sections below.
     */
    public static final String XALEX_CHANNEL_SUBSCRIBE_ACTION_STRING = XALEX_OPERATION_ACTION_STRING;
    public static final String XALEX_CHANNEL_SUBSCRIBE_CATEGORY_ID_STRING = "category_id_s";
    public static final String XALEX_CHANNEL_SUBSCRIBE_CHANNEL_ID_STRING = "channel_id_s";
    public static final String XALEX_CHANNEL_SUBSCRIBE_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CHANNEL_SUBSCRIBE_FLAG_STRING = "flag_s";
    public static final String XALEX_CHANNEL_SUBSCRIBE_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CHANNEL_SUBSCRIBE_TAG_ID_STRING = "tag_id_s";

    /**
     * Session key for the content click event, declared above that section's ID. Its value equals
     * every other session_id_s key in the class.
     */
    public static final String XALEX_CONTENT_CLICK_SESSION_ID_STRING = "session_id_s";

    //xalex_content_click  新闻点击
    public static final int XALEX_CONTENT_CLICK = 84036981;
    /**
     * Content click keys mix literals (content_*, category_id_s, position_s, sub_class_id_s) with
     * aliases for from_source, name and container. The position key equals the click and search
     * position keys.
     */
    public static final String XALEX_CONTENT_CLICK_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CONTENT_CLICK_CONTENT_CHANNEL_ID_STRING = "content_channel_id_s";
    public static final String XALEX_CONTENT_CLICK_CONTENT_PARTNER_STRING = "content_partner_s";
    public static final String XALEX_CONTENT_CLICK_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_CLICK_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_CONTENT_CLICK_STRATEGY_STRING = "strategy_s"; //ctr/time?
    public static final String XALEX_CONTENT_CLICK_CONTENT_SOURCE_STRING = "content_source_s";  //用于描述content_id
    public static final String XALEX_CONTENT_CLICK_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_CONTENT_CLICK_FLAG_STRING = "flag_s"; // "fixed_ctr"
    public static final String XALEX_CONTENT_CLICK_CONTAINER_STRING = XALEX_OPERATION_CONTAINER_STRING;
    public static final String XALEX_CONTENT_CLICK_CATEGORY_ID_STRING = "category_id_s";
    public static final String XALEX_CONTENT_CLICK_POSITION_STRING = "position_s";
    public static final String XALEX_CONTENT_CLICK_SUB_CLASS_ID_STRING = "sub_class_id_s"; //content.subClassId

    //xalex_content_show 内容展示
    public static final int XALEX_CONTENT_SHOW = 84037237;
    /**
     * Content show uses the same content_*, category, strategy and sub_class keys as content
     * click. It adds duration_l and percentage_d for how long and how much of an item was shown.
     */
    public static final String XALEX_CONTENT_SHOW_CATEGORY_ID_STRING = "category_id_s";
    public static final String XALEX_CONTENT_SHOW_CONTAINER_STRING = XALEX_OPERATION_CONTAINER_STRING;
    public static final String XALEX_CONTENT_SHOW_CONTENT_CHANNEL_ID_STRING = "content_channel_id_s";
    public static final String XALEX_CONTENT_SHOW_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_SHOW_CONTENT_PARTNER_STRING = "content_partner_s";
    public static final String XALEX_CONTENT_SHOW_CONTENT_SOURCE_STRING = "content_source_s";
    public static final String XALEX_CONTENT_SHOW_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CONTENT_SHOW_DURATION_INT = "duration_l";
    public static final String XALEX_CONTENT_SHOW_FLAG_STRING = "flag_s";
    public static final String XALEX_CONTENT_SHOW_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_CONTENT_SHOW_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    /**
     * percentage_d is repeated as a literal in the content display section, which also defines
     * XALEX_CONTENT_DISPLAY_PERCENTAGE_DOUBLE.
     */
    public static final String XALEX_CONTENT_SHOW_PERCENTAGE_DOUBLE = "percentage_d";
    public static final String XALEX_CONTENT_SHOW_POSITION_STRING = "position_s";
    public static final String XALEX_CONTENT_SHOW_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CONTENT_SHOW_STRATEGY_STRING = "strategy_s";
    public static final String XALEX_CONTENT_SHOW_SUB_CLASS_ID_STRING = "sub_class_id_s";

    //xalex_content_comment 内容评论
    public static final int XALEX_CONTENT_COMMENT = 67286389;
    /**
     * Comment records use the session, content type, content ID and content source keys shared by
     * the other content sections. They add only name and text.
     */
    public static final String XALEX_CONTENT_COMMENT_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CONTENT_COMMENT_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CONTENT_COMMENT_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_COMMENT_CONTENT_SOURCE_STRING = "content_source_s";
    public static final String XALEX_CONTENT_COMMENT_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_CONTENT_COMMENT_TEXT_STRING = "text_s";

    //xalex_content_display 内容播放
    public static final int XALEX_CONTENT_DISPLAY = 67287669;
    /**
     * Display has the most counters of any section: loading, failure, pause and play times plus
     * three durations, all INT keys with _l values.
     */
    public static final String XALEX_CONTENT_DISPLAY_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CONTENT_DISPLAY_FLAG_STRING = "flag_s"; // 上报策略
    public static final String XALEX_CONTENT_DISPLAY_DURATION_INT = "duration_l"; // 秒
    public static final String XALEX_CONTENT_DISPLAY_LOADING_DURATION_INT = "loading_duration_l";// 秒, 加载时间
    public static final String XALEX_CONTENT_DISPLAY_PLAY_TYPE_STRING = "play_type_s"; //播放方式 auto click pause
    public static final String XALEX_CONTENT_DISPLAY_LOADING_TIMES_INT = "loading_times_l";// 加载次数
    public static final String XALEX_CONTENT_DISPLAY_PLAY_FAILURE_TIMES_INT = "play_failure_times_l"; //播放失败次数
    public static final String XALEX_CONTENT_DISPLAY_PERCENTAGE_DOUBLE = "percentage_d"; // 用户看了整个video的百分比
    public static final String XALEX_CONTENT_DISPLAY_DISPLAY_DURATION_INT = "display_duration_l"; //user看了多久总时
    public static final String XALEX_CONTENT_DISPLAY_VIDEO_DURATION_INT = "video_duration_l"; //视频总时长
    public static final String XALEX_CONTENT_DISPLAY_NAME_STRING = XALEX_OPERATION_NAME_STRING; // video
    public static final String XALEX_CONTENT_DISPLAY_TIMES_INT = "times_l";
    public static final String XALEX_CONTENT_DISPLAY_PAUSE_TIMES_INT = "pause_times_l"; // 暂停次数
    public static final String XALEX_CONTENT_DISPLAY_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CONTENT_DISPLAY_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_DISPLAY_CONTENT_SOURCE_STRING = "content_source_s";
    public static final String XALEX_CONTENT_DISPLAY_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING; //用于记录一些error code或其他
    public static final String XALEX_CONTENT_DISPLAY_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;

    //xalex_content_share 内容分享
    public static final int XALEX_CONTENT_SHARE = 67287925;
    /**
     * Content share reuses the content key set and adds from_source and to_destination aliases,
     * the same shared keys that the plain share section uses.
     */
    public static final String XALEX_CONTENT_SHARE_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CONTENT_SHARE_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CONTENT_SHARE_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_SHARE_CONTENT_SOURCE_STRING = "content_source_s";
    public static final String XALEX_CONTENT_SHARE_NAME_STRING = XALEX_OPERATION_NAME_STRING;
    public static final String XALEX_CONTENT_SHARE_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;
    public static final String XALEX_CONTENT_SHARE_TO_DESTINATION_STRING = XALEX_OPERATION_TO_DESTINATION_STRING;
    public static final String XALEX_CONTENT_SHARE_FLAG_STRING = "flag_s";


    //xalex_content_download 内容下载
    public static final int XALEX_CONTENT_DOWNLOAD = 67287157;
    /**
     * Content download declares only session, content ID and name keys.
     */
    public static final String XALEX_CONTENT_DOWNLOAD_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CONTENT_DOWNLOAD_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_DOWNLOAD_NAME_STRING = XALEX_OPERATION_NAME_STRING;


    /**
     * Favorite section without a header comment. It reuses the content keys plus an aliased action
     * key and a literal flag key.
     */
    public static final int XALEX_CONTENT_FAVORITE = 67287413;
    public static final String XALEX_CONTENT_FAVORITE_SESSION_ID_STRING = "session_id_s";
    public static final String XALEX_CONTENT_FAVORITE_CONTENT_ID_STRING = "content_id_s";
    public static final String XALEX_CONTENT_FAVORITE_CONTENT_TYPE_STRING = "content_type_s";
    public static final String XALEX_CONTENT_FAVORITE_CONTENT_SOURCE_STRING = "content_source_s";
    public static final String XALEX_CONTENT_FAVORITE_ACTION_STRING = XALEX_OPERATION_ACTION_STRING;
    public static final String XALEX_CONTENT_FAVORITE_FLAG_STRING = "flag_s";

    //xalex_push_operation 推送操作
    public static final int XALEX_PUSH_OPERATION = 84036213;
    /**
     * message_id_s, message_type_s and user_group_id_s are used only by push. The action key is a
     * literal equal to XALEX_OPERATION_ACTION_STRING, and result_code aliases the shared key.
     */
    public static final String XALEX_PUSH_OPERATION_MESSAGE_ID_STRING = "message_id_s";  //消息ID
    public static final String XALEX_PUSH_OPERATION_CONTENT_ID_STRING = "content_id_s";  //内容ID
    public static final String XALEX_PUSH_OPERATION_MESSAGE_TYPE_STRING = "message_type_s";  //消息类型
    public static final String XALEX_PUSH_OPERATION_USER_GROUP_ID_STRING = "user_group_id_s";  //用户群ID
    public static final String XALEX_PUSH_OPERATION_ACTION_STRING = "action_s";  // 推送行为(arrive,unfold,click,cancel,remove,conn)
    public static final String XALEX_PUSH_OPERATION_RESULT_CODE_STRING = XALEX_OPERATION_RESULT_CODE_STRING;


    //xalex_SEARCH 搜索
    public static final int XALEX_SEARCH = 67262837;
    /**
     * Search keys. from_page_s equals XALEX_CLICK_FROM_PAGE_STRING, and the two search engine keys
     * and tab_s appear only here.
     */
    public static final String XALEX_SEARCH_QUERY_STRING = "query_s";  // keyword
    public static final String XALEX_SEARCH_FROM_SOURCE_STRING = XALEX_OPERATION_FROM_SOURCE_STRING;  // 事件触发源
    public static final String XALEX_SEARCH_POSITION_STRING = "position_s"; //搜索到的结果点击位置 left/right/single...
    public static final String XALEX_SEARCH_TAB_STRING = "tab_s"; //是否默认tab
    public static final String XALEX_SEARCH_TRIGGER_STRING = XALEX_OPERATION_TRIGGER_STRING; /// auto/click/touch/key_click/touch_start
    public static final String XALEX_SEARCH_TYPE_STRING = XALEX_OPERATION_TYPE_STRING; // var/history/...
    public static final String XALEX_SEARCH_SEARCH_ENGINE_STRING = "search_engine_s";  //搜索引擎 companyname or other
    public static final String XALEX_SEARCH_INNER_SEARCH_ENGINE_STRING = "inner_search_engine_s";  //探索内部引擎
    public static final String XALEX_SEARCH_FROM_PAGE_STRING = "from_page_s";

}
