/*
 * Routes app analytics events to one of two loggers that are created when the class loads:
 * eventsLogger for the plain methods and fantasyLogger for the BeforeAgree variants. Each event
 * method first writes a debug line, then passes the event name, or the int event ID plus an
 * optional Bundle, to its logger as given. The ThenFlush variants go through the logger's config
 * chain to request an immediate flush before logging. No state picks the logger, so the caller
 * chooses the right variant by method name. The rest of the class lists int event IDs and the
 * string keys used to fill each event's Bundle.
 */
package com.sylatec;

import android.os.Bundle;
import android.util.Log;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.biz.logger.general.AppEventsLogger;

/**
 * Holds only static members, so every caller shares the same two loggers and the same profile
 * Bundle.
 */
public class AnalyticsUtil {

    /**
     * Used as the logcat tag for every debug line in this class.
     */
    private final static String TAG = "AnalyticsUtil";
    /**
     * This is a compile-time constant, so each if (DEBUG) check resolves when the class is
     * compiled. While it is true, every call writes its event name or ID to logcat.
     */
    private static final boolean DEBUG = true;
   
    /**
     * Created once during class initialisation by Alex.newLogger under the name "analytics_ut".
     * All the non-BeforeAgree methods log through this instance.
     */
    private static AppEventsLogger eventsLogger = Alex.newLogger("analytics_ut");
    /**
     * A second, separately named logger, so events sent before agreement stay apart from those
     * sent through eventsLogger.
     */
    private static AppEventsLogger fantasyLogger = Alex.newLogger("fantasy"); // 幻想 即还没有同意协议时 打点是用这个
    /**
     * Package-private and mutable, so other classes in this package can read or change it
     * directly. In this class it is only written by setUserProfile.
     */
    static Bundle userProfiles = new Bundle();

    /**
     * Sends a named count event on eventsLogger. The string is passed to the logger as given, with
     * no empty or null check.
     */
    public static void countEvent(String eventName) {
        if (DEBUG) Log.d(TAG, "countEvent(String countEventName) called with: countEventName = [" + eventName + "]");
        eventsLogger.countEvent(eventName);
    }

    /**
     * Same as countEvent, but it goes to fantasyLogger. Events sent here and events sent through
     * countEvent reach different loggers even when the names match.
     */
    public static void countEventBeforeAgree(String eventName) {
        if (DEBUG) Log.d(TAG, "before agree: countEvent(String countEventName) called with: countEventName = [" + eventName + "]");
        fantasyLogger.countEvent(eventName);
    }
    /**
     * Logs an event by its int ID with no parameters. This suits IDs such as XALEX_ACTIVATE, which
     * has no parameter keys declared here.
     */
    public static void logEvent(int eventName) {
        if (DEBUG) Log.d(TAG, "logEvent(int eventName) called with: eventName = [" + eventName + "]");
        eventsLogger.logEvent(eventName);
    }
    /**
     * Forwards the event ID and the caller's Bundle to eventsLogger. Keys in the Bundle should
     * come from the constants declared for that same ID, since many events reuse the same key
     * text.
     */
    public static void logEvent(int eventName, Bundle parameter) {
        if (DEBUG) Log.d(TAG, "logEvent(int eventName, Bundle params) called with: eventName = [" + eventName + "]");
        eventsLogger.logEvent(eventName,parameter);
    }
    /**
     * The fantasyLogger counterpart of logEvent(int).
     */
    public static void logEventBeforeAgree(int eventName) {
        if (DEBUG) Log.d(TAG, "before agree: logEvent(int eventName) called with: eventName = [" + eventName + "]");
        fantasyLogger.logEvent(eventName);
    }
    /**
     * The fantasyLogger counterpart of logEvent(int, Bundle). The Bundle is handed over as given.
     */
    public static void logEventBeforeAgree(int eventName, Bundle parameter) {
        if (DEBUG) Log.d(TAG, "before agree: logEvent(int eventName, Bundle params) called with: eventName = [" + eventName + "]");
        fantasyLogger.logEvent(eventName,parameter);
    }

