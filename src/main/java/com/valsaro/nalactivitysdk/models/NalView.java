/*
 * Holds eight on/off display flags and an optional UserCustomDetails for a view. It only stores
 * values and has no behaviour beyond plain getters and setters, so what each flag hides or shows
 * is decided by whatever reads this object.
 */
package com.valsaro.nalactivitysdk.models;

public class NalView {

    /**
     * Each flag is read through its matching isShow getter and written through its setter.
     */
    private boolean showKLMI;
    private boolean showUserId;
    private boolean showDefaultReturnHeaderImage;
    private boolean showDefaultReturnHeaderText;
    private boolean showNotMe;
    private boolean showGetTmoidButton;
    private boolean showBackButton;
    private boolean showDefaultHint;

    /**
     * Null unless set through the full constructor or setUserCustomDetails, so readers must allow
     * for null.
     */
    private UserCustomDetails userCustomDetails;


    /**
     * Every flag starts true and userCustomDetails stays null.
     */
    public NalView() {
        showKLMI = true;
        showUserId = true;
        showDefaultReturnHeaderImage = true;
        showDefaultReturnHeaderText = true;
        showNotMe = true;
        showGetTmoidButton = true;
        showBackButton = true;
        showDefaultHint = true;
    }

    /**
     * Takes every field explicitly with no defaults, and null details are accepted. All eight
     * flags are booleans, so a swapped argument still compiles; showDefaultHint comes eighth, just
     * before the details.
     */
    public NalView(boolean showKLMI,
                   boolean showUserId,
                   boolean showDefaultReturnHeaderImage,
                   boolean showDefaultReturnHeaderText,
                   boolean showNotMe,
                   boolean showGetTmoidButton,
                   boolean showBackButton,
                   boolean showDefaultHint,
                   UserCustomDetails userCustomDetails) {
        this.showKLMI = showKLMI;
        this.showUserId = showUserId;
        this.showDefaultReturnHeaderImage = showDefaultReturnHeaderImage;
        this.showDefaultReturnHeaderText = showDefaultReturnHeaderText;
        this.showNotMe = showNotMe;
        this.showGetTmoidButton = showGetTmoidButton;
        this.showBackButton = showBackButton;
        this.userCustomDetails = userCustomDetails;
        this.showDefaultHint = showDefaultHint;
    }

    /**
     * The getters and setters below apply no validation and act only on this instance's field.
     */
    public boolean isShowDefaultHint() {
        return showDefaultHint;
    }

    public void setShowDefaultHint(boolean showDefaultHint) {
        this.showDefaultHint = showDefaultHint;
    }

    public boolean isShowKLMI() {
        return showKLMI;
    }

    public void setShowKLMI(boolean showKLMI) {
        this.showKLMI = showKLMI;
    }

    public boolean isShowUserId() {
        return showUserId;
    }

    public void setShowUserId(boolean showUserId) {
        this.showUserId = showUserId;
    }

    public boolean isShowDefaultReturnHeaderImage() {
        return showDefaultReturnHeaderImage;
    }

    public void setShowDefaultReturnHeaderImage(boolean showDefaultReturnHeaderImage) {
        this.showDefaultReturnHeaderImage = showDefaultReturnHeaderImage;
    }

    public boolean isShowDefaultReturnHeaderText() {
        return showDefaultReturnHeaderText;
    }

    public void setShowDefaultReturnHeaderText(boolean showDefaultReturnHeaderText) {
        this.showDefaultReturnHeaderText = showDefaultReturnHeaderText;
    }

    public boolean isShowNotMe() {
        return showNotMe;
    }

    public void setShowNotMe(boolean showNotMe) {
        this.showNotMe = showNotMe;
    }

    public boolean isShowGetTmoidButton() {
        return showGetTmoidButton;
    }

    public void setShowGetTmoidButton(boolean showGetTmoidButton) {
        this.showGetTmoidButton = showGetTmoidButton;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public UserCustomDetails getUserCustomDetails() {
        return userCustomDetails;
    }

    public void setUserCustomDetails(UserCustomDetails userCustomDetails) {
        this.userCustomDetails = userCustomDetails;
    }
}
