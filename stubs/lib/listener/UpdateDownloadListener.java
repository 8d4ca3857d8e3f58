// Stand-in for listener.UpdateDownloadListener of the self-update library that no registry serves,
// written from its caller LoginViewModel.onGetConfigSuccess. Called on the main thread.
package listener;

public interface UpdateDownloadListener {

    void onStart();

    /**
     * @param progress 下载进度 0-100
     */
    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