    /**
     * 某些特殊的时候 需要立马flush 重要的逻辑不应该遗漏掉
     * @param eventName
     */
    public static void logEventThenFlush(int eventName) {
        if (DEBUG) Log.d(TAG, "logEvent(int eventName) called with: eventName = [" + eventName + "]");
        // Flushing is requested on the object returned by config() rather than passed to logEvent.
        // The plain logEvent methods never make this call.
        eventsLogger.config().enableFlushImmediately().logEvent(eventName);
    }

    /**
     * 某些特殊的时候 需要立马flush 重要的逻辑不应该遗漏掉
     * @param eventName
     */
    public static void logEventThenFlush(int eventName, Bundle parameter) {
        if (DEBUG) Log.d(TAG, "logEvent(int eventName, Bundle params) called with: eventName = [" + eventName + "]");
        // Same chain as the one-argument form, with the caller's Bundle forwarded unchanged.
        eventsLogger.config().enableFlushImmediately().logEvent(eventName, parameter);
    }
    /**
     * 某些特殊的时候 需要立马flush 重要的逻辑不应该遗漏掉
     * @param eventName
     */
    public static void logEventThenFlushBeforeAgree(int eventName) {
        if (DEBUG) Log.d(TAG, "before agree: logEvent(int eventName) called with: eventName = [" + eventName + "]");
        // Uses fantasyLogger's own config chain, so flushing here concerns the pre-agreement
        // logger, not eventsLogger.
        fantasyLogger.config().enableFlushImmediately().logEvent(eventName);
    }

    /**
     * 某些特殊的时候 需要立马flush 重要的逻辑不应该遗漏掉
     * @param eventName
     */
    public static void logEventThenFlushBeforeAgree(int eventName, Bundle parameter) {
        if (DEBUG) Log.d(TAG, "before agree: logEvent(int eventName, Bundle params) called with: eventName = [" + eventName + "]");
        // The pre-agreement form of logEventThenFlush(int, Bundle). It goes through
        // fantasyLogger's config before logging.
        fantasyLogger.config().enableFlushImmediately().logEvent(eventName, parameter);
    }
    /**
     * Stores one profile entry in the shared Bundle. putString replaces any earlier value under
     * the same key: calling ("k","1") and then ("k","2") leaves "2".
     */
    public static void setUserProfile(String key, String value) {
        if (DEBUG) Log.d(TAG, "setUserProfile() called with: name = [" + key + "], value = [" + value + "]");
        userProfiles.putString(key, value);
    }
    
    
    /**
     * A game event ID with generic slots: three long, three string and three double keys, numbered
     * 0 to 2.
     */
    public static final int XGAME_LOGIC = 84042613;// 操作
    public static final String XGAME_LOGIC_NAME_STRING = "name_s"; // 操作名称
    /**
     * Constants ending in _INT map to keys ending in "_l". The key text, not the constant name,
     * carries the value-kind suffix.
     */
    public static final String XGAME_LOGIC_GAME_LONG0_INT = "game_long0_l";
    public static final String XGAME_LOGIC_GAME_LONG1_INT = "game_long1_l";
    public static final String XGAME_LOGIC_GAME_LONG2_INT = "game_long2_l";
    public static final String XGAME_LOGIC_GAME_STR0_STRING = "game_str0_s";
    public static final String XGAME_LOGIC_GAME_STR1_STRING = "game_str1_s";
    public static final String XGAME_LOGIC_GAME_STR2_STRING = "game_str2_s";
    /**
     * The _DOUBLE constants map to keys ending in "_d". STRING maps to "_s", and BOOL to "_b"
     * further down.
     */
    public static final String XGAME_LOGIC_GAME_NUMBER0_DOUBLE = "game_number0_d";
    public static final String XGAME_LOGIC_GAME_NUMBER1_DOUBLE = "game_number1_d";
    public static final String XGAME_LOGIC_GAME_NUMBER2_DOUBLE = "game_number2_d";
    
    /*
     * 业务自定义
     */
    public final static int XALEX_VIP = 67298165;// 会员
    /**
     * "name_s" is reused by many events. A key only has meaning together with the event ID it is
     * sent with.
     */
    public final static String XALEX_VIP_NAME_STRING = "name_s";// 名称
    public final static String XALEX_VIP_VALUE_STRING = "value_s";// 值

