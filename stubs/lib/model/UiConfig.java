// Stand-in for model.UiConfig of the self-update library that no registry serves,
// written from its caller LoginViewModel.onGetConfigSuccess. The stand-in draws one plain dialog for every type.
package model;

public class UiConfig {

    /** 对话框样式，调用方传 "PLENTIFUL"；替身只有一种对话框，不读取它 */
    public void setUiType(String uiType) {
    }
}
