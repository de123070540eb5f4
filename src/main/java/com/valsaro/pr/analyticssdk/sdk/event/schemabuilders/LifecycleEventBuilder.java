/*
 * Holds lifecycle event fields on top of the LifecycleEvent type, filled through chained with*
 * calls that each return the same instance. Private set and store helpers sit behind the with*
 * methods, and plain getters read the values back. The visible field is public and is also set by
 * setVisible, which AdvertisingIdThread calls.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

class LifecycleEventBuilder extends LifecycleEvent {
    private boolean enabled;
    private String statusCode;
    /**
     * Public and read by isVisible, so callers can also write it directly instead of going through
     * setVisible.
     */
    public boolean visible;
    private String statusReason;
    private CardIdentityBuilder cardIdentity;
    private PageIdentityBuilder pageIdentity;
    private String label;
    private String message;
    private String targetName;
    private String source;
    private Long duration;
    private boolean successful;

    /**
     * Returns a fresh instance with every field at its default: null references and false flags.
     */
    public static LifecycleEventBuilder create() {
        return new LifecycleEventBuilder();
    }
    private void setCardIdentity(CardIdentityBuilder builder) {
        cardIdentity = builder;
    }
    private void setPageIdentity(PageIdentityBuilder builder) {
        pageIdentity = builder;
    }
    private void setEnabled(boolean _enabled) {
        enabled = _enabled;
    }
    private void storeStatusCode(String _statusCode) {
        statusCode = _statusCode;
    }
    private void storeStatusReason(String _statusReason) {
        statusReason = _statusReason;
    }
    LifecycleEventBuilder withCardIdentity(@NonNull CardIdentityBuilder builder){
        setCardIdentity(builder);
        return this;
    }
    LifecycleEventBuilder withPageIdentity(@NonNull PageIdentityBuilder builder){
        setPageIdentity(builder);
        return this;
    }
    /**
     * The component id is stored through setComponentId inherited from LifecycleEvent, not in a
     * field of this class.
     */
    LifecycleEventBuilder withComponentId(@NonNull String builder){
        setComponentId(builder);
        return this;
    }
    /**
     * Delegates to the public setSuccessful, so chained and plain calls write the same field.
     */
    LifecycleEventBuilder withSuccessful(boolean builder){
        setSuccessful(builder);
        return this;
    }
    CardIdentityBuilder getCardIdentity(){
        return cardIdentity;
    }
    LifecycleEventBuilder withLabel(@NonNull String label) {
        this.label = label;
        return this;
    }
    public void setVisible(boolean visible) { this.visible = visible; }
    LifecycleEventBuilder withTargetName(@NonNull String name) {
        this.targetName = name;
        return this;
    }
    public String getTargetName() {
        return this.targetName;
    }
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
    LifecycleEventBuilder withSource(@NonNull String source) {
        this.source = source;
        return this;
    }
    LifecycleEventBuilder withEnabled(boolean enabled) {
        setEnabled(enabled);
        return this;
    }
    public String getSource() {
        return this.source;
    }
    LifecycleEventBuilder withMessage(@NonNull String message) {
        this.message = message;
        return this;
    }
    /**
     * The enabled flag is written only by withEnabled, through the private setEnabled.
     */
    boolean isEnabled() {
        return this.enabled;
    }
    public String getMessage() {
        return this.message;
    }
    public String getLabel() {
        return this.label;
    }
    /**
     * Null until setDuration is called, because no with* method sets it.
     */
    Long getDuration() {
        return duration;
    }
    String getStatusCode() {
        return statusCode;
    }
    String getStatusReason() {
        return statusReason;
    }
    public boolean isVisible() {
        return this.visible;
    }
    PageIdentityBuilder getPageIdentity(){
        return pageIdentity;
    }
    public boolean isSuccessful() {
        return this.successful;
    }
    void setDuration(Long duration) {
        this.duration = duration;
    }
    /**
     * Unlike the void set* methods, this and setStatusReason return the builder so they can be
     * chained; the value goes through the private store helper.
     */
    LifecycleEventBuilder setStatusCode(@NonNull String statusCode) {
        storeStatusCode(statusCode);
        return this;
    }
    LifecycleEventBuilder setStatusReason(@NonNull String statusReason){
        storeStatusReason(statusReason);
        return this;

    }

}