    /**
     * A state-change event. It carries the old and new states as two separate string keys next to
     * the name.
     */
    public final static int XALEX_SET_STATE = 67248245;// 状态改变
    public final static String XALEX_SET_STATE_NAME_STRING = "name_s";// 状态
    public final static String XALEX_SET_STATE_FROM_STATE_STRING = "from_state_s";// 从什么状态
    public final static String XALEX_SET_STATE_TO_STATE_STRING = "to_state_s";// 到什么状态

    /**
     * Carries the typed input and the hot word as separate string keys.
     */
    public final static int XALEX_SUGGESTION = 67247221;// 查询建议
    public final static String XALEX_SUGGESTION_INPUT_STRING = "input_s";// 输入
    public final static String XALEX_SUGGESTION_HOTWORD_STRING = "hotword_s";// 热词
    
    /**
     * The name and value keys here have the same text as XALEX_VIP's, so only the event ID tells
     * these two events apart.
     */
    public static final int XALEX_UPLOAD = 67304821;// 上报event
    public static final String XALEX_UPLOAD_NAME_STRING = "name_s"; // 名称
    public static final String XALEX_UPLOAD_VALUE_STRING = "value_s"; // 值
    
    /**
     * Pairs a string event name with a count stored under an "_l" key.
     */
    public static final int XALEX_COUNT = 67297397;// 事件计数
    public static final String XALEX_COUNT_EVENT_NAME_STRING = "event_name_s"; // 事件名称
    public static final String XALEX_COUNT_EVENT_COUNT_INT = "event_count_l"; // 事件计数
    
    /**
     * Has no keys declared, so it can be sent with logEvent(int) and no Bundle.
     */
    public static final int XALEX_ACTIVATE = 84041845;// 激活
    
    public static final int XALEX_HIDE = 67247733;// 隐藏
    public static final String XALEX_HIDE_NAME_STRING = "name_s"; // 名称
    public static final String XALEX_HIDE_TRIGGER_STRING = "trigger_s"; // 触发方式
    public static final String XALEX_HIDE_FLAG_STRING = "flag_s"; // 标识
    public static final String XALEX_HIDE_REASON_STRING = "reason_s"; // 原因
    /**
     * The only numeric key of the hide event; the rest are strings.
     */
    public static final String XALEX_HIDE_PATH_COUNT_INT = "path_count_l"; // 路径计数
    
    public static final int XALEX_CHECK = 67243125;// 状态切换
    public static final String XALEX_CHECK_NAME_STRING = "name_s"; // 名称
    /**
     * Ends in "_b", the single boolean-suffixed key in this class.
     */
    public static final String XALEX_CHECK_CHECKED_BOOL = "checked_b"; // 开关状态
    public static final String XALEX_CHECK_FROM_SOURCE_STRING = "from_source_s"; // 来源

    /**
     * The click event has the largest key set here. Within it every key's text is distinct, so all
     * of them can share one Bundle without overwriting each other.
     */
    public static final int XALEX_CLICK = 67262581;// 点击
    public static final String XALEX_CLICK_NAME_STRING = "name_s"; // 名称
    public static final String XALEX_CLICK_FLAG_STRING = "flag_s"; // 标识
    public static final String XALEX_CLICK_INPUT_LANGUAGE_STRING = "input_language_s";// 输入法
    /**
     * The type value is a string, and the comment lists short and long as its values.
     */
    public static final String XALEX_CLICK_TYPE_STRING = "type_s";// 类型 ｛short、long｝
    public static final String XALEX_CLICK_CATEGORY_STRING = "category_s";// 类别
    public static final String XALEX_CLICK_FROM_SOURCE_STRING = "from_source_s";
    public static final String XALEX_CLICK_TO_DESTINATION_STRING = "to_destination_s";
    public static final String XALEX_CLICK_POSITION_STRING = "position_s";// 在容器中的位置
    /**
     * Position is offered both as a single string key and as separate x and y "_l" keys.
     */
    public static final String XALEX_CLICK_POSITION_X_INT = "position_x_l";// 在容器中的位置
    public static final String XALEX_CLICK_POSITION_Y_INT = "position_y_l";// 在容器中的位置
    public static final String XALEX_CLICK_STYLE_STRING = "style_s";// 样式
    public static final String XALEX_CLICK_ANIMATION_STRING = "animation_s";// 动画
    public static final String XALEX_CLICK_TEXT_STRING = "text_s";// 点击了什么
    public static final String XALEX_CLICK_CONTAINER_STRING = "container_s";// 容器
    public static final String XALEX_CLICK_ID_STRING = "id_s";// 强相关ID-ID
    public static final String XALEX_CLICK_URL_STRING = "url_s";// 强相关ID-URL
    public static final String XALEX_CLICK_PACKAGE_STRING = "package_s";// 应用包名
    public static final String XALEX_CLICK_RESULT_CODE_STRING = "result_code_s";// 结果
    public static final String XALEX_CLICK_FROM_PAGE_STRING = "from_page_s";// 来自哪里
    /**
     * The one numeric key for click besides the x and y positions.
     */
    public static final String XALEX_CLICK_SELECTION_POSITION_INT = "selection_position_l";// 选词位置
    
