// Stand-in for model.UpdateConfig of the self-update library that no registry serves,
// written from its caller LoginViewModel.onGetConfigSuccess; read by the stand-in update.UpdateAppUtils.
package model;

public class UpdateConfig {

    /** 是否必须是 WiFi 才能下载 */
    private boolean checkWifi;
    /** 是否校验下载的安装包（签名证书 MD5 与本应用一致） */
    private boolean needCheckMd5;
    /** 通知栏图片 */
    private int notifyImgRes;
    /** 强制升级：对话框不能取消 */
    private boolean force;

    public boolean isCheckWifi() {
        return checkWifi;
    }

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public boolean isNeedCheckMd5() {
        return needCheckMd5;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    public int getNotifyImgRes() {
        return notifyImgRes;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
