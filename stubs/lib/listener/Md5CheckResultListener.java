// Stand-in for listener.Md5CheckResultListener of the self-update library that no registry serves,
// written from its caller LoginViewModel.onGetConfigSuccess (a lambda taking the check result). Called on the main thread.
package listener;

public interface Md5CheckResultListener {

    /**
     * @param result true 校验通过，false 校验失败（不安装）
     */
    void onResult(boolean result);
}