    /**
     * Request, referrer and result are all sent as strings, including the result code.
     */
    public static final int XALEX_URL_REQUEST = 67244149;// URL请求
    public static final String XALEX_URL_REQUEST_URL_STRING = "url_s"; // 请求的URL
    public static final String XALEX_URL_REQUEST_REFER_URL_STRING = "refer_url_s"; // 来源URL
    public static final String XALEX_URL_REQUEST_RESULT_CODE_STRING = "result_code_s"; // 结果
    
    /**
     * The drag event records separate from and to positions, each as a string key plus x and y
     * "_l" keys.
     */
    public static final int XALEX_MOVE = 67241077;// 拖动
    public static final String XALEX_MOVE_NAME_STRING = "name_s"; // 名称
    public static final String XALEX_MOVE_TYPE_STRING = "type_s";
    public static final String XALEX_MOVE_CATEGORY_STRING = "category_s";
    public static final String XALEX_MOVE_FROM_SOURCE_STRING = "from_source_s";
    public static final String XALEX_MOVE_TO_DESTINATION_STRING = "to_destination_s";
    public static final String XALEX_MOVE_FROM_POSITION_STRING = "from_position_s";
    /**
     * The key text matches XALEX_OPERATION_FROM_POSITION_X_INT; the event ID decides which event
     * it belongs to.
     */
    public static final String XALEX_MOVE_FROM_POSITION_X_INT = "from_position_x_l";// 在容器中的位置
    public static final String XALEX_MOVE_FROM_POSITION_Y_INT = "from_position_y_l";// 在容器中的位置
    public static final String XALEX_MOVE_TO_POSITION_STRING = "to_position_s";
    public static final String XALEX_MOVE_TO_POSITION_X_INT = "to_position_x_l";// 在容器中的位置
    public static final String XALEX_MOVE_TO_POSITION_Y_INT = "to_position_y_l";// 在容器中的位置
    public static final String XALEX_MOVE_CONTAINER_STRING = "container_s";// 容器
    public static final String XALEX_MOVE_PACKAGE_STRING = "package_s";// 包名
    public static final String XALEX_MOVE_RESULT_CODE_STRING = "result_code_s";// 结果
    
    /**
     * Repeats the move event's position keys and adds trigger, action and url keys.
     */
    public static final int XALEX_OPERATION = 67244405;// 操作
    public static final String XALEX_OPERATION_NAME_STRING = "name_s"; // 名称
    public static final String XALEX_OPERATION_TYPE_STRING = "type_s";
    public static final String XALEX_OPERATION_CATEGORY_STRING = "category_s";
    public static final String XALEX_OPERATION_TRIGGER_STRING = "trigger_s";
    public static final String XALEX_OPERATION_FROM_SOURCE_STRING = "from_source_s";
    public static final String XALEX_OPERATION_TO_DESTINATION_STRING = "to_destination_s";
    public static final String XALEX_OPERATION_FROM_POSITION_STRING = "from_position_s";
    public static final String XALEX_OPERATION_FROM_POSITION_X_INT = "from_position_x_l";// 在容器中的位置
    public static final String XALEX_OPERATION_FROM_POSITION_Y_INT = "from_position_y_l";// 在容器中的位置
    public static final String XALEX_OPERATION_TO_POSITION_STRING = "to_position_s";
    public static final String XALEX_OPERATION_TO_POSITION_X_INT = "to_position_x_l";// 在容器中的位置
    public static final String XALEX_OPERATION_TO_POSITION_Y_INT = "to_position_y_l";// 在容器中的位置
    public static final String XALEX_OPERATION_CONTAINER_STRING = "container_s";// 容器
    public static final String XALEX_OPERATION_PACKAGE_STRING = "package_s";// 包名
    /**
     * The same "action_s" text is used by download, list edit and debug events.
     */
    public static final String XALEX_OPERATION_ACTION_STRING = "action_s";// 行为
    public static final String XALEX_OPERATION_URL_STRING = "url_s";// 强相关ID-URL
    
