/*
 * Carries a login's identifiers together with its result (success flag, failure reason, duration)
 * on top of the base event fields. As with the attempt builder, its own setters return the
 * subclass, so they must come before inherited ones in a chain.
 */
package tmoid.sdk.analytics.events.pojos.eventdata.login.builders;

/**
 * Analytics event data: LoginOutcomeBuilder.
 */
public class LoginOutcomeBuilder extends BaseEventModelBuilder {
    private String loginTransactionUuid;
    private String loginType;
    private String tokenType;
    /**
     * A primitive, so it reads false until withLoginSucceeded is called and can never be left
     * unset.
     */
    private boolean loginSucceeded;
    private String loginFailReason;
    /**
     * Boxed, so it stays null when withDuration is never called.
     */
    private Long duration;

    public LoginOutcomeBuilder withLoginTransactionUuid(String loginTransactionUuid) {
        this.loginTransactionUuid = loginTransactionUuid;
        return this;
    }

    public LoginOutcomeBuilder withLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginOutcomeBuilder withTokenType(String tokenType) {
        this.tokenType = tokenType;
        return this;
    }

    public LoginOutcomeBuilder withLoginSucceeded(boolean loginSucceeded) {
        this.loginSucceeded = loginSucceeded;
        return this;
    }

    public LoginOutcomeBuilder withLoginFailReason(String loginFailReason) {
        this.loginFailReason = loginFailReason;
        return this;
    }

    public LoginOutcomeBuilder withDuration(Long duration) {
        this.duration = duration;
        return this;
    }
}
