package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.ControlClick;

/**
 * This builder is itself the ControlClick payload that gets sent. The fields declared here hold
 * the values specific to alert, menu, icon and switch clicks.
 */
public class GenericControlClickBuilder extends ControlClick {

    private String controlAction;
    private String iconId;

    // AlertClick
    private String alertTitle;
    private String alertMessage;

    // MenuSelection
    private String menuName;
    private String menuItemName;

    // Switch
    private String state;

    /**
     * Private constructor; use {@link #builder(String, String)}.
     *
     * @param elementLocation where the event is occurred
     * @param controlName     label that we'll display for this event
     */
    private GenericControlClickBuilder(@NonNull String elementLocation, @NonNull String controlName) {
        // Element location and control name are the only values every click gets. Everything else
        // is optional.
        this.setElementLocation(elementLocation);
        this.setControlName(controlName);
    }

    /**
     * Creates a new builder.
     *
     * @param elementLocation where the event is occurred
     * @param controlName     label that we'll display for this event
     * @return new builder
     */
    public static GenericControlClickBuilder builder(
            @NonNull String elementLocation,
            @NonNull String controlName) {
        return new GenericControlClickBuilder(elementLocation, controlName);
    }

    /**
     * Copies the four card fields into a new CardIdentity. Later changes to the
     * CardIdentityBuilder do not reach this click.
     */
    void applyCardIdentity(@NonNull CardIdentityBuilder cardId) {
        this.setCardIdentity(
                new CardIdentity()
                        .withCardId(cardId.getCardId())
                        .withCardRenderUuid(cardId.getCardRenderUuid())
                        .withVariantId(cardId.getVariantId())
                        .withCardBackground(cardId.getCardBackground())
        );
    }

    /**
     * The page id fills both pageName and pageId. The reference carries no separate page name.
     */
    void applySourcePageView(@NonNull PageViewReferenceBuilder pgId) {
        this.setSourcePageViewReference(
                (PageViewReference) new PageViewReference()
                        .withViewUuid(pgId.getViewUuid())
                        .withPageName(pgId.getPageId())
                        .withPageUuid(pgId.getPageUuid())
                        .withPageId(pgId.getPageId())
                        .withFetchUuid(pgId.getFetchUuid())
                        .withPageType(pgId.getPageType())
        );
    }

    public String getControlAction() {
        return controlAction;
    }

    /**
     * Set the control action.
     *
     * @param action control action
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder action(@NonNull String action) {
        // Chaining form of setControlAction. Both write the same field.
        this.setControlAction(action);
        return this;
    }

    public void setControlAction(String controlAction) {
        this.controlAction = controlAction;
    }

    public String getIconId() {
        return iconId;
    }

    /**
     * set the iconId.
     *
     * @param id string
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder iconId(@NonNull String id) {
        this.setIconId(id);
        return this;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    /**
     * Set the AlertClickTitle label to the input value.
     *
     * @param title label setter
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder alertTitle(@NonNull String title) {
        this.setAlertTitle(title);
        return this;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    /**
     * Set the alert message to input value.
     *
     * @param message param
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder alertMessage(@NonNull String message) {
        this.setAlertMessage(message);
        return this;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    /**
     * Set the switch state.
     *
     * @param state boolean condition
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder switchState(boolean state) {
        this.setState(state);
        return this;
    }

    /**
     * Stored as text, so true becomes "true" and false becomes "false".
     */
    public void setState(boolean state) {
        this.state = String.valueOf(state);
    }

    public GenericControlClickBuilder setOptionalPageDestination(@NonNull String pageDestination) {
        this.setPageDestination(pageDestination);
        return this;
    }

    public GenericControlClickBuilder setOptionalUrlDestination(@NonNull String urlDestination) {
        this.setUrlDestination(urlDestination);
        return this;
    }

    public GenericControlClickBuilder setComponentId(boolean componentId) {
        super.setComponentId(String.valueOf(componentId));
        return this;
    }

    public String getState() {
        return state;
    }

    public String getMenuName() {
        return menuName;
    }

    /**
     * set the menuName.
     *
     * @param menuName - string
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder menuName(@NonNull String menuName) {
        this.setMenuName(menuName);
        return this;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * set the menuItemName.
     *
     * @param menuItemName - string
     * @return builder, enables method chaining on this object
     */
    public GenericControlClickBuilder menuItemName(@NonNull String menuItemName) {
        this.setMenuItemName(menuItemName);
        return this;
    }

    public String getMenuItemName() {
        return menuItemName;
    }

    public void setMenuItemName(String menuItemName) {
        this.menuItemName = menuItemName;
    }
}