    /**
     * Every search key is a string, including position.
     */
    public final static int XALEX_SEARCH = 67262837;// 搜索
    public final static String XALEX_SEARCH_TRIGGER_STRING = "trigger_s"; // 触发方式
    public final static String XALEX_SEARCH_QUERY_STRING = "query_s";// 搜索词
    public final static String XALEX_SEARCH_POSITION_STRING = "position_s";// 在容器中的位置
    public final static String XALEX_SEARCH_TYPE_STRING = "type_s";// 类型
    public final static String XALEX_SEARCH_FROM_SOURCE_STRING = "from_source_s";// 来源
    public final static String XALEX_SEARCH_FROM_PAGE_STRING = "from_page_s";// 从哪个页面来
    public static final String XALEX_SEARCH_TAB_STRING = "tab_s"; // 哪个TAB
    /**
     * Search engine and inner search engine are separate keys, so both can be set in one Bundle.
     */
    public static final String XALEX_SEARCH_SEARCH_ENGINE_STRING = "search_engine_s"; // 哪个搜索引擎
    public static final String XALEX_SEARCH_INNER_SEARCH_ENGINE_STRING = "inner_search_engine_s"; // 哪个内部搜索引擎

    /**
     * Index is sent under an "_l" key, while name, trigger and source are strings.
     */
    public final static int XALEX_SELECT = 67300725;// 选择
    public final static String XALEX_SELECT_NAME_STRING = "name_s"; // 名称
    public final static String XALEX_SELECT_TRIGGER_STRING = "trigger_s";
    public final static String XALEX_SELECT_FROM_SOURCE_STRING = "from_source_s";// 来自哪里
    /**
     * The only numeric key of the select event.
     */
    public final static String XALEX_SELECT_INDEX_INT = "index_l";// 序号
    
    /**
     * Download carries strings for identity and result and numbers for size, time taken, speed and
     * retries.
     */
    public final static int XALEX_DOWNLOAD = 67240821;// 下载
    public final static String XALEX_DOWNLOAD_NAME_STRING = "name_s"; // 名称
    public final static String XALEX_DOWNLOAD_TEXT_STRING = "text_s"; // 文字
    public final static String XALEX_DOWNLOAD_ACTION_STRING = "action_s";
    public final static String XALEX_DOWNLOAD_ID_STRING = "id_s";
    public final static String XALEX_DOWNLOAD_FROM_SOURCE_STRING = "from_source_s";// 来源
    /**
     * Both file size and time taken use "_l" keys.
     */
    public final static String XALEX_DOWNLOAD_FILE_SIZE_INT = "file_size_l";// 大小
    public final static String XALEX_DOWNLOAD_FILE_TYPE_STRING = "file_type_s";// 文件类型
    public final static String XALEX_DOWNLOAD_LINK_ADDRESS_STRING = "link_address_s";// 链接地址
    public final static String XALEX_DOWNLOAD_TAKE_INT = "take_l";// 耗时
    public final static String XALEX_DOWNLOAD_DOWNLOAD_LOCATION_STRING = "download_location_s";
    public final static String XALEX_DOWNLOAD_RESULT_CODE_STRING = "result_code_s";// 结果
    /**
     * The only double key outside the game slots besides XGAME_LOGIC's number keys.
     */
    public final static String XALEX_DOWNLOAD_DOWNLOAD_SPEED_DOUBLE = "download_speed_d";// 速度
    public final static String XALEX_DOWNLOAD_RESULT_INFO_STRING = "result_info_s";
    public final static String XALEX_DOWNLOAD_REF_URL_STRING = "ref_url_s";// 网址
    public final static String XALEX_DOWNLOAD_RETRY_NUM_INT = "retry_num_l";// 重试次数
    
