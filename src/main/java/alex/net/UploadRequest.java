/*
 * Supplies one upload's header fields and module builders, which AnalyticsRequest reads;
 * ResponseParser notifies it on success.
 */
package alex.net;

import java.util.List;

public interface UploadRequest {

    String getTokenID();

    int getRequestCount();

    byte getTransferType();

    List<ModuleBuilder> getModuleBuilderList();

    void onUploadStart();

    /**
     * 当前请求是否需要支持身份扩展字段的传递
     *
     * @return true 当次请求有扩展字段，false 不传递扩展字段
     */
    boolean uploadExtendedBasicInfo();
}
