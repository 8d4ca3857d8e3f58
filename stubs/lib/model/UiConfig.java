// Stand-in for model.UiConfig of the self-update library that no registry serves,
// written from its caller LoginViewModel.onGetConfigSuccess. The stand-in draws one plain dialog for every type.
package model;

public class UiConfig {

    /** 对话框样式，调用方传 "PLENTIFUL" */
    private String uiType;

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