    /**
     * Display duration and interval are "_l" keys; everything else on this event is a string.
     */
    public final static int XALEX_SHOW = 67240565;// 展示
    public final static String XALEX_SHOW_NAME_STRING = "name_s"; // 名称
    public final static String XALEX_SHOW_TYPE_STRING = "type_s";// 类型
    public final static String XALEX_SHOW_FROM_SOURCE_STRING = "from_source_s";// 来自哪里
    public final static String XALEX_SHOW_ANIMATION_STRING = "animation_s";// 动画
    public final static String XALEX_SHOW_TEXT_STRING = "text_s";// 显示的文字
    public final static String XALEX_SHOW_CONTAINER_STRING = "container_s";// 容器
    public final static String XALEX_SHOW_FLAG_STRING = "flag_s";// 标识位
    public final static String XALEX_SHOW_STYLE_STRING = "style_s";// 样式
    public final static String XALEX_SHOW_DURATION_INT = "duration_l";// 显示时长
    public final static String XALEX_SHOW_INTERVAL_INT = "interval_l";// 间隔
    
    /**
     * All five keys are strings, and none of them is "name_s".
     */
    public final static int XALEX_LIST_EDIT = 67243381;// 列表编辑
    public final static String XALEX_LIST_EDIT_ACTION_STRING = "action_s";// 行为
    public final static String XALEX_LIST_EDIT_FROM_SOURCE_STRING = "from_source_s";// 被编辑的列表所在界面
    public final static String XALEX_LIST_EDIT_LIST_TYPE_STRING = "list_type_s";// 列表类型
    public final static String XALEX_LIST_EDIT_ELEMENT_STRING = "element_s";// 被编辑的列表中的元素
    public final static String XALEX_LIST_EDIT_MODE_STRING = "mode_s";// 编辑模式

    /**
     * Every event ID in this class is a different int, so any key set can be told apart by its ID
     * alone.
     */
    public final static int XALEX_DEBUG = 67247477;// 调试

    /**
     * Debug keys are all strings, including the result code.
     */
    public final static String XALEX_DEBUG_NAME_STRING = "name_s"; // 名称
    public final static String XALEX_DEBUG_TYPE_STRING = "type_s"; // 类别
    public final static String XALEX_DEBUG_FROM_SOURCE_STRING = "from_source_s";// 来源
    public final static String XALEX_DEBUG_FLAG_STRING = "flag_s"; // 标识
    public final static String XALEX_DEBUG_TO_DESTINATION_STRING = "to_destination_s";// 目的地
    public final static String XALEX_DEBUG_TEXT_STRING = "text_s";// 文字
    public final static String XALEX_DEBUG_ACTION_STRING = "action_s";// 行为
    public final static String XALEX_DEBUG_RESULT_CODE_STRING = "result_code_s";// 结果
    
    /**
     * Source and destination keys share their text with the click, move and operation events.
     */
    public final static int XALEX_SHARE = 67241845;// 分享
    public final static String XALEX_SHARE_TYPE_STRING = "type_s";// 类型
    public final static String XALEX_SHARE_TEXT_STRING = "text_s";// 文字
    public final static String XALEX_SHARE_URL_STRING = "url_s";// ＵＲＬ
    public final static String XALEX_SHARE_FROM_SOURCE_STRING = "from_source_s";// 来源
    public final static String XALEX_SHARE_TO_DESTINATION_STRING = "to_destination_s";// 目的地
    /**
     * Unlike the "id_s" key of click and download, this key's text is "source_id_s".
     */
    public final static String XALEX_SHARE_SOURCE_ID_STRING = "source_id_s";// 强相关ID
    public final static String XALEX_SHARE_FILE_TYPE_STRING = "file_type_s";// 文件类型

}
