package alex.upload;

/**
 * 这个接口在代码层面是空壳 —— 没有新增任何方法，和 UploadPolicy 完全一样。
 */
public interface UploadStrategy extends UploadPolicy {

}
